/*
 * Turns an asset state's coming end into a scheduled game play notification, or cancels one by its
 * id. notifyAction checks its inputs, asks getMessage for the text, then passes the text, event
 * type, asset id and whole seconds to KiwiGame's notification manager. getMessage tries the
 * asset's row before the category's, keyed by activity for the activity event types and by state
 * for the state ones.
 */
package com.draviria.animaltown.notifications;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * Schedules the game play notification that tells the player an asset's activity or state is
 * done. The text comes from the asset's own notification row, else from its category's; an asset
 * with neither gets no notification.
 */
public class NotificationTask {

	/** durationMillis: time until the activity or state ends. */
	public static void notifyAction(NotificationEventType eventType, AssetState assetState, long durationMillis, int notificationId) {
		// Nothing is scheduled without a manager or a state, or for an end that is now or already
		// past (durationMillis of zero or less).
		if (KiwiGame.atNotificationManager == null || assetState == null || durationMillis <= 0) {
			return;
		}
		String message = getMessage(eventType, assetState);
		// Empty text counts as no text, so a row holding a blank string yields no notification.
		if (message == null || message.length() == 0) {
			return;
		}
		// Integer division drops the part-second, so 90500 ms becomes 90 seconds; the same
		// notificationId is what cancel later removes.
		KiwiGame.atNotificationManager.scheduleGamePlayNotification(message, eventType, assetState.getAsset().id,
				(int) (durationMillis / 1000L), notificationId);
	}

	public static void cancel(NotificationEventType eventType, AssetState assetState, int notificationId) {
		if (KiwiGame.atNotificationManager == null) {
			return;
		}
		KiwiGame.atNotificationManager.cancelNotification(notificationId);
	}

	private static String getMessage(NotificationEventType eventType, AssetState assetState) {
		AssetCategory category = assetState.getAsset().getAssetCategory();
		// The ASSET_ and CATEGORY_ variants of each kind share one path: the event type only
		// chooses activity or state rows, and the asset's row is always tried before the
		// category's.
		switch (eventType) {
		case ASSET_ACTIVITY:
		case CATEGORY_ACTIVITY: {
			Activity activity = assetState.getActivity();
			if (activity == null) {
				return null;
			}
			AssetActivityNotification assetNotification = AssetHelper.getAssetActivityNotification(assetState.getAsset().id, activity.id);
			if (assetNotification != null) {
				return assetNotification.notificationString;
			}
			// A missing category skips the category lookup, and the result is null.
			CategoryActivityNotification categoryNotification = category == null ? null
					: AssetHelper.getCategoryActivityNotification(category.id, activity.id);
			return categoryNotification == null ? null : categoryNotification.notificationString;
		}
		case ASSET_STATE:
		case CATEGORY_STATE: {
			AssetStateNotification assetNotification = AssetHelper.getAssetStateNotification(assetState.id);
			if (assetNotification != null) {
				return assetNotification.notificationString;
			}
			// Category state rows are keyed by the state's name, not its id, so one row covers the
			// same-named state of every asset in the category.
			CategoryStateNotification categoryNotification = category == null ? null
					: AssetHelper.getCategoryStateNotification(category.id, assetState.name);
			return categoryNotification == null ? null : categoryNotification.notificationString;
		}
		default:
			return null;
		}
	}
}
