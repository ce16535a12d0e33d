/*
 * Receives the Amazon purchasing service's asynchronous callbacks and turns each into calls on the
 * AmazonInAppPurchaseClient it was built with. Purchase responses and purchase update responses
 * pass receipts to client.handleReceipt. Product data results and invalid SKUs go to
 * client.onUnavailableSku, and failed purchases go to client.purchaseFailed. User data results set
 * or clear the client's user id and marketplace. Each callback switches on the response's request
 * status; a status not listed in a switch is only logged.
 */
package com.draviria.billing.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.draviria.Log.Log;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class AmazonPurchaseListener implements PurchasingListener {
	Context context;
	private static final String TAG = "Amazon-IAP";
	AmazonInAppPurchaseClient client;
	boolean isBillingSupported;

	public AmazonPurchaseListener(Context context,
			AmazonInAppPurchaseClient client) {
		super();
		this.context = context;
		this.client = client;
		this.isBillingSupported = false;
	}

	public boolean checkBillingSupported() {
		return isBillingSupported;
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		// The request id string and user id are read only for the log line; the receipt handler is
		// given the original RequestId and UserData objects.
		final String requestId = purchaseResponse.getRequestId().toString();
		final String userId = purchaseResponse.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
		Log.i(AmazonInAppPurchaseClient.TAG, "onPurchaseResponse: requestId ("
				+ requestId + ") userId (" + userId
				+ ") purchaseRequestStatus (" + status + ")");

		switch (status) {
		case SUCCESSFUL:

			// On success the receipt goes to the client with the response's user data and request
			// id, the same id requestPurchase used in its preference key.
			final Receipt receipt = purchaseResponse.getReceipt();
			final JSONObject receiptJson = receipt.toJSON();

			Log.d(TAG, "onPurchaseResponse: receipt json:" + receiptJson);
			client.handleReceipt(receipt, purchaseResponse.getUserData(),
					purchaseResponse.getRequestId());
			break;

		// ALREADY_PURCHASED takes no action, so nothing is granted or failed for that request.
		case ALREADY_PURCHASED:
			Log.d(TAG,
					"onPurchaseResponse: already purchased, should never get here for a consumable.");
			// unexpected since consumable
			break;

		case INVALID_SKU:
			Log.d(TAG,
					"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
			// The set holds only the one SKU taken from the response's receipt, so
			// onUnavailableSku runs once.
			Set<String> skuSet = new HashSet<String>();
			skuSet.add(purchaseResponse.getReceipt().getSku());
			for (String invalidSku : skuSet) {
				client.onUnavailableSku(invalidSku);
			}
			break;
		case FAILED:
		case NOT_SUPPORTED:
			Log.d(TAG,
					"onPurchaseResponse: failed so remove purchase request from local storage");
			// FAILED and NOT_SUPPORTED both report the RequestId with the status name as the
			// reason, for example "FAILED".
			client.purchaseFailed(purchaseResponse.getRequestId(),
					status.toString());
			break;
		}

	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.i(AmazonInAppPurchaseClient.TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse);
		Log.i(AmazonInAppPurchaseClient.TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getRequestStatus());
		Log.i(AmazonInAppPurchaseClient.TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());
		Log.i(AmazonInAppPurchaseClient.TAG, "onPurchaseUpdatesResponse: requestId (" + purchaseUpdatesResponse.getRequestId() + ") purchaseUpdatesResponseStatus ("
                + purchaseUpdatesResponse.getRequestStatus() + ") userId (" + purchaseUpdatesResponse.getUserData().getUserId() + ")");
		
		final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			// Each receipt in the batch goes through handleReceipt in order. Because that method
			// is synchronized on the client, these calls do not overlap with a purchase response
			// being handled at the same moment.
			for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
				client.handleReceipt(receipt, purchaseUpdatesResponse.getUserData(), purchaseUpdatesResponse.getRequestId());
			}

			// if more data exists, request the next batch of updates
			if (purchaseUpdatesResponse.hasMore()) {
				// The next batch arrives in another call to this method, so paging continues until
				// a response reports hasMore as false.
				PurchasingService.getPurchaseUpdates(false);
			}
			break;
		case FAILED:
		case NOT_SUPPORTED:
			// No retry is made here; the next update request is only sent on the next
			// onActivityResume.
			Log.i(AmazonInAppPurchaseClient.TAG,
					"onPurchaseUpdatesRecived: failed, should retry request");
			break;
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();
		Log.i(AmazonInAppPurchaseClient.TAG,
				"onProductDataResponse: RequestStatus (" + status + ")");

		switch (status) {
		case SUCCESSFUL:
			Log.i(AmazonInAppPurchaseClient.TAG,
					"onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
			// Only the unavailable SKUs are used; the data of valid items in this response is not
			// read.
			final Set<String> unavailableSkus = response.getUnavailableSkus();
			Log.i(AmazonInAppPurchaseClient.TAG,
					"onProductDataResponse: " + unavailableSkus.size()
							+ " unavailable skus");
			for (String s : unavailableSkus) {
				client.onUnavailableSku(s);
				Log.i(AmazonInAppPurchaseClient.TAG, s);
			}
			break;
		case FAILED:
		case NOT_SUPPORTED:
			Log.i(AmazonInAppPurchaseClient.TAG,
					"onProductDataResponse: failed, should retry request");
			break;
		}
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		Log.i(AmazonInAppPurchaseClient.TAG,
				"onUserDataResponse: requestId (" + response.getRequestId()
						+ ") userIdRequestStatus: " + response.getRequestStatus()
						+ ")");

		final UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			Log.i(AmazonInAppPurchaseClient.TAG,
					"onUserDataResponse: get user id ("
							+ response.getUserData().getUserId()
							+ "), marketplace ("
							+ response.getUserData().getMarketplace() + ") ");
			// The user id and marketplace are set together from the same UserData.
			client.setAmazonUserId(response.getUserData().getUserId(), response
					.getUserData().getMarketplace());
			break;

		case FAILED:
		case NOT_SUPPORTED:
			Log.i(AmazonInAppPurchaseClient.TAG,
					"onUserDataResponse failed, status code is " + status);
			// On failure both values are cleared to null, so a user id from an earlier successful
			// response does not stay in place.
			client.setAmazonUserId(null, null);
			break;
		}

	}

}
