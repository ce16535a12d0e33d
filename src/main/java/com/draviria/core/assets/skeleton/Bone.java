package com.draviria.core.assets.skeleton;

/**
 * A bone of a posed skeleton. x, y, rotation and scale are its pose in the parent's space;
 * updateWorldTransform turns them into a place and a 2x2 matrix in the skeleton's space (the
 * skeleton's own position is added only when drawing).
 */
public class Bone {

	private final BoneData data;
	private final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	float m00, m01, m10, m11;
	float worldX, worldY, worldRotation, worldScaleX, worldScaleY;

	public Bone(BoneData data, Bone parent) {
		if (data == null) throw new IllegalArgumentException("data cannot be null.");
		this.data = data;
		this.parent = parent;
		setToSetupPose();
	}

	/**
	 * A child takes its parent's turn and scale on top of its own. Flipping mirrors the root's
	 * place and every bone's matrix.
	 */
	public void updateWorldTransform(boolean flipX, boolean flipY) {
		if (parent != null) {
			worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
			worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
			worldScaleX = parent.worldScaleX * scaleX;
			worldScaleY = parent.worldScaleY * scaleY;
			worldRotation = parent.worldRotation + rotation;
		} else {
			worldX = flipX ? -x : x;
			worldY = flipY ? -y : y;
			worldScaleX = scaleX;
			worldScaleY = scaleY;
			worldRotation = rotation;
		}
		double radians = Math.toRadians(worldRotation);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		m00 = cos * worldScaleX;
		m10 = sin * worldScaleX;
		m01 = -sin * worldScaleY;
		m11 = cos * worldScaleY;
		if (flipX) {
			m00 = -m00;
			m01 = -m01;
		}
		if (flipY) {
			m10 = -m10;
			m11 = -m11;
		}
	}

	public void setToSetupPose() {
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	public BoneData getData() {
		return data;
	}

	public Bone getParent() {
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

	public float getScaleY() {
		return scaleY;
	}

	public float getM00() {
		return m00;
	}

	public float getM01() {
		return m01;
	}

	public float getM10() {
		return m10;
	}

	public float getM11() {
		return m11;
	}

	public float getWorldX() {
		return worldX;
	}

	public float getWorldY() {
		return worldY;
	}

	@Override
	public String toString() {
		return data.getName();
	}
}
