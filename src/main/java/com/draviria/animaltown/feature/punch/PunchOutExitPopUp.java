/*
 * Asks the player to confirm leaving the punch game. It shows the given description beside an
 * announcer image, with confirm and cancel buttons below. A click reports the choice to the parent
 * popup's onExitConfirmation, tags the close event with "close_yes" or "close_no", and closes with
 * animation. Confirming also requests an ad for the MINIGAME_COMPLETE placement.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class PunchOutExitPopUp extends PopUp implements IClickListener {

    /**
     * Receives the player's choice. It is dereferenced on every handled click.
     */
    PunchPopup parentPopup;
    /**
     * Text shown in the body. It is also passed directly to initializeLayout.
     */
    String     desc;

    public PunchOutExitPopUp(PunchPopup parentPopup, String desc) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_PUNCH_OUT_EXIT_POPUP);
        this.parentPopup = parentPopup;
        this.desc = desc;
        initializeLayout(desc);
    }

    public void initializeLayout(String desc) {
        // Upper-cased title placed scale(62) below the top edge.
        initTitle(UiText.PUNCH_OUT_CONFIRMATION_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
        // Inset panel placed by absolute scaled coordinates. It holds the description.
        Container c = new Container(InsetSize.PUNCH_EXIT_BACKGROUND, UiAsset.INSET_NINE_PATCH_SQUARE_IMAGE);
        c.setX(AssetConfig.scale(40));
        c.setY(AssetConfig.scale(81));
        addActor(c);
        Label label = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        // Wraps the label at a scaled width of 250 and pushes it right, so the announcer image on
        // the left stays clear.
        c.add(label).expand().right().padRight(AssetConfig.scale(40)).width(AssetConfig.scale(250));
        Image img = new TextureAssetImage(UiAsset.PUNCH_ANNOUNCER);
        img.setScale(0.7f);
        img.setX(AssetConfig.scale(27));
        img.setY(AssetConfig.scale(83));
        addActor(img);

        // The container forwards button clicks to this popup through the listener it is given, and
        // that listener is also attached as an actor listener.
        Container buttonContainer = new Container();
        buttonContainer.setListener(this);
        buttonContainer.addListener(buttonContainer.getListener());
        TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
        // Confirm and cancel share one row. The opposite padding on each keeps them apart.
        buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.PUNCH_OUT_EXIT_CONFIRM, UiText.PUNCH_OUT_CONFIRM.getText(), style, true).expand().padRight(AssetConfig.scale(50));
        buttonContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.PUNCH_OUT_EXIT_CANCEL, UiText.PUNCH_OUT_CANCEL.getText(), style, true).expand().padLeft(AssetConfig.scale(50));
        buttonContainer.setListener(this);
        add(buttonContainer).expand().bottom().padBottom(AssetConfig.scale(22));

    }

    @Override
    public void click(IWidgetId widgetId) {

        // Casts to WidgetId. Ids other than the two buttons are ignored.
        WidgetId widget = (WidgetId) widgetId;
        switch (widget) {
            case PUNCH_OUT_EXIT_CONFIRM:
                // The parent learns the choice before the payload is set and the popup closes.
                parentPopup.onExitConfirmation(true);
                setEventPayloadOnClose("close_yes");
                stash(true);
                // Only confirming requests the ad, and it does so after the stash call.
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            case PUNCH_OUT_EXIT_CANCEL:
                parentPopup.onExitConfirmation(false);
                setEventPayloadOnClose("close_no");
                stash(true);
                break;
        }

    }

    /**
     * Asks for no textures beyond those of the superclass.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }

}
