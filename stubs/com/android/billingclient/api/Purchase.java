// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase (billing service, not
// rebuilt). Only a caller's own purchase (a test's) ever exists: the stand-in store sells nothing.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * The library builds a Purchase from the store's JSON and signature, while this stub takes each
 * field directly and holds exactly one SKU.
 */
public class Purchase {
	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	private final int purchaseState;
	private final ArrayList<String> skus = new ArrayList<String>();
	private final String orderId;
	private final String developerPayload;
	private final String packageName;
	private final String purchaseToken;
	private final long purchaseTime;

	public Purchase(int purchaseState, String sku, String orderId, String developerPayload, String packageName,
			String purchaseToken, long purchaseTime) {
		this.purchaseState = purchaseState;
		this.skus.add(sku);
		this.orderId = orderId;
		this.developerPayload = developerPayload;
		this.packageName = packageName;
		this.purchaseToken = purchaseToken;
		this.purchaseTime = purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public ArrayList<String> getSkus() {
		return skus;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}
}
