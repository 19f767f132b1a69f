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

import androidx.appcompat.app.n;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.C;
import androidx.fragment.app.i;
import androidx.fragment.app.p;
import androidx.viewpager.widget.ViewPager;

import com.valbedor.slidetoanswer.callscreenos10.fragments.FragmentAds;
import com.valbedor.slidetoanswer.callscreenos10.gs.AdType;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.material.tabs.TabLayout;

import e.E;
import e.b_2;
import e.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ad types from the server as tabs, with one FragmentAds page per type.
 */
public class GiftAdsActivity extends n {

    Context context;
    private ViewPager viewPager;
    private TabLayout tabs;
    private ProgressBar pbHeaderProgress;
    TextView adsByAppodesk;

    private String[] TypeID, TypeName;
    private List<AdType.AdTypeData> adTypeData = new ArrayList();

    /**
     * TypeID must already be filled, because the adapter reads its length and entries.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Every page is kept alive, so switching tabs never rebuilds a fragment.
        viewPager.setOffscreenPageLimit(TypeID.length);
    }


    // Supplies one FragmentAds page per ad type.
    private class ViewPagerAdapter extends C {

        ViewPagerAdapter(p manager) {
            super(manager);
        }

        @Override
        public i getItem(int position) {

            // Position runs from 0 to TypeID.length - 1, so each page gets the type ID at the same
            // index as its tab title.
            return new FragmentAds(TypeID[position]);
        }

        @Override
        public int getCount() {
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
            getSupportActionBar().a("More apps");
            getSupportActionBar().e(true);
            getSupportActionBar().d(true);
            getSupportActionBar().a(R.drawable.ic_arrow_back_black_24dp);
        }
        // Initiate Layout Views
        viewPager = (ViewPager) findViewById(R.id.pager);
        pbHeaderProgress = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        tabs = (TabLayout) findViewById(R.id.tabs);
        context = getApplicationContext();

        adsByAppodesk.setMovementMethod(LinkMovementMethod.getInstance());
        adsByAppodesk.setText(Html.fromHtml(getResources().getString(R.string.link)));
        adsByAppodesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ads-publisher.example/privacy-policy.html"));
                startActivity(browse);
            }
        });

        // Hidden only after a successful response has set up the tabs.
        pbHeaderProgress.setVisibility(View.VISIBLE);
        // Fetch the ad types from the server
        ApiClientAds.getAdClient(getApplicationContext()).a(ApiInterface.class)
                .GetAdsType(Preferences.getTocken(getApplicationContext()))
                .a(new d_2<AdType>() {
                    @Override
                    public void onFailure(b_2<AdType> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(b_2<AdType> call, E<AdType> response) {
                        // Check Values Contains inside Response Object or not
                        if (response.a() != null && response.c() && response.a().getSuccess() == 1) {                   // contains data
                            // getCount() must be at least getData().size(), or the loop below
                            // throws ArrayIndexOutOfBoundsException. If it is larger, the extra
                            // slots stay null and become pages with null IDs and titles.
                            TypeID = new String[response.a().getCount()];       // set array size according to total number of types
                            TypeName = new String[response.a().getCount()];     // set array size according to total number of types
                            adTypeData = response.a().getData();                // fetch data
                            {
                                // store type ids and names separately
                                for (int i = 0; i < adTypeData.size(); i++) {
                                    TypeID[i] = adTypeData.get(i).getTypeID();
                                    TypeName[i] = adTypeData.get(i).getTypeName();
                                }
                            }
                            // setup and display screen
                            setupViewPager(viewPager);
                            // This must follow setupViewPager, since the tab titles come from the
                            // adapter's getPageTitle.
                            tabs.setupWithViewPager(viewPager);
                            pbHeaderProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // if back button in action bar is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
