/*
 * Drawable over a fixed list of assets whose total size is set from outside. It counts as loaded
 * once every non-null asset is loaded, and hit tests the rectangle from 0 to the totals.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.draviria.core.assets.TextureAsset;

public class CoreBaseDrawable extends BaseDrawable implements CoreDrawable {

	/**
	 * Totals start at 0, so hit is false for every point until both are set.
	 */
	float totalHeight = 0, totalWidth = 0;
	private TextureAsset[] assets;

	public CoreBaseDrawable(TextureAsset... assets) {
		this.assets = assets;
	}

	@Override
	public TextureAsset[] getAssets() {
		return assets;
	}

	@Override
	public float getTotalHeight() {
		return totalHeight;
	}

	@Override
	public float getTotalWidth() {
		return totalWidth;
	}

	@Override
	public boolean isLoaded() {
		// Null entries are skipped, so an empty list or an all-null list counts as loaded.
		for (TextureAsset asset : assets) {
			if (asset == null)
				continue;
			if (!asset.isLoaded())
				return false;
		}
		return true;
	}

	@Override
	public void setTotalWidth(float width) {
		totalWidth = width;
	}

	@Override
	public void setTotalHeight(float height) {
		totalHeight = height;
	}

	@Override
	public boolean isTransparent(int x, int y) {
		return false;
	}

	@Override
	public boolean hit(float x, float y) {
		return x >= 0 && x < getTotalWidth()
				&& y >= 0 && y < getTotalHeight() && !isTransparent((int) x, (int) y);
	}

	@Override
	public void reset() {
	}
}
