/*
 * Serves the UI tool's containers through one lazily created instance. Fonts are named
 * "weight_size.fnt", both when listed and when looked up, and styles come from the game skin by
 * name. Assets resolve by key, with a newly built UiAsset as the fallback. A tool-made container
 * is shown by wrapping it in UICreatorPopUp, which forwards back, backspace, outer tap, first draw
 * and stash to it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.IUICreatorHelper;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.intl.KiwiSkin;

/**
 * What the screens made with the UI tool (ui.uitool.views) take from the game: fonts and styles
 * of the skin, assets, and a popup to show them in.
 */
public class UICreatorHelper implements IUICreatorHelper {

	/**
	 * Font sizes the tool may choose, in unscaled units; getFont scales the chosen size for the
	 * device.
	 */
	private static final int[] FONT_SIZES = {14, 18, 24, 32, 36, 40, 42, 44, 52};
	private static UICreatorHelper instance;

	public static UICreatorHelper getInstance() {
		// The instance is created on the first call and then reused.
		if (instance == null)
			instance = new UICreatorHelper();
		return instance;
	}

	/**
	 * The popup that shows a tool-made screen: as large as the screen, passing the popup's events
	 * to it.
	 */
	static class UICreatorPopUp extends PopUp {
		private final UICreatorContainer container;

		UICreatorPopUp(UICreatorContainer container) {
			// The popup takes the container's size and widget id, so it matches the tool-made
			// screen.
			super((int) container.getWidth(), (int) container.getHeight(), container.getWidgetId());
			this.container = container;
			// The container keeps a reference to the popup hosting it.
			container.setPopup(this);
			addActor(container);
		}

		@Override
		public void onBackPressed() {
			container.popupBackPressed();
		}

		@Override
		public void onBackSpacePressed() {
			container.popupBackSpacePressed();
		}

		@Override
		public void onOuterTap() {
			// The popup's own outer-tap handling runs before the container hears of the tap.
			super.onOuterTap();
			container.popupOuterTap();
		}

		@Override
		protected void onFirstDraw() {
			super.onFirstDraw();
			container.popupFirstDraw();
		}

		@Override
		public void stash() {
			// The container is told before the popup stashes itself.
			container.popupStash();
			super.stash();
		}

		@Override
		protected void pushRequiredTextureAssets() {
		}
	}

	@Override
	public BasePopUp getPopup(UICreatorContainer container) {
		return new UICreatorPopUp(container);
	}

	/**
	 * The skin's fonts by tool name: weight, underscore, size, ".fnt" (as "bold_42.fnt").
	 */
	@Override
	public Array<String> getAvailableFonts() {
		Array<String> fonts = new Array<String>();
		// The list has one entry per weight per size, nine per weight; for example, weight BOLD
		// with size 42 gives "bold_42.fnt".
		for (KiwiSkin.FontWeight weight : KiwiSkin.FontWeight.values()) {
			for (int size : FONT_SIZES) {
				fonts.add(weight.name().toLowerCase() + "_" + size + ".fnt");
			}
		}
		return fonts;
	}

	@Override
	public BitmapFont getFont(String fontName) {
		// Parses the listed form back: "bold_42.fnt" becomes "bold_42", then weight "BOLD" (the
		// text before the last underscore) and size 42. The size is scaled before the skin lookup.
		// The name needs an underscore followed by a number, or the substring or the parse throws.
		String name = fontName.endsWith(".fnt") ? fontName.substring(0, fontName.length() - 4) : fontName;
		int split = name.lastIndexOf('_');
		String weight = name.substring(0, split).toUpperCase();
		int size = Integer.parseInt(name.substring(split + 1));
		return KiwiGame.getSkin().getFont(weight, (int) AssetConfig.scale(size));
	}

	@Override
	public TextureAssetImage getLoaderImage() {
		return new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
	}

	@Override
	public Label.LabelStyle getLabelStyleByName(String styleName) {
		return KiwiGame.getSkin().getStyle(styleName, Label.LabelStyle.class);
	}

	@Override
	public TextButton.TextButtonStyle getTextButtonStyleByName(String styleName) {
		return KiwiGame.getSkin().getStyle(styleName, TextButton.TextButtonStyle.class);
	}

	/**
	 * A button style whose background is the named UiAsset, with the default font in the given
	 * color.
	 */
	@Override
	public TextButton.TextButtonStyle getTextButtonStyle(String drawableName, Color fontColor) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		UiAsset asset = UiAsset.getAssetByName(drawableName);
		// With an unknown drawable name the style gets no up background; only the font and its
		// color are set.
		if (asset != null)
			style.up = asset.getDrawable();
		style.font = KiwiGame.getSkin().getFont(KiwiSkin.FontWeight.BOLD.name(), (int) AssetConfig.scale(24));
		style.fontColor = fontColor;
		return style;
	}

	@Override
	public TextureAsset getTextureAsset(String key, boolean silentMode) {
		// In silent mode a missing key gives null instead of reaching TextureAsset.get.
		if (silentMode && !TextureAsset.exists(key))
			return null;
		return TextureAsset.get(key, false);
	}

	@Override
	public BaseUiAsset getUiAsset(String assetKey, boolean isInfinite) {
		UiAsset asset = UiAsset.getAssetByName(assetKey);
		// A name that is not a known UiAsset is wrapped as a new UiAsset over the texture with
		// that key.
		return asset != null ? asset : new UiAsset(TextureAsset.get(assetKey, false));
	}

	@Override
	public IWidgetId getDefaultButtonWidgetId(String widgetName) {
		return WidgetId.COMMON.setSuffix(widgetName);
	}
}
