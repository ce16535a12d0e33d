package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.Log.Log;

/**
 * Plays a particle effect (particles/particle&lt;type&gt;.p, its images in particles/) at a point
 * of its parent: the sparkles of the reward popups, or the town's snow with type "_snow".
 */
public class particleEmitter extends Actor {

	private static final String PARTICLE_FOLDER = "particles";

	private ParticleEffect effect;

	public particleEmitter(float x, float y, float spread, float angle, float duration) {
		this(x, y, spread, angle, duration, "");
	}

	/**
	 * @param spread   width of the area the particles start from; 0 keeps the effect's own
	 * @param angle    degrees added to the direction the particles fly
	 * @param duration seconds the effect emits; 0 keeps the effect's own
	 */
	public particleEmitter(float x, float y, float spread, float angle, float duration, String type) {
		setX(x);
		setY(y);
		FileHandle file = Gdx.files.internal(PARTICLE_FOLDER + "/particle" + type + ".p");
		if (!file.exists()) {
			Log.w("particleEmitter", "No particle effect " + file.path());
			return;
		}
		effect = new ParticleEffect();
		effect.load(file, Gdx.files.internal(PARTICLE_FOLDER));
		for (ParticleEmitter emitter : effect.getEmitters()) {
			if (spread > 0)
				emitter.getSpawnWidth().setHigh(spread);
			if (angle != 0) {
				emitter.getAngle().setLow(emitter.getAngle().getLowMin() + angle, emitter.getAngle().getLowMax() + angle);
				emitter.getAngle().setHigh(emitter.getAngle().getHighMin() + angle, emitter.getAngle().getHighMax() + angle);
			}
		}
		if (duration > 0)
			effect.setDuration((int) (duration * 1000));
		effect.setPosition(0, 0);
		effect.start();
	}

	/**
	 * Moves the emitter, as the town's camera moves.
	 */
	public void moveFluid(float x, float y) {
		setX(x);
		setY(y);
	}

	@Override
	public boolean remove() {
		if (effect != null) {
			effect.dispose();
			effect = null;
		}
		return super.remove();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (effect != null) {
			effect.setPosition(getX(), getY());
			effect.update(delta);
			// the effect is never restarted: its textures go once it has played out
			if (effect.isComplete()) {
				effect.dispose();
				effect = null;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (effect == null)
			return;
		effect.draw(batch);
	}
}
