package com.kiwiup.promotion;

/**
 * Stand-in for the game maker's own cross-promotion library (not served). Its ad server is not
 * rebuilt: the answer to a cross-promotion popup is only logged.
 */
public class XpromoServerApi {

	/**
	 * game is the popup's com.draviria.util.CrossPromoGame.
	 */
	public static void xpromoAfterPopupShown(String gameId, Object game, String userId, String email, String deviceId,
			int level, int payerFlag, String locale, boolean accepted, boolean isQa) {
		System.out.println("XpromoServerApi: popup of game " + gameId + " answered " + (accepted ? "ok" : "cancel")
				+ " by user " + userId + " at level " + level);
	}
}
