/*
 * Wraps BillingClient: the constructor connects and records whether setup succeeded,
 * requestPurchase looks up the product and launches the flow, and onPurchasesUpdated sends paid
 * purchases to onPurchased and errors to reportFailure. pendingProductId and
 * pendingDeveloperPayload carry a request's data from requestPurchase to the later asynchronous
 * callback. Once fallbackClient is set, getApiVersionTag, checkBillingSupported, requestPurchase
 * and the activity hooks delegate to it.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.Collections;
import java.util.List;

/**
 * Google Play in-app billing (v3) client. A purchase looks its product up, opens Google's purchase
 * flow and reports the outcome to appBillingManager. A paid purchase is logged locally before it
 * is reported, so handleUnprocessedTransactions replays it if the game stops before granting it.
 * If Play billing cannot be set up and TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API is on, every call goes
 * to the v2 client instead.
 */
public class IabHelper extends BaseInAppPurchaseClient implements PurchasesUpdatedListener {
    private static final String TAG = "IAP_V3 - IabHelper";

    private BillingClient billingClient;
    private BaseInAppPurchaseClient fallbackClient;
    /**
     * Written from the setup callbacks: true only after a setup result of OK, false again after a
     * disconnect. checkBillingSupported returns it as is, so it reads false until setup has
     * finished.
     */
    private boolean billingSupported;
    /**
     * Product and payload of the last flow launched, read by the asynchronous callbacks after
     * requestPurchase has returned; a newer request overwrites them.
     */
    private String pendingProductId;
    private String pendingDeveloperPayload;

    public IabHelper(Activity activity, Handler handler, String publicKey) {
        super(activity, handler, publicKey);
        try {
            // This object is the listener, so every purchase result, including a flow that fails
            // to start, arrives in onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    billingSupported = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    Log.i(TAG, "Billing setup finished, supported: " + billingSupported);
                    if (billingSupported) {
                        // Replays purchases that were logged locally but not yet processed, once
                        // billing is known to work.
                        handleUnprocessedTransactions();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    billingSupported = false;
                }
            });
        } catch (RuntimeException e) {
            // Only a RuntimeException while building or connecting leads to the fallback; with the
            // flag off it propagates to the constructor's caller.
            if (!TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API) {
                throw e;
            }
            Log.e(TAG, "Play billing could not be set up, falling back to the v2 API", e);
            fallbackClient = new OldAndroidInAppPurchaseClient(activity, handler, publicKey);
        }
    }

    @Override
    public String getApiVersionTag() {
        // With a fallback, the v2 client's tag is reported instead of google_iap_v3.
        return fallbackClient != null ? fallbackClient.getApiVersionTag() : "google_iap_v3";
    }

    @Override
    public boolean checkBillingSupported() {
        return fallbackClient != null ? fallbackClient.checkBillingSupported() : billingSupported;
    }

    @Override
    public boolean requestPurchase(final String productId, final String developerPayload) {
        if (fallbackClient != null) {
            return fallbackClient.requestPurchase(productId, developerPayload);
        }
        // Looks up a single in-app product. The lambda runs later, so requestPurchase returns true
        // once the query is sent, not when the purchase ends.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            SkuDetails details = null;
            // Keeps the entry whose sku equals productId; a non-OK result, a null list or no match
            // goes to reportFailure with the query's result code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equals(productId)) {
                        details = skuDetails;
                    }
                }
            }
            if (details == null) {
                reportFailure(productId, billingResult);
                return;
            }
            // Stored only when the flow is about to start, so a failed lookup leaves the previous
            // request's values in place.
            pendingProductId = productId;
            pendingDeveloperPayload = developerPayload;
            // A flow that does not start is reported through onPurchasesUpdated.
            billingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
        });
        return true;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK code, such as USER_CANCELED, or a null list is reported as a failure of the
        // pending product.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            reportFailure(pendingProductId, billingResult);
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases in any other state, such as pending ones, are skipped here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                onPurchased(purchase);
            }
        }
    }

    private void onPurchased(Purchase purchase) {
        // Only the first sku is used. When it matches the pending request, the stored payload is
        // taken; otherwise the payload carried by the purchase is used.
        String productId = purchase.getSkus().get(0);
        String developerPayload = productId.equals(pendingProductId) ? pendingDeveloperPayload : purchase.getDeveloperPayload();
        Log.i(TAG, "Purchased " + productId + ", orderId " + purchase.getOrderId());
        // The local record is written before appBillingManager is told, and only when
        // checkIfLogTransactionsLocally returns true; both get the same order id, token and
        // purchase time.
        if (checkIfLogTransactionsLocally()) {
            PlanPurchaseTransaction.createNewTransactionOrderIfNotExists(new PlanPurchaseTransaction(purchase.getOrderId(), productId,
                    developerPayload, false, false, purchase.getPackageName(), purchase.getPurchaseToken(), "",
                    purchase.getPurchaseTime(), 0));
        }
        if (appBillingManager != null) {
            appBillingManager.onPurchaseSuccessful(productId, purchase.getOrderId(), developerPayload, purchase.getPackageName(),
                    purchase.getPurchaseToken(), "", purchase.getPurchaseTime(), 0);
        }
    }

    private void reportFailure(String productId, BillingResult billingResult) {
        // Example: USER_CANCELED gives user_canceled, while any other code n gives
        // billing_response_n, such as billing_response_7.
        String reason = billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED
                ? "user_canceled" : "billing_response_" + billingResult.getResponseCode();
        Log.i(TAG, "Purchase of " + productId + " failed: " + reason);
        if (appBillingManager != null) {
            appBillingManager.onPurchaseFailed(productId, "", reason);
        }
    }

    @Override
    public void onActivityStart() {
        // Without a fallback nothing happens here, since the Play client needs no start hook.
        if (fallbackClient != null) {
            fallbackClient.onActivityStart();
        }
    }

    @Override
    public void onActivityDestroy() {
        // The fallback is shut down first, then the base class's cleanup runs.
        if (fallbackClient != null) {
            fallbackClient.onActivityDestroy();
        }
        super.onActivityDestroy();
    }
}
