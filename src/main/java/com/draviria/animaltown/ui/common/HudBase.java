package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.core.ui.basic.Container;

/**
 * A HUD bar at the bottom of the screen that slides down out of view and back up, as the game
 * switches between its modes (active, edit).
 */
public abstract class HudBase extends Container {

	public HudBase(int width, int height) {
		super();
		setWidth(width);
		setHeight(height);
	}

	public void slideUp() {
		slideUp(Config.HUD_HIDE_DURATION);
	}

	public void slideUp(float duration) {
		clearActions();
		setVisible(true);
		setTouchable(Touchable.enabled);
		addAction(Actions.moveTo(getX(), Config.HUD_BASE_Y, duration));
	}

	public void slideDown() {
		slideDown(Config.HUD_HIDE_DURATION);
	}

	/**
	 * Moves the bar below the bottom edge; it takes no touches while down.
	 */
	public void slideDown(float duration) {
		clearActions();
		setTouchable(Touchable.disabled);
		if (duration <= 0)
			setY(Config.HUD_BASE_Y - getHeight());
		else
			addAction(Actions.moveTo(getX(), Config.HUD_BASE_Y - getHeight(), duration));
	}
}
