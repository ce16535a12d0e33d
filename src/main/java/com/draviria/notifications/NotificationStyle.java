package com.draviria.notifications;

/**
 * Layout of a posted notification, named by the "notificationStyle" extra of its intent.
 */
public enum NotificationStyle {
	INBOX
}
