package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts an activity on a sink asset (one that takes resources, such as the hot balloon), each
 * paid with cost (an encoded map of item to amount, "amount@times" for repeated payments).
 */
@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask<Asset, Activity> {

	@DatabaseField(columnName = "sink_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity activity;

	@DatabaseField
	private String cost;

	@DatabaseField
	private int version;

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

	@Override
	public Asset getTarget() {
		if (asset.name == null) {
			asset = AssetHelper.getAsset(asset.id);
		}
		return asset;
	}

	@Override
	public Activity getAction() {
		if (activity.description == null) {
			activity = AssetHelper.getActivity(activity.id);
		}
		return activity;
	}

	@Override
	public String getTargetId() {
		return asset.id;
	}
}
