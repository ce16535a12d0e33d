/*
 * Shows an optional game update prompt with a description, a mascot image, an Update button and a
 * close button, and handles both clicks itself. Either choice sets the game state to STAGES_INIT
 * and slides the active HUD up. Update also asks the device to open the app by its own package
 * name. Closing stashes with events on, while Update stashes with them off.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class GameUpdateOptionalPopup extends PopUp implements IClickListener {

    Label               promptLabel;

    public GameUpdateOptionalPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);

        // In any locale other than English the title area is 40 unscaled pixels narrower than the
        // popup; English uses the full width.
        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)),
                (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE, false);
        Container popupBackground = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        popupBackground.setX(AssetConfig.scale(194));
        popupBackground.setY(AssetConfig.scale(80));
        addActor(popupBackground);

        promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(
                LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        // expand lets the label fill the small window's free space, so the centered alignment puts
        // the text in its middle.
        popupBackground.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15));

        Image rescuePuppy = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // The image is drawn at 80% scale and placed at the scaled offsets below.
        rescuePuppy.setScaleX(0.8f);
        rescuePuppy.setScaleY(0.8f);
        rescuePuppy.setX(AssetConfig.scale(9));
        rescuePuppy.setY(AssetConfig.scale(63));
        addActor(rescuePuppy);

        // The button reuses the popup's own widget id, which is what sends an Update press to the
        // GAME_UPDATE_POPUP_OPTIONAL case in click.
        TransformableButton updateButton = (TransformableButton) addTextButton(UiAsset.BUTTON_MID,
                WidgetId.GAME_UPDATE_POPUP_OPTIONAL, UiText.UPDATE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON), true).expand().bottom().right()
                .padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22)).getWidget();

        TextButton uButton = (TextButton) updateButton.getButton();
        uButton.getCells().get(0);
        // Makes this popup the handler that receives the close and Update button ids.
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON:
            // Close stashes with events triggered, unlike Update.
            stash(true);
            KiwiGame.uiStage.activeModeHud.slideUp();
            KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
            break;
        case GAME_UPDATE_POPUP_OPTIONAL:
            KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
            stash(false);
            KiwiGame.uiStage.activeModeHud.slideUp();
            // Hands off to the device with the app's own package name from Config.
            KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
            break;
        default:
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
