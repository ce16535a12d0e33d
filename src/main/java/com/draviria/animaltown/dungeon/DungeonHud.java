/*
 * HUD icon for the dungeon that ends with the dungeon feature's sale end time and opens the board
 * on tap.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

public class DungeonHud extends SaleHUDIcon {

    public DungeonHud() {
        super(WidgetId.DUNGEON_HUD, WidgetId.DUNGON_POPUP, UiAsset.PUNCH_HUD_ICON, SaleSystem.FeatureClass.dungeon_feature.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case DUNGEON_HUD:
                // Goes through openPopup, so no second board opens; other ids are ignored.
                DungeonActor.openPopup();
                break;
            default:
                break;
        }
    }
}
