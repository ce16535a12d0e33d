/*
 * Draws a texture asset at its natural scaled size, shifted by an image offset relative to the
 * actor's own image position. When the asset loads, the associated actor is sized to the scaled
 * texture, and reset sets the actor to Scaling.none so the drawn size stays unscaled. Hit testing
 * checks the offset rectangle first, then passes the point, shifted into region coordinates, to
 * the parent's check.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

public class ImageOffsetDrawable extends BaseAssetDrawable {

	private float imageX, imageY;

	public ImageOffsetDrawable(TextureAsset textureAsset) {
		super(textureAsset);
	}

	@Override
	public void onLoadAsset() {
		super.onLoadAsset();
		// The actor takes the asset's original size run through AssetConfig.scale, with
		// low-resolution assets scaled differently.
		associatedActor.setWidth(AssetConfig.scale(textureAsset.getOriginalWidth(), textureAsset.isLowResAsset()));
		associatedActor.setHeight(AssetConfig.scale(textureAsset.getOriginalHeight(), textureAsset.isLowResAsset()));	
	}
	
	@Override
	public void reset(TextureAssetImage actor, TextureAsset textureAsset) {
		super.reset(actor, textureAsset);
		associatedActor.setScaling(Scaling.none);
	}
	
	@Override
	public boolean isTransparent(int x, int y, boolean checkAlpha) {
		// Points outside the offset rectangle count as transparent; both edges are inclusive. With
		// imageX 10 and a scaled width of 20, x values from 10 to 30 pass, and x=15 is checked as
		// 5.
		TextureRegion region = getRegion();
		if (x < imageX || y < imageY || x > imageX + AssetConfig.scale(region.getRegionWidth(), textureAsset.isLowResAsset()) 
				|| y > imageY + AssetConfig.scale(region.getRegionHeight(), textureAsset.isLowResAsset()))
			return true;
		else
			return super.isTransparent((int)(x - imageX), (int)(y - imageY), checkAlpha);
	}

	public void setImageOffsets(float x, float y) {
		this.imageX = x;
		this.imageY = y;
	}

	public void setImageX(float x) {
		this.imageX = x;
	}

	public void setImageY(float y) {
		this.imageY = y;
	}

	@Override
	public void draw(final SpriteBatch batch, final float x, final float y, final float width, final float height) {
		// The offset is measured from the position where the actor laid out its image, so a zero
		// offset draws at that layout position.
		float offsetX = associatedActor.getImageX() - imageX;
		float offsetY = associatedActor.getImageY() - imageY;
		float scaleX = associatedActor.getScaleX();
		float scaleY = associatedActor.getScaleY();

		// Without scaling, the region is drawn at the requested size; otherwise the actor's
		// origin, image size, scale and rotation are used.
		if (scaleX == 1 && scaleY == 1) {
			batch.draw(getRegion(), x - offsetX, y - offsetY, width, height);
		} else
			batch.draw(getRegion(), x - offsetX, y - offsetY, associatedActor.getOriginX(), associatedActor.getOriginY(), associatedActor.getImageWidth(),
					associatedActor.getImageHeight(), associatedActor.getScaleX(), associatedActor.getScaleY(), associatedActor.getRotation());
	}

	@Override
	public void layout() {

	}

}
