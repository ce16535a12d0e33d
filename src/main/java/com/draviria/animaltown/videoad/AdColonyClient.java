/*
 * Video ad client for the ADCOLONY provider that starts with no video available and reports that
 * flag unchanged; its lifecycle, playback and reward hooks take no action.
 */
package com.draviria.animaltown.videoad;

public class AdColonyClient extends BaseVideoAdClient {
	public AdColonyClient (int priority) {
		this.priority = priority;
		videoAvailable = false;
	}

	final static public String ADCOLONY_APP_KEY = "adcolony_app_key";
	final static public String ADCOLONY_ZONE_ID = "adcolony_zone_id";
	public static String zoneId;
	public static String appKey;

	@Override
	public boolean isVideoAvailabe () {
		return videoAvailable;
	}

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

	@Override
	public void playVideo () {

	}

	public void onV4VCResult (boolean success, String name, int amount) {

	}

	@Override
	public void afterSecondRender () {

	}

	@Override
	public String getProviderName () {
		// This name must equal the enum name because VideoAdManager.afterSecondRender compares
		// names to assign GameParameter.adColonyPriority.
		return VideoAdManager.VideoAdProviders.ADCOLONY.getName();
	}

}
