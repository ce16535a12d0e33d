package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts an activity on a sink asset (one that takes resources, such as the hot balloon), each
 * paid with cost (an encoded map of item to amount, "amount@times" for repeated payments).
 */
@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends ActivityTargetTask.OnAsset<SinkActivityTask> {

	@DatabaseField(columnName = "sink_activity_task_id", id = true)
	private int id;

	@DatabaseField
	private String cost;

	public SinkActivityTask() {
	}

	public String getCost() {
		return cost;
	}

	/**
	 * Activates the task for a quest whose stored count is still short of requiredQuantity.
	 */
	public boolean activateWithQuestData(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		return activate(activityTaskType, requiredQuantity);
	}
}
