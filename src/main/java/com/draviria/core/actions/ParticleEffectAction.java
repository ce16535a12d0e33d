/*
 * Plays a pooled particle effect on the acting actor and keeps the action running until that
 * effect completes. setEffect loads the effect by file name. The first act call adds it to the
 * actor at (x, y), in front or behind, and keeps the returned instance in appliedEffect to poll on
 * later frames.
 */
package com.draviria.core.actions;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.utility.CoreLogger;

public class ParticleEffectAction extends Action {

	private float x, y;
	private boolean isFront;
	private IPooledEffect effect;

	private String fileName;

	private IPooledEffect appliedEffect;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean getIsFront() {
		return isFront;
	}

	public String getFileName() {
		return fileName;
	}

	public IPooledEffect getEffect() {
		return effect;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setIsFront(boolean isFront) {
		this.isFront = isFront;
	}

	public void setEffect(String fileName) {
		// A null name leaves any earlier effect in place.
		if (null == fileName) {
			return;
		}

		this.fileName = fileName;

		FileHandle fileHandle = AssetConfig.assetStorage.getFileHandle(this.fileName);

		try {
			// The effect is looked up with the file's parent folder, made relative to the asset
			// root. On failure the error is logged and effect keeps its earlier value.
			effect = PooledParticleEffect.get(fileName, AssetStorage.getRelativeAssetPath(fileHandle.parent().path()));
		} catch (Exception e) {
			CoreLogger.error("Unable to load particle effect : " + fileName, e);
		}
	}

	public ParticleEffectAction() {
	}

	public ParticleEffectAction(float x, float y, String fileName, boolean isFront) {
		setX(x);
		setY(y);
		setIsFront(isFront);
		setEffect(fileName);
	}

	@Override
	public boolean act(float delta) {
		if (appliedEffect == null) {
			if (effect == null) {
				return true;
			}

			// Container and BaseActor are the only hosts handled. On any other actor appliedEffect
			// stays null and the action ends this frame.
			if (actor instanceof Container) {
				appliedEffect = ((Container) actor).addEffect(effect, x, y, isFront);
			} else if (actor instanceof BaseActor) {
				appliedEffect = ((BaseActor) actor).addEffect(effect, x, y, 0.0f, isFront).getEffect();
			}
		}

		return appliedEffect != null ? appliedEffect.isComplete() : true;
	}

	@Override
	public void reset() {
		super.reset();

		x = 0;
		y = 0;

		fileName = null;
		effect = null;
		appliedEffect = null;
	}
}
