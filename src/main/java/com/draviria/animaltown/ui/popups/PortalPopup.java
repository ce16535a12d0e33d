/*
 * Builds the portal map: a dashed route image and one clickable place for each of the two
 * locations. Each place holds a button, a name label and, when the place is out of reach, a lock
 * image. A place is reachable when it is either the current location or the portal's location.
 * Clicking the current location only stashes the popup with true. Clicking the portal's location
 * stashes it with false and then calls switchLocation on the portal, and clicking a locked place
 * does nothing.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The portal's map: the Lost Island and Atlantis joined by the sea route. The place this portal
 * leads to takes the player there; a place it does not lead to is shown locked.
 */
public class PortalPopup extends PopUp implements IClickListener {

    private final PortalActor portal;

    public PortalPopup(PortalActor portal) {
        super(UiAsset.PORTAL_BG, WidgetId.PORTAL_POPUP);
        this.portal = portal;
        initTitleAndCloseButton("", (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);

        TextureAssetImage route = new TextureAssetImage(UiAsset.PORTAL_DASHED_LINE);
        route.setX(AssetConfig.scale(220));
        route.setY(AssetConfig.scale(140));
        addActor(route);
        // These coordinates are unscaled; addPlace scales them.
        addPlace(GameLocation.DEFAULT, WidgetId.PORTAL_LOSTISLAND, UiAsset.PORTAL_LOSTISLAND, UiText.SHIPWRECKED_LOST_ISLAND, 60, 90);
        addPlace(GameLocation.ATLANTIS, WidgetId.PORTAL_ATLANTIS, UiAsset.PORTAL_ATLANTIS, UiText.ATLANTIS, 480, 250);
        setListener(this);
    }

    private void addPlace(GameLocation location, WidgetId id, UiAsset image, UiText name, float x, float y) {
        Container place = new Container();
        // The container gets this popup as its listener so a click on the place's button reaches
        // click().
        place.setListener(this);
        place.addButton(image, id);
        place.row();
        place.add(new IntlLabel(name.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true));
        // Standing at the Lost Island with a portal to Atlantis, neither place is locked. With a
        // portal whose location is the current one, the other place is locked.
        if (location != Config.CURRENT_LOCATION && location != portal.getLocation()) {
            place.row();
            place.addImage(UiAsset.PORTAL_LOCKED);
        }
        place.setX(AssetConfig.scale(x));
        place.setY(AssetConfig.scale(y));
        place.setWidth(image.getWidth());
        // The height is the button image plus 40 scaled units for the rows added after the button.
        place.setHeight(image.getHeight() + AssetConfig.scale(40));
        addActor(place);
    }

    void goTo(GameLocation location) {
        // The current location is tested first, so if the portal's location is also the current
        // one, clicking it only closes the popup.
        if (location == Config.CURRENT_LOCATION) {
            stash(true);
        } else if (location == portal.getLocation()) {
            stash(false);
            portal.switchLocation();
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case PORTAL_LOSTISLAND:
                goTo(GameLocation.DEFAULT);
                break;
            case PORTAL_ATLANTIS:
                goTo(GameLocation.ATLANTIS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.PORTAL_BG.getAsset(), UiAsset.PORTAL_DASHED_LINE.getAsset());
    }
}
