/*
 * Receives load errors from the shared sound asset manager. It logs each error and adds the file
 * name to SoundAsset.failedAssets, so later fetches for that file are skipped; the load-finished
 * callback does nothing.
 */
package com.draviria.core.assets.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

public class SoundAssetLoadListener implements AssetLoaderParameters.LoadedCallback, AssetErrorListener {

	public SoundAssetLoadListener() {
		super();
	}

	@Override
	public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
	}

	@Override
	public void error(AssetDescriptor assetDescription, Throwable throwable) {
		Gdx.app.error(this.getClass().getSimpleName(), "Unable to load asset : " + assetDescription.fileName + " of type " + assetDescription.type, throwable);
		SoundAsset.failedAssets.add(assetDescription.fileName);
	}

}
