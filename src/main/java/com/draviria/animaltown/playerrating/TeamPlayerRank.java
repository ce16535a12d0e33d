package com.draviria.animaltown.playerrating;

/**
 * A player near the player's own place on the season's leaderboard, as the server sends it.
 */
public class TeamPlayerRank {
	public long userId;
	public String networkUserName;
	public long rank;
	public int rating;
}
