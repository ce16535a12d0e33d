package com.draviria.util;

import android.content.Context;

import com.draviria.backend.Utility;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Advertising id and Play services details. The lookups block, so callers run them off the main
 * thread.
 */
public class AndroidUtilities {

	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/**
	 * Returns "NOTFOUND_" and the reason when the id cannot be had.
	 */
	public static String getGoogleAdId(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			if (info != null && info.getId() != null) {
				return info.getId();
			}
			return "NOTFOUND_NO_ID";
		} catch (Exception e) {
			return "NOTFOUND_" + e.getClass().getSimpleName();
		}
	}

	public static boolean getIsLimitedTrackingEnabled(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return info != null && info.isLimitAdTrackingEnabled();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The installed Play services version name, or "" when it is not installed.
	 */
	public static String getGooglePlayServicesVersion() {
		try {
			Context context = Utility.androidContext;
			return context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
