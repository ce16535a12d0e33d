package com.draviria.animaltown.user;

/**
 * Another game of the studio the player also plays.
 */
public class UserOtherKiwiGame {
	public String gameId;
	public String userId;
	public int level;

	public UserOtherKiwiGame() {
	}
}
