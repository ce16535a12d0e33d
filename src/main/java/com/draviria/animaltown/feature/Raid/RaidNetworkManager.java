/*
 * Polls the server for the current challenge's krakens on a timer advanced by act(delta) and
 * applies the answers through the GameServerNotifier callbacks. Each poll first marks this
 * player's own active krakens expired once their end time passes and reports each to the server. A
 * GET_KRAKENS answer replaces the whole local list and a GET_PENDING_REWARDS answer credits every
 * item it names; both run through CustomRunnable rather than inside the callback. RaidPopupModel
 * counts this list against the per-challenge kraken limit and adds each kraken it creates to it.
 */
package com.draviria.animaltown.feature.Raid;

import com.google.gson.Gson;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUtil;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the raid's krakens in step with the server while a raid challenge runs: it asks for the
 * krakens the player may see (often while the fishing popup is open, seldom otherwise, and after
 * a failure only once the wait interval is over), expires the player's own krakens when their
 * time is up, and credits pending raid rewards of ended challenges.
 */
public class RaidNetworkManager implements GameServerNotifier {
	/**
	 * Created on first use; disposeOnFinish drops it so the next instance starts with an empty
	 * list and an immediate fetch.
	 */
	private static RaidNetworkManager instance;

	List<UserKraken> krakens = new ArrayList<UserKraken>();
	float sinceLastFetch = 0f;
	/**
	 * Starts at 0, so the first act() fetches at once.
	 */
	float nextFetchInterval = 0f;

	/**
	 * Shape of the item id the server answers a kraken request with: {'krakens':[...]}.
	 */
	static class KrakenList {
		UserKraken[] krakens;
	}

	public static RaidNetworkManager getInstance() {
		if (instance == null)
			instance = new RaidNetworkManager();
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}

	/**
	 * Only this user's krakens in the given challenge count; others' krakens in the list do not.
	 */
	public static int getFoundKrakenCount(String challengeId) {
		int count = 0;
		for (UserKraken kraken : getInstance().krakens) {
			if (challengeId.equals(kraken.challenge_id) && User.getUserId().equals(kraken.user_id))
				count++;
		}
		return count;
	}

	void addKraken(UserKraken kraken) {
		krakens.add(kraken);
	}

	public void act(float delta) {
		sinceLastFetch += delta;
		// Frame deltas accumulate: with an interval of 5, a poll happens on the first frame where
		// the sum reaches 5, then the sum restarts at 0.
		if (sinceLastFetch < nextFetchInterval)
			return;
		sinceLastFetch = 0f;
		boolean popupOpen = PopupGroup.getInstance().findPopUp(WidgetId.RAID_FISHING_POPUP) != null;
		nextFetchInterval = popupOpen ? GameParameter.raidDiffShortInterval : GameParameter.raidDiffLongInterval;
		expireOwnKrakens();
		String challengeId = PearlDiverUtil.getCurrentChallengeId();
		// An empty challenge id means no raid is running: no request is made, but the timer still
		// restarted.
		if (challengeId.length() > 0)
			ServerApi.getKrakensToShow(challengeId, this);
	}

	void expireOwnKrakens() {
		long now = Utility.getCurrentEpochTimeOnServer();
		for (UserKraken kraken : krakens) {
			// Once set to EXPIRED a kraken no longer matches, so each is reported to the server
			// only once.
			if (kraken.getStatus() == UserKraken.KrakenStatus.ACTIVE && kraken.end_time <= now && User.getUserId().equals(kraken.user_id)) {
				kraken.setStatus(UserKraken.KrakenStatus.EXPIRED);
				ServerApi.expireKraken(kraken.user_kraken_id);
			}
		}
	}

	public void fetchRaidPendingRewards(String challengeId) {
		ServerApi.getRaidPendingRewards(challengeId, this);
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		if (response.action == ServerAction.GET_KRAKENS && response.itemId != null) {
			final KrakenList list = new Gson().fromJson(response.itemId, KrakenList.class);
			CustomRunnable.setRunnable(new Runnable() {
				@Override
				public void run() {
					// A null answer keeps the current list, while an empty array clears it.
					if (list != null && list.krakens != null) {
						krakens.clear();
						for (UserKraken kraken : list.krakens)
							krakens.add(kraken);
					}
				}
			});
		} else if (response.action == ServerAction.GET_PENDING_REWARDS) {
			final Map<String, Integer> rewards = response.getRewards();
			CustomRunnable.setRunnable(new Runnable() {
				@Override
				public void run() {
					Map<String, String> gameInfo = new HashMap<String, String>();
					gameInfo.put("category", "challenge");
					gameInfo.put("minigame_id", "raid_fishing");
					gameInfo.put("activity_type", "pending_reward");
					for (Map.Entry<String, Integer> reward : rewards.entrySet())
						User.addIGameItemCount(AssetHelper.getIGameItem(reward.getKey()), reward.getValue(), gameInfo);
				}
			});
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		// Restarts the timer so the next poll waits the full wait interval counted from this
		// failure.
		sinceLastFetch = 0f;
		nextFetchInterval = GameParameter.raidDiffWaitInterval;
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
