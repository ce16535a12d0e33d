package com.draviria.animaltown.social;

/**
 * Settings of the game's social features.
 */
public class SocialConfig {
	/** Link put in news-feed posts; set from data/buildenv.properties at start-up. */
	public static String NEWS_FEED_DEFAULT_LINK_URL = "";
	/** Sent as "flag" with the neighbour calls: 1 asks the server for compressed neighbour data. */
	public static int NeighBorCompressionFlag = 0;
	public static final float SHARE_BUTTON_ICON_SCALE = 40f;
}
