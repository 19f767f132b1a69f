/*
 * Gson model of an ads response. Ad holds the top-level count and success numbers and the list
 * under "adsdata", and each AdData entry holds the string fields of one ad. Gson fills the private
 * fields straight from the JSON keys named in the annotations, so the getters and setters serve
 * only the rest of the app. A key absent from the response leaves its field at the default: 0 for
 * count and success, and null for the list and every string.
 */
package com.valbedor.slidetoanswer.callscreenos10.gs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ad {
    /**
     * Read as a plain number, so a missing key leaves it 0, the same as an explicit zero.
     */
    @SerializedName("count")
    private int count;

    /**
     * Gson reads the JSON key "adsdata", not the field name, so renaming the field is safe but
     * changing the annotation value breaks parsing.
     */
    @SerializedName("adsdata")
    private List<AdData> data;

    @SerializedName("success")
    private int success;

    public int getCount() {
        return count;
    }

    public List<AdData> getData() {
        return data;
    }

    public int getSuccess() {
        return success;
    }

    /**
     * Static nested, so instances can be created without an enclosing Ad, either by Gson or with
     * new AdData() elsewhere.
     */
    public static class AdData {
        /**
         * Every ad value, including order, star and the flags, arrives and stays a String; nothing
         * here converts it, so callers parse numbers themselves.
         */
        @SerializedName("AdBanner")
        private String AdBanner;
        @SerializedName("AdBigBanner")
        private String AdBigBanner;
        @SerializedName("AdClick")
        private String AdClick;
        @SerializedName("AdDesc")
        private String AdDesc;
        @SerializedName("AdDownload")
        private String AdDownload;
        @SerializedName("AdIcon")
        private String AdIcon;
        @SerializedName("AdLink")
        private String AdLink;
        @SerializedName("AdOrder")
        private String AdOrder;
        @SerializedName("AdStar")
        private String AdStar;
        @SerializedName("AdTitle")
        private String AdTitle;
        @SerializedName("AdTypeID")
        private String AdTypeID;
        @SerializedName("Enable")
        private String Enable;
        @SerializedName("ID")
        private String ID;
        @SerializedName("ViewFlag")
        private String ViewFlag;
        /**
         * These three fields have no annotation, so Gson matches them only to JSON keys spelled
         * exactly "Background", "RIcon" and "IconType". Without such keys they stay null until
         * their setters fill them.
         */
        private Integer Background;
        private Integer RIcon;
        private String IconType;

        public void setAdBanner(String value) {
            this.AdBanner = value;
        }

        public String getAdBanner() {
            return this.AdBanner;
        }

        public void setAdBigBanner(String value) {
            this.AdBigBanner = value;
        }

        public String getAdBigBanner() {
            return this.AdBigBanner;
        }

        public void setAdClick(String value) {
            this.AdClick = value;
        }

        public String getAdClick() {
            return this.AdClick;
        }

        public void setAdDesc(String value) {
            this.AdDesc = value;
        }

        public String getAdDesc() {
            return this.AdDesc;
        }

        public void setAdDownload(String value) {
            this.AdDownload = value;
        }

        public String getAdDownload() {
            return this.AdDownload;
        }

        public void setAdIcon(String value) {
            this.AdIcon = value;
        }

        public String getAdIcon() {
            return this.AdIcon;
        }

        public void setAdLink(String value) {
            this.AdLink = value;
        }

        public String getAdLink() {
            return this.AdLink;
        }

        public void setAdOrder(String value) {
            this.AdOrder = value;
        }

        public String getAdOrder() {
            return this.AdOrder;
        }

        public void setAdStar(String value) {
            this.AdStar = value;
        }

        public String getAdStar() {
            return this.AdStar;
        }

        public void setAdTitle(String value) {
            this.AdTitle = value;
        }

        public String getAdTitle() {
            return this.AdTitle;
        }

        public void setAdTypeID(String value) {
            this.AdTypeID = value;
        }

        public String getAdTypeID() {
            return this.AdTypeID;
        }

        public void setEnable(String value) {
            this.Enable = value;
        }

        public String getEnable() {
            return this.Enable;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public String getID() {
            return this.ID;
        }

        public void setViewFlag(String value) {
            this.ViewFlag = value;
        }

        public String getViewFlag() {
            return this.ViewFlag;
        }

        /**
         * Returns null when neither the JSON nor setBackground has supplied a value, so unboxing
         * it to int without a check throws.
         */
        public Integer getBackground() {
            return Background;
        }

        public void setBackground(Integer background) {
            Background = background;
        }

        public Integer getRIcon() {
            return RIcon;
        }

        public void setRIcon(Integer RIcon) {
            this.RIcon = RIcon;
        }

        public String getIconType() {
            return IconType;
        }

        public void setIconType(String iconType) {
            IconType = iconType;
        }
    }
}
