package com.draviria.core.ui.view.scrollpane;

/**
 * Scrolls by one step up or down.
 */
public interface StepScrollListener {

	public void stepScrollUp();

	public void stepScrollDown();
}
