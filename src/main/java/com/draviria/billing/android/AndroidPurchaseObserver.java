/*
 * Reacts to purchase events from the older Google billing flow and reports them to the shared
 * BaseInAppPurchaseClient.appBillingManager. PurchaseObserver.postPurchaseStateChange runs
 * onPurchaseStateChange on the handler's thread. That method handles each order id at most once
 * per observer, then reports PURCHASED as a success and any other state as a failure.
 * onRequestPurchaseResponse reports a failure for every response code except RESULT_OK, and the
 * billing support and restore callbacks do nothing.
 */
package com.draviria.billing.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.util.Utilities;

import java.util.ArrayList;

public class AndroidPurchaseObserver extends PurchaseObserver {

  private static final String TAG = AndroidPurchaseObserver.class.toString();

  /**
   * Order ids already seen by this observer instance; entries are never removed, so the list only
   * grows.
   */
  private ArrayList<String> orderIdList = new ArrayList<String>();

  public AndroidPurchaseObserver(Context c, Handler h) {
    super((Activity) c, h);
  }

  @Override
  public void onBillingSupported(boolean supported) {
  }

  @Override
  public void onPurchaseStateChange(Context context, BillingConfig.PurchaseState purchaseState,
      String itemId, String orderId, int quantity, long purchaseTime,
      String developerPayload, String mSignedData, String sig, String mNotifyId, long mNonce) {

    Log.d(TAG, "onPurchaseStateChange() orderId: " + orderId + ", itemId: " + itemId + " "
        + purchaseState);
    // The duplicate check runs before nulls are replaced, so a null orderId is stored as null and
    // a later null orderId is also dropped as a repeat.
    if (orderIdList.contains(orderId)) {
      Log.w(TAG, "onPurchaseStateChange() fired again for orderId: " + orderId + ", itemId: "
          + itemId + ". Ignoring, doing nothing");
      return;
    }

    orderIdList.add(orderId);

    // A null payload, order id or signed data becomes an empty string before reaching the billing
    // manager; sig and mNotifyId are passed unchanged.
    if (developerPayload == null)
      developerPayload = "";
    if (orderId == null)
      orderId = "";
    if (mSignedData == null) {
      mSignedData = "";
    }

    // Any state other than PURCHASED is reported as a failure, with the state's name in lower case
    // as the reason.
    if (purchaseState == BillingConfig.PurchaseState.PURCHASED) {
      BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful(itemId, orderId, developerPayload, mSignedData,
          sig, mNotifyId, purchaseTime, mNonce);

    } else {
      // failed
      BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(itemId, orderId,
          Utilities.toLowerCase(purchaseState.toString()));

    }

  }

  @Override
  public void onRequestPurchaseResponse(BillingService.RequestPurchase request, BillingConfig.ResponseCode responseCode) {
    Log.d(TAG, request.mProductId + ": " + responseCode);
    if (responseCode == BillingConfig.ResponseCode.RESULT_OK) {
      Log.d(TAG, "purchase was successfully sent to server");
    } else if (responseCode == BillingConfig.ResponseCode.RESULT_USER_CANCELED) {
      Log.d(TAG, "user canceled purchase");
    } else {
      Log.d(TAG, "purchase failed");
    }

    // A user cancel counts as a failure too, reported with an empty order id and the response code
    // name in lower case as the reason.
    if (responseCode != BillingConfig.ResponseCode.RESULT_OK)
      BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed(request.mProductId, "",
          Utilities.toLowerCase(responseCode.toString()));
  }

  @Override
  public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
      BillingConfig.ResponseCode responseCode) {}
}
