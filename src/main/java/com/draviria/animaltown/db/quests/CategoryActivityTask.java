/*
 * Maps a category activity task row. The activity and version come from ActivityTargetTask, while
 * this class holds the row id and the asset category target.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Counts an activity done on any asset of a category.
 */
@DatabaseTable(tableName = "category_activity_tasks")
public class CategoryActivityTask extends ActivityTargetTask<CategoryActivityTask, AssetCategory> {

	@DatabaseField(columnName = "category_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "asset_category_id", foreign = true)
	private AssetCategory assetCategory;

	public CategoryActivityTask() {
	}

	@Override
	public AssetCategory getTarget() {
		// ORMLite fills only the id of an unrefreshed foreign field. A null name therefore means
		// the full category is loaded once from AssetHelper and kept.
		if (assetCategory.name == null) {
			assetCategory = AssetHelper.getAssetCategory(assetCategory.id);
		}
		return assetCategory;
	}

	@Override
	public String getTargetId() {
		return assetCategory.id;
	}
}
