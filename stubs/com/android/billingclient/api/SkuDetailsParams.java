// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsParams (billing service, not rebuilt).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
	final List<String> skus;

	private SkuDetailsParams(List<String> skus) {
		this.skus = skus;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<String> skus = new ArrayList<String>();

		public Builder setSkusList(List<String> skus) {
			this.skus = new ArrayList<String>(skus);
			return this;
		}

		/**
		 * Ignored here, whereas the library's params keep the SKU type.
		 */
		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams(skus);
		}
	}
}
