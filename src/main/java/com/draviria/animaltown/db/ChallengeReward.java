package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the teams ranked startRank to endRank win in a challenge: a boost (reward, e.g.
 * "boostsilver", "activityboostwater", "challengeboost") of amount percent, lasting duration hours
 * after the challenge ends, and userRating points. Rewards of one grade share a banner.
 */
@DatabaseTable(tableName = "challenge_rewards")
public class ChallengeReward extends BaseDaoEnabled<ChallengeReward, String> {

	@DatabaseField(columnName = "challenge_reward_id", id = true)
	public String id;

	@DatabaseField(columnName = "challengeid")
	public String challengeId;

	@DatabaseField(columnName = "start_rank")
	public long startRank;

	@DatabaseField(columnName = "end_rank")
	public long endRank;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int amount;

	/**
	 * Hours.
	 */
	@DatabaseField
	public int duration;

	@DatabaseField
	public int grade;

	@DatabaseField(columnName = "user_rating")
	public int userRating;

	@DatabaseField
	public int version;

	public static Map<String, List<Grade>> challegeGradeMap = new HashMap<String, List<Grade>>();

	/**
	 * Front texts of the reward cards; '#' stands for the amount.
	 */
	public enum ChallengeRewardDesc {
		BOOSTSILVER("+#% Silver"), BOOSTGOLD("+#% Gold"), BOOSTCHEER("+#% Spirit"), BOOSTAXE("+#% Sword"),
		BOOSTXP("+#% Xp"), BOOSTHAPPINESS("+#% Courage"), ACTIVITYBOOSTWATER("-#% Watering time"),
		ACTIVITYBOOSTCLEAN("-#% Cleaning time"), ACTIVITYBOOSTCONSTRUCT("-#% Construction time"),
		CHALLENGEBOOST("+#% Challenge points");

		private final String desc;

		ChallengeRewardDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * Back texts of the reward cards; '#' stands for the amount and '$' for the days.
	 */
	public enum NewChallengeRewardDesc {
		BOOSTSILVER("#% more Silver for $ days"), BOOSTGOLD("#% more Gold for $ days"),
		BOOSTCHEER("#% more Spirit for $ days"), BOOSTAXE("#% more Swords for $ days"),
		BOOSTXP("#% more Xp for $ days"), BOOSTHAPPINESS("#% more Courage for $ days"),
		ACTIVITYBOOSTWATER("Watering #% faster for $ days"), ACTIVITYBOOSTCLEAN("Cleaning #% faster for $ days"),
		ACTIVITYBOOSTCONSTRUCT("Construction #% faster for $ days"),
		CHALLENGEBOOST("#% more challenge points for $ days");

		private final String desc;

		NewChallengeRewardDesc(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * One grade of a challenge's rewards, shown by its first reward.
	 */
	public static class Grade {
		public final int grade;
		public final ChallengeReward challengeReward;

		public Grade(int grade, ChallengeReward challengeReward) {
			this.grade = grade;
			this.challengeReward = challengeReward;
		}
	}

	public ChallengeReward() {
	}

	public int getGrade() {
		return grade;
	}

	/**
	 * When the boost won runs out: the challenge's user end time plus the duration.
	 */
	public long getEndTime() {
		Quest challenge = AssetHelper.getQuest(challengeId);
		long challengeEnd = challenge != null ? challenge.getSpecialTime(Quest.USER_END_TIME) : 0;
		return challengeEnd + duration * 3600L;
	}

	/**
	 * The challenge's grades in ascending order, each with the reward of its best rank.
	 */
	public static List<Grade> getGrades(String challengeId) {
		List<ChallengeReward> rewards = AssetHelper.getChallegneRewards(challengeId);
		Map<Integer, ChallengeReward> byGrade = new HashMap<Integer, ChallengeReward>();
		if (rewards != null) {
			for (ChallengeReward reward : rewards) {
				ChallengeReward current = byGrade.get(reward.grade);
				if (current == null || reward.startRank < current.startRank) {
					byGrade.put(reward.grade, reward);
				}
			}
		}
		List<Integer> grades = new ArrayList<Integer>(byGrade.keySet());
		java.util.Collections.sort(grades);
		List<Grade> result = new ArrayList<Grade>();
		for (Integer grade : grades) {
			result.add(new Grade(grade, byGrade.get(grade)));
		}
		return result;
	}

	/**
	 * Rating points a team of the given rank gets from the challenge; 0 when no reward covers it.
	 */
	public static int getUserRating(String challengeId, long rank) {
		ChallengeReward reward = AssetHelper.getChallegneRewardForRank(challengeId, rank);
		return reward == null ? 0 : reward.userRating;
	}

	public static void disposeOnFinish() {
		challegeGradeMap.clear();
	}
}
