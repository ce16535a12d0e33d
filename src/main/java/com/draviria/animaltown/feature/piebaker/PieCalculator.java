package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the pies of the running pie baker challenge. Pies bake at the base rate plus each
 * owned upgrade unit's rate, multiplied while a cherry or energy boost lasts; taps add pies at
 * once. The count, the time it was taken at and the boosts are kept in the player's preferences
 * per challenge, so baking goes on while the game is closed.
 */
public class PieCalculator {
	public static class TempPieBoost {
		public PieBakerActor.TempBoostType type;
		public long appliedTime;
		public long duration;

		public TempPieBoost(PieBakerActor.TempBoostType type, long appliedTime, long duration) {
			this.type = type;
			this.appliedTime = appliedTime;
			this.duration = duration;
		}

		boolean isActive(long time) {
			return appliedTime <= time && time < appliedTime + duration;
		}
	}

	public static List<TempPieBoost> boostList;
	static double pieCount = 0;
	static long lastUpdateTime = 0;
	static int tappedCount = 0;
	static String challengeId = null;

	static String getCountKey() {
		return "pie_baker_count_" + challengeId;
	}

	static String getBoostKey() {
		return "pie_baker_boosts_" + challengeId;
	}

	public static void initialize() {
		if (PieBakerActor.pieBakerQuest == null)
			return;
		challengeId = PieBakerActor.pieBakerQuest.id;
		String[] saved = User.getPreference(getCountKey(), "0:0").split(":");
		pieCount = Double.parseDouble(saved[0]);
		lastUpdateTime = Long.parseLong(saved[1]);
		if (lastUpdateTime == 0)
			lastUpdateTime = Utility.getCurrentEpochTimeOnServer();
		boostList = new ArrayList<TempPieBoost>();
		String boosts = User.getPreference(getBoostKey(), "");
		for (String boost : boosts.split(",")) {
			String[] parts = boost.split(":");
			if (parts.length == 3)
				boostList.add(new TempPieBoost(PieBakerActor.TempBoostType.valueOf(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2])));
		}
	}

	/**
	 * Pies a second from the base rate and the owned upgrades, before boosts.
	 */
	public static float getBasePiePerSecond() {
		float rate = PieBakerProperties.piePerSecond;
		for (UpgradeItem item : PieBakerActor.getUpgradeItemList()) {
			rate += User.getCollectableCount(item.collectable.id) * item.pieBakerCollectable.piePerSecond;
		}
		return rate;
	}

	static float getMultiplier(long time) {
		float multiplier = 1f;
		if (boostList != null) {
			for (TempPieBoost boost : boostList) {
				if (boost.isActive(time))
					multiplier *= boost.type == PieBakerActor.TempBoostType.CHERRY ? PieBakerProperties.cherryBoostMultiplier : PieBakerProperties.energyBoostMultiplier;
			}
		}
		return multiplier;
	}

	public static float getPiePerSecond() {
		return getBasePiePerSecond() * getMultiplier(Utility.getCurrentEpochTimeOnServer());
	}

	/**
	 * Bakes from the last update to now, one stretch between boost starts and ends at a time.
	 */
	static void update(long now) {
		if (now <= lastUpdateTime)
			return;
		float base = getBasePiePerSecond();
		long from = lastUpdateTime;
		while (from < now) {
			long to = now;
			if (boostList != null) {
				for (TempPieBoost boost : boostList) {
					if (boost.appliedTime > from && boost.appliedTime < to)
						to = boost.appliedTime;
					long end = boost.appliedTime + boost.duration;
					if (end > from && end < to)
						to = end;
				}
			}
			pieCount += (to - from) * base * getMultiplier(from);
			from = to;
		}
		lastUpdateTime = now;
	}

	public static long getPieCountTillNow() {
		if (challengeId == null)
			return 0;
		update(Utility.getCurrentEpochTimeOnServer());
		return (long) pieCount;
	}

	public static void tap() {
		update(Utility.getCurrentEpochTimeOnServer());
		pieCount += PieBakerProperties.piesPerTap;
		tappedCount++;
	}

	public static void addBoost(PieBakerActor.TempBoostType type, long appliedTime, long duration) {
		update(Utility.getCurrentEpochTimeOnServer());
		if (boostList == null)
			boostList = new ArrayList<TempPieBoost>();
		boostList.add(new TempPieBoost(type, appliedTime, duration));
		if (challengeId != null)
			save();
	}

	static void save() {
		long now = Utility.getCurrentEpochTimeOnServer();
		StringBuilder boosts = new StringBuilder();
		for (TempPieBoost boost : boostList) {
			// finished boosts need not be kept
			if (boost.appliedTime + boost.duration > now)
				boosts.append(boosts.length() > 0 ? "," : "").append(boost.type.name()).append(':').append(boost.appliedTime).append(':').append(boost.duration);
		}
		User.setPreference(getCountKey(), pieCount + ":" + lastUpdateTime);
		User.setPreference(getBoostKey(), boosts.toString());
	}

	/**
	 * Saves the count and tells the team about it when the player tapped since the last time.
	 */
	public static void checkAndCreditTappedCount() {
		if (challengeId == null || tappedCount == 0)
			return;
		long now = Utility.getCurrentEpochTimeOnServer();
		update(now);
		save();
		tappedCount = 0;
		PieBakerSocialProperties.updateUserSocialProperties((long) pieCount, getPiePerSecond(), now, challengeId);
	}

	public static void disposeOnFinish() {
		boostList = null;
		pieCount = 0;
		lastUpdateTime = 0;
		tappedCount = 0;
		challengeId = null;
	}
}
