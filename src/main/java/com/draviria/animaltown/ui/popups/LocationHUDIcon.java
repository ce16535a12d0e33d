package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD reminder of the next location, shown with the portal's picture until the portal is bought;
 * a tap shows the location intro again.
 */
public class LocationHUDIcon extends SaleHUDIcon {

    public LocationHUDIcon(GameLocation location) {
        super(WidgetId.LOCATION_HUD_ICON, WidgetId.LOCATION_INTRO_POPUP, new TextureAssetImage(location.getPortalAsset().getMarketTextureAsset()), -1L);
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.LOCATION_HUD_ICON) {
            PopupGroup.getInstance().addPopUp(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
        }
    }
}
