/*
 * Holds an event's name and the int, float and string values that each key of that event starts
 * from. A key's Event copies the name and sets its own values.
 */
package com.draviria.core.assets.skeleton;

/**
 * A named event of a skeleton, with the values its keys start from.
 */
public class EventData {

	private final String name;
	/**
	 * These stay 0, 0 and null until they are set.
	 */
	private int intValue;
	private float floatValue;
	private String stringValue;

	public EventData(String name) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getInt() {
		return intValue;
	}

	public void setInt(int intValue) {
		this.intValue = intValue;
	}

	public float getFloat() {
		return floatValue;
	}

	public void setFloat(float floatValue) {
		this.floatValue = floatValue;
	}

	public String getString() {
		return stringValue;
	}

	public void setString(String stringValue) {
		this.stringValue = stringValue;
	}

	@Override
	public String toString() {
		return name;
	}
}
