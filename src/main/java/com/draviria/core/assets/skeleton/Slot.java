package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.draviria.core.assets.skeleton.attachments.Attachment;

/**
 * A place on a bone where one attachment at a time is drawn, tinted by the slot's colour.
 */
public class Slot {

	private final SlotData data;
	private final Bone bone;
	private final Skeleton skeleton;
	private final Color color = new Color();
	private Attachment attachment;

	public Slot(SlotData data, Skeleton skeleton, Bone bone) {
		if (data == null) throw new IllegalArgumentException("data cannot be null.");
		this.data = data;
		this.skeleton = skeleton;
		this.bone = bone;
	}

	public SlotData getData() {
		return data;
	}

	public Bone getBone() {
		return bone;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	public Color getColor() {
		return color;
	}

	/** Null when the slot shows nothing. */
	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	void setToSetupPose(int slotIndex) {
		color.set(data.color);
		setAttachment(data.attachmentName == null ? null : skeleton.getAttachment(slotIndex, data.attachmentName));
	}

	@Override
	public String toString() {
		return data.getName();
	}
}
