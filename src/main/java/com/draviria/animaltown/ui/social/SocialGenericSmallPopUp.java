/*
 * Small social message popup built on GenericSmallPopUp with the rate-app announcer art. It has a
 * title, a centered wrapped description and one button whose text defaults to OK. The getPopup
 * factories build one and add it to the popup group.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * A short social message (search found nobody, invites used up...) with one button that closes
 * it.
 */
public class SocialGenericSmallPopUp extends GenericSmallPopUp {

    private final String desc;

    public SocialGenericSmallPopUp(WidgetId id, String title, String desc, String buttonText) {
        // A null button text falls back to the OK text.
        super(id, title, UiAsset.RATE_APP_ANNOUNCER, buttonText != null ? buttonText : UiText.OK.getText());
        this.desc = desc;
        // Content is built here, after desc is stored, because initializeContent reads that field.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC), true);
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        // The label goes into the base class's announcement area with a minimum width of 260
        // scaled units.
        announcement.add(label).minWidth(AssetConfig.scale(260)).padLeft(AssetConfig.scale(23)).center().expandY().padBottom(AssetConfig.scale(15));
    }

    public static SocialGenericSmallPopUp getPopup(WidgetId id, String title, String desc, String buttonText) {
        SocialGenericSmallPopUp popUp = new SocialGenericSmallPopUp(id, title, desc, buttonText);
        PopupGroup.getInstance().addPopUp(popUp);
        return popUp;
    }

    public static SocialGenericSmallPopUp getPopup(WidgetId id, String title, UiText desc, String buttonText) {
        // Resolves the UiText to its text and delegates, and each call adds a new popup.
        return getPopup(id, title, desc.getText(), buttonText);
    }
}
