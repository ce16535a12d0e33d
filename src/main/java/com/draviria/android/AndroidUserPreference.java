/*
 * UserPreference backed by the SharedPreferences file named by SHARED_PREFS_NAME, plus device
 * details captured once at construction through Utilities. Unless the package name contains
 * "amazon", construction also starts a background advertising-id lookup. Its results go into
 * static fields shared by every instance. getInstance caches one instance. The write methods skip
 * values that are unchanged and then use apply or commit according to useApply. Several interface
 * methods are empty or return fixed values.
 */
package com.draviria.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.draviria.Log.Log;
import com.draviria.social.FacebookUtility;
import com.draviria.util.Config;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AndroidUserPreference implements UserPreference
{
	private static AndroidUserPreference userPreference;
	private static final  Random rand = new Random();
	/**
	 * Public and non-final. Every read and write opens whichever file name it holds at call time.
	 */
	public static String SHARED_PREFS_NAME = "generalPreferences" ;

	private String email;
	private String androidId;
	private String carrierName;
	private String deviceId;
	private String releaseVersion;
	private static String adid;
	private static boolean isLimitTrackEnabled ;
	private static String googlePlaysServicesVersion;
	/**
	 * Volatile because getADID spins on it while the lookup thread sets it.
	 */
	private static volatile boolean isAdIdInitialised;
	private static boolean isAdIdInitialisationStarted;

	public static String APP_CRASHED = "appcrashed";
	private String connectionDetails;
	private String deviceModel;
	private String deviceManufacturer;
	private int sdkVersion;
	private String appVersion;
	private String packageName;
	private Context context;
	private String countryCode;

	/**
	 * When true, writes go through the asynchronous apply. When false, commit writes before
	 * returning. clear always commits.
	 */
	public static boolean useApply = true;

	public AndroidUserPreference(Context context){
		this.context = context;
		// Must run first: it sets the package name that the "amazon" check below reads.
		initializeUserPreferences(context);
		/*
		 * amazon builds skip the advertising id lookup
		 */
		if(!getPackageName().contains("amazon"))
			initialiseAdidData(context);

	}

	/**
	 * With recreate set, a new instance replaces the cached one. A null context returns the cached
	 * instance, possibly null, without building one.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean recreate, Context context) {
		if (userPreference == null || recreate) {
			if (context == null) {
				return userPreference;
			}

			userPreference = new AndroidUserPreference(context);
		}
		return userPreference;
	}

	@Override
	public void put(String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String oldVal = prefs.getString(key, null);
		// Only a stored non-null value equal to the new one is skipped. A missing key always leads
		// to a write.
		if (oldVal != null && oldVal.equals(value)) {
			return;//do not need to update
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		if (useApply)
			editor.apply();
		else
			editor.commit();

		if (Config.DEBUG)
			System.out.println("PREFERENCES Added String Pref Value for "+key+" : "+ (value == null ? "NULL" : value) );
	}

	@Override
	public void put(String key, boolean value) {
		final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME,Context.MODE_PRIVATE);
		// The contains check matters because getBoolean defaults to false. Without it, a first
		// write of false to a missing key would be skipped.
		if(prefs.contains(key))
		{
			Boolean oldVal = prefs.getBoolean(key, false);
			if(oldVal == value ){
				return;
			}

		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		if (useApply)
			editor.apply();
		else
			editor.commit();

		if (Config.DEBUG)
			System.out.println("PREFERENCES Added Boolean Pref Value for "+key+" : "+value);
	}

	@Override
	public String getString(String key, String defaultvalue) {

		try{
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

			String value = prefs.getString(key, defaultvalue);

			if (Config.DEBUG)
				System.out.println("PREFERENCES Pref Value for "+key+" : "+ (value == null ? "NULL" : value) );

			return value;
		}catch(Exception e){
			e.printStackTrace();
		}

		return defaultvalue;
	}

	@Override
	public String getString(String key)
	{
		return getString(key, null);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue)
	{
		try
		{
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			return prefs.getBoolean(key, defaultValue);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return defaultValue;
	}

	@Override
	public boolean getBoolean(String key)
	{
		return getBoolean(key, false);
	}

	public static boolean isValidEmail(String email)
	{
		// "unknown" is the fallback that getPrimaryEmail reads back, so it counts as no email.
		if(email == null || email.equals("unknown") || email.isEmpty())
			return false;
		else
			return true;
	}

	@Override
	public String getPrimaryEmail()
	{
		// While the field is not a valid email, it is re-read from "googlemail" on each call. For
		// "amazon" packages the field is returned as it is.
		if(!getPackageName().contains("amazon") && !isValidEmail(email))
		{
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			email = prefs.getString("googlemail", "unknown");
		}

		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public String getConnectionDetails() {
		// Spaces become underscores, so "a b" is returned as "a_b". The same applies to the
		// manufacturer, model and carrier getters.
		return connectionDetails.replace(" ", "_");
	}

	public void setConnectionDetails(String connectionDetails) {
		this.connectionDetails = connectionDetails;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String pkgName) {
		this.packageName = pkgName;
	}

	@Override
	public int getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(int sdk_version) {
		this.sdkVersion = sdk_version;
	}

	@Override
	public String getDeviceManufacturer() {
		return deviceManufacturer.replace(" ", "_");
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	@Override
	public String getDeviceModel() {
		return deviceModel.replace(" ", "_");
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	@Override
	public String getCarrierName() {
		return carrierName.replace(" ", "_");
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	@Override
	public String getReferrerDetails(String key)
	{
		// Falls back to "organic" when nothing is stored under the key.
		return getString(key,"organic").replace(" ","_");
	}

	public String setReleaseVersion(String releaseVersion)
	{
		this.releaseVersion= releaseVersion;
		// Returns the platform release string, not the value just stored.
		return Build.VERSION.RELEASE;

	}

	@Override
	public String getReleaseVersion()
	{
		return releaseVersion;
	}

	private void setCountry(String country)
	{
		put("kiwi_country_name_007", country);
	}

	@Override
	public String getUserLocation()
	{
		// Reads the key that setCountry writes, with an empty-string default.
		return getString("kiwi_country_name_007", "").replace(" ", "_");
	}

	@Override
	public String getAndroidId()
	{
		return androidId;
	}

	private void setAndroidId(String androidId)
	{
		this.androidId = androidId;
	}

	public void initializeUserPreferences(Context context)
	{
		// Must come first, since the email branch below depends on the package name.
		setPackageName(context.getApplicationContext().getPackageName());
		if(getPackageName().contains("amazon"))
			setEmail(Utilities.getMailId(context));
		else
			setEmail(getPrimaryEmail());
		setDeviceId(Utilities.getDeviceId(context));
		setAppVersion(Utilities.getAppVersion(context));
		setConnectionDetails(Utilities.getConnectionDetails(context));
		setSdkVersion(Utilities.getSdkVersion());
		setReleaseVersion(Utilities.getReleaseVersion());
		setDeviceManufacturer(Utilities.getDeviceManufacturerDetails());
		setDeviceModel(Utilities.getDeviceModel());
		setCarrierName(Utilities.getCarrierDetails(context));
		setAndroidId(Utilities.getAndroidID(context));
	}

	@Override
	public void remove(String key) {

		try {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			// Skips the editor entirely when there is nothing to remove.
			if(prefs.contains(key)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(key);

				if (useApply)
					editor.apply();
				else
					editor.commit();

				if (Config.DEBUG)
					System.out.println("PREFERENCES Removed Pref Value for "+key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getFBAttributionId(){
		try {
			return FacebookUtility.getAttributionId(context.getContentResolver());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean clear() {
		try {
			SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public String getADID()
	{
		// Starts a lookup if one is needed, then busy-waits on the calling thread until the lookup
		// thread sets the volatile flag.
		initialiseAdidData(context);
		while(!isAdIdInitialised);
		return adid;
	}

	@Override
	public boolean getIsLimitTrackingEnabled()
	{
		return isLimitTrackEnabled ;
	}

	@Override
	public String getGooglePlayServicesVersion()
	{
		return googlePlaysServicesVersion;
	}

	/*
	 * setters for adid related data
	 */
	private static void setADID(String adid)
	{
		AndroidUserPreference.adid = adid;
	}

	private static void setIsLimitTrackingEnabled(boolean trackingEnabled)
	{
		isLimitTrackEnabled = trackingEnabled;
	}

	private static void setGooglePlayServicesVersion(String version)
	{
		googlePlaysServicesVersion = version;
	}

	private static synchronized void initialiseAdidData(final Context context)
	{
		// The started flag plus the synchronized lock allow at most one lookup thread at a time.
		if(isAdIdInitialisationStarted)
			return;
		// A new lookup runs only while adid is null or carries the "NOTFOUND_" prefix.
		if(adid == null || adid.startsWith("NOTFOUND_"))
		{
			isAdIdInitialisationStarted = true;
			isAdIdInitialised = false;

			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					setADID(Utilities.getGoogleAdId(context));
					setIsLimitTrackingEnabled(Utilities.getIsLimitedTrackingEnabled(context));
					setGooglePlayServicesVersion(Utilities.getGooglePlayServicesVersion());
					// The volatile flag is set after all three values are written, so a reader
					// that sees it true also sees them.
					isAdIdInitialised = true;
					// Clearing the flag lets a later call start another lookup if adid is still
					// null or prefixed.
					isAdIdInitialisationStarted = false;					
				}
			}).start();

		}
	}

	@Override
	public String getCountryCode()
	{
		return countryCode;
	}

	@Override
	public void setCountryCode(String countryCode)
	{
		// null, "", "ZZ" and "NULL" all fall back to the country code from Utilities.
		if(countryCode == null || countryCode.equals("") || countryCode.equals("ZZ") || countryCode.equals("NULL"))
		{
			this.countryCode = Utilities.getCountryCode(context);
		}
		else
		{
			if(isValid(new Locale("",countryCode))==true)
				this.countryCode = countryCode;
			else
				this.countryCode = Utilities.getCountryCode(context);
		}
	}

	@Override
	public HashMap<String, String> getAllCrossPromoPreferences() { 
		return null;
	}
	
	private static boolean isValid(Locale locale)
	{
		try
		{
			if(locale!=null)
			{
				// getISO3Country throws MissingResourceException for codes it cannot map. The
				// catch below turns that into false, which makes setCountryCode fall back.
				if(locale.getISO3Language()!=null && locale.getISO3Country()!=null )
					return true;
				else
					return false;
			}
			else
				return false;

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}


	}


	@Override
	public void showAllPreferences() {
		final SharedPreferences prefs = context.getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME, Context.MODE_PRIVATE); 
		Map<String, ?> allEntries = prefs.getAll();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			Log.d("SHOW_ANDROID_PREF", entry.getKey() + "|->| " + entry.getValue().toString());
		}
	}

	@Override
	public void savePendingUserPreferences() {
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
	public void put(String key, Set<String> value) {
	}

	@Override
	public void addUnprocessedTransaction(String fullTransactionId,
			String origTrasactionId, String purchaseToken,
			boolean isConsumed, boolean isProcessed, String state,
			String transactiontime, String  currentCode,
			long locatPrice, long localPrice) {
	}

	@Override
	public void removeProcessedTransaction(String fullTransactionId) {
	}

	@Override
	public boolean isPlanPurchaseTransactionEntryExists(
			String fullTransactionId) {
		return false;
	}

	@Override
	public void updateProcessedTransactionIsProcessed(String fullTransactionId,
			boolean processed) {
	}

	@Override
	public void updateProcessedTransactionIsConsumed(String fullTransactionId,
			boolean consumed) {
	}

	@Override
	public void removeAll() {
	}

	@Override
	public int appMetricSampleSize() {
		// A fixed 10, regardless of any stored preference.
		return 10;
	}
}
