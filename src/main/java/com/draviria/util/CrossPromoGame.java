package com.draviria.util;

import java.util.HashMap;

/**
 * A game offered to the player through cross-promotion, and the entry points of the in-game
 * cross-promotion. Campaigns come from the game maker's cross-promotion service, which this build
 * does not have, so no game is ever found and game stays null.
 */
public class CrossPromoGame {

	public static enum XpromoGameState {
		INSTALLED, UNINSTALLED
	}

	/**
	 * The game the current campaign offers, or null.
	 */
	public static CrossPromoGame game;

	public int id;
	public String gameName;
	public String packageName;
	public String installLink;
	public XpromoGameState gameState;
	public String action;
	public String encodedRewards;
	public String popupTitle;
	public String offerText;
	public String thanksTitle;
	public String thanksText;
	public String resourceImage;
	public String announcerImage;
	public String gameNameImage;

	/**
	 * The player's details would go to the cross-promotion service; there is none to take them.
	 */
	public static void initialize(UserPreference preference, Object context, String gameId, String localeCode,
			boolean qa, HashMap<String, String> details, String baseUrl) {
	}

	/**
	 * Looks for a campaign for the given level; returns the game it offers, or null.
	 */
	public static CrossPromoGame checkAndgetXPromoGame(int level, Object context, boolean showPopup) {
		return game;
	}
}
