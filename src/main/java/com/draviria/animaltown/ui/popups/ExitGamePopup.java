/*
 * Shows the goodbye popup through GenericSmallPopUp, with the rate-app announcer and an okay
 * button, and adds the exit description label to that base class's announcement group.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class ExitGamePopup extends GenericSmallPopUp {

    public ExitGamePopup() {
        super(WidgetId.GAME_EXIT_POPUP, UiText.GOODBYE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label descriptionLabel = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        descriptionLabel.setX(AssetConfig.scale(32));
        descriptionLabel.setY(AssetConfig.scale(65));
        // The label goes into announcement rather than into the popup itself, so its 32/65 scaled
        // offset is measured from that group's origin.
        announcement.addActor(descriptionLabel);
    }
    static public ExitGamePopup get() {
        return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
    }
}
