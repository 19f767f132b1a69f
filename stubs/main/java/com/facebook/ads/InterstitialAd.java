// Stand-in for the Facebook Audience Network SDK class of this name: only the members this app calls.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /** Always succeeds: loaded on the main looper, then the listener hears of it. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /** The ad is dropped: a load still under way shows nothing and tells no listener. */
    public void destroy() {
        adListener = null;
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a plain placeholder dialog; a loaded ad is shown once. Returns false when none is loaded. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (adListener != null) {
                            adListener.onInterstitialDismissed(InterstitialAd.this);
                        }
                    }
                })
                .show();
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        return true;
    }
}
