package com.draviria.core.assets.skeleton;

/**
 * One key of an event timeline. The same instance is handed to the listeners each time the key
 * is passed.
 */
public class Event {

	private final EventData data;
	private int intValue;
	private float floatValue;
	private String stringValue;

	public Event(EventData data) {
		if (data == null) throw new IllegalArgumentException("data cannot be null.");
		this.data = data;
	}

	public EventData getData() {
		return data;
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
		return data.getName();
	}
}
