package com.draviria.core.drawables;

/**
 * The desktop-only debug companion of a skeletal drawable. Nothing in the game asks it to draw.
 */
public class SkeletonRendererDebug {

	public SkeletonRendererDebug(SkeletalDrawable drawable) {
	}
}
