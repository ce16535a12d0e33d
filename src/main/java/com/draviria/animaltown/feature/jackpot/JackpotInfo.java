package com.draviria.animaltown.feature.jackpot;

import java.util.HashMap;
import java.util.Map;

/**
 * The running jackpot as the server last told it (the parameters of a jackpot answer): the pot,
 * the tickets sold, the player's tickets, when the draw is, and the player's winnings waiting to
 * be claimed.
 */
public class JackpotInfo {
	public static final String POT = "jackpot_amount";
	public static final String RESOURCE = "jackpot_resource";
	public static final String TICKETS_SOLD = "tickets_sold";
	public static final String USER_TICKETS = "user_tickets";
	public static final String END_TIME = "end_time";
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

	public long getPot() {
		return getLong(POT);
	}

	public String getResource() {
		return values.get(RESOURCE);
	}

	public long getTicketsSold() {
		return getLong(TICKETS_SOLD);
	}

	public long getUserTickets() {
		return getLong(USER_TICKETS);
	}

	public long getEndTime() {
		return getLong(END_TIME);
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
