package com.draviria.core.assets.skeleton.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;

/**
 * An image on a bone: a quad placed, turned and scaled in the bone's space. Its vertices are laid
 * out for SpriteBatch as four corners of x, y, colour, u, v, in the order bottom right, bottom
 * left, top left, top right.
 */
public class RegionAttachment extends Attachment {

	private TextureRegion region;
	private float x, y, scaleX = 1, scaleY = 1, rotation, width, height;
	protected final Color color = new Color(1, 1, 1, 1);
	private final Color tint = new Color();
	private final float[] offset = new float[8];
	private final float[] vertices = new float[20];

	public RegionAttachment(String name) {
		super(name);
	}

	/**
	 * Sets the texture coordinates of the four corners. A region packed turned a quarter shifts
	 * each corner's coordinates by one corner.
	 */
	public void setRegion(TextureRegion region) {
		if (region == null) throw new IllegalArgumentException("region cannot be null.");
		this.region = region;
		float u = region.getU(), v = region.getV(), u2 = region.getU2(), v2 = region.getV2();
		if (region instanceof AtlasRegion && ((AtlasRegion) region).rotate) {
			setUV(0, u2, v);
			setUV(1, u2, v2);
			setUV(2, u, v2);
			setUV(3, u, v);
		} else {
			setUV(0, u2, v2);
			setUV(1, u, v2);
			setUV(2, u, v);
			setUV(3, u2, v);
		}
	}

	private void setUV(int corner, float u, float v) {
		vertices[corner * 5 + 3] = u;
		vertices[corner * 5 + 4] = v;
	}

	public TextureRegion getRegion() {
		return region;
	}

	/**
	 * Works out the corners in the bone's space from the placement and the region. Whitespace
	 * that packing trimmed from an atlas region keeps the image where it was.
	 */
	public void updateOffset() {
		float regionScaleX = scaleX, regionScaleY = scaleY;
		float trimX = 0, trimY = 0, packedWidth = width, packedHeight = height;
		if (region instanceof AtlasRegion) {
			AtlasRegion atlasRegion = (AtlasRegion) region;
			if (atlasRegion.originalWidth > 0 && atlasRegion.originalHeight > 0) {
				regionScaleX = width / atlasRegion.originalWidth * scaleX;
				regionScaleY = height / atlasRegion.originalHeight * scaleY;
				trimX = atlasRegion.offsetX * regionScaleX;
				trimY = atlasRegion.offsetY * regionScaleY;
				packedWidth = atlasRegion.packedWidth;
				packedHeight = atlasRegion.packedHeight;
			}
		}
		float left = -width / 2 * scaleX + trimX;
		float bottom = -height / 2 * scaleY + trimY;
		float right = left + packedWidth * regionScaleX;
		float top = bottom + packedHeight * regionScaleY;
		double radians = Math.toRadians(rotation);
		float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
		setOffset(0, right, bottom, cos, sin);
		setOffset(1, left, bottom, cos, sin);
		setOffset(2, left, top, cos, sin);
		setOffset(3, right, top, cos, sin);
	}

	private void setOffset(int corner, float localX, float localY, float cos, float sin) {
		offset[corner * 2] = localX * cos - localY * sin + x;
		offset[corner * 2 + 1] = localX * sin + localY * cos + y;
	}

	/**
	 * Places the corners in the world through the slot's bone and the skeleton's position, and
	 * tints them with the skeleton, slot and attachment colours.
	 */
	public void updateWorldVertices(Slot slot, boolean premultipliedAlpha) {
		Skeleton skeleton = slot.getSkeleton();
		Color tint = this.tint.set(skeleton.getColor()).mul(slot.getColor()).mul(color);
		if (premultipliedAlpha) {
			tint.r *= tint.a;
			tint.g *= tint.a;
			tint.b *= tint.a;
		}
		float colorBits = tint.toFloatBits();
		Bone bone = slot.getBone();
		float m00 = bone.getM00(), m01 = bone.getM01(), m10 = bone.getM10(), m11 = bone.getM11();
		float originX = bone.getWorldX() + skeleton.getX();
		float originY = bone.getWorldY() + skeleton.getY();
		for (int corner = 0; corner < 4; corner++) {
			float ox = offset[corner * 2], oy = offset[corner * 2 + 1];
			int i = corner * 5;
			vertices[i] = ox * m00 + oy * m01 + originX;
			vertices[i + 1] = ox * m10 + oy * m11 + originY;
			vertices[i + 2] = colorBits;
		}
	}

	public float[] getWorldVertices() {
		return vertices;
	}

	public Color getColor() {
		return color;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
