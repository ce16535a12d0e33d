/*
 * Client for the Google Play Billing Library. It builds a BillingClient with pending purchases
 * enabled and this object as the purchase listener, then starts the connection. requestPurchase
 * queries the details of one in-app SKU asynchronously and launches the purchase screen for the
 * matching entry. Results arrive in onPurchasesUpdated, which forwards each completed purchase to
 * the shared billing manager.
 */
package com.draviria.animaltown.billing;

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
import com.draviria.billing.BaseInAppPurchaseClient;

import java.util.List;

public class GooglePlayBillingClient extends BaseInAppPurchaseClient implements PurchasesUpdatedListener {
    
    private BillingClient billingClient;
    private Activity activity;
    
    public GooglePlayBillingClient(Activity activity, Handler mHandler, String base64EncodedPublicKey) {
        super(activity, mHandler, base64EncodedPublicKey);
        this.activity = activity;
        // Registering this object as listener routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        
        billingClient.startConnection(new BillingClientStateListener() {
            
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Results other than OK, and a null purchase list, are dropped without notifying the
        // manager.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }
    
    void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are forwarded; pending ones are not reported here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
        if (appBillingManager != null) {
                // Only the first SKU of the purchase is passed on, with an empty receipt token.
                appBillingManager.onPurchaseSuccessful(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getDeveloperPayload(),
                        purchase.getPackageName(), purchase.getPurchaseToken(), "", purchase.getPurchaseTime(), 0);
        }
        }
    }

    @Override
    public boolean requestPurchase(String itemId, String developerPayload) {
        SkuDetailsParams.Builder skuBuilder = SkuDetailsParams.newBuilder();
        
        // List.of throws NullPointerException on a null itemId; ApplicationBillingManager replaces
        // null with "-1" before calling this method.
        List<String> skuStrings = List.of(itemId);
        skuBuilder.setSkusList(skuStrings).setType(BillingClient.SkuType.INAPP);
        
        billingClient.querySkuDetailsAsync(skuBuilder.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (Object skuDetail : skuDetailsList) {
                    SkuDetails details = (SkuDetails)skuDetail;
                    // The purchase screen opens only for details whose SKU equals the requested
                    // id.
                    if(details.getSku().equals(itemId)) {
                       //send the details to native purchase screen
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
                        billingClient.launchBillingFlow(activity, flowParams);
                    }
                }
            }
        });
        // Returns true as soon as the query is sent, before the store answers.
        return true;
    }

 @Override
    public String getApiVersionTag() {
        // Fixed version tag for this client.
        return "v7";
    }
}
