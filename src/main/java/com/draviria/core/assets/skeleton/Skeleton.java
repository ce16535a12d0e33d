/*
 * Builds one Bone per BoneData and one Slot per SlotData, in the data's order, and puts them in
 * the setup pose. Timelines then write bone and slot values, and updateWorldTransform turns the
 * bone values into world values using the current flip flags. Attachments are looked up through
 * the current skin, with the default skin as the fallback.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.skeleton.attachments.Attachment;

/**
 * A posable instance of skeleton data. Animations change its bones and slots; the world
 * transform must be updated before it is drawn or measured.
 */
public class Skeleton {

	private final SkeletonData data;
	private final Array<Bone> bones;
	private final Array<Slot> slots;
	private Skin skin;
	private final Color color = new Color(1, 1, 1, 1);
	private float x, y;
	private boolean flipX, flipY;

	public Skeleton(SkeletonData data) {
		if (data == null) throw new IllegalArgumentException("data cannot be null.");
		this.data = data;
		bones = new Array<Bone>(data.bones.size);
		for (BoneData boneData : data.bones) {
			// Looks up the parent by identity in data.bones and takes the Bone at that index. This
			// works only because parents come before children, so the parent's Bone has already
			// been added.
			Bone parent = boneData.getParent() == null ? null : bones.get(data.bones.indexOf(boneData.getParent(), true));
			bones.add(new Bone(boneData, parent));
		}
		slots = new Array<Slot>(data.slots.size);
		for (SlotData slotData : data.slots) {
			Bone bone = bones.get(data.bones.indexOf(slotData.getBoneData(), true));
			slots.add(new Slot(slotData, this, bone));
		}
		setToSetupPose();
	}

	/** Bones come parents first, so one pass poses them all. */
	public void updateWorldTransform() {
		for (int i = 0; i < bones.size; i++) {
			// The flip flags are read here, so a change to them shows only after the next call.
			bones.get(i).updateWorldTransform(flipX, flipY);
		}
	}

	public void setToSetupPose() {
		setBonesToSetupPose();
		setSlotsToSetupPose();
	}

	public void setBonesToSetupPose() {
		for (int i = 0; i < bones.size; i++) {
			bones.get(i).setToSetupPose();
		}
	}

	public void setSlotsToSetupPose() {
		for (int i = 0; i < slots.size; i++) {
			slots.get(i).setToSetupPose(i);
		}
	}

	public SkeletonData getData() {
		return data;
	}

	public Array<Bone> getBones() {
		return bones;
	}

	/** Null for a skeleton without bones. */
	public Bone getRootBone() {
		return bones.size == 0 ? null : bones.first();
	}

	public Bone findBone(String boneName) {
		for (int i = 0; i < bones.size; i++) {
			Bone bone = bones.get(i);
			if (bone.getData().getName().equals(boneName)) return bone;
		}
		return null;
	}

	public Array<Slot> getSlots() {
		return slots;
	}

	/**
	 * Null or an unknown name leaves the skin as it is.
	 */
	public void setSkin(String skinName) {
		Skin newSkin = skinName == null ? null : data.findSkin(skinName);
		if (newSkin != null) setSkin(newSkin);
	}

	public void setSkin(Skin newSkin) {
		// The old skin is handed to attachAll before the field changes. A null skin clears the
		// field without attaching anything.
		if (newSkin != null) newSkin.attachAll(this, skin);
		skin = newSkin;
	}

	/**
	 * Looks in the current skin first, then in the default skin.
	 */
	public Attachment getAttachment(int slotIndex, String attachmentName) {
		if (skin != null) {
			Attachment attachment = skin.getAttachment(slotIndex, attachmentName);
			if (attachment != null) return attachment;
		}
		// A name found in neither skin gives null.
		if (data.defaultSkin != null) return data.defaultSkin.getAttachment(slotIndex, attachmentName);
		return null;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		// Copies the values, so the caller's Color stays separate and getColor always returns the
		// same instance.
		this.color.set(color);
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public boolean getFlipX() {
		return flipX;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public boolean getFlipY() {
		return flipY;
	}

	public void setFlipY(boolean flipY) {
		this.flipY = flipY;
	}
}
