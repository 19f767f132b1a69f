/*
 * Shows a list of themes fetched from the server and a banner ad at the bottom, unless an
 * ad-removal purchase payload has been stored. onCreate sets up the toolbar and the list, then
 * calls seUpOurAd to fetch the themes, then sets up the banner; the two do not depend on each
 * other. When the fetch succeeds, the response list goes into adData and into a new adapter.
 * Tapping a row opens InterstitialActivity with that theme's fields as extras and isAd set to
 * false. The banner switches between the AdMob view and a Facebook Audience Network view on each
 * creation, using a flag kept in Preferences.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.valbedor.slidetoanswer.callscreenos10.adapter.ThemeAdepter;
import com.valbedor.slidetoanswer.callscreenos10.gs.Theme;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientThemes;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class GetNewThemeActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar pbHeaderProgress;
    /**
     * Replaced as a whole by the response list; the click listener reads it by adapter position,
     * so it must stay the same list the adapter was built from.
     */
    private List<Theme.Themesdata> adData = new ArrayList<>();

    /**
     * Does nothing at all when there is no network connection: no progress bar, no message, and
     * the list stays empty.
     */
    private void seUpOurAd() {
        // Check Device is Connected To the Internet or not
        if (AllData.HaveNetworkConnection(getApplicationContext())) {
            // Shown before the request and hidden once the list or a failure message is shown.
            pbHeaderProgress.setVisibility(View.VISIBLE);
            // Fetch the theme list from the server
            ApiClientThemes.getThemeClient(getApplicationContext()).create(ApiInterface.class)
                    .getThemes(Preferences.getTocken(getApplicationContext()), getPackageName(), "10")
                    .enqueue(new Callback<Theme>() {
                        // If Your Request Failed To get Data From Server
                        @Override
                        public void onFailure(Call<Theme> call, Throwable t) {
                            // Retrofit on Android delivers these callbacks on the main thread, so
                            // views are changed directly here and in onResponse.
                            pbHeaderProgress.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Connectivity issue with server please try again after some time", Toast.LENGTH_LONG).show();
                        }

                        // If Your Request Successfully Complete
                        @Override
                        public void onResponse(Call<Theme> call, Response<Theme> response) {
                            // Check Values Contains inside Response Object or not
                            if (response.body() != null && response.body().getThemesdata() != null) {
                                // Only a non-null body with a non-null theme list reaches this
                                // branch; an empty list still installs an adapter with no rows.
                                adData = response.body().getThemesdata();
                                // Setting Up Themes On Screen
                                recyclerView.setAdapter(new ThemeAdepter(getApplicationContext(), adData, new ThemeAdepter.OnItemClickListener() {
                                    // Open the details screen of the clicked theme
                                    @Override
                                    public void onItemClick(int position) {
                                        // The extra keys must match the ones InterstitialActivity
                                        // reads. getID must hold a decimal integer string, or
                                        // Integer.parseInt throws when the row is tapped.
                                        Intent i = new Intent(getApplicationContext(), InterstitialActivity.class);
                                        i.putExtra("AdID", Integer.parseInt(adData.get(position).getID()));
                                        i.putExtra("AdLink", adData.get(position).getAdLink());
                                        i.putExtra("AdTitle", adData.get(position).getAdTitle());
                                        i.putExtra("AdDisc", adData.get(position).getAdDesc());
                                        i.putExtra("AdBanner", adData.get(position).getAdBanner());
                                        i.putExtra("AdLogo", adData.get(position).getAdIcon());
                                        i.putExtra("AdDownloadCount", adData.get(position).getAdDownload());
                                        // InterstitialActivity both prints this value and passes
                                        // it to Float.parseFloat, so it must be a numeric string
                                        // such as "4.5".
                                        i.putExtra("AdRate", adData.get(position).getAdStar());
                                        i.putExtra("AdBigBanner", adData.get(position).getAdBigBanner());
                                        // The false value makes InterstitialActivity load images
                                        // from the theme resource base and makes its install
                                        // button skip the click-count request.
                                        i.putExtra("isAd", false);          // a theme, not an ad: images are loaded from the theme resource url
                                        startActivity(i);
                                    }
                                }));
                                pbHeaderProgress.setVisibility(View.GONE);
                            } else {
                                // onFailure never reads its Throwable, so passing null still hides
                                // the progress bar and shows the connectivity toast.
                                onFailure(call, null);
                            }
                        }
                    });
        }

    }

    // if Back button is clicked
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide tool_bar, recycler_view, pbHeaderProgress, adView,
        // banner_container and txtAdText; every lookup below depends on it.
        setContentView(R.layout.activity_get_new_theme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("More themes");
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only enqueues the request; its callbacks arrive on the main thread after onCreate has
        // returned.
        seUpOurAd();

        MobileAds.initialize(getApplicationContext(),getString(R.string.app_id_admob));

        final AdView mAdView = findViewById(R.id.adView);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        final TextView txtAdText = findViewById(R.id.txtAdText);

        // A null payload means no valid ad-removal purchase has been recorded;
        // OldRemoveAdsActivity stores it after a validated purchase.
        if (Preferences.getPayload(getApplicationContext()) == null) {      // Check person has purchase remove ads
            // The stored flag flips on each creation. If it reads false, it is set to true and
            // AdMob loads; on the next creation it reads true, is set to false and the Facebook
            // banner loads.
            if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
                Preferences.setBannerAdmob(getApplicationContext(), true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.test_device_id_admob))
                        .build();

                // The request includes the test device id from resources, so that device receives
                // test ads.
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The AdMob view is shown and the placeholder text hidden only after an ad
                        // actually loads; if loading fails, the placeholder stays.
                        mAdView.setVisibility(View.VISIBLE);
                        txtAdText.setVisibility(View.GONE);
                        mAdView.setPadding(5, 5, 5, 5);
                    }
                });
            } else {
                // Instantiate an AdView object.
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                Preferences.setBannerAdmob(getApplicationContext(), false);
                // Unlike the AdMob view, which comes from the layout, this view is created in code
                // and added into banner_container.
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);

                final LinearLayout adContainerFB = adContainer;

                // Add the ad view to your activity layout
                adContainerFB.addView(adView);

                // Request an ad
                adView.loadAd();
                adView.setAdListener(new AbstractAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        txtAdText.setVisibility(View.GONE);
                        adContainerFB.setPadding(5, 5, 5, 5);
                    }
                });
            }
        } else {
            // With a purchase recorded, both banner hosts are hidden and no ad request is made.
            mAdView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

    }

    // if back button in action bar is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow sends android.R.id.home, which is handled as closing this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
