package com.draviria.core.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.draviria.core.assets.GameAssetManager.TextureFileState;
import com.draviria.core.assets.GameAssetManager.TextureLoadState;

/**
 * Default load callback of the game's loaders. A texture file queued by an asset (ADDED) that the
 * manager has finished becomes LOADED, so it counts as loaded but unused until an asset takes it.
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
		if (fileState != null && fileState.state == TextureLoadState.ADDED) {
			fileState.state = TextureLoadState.LOADED;
		}
	}
}
