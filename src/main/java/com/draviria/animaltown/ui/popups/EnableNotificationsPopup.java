/*
 * Builds a popup that asks the player to turn on notifications and reacts to its buttons. The
 * static checkAndShow is the entry point: once the player's XP level reaches 3 and the settings
 * flag still allows it, it clears the flag and activates a new instance. The constructor sets the
 * title and close button, then initializeContent lays out the inset with the wrapped description,
 * the announcer image and the yes button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class EnableNotificationsPopup extends PopUp {

    public EnableNotificationsPopup(UiAsset backgroundAsset, WidgetId popUpId) {
        super(backgroundAsset, popUpId);
        // The title row is placed 63 scaled units below the popup's top edge and spans the popup's
        // full width.
        this.initTitleAndCloseButton(UiText.WANT_NOTIFICATIONS.getText(), (int)(getHeight() - AssetConfig.scale(63)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(20));
        initializeContent();
    }

    public void initializeContent(){
        new VerticalContainer(437, 233);
        VerticalContainer announcerContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_SMALL, UiAsset.INSET_NINE_PATCH_IMAGE);
        announcerContainer.setX(AssetConfig.scale(193));
        announcerContainer.setY(AssetConfig.scale(80));
        this.addActor(announcerContainer);

        Label descriptionLabel = new Label(UiText.NOTIFICATIONS_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // Both the label and its lines are centered.
        descriptionLabel.setAlignment(Align.center, Align.center);
        descriptionLabel.setWrap(true);
        // The negative top pad pulls the label 20 scaled units up inside the inset, and prefWidth
        // 275 sets the width at which the wrapped text breaks.
        announcerContainer.add(descriptionLabel).padTop(AssetConfig.scale(-20)).prefWidth(AssetConfig.scale(275));

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcerImage.setX(AssetConfig.scale(30));
        announcerImage.setY(AssetConfig.scale(100));
        addActor(announcerImage);

        addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, UiText.YES1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(20));
    }

    @Override
    public void click(IWidgetId id) {
        WidgetId widgetId = (WidgetId) id;
        switch (widgetId) {

            // OKAY_BUTTON has no break, so after enableAllNotifcations runs it falls through to
            // the close cases, and all three buttons end by stashing the popup.
            case OKAY_BUTTON:
                UserGameSettings.enableAllNotifcations();
            case CLOSE_BUTTON:
            case CANCEL_BUTTON:
                stash(true);
                break;

        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public static void checkAndShow(){
        if(UserGameSettings.SHOW_NOTIFICATION_POPUP && User.getLevel(DbResource.Resource.XP) >=3){
            // The flag is cleared before the popup is built, so later calls do nothing until
            // something sets it back to true.
            UserGameSettings.SHOW_NOTIFICATION_POPUP = false;
            EnableNotificationsPopup notificationsPopup = new EnableNotificationsPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.ENABLE_NOTIFICATION_POPUP);
            notificationsPopup.activate();
        }
    }
}
