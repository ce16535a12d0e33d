/*
 * Connects the store's purchase callbacks to the game server and the game's billing manager for
 * consumable items. handleReceipt records a receipt id in handlingReceipt and passes it on.
 * verifyAndCheckFullfillment posts the receipt to the server with this object as notifier, and
 * onGameServerResponse then stops, re-confirms fulfillment to the store, or schedules
 * grantConsumablePurchase. Granting records the purchase on the server, moves its status from PAID
 * to FULFILLED or UNAVAILABLE, reports the outcome to the store and then forgets the receipt id.
 */
package com.draviria.animaltown.billing.amazon;

import android.app.Activity;
import android.os.Handler;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.billing.amazon.AmazonInAppPurchaseClient;
import com.draviria.billing.amazon.AmazonPurchaseInfo;
import com.draviria.billing.amazon.AmazonPurchaseStatus;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationAmazonInAppPurchaseClient extends AmazonInAppPurchaseClient implements GameServerNotifier {

	/**
	 * Receipt ids currently in flight, guarded by the synchronized handleReceipt. An id is removed
	 * only at the end of a successful grant, so a receipt stopped as unverified or unavailable
	 * stays here and repeat deliveries of it are ignored while this object lives.
	 */
	Set<String> handlingReceipt = new HashSet<String>();
	public ApplicationAmazonInAppPurchaseClient(Activity activity, Handler handler, String base64PublicKey) {
		super(activity, handler, base64PublicKey);
	}
	
	@Override
	public void onActivityStart() {
		Log.i("AMAZON_INAPP", "On Activity Start");
		if(amazonPurchaseListener != null) {
			Set<String> skus1 = new HashSet<String>();
			Set<String> skus2 = new HashSet<String>();
			// The counter starts at 1 and the test is index < 99, so the first 98 constants in
			// declaration order go to skus1 and every later one goes to skus2.
			int index = 1;
			AmazonSku[] amazonSkus = AmazonSku.values();
			//Product data is requested in two batches
			for (AmazonSku amazonSku : amazonSkus) {
				if(index < 99) {
					skus1.add(amazonSku.getSkuString());	
				}else{
					skus2.add(amazonSku.getSkuString());
				}
				index++;
			}
			PurchasingService.getProductData(skus1);
			PurchasingService.getProductData(skus2);
		}
		super.onActivityStart();
	}
	
	@Override
	protected void grantConsumablePurchase(AmazonPurchaseInfo amazonPurchaseInfo) {
		Log.i("AMAZON_INAPP", "Grant consumable purchase");
		super.grantConsumablePurchase(amazonPurchaseInfo);
		try {
			createPurchase(amazonPurchaseInfo);
			AmazonSku amazonSku = AmazonSku.getAmazonSku(amazonPurchaseInfo.getSku());
			// A SKU that is missing from AmazonSku or flagged unavailable is not granted. Its
			// server record goes from PAID to UNAVAILABLE, the store is told UNAVAILABLE, and the
			// receipt id is left in handlingReceipt.
			if(amazonSku == null  ||  amazonSku.isAvailable() == false) {
				Log.i("AMAZON_INAPP", "The SKU [" + amazonPurchaseInfo.getSku() + "] in the receipt is not valid anymore ");
				updatePurchaseStatus(amazonPurchaseInfo, AmazonPurchaseStatus.PAID, AmazonPurchaseStatus.UNAVAILABLE);
				PurchasingService.notifyFulfillment(amazonPurchaseInfo.getReceiptId(), FulfillmentResult.UNAVAILABLE);
				return;
			}
			// The FULFILLED status request is issued before the billing manager and the store are
			// notified. If a later step throws, the catch below only logs it, so the store is not
			// notified and the receipt id stays in handlingReceipt.
			updatePurchaseStatus(amazonPurchaseInfo, AmazonPurchaseStatus.PAID, AmazonPurchaseStatus.FULFILLED);
			String productId = amazonPurchaseInfo.getSku();
			String paymentIdentifier = amazonPurchaseInfo.getReceiptId();
			String requestId = amazonPurchaseInfo.getRequestId();
			// The payload is read from a preference keyed by the request id and falls back to
			// "default" when none was stored. The key is removed only after the store is notified.
			String developerPayload = User.getUserPreferences().getString("amazon_purchase_dev_payload:" + requestId, "default");
			if(com.draviria.billing.BaseInAppPurchaseClient.appBillingManager != null){
				com.draviria.billing.BaseInAppPurchaseClient.appBillingManager.onPurchaseSuccessful( productId, paymentIdentifier, developerPayload, "amazon", "amazon", "amazon", -1000L, -1000L);
			}
			Log.i("AMAZON_INAPP", "Successfuly update purchase from PAID->FULFILLED for receipt id " + amazonPurchaseInfo.getReceiptId());
			PurchasingService.notifyFulfillment(amazonPurchaseInfo.getReceiptId(), FulfillmentResult.FULFILLED);
			Utilities.getUserPreferences().remove("amazon_purchase_dev_payload:" + requestId);
			removeReceipt(paymentIdentifier);
		} catch (Throwable e) {
			Log.e("AMAZON_INAPP", "Failed to grant consumable purchase, with error " + e.getMessage());
		}
	}

	@Override
	protected void purchaseFailed(RequestId requestId, String reason) {
		super.purchaseFailed(requestId, reason);
		Log.i("AMAZON_INAPP", "Purchase failed request:" + requestId + "reason:" + reason);
		String requestIdStr = requestId.toString();
		User.getUserPreferences().getString("amazon_purchase_dev_payload:" + requestIdStr, "default");
		if(com.draviria.billing.BaseInAppPurchaseClient.appBillingManager!=null){
			com.draviria.billing.BaseInAppPurchaseClient.appBillingManager.onPurchaseFailed( "", requestIdStr, reason );
		}
	}
	
	@Override
	protected void onUnavailableSku(String sku) {
		super.onUnavailableSku(sku);
		// valueOf throws IllegalArgumentException for a SKU with no matching constant. Otherwise
		// the flag makes requestPurchase refuse the SKU and makes a later grant mark it
		// UNAVAILABLE.
		AmazonSku.valueOf(Utilities.toUpperCase(sku)).setAvailable(false);
	}
	
	@Override
	public boolean requestPurchase(String sku, String developerPayload) {
		// Upper-casing maps "swpn309" to SWPN309. An unknown SKU makes valueOf throw instead of
		// returning null, so only known SKUs get this far. A flagged SKU returns false without
		// starting a purchase.
		AmazonSku amazonSku = AmazonSku.valueOf(Utilities.toUpperCase(sku));
		if(amazonSku != null && amazonSku.isAvailable() == false) {
			Log.i("AMAZON_INAPP", "Sku not available:" + sku);
			return false;
		}
		return super.requestPurchase(sku, developerPayload);
	}
	
	@Override
	public synchronized void handleReceipt(Receipt receipt, UserData userData, RequestId requestId) {
		String paymentIdentifier = receipt.getReceiptId();
		if(handlingReceipt.contains(paymentIdentifier)) {
			return;
		}
		addReceipt(paymentIdentifier);
		super.handleReceipt(receipt, userData, requestId);
	}

	@Override
	public void onGameServerResponse(GameResponse amazonResponse) {
		// The server's reply arrives as a JSON string in itemId; an empty string means there is
		// nothing to act on.
		String reward = amazonResponse.itemId;
		if(reward.equals("")){
			return;
		}
		try {
			JSONObject jsonReward = new JSONObject(reward);
			// The flags are sent as strings and parsed as ints. For example, verified "1" with
			// fullfilled "0" schedules a grant, verified "0" stops here, and fullfilled "1" only
			// re-notifies the store. A missing key or an unknown status name is caught below and
			// printed.
			int verified = Integer.parseInt(jsonReward.getString("verified"));
			int fullfilled = Integer.parseInt(jsonReward.getString("fullfilled"));
			final AmazonPurchaseInfo amazonPurchaseInfo = new AmazonPurchaseInfo();
			amazonPurchaseInfo.setReceiptId(jsonReward.getString("receipt_id"));
			amazonPurchaseInfo.setAmazonUserId(jsonReward.getString("amazon_user_id"));
			amazonPurchaseInfo.setMarketPlace(jsonReward.getString("marketplace"));
			amazonPurchaseInfo.setStatus(AmazonPurchaseStatus.valueOf(jsonReward.getString("status")));
			amazonPurchaseInfo.setSku(jsonReward.getString("sku"));
			amazonPurchaseInfo.setRequestId(jsonReward.getString("request_id"));
			
			if(verified == 0) {
				//Could not verify the receipt.
				Log.d("AMAZON_INAPP", "Could not verify the receipt:" + amazonPurchaseInfo.getReceiptId() + " amazon_user_id:" + amazonPurchaseInfo.getAmazonUserId());
				return;
			}
			if(fullfilled == 1) {
				Log.i("AMAZON_INAPP", "Already fullfilled the receipt:" + amazonPurchaseInfo.getReceiptId() + " amazon_user_id:" + amazonPurchaseInfo.getAmazonUserId());
				PurchasingService.notifyFulfillment(amazonPurchaseInfo.getReceiptId(), FulfillmentResult.FULFILLED);
				return;
			}
			// The grant runs later through KiwiGame.setRunnable rather than directly inside this
			// callback.
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					grantConsumablePurchase(amazonPurchaseInfo);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.i("AMAZON_INAPP", "Verify and check receipt request failed");
	}
	
	private void createPurchase(AmazonPurchaseInfo amazonPurchaseInfo) {
		Map<String, String> requestParameters = populateExtraParams(amazonPurchaseInfo);
		ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_CREATE, requestParameters, true, null);
	}
	
	private void updatePurchaseStatus(AmazonPurchaseInfo amazonPurchaseInfo, AmazonPurchaseStatus fromStatus, AmazonPurchaseStatus toStatus) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Updating purchases status from:" + fromStatus.toString() +  " to:" + toStatus.toString());
		Map<String, String> requestParameters = populateExtraParams(amazonPurchaseInfo);
		requestParameters.put("from_status", fromStatus.toString());
		requestParameters.put("to_status", toStatus.toString());
		ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_UPDATE_STATUS, requestParameters, true, null);
	}
	
	@Override
	protected void verifyAndCheckFullfillment(Receipt receipt, UserData userData, RequestId requestId) {
		Log.i("IAP_V3 - BaseInAppPurchaseClient", "Verifying and checking receipt fullfillment");
		Map<String, String> requestParameters = populateExtraParams(receipt, userData);
		requestParameters.put("request_id", requestId.toString());
		ServerApi.takeAmazonPurchaseAction(ServerAction.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT, requestParameters, true, this);
	}
	
	
	/**
	 * Both overloads send status PAID whatever the purchase's own status is. This one takes the
	 * user id and marketplace from the info object; the other takes them from fields inherited
	 * from the superclass.
	 */
	private Map<String, String> populateExtraParams(AmazonPurchaseInfo amazonPurchaseInfo) {
		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("receipt_id", amazonPurchaseInfo.getReceiptId());
		requestParameters.put("amazon_user_id", amazonPurchaseInfo.getAmazonUserId());
		requestParameters.put("status", AmazonPurchaseStatus.PAID.name());
		requestParameters.put("marketplace", amazonPurchaseInfo.getMarketPlace());
		requestParameters.put("sku", amazonPurchaseInfo.getSku());
		return requestParameters;
	}
	
	private Map<String, String> populateExtraParams(Receipt receipt, UserData userData) {
		Map<String, String> requestParameters = new HashMap<String, String>();
		requestParameters.put("receipt_id", receipt.getReceiptId());
		requestParameters.put("amazon_user_id", amazonUserID);
		requestParameters.put("status", AmazonPurchaseStatus.PAID.name());
		requestParameters.put("marketplace", marketPlace);
		requestParameters.put("sku", receipt.getSku());
		return requestParameters;
	}
	
	private void addReceipt(String paymentIdentifier) {
		handlingReceipt.add(paymentIdentifier);
	}
	
	private void removeReceipt(String receiptId) {
		handlingReceipt.remove(receiptId);
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
