package com.draviria.animaltown.user;

/**
 * The player's progress on one quest task, as the server sends it.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
