package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.Attachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

/**
 * Draws the region attachments of a skeleton with a SpriteBatch, slot by slot in draw order. The
 * skeleton's world transform must be up to date.
 */
public class SkeletonRenderer {

	public void draw(SpriteBatch batch, Skeleton skeleton) {
		Array<Slot> slots = skeleton.getSlots();
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			Attachment attachment = slot.getAttachment();
			if (attachment instanceof RegionAttachment) {
				RegionAttachment region = (RegionAttachment) attachment;
				region.updateWorldVertices(slot, false);
				float[] vertices = region.getWorldVertices();
				batch.draw(region.getRegion().getTexture(), vertices, 0, vertices.length);
			}
		}
	}
}
