/*
 * Builds one shop sub-category entry. It is a container whose widget id carries the sub-category
 * id and holds a single text button showing the sub-category's market image with its name beneath.
 * Clicks go to the listener passed in. The button's layout cell is kept so callers can size or pad
 * it after construction.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;

public class ShopSubCategory extends Container {


    /**
     * Skin style name used for the button. It is public and non-final, so reassigning it changes
     * the style of entries built afterwards.
     */
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    private Cell<TransformableButton> buttonCell;
    private AssetSubCategory assetSubCategory;

    public ShopSubCategory(CustomSkin skin,AssetSubCategory assetSubCategory , IClickListener listener) {
        // The sub-category id is appended as a suffix so each entry gets its own widget id. The
        // inner button gets a separately suffixed id.
        super(WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(assetSubCategory.id));
        setListener(listener);
        this.assetSubCategory = assetSubCategory;
        intializeContent(assetSubCategory,skin,listener);
    }

    private void intializeContent(AssetSubCategory assetSubCategory, CustomSkin customSkin, IClickListener clickListener) {
        // The style is looked up in the skin by CATEGORY_BOX_STYLE and passed through
        // UiUtility.cloneTextButtonStyle before use.
        final TextButton.TextButtonStyle textButtonStyle = UiUtility.cloneTextButtonStyle(customSkin.getStyle(CATEGORY_BOX_STYLE,TextButton.TextButtonStyle.class));
        // Leading line breaks push the name below the category image
        buttonCell = addTextButton(new UiAsset(assetSubCategory.getMarketCategoryAsset()), WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(assetSubCategory.id),"\n\n\n\n"+assetSubCategory.name, textButtonStyle);
    }

  /**
   * Set by intializeContent, which the constructor always calls.
   */
  public Cell<TransformableButton> getButtonCell() {
    return buttonCell;
  }
}
