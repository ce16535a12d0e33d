package com.draviria.animaltown.feature.jackpot;

import java.util.HashMap;
import java.util.Map;

/**
 * The jackpot as the server last told it (the parameters of a jackpot answer): the player's
 * winnings waiting to be claimed.
 */
public class JackpotInfo {
	public static final String REWARD = "reward";
	public static final String REWARD_QUANTITY = "reward_quantity";

	private static JackpotInfo current = new JackpotInfo();

	final Map<String, String> values = new HashMap<String, String>();

	public static JackpotInfo getCurrent() {
		return current;
	}

	public static void disposeOnFinish() {
		current = new JackpotInfo();
	}

	public void update(Map<String, String> parameters) {
		if (parameters != null)
			values.putAll(parameters);
	}

	long getLong(String key) {
		try {
			return Long.parseLong(values.get(key));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The item the player won and has not claimed yet, or null.
	 */
	public String getReward() {
		String reward = values.get(REWARD);
		return reward == null || reward.length() == 0 ? null : reward;
	}

	public int getRewardQuantity() {
		return (int) getLong(REWARD_QUANTITY);
	}

	public void clearReward() {
		values.remove(REWARD);
		values.remove(REWARD_QUANTITY);
	}
}
