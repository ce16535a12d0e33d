package com.draviria.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draviria.Log.Log;

import java.net.URLDecoder;

/**
 * Records the install referrer handed on by MyAnalyticsReceiver: its utm_ values go into the
 * "<package>.app_data" preferences, where Utilities reads the referrer details at start.
 */
public class InstallTrackingService extends IntentService {

	public InstallTrackingService() {
		super("InstallTrackingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String referrer = intent == null ? null : intent.getStringExtra("referrer");
		if (referrer == null) {
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences(getPackageName() + ".app_data", Context.MODE_PRIVATE).edit();
		try {
			referrer = URLDecoder.decode(referrer, "UTF-8");
		} catch (Exception e) {
			// keep it as received
		}
		for (String pair : referrer.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2 && keyValue[0].startsWith("utm_")) {
				editor.putString(keyValue[0], keyValue[1]);
			}
		}
		editor.putString("utm_other", referrer);
		editor.commit();
		Log.d("InstallTrackingService", "Install referrer recorded: " + referrer);
	}
}
