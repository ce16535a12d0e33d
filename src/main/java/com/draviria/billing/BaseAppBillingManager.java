package com.draviria.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.draviria.Log.Log;

/**
 * Thin facade over one BaseInAppPurchaseClient. Every call forwards to the client when one is set;
 * otherwise it returns a neutral default ("iap_default", false, or no action), so callers never
 * need their own null check.
 */
public class BaseAppBillingManager {
    public static final int RC_REQUEST = 10001;
    public static final String TAG = "AMAZON_PURCHASE";

    private BaseInAppPurchaseClient baseInAppPurchaseClient = null;

    /**
     * If an activity is destroyed and created. Billing clients often require
     * bindings to a service. Be sure to reinstantiate those to avoid memory
     * leaks. Do your lifecycle work HERE.
     *
     * @param activity
     * @param iapHandler
     */
    public void onActivityCreate(Activity activity, Handler iapHandler) {
    }

    public void setInAppPurchaseClient(BaseInAppPurchaseClient baseInAppPurchaseClient) {
        this.baseInAppPurchaseClient = baseInAppPurchaseClient;
    }

    public BaseInAppPurchaseClient getBaseInAppPurchaseClient() {
        return baseInAppPurchaseClient;
    }

    /**
     * Return the string that represents the version of the billing API used.
     */
    public String getBillingApiVersionTag() {
        if (baseInAppPurchaseClient != null) {
            return baseInAppPurchaseClient.getApiVersionTag();
        }
        return "iap_default";
    }

    /**
     * Returns if the billing API is supported for the current platform.
     */
    public boolean checkBillingSupported() {
        if (baseInAppPurchaseClient != null) {
            return baseInAppPurchaseClient.checkBillingSupported();
        }
        return false;
    }

    /**
     * Initiates the purchase of a product
     *
     * @param productId
     * @param developerPayload - can be null
     * @return {@code true} if the purchase is initiated, otherwise {@code false}
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        if (baseInAppPurchaseClient != null) {
            return baseInAppPurchaseClient.requestPurchase(productId, developerPayload);
        }
        return false;
    }

    /**
     * Pending transactions replayed by BaseInAppPurchaseClient.handleUnprocessedTransactions also
     * arrive here. This base version only logs.
     */
    public void onPurchaseSuccessful(String productId, String orderId, String developerPayload, String packageName,
                                     String purchaseToken,
                                     String notificationId, long purchaseTime, long nonce) {
        Log.d("AppllicationBillingManager", "Plan purchase successfull for productId=" + productId + ", orderId=" + orderId);
    }

    public void onPurchaseFailed(String productId, String orderId, String failureReason) {
        Log.d("AppllicationBillingManager", "Plan purchase failed for productId=" + productId + ", orderId=" + orderId
                + ", failureReason=" + failureReason);
    }

    /**
     * Method to be called on activity result from onActivityResult. This will
     * handle the responses of purchases.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that this result was not consumed.
        if (baseInAppPurchaseClient != null) {
            return baseInAppPurchaseClient.handleActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("ANDROID_BILLING_MANAGER", "Failed to handle the plan purchase response; InAppPurchaseClient is not initialized");
        }
        return false;
    }

    public void onActivityStart() {
        if (baseInAppPurchaseClient != null) {
            baseInAppPurchaseClient.onActivityStart();
        }
    }

    public void onActivityResume() {
        if (baseInAppPurchaseClient != null) {
            baseInAppPurchaseClient.onActivityResume();
        }
    }

    public void onActivityStop() {
        if (baseInAppPurchaseClient != null) {
            baseInAppPurchaseClient.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        if (baseInAppPurchaseClient != null) {
            baseInAppPurchaseClient.onActivityDestroy();
            // Cleared after destroy, so every later call falls back to the defaults until a new
            // client is set.
            baseInAppPurchaseClient = null;
        }
    }
}
