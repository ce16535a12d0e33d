package com.draviria.animaltown.ui;

/**
 * What the HUD's back button does while a feature has put it up: takes the player back to the
 * screen named by getText().
 */
public interface BackButtonHandler {

	public void onBackPressed();

	public String getText();
}
