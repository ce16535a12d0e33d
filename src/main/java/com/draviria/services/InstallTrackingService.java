package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;

import com.draviria.receiver.InstallReceiver;

/**
 * Records the install referrer handed on by MyAnalyticsReceiver, the way InstallReceiver records
 * it: its utm_ values go into the "<package>.app_data" preferences.
 */
public class InstallTrackingService extends IntentService {

	public InstallTrackingService() {
		super("InstallTrackingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			new InstallReceiver().onReceive(this, intent);
		}
	}
}
