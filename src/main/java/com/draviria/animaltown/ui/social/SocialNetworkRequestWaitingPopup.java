/*
 * Waiting popup with a "please wait" label above a loading spinner. As a request cycle handler, it
 * is added to the popup group when a social request starts and stashed when the request finishes.
 * Clicks do nothing, and there is no close button, so only the finish hides it.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.BaseSocialNetwork;

/**
 * "Please wait" shown while a social network request runs: a start shows it (once), a finish hides it.
 */
public class SocialNetworkRequestWaitingPopup extends PopUp implements BaseSocialNetwork.RequestCycleHandler {

    public SocialNetworkRequestWaitingPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_NETWORK_WAITING_POPUP);
        add(new IntlLabel(UiText.WAIT_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true)).padBottom(AssetConfig.scale(20));
        row();
        add(new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset()));
    }

    @Override
    public void onRequestStart() {
        // The same instance is added for every request that starts.
        PopupGroup.getInstance().addPopUp(this);
    }

    @Override
    public void onRequestFinish() {
        // Any finish hides it, success or failure, as long as the caller reports the finish.
        stash(false);
    }

    @Override
    public void click(IWidgetId widgetId) {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
