package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The text of the notification sent when any asset of a category reaches the end of a state.
 */
@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification, Integer> {

	@DatabaseField(columnName = "id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_category_id")
	public String assetCategoryId;

	@DatabaseField(columnName = "asset_state_name")
	public String assetStateName;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;
}
