package com.draviria.core.ui.popup;

/**
 * Makes a scheduled popup only when its turn comes.
 */
public interface ISchedule {

	public BasePopUp getPopupInstance();
}
