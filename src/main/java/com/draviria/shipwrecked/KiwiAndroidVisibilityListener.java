package com.draviria.shipwrecked;

import android.view.View;

/**
 * Loaded by name in AndroidGame.initialize from API 19: whenever the system shows its bars again,
 * immersive mode is reapplied on the game's handler.
 */
public class KiwiAndroidVisibilityListener {

	public void createListener(final AndroidGame game) {
		try {
			View rootView = game.getApplicationWindow().getDecorView();
			rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					game.getHandler().post(new Runnable() {
						@Override
						public void run() {
							game.useImmersiveMode(true);
						}
					});
				}
			});
		} catch (Throwable t) {
			game.log("AndroidApplication", "Can't create OnSystemUiVisibilityChangeListener, unable to use immersive mode.", t);
		}
	}
}
