/*
 * Draws one attachment as a grid of atlas tiles, each its own quad in a shared vertex array of 20
 * floats per tile. setRegions stores the tiles, reads the grid size from a reference region and
 * writes every tile's texture coordinates, then updateOffset places each tile in the grid by its
 * atlas index. updateWorldVertices later fills in positions and color in the same array, so
 * setRegions must run first. getBounds and getWorldVertices read the result.
 */
package com.draviria.core.assets.skeleton.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;

public class CompositeRegionAttachment extends RegionAttachment {

	/**
	 * Tiles in draw order; tile i owns floats i*20 to i*20+19 of vertices and entries i and size+i
	 * of offset.
	 */
	private Array<TextureAtlas.AtlasRegion> regions;
	private float[] vertices = null;
	/**
	 * Local tile corners: the first regions.size entries are x values and the next regions.size
	 * are y values.
	 */
	private float[] offset = null;
	/**
	 * Holds minX, minY, maxX, maxY once computed.
	 */
	private float[] bounds;
	/**
	 * Grid size from the reference region; rows and cols stay zero when no reference region has
	 * been given.
	 */
	private int rows;
	private int cols;
	private float originalWidth;
	private float originalHeight;
	private float splitWidth;
	private float splitHeight;

	public CompositeRegionAttachment(String name) {
		super(name);
	}

	/**
	 * Fills the UVs for every region. region, when given, supplies the full image size and the
	 * size of one tile; for example, original width 300 with packed width 100 gives cols =
	 * ceil(3.0) = 3.
	 */
	public void setRegions(Array<TextureAtlas.AtlasRegion> regions, TextureAtlas.AtlasRegion region) {
		// 20 floats per region: four vertices of x, y, color, u, v
		vertices = new float[regions.size * 20];

		if (region != null) {
			originalWidth = region.originalWidth;
			originalHeight = region.originalHeight;
			splitWidth = region.packedWidth;
			splitHeight = region.packedHeight;
			// Example: original height 250 with packed height 100 gives rows = ceil(2.5) = 3, so a
			// partial last row still counts.
			rows = (int) Math.ceil(originalHeight / splitHeight);
			cols = (int) Math.ceil(originalWidth / splitWidth);
		}

		if (regions == null)
			throw new IllegalArgumentException("regions cannot be null.");
		this.regions = regions;
		super.setRegion(regions.first());

		float[] vertices = this.vertices;
		for (int i = 0; i < regions.size; i++) {
			TextureAtlas.AtlasRegion region1 = regions.get(i);
			int verticesIndex = i * 20;

			// Each vertex is x, y, color, u, v, so u sits at +3 and v at +4 of vertices 0 to 3
			// (offsets 0, 5, 10, 15). For a rotated tile each corner takes the UV pair the next
			// corner would get unrotated, turning the image a quarter turn within the quad.
			if (region1.rotate) {
				vertices[verticesIndex + 13] = region1.getU();
				vertices[verticesIndex + 14] = region1.getV2();
				vertices[verticesIndex + 18] = region1.getU();
				vertices[verticesIndex + 19] = region1.getV();
				vertices[verticesIndex + 3] = region1.getU2();
				vertices[verticesIndex + 4] = region1.getV();
				vertices[verticesIndex + 8] = region1.getU2();
				verticesIndex += 9;
				vertices[verticesIndex] = region1.getV2();
			} else {
				vertices[verticesIndex + 8] = region1.getU();
				vertices[verticesIndex + 9] = region1.getV2();
				vertices[verticesIndex + 13] = region1.getU();
				vertices[verticesIndex + 14] = region1.getV();
				vertices[verticesIndex + 18] = region1.getU2();
				vertices[verticesIndex + 19] = region1.getV();
				vertices[verticesIndex + 3] = region1.getU2();
				verticesIndex += 4;
				vertices[verticesIndex] = region1.getV2();
			}
		}
		// Offsets depend on rows, cols and the split sizes set above, so they are recomputed here.
		updateOffset();
	}

	/**
	 * Computes each tile's local corner from its atlas index, read row by row across cols: row =
	 * index / cols, column = index - row * cols. Example with a 300x200 image cut into 100x100
	 * tiles (cols 3, rows 2) and index 4: row 1, column 1, so x = 2*100 + offsetX - 150 + 70 = 120
	 * + offsetX and y = (2-1)*100 + offsetY - 100 - 115 = offsetY - 115. Row 0 gets the largest y.
	 */
	@Override
	public void updateOffset() {
		super.updateOffset();
		// A new array on each call, sized from the current tile count.
		offset = new float[regions.size * 2];
		for (int i = 0; i < regions.size; i++) {
			TextureAtlas.AtlasRegion region = regions.get(i);
			int rowValue = 0;
			int colValue = 0;

			// Without grid data every tile gets row and column zero, so tiles differ only by their
			// own offsetX and offsetY.
			if (rows > 0) {
				rowValue = region.index / cols;
				colValue = region.index - (rowValue * cols);
			}

			offset[i] = (colValue + 1) * splitWidth + region.offsetX - originalWidth / 2 + 70;
			offset[regions.size + i] = (rows - rowValue) * splitHeight + region.offsetY - originalHeight / 2 - 115;
		}
	}

