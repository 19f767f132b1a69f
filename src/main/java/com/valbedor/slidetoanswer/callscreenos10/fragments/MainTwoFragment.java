/*
 * Shows a grid of promoted apps: three built-in entries from parallel arrays, then, when online,
 * the list returned by the server. setUpGridView creates a new adapter and click listener over the
 * current list, so it runs once at view creation and again after the server list arrives. A tap
 * opens InterstitialActivity for server entries or the store page for built-in ones. The listener
 * reads the adData field at tap time, so it always sees the latest list.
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

import androidx.fragment.app.Fragment;

import com.valbedor.slidetoanswer.callscreenos10.InterstitialActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.AdepterForAds;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad.AdData;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class MainTwoFragment extends Fragment {

    private Context mContext;
    private GridView gridView;
    /**
     * Index i of Icon, Link and Title describes one built-in entry; the loop reads indices 0 to 2,
     * so each array needs at least three items.
     */
    private Integer[] Icon = {R.drawable.ic_launcher_dialervault,R.drawable.ic_launcher_supocharge_battery,
            R.drawable.ic_launcher_gradient_lockscreen};
    private String[] Link = {"com.valbedor.dialer.vault","com.valbedor.superfast.charger",
            "com.valbedor.gradientlock"};
    private String[] Title = {"Dialer Vault","SupoCharge","Live Gradient lockscreen"};
    private List<AdData> adData = new ArrayList<>();

    public MainTwoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_two, container, false);
        mContext = getActivity();

        // The fragment outlives its view, so the entries of an earlier view are dropped first.
        adData.clear();
        for (int i=0;i < 3;i++){
            AdData  adData1 = new AdData();
            adData1.setRIcon(Icon[i]);
            adData1.setAdTitle(Title[i]);
            adData1.setAdLink(Link[i]);
            adData.add(adData1);
        }
        gridView = (GridView) rootView.findViewById(R.id.gridview_home);
        setUpGridView();
        seUpOurAd();
        return rootView;
    }

    // Replaces the built-in entries with ads fetched from the server
    private void seUpOurAd() {

        if (AllData.HaveNetworkConnection(mContext)) {
            ApiInterface apiInterface = ApiClientAds.getAdClient(getActivity()).create(ApiInterface.class);
            // Any response body with a non-null list replaces the built-in entries, even an empty
            // one, which leaves the grid empty.
            Call<Ad> call = apiInterface.getAds(Preferences.getTocken(mContext),"5", mContext.getPackageName(),"6");
            call.enqueue(new Callback<Ad>() {
                @Override
                public void onResponse(Call<Ad> call, Response<Ad> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        adData.clear();
                        // The field now points to the server's list, so the old adapter's data no
                        // longer matches it and the grid is rebound.
                        adData = response.body().getData();
                       setUpGridView();
                    }

                }


                @Override
                public void onFailure(Call<Ad> call, Throwable t) {

                }
            });
            }
        }


    private void setUpGridView() {


        // A new adapter is built on each call, because the list the field points to may have been
        // replaced.
        AdepterForAds adepter = new AdepterForAds(mContext, adData);
        gridView.setAdapter(adepter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built-in entries never set an AdTypeID, so they take the store branch with their
                // own link. A server entry's ID must be numeric text.
                if (adData.get(position).getAdTypeID() != null) {
                    Intent intent = new Intent(getActivity(), InterstitialActivity.class);
                    intent.putExtra("AdID",Integer.parseInt(adData.get(position).getID()));
                    intent.putExtra("AdLink",adData.get(position).getAdLink());
                    intent.putExtra("AdTitle",adData.get(position).getAdTitle());
                    intent.putExtra("AdDisc",adData.get(position).getAdDesc());
                    // Both the banner and the big banner are passed, and InterstitialActivity
                    // reads whichever it needs.
                    intent.putExtra("AdBanner",adData.get(position).getAdBanner());
                    intent.putExtra("AdLogo",adData.get(position).getAdIcon());
                    intent.putExtra("AdDownloadCount",adData.get(position).getAdDownload());
                    intent.putExtra("AdRate",adData.get(position).getAdStar());
                    intent.putExtra("AdBigBanner",adData.get(position).getAdBigBanner());
                    startActivity(intent);
                }else {
                    try {
                        // Market scheme first, falling back to the web store URL when no app
                        // handles market links.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + adData.get(position).getAdLink())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adData.get(position).getAdLink())));
                    }
                }

            }
        });

    }
}
