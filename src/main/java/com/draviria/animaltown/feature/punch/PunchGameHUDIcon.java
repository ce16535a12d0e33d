/*
 * The HUD icon for the punch mini game ends at the punch_mini_game sale feature's end time. A tap
 * opens the punch board with source "hud", but only when no board is already open.
 */
package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class PunchGameHUDIcon extends SaleHUDIcon {

    public PunchGameHUDIcon() {
        super(WidgetId.PUNCH_HUD_ICON, WidgetId.MG_PUNCH_POPUP, UiAsset.PUNCH_HUD_ICON, SaleSystem.FeatureClass.punch_mini_game.getEndTime());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case PUNCH_HUD_ICON:
                // Looking for an open board first keeps a second tap from stacking a duplicate
                // board.
                if (PopupGroup.getInstance().findPopUp(WidgetId.MG_PUNCH_POPUP) == null)
                    PopupGroup.getInstance().addPopUp(new PunchPopup("hud"));
                break;
            default:
                break;
        }
    }
}
