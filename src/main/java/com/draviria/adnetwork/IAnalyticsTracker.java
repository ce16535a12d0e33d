package com.draviria.adnetwork;

/**
 * Sends the game's analytics events (page views, level-ups, purchases) to the tracking networks
 * of the platform.
 */
public interface IAnalyticsTracker {
	public void initializeAdNetworks();

	public void trackPageView(String page);

	public void trackPayerFlag();

	public void trackLevelUpgrade(int level);

	public void trackInappPurchase(String productId, String orderId, double value);

	public void trackInappPurchase(String productId, String orderId, String videoId, double value);

	public void trackTapjoyTransaction(String orderId, double value);

	public void onResumeEvents();

	public void onPauseEvents();

	public void onDestroyEvents();
}
