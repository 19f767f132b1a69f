/*
 * Hosts the settings screen. It sets up a toolbar with a back arrow, places a SettingPreference
 * fragment in the content frame, and fills a banner slot with an ad unless a payload is stored in
 * Preferences. With no payload, a stored flag picks AdMob or a Facebook banner for this creation
 * and is then flipped, so successive openings alternate between the two networks. When a payload
 * exists, both banner views are hidden. The back press and the toolbar home button both just
 * finish the activity.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingActivity extends AppCompatActivity {
    public static final String A5 = "52a5xz";
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back always closes this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        // Uses the framework fragment manager because SettingPreference extends
        // android.preference.PreferenceFragment, not a support fragment; replace() swaps out
        // whatever fragment content_frame already holds.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        SettingPreference fstFragment = new SettingPreference();
        fragmentTransaction.replace(R.id.content_frame, fstFragment);
        fragmentTransaction.commit();

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id_admob));
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        final TextView txtAdText = (TextView) findViewById(R.id.txtAdText);
        // A non-null payload counts as the ad-free state; only a null payload leads into ad
        // loading.
        if (Preferences.getPayload(getApplicationContext()) == null) {
            // Flag false loads AdMob now and stores true; flag true loads Facebook now and stores
            // false. Trace: opening with false shows AdMob, the next opening shows Facebook, and
            // the third shows AdMob again.
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest;

                    // The request carries a test-device id taken from resources.
                    adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mAdView.loadAd(adRequest);

                // Only a successful load is handled: the AdView becomes visible and the
                // placeholder text is hidden. On failure both views keep the state the layout gave
                // them.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        mAdView.setVisibility(View.VISIBLE);
                        txtAdText.setVisibility(View.GONE);
                        mAdView.setPadding(5, 5, 5, 5);
                    }
                });
            } else {

                    AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                // The Facebook banner is built in code with a fixed 50dp height and added to
                // banner_container. The AdMob view from the layout is left as the layout set it.
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
                adView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        txtAdText.setVisibility(View.GONE);
                        adContainer.setPadding(5, 5, 5, 5);
                    }
                });
            }

        } else {
            // Paid state: both the AdMob view and the Facebook container are hidden, and no ad
            // request is made.
            mAdView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar arrow enabled in onCreate; it closes the screen the
        // same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
