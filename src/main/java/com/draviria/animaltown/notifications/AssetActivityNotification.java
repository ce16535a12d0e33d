/*
 * Maps one row of the asset_activity_notifications table: the notification text for one asset and
 * activity pair. NotificationTask looks this row up first and falls back to the category's row
 * only when it is absent.
 */
package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The text of the notification sent when an asset's activity is done.
 */
@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification, Integer> {

	@DatabaseField(columnName = "id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;
}
