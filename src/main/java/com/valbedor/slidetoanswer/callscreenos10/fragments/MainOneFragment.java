/*
 * Builds a six-tile home grid: the first five tiles open feature screens, and the sixth depends on
 * whether a stored payload exists. With no payload, the fragment does two things. It fetches one
 * server ad asynchronously to relabel the sixth tile. It also preloads an interstitial from one of
 * two ad networks, chosen by a stored flag; a tap on tiles 0 to 4 shows that interstitial and
 * flips the flag so the other network loads next. With a payload, no ads are requested and the
 * sixth tile opens this app's store page. Tiles come from parallel arrays whose slot 5 is
 * overwritten just before the list is filled.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.valbedor.slidetoanswer.callscreenos10.BackgroundActivity;
import com.valbedor.slidetoanswer.callscreenos10.CallBlockerActivity;
import com.valbedor.slidetoanswer.callscreenos10.GetNewThemeActivity;
import com.valbedor.slidetoanswer.callscreenos10.InterstitialActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.RingtoneActivity;
import com.valbedor.slidetoanswer.callscreenos10.SettingActivity;
import com.valbedor.slidetoanswer.callscreenos10.adapter.MainFragOneAdapter;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad.AdData;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class MainOneFragment extends Fragment {

    private MainFragOneAdapter mGridAdapter;
    private Context mContext;
    private Intent intent;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;
    /**
     * Shared tile list filled by the two builders and edited at index 5 by the ad callback; its
     * order matches the click positions handled below.
     */
    private List<AdData> adData = new ArrayList<>();
    /**
     * Index i of these four parallel arrays describes tile i, so all must keep the same length;
     * slot 5 is set by whichever builder runs.
     */
    private int[] images_background = {R.drawable.selecter1, R.drawable.selecter2,
            R.drawable.selecter3,R.drawable.selecter4,R.drawable.selecter5,R.drawable.selecter6};

    private int[] images = {R.drawable.ic_settings_white_48dp, R.drawable.ic_collections_white_48dp,
            R.drawable.ic_call_blocker,R.drawable.ic_library_music_white_48dp,R.drawable.ic_more_theme,0};


    private String[] text = {"Settings", "Change\nBackground", "Call\nBlocker","Ringtone","Get more\nTheme",""};
    private String[] iconType = {"","","","","",""};
    /**
     * Copied from the first server ad and later forwarded as extras to InterstitialActivity when
     * tile 5 is tapped.
     */
    private String AdBigBanner,AdIcon,AdTitle,AdDesc,AdDownload,AdStar;



    /**
     * Fills slot 5 for the payload case, then appends one entry per text item (six) to the shared
     * list and returns that same list. It appends rather than replaces, so the caller must clear
     * the list first or tiles would double.
     */
    private List<AdData> getNoAdsItems() {

        images_background[5] = R.drawable.selecter6;
        images[5] = (R.drawable.ic_ratenow);
        text[5] = "Rate 5 stars";
        iconType[5] = "offline";


        for (int i = 0; i < text.length; i++) {
            AdData adData1 = new AdData();
            adData1.setAdTitle(text[i]);
            adData1.setBackground(images_background[i]);
            adData1.setRIcon(images[i]);
            adData1.setIconType(iconType[i]);
            adData.add(adData1);
        }
        return adData;

    }

    /**
     * Same as the payload builder, except slot 5 gets no background and its own icon and title; it
     * also appends to the shared list.
     */
    private List<AdData> getitems() {

        images_background[5] = 0;
        images[5] = (R.drawable.ic_launcher_dialervault);
        text[5] = "Dialer Vault";
        iconType[5] = "offline";

        for (int i = 0; i < text.length; i++) {
            AdData adData1 = new AdData();
            adData1.setAdTitle(text[i]);
            adData1.setBackground(images_background[i]);
            adData1.setRIcon(images[i]);
            adData1.setIconType(iconType[i]);
            adData.add(adData1);
        }
        return adData;

    }

    /**
     * Store package opened by tile 5; replaced by this app's package when a payload exists, or by
     * the server ad's link once one is fetched.
     */
    private String AdLink = "com.valbedor.dialer.vault";
    /**
     * Stays null until an ad fetch succeeds, so it decides whether tile 5 opens the ad screen or
     * the store.
     */
    private String ID;

    public MainOneFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_one, container, false);
        MobileAds.initialize(getActivity(), getString(R.string.app_id_admob));
        mContext = getActivity();
        GridView gridView = (GridView) rootView.findViewById(R.id.gridview_home);


        // The fragment outlives its view, so the tiles of an earlier view are dropped first.
        adData.clear();
        // A null payload selects the ad-supported path; the same test is repeated below to decide
        // whether to fetch and preload ads.
        if (Preferences.getPayload(mContext) == null) {
            mGridAdapter = new MainFragOneAdapter(mContext, getitems(), false);
        } else {
            // With a payload, tile 5 becomes a store link for this app itself.
            AdLink = mContext.getPackageName();
            mGridAdapter = new MainFragOneAdapter(mContext, getNoAdsItems(), true);
        }
        gridView.setAdapter(mGridAdapter);
        if (Preferences.getPayload(mContext) == null) {

            // Without a network the request is skipped, and an empty failure callback leaves tile
            // 5 unchanged as well.
            if (AllData.HaveNetworkConnection(mContext)) {

                ApiInterface apiInterface = ApiClientAds.getAdClient(mContext).create(ApiInterface.class);
                Call<Ad> call = apiInterface.getAds(Preferences.getTocken(mContext),"7",mContext.getPackageName(),"1");
                call.enqueue(new Callback<Ad>() {
                    @Override
                    public void onResponse(Call<Ad> call, Response<Ad> response) {
                        // The emptiness check guarantees that get(0) below exists.
                        if (response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                            ID = response.body().getData().get(0).getID();
                            AdIcon = response.body().getData().get(0).getAdIcon();
                            AdTitle = response.body().getData().get(0).getAdTitle();
                            AdLink = response.body().getData().get(0).getAdLink();
                            AdDesc = response.body().getData().get(0).getAdDesc();
                            AdDownload = response.body().getData().get(0).getAdDownload();
                            AdStar = response.body().getData().get(0).getAdStar();
                            AdBigBanner = response.body().getData().get(0).getAdBigBanner();

                            // Replace the last grid item with the fetched ad
                            adData.get(5).setIconType("");
                            // Unescapes escaped slashes in the icon URL, e.g. a\/b.png becomes
                            // a/b.png.
                            if (AdIcon != null) AdIcon = AdIcon.replace("\\/", "/");
                            adData.get(5).setAdIcon(AdIcon);
                            adData.get(5).setAdTitle(AdTitle);
                            // The adapter is told to redraw so the relabelled tile shows.
                            mGridAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailure(Call<Ad> call, Throwable t) {

                    }
                });
            }
            // A false flag means AdMob is the one to preload; showInterstitial relies on the same
            // meaning when it shows and swaps.
            if (!Preferences.isInterstitialIsAdmob(mContext)) {
                MobileAds.initialize(mContext, getString(R.string.app_id_admob));
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build());
            } else {
                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(mContext, getString(R.string.interstitial_facebook));
                interstitialAd.loadAd();
            }

        }


        // Positions follow the tile order built above; tiles 0 to 4 set an intent and fall through
        // to the shared launch at the end.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        intent = new Intent(mContext, SettingActivity.class);
                        break;
                    case 1:
                        intent = new Intent(mContext, BackgroundActivity.class);
                        break;
                    case 2:
                        intent = new Intent(mContext, CallBlockerActivity.class);
                        break;
                    case 3:
                        intent = new Intent(mContext, RingtoneActivity.class);
                        break;
                    case 4:

                        // The theme screen needs a network; offline, a toast is shown and the
                        // method returns before any activity or interstitial starts.
                        if (AllData.HaveNetworkConnection(mContext)) {
                            intent = new Intent(mContext, GetNewThemeActivity.class);
                        } else {
                            Toast.makeText(mContext, "Please connect internet first", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                    case 5:

                        // The payload user sees tile 5 as a store link and never gets an ad
                        // screen.
                        if (Preferences.getPayload(mContext) != null) {

                            try {
                                // The market scheme is tried first; if no app handles it, the web
                                // store URL is opened instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AdLink)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AdLink)));
                            }
                            return;
                        }
                        // A fetched ad opens InterstitialActivity; Integer.parseInt throws
                        // NumberFormatException unless the ID is numeric text.
                        if (ID != null){

                            Intent adIntent = new Intent(mContext, InterstitialActivity.class);

                            adIntent.putExtra("AdID",Integer.parseInt(ID));
                            adIntent.putExtra("AdLink",AdLink);
                            adIntent.putExtra("AdTitle",AdTitle);
                            adIntent.putExtra("AdDisc",AdDesc);
                            adIntent.putExtra("AdBigBanner",AdBigBanner);
                            adIntent.putExtra("AdLogo",AdIcon);
                            adIntent.putExtra("AdDownloadCount",AdDownload);
                            adIntent.putExtra("AdRate",AdStar);
                            startActivity(adIntent);
                            return;
                        }


                        // No ad fetched yet, so the default store link is opened.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AdLink)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AdLink)));
                        }
                        return;
                    default:
                        return;

                }

                // Only tiles 0 to 4 reach here, and the interstitial appears on top of the screen
                // just started.
                startActivity(intent);
                showInterstitial();
            }

        });

        return rootView;
    }

    // Shows the interstitial loaded last time and preloads the other network's one for next time
    private void showInterstitial() {
        // Payload users never see interstitials.
        if (Preferences.getPayload(mContext) == null) {


            if (!Preferences.isInterstitialIsAdmob(mContext)) {

                // The flag is flipped before showing: the network not shown now starts loading for
                // the next tap, and the stored count is reset to zero each time.
                Preferences.setInterstitialAdmob(mContext, true);
                Preferences.setInterstitialCount(mContext, 0);

                AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
                interstitialAd = new InterstitialAd(mContext, getString(R.string.interstitial_facebook));
                interstitialAd.loadAd();


                if (mInterstitialAd != null)
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }


            } else {

                Preferences.setInterstitialAdmob(mContext, false);
                Preferences.setInterstitialCount(mContext, 0);

                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_admob));
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build());

                if (interstitialAd != null)
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }

            }

        }

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
