package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.valbedor.slidetoanswer.callscreenos10.gs.ItemsNoAds;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Sells the remove-ads products, one pager page each. Owning any of them removes the ads;
 * SplashActivity checks the same list at start.
 */
public class RemoveAdsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    // One-time products; the first is the id OldRemoveAdsActivity sells.
    public static String[] Products = {"removeads", "removeads_2", "removeads_3"};

    private int[] Gradient = {R.drawable.noads_gradient_1, R.drawable.noads_gradient_2, R.drawable.noads_gradient_3};
    private String[] Text = {"Remove ads", "Remove ads and buy us a coffee", "Remove ads and support us"};

    BillingProcessor mBillingProcessor;
    private ArrayList<ItemsNoAds> items = new ArrayList<>();
    private EnchantedPagerAdapter adapter;

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (Arrays.asList(Products).contains(productId)) {
            // The payload is stored only for a valid purchase; a stored payload hides the ads.
            if (details != null && mBillingProcessor.isValidTransactionDetails(details)) {
                Preferences.setPayload(getApplicationContext(), details.purchaseInfo.purchaseData.developerPayload);
            }
            alert("Thank you for purchase prime member, to clean user interface! Please restart application to remove ads.");
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(getApplicationContext(), "Purchase Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
        // Pages keep their fixed text when a product has no listing details.
        for (int i = 0; i < Products.length; i++) {
            SkuDetails details = mBillingProcessor.getPurchaseListingDetails(Products[i]);
            if (details != null) {
                items.get(i).setPrice(details.priceText);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Remove ads");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        for (int i = 0; i < Products.length; i++) {
            ItemsNoAds item = new ItemsNoAds();
            item.setGradient(Gradient[i]);
            item.setImages(R.mipmap.ic_launcher);
            item.setText(Text[i]);
            item.setPrice("Buy now");
            items.add(item);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new EnchantedPagerAdapter(this, items);
        // A tap on a page buys that page's product.
        adapter.setOnItemClickListener(new EnchantedPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!BillingProcessor.isIabServiceAvailable(getApplicationContext())) {
                    alert("Error: Subscriptions not supported on your device yet. Sorry!");
                    return;
                }
                if (!mBillingProcessor.isInitialized()) {
                    alert("Error: Billing not initialized.");
                    return;
                }
                mBillingProcessor.purchase(RemoveAdsActivity.this, Products[position], UUID.randomUUID().toString());
            }
        });
        viewPager.setAdapter(adapter);

        mBillingProcessor = new BillingProcessor(getApplicationContext(), AllData.getKey(), this);
    }

    @Override
    public void onDestroy() {
        if (mBillingProcessor != null) mBillingProcessor.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
