package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts an activity (harvest, move, speed up ...) done on an asset.
 */
@DatabaseTable(tableName = "asset_activity_tasks")
public class AssetActivityTask extends ActivityTargetTask.OnAsset<AssetActivityTask> {

	@DatabaseField(columnName = "asset_activity_task_id", id = true)
	private int id;

	public AssetActivityTask() {
	}
}
