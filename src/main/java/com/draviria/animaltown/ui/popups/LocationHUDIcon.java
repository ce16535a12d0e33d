package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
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
        super(WidgetId.LOCATION_HUD_ICON, WidgetId.LOCATION_INTRO_POPUP, portalImage(location), -1L);
    }

    /**
     * The portal's market picture at the size of the icon, named as the icon as SaleHUDIcon names
     * its other icons' art: a tap on it opens the intro, and it covers none of the icons beside it.
     */
    private static TextureAssetImage portalImage(GameLocation location) {
        TextureAssetImage image = new TextureAssetImage(location.getPortalAsset().getMarketTextureAsset());
        image.setName(WidgetId.LOCATION_HUD_ICON.getName());
        image.setSize(UiAsset.QUEST_ICON_BG.getWidth(), UiAsset.QUEST_ICON_BG.getHeight());
        image.setTileable(true); // keeps this size once the picture has loaded
        return image;
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.LOCATION_HUD_ICON) {
            PopupGroup.getInstance().addPopUp(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
        }
    }
}
