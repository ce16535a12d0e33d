/*
 * Mutable holder for one purchase record with no checks or copying; the game fills it through
 * setters and reads it through getters.
 */
package com.draviria.billing.amazon;

/**
 * One Amazon purchase as the game server keeps it: receipt, buyer, marketplace, product and the
 * request that made it.
 */
public class AmazonPurchaseInfo {
	private String receiptId;
	private String amazonUserId;
	private String marketPlace;
	/**
	 * Set through setStatus, but this class has no getter for it, so unlike every other field it
	 * cannot be read back here.
	 */
	private AmazonPurchaseStatus status;
	private String sku;
	private String requestId;

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}

	public void setAmazonUserId(String amazonUserId) {
		this.amazonUserId = amazonUserId;
	}

	public String getMarketPlace() {
		return marketPlace;
	}

	public void setMarketPlace(String marketPlace) {
		this.marketPlace = marketPlace;
	}

	public void setStatus(AmazonPurchaseStatus status) {
		this.status = status;
	}

	/**
	 * Product identifier of the purchased item, stored as given.
	 */
	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
