package com.draviria.core.ui.basic;

/**
 * A widget that builds its content only when it is about to be shown (a scroll pane calls it for
 * the items coming into view).
 */
public interface LazyLoader {

	public void lazyInitialize();
}
