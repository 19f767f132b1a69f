/*
 * Shows a grid of promoted apps. Three built-in entries are built from parallel arrays and shown
 * at once. When the network is up, a Retrofit request fetches the server's list; if the reply
 * carries data, that list replaces the entries and the grid gets a new adapter. The click listener
 * reads the adData field when tapped, so it acts on the list the grid currently shows. Entries
 * with a server ID open InterstitialActivity with the ad's fields as extras; the others open the
 * app's store page.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.app.Fragment;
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

import com.valbedor.slidetoanswer.callscreenos10.InterstitialActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.AdepterForAds;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad.AdData;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialer's fifth tab: the promoted apps grid of MainTwoFragment, as a platform Fragment. The
 * built-in entries show until the server's list arrives.
 */
public class Fragment_More extends Fragment {

    private Context mContext;
    private GridView gridView;
    /**
     * Icon, Link and Title are parallel: entry i takes the i-th element of each. The loop counts
     * by Icon, so Link and Title need at least as many elements.
     */
    private Integer[] Icon = {R.drawable.ic_launcher_dialervault, R.drawable.ic_launcher_supocharge_battery,
            R.drawable.ic_launcher_gradient_lockscreen};
    private String[] Link = {"com.valbedor.dialer.vault", "com.valbedor.superfast.charger",
            "com.valbedor.gradientlock"};
    private String[] Title = {"Dialer Vault", "SupoCharge", "Live Gradient lockscreen"};
    private List<AdData> adData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // Kept for the network callback and the click handler, which both run after this method
        // returns.
        mContext = getActivity();
        // The fragment outlives its view, so the entries of an earlier view are dropped first.
        adData.clear();

        for (int i = 0; i < Icon.length; i++) {
            AdData adData1 = new AdData();
            adData1.setRIcon(Icon[i]);
            adData1.setAdTitle(Title[i]);
            adData1.setAdLink(Link[i]);
            adData.add(adData1);
        }
        gridView = (GridView) rootView.findViewById(R.id.gridview_more);
        // The grid shows the built-in entries right away, whether or not the request below
        // succeeds.
        setUpGridView();

        // Without a connection no request is made and the built-in entries stay.
        if (AllData.HaveNetworkConnection(mContext)) {
            ApiInterface apiInterface = ApiClientAds.getAdClient(mContext).create(ApiInterface.class);
            // The request runs asynchronously with the token from Preferences and the app's own
            // package name; the other two arguments are passed as given.
            apiInterface.getAds(Preferences.getTocken(mContext), "5", mContext.getPackageName(), "6").enqueue(new Callback<Ad>() {
                @Override
                public void onResponse(Call<Ad> call, Response<Ad> response) {
                    // A reply without a body, or without data, leaves the built-in entries in
                    // place.
                    if (response.body() != null && response.body().getData() != null) {
                        // The field is replaced, not appended to, so the server's list stands
                        // alone; setUpGridView then gives the grid a new adapter over it.
                        adData = response.body().getData();
                        setUpGridView();
                    }
                }

                // A failed request is ignored and the built-in entries stay.
                @Override
                public void onFailure(Call<Ad> call, Throwable t) {

                }
            });
        }
        return rootView;
    }

    private void setUpGridView() {
        // Runs once for the built-in list and once more only if server data arrives, each time
        // with a fresh adapter and listener.
        gridView.setAdapter(new AdepterForAds(mContext, adData));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adData field as it is now, which matches the adapter
                // set alongside it.
                AdData ad = adData.get(position);
                // Server entries carry an ID and open the ad page; built-in ones open the store.
                if (ad.getID() != null) {
                    Intent intent = new Intent(mContext, InterstitialActivity.class);
                    // The server's ID arrives as a string; a value that is not a decimal integer
                    // makes parseInt throw.
                    intent.putExtra("AdID", Integer.parseInt(ad.getID()));
                    intent.putExtra("AdLink", ad.getAdLink());
                    intent.putExtra("AdTitle", ad.getAdTitle());
                    intent.putExtra("AdDisc", ad.getAdDesc());
                    intent.putExtra("AdBanner", ad.getAdBanner());
                    intent.putExtra("AdLogo", ad.getAdIcon());
                    intent.putExtra("AdDownloadCount", ad.getAdDownload());
                    intent.putExtra("AdRate", ad.getAdStar());
                    intent.putExtra("AdBigBanner", ad.getAdBigBanner());
                    startActivity(intent);
                } else {
                    try {
                        // The market URI opens a store app; if no activity handles it, the same
                        // package opens as a web page instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getAdLink())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.getAdLink())));
                    }
                }
            }
        });
    }
}
