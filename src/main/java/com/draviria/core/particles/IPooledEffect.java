package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An effect (particles or a frame animation) taken from a pool, drawn where it is put, and handed
 * back to its pool when complete.
 */
public interface IPooledEffect {

	public void start();

	public boolean isComplete();

	public void onComplete();

	public IPooledEffect copy();

	public void draw(SpriteBatch batch, float parentAlpha, float delta);

	public Vector2 getPosition(Vector2 out);

	public void setPosition(Actor actor);

	public void setPosition(float x, float y);

	public void moveBy(float x, float y);

	public void setRotation(float degree);

	public void flip(boolean flip);

	public void setContinous(boolean continous);

	public void setAttached(boolean attached);

	public boolean isAttached();

	public IPooledEffectListener getListener();

	public void reset();
}
