package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.GameAssetManager.TextureFileState;

/**
 * Default load callback of the game's loaders. Once the manager has (re)loaded a file, every
 * asset cut from it rebuilds its region on its next isLoaded(), so none keeps a region of an
 * earlier load.
 */
public class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {

	private static AssetLoadListener instance;

	public static int assetLoadedCount = 0;

	public static AssetLoadListener getInstance() {
		if (instance == null) {
			instance = new AssetLoadListener();
		}
		return instance;
	}

	@Override
	public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
		assetLoadedCount++;
		AssetLogger.debug("Successfully LOADED in Asset Manager : " + fileName + " Count is : " + assetLoadedCount);
		TextureFileState fileState = GameAssetManager.getTextureFileLoadStateMap().get(fileName);
		if (fileState == null || fileState.assetsFromTexture == null) {
			return;
		}
		SnapshotArray<TextureAsset> assets = fileState.assetsFromTexture;
		TextureAsset[] items = assets.begin();
		for (int i = 0, n = assets.size; i < n; i++) {
			items[i].resetRegion = true;
		}
		assets.end();
	}
}
