package com.draviria.core.assets;

/**
 * Base of constant-like types that the game can add values to, unlike a Java enum. A value is
 * known by its name.
 */
public class ExtendibleEnum {

	public final String name;

	protected ExtendibleEnum(String name) {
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
