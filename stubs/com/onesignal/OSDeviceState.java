// Stand-in for the OneSignal SDK's com.onesignal.OSDeviceState (push service, not rebuilt): with no
// push server the device is never subscribed, so it has no ids.
package com.onesignal;

public class OSDeviceState {
	public String getUserId() {
		return null;
	}

	public String getSMSUserId() {
		return null;
	}
}
