package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;

/**
 * One animation of an asset on the town (smoke, a turning wheel...), at an offset from its
 * actor. The actor draws it itself, right after drawing itself, through explicitDraw; a flipped
 * actor mirrors the offset.
 */
public class AnimationTextureAssetImage extends TextureAssetImage {

	private final PlaceableActor owner;
	private final float xOffset;
	private final float yOffset;

	public AnimationTextureAssetImage(SpriteAsset asset, String name, PlaceableActor owner, float xOffset, float yOffset) {
		super(asset);
		setName(name);
		this.owner = owner;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		setPausable(true);
		setAnimating(true);
	}

	/**
	 * Draws the animation where it belongs on its actor now.
	 */
	public void explicitDraw(SpriteBatch batch, float parentAlpha) {
		float x = isFlipped() ? owner.getX() + owner.getWidth() - xOffset - getWidth() : owner.getX() + xOffset;
		setPosition(x, owner.getY() + yOffset);
		textureDraw(batch, parentAlpha);
	}
}
