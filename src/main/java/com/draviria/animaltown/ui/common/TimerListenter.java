package com.draviria.animaltown.ui.common;

/**
 * Told by a TimeCounter each time its countdown changes, and when it reaches the end.
 */
public interface TimerListenter {

	public void notifyTimerUpdate();

	public void endTimer();
}
