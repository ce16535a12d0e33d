// Stand-in for the MobileAppTracker SDK's com.mobileapptracker.MobileAppTracker (install analytics,
// not rebuilt): measured events go to the device log only.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker instance;

	private final String advertiserId;
	private String userId;
	private int eventLevel;

	private MobileAppTracker(String advertiserId) {
		this.advertiserId = advertiserId;
	}

	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker(advertiserId);
		return instance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	/**
	 * These setters drop their arguments, unlike the real SDK, which keeps each setting and
	 * applies it to the measurements it sends.
	 */
	public void setReferralSources(Activity activity) {
	}

	public void setUserEmail(String userEmail) {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
	}

	public void setGoogleAdvertisingId(String googleAdvertisingId, boolean limitAdTracking) {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExistingUser(boolean existingUser) {
	}

	public void setEventLevel(int eventLevel) {
		this.eventLevel = eventLevel;
	}

	public void measureSession() {
		Log.i(TAG, "session of user " + userId + " for advertiser " + advertiserId);
	}

	public void measureAction(String eventName) {
		Log.i(TAG, "action " + eventName + " of user " + userId + " at level " + eventLevel);
	}
}
