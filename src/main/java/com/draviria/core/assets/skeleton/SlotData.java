package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.graphics.Color;

/**
 * A slot's setup pose: the bone it hangs on, its colour and the attachment it shows first.
 */
public class SlotData {

	private final String name;
	private final BoneData boneData;
	final Color color = new Color(1, 1, 1, 1);
	String attachmentName;

	public SlotData(String name, BoneData boneData) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		if (boneData == null) throw new IllegalArgumentException("boneData cannot be null.");
		this.name = name;
		this.boneData = boneData;
	}

	public String getName() {
		return name;
	}

	public BoneData getBoneData() {
		return boneData;
	}

	public Color getColor() {
		return color;
	}

	@Override
	public String toString() {
		return name;
	}
}
