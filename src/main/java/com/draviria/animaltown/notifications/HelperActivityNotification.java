package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The text of the notification sent when a helper has done an activity on an asset.
 */
@DatabaseTable(tableName = "helper_activity_notifications")
public class HelperActivityNotification extends BaseDaoEnabled<HelperActivityNotification, Integer> {

	@DatabaseField(columnName = "id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "activity_id")
	public String activityId;

	@DatabaseField(columnName = "helper_id")
	public String helperId;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;
}
