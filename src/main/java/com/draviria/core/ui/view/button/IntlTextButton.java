/*
 * A text button that can pass its text through the main game's translation lookup. All
 * constructors end in the one that takes an optional label style and sets the translate flag last.
 * Text that arrives while the flag is on is translated, both in the constructor and in later
 * setText calls. The skin constructors also attach the skin after the style has been resolved from
 * it.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.core.utility.Utility;

public class IntlTextButton extends TextButton {

	private boolean mTranslate;
	
	public IntlTextButton (String text, TextButtonStyle style, Label.LabelStyle ls, boolean translate) {
		super(text, style);

		// A given label style overwrites all six font colors of the passed button style. The style
		// object is changed in place, so every button sharing it shows the same color afterwards.
		if (ls == null) {
			new Label.LabelStyle(style.font, style.fontColor);
		} else {
			style.fontColor = ls.fontColor;
			style.downFontColor = ls.fontColor;
			style.overFontColor = ls.fontColor;
			style.checkedFontColor = ls.fontColor;
			style.checkedOverFontColor = ls.fontColor;
			style.disabledFontColor = ls.fontColor;
		}
		
		// The button starts at its preferred size for the initial, still untranslated text.
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());

		mTranslate = translate;
		// The flag is still false while the superclass constructor sets the text, so the raw text
		// is stored first. It is set again here, now through the translating override.
		if (mTranslate) {
			setText(text);
		}
	}
	
	public IntlTextButton (String text, Skin skin) {
		this(text, skin.get(TextButtonStyle.class), null, false);
		setSkin(skin);
	}
	
	public IntlTextButton (String text, Skin skin, String styleName) {
		this(text, skin.get(styleName, TextButtonStyle.class), null, false);
		setSkin(skin);
	}
	
	public IntlTextButton (String text, TextButtonStyle style) {
	   this(text, style, null, false);		
	}
	
	public IntlTextButton (String text, Skin skin, boolean translate) {
		this(text, skin.get(TextButtonStyle.class), null, translate);
		setSkin(skin);
	}
	
	public IntlTextButton (String text, Skin skin, String styleName, boolean translate) {
	    this(text, skin.get(styleName, TextButtonStyle.class), null, translate);		
		setSkin(skin);
	}
	
	public IntlTextButton (String text, TextButtonStyle style, boolean translate) {
	   this(text, style, null, translate);		
	}
	
	@Override
	public void setText(String text) {
		if (mTranslate) {
			super.setText(Utility.getMainGame().getTranslation(text));
		} else {
			super.setText(text);
		}
	}
	
	public void activate() {
		// activate and deactivate switch visibility and touchability together, so a hidden button
		// cannot receive input.
		setVisible(true);
		setTouchable(Touchable.enabled);
	}
	
	public void deactivate() {
		setVisible(false);
		setTouchable(Touchable.disabled);
	}
	
	public boolean isTranslating() {
		return mTranslate;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
	}
	
	public void setTranslation(boolean translate) {
		// Switching translation on runs the text currently shown through the lookup again.
		// Switching it off leaves the translated text in place.
		if (mTranslate == translate) {
			return;
		}
		mTranslate = translate;
		if (translate) {
			setText(getText()+"");
		}		
	}
}
