/*
 * Holds process-wide settings as static fields: constants for file paths, preference keys and URL
 * formats, plus mutable values such as identifiers, retry limits and server URLs that start null,
 * zero or a default until assigned. Nothing here reads or validates them; the only logic is
 * mapping a store name onto EAPPSTORE_BUILD.
 */
package com.draviria.util;

import com.draviria.db.IGame;
import com.draviria.services.IDownloadListener;

import java.util.Map;

public class Config {

	public static String APP_VERSION;
	/**
	 * Defaults to GOOGLE; ExchangePriceFactory forces a US country code when this is AMAZON.
	 */
	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;

	/**
	 * Distinguishes the two platforms the code runs on; MODE has no default and stays null until
	 * set.
	 */
	public enum RunningMode {
		DESKTOP, ANDROID
	};

	public static RunningMode MODE;
	public static String EXTERNAL_STORAGE_PATH;
	public static String EXTERNAL_STORAGE_APP_DATA;
	public static Map<String, String> ASSET_DIRECTORIES;
	public static final String BUILD_ENV_CONFIG_FILE = "data/buildenv.properties";
	public static String PACKAGE_NAME;
	public static String USER_ID;
	public static String FRIEND_USER_ID;
	public static String DEVICE_DETAILS;
	public static String DEVICE_ID;
	public static String IS_PAYER = "0";
	public static String GCM_ID = "gcm_registration_id";
	public static String USER_SHARD;
	public static String USER_SOCIAL_SHARD;
	public static String ROOT_USER_LAST_CHECK_TIME = "root_user";
	/**
	 * The l suffixes make the product, 86,400,000 milliseconds, computed as a long.
	 */
	public static long ROOT_USER_CHECK_INTERVAL = 1000l * 60l * 60l * 24l;// 1
																			// day
	public static String POTENTIAL_HACKER = "potential_hacker";
	public static final String PUBLIC_KEY_FILE = "data/public.der";	
	public static final int DEFAULT_SENDING_INSTALLED_APPS_INTERVAL = 2592000;
	public static String FREEDOM_APP = "cc.cz.madkite.freedom";
	public static String icuLocale = "en_US";
	public static boolean INIT_COMPLETE = false;

	public static final boolean SERVER_REQUEST_LOGGING = false;

	public static String LOG_FILE_PATH = "";
	public static String HD_FLAG = "-1";

	public static Class STORAGE_CLASS;

	public static int MAX_DOWNLOAD_RETRIES = 2;
	public static int DOWNLOAD_RETRY_INTERVAL = 200;

	public static boolean DEBUG = false;

	public static int MAX_SYNC_RETRIES = 5;
	public static int MAX_SYNC_RETRIES_ON_RETRY = 2;
	public static int RETRY_INTERVAL = 300;

	public static IDownloadListener downloadListener;

	public static boolean BATCHING_ENABLED = false;
	public static String BATCH_REQUEST_URL = null;
	public static long WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 1000;

	public static String DOWNLOAD_TAG = "GENERAL|DOWNLOADS";
	public static String EVENTS_SERVER_URL;
	public static int MIN_SIZE_FOR_DOWNLOADS;
	public static final String TURN_ON_ADS_KEY = "turn_on_xpromo_ads";
	
	public static final String XPROMO_TARGET_GAMES_REFRESH_PERIOD_KEY = "target_games_refresh_time_period";
	public static final String XPROMO_LAUNCHER_PKG_NAME_KEY = "com.android.launcher";
	public static final String XPROMO_AD_LAUNCH_TIME_PERIOD_KEY = "xpromo_ad_launch_time_period";

	public static final String SEND_AD_HIDE_EVENT = "xpromo_send_ad_hide_event";
	public static final String XPROMO_DEFAULT_AD_LAUNCH_TIME_PERIOD = "600";
	public static final String XPROMO_FIXED_TARGET_GAMES_KEY = "xpromo_fixed_target_games";
	public static final String XPROMO_TARGET_GAMES_KEY = "target_games";
	public static final String MOBILE_APP_INSTALL = "MOBILE_APP_INSTALL";
	public static final String XPROMO_FORCECOPY_DATA = "xpromo_forcecopy_data";
	public static final String COUNTRY_NAME_KEY = "kiwi_country_name_007";
	public static final String CAMPAIGN_ID = "campaign_id";
	public static final String ADGROUP_ID = "adgroup_id";
	public static final String HASHED_DEVICE_ID_KEY = "hashed_device_id";
	public static final String IS_FB = "is_fb";

	public static final String XPROMO_LAST_AD_LAUNCH_TIME_KEY = "xpromo_last_ad_launch_time";
	public static final String SHOW_AD_VALID_KEY = "show_ad_valid";
	public static int requestCountToSendCDNBiEvent = 10;

    /**
     * Boxed Integer and Long, so unlike the int settings beside them these two can be set to null.
     */
    public static Integer maxConsecutiveFailuresOnPrimaryServer = 10;
    /**
     * 10 * 60 * 1000l is 600,000 milliseconds, carried into long arithmetic by the final 1000l
     * factor.
     */
    public static Long maxTimeOnSecondaryServer = 10 * 60 * 1000l;

	public static IGame listener = null;
	public static final String FACEBOOK_API_BASE_URL = "https://graph.facebook.com/";
	/**
	 * Holds one %s placeholder, so it must be filled through a format call before use.
	 */
	public static String FACEBOOK_IMAGE_URL_FORMAT = "https://graph.facebook.com/%s/picture";
	
	

	public enum EAPPSTORE_BUILD {
		GOOGLE, AMAZON, NAVER, TSTORE, KAKAO;

		/**
		 * Maps a store name, upper-cased through Utilities.toUpperCase, onto a constant; null
		 * yields GOOGLE, and an unknown name prints its stack trace and also yields GOOGLE, so
		 * callers never get null. For example AMAZON maps to AMAZON while OTHER falls back to
		 * GOOGLE.
		 */
		public static EAPPSTORE_BUILD getValue(String key) {
			if (key != null) {
				try {
					return EAPPSTORE_BUILD.valueOf(Utilities.toUpperCase(key));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			return GOOGLE;
		}
	}

	public static String SECURITY_KEY_VERIFIER_URL = null;
	public static String SERVER_BASE_URL;
	public static String FRIEND_BATCH_PROCESS_URL;

	public static String[] validFileFormats = { ".png", ".jpg", ".jpeg", ".cim", ".txt", ".json","layout", "pack", ".etc1", ".map", ".skel", ".atlas"};
	public static boolean NEW_SECURITY_V2 = false;
	public static boolean NEW_SECURITY_V3 = false;
	/**
	 * Drawn once at class initialization from Math.random, an int from 0 to 999,999 that differs
	 * between runs and stays fixed within one.
	 */
	public static final int OBFS_NUMBER = (int) (Math.random() * 1000000);
	public static String URL_SECURITY_KEY;
	public static String SECURITY_V3_USER_PRIVATE_KEY_NAME = "privatekey";
}
