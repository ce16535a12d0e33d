// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetailsResponseListener (billing service, not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
