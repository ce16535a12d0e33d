package com.draviria.core.utility.enums;

/**
 * Fixed sizes of the UI creator, in pixels.
 */
public enum UIProperties {
	TEN(10f);

	private final float value;

	UIProperties(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
