// Stand-in for the OneSignal SDK's com.onesignal.OSNotificationAction (push service, not rebuilt).
package com.onesignal;

public class OSNotificationAction {
	public enum ActionType {
		Opened, ActionTaken
	}

	private final ActionType type;

	public OSNotificationAction(ActionType type) {
		this.type = type;
	}

	public ActionType getType() {
		return type;
	}
}
