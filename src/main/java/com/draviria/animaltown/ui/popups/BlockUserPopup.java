/*
 * Builds the blocked-player notice on the shared small-popup frame: the constructor fills the
 * announcement area with a message that has the support address inside it, and the click handler
 * opens the device's mail client addressed to that same address.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Shown to a player blocked after a fraudulent purchase attempt. It cannot be closed; its button
 * writes to support.
 */
public class BlockUserPopup extends GenericSmallPopUp {

    public BlockUserPopup() {
        super(WidgetId.BLOCK_USER_POPUP, UiText.BLOCK_POPUP_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OK.getText(), false);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // The address sits between the two description parts, and the same UiText value is the
        // mail recipient in click, so the text shown and the address written to always match.
        String text = UiText.BLOCK_POPUP_DESC_1.getText() + UiText.KIWI_INFO_ADDRESS_NEW.getText() + UiText.BLOCK_POPUP_DESC_2.getText();
        IntlLabel desc = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.center);
        // The label is fixed at 250 scaled units wide and wraps inside it, so a long address
        // breaks onto more lines rather than widening the box.
        announcement.add(desc).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only YES_BUTTON is handled and super.click is not called, so no click here stashes the
        // popup.
        if ((WidgetId) widgetId == WidgetId.YES_BUTTON) {
            KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS_NEW.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
        }
    }
}
