/*
 * Video ad client for the ADFLURRY provider that tracks availability from ad-load callbacks. A
 * successful load sets videoAvailable and clears the retry counter. A failed load clears
 * availability and calls fetchAd again until five failures in a row. A finished video is reported
 * to the shared VideoAdManager, which counts plays and stores the play time.
 */
package com.draviria.animaltown.videoad;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFlurryClient extends BaseVideoAdClient {
	public AdFlurryClient (int priority) {
		this.priority = priority;
		videoAvailable = false;
	}
	
	/**
	 * Counts consecutive load failures; only spaceDidReceiveAd resets it to zero.
	 */
	private int retryCount;
	public static final String FLURRY_AD_SPACE = "flurry_ad_space";
	public static final String FLURRY_API_KEY = "flurry_api_key";
	public static String kApiKey = "";
	public static String adSpace;
	Context ctx = null;


	@Override
	public boolean isVideoAvailabe () {
		return videoAvailable;
	}

	FrameLayout mBanner = null;

	@Override
	public void onCreate () {

	}

	@Override
	public void onStart () {

	}

	@Override
	public void onStop () {

	}

	@Override
	public void onPause () {

	}

	@Override
	public void onResume () {

	}

	public void fetchAd () {

	}

	@Override
	public void playVideo () {

	}

	public void onVideoCompleted (String adSpace) {
		// Goes through the static manager reference that VideoAdManager.initialize assigns, so the
		// play counter and last-played preference update there.
		videoAdManager.onVideoFinished();
	}

	public void spaceDidFailToReceiveAd (String adSpace) {
		videoAvailable = false;
		retryCount++;
		// Example: the fifth failure in a row makes retryCount 5, so fetching stops; later
		// failures keep counting until a successful load resets it.
		if (retryCount >= 5) {
			return;
		}
		fetchAd();
	}

	public void spaceDidReceiveAd (String adSpace) {
		videoAvailable = true;
		retryCount = 0;
	}

	public void onRenderFailed (String adSpace) {

	}

	public void onAdOpened (String adSpace) {

	}

	public void onAdClosed (String adSpace) {

	}

	public void onApplicationExit (String adSpace) {

	}

	public void onAdClicked (String adSpace) {

	}

	@Override
	public void afterSecondRender () {

	}

	@Override
	public String getProviderName () {
		return VideoAdManager.VideoAdProviders.ADFLURRY.getName();
	}

}
