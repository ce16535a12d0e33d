package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts an activity (harvest, move, speed up ...) done on an asset.
 */
@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends BaseDaoEnabled<AssetActivityTask, Integer> implements IActivityTask<Asset, Activity> {

	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField(columnName = "activity_id", foreign = true)
	private Activity activity;

	@DatabaseField
	private int version;

	public AssetActivityTask() {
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
