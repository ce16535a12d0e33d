/*
 * Maps a mini game activity task row for quests. The mini game id serves as both the target and
 * the target id, and the stored activity string becomes the action.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.QuestTask;

/**
 * Counts plays of a mini game, named by its id ("minigame" counts every mini game).
 */
@DatabaseTable(tableName = "mini_game_activity_tasks")
public class MiniGameActivityTask extends BaseDaoEnabled<MiniGameActivityTask, Integer> implements IActivityTask<String, MiniGameActivityTask.MiniGameActivity> {

	public enum MiniGameActivity {
		PLAY
	}

	@DatabaseField(columnName = "mini_game_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "mini_game_id")
	private String miniGameId;

	@DatabaseField
	private String activity;

	@DatabaseField
	private int version;

	public MiniGameActivityTask() {
	}

	@Override
	public String getTarget() {
		return miniGameId;
	}

	@Override
	public MiniGameActivity getAction() {
		// A null or empty activity defaults to PLAY. Any other value is upper-cased with
		// Locale.ROOT and must name a MiniGameActivity constant, or valueOf throws
		// IllegalArgumentException.
		if (activity == null || activity.length() == 0) {
			return MiniGameActivity.PLAY;
		}
		return MiniGameActivity.valueOf(activity.toUpperCase(java.util.Locale.ROOT));
	}

	@Override
	public String getTargetId() {
		return miniGameId;
	}
}
