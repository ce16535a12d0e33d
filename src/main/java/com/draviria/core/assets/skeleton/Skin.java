package com.draviria.core.assets.skeleton;

import com.draviria.core.assets.skeleton.attachments.Attachment;

import java.util.HashMap;
import java.util.Map;

/**
 * A named set of attachments, keyed by slot and attachment name.
 */
public class Skin {

	private final String name;
	private final Map<String, Attachment> attachments = new HashMap<String, Attachment>();

	public Skin(String name) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addAttachment(int slotIndex, String name, Attachment attachment) {
		attachments.put(key(slotIndex, name), attachment);
	}

	/** Null when this skin has no such attachment. */
	public Attachment getAttachment(int slotIndex, String name) {
		return attachments.get(key(slotIndex, name));
	}

	/**
	 * Called when this skin replaces oldSkin: each slot that shows an attachment of the old skin
	 * shows this skin's attachment of the same name instead.
	 */
	void attachAll(Skeleton skeleton, Skin oldSkin) {
		for (int i = 0; i < skeleton.getSlots().size; i++) {
			Slot slot = skeleton.getSlots().get(i);
			Attachment current = slot.getAttachment();
			if (current == null) continue;
			if (oldSkin != null && oldSkin.getAttachment(i, current.getName()) != current) continue;
			Attachment attachment = getAttachment(i, current.getName());
			if (attachment != null) slot.setAttachment(attachment);
		}
	}

	private static String key(int slotIndex, String name) {
		return slotIndex + ":" + name;
	}

	@Override
	public String toString() {
		return name;
	}
}
