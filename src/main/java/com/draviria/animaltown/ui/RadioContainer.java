/*
 * Shows a single survey option as a tile holding a radio button and a wrapped label. The whole
 * tile is made touchable, with this container as its listener, so a tap anywhere on it checks the
 * button. The tap then tells the owning SurveyPopup through onRadioChecked. Negative left padding
 * pulls the button and label toward the tile's left side.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class RadioContainer extends Container{
    SurveyPopup parent;
    public Button button;
    public Option option;

    public RadioContainer(Option option,SurveyPopup popup){
		super(UiAsset.BACKGROUND_TILE_ITEM, WidgetId.CHAT_BUTTON_CONTAINER);
		this.parent = popup;
		Label optionLabel = new Label(option.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK,true));
		// The button is kept so that click() can check it.
		this.button = ((TransformableButton) addCheckableButton(UiAsset.RADIO, UiAsset.RADIO_C, WidgetId.ABOUT_KIWI_BUTTON).padLeft(AssetConfig.scale(-400)).padBottom(AssetConfig.scale(10)).getWidget()).getButton();
		this.option = option;
		optionLabel.setWrap(true);
		// 8 = left aligned
		optionLabel.setAlignment(Align.left, Align.left);
		add(optionLabel).padLeft(AssetConfig.scale(-300)).padBottom(AssetConfig.scale(15));
		// The tile becomes its own listener and is made touchable, so taps on any part of it reach
		// click().
		setListener(this);
		addListener(getListener());
		setTouchable(Touchable.enabled);
		
	}
	
	public void click(IWidgetId widgetId) {
		// Only ever checks the button; tapping an already checked tile leaves it checked.
		button.setChecked(true);
		// A null parent skips the callback, and only the button changes.
		if(parent!=null)
		parent.onRadioChecked();
	}

}
