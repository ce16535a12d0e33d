// Stand-in for the OneSignal SDK's com.onesignal.OSNotificationOpenedResult (push service, not rebuilt).
package com.onesignal;

public class OSNotificationOpenedResult {
	private final OSNotification notification;
	private final OSNotificationAction action;

	public OSNotificationOpenedResult(OSNotification notification, OSNotificationAction action) {
		this.notification = notification;
		this.action = action;
	}

	public OSNotificationAction getAction() {
		return action;
	}

	public OSNotification getNotification() {
		return notification;
	}
}
