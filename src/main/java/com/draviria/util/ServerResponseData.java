package com.draviria.util;

/**
 * Size and duration of one batch call, reported in the app metrics event.
 */
public class ServerResponseData {
	private int numRequests;
	private int timeTaken;

	/**
	 * No server requests yet: both counts are 0.
	 */
	public ServerResponseData() {
		this(0, 0);
	}

	public ServerResponseData(int numRequests, int timeTaken) {
		this.numRequests = numRequests;
		this.timeTaken = timeTaken;
	}

	public int getNumRequests() {
		return numRequests;
	}

	/**
	 * In milliseconds.
	 */
	public int getTimeTaken() {
		return timeTaken;
	}
}
