// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (crash reporting
// service, not rebuilt): logs, keys and the user id go to the device log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void log(String message) {
		Log.i(TAG, message);
	}

	public void setUserId(String identifier) {
		Log.i(TAG, "user id " + identifier);
	}

	public void setCustomKey(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}

	public void setCustomKey(String key, int value) {
		setCustomKey(key, String.valueOf(value));
	}
}
