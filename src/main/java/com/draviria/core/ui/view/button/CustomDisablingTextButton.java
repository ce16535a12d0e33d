/*
 * Extends the translating text button with a disabling component and an optional transparency
 * component. Only the constructors that take a Size create them; the skin-based and two- or
 * three-argument style constructors leave both null. The disabling component gets this button, the
 * size and a drawable taken from the style, and every setDisabled call reaches it after the base
 * button's own disabled flag. When a transparency component exists, it is built from the style's
 * up drawable, and hit lets touches fall through at points it reports as transparent.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.Utility;

public class CustomDisablingTextButton extends IntlTextButton {

	private ButtonDisablingComponent buttonDisablingComponent;
	private ButtonTransparencyComponent buttonTransparencyComponent;
	
	public CustomDisablingTextButton (String text, Skin skin) {
		this(text, skin, Utility.getMainGame().isI18On());
	}
	
	public CustomDisablingTextButton (String text, Skin skin, String styleName) {
		this(text, skin, styleName, Utility.getMainGame().isI18On());
	}
	
	public CustomDisablingTextButton (String text, TextButtonStyle style) {
		this(text, style, Utility.getMainGame().isI18On());
	}
	
	public CustomDisablingTextButton (String text, Skin skin, boolean translate) {
		super(text, skin, translate);
	}
	
	public CustomDisablingTextButton (String text, Skin skin, String styleName, boolean translate) {
		super (text, skin, styleName, translate);
		// Only this constructor and the one below add the scaled 4-unit bottom padding under the
		// label; the skin-only constructor keeps the skin's padding.
		getLabelCell().padBottom(AssetConfig.scale(4f));
	}
	
	public CustomDisablingTextButton (String text, TextButtonStyle style, boolean translate) {
		super (text, style, translate);
		getLabelCell().padBottom(AssetConfig.scale(4f));
	}
	
	public CustomDisablingTextButton(Size size, String text, TextButtonStyle style, boolean translate) {
		this(size, text, style, translate, true);
	}
	
	public CustomDisablingTextButton(Size size, String text, TextButtonStyle style, boolean translate, boolean transparency) {
		this(size, text, style, null, translate, transparency);
	}
	
	public CustomDisablingTextButton(Size size, String text, TextButtonStyle style, Label.LabelStyle ls, boolean translate, boolean transparency) {
		super(text, style, ls, translate);
		// A missing disabled drawable, or one that is the same object as up, makes the component
		// work from the up drawable with its own default disabled color. A distinct disabled
		// drawable is used as given, with the disabled color set to white.
		if (style.disabled == null || style.disabled == style.up) {
			buttonDisablingComponent = new ButtonDisablingComponent(this, size, style.up);
		} else {
			buttonDisablingComponent = new ButtonDisablingComponent(this, size, style.disabled);
			buttonDisablingComponent.setDisabledColor(Color.WHITE);
		}
		
		// The shorter Size constructor passes true here, so transparency hit testing is on unless
		// it is turned off explicitly.
		if (transparency) {
			buttonTransparencyComponent = new ButtonTransparencyComponent(style.up);
		}
	}
	
	public ButtonDisablingComponent getButtonDisablingComponent() {
		return buttonDisablingComponent;
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The base bounds test runs first, so the transparency check only sees points that are
		// inside the button.
		Actor actor = super.hit(x, y, touchable);
		if (actor == null) {
			return null;
		}
		if (buttonTransparencyComponent != null && buttonTransparencyComponent.isTransparent(x, y)) {
			return null;
		}
		return actor;
	}
	
	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);
	}
	
	public void setDisabledColor(Color color) {
		buttonDisablingComponent.setDisabledColor(color);
	}
	
	@Override
    public void setDisabled(boolean isDisabled) {
		super.setDisabled(isDisabled);
		// The base disabled flag and the component are updated together, so the button's input
		// state and its disabled visuals stay in step.
		buttonDisablingComponent.setDisabled(isDisabled);
	}
	
	public void updateDisabledImage(Image image, float x, float y) {
		buttonDisablingComponent.updateDisabledImage(image, x, y);
	}
	
	public void updateDisabledImage(Size disabledSize, NinePatchDrawable disabledDrawable, float x, float y) {
		buttonDisablingComponent.updateDisabledImage(disabledSize, disabledDrawable, x, y);
	}
	
	public void resize(Size newSize) {
		// The component is null for buttons built without a Size, so for them resize does nothing.
		if (buttonDisablingComponent != null) {
			buttonDisablingComponent.resize(newSize);
		}
	}
	
	public void setTransparency(boolean value) {
		// Calls that ask for the current state return early, so an existing transparency component
		// is not rebuilt. Enabling builds a new one from the current style's up drawable;
		// disabling drops it, and hit falls back to the plain bounds test.
		if (value == true && buttonTransparencyComponent != null) {
			return;
		}
		if (value == false && buttonTransparencyComponent == null) {
			return;
		}
		if (value == true) {
			buttonTransparencyComponent = new ButtonTransparencyComponent(getStyle().up);
		} else {
			buttonTransparencyComponent = null;
		}
	}
	
}
