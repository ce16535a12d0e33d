// Stand-in for the OneSignal SDK's com.onesignal.OneSignal (push service, not rebuilt). There is
// no push server: the device never gets a subscription id, and tags are kept on the device only.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
	private static Context appContext;
	private static OSNotificationOpenedHandler notificationOpenedHandler;
	private static boolean unsubscribeWhenNotificationsAreDisabled;
	private static JSONObject tags = new JSONObject();

	public interface OSNotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenedResult result);
	}

	public static void initWithContext(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
		unsubscribeWhenNotificationsAreDisabled = set;
	}

	public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
		notificationOpenedHandler = handler;
	}

	public static OSDeviceState getDeviceState() {
		return new OSDeviceState();
	}

	public static void sendTags(JSONObject keyValues) {
		tags = keyValues;
	}
}
