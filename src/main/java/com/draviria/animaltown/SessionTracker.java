package com.draviria.animaltown;

/**
 * Counts the time the game stage has been running in this session, in seconds.
 */
public class SessionTracker {

	private static SessionTracker instance;
	private float sessionTime;

	public static SessionTracker getInstance() {
		if (instance == null) {
			instance = new SessionTracker();
		}
		return instance;
	}

	public void act(float delta) {
		sessionTime += delta;
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
