/*
 * Static settings for the pearl diver feature: the asset folder other classes build paths from, an
 * archive path, an id and a category.
 */
package com.draviria.animaltown.feature.pearldiver;

public class PearlDiverConfig {

	public static String assetSubfolder = "ui/tower_type_v2/";
	public static String assetUrlTail = assetSubfolder + "tower_type_v2.zip";
	public static String minigame_id = "pearl_diver";
	public static String category = "pearl_diver";
}
