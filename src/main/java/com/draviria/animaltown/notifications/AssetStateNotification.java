package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The text of the notification sent when an asset reaches the end of a state.
 */
@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification, Integer> {

	@DatabaseField(columnName = "id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id")
	public int assetStateId;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;
}
