/*
 * Draws one fixed frame of a sprite: any region passed in is replaced by the frame that the sprite
 * asset's current frame index selects.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.SpriteAsset;

/**
 * SpriteSingleFrameDrawable draws a single frame of a SpriteAsset.
 *
 */
public class SpriteSingleFrameDrawable extends BaseAssetDrawable {
	public SpriteSingleFrameDrawable(SpriteAsset sprite) {
		super(sprite);
	}

	@Override
	public void setRegion (TextureRegion region) {
		SpriteAsset spriteAsset = (SpriteAsset)textureAsset;
		TextureAtlas.AtlasRegion currentFrame = (TextureAtlas.AtlasRegion)spriteAsset.getFrameFromFrameNumber(spriteAsset.getFrameIndex());
		
		// The requested region is used only when the index lookup returns null.
		if (currentFrame != null) {
			super.setRegion(currentFrame);
		} else {
			super.setRegion(region);
		}
	}
}
