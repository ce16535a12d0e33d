/*
 * Lists the states a purchase can be in: paid, fulfilled, unavailable or unknown.
 */
package com.draviria.billing.amazon;

public enum AmazonPurchaseStatus {
	PAID, FULFILLED, UNAVAILABLE, UNKNOWN
}
