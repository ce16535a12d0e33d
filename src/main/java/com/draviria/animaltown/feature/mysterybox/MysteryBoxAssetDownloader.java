package com.draviria.animaltown.feature.mysterybox;

import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;

public class MysteryBoxAssetDownloader extends FeatureAssetsDownloader {

	/**
	 * The feature's extra info may name the zip of this run's art (a file under assetSubfolder);
	 * without one the default bundle is used. Starts the download when the art is missing.
	 */
	public static boolean assetsDownloaded(String extraInfo) {
		String urlTail = (extraInfo == null || extraInfo.trim().length() == 0)
				? MysteryBoxConfig.assetUrlTail : MysteryBoxConfig.assetSubfolder + extraInfo.trim();
		return checkAndDownloadAssets(MysteryBoxConfig.assetSubfolder, "", urlTail);
	}
}
