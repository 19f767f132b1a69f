// Stand-in for the Facebook Audience Network SDK class of this name: only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final int numAdsRequested;
    private Listener listener;
    private int loadedCount;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Always succeeds: every requested ad loads on the main looper, then the listener hears of it. */
    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadedCount = numAdsRequested;
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return loadedCount;
    }
}
