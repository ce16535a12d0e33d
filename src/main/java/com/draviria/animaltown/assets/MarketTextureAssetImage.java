package com.draviria.animaltown.assets;

import com.draviria.animaltown.db.Asset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;

/**
 * An asset's picture in the market and in popups: the loading spinner stands in for it until the
 * picture (often downloaded on demand) is loaded.
 */
public class MarketTextureAssetImage extends TextureAssetImage {

	public MarketTextureAssetImage(TextureAsset asset) {
		super(asset, Asset.getDefaultMarketAsset(), true);
	}
}
