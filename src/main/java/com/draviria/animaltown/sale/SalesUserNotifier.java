package com.draviria.animaltown.sale;

import java.util.Map;

import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

/**
 * Receives from the server the time at which the player reached the pre-program start level
 * ("level_reached_time", epoch seconds), which starts his pre-programmed sales.
 */
public class SalesUserNotifier implements GameServerNotifier {

	public static final String LEVEL_REACHED_TIME = "level_reached_time";

	private static SalesUserNotifier instance;

	public static SalesUserNotifier getInstance() {
		if (instance == null) {
			instance = new SalesUserNotifier();
		}
		return instance;
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		Map<String, String> parameters = response.getParameters();
		String time = parameters.get(LEVEL_REACHED_TIME);
		if (time == null) {
			return;
		}
		try {
			long levelReachedTime = Long.parseLong(time.trim());
			if (levelReachedTime > 0) {
				SaleSystem.preProgramTriggerReachedTime = levelReachedTime;
				User.setPreference("pre_programmed_sale", Long.toString(levelReachedTime));
			}
		} catch (NumberFormatException e) {
			// no time on the server yet
		}
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
