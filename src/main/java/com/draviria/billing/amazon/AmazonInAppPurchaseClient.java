/*
 * Connects the app's billing layer to the Amazon purchasing service. The constructor registers an
 * AmazonPurchaseListener with PurchasingService, and the service's asynchronous replies come back
 * through that listener, which calls setAmazonUserId, handleReceipt, onUnavailableSku or
 * purchaseFailed here. requestPurchase starts a purchase and stores its developer payload in user
 * preferences under a key that ends in the returned request id, one entry per request.
 * onActivityResume asks for user data and pending purchase updates on every resume. handleReceipt
 * passes only consumable receipts that are not canceled on to verifyAndCheckFullfillment.
 */
package com.draviria.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.draviria.Log.Log;
import com.draviria.Log.LogTag;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.util.Utilities;

public class AmazonInAppPurchaseClient extends BaseInAppPurchaseClient {
	public static final String TAG = "AMAZON_INAPP";
	/**
	 * Prefix for the user-preference key that holds a purchase's developer payload;
	 * requestPurchase appends the RequestId's string form to it.
	 */
	public static final String AMAZON_PURCHASE_DEV_PAYLOAD_KEY = "amazon_purchase_dev_payload:";
	/**
	 * amazonUserID and marketPlace are set from the user data response; both become null when that
	 * request fails or is not supported.
	 */
	protected String amazonUserID;
	protected String marketPlace;
	protected AmazonPurchaseListener amazonPurchaseListener;

	public AmazonInAppPurchaseClient(Activity activity, Handler handler,
			String productKey) {
		super(activity, handler, productKey);
		Log.i("IAP_V3 - BaseInAppPurchaseClient",
				"Constructing Amazon in app purchase client");
		// Registration uses the application context; purchase, purchase update, product data and
		// user data responses all arrive on this listener.
		amazonPurchaseListener = new AmazonPurchaseListener(activity, this);
		PurchasingService.registerListener(activity.getApplicationContext(),
				amazonPurchaseListener);

	}

	@Override
	public String getApiVersionTag() {
		return "amazon_iap_default";
	}

	@Override
	public boolean checkBillingSupported() {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Check if billing is supported:" + !PurchasingService.IS_SANDBOX_MODE);
		// Billing is reported as supported only when the service is not in sandbox mode, so a
		// sandbox run returns false.
		return !PurchasingService.IS_SANDBOX_MODE;
	}

	@Override
	public boolean requestPurchase(String sku, String developerPayload) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Request Purchase:" + sku);
		// purchase returns at once with a RequestId; the outcome arrives later in
		// AmazonPurchaseListener.onPurchaseResponse carrying the same id.
		RequestId requestId = PurchasingService.purchase(sku);
		AndroidCustomLogger.getInstance().log(
				LogTag.IN_APP_AMAZON_PURCHASE.name() + "Requesting OrderId is: "
						+ requestId + "; Product: " + sku
						+ "; devPayload: " + developerPayload);
		// dbg - log all the info we can get about these purchases
		Log.i(LogTag.IN_APP_AMAZON_PURCHASE.name(), "Requesting OrderId is: " + requestId + "; Product: " + sku + "; devPayload: " + developerPayload);

		// Each request gets its own key because the key ends in the request id. The method then
		// returns true in every case, since the outcome is only known from the asynchronous
		// response.
		Utilities.getUserPreferences().put(
				AMAZON_PURCHASE_DEV_PAYLOAD_KEY + requestId, developerPayload);
		return true;
	}

	public void onActivityStart() {
		super.onActivityStart();
	}

	public void onActivityDestroy() {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "On Activity Destroy");
		super.onActivityDestroy();
	}

	public void onActivityResume() {
		Log.v(TAG, "On Activity Resume");
		Log.v(TAG, "onResume: call getUserData");
		// Both requests are asynchronous: getUserData leads to setAmazonUserId through
		// onUserDataResponse, and getPurchaseUpdates(false) asks for changes since the last sync
		// rather than the full history, with the listener fetching further pages while hasMore is
		// true.
		PurchasingService.getUserData();
		Log.v(TAG, "onResume: getPurchaseUpdates");
		PurchasingService.getPurchaseUpdates(false);
	}

	public void setAmazonUserId(String amazonUserId, String marketPlace) {
		Log.i(TAG, "Setting amazon user id and market place");
		this.amazonUserID = amazonUserId;
		this.marketPlace = marketPlace;
	}

	/**
	 * Synchronized, so receipts from a purchase response and from an updates batch are never
	 * handled on this client at the same time. Only CONSUMABLE receipts are acted on; any other
	 * product type falls through the switch and is ignored.
	 */
	public synchronized void handleReceipt(Receipt receipt, UserData userData,
			RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Handle receipt");
		ProductType productType = receipt.getProductType();
		switch (productType) {
		case CONSUMABLE:
			handleConsumablePurchase(receipt, userData, requestId);
			break;
		}
	}

	public void handleConsumablePurchase(final Receipt receipt,
			UserData userData, RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Handle consumable purchase");
		try {
			// A canceled receipt skips verification entirely. Any exception thrown while checking
			// or fulfilling is caught and dropped here, so it never reaches the listener.
			boolean isCanceled = receipt.isCanceled();
			// canceled / refunded transactions are not fulfilled
			if (!isCanceled) {
				verifyAndCheckFullfillment(receipt, userData, requestId);
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Empty here; a subclass that overrides it receives every non-canceled consumable receipt
	 * together with the user data and request id it arrived with.
	 */
	protected void verifyAndCheckFullfillment(Receipt receipt,
			UserData userData, RequestId requestId) {
	}

	private void revokeConsumablePurchase(final Receipt receipt,
			final UserData userData) {
	}

	protected boolean receiptAlreadyFulfilled(AmazonPurchaseInfo info) {
		return false;
	}

	protected void grantConsumablePurchase(AmazonPurchaseInfo info) {
	}

	protected void onUnavailableSku(String sku) {
	}

	protected void purchaseFailed(RequestId requestId, String reason) {
	}

}
