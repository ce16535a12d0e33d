/*
 * Shows a confirmation dialog on top of another popup and acts on the player's choice. The
 * constructor lays out a title, a wrapped message inside an inset container, an announcer image
 * and an Okay/Cancel pair whose clicks are routed to click(). Okay sets a close payload on the
 * parent popup, stashes the parent, runs AssetPuzzle.checkForPuzzle and then stashes this dialog.
 * Cancel stashes only this dialog and leaves the parent open.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;

public class PuzzleConfirmationPopUp extends PopUp implements IClickListener {

    /**
     * The popup this dialog confirms; kept so that the Okay branch of click() can set its close
     * payload and stash it.
     */
    PopUp parentPopup;

    public PuzzleConfirmationPopUp(PopUp popup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPIN_WHEEL_CONFIRMATION_POPUP);

        this.parentPopup = popup;
        // The title sits 62 scaled units below the top edge and spans the full popup width.
        initTitle("Are You Sure", (int) getHeight() - (int) AssetConfig.scale(62), (int) (getWidth()), LabelStyleName.BOLD_28_WHITE, false);

        Container dialogContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        dialogContainer.setX(AssetConfig.scale(50));
        dialogContainer.setY(AssetConfig.scale(81));
        addActor(dialogContainer);

        Label dialogueLabel = new Label("You will lose your reward if you close.", KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // 1 = centered
        dialogueLabel.setAlignment(Align.center, Align.center);
        dialogueLabel.setWrap(true);
        // The fixed 250 width gives the wrapped label a line length to break at; expand().right()
        // with padRight 30 keeps the text to the right of the announcer image.
        dialogContainer.add(dialogueLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        Image people = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // The image is enlarged 1.2 times, and its negative x lets it overhang the popup's left
        // edge.
        people.setScaleX(1.2f);
        people.setScaleY(1.2f);
        people.setX(AssetConfig.scale(-38));
        people.setY(AssetConfig.scale(83));
        addActor(people);

        Container buttonContainer = new Container();
        // Registering this popup as the listener sends both button clicks to click() below.
        buttonContainer.setListener(this);

        // Okay gets padRight 230 and Cancel gets padLeft 230, which pushes the two buttons apart;
        // both sit 22 scaled units above the container's bottom.
        TransformableButton okayButton = (TransformableButton) buttonContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.OKAY_BUTTON, "Okay", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN))
                .expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget();
        ((TextButton) okayButton.getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));

        TransformableButton cancelButton = (TransformableButton) buttonContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMLARGE, UiAsset.BUTTON_BASE, WidgetId.CANCEL_BUTTON, "Cancel", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN))
                .expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget();
        ((TextButton) cancelButton.getButton()).getCells().get(0).padBottom(AssetConfig.scale(0));
        // The button row's origin is set to (270, 0) in scaled units, so it sits along the popup's
        // bottom edge.
        buttonContainer.setX(AssetConfig.scale(270));
        buttonContainer.setY(AssetConfig.scale(0));
        addActor(buttonContainer);


    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes that every id reaching this listener is a WidgetId constant.
        switch ((WidgetId) widgetId) {
            case OKAY_BUTTON:
                // The payload is set before the parent is stashed so that it is already in place
                // when the parent closes.
                parentPopup.setEventPayloadOnClose("confirm_close");
                parentPopup.stash(true);
                AssetPuzzle.checkForPuzzle(null);
                // This popup is stashed with false here, while the Cancel path passes true.
                this.stash(false);
                break;
            case CANCEL_BUTTON:
                this.stash(true);
                break;
            default:
                break;
        }
    }
}
