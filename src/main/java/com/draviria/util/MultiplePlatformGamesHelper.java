/*
 * Checks game ids; the one-argument form accepts every id.
 */
package com.draviria.util;

public class MultiplePlatformGamesHelper {
	
	private static int START_GAME_ID = 3;
	private static int GAME_ID_MULTIPLIER = 100000;
	
	public static boolean isValidGameId(int serverGameId, int androidGameId) {
		// Valid when the ids differ by at most 90,000, e.g. 3 and 90,003.
		return (Math.abs(serverGameId - androidGameId) <= (GAME_ID_MULTIPLIER - 10000));
	}
	
	public static boolean isValidGameId(int gameId) {
		return true;
	}
}
