/*
 * Builds a toast from the toast background and one white bold label, hidden and not touchable
 * until activate() runs. activate() places it at a scaled height of 60 and runs a fade-in, a wait
 * and a fade-out, then deactivates it.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.tablelayout.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

/**
 * A short message shown over the game for a few seconds, centred near the bottom of the screen.
 */
public class GameToastMessage extends Container {

	private static final float FADE_TIME = 0.3f;

	/**
	 * Read only when activate() builds its action sequence, so setDuation() affects the next
	 * showing, not one already on screen.
	 */
	private float duration;
	private final Label label;

	public GameToastMessage(String message, float duration) {
		super(UiAsset.TOAST_MSG_BG);
		this.duration = duration;
		Cell<Label> cell = addLabel(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		label = cell.getWidget();
		// Taps pass through the toast to the UI beneath it.
		setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
		setVisible(false);
	}

	public void setDuation(float duration) {
		this.duration = duration;
	}

	public void setText(String message) {
		label.setText(message);
	}

	/** Shows the message, then fades it out after its duration. */
	@Override
	public boolean activate() {
		super.activate();
		setPosition((Config.UI_VIEWPORT_WIDTH - getWidth()) / 2f, AssetConfig.scale(60));
		// Dropping the earlier sequence keeps its pending deactivate() from hiding this showing
		// early. Zero alpha makes the fade-in start from invisible.
		clearActions();
		getColor().a = 0;
		// With duration 3 the toast stays up for 0.3 + 3 + 0.3 = 3.6 seconds.
		addAction(Actions.sequence(Actions.fadeIn(FADE_TIME), Actions.delay(duration), Actions.fadeOut(FADE_TIME),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						deactivate();
					}
				})));
		return true;
	}
}
