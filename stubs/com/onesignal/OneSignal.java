// Stand-in for the OneSignal SDK's com.onesignal.OneSignal (push service, not rebuilt). There is
// no push server: the device never gets a subscription id, no notification arrives, and tags go
// nowhere.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
	public interface OSNotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenedResult result);
	}

	public static void initWithContext(Context context) {
	}

	public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
	}

	public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
	}

	public static OSDeviceState getDeviceState() {
		return new OSDeviceState();
	}

	public static void sendTags(JSONObject keyValues) {
	}
}
