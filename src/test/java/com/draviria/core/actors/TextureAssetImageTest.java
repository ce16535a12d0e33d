/*
 * Checks that TextureAssetImage.getDefaultDrawable returns the drawable stored in its
 * assetDrawables map under the asset's drawable type, using objects from PopupTestSupport.allocate
 * so no texture or file is needed.
 */
package com.draviria.core.actors;

import static org.junit.Assert.assertSame;

import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;

import org.junit.Test;

import java.util.HashMap;

public class TextureAssetImageTest {

	@Test
	public void defaultDrawableIsTheOneStoredForTheAssetsDrawableType() throws Exception {
		// Allocated without constructors: an image and an asset with no art behind them.
		TextureAssetImage image = PopupTestSupport.allocate(TextureAssetImage.class);
		TextureAsset asset = PopupTestSupport.allocate(TextureAsset.class);
		BaseAssetDrawable stored = PopupTestSupport.allocate(BaseAssetDrawable.class);
		image.assetDrawables = new HashMap<TextureAsset.BaseAssetDrawableType, BaseAssetDrawable>();
		// The key is whatever type the unconstructed asset reports, so lookup and storing use the
		// same key.
		image.assetDrawables.put(asset.getDrawableType(), stored);
		assertSame(stored, image.getDefaultDrawable(asset));
	}
}
