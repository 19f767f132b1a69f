// Stand-in for the Google Mobile Ads SDK class of this name: only the members this app calls.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Stand-in ads are the same for every ad unit. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Always succeeds: the ad counts as loaded once the main looper has run the load. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a plain placeholder dialog; a loaded ad is shown once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .show();
    }
}
