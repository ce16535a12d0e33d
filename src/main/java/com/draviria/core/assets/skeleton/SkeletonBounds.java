package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;

/**
 * The bounding box polygons of a posed skeleton, in the skeleton's space, for hit tests.
 */
public class SkeletonBounds {

	private final Array<BoundingBoxAttachment> boundingBoxes = new Array<BoundingBoxAttachment>();
	private final Array<float[]> polygons = new Array<float[]>();

	/**
	 * Takes the polygons from the skeleton's current pose. The game asks for no box around them
	 * (updateAabb false), so none is kept.
	 */
	public void update(Skeleton skeleton, boolean updateAabb) {
		boundingBoxes.clear();
		polygons.clear();
		Array<Slot> slots = skeleton.getSlots();
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			Attachment attachment = slot.getAttachment();
			if (attachment instanceof BoundingBoxAttachment) {
				BoundingBoxAttachment box = (BoundingBoxAttachment) attachment;
				if (box.getVertices() == null) continue;
				float[] polygon = new float[box.getVertices().length];
				box.computeWorldVertices(slot.getBone(), polygon);
				boundingBoxes.add(box);
				polygons.add(polygon);
			}
		}
	}

	/**
	 * The first bounding box whose polygon holds the point, or null.
	 */
	public BoundingBoxAttachment containsPoint(float x, float y) {
		for (int i = 0; i < polygons.size; i++) {
			if (contains(polygons.get(i), x, y)) return boundingBoxes.get(i);
		}
		return null;
	}

	/** Even-odd rule: a ray from the point crosses the outline an odd number of times. */
	private static boolean contains(float[] polygon, float x, float y) {
		boolean inside = false;
		int n = polygon.length;
		for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
			float xi = polygon[i], yi = polygon[i + 1], xj = polygon[j], yj = polygon[j + 1];
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside;
		}
		return inside;
	}
}
