/*
 * Holds a bone's name, parent and setup values, which Bone.setToSetupPose reads. The reader writes
 * x, y and rotation directly through package access.
 */
package com.draviria.core.assets.skeleton;

/**
 * A bone's setup pose: its place, turn and scale in its parent's space.
 */
public class BoneData {

	private final String name;
	private final BoneData parent;
	float x, y;
	float rotation;
	/**
	 * These default to 1, so a bone given no scale in its file keeps its size.
	 */
	float scaleX = 1, scaleY = 1;

	public BoneData(String name, BoneData parent) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/** Null for the root bone. */
	public BoneData getParent() {
		return parent;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRotation() {
		return rotation;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	@Override
	public String toString() {
		return name;
	}
}
