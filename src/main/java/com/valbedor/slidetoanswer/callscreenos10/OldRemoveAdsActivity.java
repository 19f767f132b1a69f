/*
 * Sells the ad-removal product through the in-app billing library's BillingProcessor. onCreate
 * creates the processor, and onBillingInitialized marks it ready and shows the localized price.
 * The button starts a purchase only if the billing service is available and initialization has
 * finished, and it passes a fresh random 36-character payload. onProductPurchased stores the
 * returned developer payload in Preferences, and GetNewThemeActivity checks that value to hide
 * banners. Activity results go to the processor first, and the processor is released in onDestroy.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Sells the one-time SKU_REMOVE_ADS product; billing events arrive through the BillingProcessor.IBillingHandler callbacks
 * below.
 */
public class OldRemoveAdsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{

    private TextView txt_removeAds_price;
    BillingProcessor mBillingProcessor;
    /**
     * Set in onBillingInitialized; stays null if the listing cannot be fetched.
     */
    SkuDetails mProductDetails;
    // SKUs for our products: the premium upgrade
    static final String SKU_REMOVE_ADS = "removeads";


    /**
     * Holds the payload generated for the latest purchase attempt; the stored value comes from the
     * purchase details instead.
     */
    String payload = "";
    /**
     * False until onBillingInitialized runs; the purchase button refuses to start before then.
     */
    private boolean readyToPurchase = false;

    /**
     * Shows a modal dialog whose only OK button just closes it.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belonged to a billing flow; anything
        // else goes to the default handling.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
        // The product id is compared ignoring case.
        if (productId.equalsIgnoreCase(SKU_REMOVE_ADS)) {
            // bought the premium upgrade!
            if (details!=null && mBillingProcessor.isValidTransactionDetails(details)) {
                // The payload is stored only when details is non-null and
                // mBillingProcessor.isValidTransactionDetails(details) returns true. GetNewThemeActivity hides banners
                // once Preferences.getPayload returns non-null.
                Preferences.setPayload(getApplicationContext(),details.purchaseInfo.purchaseData.developerPayload);
            }
                // This message appears for a matching product id whether or not the payload was
                // stored.
                alert("Thank you for purchase prime member, to clean user interface! Please restart application to remove ads.");
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // The error code and Throwable are ignored; every billing error shows the same toast.
        Toast.makeText(getApplicationContext(),"Purchase Failed",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
        readyToPurchase = true;
        // If no listing details come back, the price text keeps the layout's default.
        mProductDetails = mBillingProcessor.getPurchaseListingDetails(SKU_REMOVE_ADS);
        if (mProductDetails!=null){
            txt_removeAds_price.setText(mProductDetails.priceText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, which
        // requestWindowFeature requires.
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
            getSupportActionBar().setTitle("Remove ads");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        // The app's public key from AllData is handed to the processor, which the library uses to
        // check purchase data.
        String base64EncodedPublicKey = AllData.getKey();
        mBillingProcessor = new BillingProcessor(getApplicationContext(), base64EncodedPublicKey, this);         // initializing Billing.
        Button btnRemoveAds = (Button) findViewById(R.id.btn_remove_ads);
        txt_removeAds_price = (TextView) findViewById(R.id.txt_removeAds_price);

        // Asks the library to consume the ad-removal purchase each time the screen opens.
        mBillingProcessor.consumePurchase(SKU_REMOVE_ADS);

        btnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static BillingProcessor.isIabServiceAvailable check must pass and billing must be initialized before a
                // purchase starts. Each failure shows an alert and returns without buying.
                if (!BillingProcessor.isIabServiceAvailable(getApplicationContext())) {
                    // show product unavailable...
                    complain("Subscriptions not supported on your device yet. Sorry!");
                    return;
                }
                if (!readyToPurchase) {
                    complain("Billing not initialized.");
                    return;
                }
                // Each purchase gets a new 36-character string built from the 36
                // lowercase-alphanumeric symbols.
                payload = new RandomString(36).nextString();

                mBillingProcessor.purchase(OldRemoveAdsActivity.this, SKU_REMOVE_ADS,payload);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the processor's connection to the billing service; it may be null if onCreate
        // did not get as far as creating it.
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

    // Generates one of 36^n possible strings
    private class RandomString {


        /**
         * SecureRandom makes the payload hard to predict.
         */
        private final Random random = new SecureRandom();

        /**
         * Reused on every call; new String copies the array, so strings already returned do not
         * change.
         */
        private final char[] buf;

        RandomString(int length) {
            // Rejects zero or negative lengths, since they would produce an empty string.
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
        // Indexes 0 to 9 hold '0' to '9', and 10 to 35 hold 'a' to 'z'; for example, index 10
        // gives 'a' and 35 gives 'z'.
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

}
