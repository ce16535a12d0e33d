package com.draviria.util;

/**
 * Names the game registers at start-up for the shared layer (activity, receivers, referrer key).
 */
public class Constants {

	public static enum GAME_CLOSE_MODE {
		PAUSE, EXIT, CRASH
	}

	public static String GAME_NAME;
	public static String GAME_ACTIVITY_CLASS_NAME;
	public static Class<?> GAME_ACTIVITY_CLASS;
	public static Class<?> GAME_ALARM_RECEIVER_CLASS;
	public static Class<?> GAME_NOTIFICATION_DISSMED_CLASS_NAME;
	/**
	 * Name of the install intent extra holding the referrer, set from data/buildenv.properties.
	 */
	public static String REFERRER_KEY = "referrer";
}
