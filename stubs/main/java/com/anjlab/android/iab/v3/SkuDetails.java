// Stand-in for the in-app billing library class of this name: only the members this app calls.
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String priceText;

    SkuDetails(String priceText) {
        this.priceText = priceText;
    }
}
