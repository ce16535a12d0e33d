package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.TextureAsset;

/**
 * Repeats the asset's region across the area it is drawn in, instead of stretching it. The last
 * row and column show only the part of the region that fits.
 */
public class CoreTiledDrawable extends CoreTextureRegionDrawable {

	private final TextureRegion partRegion = new TextureRegion();

	public CoreTiledDrawable(TextureAsset... assets) {
		super(assets);
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		if (!isLoaded()) {
			return;
		}
		setRegion(getAssets()[0].getTextureRegion());
		TextureRegion region = getRegion();
		float tileWidth = getMinWidth();
		float tileHeight = getMinHeight();
		if (tileWidth <= 0 || tileHeight <= 0) {
			return;
		}
		float endX = x + width;
		float endY = y + height;
		for (float tileY = y; tileY < endY; tileY += tileHeight) {
			float h = Math.min(tileHeight, endY - tileY);
			for (float tileX = x; tileX < endX; tileX += tileWidth) {
				float w = Math.min(tileWidth, endX - tileX);
				if (w == tileWidth && h == tileHeight) {
					batch.draw(region, tileX, tileY, w, h);
				} else {
					// The part is cut from the region's bottom left, where the tile starts.
					partRegion.setRegion(region);
					float u2 = region.getU() + (region.getU2() - region.getU()) * (w / tileWidth);
					float v = region.getV2() + (region.getV() - region.getV2()) * (h / tileHeight);
					partRegion.setRegion(region.getU(), v, u2, region.getV2());
					batch.draw(partRegion, tileX, tileY, w, h);
				}
			}
		}
	}
}
