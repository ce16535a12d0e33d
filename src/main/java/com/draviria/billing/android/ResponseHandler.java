/*
 * Static relay from BillingService's requests to the UI's PurchaseObserver. Every method is
 * synchronized on the class, so registering, unregistering and forwarding never interleave.
 */
package com.draviria.billing.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;

/**
 * Hands the billing service's answers to the one registered PurchaseObserver. Answers that arrive
 * while none is registered are dropped.
 */
public class ResponseHandler {
    private static final String TAG = "ResponseHandler";

    /**
     * Holds the last observer registered; register replaces any earlier one without notice.
     */
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        // Clears only when the given observer is the current one, so an old observer unregistering
        // after a newer one registered leaves the newer one in place.
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static synchronized void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }

    /**
     * Opens the Market's buy page for a purchase request.
     */
    static synchronized void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        if (sPurchaseObserver == null) {
            Log.d(TAG, "UI is not running");
            return;
        }
        sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
    }

    static synchronized void responseCodeReceived(Context context, BillingService.RequestPurchase request,
            BillingConfig.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }
}
