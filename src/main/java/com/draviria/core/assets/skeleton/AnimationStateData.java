package com.draviria.core.assets.skeleton;

/**
 * The skeleton data whose animations an AnimationState plays.
 */
public class AnimationStateData {

	private final SkeletonData skeletonData;

	public AnimationStateData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	public SkeletonData getSkeletonData() {
		return skeletonData;
	}
}
