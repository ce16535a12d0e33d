/*
 * Abstract base for store-specific billing clients, holding static state that every instance
 * shares: the current activity, the store public key, the registered billing manager, the
 * preferences and the flag for logging transactions locally. The constructor with an activity sets
 * that shared state, so the static accessors return values from the most recently constructed
 * client. handleUnprocessedTransactions replays pending purchases to
 * appBillingManager.onPurchaseSuccessful. The flag decides whether it reads them from
 * PlanPurchaseTransaction records or from a JSON string in preferences. Lifecycle hooks do nothing
 * by default, except onActivityDestroy, which unregisters the shared manager.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draviria.Log.LogTag;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.UserPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseInAppPurchaseClient {
    public static final boolean DEBUG = true;

    protected static final String TAG = "IAP_V3 - BaseInAppPurchaseClient";

    public static boolean TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = true;

    /**
     * Defaults to true, so handleUnprocessedTransactions reads database records unless
     * setIfLogTransactionsLocally(false) switches it to the preferences JSON path.
     */
    private static boolean STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = true;
    /**
     * Receives every replayed purchase; while it is null, replays are skipped without changing the
     * stored transactions.
     */
    public static BaseAppBillingManager appBillingManager;
    public static String appId;
    protected static String base64EncodedPublicKey = "";
    protected static Activity mActivity;
    protected Handler mHandler = null;

    private static UserPreference preferences;

    /**
     * Writes the static activity and key, so constructing a second client replaces them for the
     * first one too.
     */
    public BaseInAppPurchaseClient(Activity activity, Handler handler, String publicKey) {
        mActivity = activity;
        this.mHandler = handler;
        base64EncodedPublicKey = publicKey;
    }

    /**
     * Leaves the static activity and key as they were, so getActivity and getApplicationContext
     * keep returning values from an earlier client, or null if there was none.
     */
    public BaseInAppPurchaseClient() {
        this.mHandler = null;
    }

    /**
     * Returns null until some client has been constructed with a non-null activity.
     */
    public static Context getApplicationContext() {
        if (mActivity != null)
            return mActivity.getApplicationContext();
        return null;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    /**
     * Synchronized on the class, together with the getter, so a change made on one thread is seen
     * by readers on other threads.
     */
    public static synchronized void setIfLogTransactionsLocally(boolean localLog) {
        BaseInAppPurchaseClient.STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = localLog;
    }

    public static synchronized boolean checkIfLogTransactionsLocally() {
        return BaseInAppPurchaseClient.STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY;
    }

    public static boolean isBillingManagerRegistered(){
        return appBillingManager!=null?true:false;
    }

    public static void setMarketPublicKey(String key){
        base64EncodedPublicKey=key;
    }

    public static String getMarketPublicKey(){
        return base64EncodedPublicKey;
    }


    /**
     * Returned by BaseAppBillingManager.getBillingApiVersionTag whenever a client is attached.
     */
    public abstract String getApiVersionTag();

    /**
     * Returns if the billing API is supported for the current platform.
     */
    public boolean checkBillingSupported() {
        return false;
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        // Clears the shared manager for all instances; BaseAppBillingManager.onActivityDestroy
        // calls this and then drops its own client reference.
        BaseInAppPurchaseClient.appBillingManager = null;
    }

    /**
     * Initiates the purchase of a product
     *
     * @param productId
     * @param developerPayload - can be null
     * @return {@code true} if the purchase is initiated, otherwise {@code false}
     */
    public abstract boolean requestPurchase(String productId, String developerPayload);

    /**
     * Method to be called on activity result from onActivityResult. This will
     * handle the responses of purchases.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // By default the result counts as handled without looking at requestCode or data;
        // subclasses that consume purchase results override this.
        return true;
    }

    /**
     * Interface to figure out if a promotional offer can be shown to the given user
     */
    public boolean isPromoEligible() {
        return false;
    }

    public static UserPreference getPreferences() {
        return preferences;
    }

    public static void setPreferences(UserPreference prefs) {
        BaseInAppPurchaseClient.preferences = prefs;
    }
    /**
     * Replays each pending purchase as if it had just succeeded. It needs preferences and the
     * shared manager set first, otherwise nothing is delivered.
     */
    protected void handleUnprocessedTransactions() {
        try {
            if (BaseInAppPurchaseClient.checkIfLogTransactionsLocally()) {
                List<PlanPurchaseTransaction> unprocessedTransactions = PlanPurchaseTransaction
                        .getUnprocessedPurchaseTransactions();
                // A null or empty list ends the replay early.
                if (unprocessedTransactions == null || unprocessedTransactions.isEmpty()) {
                    Log.i(LogTag.IN_APP_PURCHASE_V3.name(), " No unprocessed purchase transactions exist!");
                    return;
                }
                Log.d("Purchase", "unprocessedTransactions - " + unprocessedTransactions.size());
                Log.d("asisi", "unprocessedTransactions - " + unprocessedTransactions.size());
                for (PlanPurchaseTransaction transaction : unprocessedTransactions) {
                    Log.d("asisi", "transaction.isProcessed - " + transaction.isProcessed + " isconsumed - " + transaction.isConsumed);
                    if (transaction.productId == null || transaction.productId.equals("null") || transaction.productId.equals("")) {
                        // Transactions without a product id cannot be reprocessed
                        transaction.delete();
                    } else {
                        Log.i(LogTag.IN_APP_PURCHASE_V3.name(),
                                "Reprocess the pending purchase event for orderId = " + transaction.id + " & productId = "
                                        + transaction.productId);
                        // Only a record that is both processed and consumed is skipped. For
                        // example, isProcessed true with isConsumed false is still replayed.
                        if (transaction.isProcessed && transaction.isConsumed) {
                            // Do nothing..
                        } else {
                            if (BaseInAppPurchaseClient.appBillingManager != null) {
                                BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(transaction.productId, transaction.id,
                                        transaction.developerPayload, transaction.packageName, transaction.purchaseToken, transaction.notificationId,
                                        transaction.purchaseTime, transaction.nonce);
                            }
                        }
                    }
                }
            } else {
                Log.d(TAG, "Reprocess the pending purchase event if exist");
                if (null != getPreferences()) {
                    // If preferences report "plans_initialised" as false, the stored JSON is left
                    // untouched, so it can be replayed on a later call.
                    boolean isPlanInitialised = getPreferences().getBoolean("plans_initialised", false);
                    // Do nothing if plans arent initialised yet since the transaction cannot be processed then as well..
                    if (isPlanInitialised) {
                        // get pending transaction json string in sharedpreferences
                        String storedJsonString = getPreferences().getString("unprocessed_transaction", "");
                        try {
                            // An empty string is the default when the key is absent, meaning
                            // nothing is pending.
                            if (storedJsonString.equals("")) {
                                Log.d(TAG, " No unprocessed purchase transactions exist!");
                                return;
                            }
                            // Expects an object whose "ts" member is an array of arrays. Any other
                            // shape throws, and the inner catch abandons the replay.
                            JSONObject mainObject = (JSONObject) new JSONTokener(storedJsonString).nextValue();
                            JSONArray jArray = mainObject.getJSONArray("ts");
                            JSONArray transactionJsonArray;
                            String transactionId;
                            String productId;
                            String developerPayLoad;
                            String packageName;
                            String purchaseToken;
                            String notificationId;
                            boolean isProcessed;
                            long purchaseTime;
                            long nonce;

                            for (int i = 0; i < jArray.length(); i++) {
                                transactionJsonArray = jArray.getJSONArray(i);
                                // Only entries with exactly 11 elements are used. Indices 2 and 5
                                // are not read, and shorter or longer entries are skipped
                                // silently.
                                if (transactionJsonArray.length() != 11) {
                                    continue;
                                }
                                transactionId = transactionJsonArray.getString(0);
                                productId = transactionJsonArray.getString(1);
                                developerPayLoad = transactionJsonArray.getString(3);
                                packageName = transactionJsonArray.getString(6);
                                purchaseToken = transactionJsonArray.getString(7);
                                notificationId = transactionJsonArray.getString(8);
                                // Time and nonce are stored as strings. A non-numeric value throws
                                // NumberFormatException, which ends the loop, so later entries are
                                // not replayed.
                                purchaseTime = Long.parseLong(transactionJsonArray.getString(9));
                                nonce = Long.parseLong(transactionJsonArray.getString(10));

                                Log.d(TAG, "Reprocess the pending purchase event for orderId = " + transactionId + " & productId = "
                                        + productId);

                                // Boolean.parseBoolean gives true only for "true", ignoring case.
                                // Any other text, such as "yes", counts as unprocessed and is
                                // replayed.
                                isProcessed = Boolean.parseBoolean(transactionJsonArray.getString(4));

                                if (!isProcessed) {
                                    if (BaseInAppPurchaseClient.appBillingManager != null) {
                                        BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(productId, transactionId, developerPayLoad, packageName, purchaseToken, notificationId,
                                                purchaseTime, nonce);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Errors in the JSON path are only printed here, so they never reach
                            // the crash reporter below.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures in the database path, or in reading preferences, are logged and forwarded
            // to the crash reporter instead of being thrown to the caller.
            e.printStackTrace();
            AndroidCustomLogger.getInstance().log(TAG+"Caught exception in handleUnprocessedTransactions.");
            AndroidCustomLogger.getInstance().handleException(e,
                    LogEventType.IN_APP_PURCHASE);
        }
    }


}
