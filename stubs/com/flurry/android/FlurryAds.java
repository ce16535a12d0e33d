// Stand-in for the Flurry SDK's com.flurry.android.FlurryAds (ad service, not rebuilt). There is no
// ad server: nothing is fetched, so there is never an ad to display.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public class FlurryAds {
	public static void fetchAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
	}

	public static void displayAd(Context context, String adSpace, ViewGroup viewGroup) {
	}
}
