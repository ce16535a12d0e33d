package com.draviria.animaltown.playerrating;

import java.util.List;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A season of player ratings: the challenges of a season add to the player's rating, and at its
 * end his rank earns the rewards of his rating tier.
 */
@DatabaseTable(tableName = "seasons")
public class Season extends BaseDaoEnabled<Season, String> {
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";

	/** The running season, as the game last saw it. */
	public static Season currentSeason;

	@DatabaseField(columnName = "season_id", id = true)
	public String id;

	@DatabaseField(columnName = "start_time")
	public String startTime;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	private StringToEpochMap timesMap = new StringToEpochMap(this, START_TIME, END_TIME);

	public long getSpecialTime(String key) {
		return timesMap.getValue(key);
	}

	/** The season whose time span holds the server's current time, or null between seasons. */
	public static Season currentSeason() {
		long now = Utility.getCurrentEpochTimeOnServer();
		List<Season> seasons = AssetHelper.getAllSeasons();
		if (seasons != null) {
			for (Season season : seasons) {
				if (season.getSpecialTime(START_TIME) <= now && now <= season.getSpecialTime(END_TIME)) {
					return season;
				}
			}
		}
		return null;
	}

	/** Of the seasons already over, the one that ended last. */
	public static Season lastEndedSeason() {
		long now = Utility.getCurrentEpochTimeOnServer();
		Season last = null;
		List<Season> seasons = AssetHelper.getAllSeasons();
		if (seasons != null) {
			for (Season season : seasons) {
				long end = season.getSpecialTime(END_TIME);
				if (end < now && (last == null || end > last.getSpecialTime(END_TIME))) {
					last = season;
				}
			}
		}
		return last;
	}

	public static void disposeOnFinish() {
		currentSeason = null;
	}
}
