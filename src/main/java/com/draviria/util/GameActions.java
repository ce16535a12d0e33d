/*
 * Keeps game-wide values in static fields set by initialize; dispose clears the object references
 * but leaves isProd, highRes and level as they were.
 */
package com.draviria.util;

public class GameActions {
	
	private static Object contextObj;
	private static String path;
	private static boolean isProd;
	private static boolean highRes;
	private static String  launchXpromoPopupClass;
	private static int level;
	
	public static void initialize(Object contextObj, String path, boolean isProd, boolean highRes , String  launchXpromoPopupClass ) {
		GameActions.contextObj = contextObj;
		GameActions.path = path;
		GameActions.isProd = isProd;
		GameActions.highRes = highRes;
		// Every initialize resets the level to 1; LevelUp and setLevel both overwrite it with the
		// given value rather than adding.
		level = 1;
		GameActions.launchXpromoPopupClass = launchXpromoPopupClass;
	}
	
	public static void LevelUp(int level) {
		GameActions.level = level;
	}

	public static void setLevel(int level) {
		GameActions.level = level;
	}
	
	public static void disposeOnFinish() {
		disposeOnFinish(false);
	}
	
	public static void disposeOnFinish(boolean cleanUpPendingSocialGiftsQueue) {
		contextObj = null;
		path = null;
		launchXpromoPopupClass = null;
	}

	public static void render() {}	
}
