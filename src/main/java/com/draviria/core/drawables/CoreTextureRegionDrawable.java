/*
 * Wraps one TextureAsset as a scene2d region drawable and re-reads the asset's region on each draw
 * once it has loaded. Sizes take the largest of the asset size, the region-based min size and any
 * total the caller set.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.draviria.Log.Log;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class CoreTextureRegionDrawable extends TextureRegionDrawable implements CoreDrawable{
	private TextureAsset asset;
	private float totalWidth;
	private float totalHeight;
	
	
	/**
	 * Only the first asset is kept; an empty call throws an index exception.
	 */
	public CoreTextureRegionDrawable(TextureAsset...assets) {
		super();
		asset = assets[0];
	}

	@Override
	public void setRegion(TextureRegion region) {
		if(region == null){
			// The previous region is kept; the base setRegion reads the region's size.
			Log.i("CUSTOMDRAWABLE", "Region null for asset: " + (asset == null ? "Null Asset" : asset.getFileName()));
			return;
		}
		super.setRegion(region);
		if(AssetConfig.isHighResolution && asset != null && asset.isLowResAsset()){
			this.setMinWidth(AssetConfig.scale(region.getRegionWidth()));
			this.setMinHeight(AssetConfig.scale(region.getRegionHeight()));
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		// Nothing is drawn until the asset has loaded.
		if(isLoaded()) {
			setRegion(asset.getTextureRegion());
			super.draw(batch, x, y, width, height);
		}
	}

	@Override
	public void reset() {
		
	}
	
	@Override
	public float getMinWidth() {
		return Math.max(asset.getWidth(), super.getMinWidth());
	}

	@Override
	public float getMinHeight() {
		return Math.max(asset.getHeight(), super.getMinHeight());
	}

	@Override
	public float getTotalWidth() {
		// A total below the min size has no effect.
		return Math.max(getMinWidth(), this.totalWidth);
	}

	@Override
	public float getTotalHeight() {
		return Math.max(getMinHeight(), totalHeight);
	}

	@Override
	public void setTotalWidth(float totalWidth) {
		this.totalWidth = totalWidth;
	}

	@Override
	public void setTotalHeight(float totalHeight) {
		this.totalHeight = totalHeight;
	}
	
	@Override
	public boolean isLoaded() {
		return asset.isLoaded();
	}

	@Override
	public boolean hit(float x, float y) {
		// Accepts points inside the total size; isTransparent returns false, so only the bounds
		// decide.
		return x >= 0 && x < getTotalWidth() && y >= 0 && y < getTotalHeight() 
				&& !isTransparent((int)x, (int)y);
	}

	@Override
	public boolean isTransparent(int x, int y) {
		return false;
	}

	@Override
	public TextureAsset[] getAssets() {
		return new TextureAsset[]{asset};
	}
}
