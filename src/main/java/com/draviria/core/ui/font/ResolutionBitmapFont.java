package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.draviria.core.assets.TextureAsset;

/**
 * A bitmap font whose glyph page is a texture asset, so that a widget showing it can require the
 * asset to be loaded.
 */
public class ResolutionBitmapFont extends BitmapFont {

	private final TextureAsset asset;

	public ResolutionBitmapFont(BitmapFontData data, TextureAsset asset, boolean integer) {
		super(data, asset.getTextureRegion(), integer);
		this.asset = asset;
	}

	public TextureAsset getAsset() {
		return asset;
	}
}
