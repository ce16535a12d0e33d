/*
 * Keeps particle effects as a separate list of AnimationPartImage actors beside the group's normal
 * children. act advances each effect and drops the ones that report completion. draw renders the
 * children first and the effects after them, so effects appear on top, and clear lets every
 * particle effect finish before the list is emptied. While paused, act returns early, so neither
 * children nor effects advance, though drawing continues.
 */
package com.draviria.core.particles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.groups.BaseGroup;

public class ParticleEffectGroup extends BaseGroup {

	/**
	 * Unordered, so a removal moves the last element into the freed slot.
	 */
	private SnapshotArray<AnimationPartImage> animationPartActors = new SnapshotArray<AnimationPartImage>(false, 4);

	private boolean pause = false;

	public ParticleEffectGroup(String groupName) {
		super(groupName);
	}

	public void attachActorToDraw(AnimationPartImage animationPartImage) {
		// Removing by identity first prevents duplicates and moves an existing image to the end,
		// so it is drawn last.
		animationPartActors.removeValue(animationPartImage, true);
		animationPartActors.add(animationPartImage);
	}

	public AnimationPartImage addEffect(IPooledEffect pooledEffect, Actor actor) {
		// Centres the effect on the actor: an actor at (100, 50) sized 40 by 20 gives (120, 60).
		float x = actor.getX() + actor.getWidth() / 2;
		float y = actor.getY() + actor.getHeight() / 2;
		return addEffect(pooledEffect, x, y, 0);
	}

	public AnimationPartImage addEffect(IPooledEffect pooledEffect, float x, float y) {
		return addEffect(pooledEffect, x, y, 0);
	}

	public AnimationPartImage addEffect(IPooledEffect pooledEffect, float x, float y, float rotation) {
		AnimationPartImage animationPartImage = new AnimationPartImage();
		ParticleEffectDrawable particleEffectDrawable = new ParticleEffectDrawable(pooledEffect, animationPartImage);
		animationPartImage.setDrawable(particleEffectDrawable);
		animationPartImage.setRotation(rotation);
		animationPartImage.drawInFront = true;
		animationPartImage.setAttached(false);
		animationPartImage.setPosition(x, y);
		animationPartActors.add(animationPartImage);
		return animationPartImage;
	}

	public AnimationPartImage addEffect(IPooledEffect pooledEffect, float x, float y, float direction, float animationDuration) {
		AnimationPartImage animationPartImage = new AnimationPartImage();
		ParticleEffectDrawable particleEffectDrawable = new ParticleEffectDrawable(pooledEffect, animationPartImage);
		IPooledEffect iPooledEffect = particleEffectDrawable.getParticleEffect();
		// A zero duration makes the effect held by the drawable non-continuous; any other value
		// makes it continuous.
		if (animationDuration == 0) {
			iPooledEffect.setContinous(false);
		} else {
			iPooledEffect.setContinous(true);
		}
		animationPartImage.setAnimationDuration(animationDuration);

		animationPartImage.setDrawable(particleEffectDrawable);
		animationPartImage.setRotation(direction);
		animationPartImage.drawInFront = true;
		animationPartImage.setAttached(false);
		animationPartImage.setPosition(x, y);
		animationPartActors.add(animationPartImage);
		return animationPartImage;
	}

	@Override
	public void act(float delta) {
		if(pause) {
			return;
		}
		super.act(delta);
		// The loop indexes the live array; begin and end make structural changes during the pass
		// copy the backing array rather than disturb holders of an earlier snapshot.
		animationPartActors.begin();
		for (int i = 0; i < animationPartActors.size; i++) {
			AnimationPartImage animationPartImage = animationPartActors.get(i);
			if (animationPartImage.isComplete) {
				// Decrementing i rechecks this index, which now holds the element moved in by the
				// unordered removal.
				animationPartActors.removeIndex(i--);
			} else {
				animationPartImage.act(delta);
			}
		}
		animationPartActors.end();
	}

	protected void drawEffects(SpriteBatch batch, float parentAlpha) {
		animationPartActors.begin();
		for (int i = 0; i < animationPartActors.size; i++) {
			AnimationPartImage animationPartImage = animationPartActors.get(i);
			animationPartImage.draw(batch, parentAlpha);
		}
		animationPartActors.end();

	}

	@Override
	public void clear() {
		super.clear();
		for (int i = 0; i < animationPartActors.size; i++) {
			AnimationPartImage animationPartImage = animationPartActors.get(i);
			// Only particle images have their effect completed, which lets each run its end
			// handling, such as returning to its pool, before the list is dropped.
			if (animationPartImage.isParticleEffect) {
				animationPartImage.getEffect().onComplete();
			}
		}
		animationPartActors.clear();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		drawEffects(batch, parentAlpha);
	}

	
	public void pauseParticleeffectGroup() {
		pause = true;
	}
	
	public void unpauseParticleEffectGroup() {
		pause = false;
	}
}
