package com.kiwiup.promotion;

/**
 * Stand-in for the game maker's own cross-promotion library (not served): the folder of the
 * cross-promotion art and the keys under which the player's details are handed to it.
 */
public class XpromoUtil {

	private static final String XPROMO_FOLDER = "xpromo";

	public static String getXpromoSubFolder(boolean highRes) {
		return highRes ? XPROMO_FOLDER + "_highres" : XPROMO_FOLDER;
	}

	public static String getXpromoUserIdKey() {
		return "xpromo_user_id";
	}

	public static String getXpromoEmailIdKey() {
		return "xpromo_email_id";
	}

	public static String getXpromoDeviceIdKey() {
		return "xpromo_device_id";
	}
}
