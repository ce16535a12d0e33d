/*
 * A checked exception with an optional message; notifyFailure throws it when no notifier is given.
 */
package com.draviria.backend;

public class GameServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public GameServerException(String msg) {
		super(msg);
	}

	public GameServerException() {
		super();
	}

}
