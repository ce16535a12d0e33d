package com.draviria.playersegmentation;

/**
 * The player's group in the Google form-of-payment segmentation, sent as group_id with purchases.
 * Nothing in the game puts the player in a group, so it is always "".
 */
public class GoogleFOPSegment {

	public static String getUserCategory() {
		return "";
	}

	public static void disposeOnFinish() {
	}
}
