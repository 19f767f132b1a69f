/*
 * Gson model of a themes response. Theme holds count, success and the list under "themesdata", and
 * each Themesdata entry holds one theme's fields under the same JSON keys as an entry in
 * Ad.AdData. Unlike Ad, the top-level values also have setters, so a Theme can be built or changed
 * in code as well as parsed. Absent keys leave the numbers at 0 and the list and strings null.
 */
package com.valbedor.slidetoanswer.callscreenos10.gs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Theme {

    @SerializedName("count")
    private int count;

    @SerializedName("success")
    private int success;

    /**
     * Gson reads only the key "themesdata" here; a response without it leaves this list null, so
     * callers must check before iterating.
     */
    @SerializedName("themesdata")
    private List<Themesdata> themesdata;

    public int getCount() {
        return count;
    }

    public int getSuccess() {
        return success;
    }

    public List<Themesdata> getThemesdata() {
        return themesdata;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getThemesdata.
     */
    public void setThemesdata(List<Themesdata> themesdata) {
        this.themesdata = themesdata;
    }

    /**
     * This is an inner class, not a static one, so code outside Theme needs a Theme instance to
     * construct one with new. Each instance also keeps a reference to its Theme. It lacks the
     * Background, RIcon and IconType fields that Ad.AdData adds.
     */
    public class Themesdata {

        /**
         * All fields, including order, star and the enable and view flags, are Strings exactly as
         * sent; nothing here converts or checks them.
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
         * These are plain getters and setters with no checks, so any field can be null if the
         * response omitted its key.
         */
        public String getAdBanner() {
            return AdBanner;
        }

        public String getAdBigBanner() {
            return AdBigBanner;
        }

        public String getAdClick() {
            return AdClick;
        }

        public String getAdDesc() {
            return AdDesc;
        }

        public String getAdDownload() {
            return AdDownload;
        }

        public String getAdIcon() {
            return AdIcon;
        }

        public String getAdLink() {
            return AdLink;
        }

        public String getAdOrder() {
            return AdOrder;
        }

        public String getAdStar() {
            return AdStar;
        }

        public String getAdTitle() {
            return AdTitle;
        }

        public String getAdTypeID() {
            return AdTypeID;
        }

        public String getEnable() {
            return Enable;
        }

        public String getID() {
            return ID;
        }

        public String getViewFlag() {
            return ViewFlag;
        }

        public void setAdBanner(String value) {
            this.AdBanner = value;
        }

        public void setAdBigBanner(String value) {
            this.AdBigBanner = value;
        }

        public void setAdClick(String value) {
            this.AdClick = value;
        }

        public void setAdDesc(String value) {
            this.AdDesc = value;
        }

        public void setAdDownload(String value) {
            this.AdDownload = value;
        }

        public void setAdIcon(String value) {
            this.AdIcon = value;
        }

        public void setAdLink(String value) {
            this.AdLink = value;
        }

        public void setAdOrder(String value) {
            this.AdOrder = value;
        }

        public void setAdStar(String value) {
            this.AdStar = value;
        }

        public void setAdTitle(String value) {
            this.AdTitle = value;
        }

        public void setAdTypeID(String value) {
            this.AdTypeID = value;
        }

        public void setEnable(String value) {
            this.Enable = value;
        }

        public void setID(String value) {
            this.ID = value;
        }

        public void setViewFlag(String value) {
            this.ViewFlag = value;
        }
    }
}
