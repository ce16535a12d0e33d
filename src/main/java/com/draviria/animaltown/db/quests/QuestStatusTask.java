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
		return status == null || status.length() == 0 ? QuestStatus.COMPLETED : QuestStatus.getValue(status);
	}

	@Override
	public String getTargetId() {
		return DEFAULT_TARGET;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData) {
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return activate(activityTaskType, activityData);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return activate(activityTaskType, activityData);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return 0;
	}

	@Override
	public void onFinish(int activityData) {
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onVisitingNeighbor() {
	}

	@Override
	public void onReturningHome() {
	}

	@Override
	public QuestTask.TaskMap<String, QuestStatus> getNewTaskMap() {
		return new QuestTask.TaskMap<String, QuestStatus>();
	}
}
