/*
 * Fetches the list of ad categories from the ad server and builds one tab per category, each
 * backed by a FragmentAds page created with that category's id. The tab arrays are filled in the
 * success callback, and only then are the pager adapter and the tabs attached, because the adapter
 * reads those arrays for its count and titles. A progress bar covers the wait; a failed or
 * unsuccessful response hides it and shows a toast. A link text at the top opens a privacy policy
 * page in the browser.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valbedor.slidetoanswer.callscreenos10.fragments.FragmentAds;
import com.valbedor.slidetoanswer.callscreenos10.gs.AdType;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class GiftAdsActivity extends AppCompatActivity {

    Context context;
    private ViewPager viewPager;
    private TabLayout tabs;
    private ProgressBar pbHeaderProgress;
    TextView adsByAppodesk;

    /**
     * Parallel arrays indexed by tab position: TypeID[i] is the id passed to page i and
     * TypeName[i] is its tab title. Both stay null until a successful response arrives.
     */
    private String[] TypeID, TypeName;
    private List<AdType.AdTypeData> adTypeData = new ArrayList();

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the number of types keeps every page alive, so switching
        // tabs does not rebuild pages.
        viewPager.setOffscreenPageLimit(TypeID.length);
    }


    // Supplies one FragmentAds page per ad type.
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Builds a new fragment on each call; FragmentStatePagerAdapter may destroy pages and
            // ask for them again.
            return new FragmentAds(TypeID[position]);
        }

        @Override
        public int getCount() {
            // Safe to read only after the success callback has sized the arrays; the adapter is
            // never attached before that.
            return TypeID.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TypeName[position];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_ads);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        adsByAppodesk = findViewById(R.id.adsByAppodesk);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("More apps");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        // Initiate Layout Views
        viewPager = (ViewPager) findViewById(R.id.pager);
        pbHeaderProgress = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        tabs = (TabLayout) findViewById(R.id.tabs);
        context = getApplicationContext();

        // LinkMovementMethod makes links inside the HTML text clickable; the click listener also
        // opens the fixed policy page for taps outside a link.
        adsByAppodesk.setMovementMethod(LinkMovementMethod.getInstance());
        adsByAppodesk.setText(Html.fromHtml(getResources().getString(R.string.link)));
        adsByAppodesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ads-publisher.example/privacy-policy.html"));
                startActivity(browse);
            }
        });

        // Hidden once the tabs or a failure message are shown.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        // Fetch the ad types from the server
        ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class)
                .GetAdsType(Preferences.getTocken(getApplicationContext()))
                .enqueue(new Callback<AdType>() {
                    @Override
                    public void onFailure(Call<AdType> call, Throwable t) {
                        pbHeaderProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Connectivity issue with server please try again after some time", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call<AdType> call, Response<AdType> response) {
                        // Check Values Contains inside Response Object or not
                        if (response.body() != null && response.isSuccessful() && response.body().getSuccess() == 1) {                   // contains data
                            // The arrays are sized from the server's count while the loop walks
                            // the data list, so the count must equal the list size. With count 3
                            // and three entries, indexes 0 to 2 are filled.
                            TypeID = new String[response.body().getCount()];       // set array size according to total number of types
                            TypeName = new String[response.body().getCount()];     // set array size according to total number of types
                            adTypeData = response.body().getData();                // fetch data
                            {
                                // store type ids and names separately
                                for (int i = 0; i < adTypeData.size(); i++) {
                                    TypeID[i] = adTypeData.get(i).getTypeID();
                                    TypeName[i] = adTypeData.get(i).getTypeName();
                                }
                            }
                            // setup and display screen
                            setupViewPager(viewPager);
                            // Must run after setupViewPager; setupWithViewPager builds one tab per
                            // page and takes each title from getPageTitle.
                            tabs.setupWithViewPager(viewPager);
                            pbHeaderProgress.setVisibility(View.GONE);
                        } else {
                            // onFailure ignores its Throwable, so null is passed and the user sees
                            // the same connectivity toast.
                            onFailure(call, null);
                        }
                    }
                });
    }

    // if back button in action bar is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
