/*
 * Gives the UI creator tool the game-side resources it works with, without depending on the game:
 * fonts and label or button styles by name, a button style built from a drawable and colour,
 * texture and UI assets by key, a loader image, widget ids for default buttons, and a popup built
 * around a creator container.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.ui.UICreatorContainer;

/**
 * What the UI creator views take from the game: its assets, fonts, styles and widget ids.
 */
public interface IUICreatorHelper {

	/**
	 * The game builds the popup around the given container, so the creator never constructs popups
	 * itself.
	 */
	public BasePopUp getPopup(UICreatorContainer container);

	public Array<String> getAvailableFonts();

	public BitmapFont getFont(String fontName);

	public TextureAssetImage getLoaderImage();

	public Label.LabelStyle getLabelStyleByName(String styleName);

	public TextButton.TextButtonStyle getTextButtonStyleByName(String styleName);

	public TextButton.TextButtonStyle getTextButtonStyle(String drawableName, Color fontColor);

	public TextureAsset getTextureAsset(String key, boolean silentMode);

	public BaseUiAsset getUiAsset(String assetKey, boolean isInfinite);

	public IWidgetId getDefaultButtonWidgetId(String widgetName);
}
