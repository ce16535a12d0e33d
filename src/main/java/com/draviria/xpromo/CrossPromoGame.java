package com.draviria.xpromo;

import android.content.Context;

/**
 * The cross-promotion ads shown over the game as web views. The ads are served by the game
 * maker's cross-promotion service, which is not rebuilt: no ad view is ever opened, so the view
 * counts stay at zero, while the session bookkeeping and preferences work as usual.
 */
public class CrossPromoGame {

	/**
	 * Cleared by the game once the first "app_init" ad request of the session is made.
	 */
	public static boolean IS_FIRST_TIME_IN_SESSION = true;
	public static int numVisibleViews = 0;
	/**
	 * Server the cross-promotion client events go to.
	 */
	public static String GAME_BASE_URL = "";

	private static int numHiddenViews = 0;

	public static void showAd(Context context, String gameId, String userId, String location, String level,
			String serverBaseUrl, boolean isProd, boolean isFiltered, boolean isPopupVisible, String payerFlag) {
		start(context, gameId, userId, serverBaseUrl, isProd);
	}

	public static void showthankyoupopup(Context context, String gameId, String userId, String location, String level,
			boolean isPopupVisible, boolean isProd, String payerFlag, String serverBaseUrl) {
		start(context, gameId, userId, serverBaseUrl, isProd);
	}

	private static void start(Context context, String gameId, String userId, String serverBaseUrl, boolean isProd) {
		Config.GAME_ID = gameId;
		Config.IS_CURRENT_ENVIRONMENT_PROD = isProd;
		GAME_BASE_URL = serverBaseUrl;
		CrossPromoPreferences.init(context, userId, isProd);
	}

	/**
	 * Takes the visible views off the screen for good.
	 */
	public static void stashAllViews() {
		numVisibleViews = 0;
		numHiddenViews = 0;
	}

	/**
	 * Hides the visible views until showAllHiddenViews.
	 */
	public static void hideAllViews() {
		numHiddenViews += numVisibleViews;
		numVisibleViews = 0;
	}

	public static void showAllHiddenViews() {
		numVisibleViews += numHiddenViews;
		numHiddenViews = 0;
	}

	public static void dispose() {
		stashAllViews();
		IS_FIRST_TIME_IN_SESSION = true;
	}
}
