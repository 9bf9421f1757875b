/*
 * Wraps one BillingClient for an activity. The constructor connects at once, and when set-up ends
 * OK it tells the BillingUpdatesListener and hands it the owned in-app purchases. buyItem launches
 * the purchase flow for one entry of ConstantCommon.ITEM_PURCHASE. The client then calls
 * onPurchasesUpdated on this object, which passes bought items to the listener or reports the
 * failed index to the Payment callback. consumeAsync forwards every consume result, OK or not, to
 * the listener, and destroy ends the connection.
 */
package cyralia.com.vna.common;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Connects to the billing client, buys the items of ConstantCommon.ITEM_PURCHASE and hands
 * purchases and consumptions on to a BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private Activity mActivity;
    private BillingClient mBillingClient;
    private BillingUpdatesListener mBillingUpdatesListener;
    private Payment.OnCallback mCallback;
    // -1 until the set-up has ended
    private int mBillingClientResponseCode = -1;
    /**
     * Index given to the last buyItem call, which onFail reports; it stays 0 if no purchase was
     * started.
     */
    private int mIndex;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Registers this object as the purchases listener, so the result of every billing flow
        // comes back through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(ConstantCommon.LOG_TAG, "Setup finished. Response code: " + responseCode);
                mBillingClientResponseCode = responseCode;
                // On any other code nothing is queried and the listener is not told;
                // getBillingClientResponseCode then returns that code.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }
        });
    }

    public void setmCallback(Payment.OnCallback callback) {
        mCallback = callback;
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Hands the owned in-app purchases to the listener.
     */
    public void queryPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            // A failed query is dropped with no callback at all.
            mBillingUpdatesListener.onPurchasesUpdated(result.getPurchasesList());
        }
    }

    public void buyItem(int index) {
        // Stored before launching so that a failed result can name the item.
        mIndex = index;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(ConstantCommon.ITEM_PURCHASE[index])
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // An OK code with a null list takes the failure branch too, as does any non-OK code.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.d(ConstantCommon.LOG_TAG, "Purchase ended with response code: " + responseCode);
            // With no callback set through setmCallback, a failure is only logged.
            if (mCallback != null) {
                mCallback.onFail(mIndex);
            }
        }
    }

    public void consumeAsync(String purchaseToken) {
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                // No response-code check here, so the listener decides what a failed consume
                // means.
                mBillingUpdatesListener.onConsumeFinished(token, responseCode);
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
