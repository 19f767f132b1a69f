// Stand-in for the Facebook Audience Network SDK class of this name: only the members this app calls.
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        /** Height in dp. */
        public int getHeight() {
            return height;
        }
    }
}
