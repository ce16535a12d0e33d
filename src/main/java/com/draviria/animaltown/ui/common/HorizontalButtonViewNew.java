/*
 * Builds a touchable button with a currency badge holding a value label, followed by a main text
 * label. Each constructor gives Container a background asset, fetches the skin and calls the
 * nine-argument init. That init picks the badge asset from the currency type, registers the click
 * listener and adds two cells, badge first and then text. The stored labels and cells let callers
 * change either text later or drop the badge from the layout.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;

public class HorizontalButtonViewNew extends Container {
	Label totalValueLabel, mainButtonLabel;
	Cell<Container> currencyContainerCell;
	Cell<Label> mainButtonLabelCell;
	Container currencyContainer = null;
	CustomSkin skin;
	UiAsset bgAsset;
	/**
	 * Currency type codes read by initAsset and returned by getButtonTypeFromResource.
	 */
	public static final int GOLD = 0;
	public static final int SILVER = 1;
	public static final int CHEER = 2;
	public static final int AXE = 3;
	public static final int ENERGY = 4;

	/**
	 * Uses the caller's two label styles and the regular badge size.
	 */
	public HorizontalButtonViewNew(UiAsset asset, WidgetId widgetId, String totalValue, LabelStyle totalValueLabelStyle, String text, LabelStyle textLabelStyle, IClickListener listener, int currencyType) {
		super(UiAsset.BUTTON_XLARGE, widgetId);
		skin = KiwiGame.getSkin();
		init(asset, widgetId, totalValue, totalValueLabelStyle, text, textLabelStyle, listener, currencyType, false);
	}

	public HorizontalButtonViewNew(UiAsset asset, WidgetId widgetId, String totalValue, LabelStyle totalValueLabelStyle, String text, LabelStyle textLabelStyle, IClickListener listener, int currencyType, boolean isSmall) {
		super(UiAsset.BUTTON_XLARGE, widgetId);
		skin = KiwiGame.getSkin();
		init(asset, widgetId, totalValue, totalValueLabelStyle, text, textLabelStyle, listener, currencyType, isSmall);
	}

	/**
	 * Takes the value and text label styles from the skin under the button-view style names.
	 */
	public HorizontalButtonViewNew(UiAsset asset, WidgetId widgetId, String totalValue, String text, IClickListener listener, int currencyType) {
		super(UiAsset.BUTTON_XLARGE, widgetId);
		skin = KiwiGame.getSkin();
		init(asset, widgetId, totalValue, skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), LabelStyle.class), text, skin.get(LabelStyleName.BUTTON_VIEW_TEXT.getName(), LabelStyle.class), listener, currencyType, false);
	}

	public HorizontalButtonViewNew(UiAsset asset, WidgetId widgetId, String totalValue,
			String text, IClickListener listener, int currencyType, boolean isSmall) {
		// Unlike the other constructors, this one passes the large button asset to Container
		// instead of the extra large one.
		super(UiAsset.BUTTON_LARGE, widgetId);
		skin = KiwiGame.getSkin();
		init(asset, widgetId, totalValue, skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), LabelStyle.class), text, skin.get(LabelStyleName.BUTTON_VIEW_TEXT.getName(), LabelStyle.class), listener, currencyType, isSmall);
	}

	/**
	 * Only GOLD has a small badge, so isSmall is ignored for the other types. Any currencyType
	 * outside 0 to 4 leaves currencyContainer null, and the add in init then throws
	 * NullPointerException.
	 */
	void initAsset(int currencyType, boolean isSmall) {
		if (currencyType == GOLD) {
			if (isSmall)  currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD_SMALL);
			else currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD);
		} else if (currencyType == SILVER) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_SILVER);
		} else if (currencyType == AXE) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_AXE);
		} else if (currencyType == CHEER) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_CHEER);
		} else if (currencyType == ENERGY) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_ENERGY);
		}
	}

	/**
	 * Builds the same layout as the public init, but always takes both label styles from the skin.
	 */
	void init(UiAsset asset, String totalValue, String text, IClickListener listener, int currencyType, boolean isSmall) {

		initAsset(currencyType, isSmall);
		setTouchable(Touchable.enabled);
		setListener(listener);
		addListener(getListener());

		bgAsset = asset;
		skin = KiwiGame.getSkin();
		skin.useOrigFont = true;
		LabelStyle totalValuelabelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), LabelStyle.class);
		totalValueLabel = new Label(totalValue, totalValuelabelStyle);
		currencyContainer.add(totalValueLabel).center().expand().padLeft(25);
		currencyContainerCell = add(currencyContainer).left().padLeft(6).padBottom(4);

		LabelStyle mainButtonlabelStyle = skin.get(LabelStyleName.BUTTON_VIEW_TEXT.getName(), LabelStyle.class);
		mainButtonLabel = new Label(text, mainButtonlabelStyle);
		mainButtonLabel.setName(WidgetId.LABEL_NAME.getName());
		mainButtonLabelCell = add(mainButtonLabel).expand().padBottom(8).padRight(10);
	}

	/**
	 * SILVER, GOLD and ENERGY map to their own codes, and every other Resource falls back to AXE.
	 * CHEER is therefore never returned.
	 */
	public static int getButtonTypeFromResource (Resource type) {
		switch(type) {
		case SILVER:
			return SILVER;
		case GOLD:
			return GOLD;
		case ENERGY:
			return ENERGY;
		default:
			return AXE;
		}
	}

	public void init(UiAsset asset, WidgetId widgetId, String totalValue, LabelStyle totalValueLabelStyle, String text, LabelStyle textLabelStyle, IClickListener listener, int currencyType, boolean isSmall) {

		initAsset(currencyType, isSmall);
		// Touch input must be enabled for clicks to arrive. The listener is stored before it is
		// added, because addListener reads it back through getListener.
		setTouchable(Touchable.enabled);
		setListener(listener);
		addListener(getListener());

		bgAsset = asset;
		skin = KiwiGame.getSkin();
		// This flag is set on the skin object returned by KiwiGame.getSkin, not on this button.
		skin.useOrigFont = true;
		totalValueLabel = new Label(totalValue, totalValueLabelStyle);
		currencyContainer.add(totalValueLabel).center().expand().padLeft(25);
		// The badge cell is added first, so it lies left of the text cell added below. Keeping the
		// cell lets hideCurrencyContainer take it out of the layout.
		currencyContainerCell = add(currencyContainer).left().padLeft(6).padBottom(4);

		mainButtonLabel = new Label(text, textLabelStyle);
		mainButtonLabel.setName(WidgetId.LABEL_NAME.getName());
		// expand lets the text cell take the space the badge leaves over.
		mainButtonLabelCell = add(mainButtonLabel).expand().padBottom(8).padRight(10);
	}

	public void updateTotalValueLabel(String text) {
		totalValueLabel.setText(text);
	}

	public void updateMainButtonLabel(String text) {
		mainButtonLabel.setText(text);
	}

	public void disable() {
	}

	public void hideCurrencyContainer() {
		// ignore makes the layout skip the badge cell, and remove detaches the badge itself. The
		// value label stays inside the detached badge, so updateTotalValueLabel still sets its
		// text, but that text is not shown.
		currencyContainerCell.ignore();
		currencyContainer.remove();
	}
}
