/*
 * Categories of game-play notifications; getName supplies the lowercased constant name that is
 * used as the category string when scheduling.
 */
package com.draviria.animaltown.notifications;

import com.draviria.animaltown.util.Utility;

/**
 * Event types of game play notifications.
 */
public enum NotificationEventType {
	CATEGORY_ACTIVITY, CATEGORY_STATE, HELPER_ACTIVITY, ASSET_ACTIVITY, ASSET_STATE, 
	TRAILSWEEPER_LE_MAP_EXPIRATION, SALE_BALLOON_SALE_EXPIRATION;
	
	public String getName() {
		return Utility.toLowerCase(name());
	}
}
