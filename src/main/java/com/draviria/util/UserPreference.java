/*
 * Gives the game one store of player preferences: string, boolean and string-set values by key,
 * with removal and clearing. It also gives read-only details of the device, install and ad
 * tracking, the country code, and a record of purchase transactions.
 */
package com.draviria.util;

import java.util.HashMap;
import java.util.Set;

/**
 * Key/value preferences of the player, and details of the device the game runs on. Android keeps
 * them in SharedPreferences (AndroidUserPreference).
 */
public interface UserPreference {

	public void put(String key, String value);

	public void put(String key, boolean value);

	public void put(String key, Set<String> value);

	/**
	 * The one-argument getters leave the result for a missing key to the implementation; the
	 * overloads that take a default name it explicitly.
	 */
	public String getString(String key, String defaultValue);

	public String getString(String key);

	public boolean getBoolean(String key, boolean defaultValue);

	public boolean getBoolean(String key);

	public Set<String> getStringSet(String key);

	public Set<String> getStringSet(String key, Set<String> defaultValue);

	public void remove(String key);

	public boolean clear();

	public void removeAll();

	public void savePendingUserPreferences();

	public void showAllPreferences();

	public String getPrimaryEmail();

	public String getDeviceId();

	public String getAppVersion();

	public String getConnectionDetails();

	public String getPackageName();

	public int getSdkVersion();

	public String getDeviceManufacturer();

	public String getDeviceModel();

	public String getCarrierName();

	public String getReferrerDetails(String key);

	public String getReleaseVersion();

	public String getUserLocation();

	public String getAndroidId();

	public String getFBAttributionId();

	public String getADID();

	public boolean getIsLimitTrackingEnabled();

	public String getGooglePlayServicesVersion();

	public String getCountryCode();

	/**
	 * Pairs with getCountryCode, which reads back what is stored here.
	 */
	public void setCountryCode(String countryCode);

	public HashMap<String, String> getAllCrossPromoPreferences();

	/**
	 * Records a purchase under fullTransactionId. The remove, exists and two update methods below
	 * find the record by that same id.
	 */
	public void addUnprocessedTransaction(String fullTransactionId, String origTrasactionId, String purchaseToken,
			boolean isConsumed, boolean isProcessed, String state, String transactiontime, String currentCode,
			long locatPrice, long localPrice);

	public void removeProcessedTransaction(String fullTransactionId);

	public boolean isPlanPurchaseTransactionEntryExists(String fullTransactionId);

	/**
	 * Changes only the processed flag of the existing record; the next method does the same for
	 * the consumed flag.
	 */
	public void updateProcessedTransactionIsProcessed(String fullTransactionId, boolean processed);

	public void updateProcessedTransactionIsConsumed(String fullTransactionId, boolean consumed);

	/**
	 * Every how many batch responses an app metrics event is logged.
	 */
	public int appMetricSampleSize();
}
