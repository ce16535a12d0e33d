package com.draviria.core.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.drawables.SkeletalDrawable;

public class PooledSkeletonAnimation extends TextureAssetImage implements Pool.Poolable {

	public PooledSkeletonAnimation (SkeletalAsset skeletalAsset, SkeletalAsset backedAsset) {
		super(skeletalAsset, backedAsset, false, Scaling.none, skeletalAsset.getFileName());
		setLooping(false);
	}

	@Override
	public void reset () {
		setAnimationListener(null);
		setTouchable(Touchable.enabled);

		// The drawable can be missing on a pooled actor, so reset only clears the listener and
		// touchability and leaves the animation untouched.
		SkeletalDrawable sd = (SkeletalDrawable)getDrawable();
		if (sd == null) return;

		// Restores the backed asset's animation with the looping flag set back to false, as the
		// constructor sets it.
		setLooping(false);
		sd.setAnimation(((SkeletalAsset)getBackedAsset()).getAnimationName(), getLooping());
	}
}
