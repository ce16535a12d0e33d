package com.draviria.animaltown.user;

import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's part in a team challenge: the team, the team's final rank and where the reward
 * stands (status, a lower-case UserChallengeStatus name).
 */
public class UserChallenge {

	public enum UserChallengeStatus {
		INITIALIZED, COMPLETED, EXPIRED, BOOST_REWARDED, BOOST_EXPIRED;

		public String getName() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}

	public String challengeId;
	public long teamId;
	public long rank;
	public String status = UserChallengeStatus.INITIALIZED.getName();

	public static List<UserChallenge> all = new ArrayList<UserChallenge>();

	/**
	 * Set once the boosts won in challenges have been applied this session.
	 */
	private static boolean prsBoostUpdated = false;

	public UserChallenge() {
	}

	public static void initUserChallenges(UserChallenge[] userChallenges) {
		all = new ArrayList<UserChallenge>();
		if (userChallenges != null) {
			for (UserChallenge userChallenge : userChallenges) {
				all.add(userChallenge);
			}
		}
	}

	public static UserChallenge getUserChallengebyId(String challengeId) {
		for (UserChallenge userChallenge : all) {
			if (userChallenge.challengeId != null && userChallenge.challengeId.equals(challengeId)) {
				return userChallenge;
			}
		}
		return null;
	}

	public static boolean getPrsBoostUpdated() {
		return prsBoostUpdated;
	}

	public static void setPrsBoostUpdated(boolean updated) {
		prsBoostUpdated = updated;
	}

	/**
	 * True when the team's rank won a reward whose boost still runs.
	 */
	public boolean isEligibleForReward() {
		return !AssetHelper.getChallegneRewardStartWith(challengeId, rank, "", 1).isEmpty();
	}

	/**
	 * True when the team's rank won a reward whose boost has already run out.
	 */
	public boolean boostExpired() {
		return !AssetHelper.getChallegneRewardStartWith(challengeId, rank, "", 0).isEmpty();
	}

	public static void disposeOnFinish() {
		all = new ArrayList<UserChallenge>();
		prsBoostUpdated = false;
	}
}
