/*
 * Draws a texture or particle-effect image that owns a list of child parts, each drawn either
 * behind or in front of it. act() advances the children and drops completed ones. When a positive
 * duration is set, act() also ends this part once the time is up: it clears the children, marks
 * the part complete and notifies the listener. Setting a Point makes the position, scale and
 * rotation getters read from it instead of the actor. Completion clears the Point and the parent.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.Point;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.particles.IPooledEffect;

/**
 * Simple extension of {@link TextureAssetImage} that can be added as a
 * sub-actor to another actor. It has an optional scale and position properties
 *
 */
@SuppressWarnings("deprecation")
public class AnimationPartImage extends TextureAssetImage {
	public interface IAnimationPartImageListener {
		void onComplete(AnimationPartImage animationPart);
	}
	/**
	 * When non-null, getX, getY, getScaleX, getScaleY and getRotation return this object's values
	 * instead of the actor's.
	 */
	private Point 						point;
	/**
	 * Child parts in draw order. A SnapshotArray lets act() remove entries while it iterates
	 * between begin() and end().
	 */
	private SnapshotArray<AnimationPartImage> animationPartActors;
	/**
	 * Last position passed to setPosition(float, float). translate() and getPosition read it.
	 */
	private Vector2 					position;
	public boolean 						isComplete = false;
	/**
	 * Seconds this part should run. Values of 0 or less turn off the timed completion in act().
	 */
	private float 						totalTime = 0;
	private float 						elapsedTime = 0;
	private boolean 					isAttached;
	public boolean						isParticleEffect;
	private IPooledEffect 				effect;
	public boolean 						drawInFront;
	private TextureAssetImage 			parentActor;
	/**
	 * When true, drawActors skips every child. The part itself is still drawn.
	 */
	private boolean 					animationHidden;
	private IAnimationPartImageListener iListener;
	
	public AnimationPartImage(TextureAsset asset, boolean updateDrawableSize) {
		super(asset, asset, updateDrawableSize);
		init();
	}

	public AnimationPartImage(TextureAsset asset) {
		super(asset);
		init();
	}
	
	public AnimationPartImage() {
		super();
		init();
	}

