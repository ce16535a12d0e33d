package com.draviria.animaltown;

/**
 * Art of the scratch-off tickets: image paths the ticket popup and UiAsset read through
 * getValue().
 */
public enum ScratchFeatureConfig {
	TICKETS_BG("ui/feature/ticket_bg.png"),
	TICKET_BACKGROUND("ui/feature/ticket_scratched.png"),
	TICKET_COVER("ui/feature/ticket_cover.png"),
	FBO_BLACK_TEXTURE("ui/feature/fbo_black.png"),
	SCRATCH_PATTERN("ui/feature/scratch_pattern.png");

	private Object obj;

	private ScratchFeatureConfig(Object obj) {
		this.obj = obj;
	}

	public Object getValue() {
		return this.obj;
	}
}
