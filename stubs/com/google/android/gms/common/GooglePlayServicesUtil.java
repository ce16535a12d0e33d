// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil
// (sign-in/games service, not rebuilt): Play services is never present here.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
