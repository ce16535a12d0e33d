package com.draviria.animaltown.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Reminder shown to a player who has not played for a while: its text and how many minutes after leaving the game it comes.
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {

	@DatabaseField(columnName = "id", id = true)
	public String id;

	/** Minutes. */
	@DatabaseField(columnName = "notification_delay")
	public int notificationDelay;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public GameReminderNotification() {
	}

	public GameReminderNotification(String id, int notificationDelay, String notificationString) {
		this.id = id;
		this.notificationDelay = notificationDelay;
		this.notificationString = notificationString;
	}
}
