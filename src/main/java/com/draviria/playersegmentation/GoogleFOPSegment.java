package com.draviria.playersegmentation;

/**
 * The player's group in the Google form-of-payment segmentation, sent as group_id with purchases.
 */
public class GoogleFOPSegment {

	private static String userCategory;

	/**
	 * "" while the player is in no group.
	 */
	public static String getUserCategory() {
		return userCategory == null ? "" : userCategory;
	}

	public static void disposeOnFinish() {
		userCategory = null;
	}
}
