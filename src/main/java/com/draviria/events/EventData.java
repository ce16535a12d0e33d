package com.draviria.events;

import com.draviria.backend.Utility.StringPair;

import java.util.List;

/**
 * One client event: its key/value pairs, handed to LogSender as the payload.
 */
public class EventData {
	/**
	 * 1 for ordinary events, 2 for exception reports.
	 */
	private int priority;
	private List<StringPair> payLoad;

	public EventData(int priority, List<StringPair> payLoad) {
		this.priority = priority;
		this.payLoad = payLoad;
	}

	public List<StringPair> getPayLoad() {
		return payLoad;
	}
}
