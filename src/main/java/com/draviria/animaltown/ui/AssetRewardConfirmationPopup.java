/*
 * Asks the player to confirm closing a parent popup whose reward would be lost. The layout places
 * a title, a bordered box, a description and an announcer image at fixed scaled positions, with
 * Okay and Cancel buttons in a container that routes clicks to this popup. Okay sets the parent's
 * close payload to "confirm_close" and stashes the parent and then this popup; Cancel stashes only
 * this popup.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class AssetRewardConfirmationPopup extends PopUp implements IClickListener {
    /**
     * The popup that Okay closes.
     */
    PopUp parentPopup;

    public AssetRewardConfirmationPopup(PopUp parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);
        this.parentPopup = parentPopup;

        initTitle("Are You Sure", (int) (getHeight() - AssetConfig.scale(62)),
                (int) getWidth(), LabelStyleName.BOLD_28_CUSTOM_BROWN, false);

        Container rewardItemsContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        rewardItemsContainer.setX(AssetConfig.scale(197));
        rewardItemsContainer.setY(AssetConfig.scale(80));
        addActor(rewardItemsContainer);

        String confirmDescText = "You will lose your reward if you close.";

        Label description = new Label(confirmDescText, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        description.setAlignment(Align.center, Align.center);
        description.setWrap(true);
        // The description is held to scaled 250 wide and pushed right by scaled 200, which clears
        // the announcer image on the left.
        add(description).expand().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250))
                        .padBottom(AssetConfig.scale(0)).padLeft(AssetConfig.scale(200));

        Image announcerImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // The announcer is enlarged to 1.2 and placed partly past the popup's left edge at x
        // scaled −40.
        announcerImage.setScaleX(1.2f);
        announcerImage.setScaleY(1.2f);
        announcerImage.setX(AssetConfig.scale(-40));
        announcerImage.setY(AssetConfig.scale(80));
        addActor(announcerImage);

        Container okayCancelContainer = new Container();
        // With this popup as the container's listener, both buttons reach click.
        okayCancelContainer.setListener(this);

        Cell okayButtonCell = okayCancelContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        // Both buttons sit at the bottom with the same bottom pad, and the opposite side pads (275
        // right, 230 left, scaled) push them apart.
        okayButtonCell.expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(275));
        TransformableButton okayButton = (TransformableButton) okayButtonCell.getWidget();
        ((TextButton) okayButton.getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));

        Cell cancelCell = okayCancelContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        cancelCell.expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230));
        TransformableButton cancel = (TransformableButton) cancelCell.getWidget();
        ((TextButton) cancel.getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));

        // The whole button container is shifted scaled 270 right and sits on the popup's bottom
        // edge.
        okayCancelContainer.setX(AssetConfig.scale(270));
        okayCancelContainer.setY(AssetConfig.scale(0));

        addActor(okayCancelContainer);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes a WidgetId. Ids other than the two buttons match no case and do
        // nothing.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed, and only then is this popup
                // stashed.
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                stash(false);

                break;
            case CANCEL_BUTTON:
                // The parent stays open, so its reward is kept.
                stash(true);
                break;
        }
    }
}
