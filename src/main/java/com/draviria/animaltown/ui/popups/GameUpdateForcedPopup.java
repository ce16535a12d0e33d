/*
 * Shows an update prompt that cannot be dismissed: a title, a centred description in a brown box,
 * an announcer image and one Update button. A click on Update hands Config.APP_PACKAGE_NAME to the
 * intent sender's goToGame and leaves the popup where it is.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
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

/**
 * Update prompt for a version that may no longer play. It has no close button: Update sends the
 * player to the store page and leaves the game held in UPDATE_AVAILABLE, so the popup stays.
 */
public class GameUpdateForcedPopup extends PopUp implements IClickListener {

    public GameUpdateForcedPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
        // initTitle adds no close button, so Update is the only control.
        initTitle(UiText.GAME_UPDATE_FORCED_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE, false);
        Container popupBackground = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        popupBackground.setX(AssetConfig.scale(194));
        popupBackground.setY(AssetConfig.scale(80));
        addActor(popupBackground);

        // A plain Label with no wrap set, so the description keeps the lines its text contains and
        // is not fitted to the box width.
        Label promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        popupBackground.add(promptLabel).center().expand().padBottom(AssetConfig.scale(15));

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        // Scales the announcer to 0.8 on both axes, the same result as setScale(0.8f).
        announcer.setScaleX(0.8f);
        announcer.setScaleY(0.8f);
        announcer.setX(AssetConfig.scale(9));
        announcer.setY(AssetConfig.scale(63));
        addActor(announcer);

        addTextButton(UiAsset.BUTTON_MID, WidgetId.GAME_UPDATE_BUTTON, UiText.UPDATE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON), true).expand().bottom().right()
                .padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The popup is never stashed here, so it stays up after the store opens.
        if ((WidgetId) widgetId == WidgetId.GAME_UPDATE_BUTTON) {
            KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
