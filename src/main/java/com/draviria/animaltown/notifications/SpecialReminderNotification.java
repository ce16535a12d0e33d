package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Reminder of a special event: its text and how many minutes after leaving the game it comes.
 */
@DatabaseTable(tableName = "special_reminder_notifications")
public class SpecialReminderNotification extends BaseDaoEnabled<SpecialReminderNotification, String> {

	@DatabaseField(columnName = "id", id = true)
	public String id;

	/** Minutes. */
	@DatabaseField(columnName = "notification_delay")
	public int notificationDelay;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;
}
