// Stand-in for Google Play Billing's com.android.billingclient.api.BillingFlowParams (billing service, not rebuilt).
package com.android.billingclient.api;

public class BillingFlowParams {

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder setSkuDetails(SkuDetails skuDetails) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}
}
