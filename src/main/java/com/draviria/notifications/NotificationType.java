/*
 * Names the notification kinds carried in alarm intents and converts between the constants and the
 * lower-case strings stored in extras. It also maps the two reminder kinds to fixed alarm ids.
 */
package com.draviria.notifications;

import com.draviria.util.Utilities;

public enum NotificationType {

	 PUSH_NOTIFICATION,
	 GAME_REMINDER,
	 LIMITED_TIME_GAME_REMINDER,
	 GAME_PLAY,
	 GAME_PRE_PROGRAM,
	 DAILY_BONUS,
	 SESSION_EVENT,
	 CLIENT_SALE_EVENT,
	 SPECIAL_GAME_PLAY

	 ;

	public static final int GAME_REMINDER_NOTIFICATION_ID 		  = 1;
	public static final int LIMITED_REMINDER_NOTIFICATION_ID      = 2;
	public static final int PUSH_NOTIFICATION_ID				  = 3;

	// Reminder types always use a fixed alarm id
	public static int setAlarmIndex(NotificationType notificationType, int id){
		// Every other type keeps the caller's id.
		if(notificationType.equals(NotificationType.GAME_REMINDER))
			id = GAME_REMINDER_NOTIFICATION_ID;
		else if(notificationType.equals(NotificationType.LIMITED_TIME_GAME_REMINDER))
			id = LIMITED_REMINDER_NOTIFICATION_ID;

		return id;
	}

	/**
	 * For example, GAME_REMINDER gives "game_reminder"; getValue reverses this.
	 */
	public String getName() {
		return Utilities.toLowerCase(name());
	}

	/**
	 * Matching ignores case because the input is upper-cased first; an unknown name throws
	 * IllegalArgumentException.
	 */
	public static NotificationType getValue(String val) {
		return NotificationType.valueOf(Utilities.toUpperCase(val));
	}

}
