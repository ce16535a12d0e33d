/*
 * Holds the parsed data in arrays that SkeletonJson fills through package access, and Skeleton
 * builds its bones and slots from them by index. Each find method scans linearly and returns the
 * first exact name match, or null or -1 when nothing matches.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.utils.Array;

/**
 * Everything read from a skeleton file: bones (parents before children), slots in draw order,
 * skins, events and animations.
 */
public class SkeletonData {

	String name;
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	final Array<Skin> skins = new Array<Skin>();
	/**
	 * This skin is also at index 0 of skins when a skin named default is read. It is null when the
	 * file has no such skin.
	 */
	Skin defaultSkin;
	final Array<EventData> events = new Array<EventData>();
	final Array<Animation> animations = new Array<Animation>();

	public Array<BoneData> getBones() {
		return bones;
	}

	public BoneData findBone(String boneName) {
		int index = findBoneIndex(boneName);
		// Shares findBoneIndex's search, so both agree on which of two same-named bones is found.
		return index == -1 ? null : bones.get(index);
	}

	public int findBoneIndex(String boneName) {
		for (int i = 0; i < bones.size; i++) {
			if (bones.get(i).getName().equals(boneName)) return i;
		}
		return -1;
	}

	public Array<SlotData> getSlots() {
		return slots;
	}

	public int findSlotIndex(String slotName) {
		for (int i = 0; i < slots.size; i++) {
			if (slots.get(i).getName().equals(slotName)) return i;
		}
		return -1;
	}

	public Array<Skin> getSkins() {
		return skins;
	}

	public Skin findSkin(String skinName) {
		for (Skin skin : skins) {
			if (skin.getName().equals(skinName)) return skin;
		}
		return null;
	}

	public Array<EventData> getEvents() {
		return events;
	}

	public EventData findEvent(String eventName) {
		for (EventData event : events) {
			if (event.getName().equals(eventName)) return event;
		}
		return null;
	}

	public Array<Animation> getAnimations() {
		return animations;
	}

	@Override
	public String toString() {
		return name != null ? name : super.toString();
	}
}
