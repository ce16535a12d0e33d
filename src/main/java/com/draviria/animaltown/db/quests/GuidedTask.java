/*
 * Maps a guided task row and forwards every IActivityTask call to a base task, which is named by a
 * type string and a row id. The base task is loaded on first use and kept in a field. Calls that
 * take an ActivityTaskType pass the base task's own type instead of the one given, so the base
 * task always sees its own kind.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A task of another kind (the base task) that the first-time experience walks the player
 * through with pointers; a forced one blocks the rest of the game until it is done. It counts
 * what its base task counts.
 */
@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {

	@DatabaseField(columnName = "guided_task_id", id = true)
	private int id;

	/**
	 * Holds a lower-case ActivityTaskType name, such as "asset_activity". Together with
	 * baseActivityTaskId it picks the table and row of the base task.
	 */
	@DatabaseField(columnName = "base_activity_task_type")
	private String baseActivityTaskType;

	@DatabaseField(columnName = "base_activity_task_id")
	private int baseActivityTaskId;

	@DatabaseField(columnName = "is_forced")
	private boolean forced;

	@DatabaseField
	private int version;

	/**
	 * Holds the loaded base task, filled by getBaseActivityTask on its first call.
	 */
	private transient IActivityTask baseActivityTask;

	public GuidedTask() {
	}

	public ActivityTaskType getBaseActivityTaskType() {
		// Upper-cases with Locale.ROOT, so "asset_activity" becomes ASSET_ACTIVITY. An unknown
		// name makes valueOf throw IllegalArgumentException.
		return ActivityTaskType.valueOf(baseActivityTaskType.toUpperCase(java.util.Locale.ROOT));
	}

	public IActivityTask getBaseActivityTask() {
		// When getActivityTask returns null, nothing is cached, so the next call queries again.
		if (baseActivityTask == null) {
			baseActivityTask = getBaseActivityTaskType().getActivityTask(baseActivityTaskId);
		}
		return baseActivityTask;
	}

	public boolean isForced() {
		return forced;
	}

	@Override
	public Object getTarget() {
		return getBaseActivityTask().getTarget();
	}

	@Override
	public Object getAction() {
		return getBaseActivityTask().getAction();
	}

	@Override
	public String getTargetId() {
		return getBaseActivityTask().getTargetId();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData) {
		// The activityTaskType passed in is replaced by the base type, so the base task's
		// overrides receive their own kind.
		return getBaseActivityTask().activate(getBaseActivityTaskType(), activityData);
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return getBaseActivityTask().activate(getBaseActivityTaskType(), activityData, questTask);
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return getBaseActivityTask().activateOnRestore(getBaseActivityTaskType(), activityData, questTask);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return getBaseActivityTask().getInitialQuantity(getBaseActivityTaskType());
	}

	@Override
	public void onFinish(int activityData) {
		getBaseActivityTask().onFinish(activityData);
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
		getBaseActivityTask().onComplete(getBaseActivityTaskType());
	}

	@Override
	public void onVisitingNeighbor() {
		getBaseActivityTask().onVisitingNeighbor();
	}

	@Override
	public void onReturningHome() {
		getBaseActivityTask().onReturningHome();
	}

	@Override
	public QuestTask.TaskMap getNewTaskMap() {
		return getBaseActivityTask().getNewTaskMap();
	}
}
