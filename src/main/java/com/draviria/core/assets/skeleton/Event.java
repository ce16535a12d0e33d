package com.draviria.core.assets.skeleton;

/**
 * One key of an event timeline: the event's name with the values of this key. The same instance is
 * handed to the listeners each time the key is passed.
 */
public class Event extends EventData {

	private final EventData data;

	public Event(EventData data) {
		super(data.getName());
		this.data = data;
	}

	public EventData getData() {
		return data;
	}
}
