package com.draviria.animaltown.playerrating;

import java.util.ArrayList;
import java.util.List;

import com.draviria.animaltown.util.Utility;

/**
 * The player's standing in a season, as kept with the server: his rank, his rating at the start
 * of the current challenge and whether the season's reward has been given.
 */
public class UserSeason {

	public static List<UserSeason> userSeasons = new ArrayList<UserSeason>();

	public String seasonId;
	public int baseRating;
	public long rank;
	public String status;
	public int lastUpdatedRating;

	public enum UserSeasonStatus {
		INITIALIZED, REWARDED;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	public UserSeason() {
	}

	public UserSeason(String seasonId, int baseRating, long rank, String status) {
		this.seasonId = seasonId;
		this.baseRating = baseRating;
		this.rank = rank;
		this.status = status;
	}

	public static UserSeason getUserSeasonById(String seasonId) {
		if (seasonId == null) {
			return null;
		}
		for (UserSeason userSeason : userSeasons) {
			if (seasonId.equals(userSeason.seasonId)) {
				return userSeason;
			}
		}
		return null;
	}

	/** The player's rating before the season's running challenge; 0 in a season he has not played. */
	public static int getBaseRatingForSeason(String seasonId) {
		UserSeason userSeason = getUserSeasonById(seasonId);
		return userSeason == null ? 0 : userSeason.baseRating;
	}

	public static void disposeOnFinish() {
		userSeasons = new ArrayList<UserSeason>();
	}
}
