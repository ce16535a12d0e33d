package com.draviria.core.ui.popup;

/**
 * Settings that the game attaches to a popup.
 */
public interface IPopupMetaData {

	public int getPriority();
}
