/*
 * Keeps the player's preferences as string properties, loaded once from a file and rewritten in
 * full after each change, and answers device and build queries with values from this machine, the
 * build config or fixed strings. The constructor loads the file and then stores a random device id
 * through put when none is present, so a saved id is reused on later starts by getDeviceId and
 * getAndroidId. Reads and writes lock on the instance, so save always runs under the lock held by
 * put, remove or clear.
 */
package com.draviria.desktop;

import com.draviria.shipwrecked.BuildConfig;
import com.draviria.util.UserPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * The player's preferences on the desktop: a properties file, written on every change. Device
 * details are those of this machine.
 */
public class DesktopUserPreference implements UserPreference {

	private final File file;
	private final Properties props = new Properties();
	/**
	 * Not kept in the file: each run starts from the default locale's country until setCountryCode
	 * replaces it.
	 */
	private String countryCode = Locale.getDefault().getCountry();
	/**
	 * Set only when an existing file fails to load; save then returns at once, so that file is
	 * left untouched for the whole run.
	 */
	private boolean unreadable;

	public DesktopUserPreference(File file) {
		this.file = file;
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
				// The file could not be read: leave it as it is; this run's changes are not saved.
				unreadable = true;
			}
		}
		// A desktop has no device id: one is made on the first start and kept.
		if (getString("desktop_device_id") == null)
			put("desktop_device_id", UUID.randomUUID().toString());
	}

	private synchronized void save() {
		if (unreadable)
			return;
		// Creates the folder on the first save; store then writes every property, not just the
		// changed one.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void put(String key, String value) {
		// A null value deletes the key, so later reads fall back to their default, e.g. put("x",
		// null) then getBoolean("x", true) gives true.
		if (value == null)
			props.remove(key);
		else
			props.setProperty(key, value);
		save();
	}

	@Override
	public void put(String key, boolean value) {
		put(key, Boolean.toString(value));
	}

	@Override
	public void put(String key, Set<String> value) {
	}

	@Override
	public synchronized String getString(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}

	@Override
	public String getString(String key) {
		return getString(key, null);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		// parseBoolean is true only for "true" in any case, so a stored "yes" or "1" reads as
		// false; only an absent key gives defaultValue.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	@Override
	public Set<String> getStringSet(String key) {
		return null;
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValue) {
		return defaultValue;
	}

	@Override
	public synchronized void remove(String key) {
		// Saves only when the key was present, so removing an unknown key leaves the file as it
		// is.
		if (props.remove(key) != null)
			save();
	}

	@Override
	public synchronized boolean clear() {
		props.clear();
		save();
		return true;
	}

	@Override
	public void removeAll() {
	}

	@Override
	public void savePendingUserPreferences() {
	}

	@Override
	public synchronized void showAllPreferences() {
		System.out.println("PREFERENCES " + props);
	}

	@Override
	public String getPrimaryEmail() {
		return "unknown";
	}

	@Override
	public String getDeviceId() {
		return getString("desktop_device_id");
	}

	@Override
	public String getAppVersion() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public String getConnectionDetails() {
		return "desktop";
	}

	@Override
	public String getPackageName() {
		return BuildConfig.APPLICATION_ID;
	}

	@Override
	public int getSdkVersion() {
		return 0;
	}

	@Override
	public String getDeviceManufacturer() {
		// Spaces become underscores, e.g. an os.name of "Mac OS X" gives "Mac_OS_X".
		return System.getProperty("os.name").replace(" ", "_");
	}

	@Override
	public String getDeviceModel() {
		return "desktop";
	}

	@Override
	public String getCarrierName() {
		return "none";
	}

	@Override
	public String getReferrerDetails(String key) {
		// An absent key counts as "organic"; spaces in a stored value become underscores.
		return getString(key, "organic").replace(" ", "_");
	}

	@Override
	public String getReleaseVersion() {
		return System.getProperty("os.version");
	}

	@Override
	public String getUserLocation() {
		// An absent key gives "", which passes through replace unchanged.
		return getString("kiwi_country_name_007", "").replace(" ", "_");
	}

	@Override
	public String getAndroidId() {
		return getDeviceId();
	}

	@Override
	public String getFBAttributionId() {
		return null;
	}

	@Override
	public String getADID() {
		return "";
	}

	@Override
	public boolean getIsLimitTrackingEnabled() {
		return true;
	}

	@Override
	public String getGooglePlayServicesVersion() {
		return "0";
	}

	@Override
	public String getCountryCode() {
		return countryCode;
	}

	@Override
	public void setCountryCode(String countryCode) {
		// Null, "", "ZZ" and "NULL" are ignored and the earlier code stays.
		if (countryCode != null && !countryCode.equals("") && !countryCode.equals("ZZ") && !countryCode.equals("NULL"))
			this.countryCode = countryCode;
	}

	@Override
	public HashMap<String, String> getAllCrossPromoPreferences() {
		return null;
	}

	@Override
	public void addUnprocessedTransaction(String fullTransactionId, String origTrasactionId, String purchaseToken,
			boolean isConsumed, boolean isProcessed, String state, String transactiontime, String currentCode,
			long locatPrice, long localPrice) {
	}

	@Override
	public void removeProcessedTransaction(String fullTransactionId) {
	}

	@Override
	public boolean isPlanPurchaseTransactionEntryExists(String fullTransactionId) {
		return false;
	}

	@Override
	public void updateProcessedTransactionIsProcessed(String fullTransactionId, boolean processed) {
	}

	@Override
	public void updateProcessedTransactionIsConsumed(String fullTransactionId, boolean consumed) {
	}

	@Override
	public int appMetricSampleSize() {
		return 10;
	}
}
