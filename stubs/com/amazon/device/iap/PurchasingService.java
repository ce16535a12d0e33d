// Stand-in for the Amazon Appstore SDK's com.amazon.device.iap.PurchasingService (billing service,
// not rebuilt). No Amazon Appstore is behind it: it runs in sandbox mode, has no signed-in Amazon
// user, and answers every request NOT_SUPPORTED, so nothing is ever paid. Answers go to the
// registered listener at once, on the caller's thread.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Set;

public final class PurchasingService {
	public static final boolean IS_SANDBOX_MODE = true;

	private static PurchasingListener listener;
	private static final UserData NO_USER = new UserData(null, null);

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId purchase(String sku) {
		RequestId requestId = new RequestId();
		if (listener != null) {
			listener.onPurchaseResponse(new PurchaseResponse(requestId, NO_USER, null,
					PurchaseResponse.RequestStatus.NOT_SUPPORTED));
		}
		return requestId;
	}

	public static RequestId getUserData() {
		RequestId requestId = new RequestId();
		if (listener != null) {
			listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.NOT_SUPPORTED, NO_USER));
		}
		return requestId;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		RequestId requestId = new RequestId();
		if (listener != null) {
			listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, NO_USER, new ArrayList<Receipt>(),
					false, PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED));
		}
		return requestId;
	}

	public static RequestId getProductData(Set<String> skus) {
		RequestId requestId = new RequestId();
		if (listener != null) {
			listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED, skus));
		}
		return requestId;
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
	}
}
