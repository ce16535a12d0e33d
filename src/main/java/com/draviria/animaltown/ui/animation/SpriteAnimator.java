package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays a sprite-sheet animation (UiAnimationAsset) as an actor of a container: looping, or once
 * and then removing itself.
 */
public class SpriteAnimator extends Actor {

	private final UiAnimationAsset asset;
	private final boolean playOnce;
	private float stateTime = 0;

	public SpriteAnimator(String name, UiAnimationAsset asset, boolean playOnce) {
		setName(name);
		this.asset = asset;
		this.playOnce = playOnce;
		setWidth(asset.frameWidth);
		setHeight(asset.frameHeight);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (asset.isLoaded() && asset.animation != null) {
			stateTime += delta;
		}
		if (playOnce && asset.animation != null && asset.animation.isAnimationFinished(stateTime)) {
			remove();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The sheet is cut into frames once the texture is loaded (UiAnimationAsset.reset).
		if (!asset.isLoaded() || asset.animation == null) {
			return;
		}
		TextureRegion frame = asset.animation.getKeyFrame(stateTime, !playOnce);
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(Color.WHITE);
	}
}
