/*
 * Filters broadcasts down to the Play Store install-referrer action and passes its "referrer"
 * extra to `InstallTrackingService`. A failure to start the service is logged rather than thrown.
 */
package com.draviria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.services.InstallTrackingService;

public class MyAnalyticsReceiver extends BroadcastReceiver {

	static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";

	String baseServerUrl = "http://qa.server.example/at/";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Intent Receiver", "Received Intent");
		
		// The extra is read before the action check, but it is forwarded only for matching
		// intents. A missing extra is passed on as null.
		String referrer = intent.getStringExtra("referrer");
		
		if (!INSTALL_REFERRER_ACTION.equals(intent.getAction()))
          return;
		
		Intent serviceIntent = new Intent(context, InstallTrackingService.class);
        serviceIntent.putExtra("referrer", referrer);
		try {
	        context.startService(serviceIntent);
		} catch(Exception e) {
			Log.d("Intent Receiver", "Failed to start tracking service: " + e);
		}
	}
}
