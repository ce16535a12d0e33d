package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;

/**
 * Shows a toast message from any thread; it is put on the game's UI on the game thread.
 */
public class ATToastMessage {

	public static final float DEFAULT_DURATION = 3f;

	public static void displayMessage(final String message) {
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				if (KiwiGame.uiStage != null) {
					KiwiGame.uiStage.showToastMessage(message, DEFAULT_DURATION);
				}
			}
		});
	}

	public static void disposeOnFinish() {
	}
}
