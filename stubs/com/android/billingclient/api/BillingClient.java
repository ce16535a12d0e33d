// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (billing service,
// not rebuilt). There is no Play store behind it: setup reports billing unavailable, no product
// can be found, and a billing flow ends unpaid. Every answer is delivered at once, on the
// caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public abstract class BillingClient {
	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	/**
	 * The context is ignored here, whereas the library uses it to reach the Play service.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public abstract void startConnection(BillingClientStateListener listener);

	public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

	public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Does nothing here, whereas the library's build() rejects a client made without it.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * Accepts a null listener, which the library's build() rejects; launchBillingFlow then
		 * just skips the callback.
		 */
		public BillingClient build() {
			return new NoStoreBillingClient(listener);
		}
	}

	private static final class NoStoreBillingClient extends BillingClient {
		private final PurchasesUpdatedListener purchasesListener;

		NoStoreBillingClient(PurchasesUpdatedListener purchasesListener) {
			this.purchasesListener = purchasesListener;
		}

		@Override
		public void startConnection(BillingClientStateListener listener) {
			listener.onBillingSetupFinished(unavailable());
		}

		@Override
		public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
			listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
					"No product is sold here: " + params.skus), new ArrayList<SkuDetails>());
		}

		@Override
		public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
			BillingResult result = unavailable();
			if (purchasesListener != null) {
				purchasesListener.onPurchasesUpdated(result, null);
			}
			return result;
		}

		private static BillingResult unavailable() {
			return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play billing is not available");
		}
	}
}
