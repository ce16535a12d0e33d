package com.draviria.core.assets.skeleton;

/**
 * What an AnimationState is made for. The game sets no mix times between animations, so there is
 * nothing to keep.
 */
public class AnimationStateData {

	public AnimationStateData(SkeletonData skeletonData) {
	}
}
