package com.draviria.adnetwork;

/**
 * The moments of the game at which an ad may be fetched. GameParameter.activeAdPlacement lists the
 * active ones by name.
 */
public enum AdPlacement {
	APP_RESUME, HELPERS_OCCUPIED, MARKET_NONPURCHASE, MINIGAME_COMPLETE, PLAYER_LEVELUP, QUEST_SERIES_COMPLETE,
	SALE_NONCONVERT, TEAM_CHALLENGE_COMPLETE
}
