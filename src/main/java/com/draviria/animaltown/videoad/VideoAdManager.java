/*
 * Keeps a priority-ordered list of video ad clients and decides whether a rewarded video may be
 * shown. getInstance creates the singleton. initialize(BuildEnvHelper) then creates the list and
 * hands the manager to the clients before the device app registers them through add.
 * initialize(String,int) restores the play counter and rollover time. Lifecycle calls are
 * forwarded to every client, and the first client reporting a video becomes currentAdClient for
 * playVideo.
 */
package com.draviria.animaltown.videoad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.BuildEnvHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoAdManager {
	/**
	 * Static and shared: null before initialize and after onDestory, and the lifecycle forwarders
	 * return early while it is null.
	 */
	static List<BaseVideoAdClient> vidoeAdClients;
	public static final String VIDEO_TEST_ENABLED = "video_test_enabled";
	public final static VidoeClientComparator videoClientComparator = new VidoeClientComparator();
	/**
	 * Videos finished since lastRolloverTime; afterSecondRender sets it back to zero once
	 * videoAdInterval has passed.
	 */
	private long videoCount;
	private long lastRolloverTime;
	private static VideoAdManager videoAdManager;
	BaseVideoAdClient currentAdClient = null;

	public static VideoAdManager getInstance () {
		if (videoAdManager == null) {
			videoAdManager = new VideoAdManager();
		}
		return videoAdManager;
	}

	VideoAdManager () {
		
	}
	
	public void initialize(BuildEnvHelper buildEnvHelper){
		vidoeAdClients = new ArrayList<BaseVideoAdClient>();
		// Clients call back through this static reference, for example in onVideoFinished.
		BaseVideoAdClient.videoAdManager = videoAdManager;
		KiwiGame.deviceApp.initializeAdProviders();
	}

	public static enum VideoAdProviders {
		ADCOLONY, ADFLURRY;
		public String getName () {
			return Utility.toLowerCase(name());
		}
	}

	public void add (BaseVideoAdClient b) {
		if (b.priority < 0) { return; }
		// insert after all clients with an equal or higher priority
		int index = 0;
		if (vidoeAdClients != null) {
			// Example: with priorities [5,3,3,1], a new client of priority 3 lands at index 3, so
			// equal priorities keep insertion order.
			while (index < vidoeAdClients.size() && vidoeAdClients.get(index).priority >= b.priority) {
				index++;
			}
		}
		vidoeAdClients.add(index, b);
	}

	public boolean isVideoAvailabe () {
		if (vidoeAdClients == null) { return false; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			if (i.isVideoAvailabe()) {
				// Side effect that playVideo relies on to pick which client plays.
				currentAdClient = i;
				return true;
			}
		}
		return false;
	}

	void onVidoeStarted () {

	}

	void onVideoFinished () {
		videoCount++;
		// Stored as a string of server epoch time; newVideoAdAvailabe parses it back.
		IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTimeOnServer());
	}

	void rewardCallback (String name, int amount) {
		User.addCollectableCount(AssetHelper.getCollectableById(name), amount, null, null);
	}

	public void onStart () {
		if (vidoeAdClients == null) { return; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			i.onStart();
		}
	}

	public void onStop () {
		if (vidoeAdClients == null) { return; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			i.onStop();
		}
	}

	public void onCreate () {
		if (vidoeAdClients == null) { return; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			i.onCreate();
		}
	}

	public void onPause () {
		if (vidoeAdClients == null) { return; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			i.onPause();
		}
	}

	public void onResume () {
		if (vidoeAdClients == null) { return; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			i.onResume();
		}
	}

	public boolean canShowAd () {
		// Example: with maxVideoAdCount 3, a fourth request fails after three finished videos
		// until the next rollover.
		if (videoCount >= GameParameter.maxVideoAdCount) { return false; }
		if (!isVideoAvailabe()) return false;
		return true;
	}

	public boolean newVideoAdAvailabe () {
		if (vidoeAdClients == null || vidoeAdClients.size() == 0) { return false; }
		if (!isVideoAvailabe()) { return false; }
		long lastVideoPlayTime = 0;
		String videoTime = IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.getPrefsValue("", "");
		// An empty preference means no video has played, so the time stays 0 and the interval
		// check compares against the full server time.
		if (!videoTime.equals("")) {
			lastVideoPlayTime = Long.parseLong(videoTime);
		}
		if ((Utility.getCurrentEpochTimeOnServer() - lastVideoPlayTime) >= GameParameter.videoAdInterval) {
			return true;
		}
		return false;
	}

	public void playVideo () {
		if (!isVideoAvailabe()) { return; }
		// Only Android asks the client to play; on other platforms the call does nothing.
		if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
			currentAdClient.playVideo();
		}
	}

	public void afterSecondRender () {
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Example: with an interval of 3600 and a last rollover at 1000, a call at 4600 resets the
		// count and moves the rollover to 4600.
		if (currentTime - lastRolloverTime >= GameParameter.videoAdInterval) {
			lastRolloverTime = currentTime;
			videoCount = 0;
		}
		if (vidoeAdClients == null) { return; }
		List<BaseVideoAdClient> temp = new ArrayList<BaseVideoAdClient>();
		for (BaseVideoAdClient i : vidoeAdClients) {
			// Priorities are re-read from GameParameter on every call. Clients at 0 or below are
			// left out of the new list, so they are not restored on later calls even if their
			// priority rises.
			if (i.getProviderName().equals(VideoAdProviders.ADCOLONY.getName())) {
				i.priority =  GameParameter.adColonyPriority;
			}else
			if (i.getProviderName().equals(VideoAdProviders.ADFLURRY.getName())) {
				i.priority =  GameParameter.adFlurryPriority;
			}
			if (i.priority > 0) {
				temp.add(i);
			}
		}
		// Descending sort, so higher priority values are scanned first.
		Collections.sort(temp, Collections.reverseOrder(videoClientComparator));
		vidoeAdClients = temp;
		if (vidoeAdClients.size() == 0) { return; }
		for (BaseVideoAdClient i : vidoeAdClients) {
			i.afterSecondRender();
		}
		// The result is ignored; the call still runs isVideoAvailabe, which refreshes
		// currentAdClient.
		VideoAdManager.getInstance().canShowAd();
		// The actor is placed only in the default location, with a configured asset id that
		// resolves to an asset, and at XP level 6 or above.
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) { return; }

		if ("".equals(GameParameter.videoAdActorAssetId)) { return; }
		if(AssetHelper.getAsset(GameParameter.videoAdActorAssetId)==null){return;}
		if (User.currentLevelMap.get(DbResource.Resource.XP).level < 6){return;}
		VideoAdActor.place();
	}

	/**
	 * Nulling the singleton makes the next getInstance build a fresh manager with a zero count and
	 * no client list until initialize runs again.
	 */
	public void onDestory () {
		if (videoAdManager != null) {
			if (vidoeAdClients != null) {
				vidoeAdClients.clear();
			}
			vidoeAdClients = null;
		}
		videoAdManager = null;
	}

	public static class VidoeClientComparator implements Comparator<BaseVideoAdClient> {
		@Override
		public int compare (BaseVideoAdClient o1, BaseVideoAdClient o2) {
			// Gives ascending order, for example 5 against 3 returns 2; afterSecondRender reverses
			// it.
			return o1.priority - o2.priority;
		}
	}

	public void initialize (String lastVideoPlayTime, int videoCount) {
		// A null or empty time starts the rollover window now; otherwise the stored epoch time is
		// parsed.
		if (lastVideoPlayTime != null && !lastVideoPlayTime.equals("")) {
			this.lastRolloverTime = Long.parseLong(lastVideoPlayTime);
		}
		else{
			this.lastRolloverTime = Utility.getCurrentEpochTimeOnServer();
		}
		this.videoCount = videoCount;
	}
}
