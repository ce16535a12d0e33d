package com.draviria.core.assets.skeleton.attachments;

import com.draviria.core.assets.skeleton.Bone;

/**
 * A polygon on a bone, as x,y pairs in the bone's space, used for hit tests and sizes.
 */
public class BoundingBoxAttachment extends Attachment {

	private float[] vertices;

	public BoundingBoxAttachment(String name) {
		super(name);
	}

	public float[] getVertices() {
		return vertices;
	}

	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	/**
	 * Writes the polygon in the skeleton's space into out, which must hold as many values.
	 */
	public void computeWorldVertices(Bone bone, float[] out) {
		float m00 = bone.getM00(), m01 = bone.getM01(), m10 = bone.getM10(), m11 = bone.getM11();
		float x = bone.getWorldX(), y = bone.getWorldY();
		for (int i = 0; i < vertices.length; i += 2) {
			float px = vertices[i], py = vertices[i + 1];
			out[i] = px * m00 + py * m01 + x;
			out[i + 1] = px * m10 + py * m11 + y;
		}
	}
}
