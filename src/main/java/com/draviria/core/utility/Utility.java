package com.draviria.core.utility;

import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;

/**
 * Holds the running game for the engine layer, and small shared helpers.
 */
public class Utility {

	/**
	 * Two-digit texts for 0..59, indexed by hours, minutes or seconds.
	 */
	public static final String[] timeValues = new String[60];

	static {
		for (int i = 0; i < timeValues.length; i++) {
			timeValues[i] = (i < 10 ? "0" : "") + i;
		}
	}

	private static IMainGame mainGame;

	/**
	 * The position tells from which edge of a packed region its y offset is measured.
	 */
	public static void setMainGame(IMainGame game, RelativePosition packedAssetYOffSetPosition) {
		mainGame = game;
		AssetConfig.packedAssetYOffSetPosition = packedAssetYOffSetPosition;
	}

	public static IMainGame getMainGame() {
		return mainGame;
	}

	/**
	 * Seconds since the epoch on this device's clock.
	 */
	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000;
	}
}
