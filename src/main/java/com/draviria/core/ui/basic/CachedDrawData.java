package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The batch state an actor had in its normal draw pass, kept so that the actor can be drawn
 * later, in a delayed pass, exactly as it would have been.
 */
public class CachedDrawData {

	private final Actor actor;
	private final Matrix4 cachedTransform = new Matrix4();
	private final Matrix4 oldTransform = new Matrix4();
	private final Color cachedColor = new Color();
	private final Color oldColor = new Color();
	private float parentAlpha;

	public CachedDrawData(Actor actor) {
		this.actor = actor;
	}

	public Actor getActor() {
		return actor;
	}

	public void cacheData(SpriteBatch batch, float parentAlpha) {
		cachedTransform.set(batch.getTransformMatrix());
		cachedColor.set(batch.getColor());
		this.parentAlpha = parentAlpha;
	}

	/**
	 * Puts the cached state on the batch and returns the cached parent alpha.
	 */
	public float restoreCachedData(SpriteBatch batch) {
		oldTransform.set(batch.getTransformMatrix());
		oldColor.set(batch.getColor());
		batch.setTransformMatrix(cachedTransform);
		batch.setColor(cachedColor);
		return parentAlpha;
	}

	public void restoreToOldState(SpriteBatch batch) {
		batch.setTransformMatrix(oldTransform);
		batch.setColor(oldColor);
	}
}
