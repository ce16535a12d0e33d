/*
 * Builds the connection error popup from a ConnectionErrorType: the type picks the title and
 * description, and every type except MULTI_DEVICE_CONNECTION gets a Retry button. Its click
 * stashes the popup and calls the static retry, which asks the network monitor to hide the error
 * popup and the server sync manager to resume. retry is static so it can run without an instance.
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
import com.draviria.backend.ConnectionErrorType;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Shown while server calls are held after their last retry failed. Retry hides it and resumes the
 * held calls for another round of attempts. A second device on the same account cannot be
 * retried: the text asks for a restart instead.
 */
public class ConnectionErrorPopup extends PopUp implements IClickListener {

    public ConnectionErrorPopup(ConnectionErrorType errorType) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
        UiText title;
        UiText desc;
        // NETWORK and MULTI_DEVICE_CONNECTION have their own texts; every other type falls through
        // to the server error texts.
        switch (errorType) {
            case NETWORK:
                title = UiText.POPUP_NETWORK_ERROR_TITLE;
                desc = UiText.POPUP_NETWORK_ERROR_DESC;
                break;
            case MULTI_DEVICE_CONNECTION:
                title = UiText.CONNECTION_ERROR;
                desc = UiText.MULTI_DEVICE_CONNECTION_DESC;
                break;
            default:
                title = UiText.POPUP_SERVER_ERROR_TITLE;
                desc = UiText.POPUP_SERVER_ERROR_DESC;
                break;
        }
        // This constructor adds no close button, so in the multi-device case, with Retry also left
        // out, the popup has no button at all.
        initTitle(title.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.CONNECTION_ERROR_POPUP_TITLE, false);
        Container textBox = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        textBox.setX(AssetConfig.scale(194));
        textBox.setY(AssetConfig.scale(80));
        addActor(textBox);
        Label descLabel = new IntlLabel(desc.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.center, Align.center);
        textBox.add(descLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        announcer.setScale(0.8f);
        announcer.setX(AssetConfig.scale(9));
        announcer.setY(AssetConfig.scale(63));
        addActor(announcer);

        // Retry is left out for a second device on the same account, so that popup cannot be
        // dismissed from here.
        if (errorType != ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
            addTextButton(UiAsset.BUTTON_MID, WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.RETRY.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON), true).expand().bottom().right()
                    .padRight(AssetConfig.scale(110)).padBottom(AssetConfig.scale(22));
        }
        setListener(this);
    }

    /**
     * As on resuming the app after an error: the popup goes and the held calls try again.
     */
    public static void retry() {
        // Each step is skipped when its manager is null, so retry does nothing harmful if called
        // before they exist.
        if (KiwiGame.networkMonitor != null) {
            KiwiGame.networkMonitor.hideConnectionErrorPopup();
        }
        if (KiwiGame.serverSyncManager != null) {
            KiwiGame.serverSyncManager.resume(true);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.CONNECTION_ERROR_MAIN_BUTTON) {
            // The popup stashes itself first; retry then also asks the network monitor to hide it.
            stash(false);
            retry();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
