package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Google Play Games achievement and the game action that advances it: an action key (a quest
 * task type name, "quest_complete_key", "location_visit", "team_challenge" ...), optionally
 * narrowed to a target and an action. Incremental achievements grow by the action's quantity,
 * the others unlock at once; rank achievements unlock for a team challenge rank up to rank.
 */
@DatabaseTable(tableName = "achievements")
public class Achievement extends BaseDaoEnabled<Achievement, Integer> {
	public static final String TEAM_CHALLENGE_RANK_KEY = "team_challenge_rank";

	@DatabaseField(columnName = "achievement_id", id = true)
	public int id;

	@DatabaseField(columnName = "google_achievement_id")
	public String googleAchievementId;

	@DatabaseField(columnName = "action_key")
	public String actionKey;

	@DatabaseField
	public String target;

	@DatabaseField
	public String action;

	@DatabaseField
	public boolean incremental;

	@DatabaseField
	public int rank;

	@DatabaseField
	public int version;

	private static List<Achievement> achievements = new ArrayList<Achievement>();

	public Achievement() {
	}

	public static void intializeAchivements() {
		achievements = AssetHelper.getAllAchievements();
	}

	/**
	 * The id of a game object (asset, state, resource ...) as an achievement row names it.
	 */
	private static String getKey(Object object) {
		if (object == null) {
			return null;
		}
		if (object instanceof Asset) {
			return ((Asset) object).id;
		}
		if (object instanceof AssetState) {
			return ((AssetState) object).name;
		}
		if (object instanceof Activity) {
			return ((Activity) object).id;
		}
		if (object instanceof AssetCategory) {
			return ((AssetCategory) object).id;
		}
		if (object instanceof Collectable) {
			return ((Collectable) object).id;
		}
		if (object instanceof DbResource.Resource) {
			return ((DbResource.Resource) object).getAbsoluteName();
		}
		return object.toString();
	}

	private static boolean matches(String expected, Object actual) {
		return expected == null || expected.length() == 0 || expected.equalsIgnoreCase(getKey(actual));
	}

	private void report(int quantity) {
		if (KiwiGame.googleServiceListener == null || googleAchievementId == null) {
			return;
		}
		if (incremental) {
			KiwiGame.googleServiceListener.notify(Config.GoogleServiceTarget.ACHIEVEMENTS, Config.GoogleServiceAction.INCREMENT, googleAchievementId, quantity);
		} else {
			KiwiGame.googleServiceListener.notify(Config.GoogleServiceTarget.ACHIEVEMENTS, Config.GoogleServiceAction.UNLOCK, googleAchievementId, quantity);
		}
	}

	public static void notifyGooglePlayAchievementsIncrements(String actionKey, Object target, Object action, int quantity) {
		if (quantity <= 0) {
			return;
		}
		for (Achievement achievement : achievements) {
			if (actionKey.equalsIgnoreCase(achievement.actionKey) && matches(achievement.target, target) && matches(achievement.action, action)) {
				achievement.report(quantity);
			}
		}
	}

	public static void notifyGooglePlayAchivementsTCRank(long teamRank) {
		for (Achievement achievement : achievements) {
			if (TEAM_CHALLENGE_RANK_KEY.equalsIgnoreCase(achievement.actionKey) && teamRank > 0 && teamRank <= achievement.rank) {
				achievement.report(1);
			}
		}
	}
}
