/*
 * Builds a tab that shows an icon and, optionally, an upper-cased name label, and swaps the icon,
 * its position and the label style between active and inactive states. The constructors differ in
 * where the two icon assets and the name come from: a collectable, a resource's location resource,
 * or a fixed social logo, while the fourth takes preset parts. activateContainer shows icon_d with
 * the SHOP_RESOURCE_TAB_D style, and deactivateContainer shows icon with SHOP_RESOURCE_TAB; each
 * also moves the icon. The first three constructors end in the active state.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IWidgetId;

public class TabFriendContainer extends FriendContainer {
    Cell<TextureAssetImage> iconCell;
    /**
     * Cell of the name label; it stays null when no name is shown, and then the state methods
     * centre the icon instead.
     */
    Cell<Label> text=null;
    TextureAsset icon;
    TextureAsset icon_d;

    TextureAsset defaultIcon;
    TextureAssetImage activeIcon;
    WidgetId widgetId;

    public TabFriendContainer(FriendContainer.ContainerStyle containerStyle, Collectable collectable, WidgetId widgetId, boolean isName) {
        super(containerStyle, widgetId);
        this.widgetId = widgetId;
        icon = collectable.getDooberTextureAsset();
        // icon and icon_d are the same asset here, so switching state moves the icon but does not
        // change its image.
        icon_d = collectable.getDooberTextureAsset();
        defaultIcon = collectable.getDefaultDooberTextureAsset();
        // defaultIcon is passed along here and again on every setIconImage call; the other
        // constructors leave it null.
        activeIcon = new TextureAssetImage(icon_d, defaultIcon, true);
        activeIcon.setScale(0.8f, 0.8f);
        addActor(activeIcon);

        if (isName) {
            Label name = new Label(Utility.toUpperCase(collectable.name), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
            text = add(name).padBottom(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(65)).expand();
        }
        activateContainer();
    }

    public TabFriendContainer(FriendContainer.ContainerStyle containerStyle, DbResource.Resource resource, WidgetId widgetId, boolean isName) {
        super(containerStyle, widgetId);
        this.widgetId = widgetId;
        // The parameter is replaced by its location resource before the icons and the name are
        // read.
        resource = resource.getLocationResource();
        icon = resource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
        icon_d = resource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
        activeIcon = new TextureAssetImage(icon_d);
        activeIcon.setScale(0.8f, 0.8f);
        addActor(activeIcon);
        if (isName) {
            Label name = new Label(Utility.toUpperCase(resource.getCamelName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
            text = add(name).padBottom(AssetConfig.scale(7)).left().padLeft(AssetConfig.scale(40)).expand();
        }
        activateContainer();
    }

    public TabFriendContainer(FriendContainer.ContainerStyle containerStyle, SocialNetworkName resource, WidgetId widgetId, boolean isName) {
        super(containerStyle, widgetId);
        this.widgetId = widgetId;
        icon = UiAsset.SOCIAL_KIWI_LOGO.getAsset();
        icon_d = icon;
        activeIcon = new TextureAssetImage(icon_d, null, false, Scaling.stretch, 1, null);
        // Here the icon sits in a table cell rather than as a free actor.
        this.add(activeIcon).expand().center();
        if (isName) {
            Label name = new Label(Utility.toUpperCase(resource.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
            text = add(name).padBottom(7).left().padLeft(65).expand();
        }
        activateContainer();
    }

    /**
     * Stores the parts only: it adds no actor, does not call activateContainer, and leaves
     * widgetId and defaultIcon unset.
     */
    public TabFriendContainer(ContainerStyle backGroundAsset, WidgetId itemId, TextureAsset icon, TextureAsset icon_d,TextureAssetImage activeIconAsset) {
        super(backGroundAsset, itemId);
        this.icon = icon;
        this.icon_d = icon_d;
        this.activeIcon = activeIconAsset;
    }

    public void setIconImage(TextureAsset asset) {
        activeIcon.setAsset(asset, defaultIcon);
    }

    @Override
    public void activateContainer() {
        super.activateContainer();
        this.setIconImage(icon_d);
        activeIcon.setX(AssetConfig.scale(5));
        // Centres a 64-unit slot vertically and lifts it by 12; e.g. height 100 at scale 1 gives y
        // = 18 + 12 = 30.
        activeIcon.setY((getHeight() - AssetConfig.scale(64))/2f + AssetConfig.scale(12));
        if(text != null) {
            text.padLeft(AssetConfig.scale(65));
            text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
        } else {
            // Without a label the icon is centred horizontally; e.g. width 200 at scale 1 gives x
            // = 68.
            activeIcon.setX((getWidth() - AssetConfig.scale(64))/2f);
        }
    }

    @Override
    public void deactivateContainer() {
        super.deactivateContainer();
        this.setIconImage(icon);
        // The inactive icon sits at x 12 instead of 5, and the label's left pad drops from 65 to
        // 64.
        activeIcon.setX(AssetConfig.scale(12));
        activeIcon.setY((getHeight() - AssetConfig.scale(64))/2f + AssetConfig.scale(12));
        if(text != null) {
            text.padLeft(AssetConfig.scale(64));
            this.text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
        } else {
            activeIcon.setX((getWidth() - AssetConfig.scale(64))/2f);
        }
    }

    @Override
    public void click(IWidgetId itemId) {
        super.click(itemId);
    }
}
