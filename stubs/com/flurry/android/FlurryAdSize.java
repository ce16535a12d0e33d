// Stand-in for the Flurry SDK's com.flurry.android.FlurryAdSize (ad service, not rebuilt).
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
