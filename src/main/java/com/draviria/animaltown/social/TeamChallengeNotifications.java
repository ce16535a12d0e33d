package com.draviria.animaltown.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

/**
 * Fetches the state of the player's teams from the server and merges it into the game.
 * refreshTeamChallenges asks the game stage for a new fetch.
 */
public class TeamChallengeNotifications implements GameServerNotifier {

	private static TeamChallengeNotifications instance;

	public boolean refreshTeamChallenges = false;

	public static TeamChallengeNotifications getInstance() {
		if (instance == null) {
			instance = new TeamChallengeNotifications();
		}
		return instance;
	}

	public void getTeamChallengeNotifications(boolean force) {
		if (force) {
			refreshTeamChallenges = false;
		}
		ServerApi.SocialServerApi.getTeamChallengeDiff(this);
	}

	/** After a season ends its teams are fetched once more, so that their results are rewarded. */
	public void getTeamChallengeNotificationsOnSeasonEnd(boolean force) {
		getTeamChallengeNotifications(force);
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		if (response == null || !(response.jsonObject instanceof UserDataWrapper)) {
			return;
		}
		final UserDataWrapper wrapper = (UserDataWrapper) response.jsonObject;
		if (wrapper.teamChallenges == null) {
			return;
		}
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				User.populateTeamChallenges(wrapper.teamChallenges, false);
			}
		});
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
