package com.draviria.core.drawables;

/**
 * The desktop-only debug companion of a skeletal drawable.
 */
public class SkeletonRendererDebug {

	private final SkeletalDrawable drawable;

	public SkeletonRendererDebug(SkeletalDrawable drawable) {
		this.drawable = drawable;
	}
}
