/*
 * Stand-in for the Play billing service's client (com.android.billingclient), which is not served
 * from the registries used here. There is no store behind it: it answers unpaid, so a purchase flow
 * ends cancelled and no purchase is owned, unless a test itself calls payForTest.
 * Every answer comes later on the main thread, as the real client's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Items paid for in the store, by sku; only a test's own call adds one. */
    private static final Map<String, Purchase> sPaid = new LinkedHashMap<>();

    /** Marks sku as paid: a purchase flow for it then succeeds, and it is owned until consumed. */
    public static void payForTest(String sku) {
        sPaid.put(sku, new Purchase(sku, sku + "-token-" + System.nanoTime()));
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * No listener is required here; the real build() throws without one.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = sPaid.get(params.getSku());
        mHandler.post(() -> {
            if (purchase == null) {
                mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                mListener.onPurchasesUpdated(BillingResponse.OK, purchases);
            }
        });
        return BillingResponse.OK;
    }

    /**
     * skuType is ignored, so every paid sku is listed.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(sPaid.values()));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mHandler.post(() -> {
            boolean owned = sPaid.values().removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
            listener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
        });
    }
}
