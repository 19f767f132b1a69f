/*
 * Exercises three kinds of Facebook ads on one screen after registering the test device. An
 * interstitial is shown as soon as it loads. A 50-high banner placed in banner_container shows a
 * toast for each load, click, impression or error. A manager requests five native ads, and their
 * scroll view is inserted into hscrollContainer once they arrive. onDestroy releases the
 * interstitial and the banner.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

public class FaceBookTestActivity extends AppCompatActivity {

    /**
     * interstitialAd and adView are fields so that onDestroy can call destroy on them.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    private NativeAdsManager manager;
    private NativeAdScrollView nativeAdScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_test);

        AdSettings.addTestDevice(getString(R.string.test_device_id_fb));

        // The ad shows itself from onAdLoaded, so it appears without any user action once loading
        // succeeds. Display, dismissal, click, impression and error callbacks do nothing.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_facebook));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        /* set banner ads */

        adView = new AdView(getApplicationContext(), getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);
        LinearLayout adBannerLayout = (LinearLayout) findViewById(R.id.banner_container);
        adBannerLayout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Each banner callback posts a long toast through the application context, so
                // every ad event is visible on screen while testing.
                Toast.makeText(FaceBookTestActivity.this.getApplicationContext(),
                        "Error: " + adError.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(FaceBookTestActivity.this.getApplicationContext(),
                        "Ad loaded!",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Toast.makeText(FaceBookTestActivity.this.getApplicationContext(),
                        "Ad clicked!",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Toast.makeText(FaceBookTestActivity.this.getApplicationContext(),
                        "Impression logged!",
                        Toast.LENGTH_LONG).show();
            }
        });
        // Request an ad
        adView.loadAd();



        /* facebook native ads */
        manager = new NativeAdsManager(this.getApplicationContext(), getString(R.string.native_facebook), 5);
        // The scroll view is built only inside onAdsLoaded, because it takes its ads from the
        // manager. An error leaves hscrollContainer empty, since onAdError does nothing.
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Setup a NativeAdScrollView to display NativeAds in the manager by type
                nativeAdScrollView = new NativeAdScrollView(FaceBookTestActivity.this.getApplicationContext(), manager, NativeAdView.Type.HEIGHT_300);
                // The lookup runs on the activity, whose layout was set in onCreate before any
                // loading began.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.hscrollContainer);
                nativeAdContainer.addView(nativeAdScrollView);
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });

        // Initiate a request to load ads
        manager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

    }

    @Override
    protected void onDestroy() {
        // Both ads are destroyed before super.onDestroy, while the activity is still alive.
        interstitialAd.destroy();
        adView.destroy();
        super.onDestroy();
    }
}
