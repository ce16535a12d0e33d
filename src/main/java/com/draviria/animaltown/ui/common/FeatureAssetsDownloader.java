package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.files.FileHandle;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

/**
 * The on-demand art of a feature: a zip on the asset server unpacked into a folder of the asset
 * storage. Features ask it before they open their screens.
 */
public class FeatureAssetsDownloader {

	/**
	 * True when the folder (or the file name within it, if given) is on the device. Otherwise the
	 * zip at urlTail is requested, once, and false is returned, so the caller asks again later.
	 */
	public static boolean checkAndDownloadAssets(String folder, String fileName, String urlTail) {
		if (isPresent(folder, fileName)) {
			return true;
		}
		if (TextureAsset.getAssetManager() != null && TextureAsset.getAssetManager().getMissingAssetHandler() != null) {
			TextureAsset.getAssetManager().getMissingAssetHandler().onMissingAsset(urlTail);
		}
		return false;
	}

	static boolean isPresent(String folder, String fileName) {
		if (AssetConfig.assetStorage == null) {
			return false;
		}
		FileHandle handle = AssetConfig.assetStorage.getFileHandle(folder + (fileName == null ? "" : fileName));
		if (handle == null || !handle.exists()) {
			return false;
		}
		return !handle.isDirectory() || handle.list().length > 0;
	}
}
