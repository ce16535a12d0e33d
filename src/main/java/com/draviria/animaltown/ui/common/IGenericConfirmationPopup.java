package com.draviria.animaltown.ui.common;

/**
 * Told which button the player pressed on a confirmation popup it opened.
 */
public interface IGenericConfirmationPopup {

	public void onConfirm();

	public void onCancel();
}
