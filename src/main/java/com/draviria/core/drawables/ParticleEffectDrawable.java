/*
 * Renders a pooled particle effect in place of a texture region. Its size, border and region
 * getters return zero or null and its setters do nothing, so layout treats it as having no size.
 * The effect comes either from copy() on an effect passed in or, on asset load, from the pool
 * keyed by the asset's file name. updateDeltaTime records the frame delta, and draw later uses it
 * to position, rotate and advance the effect.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.particleeffects.ParticleEffectAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.particles.PooledParticleEffect;

public class ParticleEffectDrawable extends BaseAssetDrawable {

	/**
	 * A value of -1 makes the first draw after construction or reset push the position to the
	 * effect.
	 */
	private float oldX = -1, oldY = -1;
	private IPooledEffect particleEffect;
	private float lastDelta = 0;

	public ParticleEffectDrawable(final IPooledEffect particleEffect, final TextureAssetImage associatedActor) {
		setEffect(particleEffect);
		this.associatedActor = associatedActor;
	}

	public ParticleEffectDrawable(ParticleEffectAsset particleEffectAsset) {
		super(particleEffectAsset);
	}

	public void setEffect(IPooledEffect particleEffect) {
		// The result of copy() is stored rather than the argument, and it is set to continuous.
		this.particleEffect = particleEffect.copy();
		this.particleEffect.setContinous(true);
	}

	@Override
	public void reset() {
		super.reset();
		oldX = -1;
		oldY = -1;
	}

	@Override
	public boolean updateDeltaTime(final float delta) {
		super.updateDeltaTime(delta);
		// The delta is kept for the next draw, and true is returned every time.
		lastDelta = delta;
		return true;
	}

	@Override
	public float getLeftWidth() {
		return 0;
	}

	@Override
	public float getRightWidth() {
		return 0;
	}

	@Override
	public float getTopHeight() {
		return 0;
	}

	@Override
	public float getBottomHeight() {
		return 0;
	}

	@Override
	public float getMinWidth() {
		return 0;
	}

	@Override
	public float getMinHeight() {
		return 0;
	}

	@Override
	public TextureRegion getRegion() {
		return null;
	}

	@Override
	public void setLeftWidth(float leftWidth) {

	}

	@Override
	public void setRightWidth(float rightWidth) {


	}

	@Override
	public void setTopHeight(float topHeight) {


	}

	@Override
	public void setBottomHeight(float bottomHeight) {


	}

	@Override
	public void setMinWidth(float minWidth) {


	}

	@Override
	public void setMinHeight(float minHeight) {


	}

	@Override
	public void setRegion(TextureRegion region) {


	}

	@Override
	public void draw(final SpriteBatch batch, final float x, final float y, final float width, final float height) {
		// The position is pushed to the effect only when the draw coordinates change.
		if (x != oldX || y != oldY) {
			particleEffect.setPosition(x, y);
			oldX = x;
			oldY = y;
		}
		particleEffect.setRotation(associatedActor.getRotation());
		// The effect advances by the delta from the last updateDeltaTime, which is 0 if none has
		// been recorded yet.
		particleEffect.draw(batch, 1f, lastDelta);
		// On completion, both the effect and the actor are notified; this runs on every draw for
		// as long as isComplete stays true.
		if (particleEffect.isComplete()) {
			particleEffect.onComplete();
			associatedActor.onEffectComplete();
		}
	}

	public IPooledEffect getParticleEffect() {
		return particleEffect;
	}

	@Override
	public void onFlip() {
		super.onFlip();
		// Flipping the actor mirrors the effect to match the actor's flipped state.
		particleEffect.flip(associatedActor.isFlipped());
	}

	@Override
	public void onLoadAsset() {
		super.onLoadAsset();
		// Only a ParticleEffectAsset loads an effect. Its pack name is derived from the file name,
		// and the pooled effect replaces any effect set earlier.
		if (textureAsset instanceof ParticleEffectAsset) {
			String fileName = ((ParticleEffectAsset) textureAsset).getFileName();
			particleEffect = PooledParticleEffect.get(fileName, ParticleEffectAsset.getPackFileName(fileName), true);
			particleEffect.setContinous(true);
		}
	}
}
