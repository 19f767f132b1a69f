// Stand-in for the in-app billing library class of this name: a store that answers unpaid.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Initialises, but nothing is for sale: no product is owned, no listing details exist, every
 * purchase ends in onBillingError, and no transaction validates, since there is no valid licence
 * key. Only test code may mark a product owned.
 */
public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The store's "billing unavailable" response code. */
    private static final int BILLING_UNAVAILABLE = 3;

    /** Owned product id to its developer payload. Written only by test code. */
    private static final Map<String, String> OWNED = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBillingHandler handler;
    private boolean initialized;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPurchased(String productId) {
        return OWNED.containsKey(productId);
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        if (!OWNED.containsKey(productId)) {
            return null;
        }
        return new TransactionDetails(new PurchaseInfo(new PurchaseData(OWNED.get(productId))));
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        return null;
    }

    /** Consuming needs an initialised connection; it removes the product from the owned ones. */
    public boolean consumePurchase(String productId) {
        if (!initialized) {
            return false;
        }
        return OWNED.remove(productId) != null;
    }

    /** No purchase can start: the handler hears onBillingError on the main looper. */
    public boolean purchase(Activity activity, String productId, String developerPayload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingError(BILLING_UNAVAILABLE, new IllegalStateException("Billing unavailable"));
            }
        });
        return false;
    }

    /** No purchase flow is ever started, so no result belongs to this processor. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** A transaction is valid only when signed for a valid licence key; there is none. */
    public boolean isValidTransactionDetails(TransactionDetails details) {
        return false;
    }

    public void release() {
        initialized = false;
    }
}
