package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's daily bonus state: when the app was last played and the bonus last shown (epoch
 * seconds on the server), and the day of the bonus run (miniGameOdds, 1 to 10).
 */
public class UserDailyBonus {
	/**
	 * lastAppPlayedTime as it was at session start, before this session updates it.
	 */
	public static long lastAppPlayedTimeOnServer;

	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	private int miniGameOdds;

	/**
	 * The bonus of each day of the run, in day order.
	 */
	public transient List<DailyBonusItem> rewards = new ArrayList<DailyBonusItem>();

	public UserDailyBonus() {
	}

	public void initializeDailyBonusItems() {
		rewards = AssetHelper.getDailyBonusItems();
	}

	public long getLastAppPlayedTime() {
		return lastAppPlayedTime;
	}

	public void setLastAppPlayedTime(long lastAppPlayedTime) {
		this.lastAppPlayedTime = lastAppPlayedTime;
	}

	public long getLastBonusShowedTime() {
		return lastBonusShowedTime;
	}

	public void setLastBonusShowedTime(long lastBonusShowedTime) {
		this.lastBonusShowedTime = lastBonusShowedTime;
	}

	public int getMiniGameOdd() {
		return miniGameOdds;
	}

	public void setMiniGameOdds(int miniGameOdds) {
		this.miniGameOdds = miniGameOdds;
	}
}
