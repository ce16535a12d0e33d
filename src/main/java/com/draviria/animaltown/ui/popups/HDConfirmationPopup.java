/*
 * One restart-confirmation popup serves both the HD switch and the language switch, told apart by
 * the WidgetId passed in. That id picks the description at construction, and on Restart
 * storeChoice applies the matching setting before the popup stashes and the device app restarts.
 * The static pendingLocale carries the chosen language into this popup and is cleared on cancel,
 * close, restart and disposeOnFinish.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * "Restart game?" prompt for a settings change that takes effect on the next start. Under
 * HD_CONFIRMATION_POPUP, Restart stores the switched HD setting (UserGameSettings); under LANGUAGE_CONFIRMATION_POPUP
 * it stores the language picked in LanguageSettingsPopUp. Either way the game then restarts;
 * Cancel changes nothing.
 */
public class HDConfirmationPopup extends PopUp implements IClickListener {

    /**
     * Locale code waiting for the language confirmation.
     */
    static String pendingLocale;

    /**
     * Kept so that click can hand it to storeChoice when Restart is pressed.
     */
    private final WidgetId popupId;

    public HDConfirmationPopup(UiAsset background, WidgetId id) {
        super(background, id);
        this.popupId = id;
        initTitleAndCloseButton(UiText.RESTART_GAME.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        Container textBox = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        textBox.setX(AssetConfig.scale(197));
        textBox.setY(AssetConfig.scale(80));
        addActor(textBox);
        // LANGUAGE_CONFIRMATION_POPUP gets RESTART_GAME_DESC; any other id gets
        // RESTART_GAME_DESC2.
        String desc = (id == WidgetId.LANGUAGE_CONFIRMATION_POPUP ? UiText.RESTART_GAME_DESC : UiText.RESTART_GAME_DESC2).getText();
        IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        descLabel.setAlignment(Align.center, Align.center);
        textBox.add(descLabel).expand().right().padRight(AssetConfig.scale(30));

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcer.setX(AssetConfig.scale(17));
        announcer.setY(AssetConfig.scale(82));
        addActor(announcer);

        // A separate container lays the two buttons side by side and sends their clicks to this
        // popup.
        Container buttons = new Container();
        buttons.setListener(this);
        buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padRight(AssetConfig.scale(20));
        buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.RESTART_BUTTON, UiText.RESTART.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true);
        add(buttons).expand().bottom().padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    /**
     * Stores what Restart confirms under popupId: the language picked in LanguageSettingsPopUp,
     * or the switched HD setting.
     */
    static void storeChoice(WidgetId popupId) {
        // Without a pending locale the language branch stores nothing and switches nothing, though
        // click still restarts the game.
        if (popupId == WidgetId.LANGUAGE_CONFIRMATION_POPUP) {
            if (pendingLocale != null) {
                KiwiGame.deviceApp.setLanguagePreferences(pendingLocale, "true");
                KiwiGame.processLanguageSwitch();
            }
        } else {
            // Any id other than the language one flips the current HD value, so two confirmed
            // restarts in a row undo each other.
            UserGameSettings.setHDSupport(!UserGameSettings.getHDSupport());
        }
        pendingLocale = null;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            case CANCEL_BUTTON:
                // Cleared so that a later Restart cannot apply a language the player cancelled.
                pendingLocale = null;
                stash(true);
                break;
            case RESTART_BUTTON:
                // The choice is stored before the popup stashes and the app restarts.
                storeChoice(popupId);
                stash(false);
                KiwiGame.deviceApp.forceRestart();
                break;
            default:
                break;
        }
    }

    /**
     * Drops any pending locale so a stale choice is not carried past the game's end.
     */
    public static void disposeOnFinish() {
        pendingLocale = null;
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
