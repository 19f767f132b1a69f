// Stand-in for the in-app billing library class of this name: only the members this app calls.
package com.anjlab.android.iab.v3;

public class PurchaseData {

    public final String developerPayload;

    PurchaseData(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
