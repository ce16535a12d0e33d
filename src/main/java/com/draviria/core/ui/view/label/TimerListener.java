package com.draviria.core.ui.view.label;

/**
 * Hears a timer label's updates and the end of its countdown.
 */
public interface TimerListener {

	public void notifyTimerUpdate();

	public void endTimer();
}
