package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.m;
import androidx.appcompat.app.n;
import androidx.appcompat.widget.Toolbar;

import b.a.a.a.a.d_2;
import b.a.a.a.a.l;

import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Sells the one-time SKU_REMOVE_ADS product; billing events arrive through the d_2.b_2 callbacks
 * below.
 */
public class OldRemoveAdsActivity extends n implements d_2.b_2{

    private TextView txt_removeAds_price;
    d_2 mBillingProcessor;
    l mProductDetails;
    // SKUs for our products: the premium upgrade
    static final String SKU_REMOVE_ADS = "removeads";


    String payload = "";
    private boolean readyToPurchase = false;

    void alert(String message) {
        m.a_2 bld = new m.a_2(this);
        bld.a(message);
        bld.b("OK", null);
        bld.a().show();
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results go to mBillingProcessor first. Only results it does not handle reach
        // super.
        if (!mBillingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onProductPurchased(String productId, b.a.a.a.a.n details) {
        if (productId.equalsIgnoreCase(SKU_REMOVE_ADS)) {
            // bought the premium upgrade!
            if (details!=null && mBillingProcessor.a(details)) {
                // The payload is stored only when details is non-null and
                // mBillingProcessor.a(details) returns true. GetNewThemeActivity hides banners
                // once Preferences.getPayload returns non-null.
                Preferences.setPayload(getApplicationContext(),details.e.c.f);
            }
                // The thank-you alert shows for every matching product ID, even when nothing was
                // stored above.
                alert("Thank you for purchase prime member, to clean user interface! Please restart application to remove ads.");
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(getApplicationContext(),"Purchase Failed",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
        // Purchase clicks are rejected until this has run.
        readyToPurchase = true;
        mProductDetails = mBillingProcessor.b(SKU_REMOVE_ADS);
        if (mProductDetails!=null){
            // The price label keeps its layout text when no details are found for the SKU.
            txt_removeAds_price.setText(mProductDetails.o);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because a
        // feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads_old);

        // Showing ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().a("Remove ads");
            getSupportActionBar().e(true);
            getSupportActionBar().d(true);
            getSupportActionBar().a(R.drawable.ic_arrow_back_black_24dp);
        }

        String base64EncodedPublicKey = AllData.getKey();
        mBillingProcessor = new d_2(getApplicationContext(), base64EncodedPublicKey, this);         // initializing Billing.
        Button btnRemoveAds = (Button) findViewById(R.id.btn_remove_ads);
        txt_removeAds_price = (TextView) findViewById(R.id.txt_removeAds_price);

        mBillingProcessor.a(SKU_REMOVE_ADS);

        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static d_2.a check must pass and billing must be initialized before a
                // purchase starts. Each failure shows an alert and returns without buying.
                if (!d_2.a(getApplicationContext())) {
                    // show product unavailable...
                    complain("Subscriptions not supported on your device yet. Sorry!");
                    return;
                }
                if (!readyToPurchase) {
                    complain("Billing not initialized.");
                    return;
                }
                // Each purchase attempt gets a fresh 36-character payload.
                payload = new RandomString(36).nextString();

                mBillingProcessor.a(OldRemoveAdsActivity.this, SKU_REMOVE_ADS,payload);
            }
        });

    }

    @Override
    public void onDestroy() {
        if (mBillingProcessor != null) mBillingProcessor.f();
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

    // Generates one of 36^n possible strings
    private class RandomString {


        /**
         * Each character is drawn uniformly from 36 symbols, so a 36-character payload has 36^36
         * (about 1.06e56) possible values.
         */
        private final Random random = new SecureRandom();

        private final char[] buf;

        /**
         * A length below 1 is rejected. buf is reused across calls, but new String copies it, so
         * earlier results never change.
         */
        RandomString(int length) {
            if (length < 1)
                throw new IllegalArgumentException("length < 1: " + length);
            buf = new char[length];
        }

        String nextString() {
            for (int idx = 0; idx < buf.length; ++idx)
                buf[idx] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }

    }
    // for creating random String
    private static final char[] symbols = new char[36];

    static {
        // Indices 0–9 hold '0'–'9' and 10–35 hold 'a'–'z'. For example, idx 10 gives 'a' + 0 =
        // 'a', and idx 35 gives 'a' + 25 = 'z'.
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

}
