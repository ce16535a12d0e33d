/*
 * Shows a medium popup with a title, a wrapped description on a brown window, an announcer image
 * and a single exit button. A click on this popup calls super.click, clears the application
 * database and starts the exit thread. Both back handlers are empty, so the back keys cannot
 * dismiss it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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

public class DBSecurityBreachPopup extends PopUp implements IClickListener {

    public DBSecurityBreachPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
        initializeContent();
    }

    public void initializeContent() {
        // The title sits 63 scaled px below the popup's top edge and spans the full width.
        initTitle(UiText.DB_SECURITY_POPUP_TITLE.getText(), (int) ((int) getHeight() - AssetConfig.scale(63)), (int) getWidth(), LabelStyleName.CONNECTION_ERROR_POPUP_TITLE, false);

        Container bg = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        bg.setX(AssetConfig.scale(193));
        bg.setY(AssetConfig.scale(80));
        addActor(bg);

        Label desc = new Label(UiText.DB_SECURITY_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));
        desc.setAlignment(Align.center, Align.center);
        desc.setWrap(true);
        bg.add(desc).minWidth((int) bg.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcer.setScaleX(0.9f);
        announcer.setScaleY(0.9f);
        announcer.setX(-AssetConfig.scale(25));
        announcer.setY(AssetConfig.scale(45));
        addActor(announcer);

        Container buttonContainer = new Container();
        // The popup listens to the button container, so the exit button's click reaches click
        // below.
        buttonContainer.setListener(this);
        buttonContainer.addTextButton(UiAsset.BUTTON_MID,WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.EXIT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON), true).center();

        // The button is padded left by the announcer's width minus 90 scaled px, which keeps it
        // beside the announcer image.
        add(buttonContainer).bottom().expand().padBottom(AssetConfig.scale(22)).padLeft(UiAsset.ABANDON_TASK_ANNOUNCER.getWidth() - AssetConfig.scale(90));
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Any widget id takes the same path: super.click first, then clearing the database, then
     * starting the exit thread.
     */
    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        KiwiGame.deviceApp.clearApplicationDataBase();
        KiwiGame.startExitThread();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onBackSpacePressed() {

    }

}
