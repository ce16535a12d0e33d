// Stand-in for the MobileAppTracker SDK's com.mobileapptracker.MobileAppTracker (install analytics,
// not rebuilt): settings are kept on the device, and measured events go to the device log only.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	private static final String TAG = "MobileAppTracker";
	private static MobileAppTracker instance;

	private final String advertiserId;
	private String userId;
	private String userEmail;
	private String googleAdvertisingId;
	private boolean limitAdTracking;
	private boolean debugMode;
	private boolean allowDuplicates;
	private boolean existingUser;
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

	public void setReferralSources(Activity activity) {
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
	}

	public void setGoogleAdvertisingId(String googleAdvertisingId, boolean limitAdTracking) {
		this.googleAdvertisingId = googleAdvertisingId;
		this.limitAdTracking = limitAdTracking;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExistingUser(boolean existingUser) {
		this.existingUser = existingUser;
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
