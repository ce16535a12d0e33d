// Stand-in for the OneSignal SDK's com.onesignal.OSNotification (push service, not rebuilt).
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
	private final JSONObject additionalData;

	public OSNotification(JSONObject additionalData) {
		this.additionalData = additionalData;
	}

	public JSONObject getAdditionalData() {
		return additionalData;
	}
}
