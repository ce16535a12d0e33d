/*
 * Setup entry point and static holder for a game's runtime settings. The host calls setAndroidMode
 * or setDesktopMode and then the init methods, which write their arguments into static fields of
 * Config and Constants. The initializeKiwiLibrary overloads chain down to the ten-argument
 * version. That version refreshes user and device fields on every call, but runs root checking,
 * log level, EventManager init and preference storage only once, guarded by Config.INIT_COMPLETE.
 * Device, network and referrer getters read Android services and shared preferences, and pass most
 * strings through encodeForURL or oldEncodeForURL so they fit into request URLs.
 */
package com.draviria.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Net.HttpRequest;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.android.AndroidUserPreference;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.Utility;
import com.draviria.backend.Utility.StringPair;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.services.IDownloadListener;
import com.draviria.social.data.IUserInfo;
import com.draviria.util.Config.RunningMode;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
   
	/**
	 * Log tag used by setGameStartTime and setNotificationDissmedClass.
	 */
	private static String TAG =  Utilities.class.getCanonicalName();
	public static Type userDataWrapperType;
	
	/**
	 * Shared preference store, filled by setUserPreferences or at the end of the first completed
	 * initialization. getAppMetricSampleSize falls back to a default when it is null, but
	 * getUserPrivateKey and saveUserPrivateKey dereference it directly.
	 */
	private static UserPreference userPreferences;
	public static UserPreference getUserPreferences() {
		return userPreferences;
	}

	public static void setUserPreferences(UserPreference userPreferences) {
		Utilities.userPreferences = userPreferences;
	}

	/**
	 * Only the mode changes here; call it before initializeKiwiLibrary, whose device-id and
	 * device-details branch depends on Config.MODE.
	 */
	public static void setDesktopMode() {
		Config.MODE = RunningMode.DESKTOP;
	}
	
	public static void setAndroidMode() {
		Config.MODE = RunningMode.ANDROID;
	}

	/**
	 * Stores the monitor in Utility's static field and the retry settings in Config;
	 * setMaxSyncRetries and setRetryInterval later overwrite the same two retry fields.
	 */
	public static void initNetworkConfig(NetworkMonitor mon, int retryInterval, int cnt, boolean batchEnabled, String batchUrl) {
		Utility.networkMonitor = mon;
		Config.RETRY_INTERVAL = retryInterval;
		Config.MAX_SYNC_RETRIES = cnt;
		Config.BATCHING_ENABLED = batchEnabled;
		Config.BATCH_REQUEST_URL = batchUrl;
	}
	
	/**
	 * The interval comes first in the parameter list but is assigned second. This overload leaves
	 * any earlier Config.downloadListener in place.
	 */
	public static void initDownloadManagerConfig(int downloadRetryInterval, int downloadRetryCount){
		Config.MAX_DOWNLOAD_RETRIES = downloadRetryCount;
		Config.DOWNLOAD_RETRY_INTERVAL = downloadRetryInterval;
	}
	
	public static void initDownloadManagerConfig(int downloadRetryInterval, int downloadRetryCount, IDownloadListener downloadListener){
		Config.MAX_DOWNLOAD_RETRIES = downloadRetryCount;
		Config.DOWNLOAD_RETRY_INTERVAL = downloadRetryInterval;
		Config.downloadListener = downloadListener;
	}

	/**
	 * Resolves both class names by reflection and records the names in preferences, then copies
	 * referrer data and resets EventManager whatever the reflection outcome. The context and
	 * userPreference must be non-null, because setReferrerDetails dereferences both.
	 */
	public static void setAndroidMode(Context context,
			String packageClassName, String alarmReceiverSubClassName, UserPreference userPreference, boolean is_upgrade) {
		Config.MODE = RunningMode.ANDROID;
		Constants.GAME_ACTIVITY_CLASS_NAME = packageClassName ;
		
		// The put calls follow both forName calls, so a missing class means neither name is saved.
		// A missing receiver class alone leaves GAME_ACTIVITY_CLASS set but
		// GAME_ALARM_RECEIVER_CLASS unchanged.
		try {
			Constants.GAME_ACTIVITY_CLASS   = Class.forName(packageClassName);
			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(alarmReceiverSubClassName);
			userPreference.put("game_activity_class_name", packageClassName);
			userPreference.put("game_receiver_class_name", alarmReceiverSubClassName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setReferrerDetails(context, userPreference, is_upgrade);
		EventManager.reset();
	}
	
	public static void setUserDataWrapperType(Type userDataWrapperType) {
		Utilities.userDataWrapperType=userDataWrapperType;
	}

	public static GameNotificationManager notificationManager;
	/**
	 * Runs the basic Android setup first; its reflection errors are caught there, so the download
	 * size and notification manager are still stored.
	 */
	public static void setAndroidMode(Context context,
			String packageClassName, String alarmReceiverSubClassName,
			UserPreference userPreference, boolean is_upgrade, int min_size_for_downloads, GameNotificationManager gameNotificationManager) {
		setAndroidMode(context,packageClassName, alarmReceiverSubClassName,userPreference, is_upgrade);
		Config.MIN_SIZE_FOR_DOWNLOADS = min_size_for_downloads;
		notificationManager = gameNotificationManager;
	}
	
	/**
	 * Stores both paths and the asset map reference. setupStoragePath sets the same two paths but
	 * leaves ASSET_DIRECTORIES untouched.
	 */
	public static void setDownloadParams(Context context,
			String externalStorageAppData, String externalStoragePath, Map<String, String> assetDirectories) {
		Config.EXTERNAL_STORAGE_APP_DATA = externalStorageAppData;
		Config.EXTERNAL_STORAGE_PATH = externalStoragePath;
		Config.ASSET_DIRECTORIES = assetDirectories;
	}
	
	public static void setupStoragePath(String externalStorageAppData, String externalStoragePath) {
		Config.EXTERNAL_STORAGE_APP_DATA = externalStorageAppData;
		Config.EXTERNAL_STORAGE_PATH = externalStoragePath;
		return;
	}
	
	/**
	 * The CDN event count and listener are written before delegating, so they take effect even
	 * when initialization already completed.
	 */
	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName, boolean enableLogging, LOG_LEVEL logLevel, String isPayer, boolean initializeEventManager, UserPreference userPreference, IDownloadListener downloadListener,int requestCountToSendCDNBiEvent, Object context)
	{
		Config.requestCountToSendCDNBiEvent = requestCountToSendCDNBiEvent;
		Config.downloadListener = downloadListener;
		initializeKiwiLibrary(eventsServerUrl,userId,appVersion,packageName,enableLogging,logLevel,isPayer,initializeEventManager,userPreference,context);
	}
	
	/**
	 * Passes a null context, which makes recordIfUserIsRoot skip the installed-package scan.
	 */
	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName, boolean enableLogging, LOG_LEVEL logLevel, String isPayer, boolean initializeEventManager, UserPreference userPreference)
	{
		initializeKiwiLibrary(eventsServerUrl,userId,appVersion,packageName,enableLogging,logLevel,isPayer,initializeEventManager,userPreference,null);
	}
	
	/**
	 * Sets HD_FLAG, then continues through the twelve-argument overload.
	 */
	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName, boolean enableLogging, LOG_LEVEL logLevel, String isPayer, boolean initializeEventManager, UserPreference userPreference, IDownloadListener downloadListener,int requestCountToSendCDNBiEvent, Object context, String hd_flag)
	{
		Config.HD_FLAG = hd_flag;
		initializeKiwiLibrary(eventsServerUrl,userId,appVersion,packageName,enableLogging,logLevel,isPayer,initializeEventManager,userPreference,downloadListener,requestCountToSendCDNBiEvent,context);
	}
	
	
	/**
	 * The field assignments above the INIT_COMPLETE check run on every call, so a later call can
	 * change the user id or URL. Everything after the check runs once.
	 */
	public static void initializeKiwiLibrary(String eventsServerUrl, String userId, String appVersion, String packageName, boolean enableLogging, LOG_LEVEL logLevel, String isPayer, boolean initializeEventManager, UserPreference userPreferences, Object context) {
		Config.EVENTS_SERVER_URL = eventsServerUrl;
		Config.USER_ID = userId;
		Config.APP_VERSION = appVersion;
		Config.PACKAGE_NAME = packageName;
		Config.IS_PAYER = isPayer;
		
		if (Config.MODE == RunningMode.ANDROID){
			// The manufacturer is percent-encoded while the model has non-word characters
			// replaced. For example, "LGE", "Nexus 5" and SDK 23 give "LGE_Nexus_5_23".
			Config.DEVICE_DETAILS = getDeviceManufacturerDetails() + "_" +  getDeviceModel() + "_" + getSdkVersion();
			try {
				// With null preferences on Android, the shard and device-id fields keep their
				// earlier values.
				if ( userPreferences != null ) {
					Config.USER_SHARD = userPreferences.getString("kiwi_user_shard_007");
					Config.USER_SOCIAL_SHARD = userPreferences.getString("kiwi_social_user_shard_007");
					Config.DEVICE_ID = userPreferences.getDeviceId();
					userPreferences.put("user_id", Config.USER_ID);
					userPreferences.put("events_server_url", Config.EVENTS_SERVER_URL);
				}
				// Only the LOG_DIR folder under external storage is created. The package-named
				// path below it, such as ".../LOG_DIR/com.example.game", is passed to
				// Log.enableFileLogging. Any exception in this try, including from the preference
				// reads, skips the remaining steps and logs the same message.
				if(enableLogging) {
					String externalStoragePath = Environment.getExternalStorageDirectory().toString();
					String logFilePathDir = externalStoragePath + "/LOG_DIR";
					File logDir = new File(logFilePathDir);
					if(!logDir.exists()) {
						logDir.mkdirs();
					}
					logFilePathDir = logFilePathDir + "/" + Config.PACKAGE_NAME;
					Log.enableFileLogging(logFilePathDir);
					Config.LOG_FILE_PATH = logFilePathDir;
				} 
			} catch (Exception e) {
				Log.e("EVENT-MANAGER", "Unable to open file for writing logs" );
				e.printStackTrace();
			}
		}
		else {
			// The desktop branch dereferences userPreferences unguarded, so desktop callers must
			// pass a non-null store.
			Config.DEVICE_ID = userPreferences.getDeviceId();
			Config.DEVICE_DETAILS = "desktop";
		}
		//Prevents multiple initialization
		if(Config.INIT_COMPLETE) {
			return;
		}
		
		/**
		 * Records root and freedom user
		 */
		recordIfUserIsRoot(userPreferences,context);
		Log.setLogLevel(logLevel);
			
		if (initializeEventManager) {
			EventManager.init();
		}
		
		// The static store is replaced only on the first completed run; a null passed here leaves
		// getAppMetricSampleSize on its default.
		Utilities.userPreferences = userPreferences;
		
		// The flag is set last, so an exception earlier in this path leaves it false and a later
		// call runs the one-time steps again.
		Config.INIT_COMPLETE = true;
	}

	/**
	 * With a null preference the userId argument is ignored too. Missing shard keys become null
	 * through the explicit defaults.
	 */
	public static void initializeBatchParams(UserPreference userPreference, String userId) {
		if( userPreference != null ) {
			Config.USER_ID = userId;
			Config.USER_SHARD = userPreference.getString("kiwi_user_shard_007", null);
			Config.USER_SOCIAL_SHARD = userPreference.getString("kiwi_social_user_shard_007", null);
			Config.DEVICE_ID = userPreference.getDeviceId();
		}
	}
	
	/**
	 * Has an effect only when V2 security is on. It then copies the device id into the key and
	 * persists it under "url_device_id".
	 */
	public static void resetSecurityKey(UserPreference userPreference){
		if(Config.NEW_SECURITY_V2) {
			Config.URL_SECURITY_KEY = userPreference.getDeviceId();
			userPreference.put("url_device_id", Config.URL_SECURITY_KEY);
		}
	}
	
	/**
	 * With V2 off the key is cleared to null rather than left at its old value.
	 */
	public static void initializeSecurityKey(String deviceId, boolean new_security_v2){
		Config.NEW_SECURITY_V2 = new_security_v2;
		if(Config.NEW_SECURITY_V2) {
			Config.URL_SECURITY_KEY = deviceId;
		} else {
			Config.URL_SECURITY_KEY = null;
		}
	}
	
	
	/**
	 * Runs only with preferences and outside desktop mode. The stored flag is reloaded each call
	 * and an event is logged whenever it is non-zero, even between scans. A rescan only overwrites
	 * the flag when it finds something, so once set it stays set.
	 */
	public static void recordIfUserIsRoot(UserPreference userPreferences, Object context){
		if(userPreferences!=null && Config.MODE!=RunningMode.DESKTOP){
			
			// Missing keys parse as 0, so the first call sees the whole current epoch time as
			// elapsed. The values written below are always decimal strings, which keeps these
			// parses valid.
			long lastRootUserCheckTime = Long.parseLong(userPreferences.getString(Config.ROOT_USER_LAST_CHECK_TIME,"0"));
			int preValue = Integer.parseInt(userPreferences.getString(Config.POTENTIAL_HACKER,"0"));;
			long diff = System.currentTimeMillis() - lastRootUserCheckTime;
			
			//Marks a user as root if detected once.
			if(diff>Config.ROOT_USER_CHECK_INTERVAL) {
				// The package check runs after the root check, so a match on Config.FREEDOM_APP
				// replaces a ROOT_USER result.
				Root root = new Root();
				if (root.isDeviceRooted() == true) 
					preValue = PotentialHacker.ROOT_USER.ordinal();
				//Also check if user is a freedom user
				if(context!= null) {
					PackageManager packageManager = ((Context)context).getPackageManager();
					// Compares every installed package name case-insensitively and stops at the
					// first match.
					List<PackageInfo> packages = packageManager.getInstalledPackages(0);
					for (PackageInfo packageInfo : packages) {
			            if(packageInfo.packageName.equalsIgnoreCase(Config.FREEDOM_APP)){
			            	preValue = PotentialHacker.FREEDOM_USER.ordinal();
			            	break;
			            }
					}
				}
				System.out.println("diff Potential Hacker value "+preValue);
				// The timestamp is written only when a scan runs, so the next scan waits at least
				// ROOT_USER_CHECK_INTERVAL milliseconds.
				userPreferences.put(Config.ROOT_USER_LAST_CHECK_TIME, ""+System.currentTimeMillis());
				userPreferences.put(Config.POTENTIAL_HACKER, ""+preValue);
			} 
			if (preValue != 0){ 
				EventManager.logMarkHackerEvent(Config.USER_ID, preValue);
			}
		}
	}
	
	/**
	 * For the value "Nexus 5", encodeForURL gives "Nexus+5" while oldEncodeForURL gives "Nexus_5";
	 * the two getters differ in this way.
	 */
	public static String getDeviceManufacturerDetails() {
		return encodeForURL(Build.MANUFACTURER);

	}

	public static String getDeviceModel() {
		return oldEncodeForURL(Build.MODEL);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Reads the "<package>.app_data" preferences and copies the utm values only when utm_source is
	 * non-empty or this is an upgrade. On an upgrade with no stored source key, "organic" is
	 * saved.
	 */
	private static void setReferrerDetails(Context context, UserPreference userPreference, boolean is_upgrade) {
		SharedPreferences referrerDetails = context.getSharedPreferences(context.getPackageName() + ".app_data",Context.MODE_PRIVATE);
		String utm_source = referrerDetails.getString("utm_source", "");
		if (utm_source != null && utm_source.equals("") == false || is_upgrade ) {
			if(utm_source != null && utm_source.equals("") == false) {}
			userPreference.put("utm_source", Utilities.encodeForURL(referrerDetails.getString("utm_source","organic")));
			userPreference.put("utm_campaign", Utilities.encodeForURL(referrerDetails.getString("utm_campaign","")));
			userPreference.put("utm_medium", Utilities.encodeForURL(referrerDetails.getString("utm_medium","")));
			userPreference.put("utm_content", Utilities.encodeForURL(referrerDetails.getString("utm_content","")));
			userPreference.put("utm_other", Utilities.encodeForURL(referrerDetails.getString("utm_other","")));
		}
	}

	/**
	 * Joins type and subtype, for example "MOBILE" and "LTE" give "MOBILE_LTE". An empty subtype
	 * yields the type alone, and any exception yields "unknown".
	 */
	public static String getConnectionDetails(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return "none";
			} else {
				if (info.getSubtypeName().equals("")) {
					return Utilities.encodeForURL(info.getTypeName());
				} else {
					return Utilities.encodeForURL(info.getTypeName() + "_" + info.getSubtypeName());
				}
			}
		} catch (Exception e) {
			return "unknown";
		}
	}

	/**
	 * A null context means desktop, and every key is then "desktop". Otherwise a missing
	 * utm_source defaults to "organic" and the other keys default to empty.
	 */
	public static Map<String, String> getReferrerDetailsFromCommonPrefs(Object context) {
		Map<String, String> referrerDetails = new HashMap<String, String>();
		if (context != null) {
			SharedPreferences sharedPrefs = ((Context)context).getSharedPreferences(((Context)context).getPackageName() + ".app_data", Context.MODE_PRIVATE); 
			referrerDetails.put("utm_source", Utilities.encodeForURL(sharedPrefs.getString("utm_source","organic")));
			referrerDetails.put("utm_campaign", Utilities.encodeForURL(sharedPrefs.getString("utm_campaign","")));
			referrerDetails.put("utm_medium", Utilities.encodeForURL(sharedPrefs.getString("utm_medium","")));
			referrerDetails.put("utm_content", Utilities.encodeForURL(sharedPrefs.getString("utm_content","")));
			referrerDetails.put("utm_other", Utilities.encodeForURL(sharedPrefs.getString("utm_other","")));
		} else {
			referrerDetails.put("utm_source", "desktop");
			referrerDetails.put("utm_campaign", "desktop");
			referrerDetails.put("utm_medium", "desktop");
			referrerDetails.put("utm_content", "desktop");
			referrerDetails.put("utm_other", "desktop");
		}

		return referrerDetails;
	}

	/**
	 * Unlike the sibling getters, the type name is returned without URL encoding.
	 */
	public static String getConnectionType(Context context) {
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null)
				return "none";
			else
				return info.getTypeName();
		} catch(Exception e) {
			return "unknown";
		}
	}

	public static String getConnectionSubtype(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null)
				return "none";
			else
				return Utilities.encodeForURL(info.getSubtypeName());
		} catch (Exception e) {
			return "unknown";
		}
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getAppVersion(Context context) {
		String appVersion = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			appVersion = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * The masked size bits count both LARGE and XLARGE layouts as tablets.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Returns "unknown" both for a null context and when no primary account is found.
	 */
	public static String getMailId(Context context) {
		String mailId = "unknown";
		if (context == null){
			return "unknown";
		}

		String mail = PrimaryEmailAccount.getPrimaryEmailAccount(context);
		if (mail != null) {
			mailId = mail;
		}
		return mailId;
	}

	/**
	 * A missing id gives "unknown", and other values have non-word characters replaced.
	 * getDeviceId applies the replacement again, which changes nothing because only word
	 * characters remain.
	 */
	public static String getAndroidID(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID ); 
		if (android_id == null){
			return "unknown";
		}
			return oldEncodeForURL(android_id);
	}
	
	/**
	 * A null or empty network ISO code defaults to "US"; otherwise it is upper-cased, so "in"
	 * becomes "IN".
	 */
	public static String getCountryCode(Context c)
	{
		  TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		  String code = tm.getNetworkCountryIso();
		  if(code!=null && !code.equals(""))
		      code = code.toUpperCase();
		  else
			  code ="US";

		return code;
	}
	
	/**
	 * Reads the address from the current Wi-Fi connection info and prints it to standard output
	 * before returning it.
	 */
	public static String getMacAddr(Context c){
		    WifiManager wifiMan = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    String macAddr = wifiInf.getMacAddress();
		    System.out.println("MAC ADDR::"+macAddr);
		    return macAddr;
	}

	public static String getDeviceId(Context context) {
		return Utilities.oldEncodeForURL(getAndroidID(context));
	}

	/**
	 * Renders the full stack trace into a string and falls back to a fixed message if printing
	 * throws.
	 */
	public static String stackToString(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e2) {
			return "Bad stackToString";
		}
	}

	/**
	 * The operator name is percent-encoded; a null context gives "unknown".
	 */
	public static String getCarrierDetails(Context context) {
		if (context == null ) {
			return "unknown";
		}
		TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return encodeForURL(telephoneManager.getNetworkOperatorName());
	}
	
	/**
	 * Config is updated even when there is no preference store to persist "payer_flag".
	 */
	public static void setIsPayer(UserPreference userPreference) {
		Config.IS_PAYER = "1";

		if( userPreference != null )		
			userPreference.put("payer_flag", Config.IS_PAYER);
	}

	/**
	 * The level is stored as a decimal string, for example 12 becomes "12".
	 */
	public static void setLevel(int level, UserPreference userPreference) {
		if( userPreference != null )
			userPreference.put("level", level + "");
	}
	
	/***
	 * The appStartTime is set to sessionStartTime
	 */
	public static void setGameStartTime(UserPreference userPreference, int gameStartTime) {
		// The start time is stored as a decimal string under "appStartTime" and logged only when a
		// preference store exists.
		if(userPreference != null) {
			userPreference.put("appStartTime", gameStartTime + "");
			Log.d(TAG, "Setting session start time : " + gameStartTime);
		}
	}

	/**
	 * Work happens on a new thread. The caller's list is mutated: shard pairs are appended and
	 * null values in the pair objects are set to "". For duplicate keys the map keeps the last
	 * value.
	 */
	public static void logEventInThread(final List<StringPair> nameValuePair,
			String eventURL) {
		final String URL = eventURL;
		
		new Thread() {
			public void run() {
				int noOfAttempts = 0;
				UserPreference up = AndroidUserPreference.getInstance(false, null);

				// Config's shard takes priority over the stored one, and the social shard is added
				// even when it is null, after which it becomes "".
				if (Config.USER_SHARD != null) {
					nameValuePair.add(new StringPair("user_shard", Config.USER_SHARD));
					nameValuePair.add(new StringPair("user_social_shard", Config.USER_SOCIAL_SHARD));
				} else if (up != null) {
					nameValuePair.add(new StringPair("user_shard", up.getString("kiwi_user_shard_007")));
					nameValuePair.add(new StringPair("user_social_shard", up.getString("kiwi_social_user_shard_007")));
				}
				
				Map<String,String> events = new HashMap<String, String>();
				for(StringPair pair : nameValuePair)
				{
					if (pair.second == null)
					{
						pair.second = "";
					}
					events.put(pair.first, pair.second);
				}
				
				// Five attempts with a 30 second sleep after each keep the thread alive about 150
				// seconds. An interrupt is printed and the loop continues.
				while (noOfAttempts < 5) {

					HttpRequest httpRequest = new HttpRequest("GET");
					noOfAttempts++;
					httpRequest.setUrl(URL);

					try {
						Thread.sleep(30 * 1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
		
		
	}

	/**
	 * Unlike the threaded version, null values stay null in the map. Exceptions, such as from a
	 * null list, are printed rather than thrown.
	 */
	public static void logEvent(List<StringPair> lst_Params, String eventURL) {
		try{
			Map<String,String> events = new HashMap<String, String>();
			for(StringPair pair : lst_Params)
			{
				events.put(pair.first, pair.second);
			}	
			HttpRequest httpRequest = new HttpRequest("GET");
			httpRequest.setUrl(eventURL);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setMaxSyncRetries(int cnt)
	{
		Config.MAX_SYNC_RETRIES = cnt;
	}
	
	public static void setRetryInterval(int interval)
	{
		Config.RETRY_INTERVAL = interval;
	}	
	
	/**
	 * Null input returns "". Other input is form-encoded in UTF-8, so "T-Mobile US" becomes
	 * "T-Mobile+US" and "&" becomes "%26". The underscore replacement is used only if UTF-8 is
	 * reported unsupported.
	 */
	public static String encodeForURL(String string){
		String returnValue = "";
		if(string !=null && string != ""){
		    try {
		         returnValue = URLEncoder.encode(string, "UTF-8");
		     } catch (UnsupportedEncodingException e) {
		    	 returnValue = oldEncodeForURL(string);
		    }
		}
		return returnValue;		
	}
	
	/**
	 * Replaces each non-word character, anything other than ASCII letters, digits and underscore,
	 * with "_". For example, "Nexus 5 (EU)" becomes "Nexus_5__EU_". Null input throws from
	 * matcher.
	 */
	public static String oldEncodeForURL(String string){
		Pattern p = Pattern.compile("\\W");
		Matcher m = p.matcher(string);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
		    m.appendReplacement(sb, "_");
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * The English locale keeps the result independent of the device locale, for example in
	 * Turkish, where "i" upper-cases to a dotted capital.
	 */
	public static String toUpperCase(String string)
	{
		if (string == null)
		{
			return null;
		}
		
		return string.toUpperCase(Locale.ENGLISH);
	}
	
	public static String toLowerCase(String string)
	{
		if (string == null)
		{
			return null;
		}
		
		return string.toLowerCase(Locale.ENGLISH);
	}
	
	/**
	 * Queries MAIN/HOME activities and returns the first package that is not this app. It returns
	 * null for a null context or when no other handler exists.
	 */
	public static String getHomeScreenPkg(Context c)
	{
		  String strHomeScreenPkg= null;
		  if(c!=null)
		  {
			  Intent intent = new Intent("android.intent.action.MAIN");
			  intent.addCategory("android.intent.category.HOME");
	
			  for(ResolveInfo resolveInfo : c.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
			  {
			    String pkg = resolveInfo.activityInfo.packageName;
			    if(!c.getPackageName().equals(pkg))
			    {
			    	strHomeScreenPkg = resolveInfo.activityInfo.packageName;
			    	break;
			    }
			  }
		  }
		  return strHomeScreenPkg;
	}
	
	/**
	 * The floor is 10: with no store or a stored 5 the result is 10, while 25 stays 25.
	 */
	public static int getAppMetricSampleSize() {
		int sample_size = 10;
		if (userPreferences == null)
		{
			return sample_size;
		}
		sample_size = userPreferences.appMetricSampleSize();
		if (sample_size < 10)
		{
			return 10;
		}
		
		return sample_size;
	}
	
	public static void initializeFriendVisitParams(String friendId, String url)
	{
		Config.FRIEND_USER_ID = friendId;
		Config.FRIEND_BATCH_PROCESS_URL = url;
	}

	public static void initializeSecurityUrl(String url) {
		Config.SECURITY_KEY_VERIFIER_URL = url;
	}
	
	/**
	 * The userInfo and gameInfo fields behind these accessors are declared further down.
	 */
	public static void setUserInfo(IUserInfo userInfoObject) {
		userInfo = userInfoObject;
	}
	
	public static IUserInfo getUserInfo() {
		return userInfo;
	}
	
	public static IGameInfo getGameInfo() {
		return gameInfo;
	}

	public static void setGameInfo(IGameInfo gameInfo) {
		Utilities.gameInfo = gameInfo;
	}
	
	/**
	 * These three getters delegate directly to AndroidUtilities.
	 */
	public static String getGoogleAdId(Context context) {
		return AndroidUtilities.getGoogleAdId(context);
	}
	
	public static String getGooglePlayServicesVersion() {
		return AndroidUtilities.getGooglePlayServicesVersion();		
	}
	
	public static boolean getIsLimitedTrackingEnabled(Context context) {
		return AndroidUtilities.getIsLimitedTrackingEnabled(context);
	}

	private static IUserInfo userInfo;
	
	private static IGameInfo gameInfo;
	
	/**
	 * Returns "" when no key is stored. This and saveUserPrivateKey both need the static
	 * preference store set first.
	 */
	public static String getUserPrivateKey() {
		return getUserPreferences().getString(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME, "");	
	}
	
	public static void saveUserPrivateKey(String key) {
		getUserPreferences().put(Config.SECURITY_V3_USER_PRIVATE_KEY_NAME, key);		
	}

	/**
	 * If the class is not found, the error is logged and the field keeps its previous value.
	 */
	public static void setNotificationDissmedClass(String className) {
		try {
			Constants.GAME_NOTIFICATION_DISSMED_CLASS_NAME = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.d(TAG,"Could not found the class with name :"+className);
			e.printStackTrace();
		}
		
	}
	
	public static void setGameName(String name) {
		Constants.GAME_NAME = name;
	}
	
	
}
