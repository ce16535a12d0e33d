package com.draviria.animaltown;

import java.util.Arrays;
import java.util.List;

/**
 * Names the game uses with the analytics tracker.
 */
public class AdNetworkConfig {
	public static final String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/game";
	public static final String ANALYTICS_GAME_PLAY_CATEGORY = "Game Play";
	public static final String ANALYTICS_LEVEL_EVENT = "Level Up";
	public static final String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
	public static final String ANALYTICS_PAYER_FLAG_EVENT = "Payer";
	/** Levels whose reaching is sent to the analytics tracker. */
	public static final List<Integer> ANALYTICS_LEVEL_TRACKED = Arrays.asList(2, 5, 10, 15, 20, 25, 30);
}
