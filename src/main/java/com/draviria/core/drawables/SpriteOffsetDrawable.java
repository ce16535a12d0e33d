package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

/**
 * SpriteOffsetDrawable draws the animated frames of a SpriteAsset.
 *
 * Adjusts x,y offsets of sprite for placement on canvas, unlike SpriteDrawable.
 *
 */
public class SpriteOffsetDrawable extends SpriteDrawable {
	/** The X and Y coordinates of image to be displayed with this actor. */
	private float imageX, imageY;

	/**
	 * Instantiate a SpriteOffsetDrawable with the given sprite asset.
	 *
	 * @param sprite SpriteAsset to draw with this SpriteOffsetDrawable.
	 */
	public SpriteOffsetDrawable(SpriteAsset sprite) {
		super(sprite);
	}

	@Override
	public void onLoadAsset() {
		super.onLoadAsset();
		// The actor is sized to the asset's original dimensions rather than to the current frame.
		associatedActor.setWidth(textureAsset.getOriginalWidth());
		associatedActor.setHeight(textureAsset.getOriginalHeight());
	}

	@Override
	public void setRegion (TextureRegion reg) {
		super.setRegion(reg);
		// This runs after super, so the image offsets take the actor offsets just computed for
		// this frame.
		this.setImageOffsets(associatedActor.getOffsetX(), associatedActor.getOffsetY());
	}

	@Override
	public void reset(TextureAssetImage image, TextureAsset asset) {
		super.reset(image, asset);
		// With no scaling, frames are drawn at native size instead of being fitted to the actor
		// bounds.
		associatedActor.setScaling(Scaling.none);
	}

	@Override
	public boolean isTransparent(int x, int y, boolean ignoreCullability) {
		TextureRegion region = getRegion();
		if (region != null) {
			// Points outside the scaled frame are reported transparent without a pixel lookup. The
			// far edge itself counts as inside.
			if (x < this.imageX
					|| y < imageY
					|| x > imageX + AssetConfig.scale(region.getRegionWidth(), textureAsset.isLowResAsset())
					|| y > imageY + AssetConfig.scale(region.getRegionHeight(), textureAsset.isLowResAsset())) {
				return true;
			}
		}

		// The point is shifted into frame-local space, and the int cast truncates toward zero.
		return super.isTransparent((int)(x - imageX),
				(int)(y - imageY), ignoreCullability);
	}

	@Override
	public boolean updateDeltaTime(float delta) {
		// Unlike the parent, this ignores the stopAnimation flag.
		return setAnimationRegion(delta);
	}

	/**
	 * Set the x,y coordinates for this actor, ignoring drawn offsets.
	 *
	 * @param x the x coordinate for sprite image when drawn on canvas.
	 * @param y the y coordinate for sprite image when drawn on canvas.
	 */
	public void setImageOffsets(float x, float y) {
		this.imageX = x;
		this.imageY = y;
	}

	/**
	 * Set just the x coordinate of this actor, ignoring drawn offsets.
	 *
	 * @param x the x coordinate for sprite image when drawn on canvas.
	 */
	public void setImageX(float x) {
		this.imageX = x;
	}

	/**
	 * Set just the y coordinate of this actor, ignoring drawn offsets.
	 *
	 * @param y the y coordinate for sprite image when drawn on canvas.
	 */
	public void setImageY(float y) {
		this.imageY = y;
	}

	/**
	 * Retrieve the image drawn X coordinate.
	 *
	 *@return Float x image offset
	 */
	public float getImageOffsetX() {
		return this.imageX;
	}

	/**
	 * Retrieve the image drawn Y coordinate.
	 *
	 *@return Float y image offset
	 */
	public float getImageOffsetY() {
		return this.imageY;
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
		// The actor's image position is swapped for the stored offset scaled by the actor scale.
		// For example, imageX 5 with scaleX 2 shifts the draw by 10.
		super.draw(batch,
				x - associatedActor.getImageX() + (imageX * associatedActor.getScaleX()),
				y - associatedActor.getImageY() + (imageY * associatedActor.getScaleY()),
				width, height);
	}

	/**
	 * Left empty, so the parent layout does not run and placement comes only from the offsets used
	 * in draw.
	 */
	@Override
	public void layout() {
	}
}
