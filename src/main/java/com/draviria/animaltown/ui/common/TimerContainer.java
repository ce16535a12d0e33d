package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.TimerLabel;

/**
 * A countdown to an epoch time (seconds) on a background of its own.
 */
public class TimerContainer extends Container {

	private final TimerLabel timerLabel;

	/**
	 * @param fontSize the size of the style's font; the label is lifted by a quarter of it so that
	 *                 the digits sit in the middle of the background
	 */
	public TimerContainer(UiAsset background, long expiryTime, Label.LabelStyle style, int fontSize) {
		super(background);
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		timerLabel = new TimerLabel(expiryTime, "", false, style);
		add(timerLabel).expand().center().padBottom(AssetConfig.scale(fontSize / 4f));
	}

	public void setExpiryTime(long expiryTime) {
		timerLabel.setEndTime(expiryTime);
	}

	public TimerLabel getTimerLabel() {
		return timerLabel;
	}
}
