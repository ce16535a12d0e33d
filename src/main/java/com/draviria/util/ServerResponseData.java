package com.draviria.util;

/**
 * Size and duration of one batch call, reported in the app metrics event.
 */
public class ServerResponseData {
	private int numRequests;
	private int timeTaken;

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
