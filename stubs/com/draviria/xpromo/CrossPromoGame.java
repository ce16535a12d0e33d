// Stand-in for the game maker's cross-promotion ad service (not rebuilt): it keeps the session flag,
// the game id, the server and the preferences it is given, and never opens an ad view.
package com.draviria.xpromo;

import android.content.Context;

/**
 * The cross-promotion ads shown over the game as web views: no ad view is ever opened, so the view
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
	 * There are no ad views to take off the screen, hide or show again.
	 */
	public static void stashAllViews() {
	}

	public static void hideAllViews() {
	}

	public static void showAllHiddenViews() {
	}

	public static void dispose() {
		IS_FIRST_TIME_IN_SESSION = true;
	}
}
