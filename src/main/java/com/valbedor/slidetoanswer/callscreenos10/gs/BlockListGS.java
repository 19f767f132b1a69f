/*
 * Holds one blocked contact as a name and number pair; both stay null until their setters run.
 */
package com.valbedor.slidetoanswer.callscreenos10.gs;

public class BlockListGS {

    private String Name;

    private String Number;

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public void setNumber(String value) {
        this.Number = value;
    }

}
