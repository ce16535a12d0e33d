/*
 * Adapts the older Google billing service to the BaseInAppPurchaseClient interface. The
 * constructor registers an AndroidPurchaseObserver with ResponseHandler and creates a
 * BillingService given the activity as its context. Purchase requests and billing-support checks
 * go straight to that service, and their results come back through the observer. onActivityStart
 * registers the observer again, and onActivityDestroy unregisters it and unbinds the service.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.os.Handler;

import com.draviria.billing.BaseInAppPurchaseClient;

public class OldAndroidInAppPurchaseClient extends BaseInAppPurchaseClient {
    private AndroidPurchaseObserver androidPurchaseObserver;
    private BillingService billingService;

    public OldAndroidInAppPurchaseClient(Activity activity, Handler handler, String productKey) {
        super(activity, handler, productKey);

        // The observer receives mHandler from the base class, so the purchase state changes it
        // posts run on that handler's thread.
        androidPurchaseObserver = new AndroidPurchaseObserver(activity, mHandler);
        ResponseHandler.register(androidPurchaseObserver);
        billingService = new BillingService();
        billingService.setContext(activity);
    }

    @Override
    public String getApiVersionTag() {
        return "google_iap_v2-1";
    }

    @Override
    public boolean requestPurchase(String productId, String developerPayload) {
        return billingService.requestPurchase(productId, developerPayload);
    }

    @Override
    public boolean checkBillingSupported() {
        return billingService.checkBillingSupported();
    }

    @Override
    public void onActivityStart() {
        if (androidPurchaseObserver != null) {
            // Registers the same observer instance again; onActivityStop does not unregister it in
            // between.
            ResponseHandler.register(androidPurchaseObserver);
        }
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        ResponseHandler.unregister(androidPurchaseObserver);
        if (billingService != null) {
            billingService.unbind();
        }
    }
}