	/**
	 * Writes world positions and packed color into every tile's quad and leaves the UVs from
	 * setRegions in place. Color is the product of the skeleton, slot and attachment colors; with
	 * premultipliedAlpha the RGB channels are also scaled by alpha.
	 */
	@Override
	public void updateWorldVertices(Slot slot, boolean premultipliedAlpha) {
		Skeleton skeleton = slot.getSkeleton();
		Color skeletonColor = skeleton.getColor();
		Color slotColor = slot.getColor();
		Color color = this.color;
		float alpha = skeletonColor.a * slotColor.a * color.a * 255;
		float multiplier = premultipliedAlpha ? alpha : 255;
		float R = skeletonColor.r * slotColor.r * color.r * multiplier;
		float G = skeletonColor.g * slotColor.g * color.g * multiplier;
		float B = skeletonColor.b * slotColor.b * color.b * multiplier;
		// Packs ABGR into one int with alpha in the top byte. Opaque white without premultiply
		// gives 0xFFFFFFFF before NumberUtils turns it into a float vertex attribute.
		float a = (int) alpha << 24;
		float b = (int) B << 16;
		float g = (int) G << 8;
		float r = (int) R;
		float colorFloat = NumberUtils.intToFloatColor((int) a | (int) b | (int) g | (int) r);

		int verticesIndex;
		float[] vertices = this.vertices;
		float[] offset = this.offset;

		// Only the bone's M00 and M11 entries are used, so each tile is scaled and moved with the
		// bone and skeleton position but not rotated or sheared.
		Bone bone = slot.getBone();
		float boneM00 = bone.getM00();
		float boneM11 = bone.getM11();
		float boneWX = bone.getWorldX() + skeleton.getX();
		float boneWY = bone.getWorldY() + skeleton.getY();
		float localX, localY;
		verticesIndex = 0;
		for (int i = 0; i < regions.size; i++) {
			TextureAtlas.AtlasRegion region = regions.get(i);
			localX = offset[i];
			localY = offset[regions.size + i];

			// Vertex 0 is (x2, y), vertex 1 is (x, y), vertex 2 is (x, y2) and vertex 3 is (x2,
			// y2). The far corner adds the tile's packed size, scaled the same way.
			float x = localX * boneM00 + boneWX;
			float y = localY * boneM11 + boneWY;
			float x2 = x + region.packedWidth * boneM00;
			float y2 = y + region.packedHeight * boneM11;

			vertices[verticesIndex + 5] = x;
			vertices[verticesIndex + 6] = y;
			vertices[verticesIndex] = x2;
			vertices[verticesIndex + 1] = y;
			vertices[verticesIndex + 15] = x2;
			vertices[verticesIndex + 16] = y2;
			vertices[verticesIndex + 10] = x;
			vertices[verticesIndex + 11] = y2;
			vertices[verticesIndex + 2] = colorFloat;
			vertices[verticesIndex + 7] = colorFloat;
			vertices[verticesIndex + 12] = colorFloat;
			vertices[verticesIndex + 17] = colorFloat;

			verticesIndex += 20;
		}
	}

	/**
	 * Starts from the first tile's vertex 1 and vertex 3 and widens over all tiles. The first
	 * result is kept for every later call, so it reflects the vertices as they were then; a call
	 * before updateWorldVertices gives zeros.
	 */
	public float[] getBounds() {
		if (bounds == null) {
			bounds = new float[4];
			bounds[0] = vertices[5];
			bounds[1] = vertices[6];
			bounds[2] = vertices[15];
			bounds[3] = vertices[16];
			int verticesIndex = 0;
			for (int i = 0; i < regions.size; i++) {
				if (vertices[verticesIndex + 5] < bounds[0])
					bounds[0] = vertices[verticesIndex + 5];
				if (vertices[verticesIndex + 6] < bounds[1])
					bounds[1] = vertices[verticesIndex + 6];
				if (bounds[2] < vertices[verticesIndex + 15])
					bounds[2] = vertices[verticesIndex + 15];
				if (bounds[3] < vertices[verticesIndex + 16])
					bounds[3] = vertices[verticesIndex + 16];

				verticesIndex += 20;
			}
		}
		return bounds;
	}

	/**
	 * Returns the internal array itself, so callers see later updates and any write they make
	 * changes this attachment.
	 */
	@Override
	public float[] getWorldVertices() {
		return vertices;
	}

}
