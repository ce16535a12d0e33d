/*
 * A variant of the survey answer row whose default background is SURVEY_TILE_ITEM. Neither of its
 * constructors sets a parent popup, so keyTyped never calls onTextBoxChecked for it. Its init
 * override is invoked from the superclass constructor after option is assigned and cleared, and it
 * builds the same label-over-field layout with the same sizes and padding.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

public class TextBoxContainerLarge extends TextBoxContainer {

	public TextBoxContainerLarge(Option option) {
		// Goes through the background constructor only, leaving parent null.
		this(option, UiAsset.SURVEY_TILE_ITEM);
	}
	
	public TextBoxContainerLarge(Option option, UiAsset background) {
		super(option, background);
	}

	/**
	 * Runs inside super(...), before this class's constructor body, so any field added to this
	 * subclass would not yet be initialised when it executes.
	 */
	@Override
	public void init() {
		Label option1 = new Label(option.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BLACK, true));
		option1.setWrap(true);
		option1.setAlignment(Align.left, Align.left);
		this.add(option1).padLeft(AssetConfig.scale(-300)).padTop(AssetConfig.scale(-23));
		
		TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(KiwiGame.getSkin().get("white", TextField.TextFieldStyle.class));
		Container textBox = new Container(UiAsset.NEW_CHAT_TEXTFIELD, WidgetId.CHAT_TEXT_FIELD);
		textBox.setListener(this);
		textBox.addListener(textBox.getListener());
		Cell<?> fieldCell = textBox.addTextField(UiAsset.CURSOR_IMAGE, "", UiText.TYPE_HERE.getText(), textFieldStyle, widgetId).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(0)).padRight(AssetConfig.scale(10));
		fieldCell.width(AssetConfig.scale(430));
        // The parent's init is not called, so this override must assign the inherited messageField
        // and register the listener itself.
        messageField = (TextField)fieldCell.getWidget();
        messageField.setTextFieldListener(this);
		this.add(textBox);
	}
}
