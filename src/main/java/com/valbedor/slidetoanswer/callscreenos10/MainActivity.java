package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valbedor.slidetoanswer.callscreenos10.fragments.MainOneFragment;
import com.valbedor.slidetoanswer.callscreenos10.fragments.MainTwoFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Home screen opened by SplashActivity. Two tabs: the home grid (MainOneFragment) and the
 * promoted apps (MainTwoFragment). The menu offers remove ads, hidden once a product is owned.
 */
public class MainActivity extends AppCompatActivity {

    private boolean isPurchsed;

    // Supplies the two home pages.
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new MainOneFragment();
            }
            return new MainTwoFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Home" : "More apps";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // SplashActivity passes whether any RemoveAdsActivity product is owned.
        isPurchsed = getIntent().getBooleanExtra("isPurchsed", false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_remove_ads).setVisible(!isPurchsed);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove_ads) {
            startActivity(new Intent(getApplicationContext(), RemoveAdsActivity.class));
            return true;
        }
        if (id == R.id.action_gift_ads) {
            startActivity(new Intent(getApplicationContext(), GiftAdsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