	private void init() {
		animationPartActors = new SnapshotArray<AnimationPartImage>(false, 1);
		position 			= new Vector2();
		isAttached 			= false;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public Point getPoint() {
		return point;
	}
	
	/**
	 * Ends the effect of each particle child, then clears the whole list, non-particle children
	 * included.
	 */
	public void removeAllEffects() {
		for (int i = 0; i < animationPartActors.size; i++) {
			AnimationPartImage actor = animationPartActors.get(i);
			if (actor.isParticleEffect) {
				actor.getEffect().onComplete();
			}
		}

		animationPartActors.clear();
	}

	/**
	 * Updates the attached animation parts and completes this part once its duration has elapsed.
	 */
	@Override
	public void act(float delta) {
		if (isParticleEffect) {
			super.act(delta);
			// A particle drawable is also given the frame delta.
			updateDelta(getDrawable(), delta);
		} else {
			super.act(delta);
		}
		
		if (animationPartActors.size > 0) {
			animationPartActors.begin();
			for(int i = 0; i < animationPartActors.size; i++) {
				AnimationPartImage actor = animationPartActors.get(i);
				// Completed parts are dropped instead of acted on. Particle parts that did not
				// already finish through their own duration also get onEffectComplete so their
				// effect and listener are finished.
				if (actor.isComplete) {
					// Decrementing i makes the next pass read the element that moved into this
					// slot.
					animationPartActors.removeIndex(i--);
					if (actor.isParticleEffect && (actor.totalTime <= 0 || actor.elapsedTime < actor.totalTime)) {
						actor.onEffectComplete();
					}
				} else {
					actor.act(delta);
				}
			}
			
			animationPartActors.end();
		}
		
		// Reaching the duration or being marked complete ends the part. For example, with
		// totalTime 2 and frames of 0.5 s, the fourth frame brings elapsedTime to 2 and triggers
		// completion.
		if (totalTime > 0) {
			elapsedTime += delta;
			if (isParticleEffect) {
				if ((elapsedTime >= totalTime) || isComplete) {
					removeAllEffects();
					
					// The effect is ended before onEffectComplete runs the shared completion
					// steps.
					effect.onComplete();
					onEffectComplete();
					isComplete = true;
				}
			} else {
				if ((elapsedTime >= totalTime) || isComplete) {
					removeAllEffects();
					
					animationCompleted();
					isComplete = true;
				}
			}
		}
	}

	/**
	 * Removal by identity, followed by add(), moves a part that is already attached to the end of
	 * the list, so it draws last within its layer.
	 */
	public void attachActorToDraw(AnimationPartImage actor) {
		// Remove it from the list if it exists
		animationPartActors.removeValue(actor, true);
		// add it on top of everything else
		animationPartActors.add(actor);
	}

	/**
	 * @return a copy of this actor's position vector 
	 */
	public Vector2 getPosition(Vector2 result) {
		// The result is written into the caller's vector, so no new object is created.
		return result.set(this.position); 
	}
	
	/**
	 * Set the position of this {@link AnimationPartImage} relative to a given actor's
	 * center.
	 * 
	 * @param actor The actor to be center on
	 */
	public void setPosition(Actor actor) {
		// Places this part at the actor's center. For example, an actor at (10, 20) of size 40x60
		// gives (30, 50).
		setPosition(actor.getX() + (actor.getWidth()/2.0f), 
				actor.getY() + (actor.getHeight()/2.0f));
	}
	
	public void setPosition (float x, float y) {
		// Unchanged coordinates skip the superclass call.
		if( this.position.x != x || this.position.y != y ) {
			super.setPosition( x, y );
			this.position.set( x, y );
		}
	}
	
	public void translate (float xDelta, float yDelta) {
		setPosition(this.position.x + xDelta, this.position.y + yDelta);
	}
	
	public void setDrawable(BaseAssetDrawable assetDrawable, boolean updateDrawableSize) {
		super.setDrawable(assetDrawable, updateDrawableSize);
		
		// Whether the part is a particle effect depends only on the drawable's type. It changes
		// how act, draw and equals behave.
		if (assetDrawable instanceof ParticleEffectDrawable) {
			isParticleEffect = true;
			effect = ((ParticleEffectDrawable)assetDrawable).getParticleEffect();
		} else {
			isParticleEffect = false;
		}
	}

	public void draw (SpriteBatch batch, float parentAlpha) {
		if (animationPartActors.size > 0) {
			// Children drawn before the image appear behind it. Children drawn after it appear in
			// front.
			drawActors(batch, parentAlpha, animationPartActors, false);
		}
		
		if (isParticleEffect) {
			Color color = getColor();
	        // The batch color takes the parent alpha, because the particle drawable is drawn
	        // directly and not through the superclass.
	        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
	        
			float x = getX();
			float y = getY();
			
			// getX and getY may come from the Point.
			getDrawable().draw(batch, x, y, 0, 0);
		} else {
			super.draw(batch, parentAlpha);
		}
		
		if (animationPartActors.size > 0) {
			drawActors(batch, parentAlpha, animationPartActors, true);
		}
	}

	private void drawActors(SpriteBatch batch, float parentAlpha, SnapshotArray<AnimationPartImage> array, boolean drawInFront) {
		if (animationHidden) {
			return;
		}
		array.begin();
		for(int i = 0; i < array.size; i++) {
			AnimationPartImage actor = array.get(i);
			final boolean dInFront = actor.drawInFront;
			// Draws only the children whose drawInFront flag matches the layer being drawn.
			if(drawInFront && dInFront || (!drawInFront && !dInFront)) {
				actor.draw(batch, parentAlpha);
			}
		}
		array.end();
	}

	@Override
	public float getX() {
		if (point != null) {
			return point.getX();
		}
		
		return super.getX();
	}

	@Override
	public float getY() {
		if (point != null) {
			return point.getY();
		}
		
		return super.getY();
	}

	@Override
	public float getScaleX() {
		if (point != null) {
			return point.getScaleX();
		}
		
		return super.getScaleX();
	}

	@Override
	public float getScaleY() {
		if (point != null) {
			return point.getScaleY();
		}
		
		return super.getScaleY();
	}
	
	@Override
	public float getRotation() {
		if (point != null) {
			return point.getRotation();
		}
		
		return super.getRotation();
	}

	@Override
	public void onEffectComplete() {
		super.onEffectComplete();
		removeAllEffects();
		
		isComplete = true;
		if(iListener != null) {
			iListener.onComplete(this);
		}
		// Dropping the parent and the Point makes the getters fall back to the actor's own values.
		parentActor = null;
		
		point = null;
	}

	public void setAnimationDuration(float durationInSecond) {
		// The count restarts on every call, so setting a duration again restarts the timer.
		elapsedTime = 0;
		totalTime = durationInSecond;
	}

	@Override
	public void animationCompleted() {
		super.animationCompleted();
		// A negative duration leaves completion to act().
		if (totalTime < 0) {
			return;
		}
		
		// With a duration of 0, elapsedTime never advances and 0 >= 0 holds, so the first call
		// completes the part.
		if (elapsedTime >= totalTime) {
			removeAllEffects();
			
			isComplete = true;
			if(iListener != null) {
				iListener.onComplete(this);
			}
			parentActor = null;
			
			point = null;
		}
		return;
	}

	public void setAttached(boolean isAttached) {
		this.isAttached = isAttached;
	}

	public boolean isAttached() {
		return isAttached;
	}

	public IPooledEffect getEffect() {
		return effect;
	}

	@Override
	public boolean equals(Object obj) {
		AnimationPartImage actor = (AnimationPartImage) obj;
		// A null argument returns false.
		if (actor == null) {
			return false;
		}

		// A particle part equals only itself. Other parts are equal when they share the same
		// asset.
		if (isParticleEffect) {
			return this == actor;
		} else {
			return (this == actor) || (getAsset().equals(actor.getAsset()));
		}
	}

	public void setParentActor(TextureAssetImage actor) {
		parentActor = actor;
		
	}

	public TextureAssetImage getParentActor() {
		return parentActor;
	}
	
	public void setiListener(IAnimationPartImageListener listener) {
		iListener = listener;
	}

	public void hideAnimations(boolean isHidden) {
		animationHidden = isHidden;
	}
}
