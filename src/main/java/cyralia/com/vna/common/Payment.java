/*
 * Consumes each "donate" or "noads" purchase through the BillingProvider's manager, and once
 * consumption reports OK it passes the item's ITEM_PURCHASE index to the callback, storing the
 * no-ads flag in PreferenceTool for "noads". onPurchasesUpdated writes the shared index field
 * before calling consumeAsync, and onConsumeFinished reads it later, so the two steps rely on that
 * order.
 */
package cyralia.com.vna.common;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import cyralia.com.vna.database.PreferenceTool;

import java.util.List;

public class Payment implements BillingManager.BillingUpdatesListener {
    public Activity mContext;
    public BillingProvider mActivity;
    /**
     * Position in ITEM_PURCHASE of the last purchase sent for consumption; if one update holds
     * several purchases, it keeps the last matched one.
     */
    public int index;
    OnCallback mCallback;

    public Payment(BillingProvider mActivity, Activity mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
    }

    public void setmCallback(OnCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onBillingClientSetupFinished() {
        Log.d(ConstantCommon.LOG_TAG, "onBillingClientSetupFinished");
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(ConstantCommon.LOG_TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
        if (result == BillingClient.BillingResponse.OK) {
            // With no callback set, a successful consume neither stores the no-ads flag nor
            // notifies anyone, so setmCallback must run first.
            if (mCallback != null) {
                // index 1 is the "noads" item in ITEM_PURCHASE
                if (index == 1) {
                    PreferenceTool preferenceTool = new PreferenceTool(mContext);
                    preferenceTool.addNoAds(ConstantCommon.VNA_NO_ADS, 1);
                }
                mCallback.onSuccess(index);
            }
        } else {
            Log.d(ConstantCommon.LOG_TAG, "DONATE FAIL! " + result);
            if (mCallback != null) {
                mCallback.onFail(index);
            }
        }
        Log.d(ConstantCommon.LOG_TAG, "End consumption flow.");

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Any SKU other than the two constants falls through and is neither consumed nor
            // indexed.
            switch (purchase.getSku()) {
                case ConstantCommon.VNA_DONATE:
                    index = getIndex(ConstantCommon.VNA_DONATE);
                    mActivity.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                    break;
                case ConstantCommon.VNA_NO_ADS:
                    index = getIndex(ConstantCommon.VNA_NO_ADS);
                    mActivity.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                    break;
            }
        }

    }

    /**
     * Linear search of ITEM_PURCHASE: "noads" returns 1, while "donate" and any unknown id return
     * 0; a null itemId throws NullPointerException.
     */
    public int getIndex(String itemId) {
        int index = 0;
        for (int i = 0; i < ConstantCommon.ITEM_PURCHASE.length; i++) {
            if (itemId.equals(ConstantCommon.ITEM_PURCHASE[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    public interface OnCallback {
        void onSuccess(int index);

        void onFail(int index);
    }
}
