/*
 * A translating text button whose constructors turn translation off unless asked and store the
 * widget id as the actor name; the skin-only form starts with empty text.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CustomTextButton extends IntlTextButton{

	public CustomTextButton(Skin skin) {
		this(skin, false);
	}
	
	public CustomTextButton(String text, TextButtonStyle style, String widgetId) {
		this(text, style, widgetId, false);
	}
	
	public CustomTextButton(Skin skin, boolean translate) {
		super("", skin, translate);
	}
	
	public CustomTextButton(String text, TextButtonStyle style, String widgetId, boolean translate) {
		super(text, style, translate);
		setName(widgetId);
	}
	
}
