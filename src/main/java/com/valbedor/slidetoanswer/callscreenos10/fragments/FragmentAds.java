/*
 * Loads a list of ads for one category from a remote API and shows them in a vertical
 * RecyclerView, opening InterstitialActivity with the tapped ad's fields. The category ID travels
 * through the fragment arguments, and onCreate reads it back and caches the host activity before
 * onCreateView starts the request. The request is enqueued asynchronously, so the view is returned
 * at once while the progress bar stays visible. The callback then either installs an AdsAdepter
 * over the returned list or reports failure with a toast.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.valbedor.slidetoanswer.callscreenos10.InterstitialActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.adapter.AdsAdepter;
import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentAds extends Fragment {

    /**
     * Host activity cached in onCreate; the request callback uses it for the package name and for
     * the failure toast.
     */
    private Activity activity;

    private RecyclerView recyclerView;
    private ProgressBar pbHeaderProgress;
    private String catagoryID;
    /**
     * Starts empty and is replaced by the response's list. The click listener reads this field at
     * click time, so a position indexes the same list the adapter was built from.
     */
    private List<Ad.AdData> adData = new ArrayList<>();

    public FragmentAds() {
    }

    /**
     * catagoryID is also kept in the fragment arguments, so a fragment the system re-creates with
     * the empty constructor gets it back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public FragmentAds(String catagoryID) {
        this.catagoryID = catagoryID;
        Bundle arguments = new Bundle();
        arguments.putString("catagoryID", catagoryID);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the category ID and the activity are in place when the
        // request is built from them.
        this.catagoryID = getArguments().getString("catagoryID");
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView = view.findViewById(R.id.recycler_view);
        pbHeaderProgress = view.findViewById(R.id.pbHeaderProgress);

        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Shown until a response with a non-null result arrives and the adapter is set, or a
        // failure message is shown.
        pbHeaderProgress.setVisibility(View.VISIBLE);

        // enqueue returns at once, and Retrofit later delivers onResponse or onFailure on the main
        // thread, after this method has returned the view.
        ApiClientAds.getAdClient(getActivity()).create(ApiInterface.class).
                getAds(Preferences.getTocken(getActivity()), catagoryID, activity.getPackageName(), "10")
                .enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // A null body or a null data list is handled like a network failure, so in both
                // cases the progress bar is hidden and the toast is shown.
                if (response.body() != null && response.body().getData() != null) {
                    adData = response.body().getData();
                    recyclerView.setAdapter(new AdsAdepter(getActivity(), adData, new AdsAdepter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent interstitialActivity = new Intent(getActivity(), InterstitialActivity.class);
                            // The ad ID is sent as an int, so the string from the response must
                            // parse as a decimal integer, or parseInt throws
                            // NumberFormatException.
                            interstitialActivity.putExtra("AdID", Integer.parseInt(adData.get(position).getID()));
                            interstitialActivity.putExtra("AdLink", adData.get(position).getAdLink());
                            interstitialActivity.putExtra("AdTitle", adData.get(position).getAdTitle());
                            interstitialActivity.putExtra("AdDisc", adData.get(position).getAdDesc());
                            interstitialActivity.putExtra("AdBanner", adData.get(position).getAdBanner());
                            interstitialActivity.putExtra("AdLogo", adData.get(position).getAdIcon());
                            interstitialActivity.putExtra("AdDownloadCount", adData.get(position).getAdDownload());
                            interstitialActivity.putExtra("AdRate", adData.get(position).getAdStar());
                            interstitialActivity.putExtra("AdBigBanner", adData.get(position).getAdBigBanner());
                            startActivity(interstitialActivity);
                        }
                    }));
                    pbHeaderProgress.setVisibility(View.GONE);
                } else {
                    // Passing null as the throwable works because onFailure only hides the
                    // progress bar and shows the toast, never reading it.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                pbHeaderProgress.setVisibility(View.GONE);
                Toast.makeText(activity, "Connectivity issue with server please try again after some time", Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }
}
