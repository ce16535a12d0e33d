package com.draviria.billing.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.draviria.Log.Log;

import java.lang.reflect.Method;

/**
 * A base class for purchase observing. Subclasses implement the abstract callbacks
 * {@link PurchaseObserver#onBillingSupported(boolean)},
 * {@link PurchaseObserver#onPurchaseStateChange(Context, BillingConfig.PurchaseState, String, String, int, long, String, String, String, String, long)},
 * {@link PurchaseObserver#onRequestPurchaseResponse(BillingService.RequestPurchase, BillingConfig.ResponseCode)} and
 * {@link PurchaseObserver#onRestoreTransactionsResponse(BillingService.RestoreTransactions, BillingConfig.ResponseCode)}.
 */
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";

    /**
     * Exact parameter types of Activity.startIntentSender: IntentSender, fill-in Intent,
     * flagsMask, flagsValues, extraFlags. The reflective lookup fails unless these match.
     */
    private static final Class<?>[] START_INTENT_SENDER_SIG = new Class[] { IntentSender.class,
            Intent.class, int.class, int.class, int.class };

    private final Activity mActivity;
    private final Handler mHandler;
    // Activity.startIntentSender, looked up by reflection; null if unavailable.
    private Method mStartIntentSender;
    /**
     * One array is reused by every call to startBuyPageActivity, so those calls must not overlap.
     */
    private Object[] mStartIntentSenderArgs = new Object[5];

    /**
     * Create the observer object.
     * 
     * @param activity the Activity currently being used.
     * @param handler A Handler object on which purchase state changes are posted.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        // The lookup runs once here, so startBuyPageActivity never pays for reflection.
        initCompatibilityLayer();
    }

    private void initCompatibilityLayer() {
        try {
            // getMethod finds public methods, inherited ones included. On platforms without
            // startIntentSender it throws NoSuchMethodException, leaving the pending-intent
            // fallback in use.
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender",
                    START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }

    /**
     * Displays the buy page. Uses the activity's startIntentSender method when it is available,
     * otherwise sends the pending intent directly.
     * 
     * @param pendingIntent the pending intent that starts the buy page
     * @param intent the "fill-in intent" as used by
     *            {@link PendingIntent#send(Context, int, Intent)}
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        if (mStartIntentSender != null) {
            try {
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                // flagsMask, flagsValues and extraFlags are all 0, so the launched intent's flags
                // are left unchanged.
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                // A failure here is only logged; it does not fall back to sending the pending
                // intent.
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
                Log.e(TAG, "error starting activity", e);
            }
        } else {
            try {
                // Used only when startIntentSender was not found; request code 0 with the fill-in
                // intent.
                pendingIntent.send(mActivity, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "error starting activity", e);
            }
        }
    }

    /**
     * This is called from the {@link #postPurchaseStateChange} method, which is run in the context
     * of the handler. It indicates that some aspect of a purchase's state has changed.
     * 
     * @param purchaseState the purchase state of an order
     * @param productId the id of the product being purchased
     * @param orderId a string identifying a order
     * @param quantity the quantity of items in the purchase
     * @param purchaseTime time of purchase
     */
    public abstract void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState,
            String productId, String orderId, int quantity, long purchaseTime,
            String developerPayload, final String mSignedData, String signature, String mNotifyId,
            long mNonce);

    /**
     * Indicates whether billing is supported.
     * 
     * @param supported true if billing is supported
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Indicates that a purchase request has been sent or has failed for some reason.
     * 
     * @param request the RequestPurchase object holding this request's state
     * @param responseCode the server's response code
     */
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            BillingConfig.ResponseCode responseCode);

    /**
     * Indicates that a restore transaction request has been sent or has failed for some reason.
     * 
     * @param request the RestoreTransactions object holding this request's state
     * @param responseCode the server's response code
     */
    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            BillingConfig.ResponseCode responseCode);

    /**
     * Updates the state of a purchase order. Posts the change to the Handler so that
     * {@link #onPurchaseStateChange} runs on the handler's thread.
     * 
     * @param purchaseState the purchase state of an order
     * @param itemId the id of the product being purchased
     * @param quantity the quantity of items in the purchase
     * @param purchaseTime time of purchase
     */
    void postPurchaseStateChange(final Context context, final BillingConfig.PurchaseState purchaseState,
            final String itemId, final String orderId, final int quantity,
            final long purchaseTime, final String developerPayload, final String signedData,
            final String signature, final String notifyId, final long nonce) {
        // The callback runs on the handler's thread, not the caller's. Changes are delivered in
        // the order they were posted, using the values captured at post time.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                onPurchaseStateChange(context, purchaseState, itemId, orderId, quantity,
                        purchaseTime, developerPayload, signedData, signature, notifyId, nonce);
            }
        });
    }
}
