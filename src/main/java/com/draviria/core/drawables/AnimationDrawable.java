/*
 * Base for animated asset drawables: it reports itself as an animation, keeps a loop flag that
 * starts true for subclasses to read, and sizes the actor on load.
 */
package com.draviria.core.drawables;

import com.draviria.core.assets.TextureAsset;

public abstract class AnimationDrawable extends BaseAssetDrawable {

	protected boolean loop = true;

	public AnimationDrawable(TextureAsset textureAsset) {
		super(textureAsset);
	}

	public void animationComplete() {
		// Requires an associated actor, set through reset, before completion is reported.
		associatedActor.animationCompleted();
	}
	
	public void setLooping(boolean looping) {
		this.loop = looping;
	}
	
	public boolean isLooping() {
		return loop;
	}

	@Override
	public void onLoadAsset() {
		super.onLoadAsset();
		associatedActor.setWidth(textureAsset.getWidth());
		associatedActor.setHeight(textureAsset.getHeight());
	}

	@Override
	public boolean isAnimation() {
		return true;
	}
}
