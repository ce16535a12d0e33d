package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.db.GameParameter;

public class RaidConfig {
	/**
	 * Fish art lives in raidBasePath + fishId + "/"; must end with a slash.
	 */
	public static String raidBasePath = "ui/raid/";
	public static float fadeOutAnimationTime = 0.5f;
	/**
	 * feature_type of the feature_rewards a cast can bring up; a reward whose type contains
	 * "kraken" is a kraken, and the reward's imagename names the fish or the kraken.
	 */
	public static String rewardFeatureType = "raid";
	public static String krakenRewardType = "kraken";

	/**
	 * Texts of the current raid theme (fish names, messages), key=value lines.
	 */
	public static String getMetadataFile() {
		return raidBasePath + GameParameter.raidTheme + ".properties";
	}
}
