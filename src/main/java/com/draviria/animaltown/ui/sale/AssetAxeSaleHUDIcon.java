/*
 * HUD countdown icon for the asset axe sale; a tap on it opens AssetAxeSalePopup with the sale's
 * popup definition.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the asset axe sale, counting down to its end; a tap opens the sale.
 */
public class AssetAxeSaleHUDIcon extends SaleHUDIcon {

    public AssetAxeSaleHUDIcon() {
        // The end time is read once, when the icon is created.
        super(WidgetId.ASSET_AXE_SALE_HUD_ICON, WidgetId.ASSET_AXE_SALE_POPUP, UiAsset.ASSET_AXE_SALE_ICON, SaleSystem.FeatureClass.asset_axe_sale.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.ASSET_AXE_SALE_HUD_ICON) {
            // The definition is looked up on each tap; checkandActivate adds this icon only when
            // that lookup found one.
            PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID)));
        }
    }
}
