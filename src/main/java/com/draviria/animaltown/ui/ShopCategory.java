package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;

/**
 * Shop tile for one AssetCategory of the market's category grid: a text button with the
 * category image and name. Its id carries the category id as suffix, which the shop reads on the
 * click.
 */
public class ShopCategory extends Container {

	private Cell<TransformableButton> buttonCell;
	private final AssetCategory assetCategory;

	public ShopCategory(CustomSkin skin, AssetCategory assetCategory, IClickListener listener) {
		super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id));
		setListener(listener);
		this.assetCategory = assetCategory;
		TextButton.TextButtonStyle textButtonStyle = UiUtility.cloneTextButtonStyle(skin.getStyle(ShopSubCategory.CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
		// Leading line breaks push the name below the category image
		buttonCell = addTextButton(new UiAsset(assetCategory.getMarketCategoryAsset()), WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id), "\n\n\n\n" + assetCategory.name, textButtonStyle);
	}

	public AssetCategory getAssetCategory() {
		return assetCategory;
	}

	public Cell<TransformableButton> getButtonCell() {
		return buttonCell;
	}

	/**
	 * Shows the button unpressed again, after the category was left.
	 */
	public void resetStyleChecked() {
		if (buttonCell != null && buttonCell.getWidget() != null) {
			buttonCell.getWidget().getButton().setChecked(false);
		}
	}
}
