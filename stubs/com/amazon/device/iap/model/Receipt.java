// Stand-in for the Amazon Appstore SDK's com.amazon.device.iap.model.Receipt (billing service, not
// rebuilt). The stand-in store issues none; only a caller (a test) can make one.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {
	private final String receiptId;
	private final String sku;
	private final ProductType productType;
	private final boolean canceled;

	public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
		this.receiptId = receiptId;
		this.sku = sku;
		this.productType = productType;
		this.canceled = canceled;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public ProductType getProductType() {
		return productType;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("receiptId", receiptId);
			json.put("sku", sku);
			json.put("itemType", productType.name());
			json.put("isCanceled", canceled);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
