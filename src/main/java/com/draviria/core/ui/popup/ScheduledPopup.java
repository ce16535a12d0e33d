package com.draviria.core.ui.popup;

/**
 * An entry of the popup group's queue. When nothing is visible, the first entry is shown, after
 * its delay (in milliseconds) if it has one.
 */
public abstract class ScheduledPopup {

	private long delay;

	public ScheduledPopup() {
		this(0);
	}

	public ScheduledPopup(long delay) {
		this.delay = delay;
	}

	public abstract void showPopup();

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * The name suppression settings and lookups match against. Unnamed entries give "".
	 */
	public String getPopupName() {
		return "";
	}
}
