package com.draviria.animaltown.feature.piebaker;

import com.draviria.core.assets.PropertyFileAsset;

/**
 * Settings of the running pie baker, read from the challenge asset's properties file
 * (assetFolder + asset id + ".properties"); a key it lacks keeps the default below. The boost
 * times are the live state of the cherry and energy boosts.
 */
public class PieBakerProperties {
	public static final float DEFAULT_PIE_PER_SEC = 1f;
	public static String assetFolder = "ui/pie_baker/";

	public static float piePerSecond = DEFAULT_PIE_PER_SEC;
	public static int piesPerTap = 1;
	public static int energyPerTap = 1;
	/**
	 * Seconds; a cherry shows up some random time below this after the last one.
	 */
	public static int cherryFrequency = 60;
	public static long cherryDisplayDuration = 10;
	public static float cherryBoostMultiplier = 2f;
	public static long cherryBoostDuration = 30;
	public static float energyBoostMultiplier = 2f;
	public static long energyBoostDuration = 60;

	public static float timeSinceLastCherry = 0;
	public static long cherryDisplayStartTime = 0;
	public static int cherryRecurrenceTime = 0;
	public static long cherryTempBoostStartTime = 0;
	public static long energyTempBoostStartTime = 0;

	public static void initialize(String assetId) {
		try {
			PropertyFileAsset properties = PropertyFileAsset.get(assetFolder + assetId + ".properties");
			piePerSecond = Float.parseFloat(properties.getProperty("pie_per_second", "" + DEFAULT_PIE_PER_SEC));
			piesPerTap = Integer.parseInt(properties.getProperty("pies_per_tap", "" + piesPerTap));
			energyPerTap = Integer.parseInt(properties.getProperty("energy_per_tap", "" + energyPerTap));
			cherryFrequency = Integer.parseInt(properties.getProperty("cherry_frequency", "" + cherryFrequency));
			cherryDisplayDuration = Long.parseLong(properties.getProperty("cherry_display_duration", "" + cherryDisplayDuration));
			cherryBoostMultiplier = Float.parseFloat(properties.getProperty("cherry_boost_multiplier", "" + cherryBoostMultiplier));
			cherryBoostDuration = Long.parseLong(properties.getProperty("cherry_boost_duration", "" + cherryBoostDuration));
			energyBoostMultiplier = Float.parseFloat(properties.getProperty("energy_boost_multiplier", "" + energyBoostMultiplier));
			energyBoostDuration = Long.parseLong(properties.getProperty("energy_boost_duration", "" + energyBoostDuration));
		} catch (Exception e) {
			// no properties file for this asset: the defaults stay
		}
	}
}
