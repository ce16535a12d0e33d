package com.draviria.animaltown.db.quests;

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
			return name().toLowerCase();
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
}
