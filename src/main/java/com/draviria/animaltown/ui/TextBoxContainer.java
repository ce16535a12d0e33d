/*
 * Builds a survey answer row with a wrapped label showing the option's text above a single-line
 * text field, and copies what the user types into the Option through setTypeText. The background
 * constructor clears the option's typed text and then calls init to build the widgets, so an
 * overriding init already sees option set. The SurveyPopup constructor assigns parent only after
 * that chain returns. keyTyped either accepts the field's contents or restores the last accepted
 * text, and tells the parent popup whenever accepted text is non-empty.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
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
import com.draviria.core.ui.basic.VerticalContainer;

public class TextBoxContainer extends VerticalContainer implements TextField.TextFieldListener {

	public Option option;
	public TextField messageField;
	/**
	 * Null when the row is built through the background constructor, in which case keyTyped never
	 * calls onTextBoxChecked.
	 */
	SurveyPopup  parent;

	public TextBoxContainer(Option option, SurveyPopup parent) {
	    this(option, UiAsset.BACKGROUND_TILE_ITEM);
	    this.parent = parent;
	}
	
	public TextBoxContainer(Option option, UiAsset background) {
		super(background, WidgetId.TEXT_BOX);
		this.option = option;
		// Clearing first gives the restore branch of keyTyped an empty accepted text to fall back
		// to if the very first keystroke is rejected.
		this.option.setTypeText("");
		init();
	}
	
	public void init() {
		Label option1 = new Label(option.text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BLACK, true));
		option1.setWrap(true);
		option1.setAlignment(Align.left, Align.left);
		this.add(option1).padLeft(AssetConfig.scale(-300)).padTop(AssetConfig.scale(-23));
		
		TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(KiwiGame.getSkin().get("white", TextField.TextFieldStyle.class));
		Container textBox = new Container(UiAsset.NEW_CHAT_TEXTFIELD, WidgetId.CHAT_TEXT_FIELD);
		textBox.setListener(this);
		textBox.addListener(textBox.getListener());
		// The field starts empty with the TYPE_HERE text as its hint; the returned cell is padded
		// and then fixed to a scaled width of 430.
		Cell<?> fieldCell = textBox.addTextField(UiAsset.CURSOR_IMAGE, "", UiText.TYPE_HERE.getText(), textFieldStyle, widgetId).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(0)).padRight(AssetConfig.scale(10));
		fieldCell.width(AssetConfig.scale(430));
        messageField = (TextField)fieldCell.getWidget();
        // Registering this row as the field's listener routes every keystroke through keyTyped.
        messageField.setTextFieldListener(this);
		this.add(textBox);
	}

	@Override
	public void keyTyped(TextField textField, char c) {
		boolean enable = KiwiGame.keyTyped;
		// An 'a' while the on-screen keyboard is (nearly) hidden is rejected
		if((c == 'a' && KiwiGame.deviceApp.getKeyBoardHeight() < AssetConfig.scale(100)) ? false : enable)
		{
			// The whole field text is copied, not just the typed character, so the Option always
			// holds the latest accepted contents.
			this.option.setTypeText(textField.getText());
			// Enter or return hides the on-screen keyboard, but the text is still stored first.
			if(c == '\n' || c == '\r')
			{
				Gdx.input.setOnscreenKeyboardVisible(false);
			}
			
			// This runs on each accepted keystroke that leaves the field non-empty, so the popup
			// can be notified many times.
			if(parent!=null && !textField.getText().isEmpty()) {
			    parent.onTextBoxChecked();
			}
		}
		else
		{
			// Rejected input is undone by restoring the last accepted text with the cursor at its
			// end; with accepted "hi", a rejected key leaves "hi" and cursor position 2.
			textField.setText(this.option.getTypeText());
			textField.setCursorPosition(this.option.getTypeText().length());
		}
	}
}
