package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.backend.ServerAction;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The task of a team challenge quest. A challenge played through a feature (pie baker, pearl
 * diver tower, raid fishing) is a game event task whose event names the feature.
 */
@DatabaseTable(tableName = "challenge_tasks")
public class ChallengeTask extends QuestTask {

	public enum ChallengeType {
		PIE_BAKER, TOWER_TYPE, RAID_FISHING, DEFAULT;

		public String getName() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}

	private ChallengeType type = ChallengeType.DEFAULT;

	public ChallengeTask() {
	}

	/**
	 * The game event the challenge counts, or null when it is not a game event task.
	 */
	public String getAction() {
		IActivityTask task = getActivityTask();
		if (task instanceof GameEventTask) {
			return ((GameEventTask) task).getAction();
		}
		return null;
	}

	/**
	 * Reads the challenge type from the task's game event.
	 */
	public void setType() {
		type = ChallengeType.DEFAULT;
		String action = getAction();
		if (action == null) {
			return;
		}
		action = action.toLowerCase();
		for (ChallengeType challengeType : ChallengeType.values()) {
			if (challengeType != ChallengeType.DEFAULT && action.contains(challengeType.getName())) {
				type = challengeType;
				return;
			}
		}
	}

	public ChallengeType getType() {
		return type;
	}

	/**
	 * The task's count is the player's score in the team challenge, so the team hears of each
	 * update too.
	 */
	@Override
	protected void updateQuantity(int number, boolean updateServer) {
		super.updateQuantity(number, updateServer);
		TeamChallenge team = TeamChallenge.getTeamChallengeByChallengeId(getQuestId());
		if (updateServer && team != null)
			ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_PROGRESS, this, null, team, getQuest().getChallenge(), true);
	}
}
