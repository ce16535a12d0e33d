// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (billing service, not rebuilt).
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
