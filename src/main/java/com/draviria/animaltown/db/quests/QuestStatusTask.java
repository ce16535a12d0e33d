/*
 * Quest task that counts quests reaching a status; target and target id are both the fixed
 * DEFAULT_TARGET, so every such task names the same target and differs only by its status.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts quests reaching a status (completed ones, for now); all of them share DEFAULT_TARGET.
 */
@DatabaseTable(tableName = "quest_status_tasks")
public class QuestStatusTask extends BaseDaoEnabled<QuestStatusTask, Integer> implements IActivityTask<String, QuestStatus> {
	public static final String DEFAULT_TARGET = "quest";

	@DatabaseField(columnName = "quest_status_task_id", id = true)
	private int id;

	@DatabaseField
	private String status;

	@DatabaseField
	private int version;

	public QuestStatusTask() {
	}

	@Override
	public String getTarget() {
		return DEFAULT_TARGET;
	}

	@Override
	public QuestStatus getAction() {
		// A null or empty status means COMPLETED, while a name QuestStatus does not know becomes
		// NONINITIALIZED.
		return status == null || status.length() == 0 ? QuestStatus.COMPLETED : QuestStatus.getValue(status);
	}

	@Override
	public String getTargetId() {
		return DEFAULT_TARGET;
	}
}
