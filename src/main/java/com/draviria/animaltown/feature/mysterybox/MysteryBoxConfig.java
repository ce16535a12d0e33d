package com.draviria.animaltown.feature.mysterybox;

public class MysteryBoxConfig {

	/**
	 * Paths are concatenated straight onto this value, so it must end with a slash.
	 */
	public static String assetSubfolder = "ui/mysterybox/";
	public static String assetUrlTail = assetSubfolder + "mysterybox.zip";
	public static String minigame_id = "mystery_box";
	public static String category = "mystery_box";
	/**
	 * feature_type of the feature_meta_data rows that describe the tickets (one row a ticket).
	 */
	public static String featureAndSaleName = "mystery_box";
	public static String popupSeenTimeKey = "mystery_box_popup_seen_time";
}
