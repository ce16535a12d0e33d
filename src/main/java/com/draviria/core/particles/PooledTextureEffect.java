/*
 * Reusable sprite-based effect drawn by a TextureAssetImage, with idle instances kept in a static
 * pool keyed by effect file name. get pops an idle instance or builds and loads a new one, and
 * start registers the instance as its own animation listener. The last frame callback marks it
 * complete, and onComplete returns it to the pool before notifying the listener.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.actors.IAnimationListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.SpriteAsset;

public class PooledTextureEffect extends TextureAssetImage implements IPooledEffect, IAnimationListener {

	private static ObjectMap<String, Array<PooledTextureEffect>>		pool;
	public String									assetName;
	public String									effectFileName;
	private IPooledEffectListener					listener;
	private boolean									isFramesCompleted	= false;
	private boolean									isAttached			= false;

	public static IPooledEffect get(String effectFileName, String packName) {
		return get(effectFileName, packName, null);
	}

	public static IPooledEffect get(String effectFileName, String packName, IPooledEffectListener listener) {
		PooledTextureEffect textureEffect = null;
		Array<PooledTextureEffect> poolObjectArray;
		// The lookup uses only the effect file name, so packName affects only newly built
		// instances.
		if (pool.containsKey(effectFileName) && (poolObjectArray = pool.get(effectFileName)).size > 0) {
			textureEffect = poolObjectArray.pop();
		}
		if (textureEffect == null) {
			TextureAssetImage textureAssetImage = new TextureAssetImage(SpriteAsset.get(effectFileName, packName, 10));
			textureAssetImage.getAsset().load();
			textureEffect = new PooledTextureEffect(textureAssetImage);
			textureEffect.effectFileName = effectFileName;
			textureEffect.assetName = packName;
		}
		// Assigned on every call; pooled instances had theirs cleared when they were returned.
		textureEffect.listener = listener;
		return textureEffect;
	}

	public PooledTextureEffect(TextureAssetImage textureAssetImage) {
		super(textureAssetImage.getAsset());
	}

	@Override
	public IPooledEffectListener getListener() {
		return listener;
	}

	@Override
	public void start() {
		this.setAnimationListener(this);
		isFramesCompleted = false;
		if (listener != null) {
			listener.onEffectStart();
		}
	}

	@Override
	public boolean isComplete() {
		return isFramesCompleted;
	}

	/**
	 * The instance is back in the pool before onEffectEnd runs, so a listener that requests the
	 * same effect file there receives this instance.
	 */
	@Override
	public void onComplete() {
		// addToPool clears the listener, so keep it for the end notification
		IPooledEffectListener effectListener = listener;
		addToPool();
		if (effectListener != null) {
			effectListener.onEffectEnd();
		}
	}

	private void addToPool() {
		listener = null;
		if (!pool.containsKey(effectFileName)) {
			pool.put(effectFileName, new Array<PooledTextureEffect>(false, 2));
		}
		// The identity check keeps repeated onComplete calls from pooling the same instance twice.
		if (!pool.get(effectFileName).contains(this, true)) {
			pool.get(effectFileName).add(this);
		}
	}

	@Override
	public void onAnimationComplete() {

	}

	@Override
	public void onAnimationFrameComplete(long frameNumber) {
		// Frames count from zero: with 8 frames, completion is set when frame 7 finishes.
		if (frameNumber == ((SpriteAsset) getAsset()).getTotalFrameCount() - 1) {
			isFramesCompleted = true;
		}
	}

	@Override
	public IPooledEffect copy() {
		// Takes another instance from the pool or builds one, sharing this instance's listener;
		// the result may be a different object with its own position and state.
		return get(effectFileName, assetName, this.listener);
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float x, float y) {
		super.draw(spriteBatch, y);

	}

	@Override
	public void flip(boolean isHorizontal) {

	}

	@Override
	public Vector2 getPosition(Vector2 vector2) {
		// Fills the caller's vector instead of allocating one.
		return vector2.set(getX(), getY());
	}

	@Override
	public void setPosition(Actor actor) {
		setX(actor.getX());
		setY(actor.getY());
	}

	@Override
	public void setPosition(float x, float y) {
		setX(x);
		setY(y);
	}

	@Override
	public void moveBy(float xAmount, float yAmount) {
		setX(getX() + xAmount);
		setY(getY() + yAmount);
	}

	@Override
	public void setAttached(boolean isAttached) {
		this.isAttached = isAttached;
	}

	@Override
	public boolean isAttached() {
		return isAttached;
	}

	@Override
	public void setContinous(boolean continous) {

	}

	@Override
	public void reset() {
		((SpriteAsset) getAsset()).restart();
		// Unlike start, reset also restarts the sprite asset's animation.
		isFramesCompleted = false;
	}

	static {
		// Runs at class initialization, so the pool exists before the first get.
		pool = new ObjectMap<String, Array<PooledTextureEffect>>();
	}
}
