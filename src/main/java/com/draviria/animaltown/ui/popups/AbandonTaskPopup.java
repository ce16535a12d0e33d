/*
 * Popup with a text box, an announcer image and one confirm button on a medium background, opened
 * for one actor. The close button only stashes the popup. The confirm button stashes it and then
 * cancels the actor's transition with a null argument, but only while the actor is still
 * transitioning, so a task that ended before the tap is left alone. getActiveActor exposes the
 * actor the popup was opened for.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Asks before a running task is abandoned (from the speed-up popup). Confirming cancels the
 * building's transition, which refunds its cost; the popup goes away by itself when the task ends
 * first.
 */
public class AbandonTaskPopup extends PopUp implements IClickListener {

    private final PlaceableActor activeActor;

    public AbandonTaskPopup(PlaceableActor actor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);
        this.activeActor = actor;
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.ABANDON_TASK_POPUP_TITLE, false);
        Container textBox = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        textBox.setX(AssetConfig.scale(194));
        textBox.setY(AssetConfig.scale(80));
        addActor(textBox);
        Label text = new IntlLabel(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC), true);
        text.setAlignment(Align.center, Align.center);
        textBox.add(text).center().expand().padBottom(AssetConfig.scale(15));

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // The announcer is drawn at 80% scale, and its position is scaled for the device.
        announcer.setScale(0.8f);
        announcer.setX(AssetConfig.scale(9));
        announcer.setY(AssetConfig.scale(63));
        addActor(announcer);

        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().bottom().right()
                .padRight(AssetConfig.scale(90)).padBottom(AssetConfig.scale(22));
        // The popup is its own listener, so the close and confirm buttons both arrive in click.
        setListener(this);
    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case ABANDON_TASK_POPUP_FINISH:
                stash(false);
                // Checked again at tap time, because the task may have finished while the popup
                // was open.
                if (activeActor.isTransitioning) {
                    activeActor.cancelStateTransition(null);
                }
                break;
            default:
                // Other widget ids are ignored.
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
