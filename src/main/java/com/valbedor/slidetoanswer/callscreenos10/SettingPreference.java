/*
 * Shows the settings list from R.xml.settings and handles three entries: rate, about us and
 * privacy policy. When no payload is stored, onCreate preloads one interstitial, from AdMob if the
 * interstitial flag is false and from Facebook if it is true. showInterstitial runs after the
 * about or privacy screen is launched. It flips that flag, loads a fresh ad from the other
 * network, and shows the ad the first network had loaded if it is ready. The two ad fields
 * therefore take turns: one loads while the other is shown.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class SettingPreference extends PreferenceFragment {
    /**
     * AdMob interstitial. It stays null until onCreate's AdMob branch or showInterstitial's
     * flag-true branch creates it.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial. It stays null until onCreate's Facebook branch or showInterstitial's
     * flag-false branch creates it.
     */
    private InterstitialAd interstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The file name and mode must be set before addPreferencesFromResource, so the preference
        // widgets read and write AllData.MAIN_PREFS instead of the default shared preferences
        // file.
        getPreferenceManager().setSharedPreferencesName(AllData.MAIN_PREFS);
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.settings);

        MobileAds.initialize(getActivity(), getString(R.string.app_id_admob));

        if (Preferences.getPayload(getActivity()) == null) {
            // onCreate only reads the interstitial flag; showInterstitial is what flips it.
            if (!Preferences.isInterstitialIsAdmob(getActivity())) {
                MobileAds.initialize(getActivity(), getString(R.string.app_id_admob));
                AdRequest adRequest;
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));

                adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob))
                        .build();
                mInterstitialAd.loadAd(adRequest);
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(getActivity(), getString(R.string.interstitial_facebook));
                interstitialAd.loadAd();
            }
        }

        // The keys "ratenow", "aboutus" and "privacypolicy" must exist in R.xml.settings.
        // findPreference returns null for a missing key, and these calls would then throw.
        findPreference("ratenow").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The store app's URI scheme is tried first. If no activity handles it, the
                // ActivityNotFoundException falls back to the store web page for the same package
                // name.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        findPreference("aboutus").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity().getApplicationContext(), AboutUsActivity.class);
                startActivity(i);
                // Called after startActivity, so the ad logic runs on each visit to the about
                // screen.
                showInterstitial();
                return true;
            }

        });

        findPreference("privacypolicy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity().getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(i);
                showInterstitial();
                return true;
            }

        });


    }

    public void showInterstitial() {
        // When a payload is stored, nothing happens: no flag change, no load, no show.
        if (Preferences.getPayload(getActivity()) == null) {
            if (!Preferences.isInterstitialIsAdmob(getActivity())) {
                Preferences.setInterstitialAdmob(getActivity(), true);
                // The count is reset to 0 on every call; nothing in this class reads it.
                Preferences.setInterstitialCount(getActivity(), 0);
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(getActivity(), getString(R.string.interstitial_facebook));

                interstitialAd.loadAd();
                // The AdMob ad is shown only if it exists and has finished loading. On the first
                // click it is the one preloaded in onCreate.
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            } else {

                Preferences.setInterstitialAdmob(getActivity(), false);
                Preferences.setInterstitialCount(getActivity(), 0);
                // A new AdMob instance replaces the field, so the next flag-false call shows this
                // ad once it has loaded.
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build());

                // Shows the Facebook ad loaded by the previous flag-false call, or by onCreate, if
                // it is ready.
                if (interstitialAd != null) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        }
    }

}
