package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

/**
 * Fetches the art of the running challenge (a zip in a folder named after the challenge id).
 */
public class ChallengeAssetsDownloader {

	/**
	 * True when the running challenge's art is there (or no challenge runs); otherwise starts its
	 * download and returns false.
	 */
	public static boolean assetsDownloaded() {
		Quest challengeQuest = Quest.getFirstChallengeQuest();
		if (challengeQuest == null) {
			return true;
		}
		return assetsDownloaded(challengeQuest);
	}

	/**
	 * True when the given challenge quest's art is there; otherwise starts its download and
	 * returns false.
	 */
	public static boolean assetsDownloaded(Quest challengeQuest) {
		String folder = "challenges/" + challengeQuest.id + "/";
		return FeatureAssetsDownloader.checkAndDownloadAssets(folder, "", folder + "images.zip");
	}
}
