package com.draviria.events;

import com.draviria.backend.Utility.StringPair;

import java.util.List;

/**
 * One client event: its key/value pairs, handed to LogSender as the payload. The priority (1 for
 * ordinary events, 2 for exception reports) makes no difference to how it is sent.
 */
public class EventData {
	private List<StringPair> payLoad;

	public EventData(int priority, List<StringPair> payLoad) {
		this.payLoad = payLoad;
	}

	public List<StringPair> getPayLoad() {
		return payLoad;
	}
}
