/*
 * Gson model of an ad-type response: the count and success numbers plus the list under
 * "adstypedata", with each entry carrying an ID, name and order as strings.
 */
package com.valbedor.slidetoanswer.callscreenos10.gs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdType {
    @SerializedName("count")
    private int count;
    /**
     * If the response lacks this key, the list is left null rather than empty.
     */
    @SerializedName("adstypedata")
    private List<AdTypeData> data;
    @SerializedName("success")
    private int success;

    public int getCount() {
        return count;
    }

    public List<AdTypeData> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    /**
     * This is an inner class, not a static one, so code outside AdType needs an AdType instance to
     * construct one with new.
     */
    public class AdTypeData {
        @SerializedName("TypeID")
        private String TypeID;
        @SerializedName("TypeName")
        private String TypeName;
        @SerializedName("TypeOrder")
        private String TypeOrder;

        public String getTypeID() {
            return TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getTypeOrder() {
            return TypeOrder;
        }

        public void setTypeID(String value) {
            this.TypeID = value;
        }

        public void setTypeName(String value) {
            this.TypeName = value;
        }

        public void setTypeOrder(String value) {
            this.TypeOrder = value;
        }
    }


}
