package com.draviria.core.assets.skeleton.attachments;

/**
 * Something a slot shows, known by its name within a skin.
 */
public abstract class Attachment {

	private final String name;

	public Attachment(String name) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
