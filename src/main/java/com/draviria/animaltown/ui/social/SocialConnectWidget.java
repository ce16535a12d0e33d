/*
 * Shows a popup that explains the rewards of connecting and holds one network's login tile. The
 * tile handles login and logout itself and then passes the click on here. The close button and the
 * tile's logout button stash the popup, while a login click leaves it open. get reuses a popup
 * with this id that is already open, or builds a new one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Asks a player who may not use the social hub yet (or is elsewhere than home) to connect a
 * social network: why, and the network's login tile.
 */
public class SocialConnectWidget extends PopUp implements IClickListener {

    private final SocialNetworkWidget tile;

    public SocialConnectWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        initTitleAndCloseButton(UiText.FB_LOCKED_QUEST_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        Label text = new IntlLabel(UiText.FB_REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        text.setAlignment(Align.center, Align.center);
        add(text).expand().padTop(AssetConfig.scale(40));
        row();
        // This popup is the tile's parent, so the tile's clicks reach click below after the tile
        // has handled them.
        tile = new SocialNetworkWidget(socialNetwork, true, this);
        add(tile).padBottom(AssetConfig.scale(30));
        setListener(this);
    }

    public static SocialConnectWidget get(SocialNetworkName socialNetwork) {
        // An open popup is reused even if it was built for another network, and the argument is
        // then ignored.
        SocialConnectWidget widget = (SocialConnectWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (widget == null) {
            widget = new SocialConnectWidget(socialNetwork);
        }
        // addPopUp is called in both cases, including for the popup found already open.
        PopupGroup.getInstance().addPopUp(widget);
        return widget;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            // Logout falls through to the close case, so the popup is stashed after the tile has
            // started the logout. Login clicks fall to default and leave the popup open.
            case SOCIAL_LOGOUT_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
