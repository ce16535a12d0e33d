// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.IronSource (ad service, not
// rebuilt). There is no ad network behind it: no advertiser id, and no ad is ever loaded, so the
// listener is never called.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
	public enum AD_UNIT {
		INTERSTITIAL
	}

	public static String getAdvertiserId(Context context) {
		return null;
	}

	public static void setInterstitialListener(InterstitialListener listener) {
	}

	public static void setUserId(String id) {
	}

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
	}
}
