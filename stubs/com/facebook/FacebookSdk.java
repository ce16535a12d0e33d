// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not rebuilt: sign-in service).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void setClientToken(String token) {
	}

	public static void sdkInitialize(Context context) {
	}
}
