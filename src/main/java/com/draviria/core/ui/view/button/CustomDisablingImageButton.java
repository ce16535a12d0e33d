/*
 * An ImageButton that, when built with a cancel asset, gets a ButtonDisablingComponent, so
 * disabling it also lays an overlay image over the button and blocks touch input.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Size;

public class CustomDisablingImageButton extends ImageButton{

	private ButtonDisablingComponent buttonDisablingComponent;

	public CustomDisablingImageButton(Skin skin) {
		super(skin);
	}

	public CustomDisablingImageButton(Skin skin, String styleName) {
		super(skin, styleName);
	}

	/**
	 * Only this constructor creates the disabling component; the methods below that delegate to it
	 * need a button built this way.
	 */
	public CustomDisablingImageButton(ImageButtonStyle buttonStyle, BaseUiAsset cancelAsset) {
		super(buttonStyle);
		buttonDisablingComponent = new ButtonDisablingComponent(this, null, cancelAsset.getDrawable());
	}

	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);
	}

	public void setDisabledColor(Color disabledColor) {
		buttonDisablingComponent.setDisabledColor(disabledColor);
	}

	/**
	 * The ImageButton's own disabled flag is set first; the overlay is then added or removed and
	 * touchability toggled, and repeating the same value leaves the overlay as it is.
	 */
	@Override
	public void setDisabled(boolean isDisabled) {
		super.setDisabled(isDisabled);
		buttonDisablingComponent.setDisabled(isDisabled);
	}

	public void updateDisabledImage(Image cancelAsset, float imageX, float imageY){
		buttonDisablingComponent.updateDisabledImage(cancelAsset, imageX, imageY);
	}

	public void updateDisabledImage(Size iconSize, NinePatchDrawable cancelDrawable, float imageX, float imageY){
		buttonDisablingComponent.updateDisabledImage(iconSize, cancelDrawable, imageX, imageY);
	}
}
