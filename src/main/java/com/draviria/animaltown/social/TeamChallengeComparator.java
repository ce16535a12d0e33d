package com.draviria.animaltown.social;

import java.util.Comparator;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Orders team challenges with the latest started challenge first; teams of unknown challenges go
 * last.
 */
public class TeamChallengeComparator implements Comparator<TeamChallenge> {

	@Override
	public int compare(TeamChallenge first, TeamChallenge second) {
		long firstStart = getStartTime(first);
		long secondStart = getStartTime(second);
		return firstStart == secondStart ? 0 : (firstStart > secondStart ? -1 : 1);
	}

	private long getStartTime(TeamChallenge teamChallenge) {
		Quest quest = AssetHelper.getQuest(teamChallenge.challengeId);
		return quest == null ? Long.MIN_VALUE : quest.getSpecialTime(Quest.USER_START_TIME);
	}
}
