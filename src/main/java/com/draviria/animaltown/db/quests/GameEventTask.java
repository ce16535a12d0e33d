package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts a named game event (a quest completed "qc_<id>", a puzzle solved, a bonus center task
 * ...). Every game event has the same target, TARGET; the event name is the action.
 */
@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String, String> {
	public static final String TARGET = "game_event";

	@DatabaseField(columnName = "game_event_task_id", id = true)
	private int id;

	@DatabaseField
	private String action;

	@DatabaseField
	private int version;

	public GameEventTask() {
	}

	@Override
	public String getTarget() {
		return TARGET;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public String getTargetId() {
		return TARGET;
	}
}
