/*
 * Shows a full-screen invite popup for one resource. It offers a tile for each of up to three
 * messengers that the device reports as installed, checked in a fixed order. Tapping a tile logs a
 * BI event with the resource and messenger names, then asks the device to share a store link whose
 * placeholders getMessage fills in. When none is installed, a centred text asks the player to
 * install one instead. The close button stashes the popup with a "close" payload.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.Messenger;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePopup extends PopUp {

    /**
     * This static link is built once, when the class is initialised, with the current user id
     * embedded. The MESSENGER_NAME and RESOURCE placeholders are left for getMessage to fill.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=" + Config.APP_PACKAGE_NAME + "&referrer=utm_source%3Duser_share%26utm_medium%3DMESSENGER_NAME%26utm_content%3D" +
            User.getUserId() + "%26utm_campaign%3DRESOURCE";
    protected Container infoContainer;
    protected Label titleLabel;
    DbResource.Resource resource;

    public String getMessage(Messenger messenger) {
        // Each placeholder is replaced once. The resource enum name is lowercased, so GOLD becomes
        // gold. The resource must be non-null, because resource.name() is called here.
        return playStoreUrl.replaceFirst("MESSENGER_NAME", messenger.getName()).replaceFirst("RESOURCE", StringUtils.toLowerCase(resource.name()));
    }

    public SharePopup(DbResource.Resource resource) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHARE_POPUP);
        // The resource is stored for the tiles' click handling and getMessage; the layout itself
        // does not read it.
        this.resource = resource;
        initializeLayout();
    }



    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializeLayout() {
        infoContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        infoContainer.setWidth(AssetConfig.scale(700f));
        infoContainer.setHeight(AssetConfig.scale(340f));
        // Centres a 700 by 340 scaled panel in the popup; the messenger tiles are added to it.
        infoContainer.setX((getWidth() - infoContainer.getWidth()) / 2);
        infoContainer.setY((getHeight() - infoContainer.getHeight()) / 2);
        this.addActor(infoContainer);

        boolean[] significantWords = {true};
        // The title text is uppercased, and the title label is found by POPUP_TITLE in the group
        // that is returned.
        titleLabel = (Label) initTitleAndCloseButton("Invite Friends".toUpperCase(), (int) AssetConfig.scale(400f), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false, significantWords)
                .findActor(POPUP_TITLE);
        // Only messengers whose package path the device reports as installed are kept, in the
        // order they are checked.
        List<Messenger> messengers = new ArrayList<Messenger>();
        Messenger m = new Messenger("WhatsApp", "WhatsApp", "com.whatsapp", UiAsset.WHATSAPP);
        if (KiwiGame.deviceApp.isPackageInstalled(m.getPackagePath())) {
            messengers.add(m);
        }
        m = new Messenger("Hangouts", "Hangouts", "com.google.android.talk", UiAsset.HANGOUTS);
        if (KiwiGame.deviceApp.isPackageInstalled(m.getPackagePath())) {
            messengers.add(m);
        }
        // The default messenger uses Messenger.DEFAULT as its package path too, so it is listed
        // only if that path is reported as installed.
        m = new Messenger(Messenger.DEFAULT, Messenger.DEFAULT, Messenger.DEFAULT, UiAsset.SMS);
        if (KiwiGame.deviceApp.isPackageInstalled(m.getPackagePath())) {
            messengers.add(m);
        }

        if (messengers.size() == 0) {
            // With no messengers, the text is added to the popup itself rather than to the info
            // panel.
            IntlLabel noMessengerLabel = new IntlLabel("The more, the merrier, Install WhatsApp or\n Hangouts and get MORE by inviting friends", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE, false));
            // centered
            noMessengerLabel.setAlignment(Align.center);
            add(noMessengerLabel).padBottom(AssetConfig.scale(250f)).center();
        } else {
            if (messengers.size() > 0) {
                // At most three tiles are laid out in list order. The second and third each get 80
                // scaled units of left padding.
                MessengerTile tile = new MessengerTile(messengers.get(0));
                infoContainer.add(tile);
            }
            if (messengers.size() > 1) {
                MessengerTile tile = new MessengerTile(messengers.get(1));
                infoContainer.add(tile).padLeft(AssetConfig.scale(80f));
            }
            if (messengers.size() > 2) {
                MessengerTile tile = new MessengerTile(messengers.get(2));
                infoContainer.add(tile).padLeft(AssetConfig.scale(80f));
            }
        }

    }

    public String popupWidgetName() {
        return widgetId.getName();
    }

    public void click(IWidgetId widgetId) {

        // Only CLOSE_BUTTON is handled; any other widget id does nothing.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                break;
        }
    }


    /**
     * A 125 by 125 scaled tile holding one button with the messenger's icon. As an inner class, it
     * reads the popup's resource and getMessage.
     */
    class MessengerTile extends Container implements IClickListener {

        Messenger messenger;

        MessengerTile(Messenger messenger) {
            super(AssetConfig.scale(125f), AssetConfig.scale(125f));
            this.messenger = messenger;
            // Any existing listener is replaced with this tile, so the BUY_BUTTON click is
            // delivered to this tile's click().
            this.removeListener();
            this.setListener(this);
            this.addListener(getListener());
            addButton(messenger.getUiAsset(), WidgetId.BUY_BUTTON);
        }

        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
                case BUY_BUTTON:
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("resource", StringUtils.toLowerCase(resource.name()));
                    params.put("messenger", messenger.getName());
                    // The event is logged with the current XP level before the share request is
                    // made.
                    EventManager.logBIEvent("messenger_selected", User.getLevel(DbResource.Resource.XP), params);
                    KiwiGame.deviceApp.share(messenger, getMessage(messenger));
                    break;
            }
        }


    }
}
