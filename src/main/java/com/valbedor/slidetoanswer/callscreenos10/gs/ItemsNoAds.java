/*
 * Holds one item's text and price as strings and two Integer values, Images and Gradient. Each
 * stays null until set, so callers that unbox the Integer getters need a null check.
 */
package com.valbedor.slidetoanswer.callscreenos10.gs;

public class ItemsNoAds {
    private String Text;
    private String Price;
    private Integer Images;
    private Integer Gradient;

    public Integer getGradient() {
        return Gradient;
    }

    public Integer getImages() {
        return Images;
    }

    public String getPrice() {
        return Price;
    }

    public String getText() {
        return Text;
    }

    public void setGradient(Integer gradient) {
        Gradient = gradient;
    }

    public void setImages(Integer images) {
        Images = images;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setText(String text) {
        Text = text;
    }
}
