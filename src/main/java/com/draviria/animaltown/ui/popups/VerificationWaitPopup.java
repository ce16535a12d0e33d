/*
 * A small popup, built on GenericSmallPopUp with the wait title, the busy-announcer art and an OK
 * button, to which the constructor then adds a wrapped, centred description.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Tells the player that his purchase is being verified before it is rewarded.
 */
public class VerificationWaitPopup extends GenericSmallPopUp {

    public VerificationWaitPopup() {
        super(WidgetId.VERIFICATION_WAIT_POPUP, UiText.WAIT_TEXT.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OK.getText(), false);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        IntlLabel desc = new IntlLabel(UiText.VERIFICATION_WAIT_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.center);
        // A wrapped label needs a fixed width to break lines, hence the scaled width of 250. The
        // cell expands and pushes the text right, 30 scaled pixels from the edge.
        announcement.add(desc).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));
    }
}
