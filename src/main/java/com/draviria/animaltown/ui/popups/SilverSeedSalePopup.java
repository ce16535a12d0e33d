/*
 * Shows a full-screen popup that introduces the silver seed feature, and provides a static hook
 * that switches the feature on. The constructor builds the outer layout (title, close button, cub
 * picture, brown content window, plant button) and then fills that window with wrapped intro text,
 * an icon–arrow–items row and an availability line. On click, close just stashes the popup. Plant
 * stashes it with a "plant" payload, opens the market on the featured category and stashes the
 * popup aggregator if one is open. checkandActivate writes the active flag, records the starting
 * XP level once, and registers the HUD icon and this popup with the aggregator.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SilverSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedSalePopup extends PopUp {
    private Container content;
    /**
     * Preference key that checkandActivate sets to the string "true". Like the two keys below, it
     * is a public static but non-final field.
     */
    public static String SILVER_SEED_FEATURE_ACTIVE_STATUS = "silverSeedFeatureActiveStatus";
    public static String SILVER_SEED_EVENT_USER_INITIAL_LEVEL = "silverSeedEventUserInitialLevel"; //user's xp level when new feature will be active
    public static String SILVER_SEED_POPUP_PREFERENCE_KEY = "silverSeedPopupSeen"; //check user has seen this popup or not


    public SilverSeedSalePopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SILVER_SEED_INTRO_POPUP);
        // Order matters: initializeLayout creates the content container, and initializeContent
        // adds to it, so swapping the calls would dereference a null content.
        initializeLayout();
        initializeContent();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void initializeLayout() {
        // The title row sits 70 scaled units below the popup's top and is given the popup width
        // plus 20 scaled units.
        initTitleAndCloseButton(UiText.SILVER_SEED_INTRO_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(70)), (int) (getWidth() + AssetConfig.scale(20 )), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
        Image cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        cubImage.setX(AssetConfig.scale(-18));
        cubImage.setY(-AssetConfig.scale(80));
        addActor(cubImage);
        content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN);
        // The content window is pinned to the top-right of the popup. The slightly negative top
        // pad pulls it up into the title area.
        add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(36));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(155)).bottom().padBottom(AssetConfig.scale(13));

    }

    private void initializeContent() {
        Label label = new Label(UiText.SILVER_SEED_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // Left alignment for both the label and its lines.
        label.setAlignment(Align.left, Align.left);
        label.setWrap(true);
        // The fixed 400-unit cell width gives setWrap a width to break lines against. Without it
        // the text would stay on one line.
        content.add(label).width(AssetConfig.scale(400)).padLeft(AssetConfig.scale(-40)).padTop(AssetConfig.scale(10));

        //seed icon, arrow and the seed items in one row
        Container goldSeedAndItemsContainer = new Container();
        // The seed icon is added with addActor rather than as a table cell, so the layout ignores
        // it. The arrow's 140-unit left pad leaves room for the icon.
        goldSeedAndItemsContainer.addActor(new TextureAssetImage(UiAsset.SILVER_SEED_ICON));
        TextureAssetImage arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
        arrowImage.flip();
        goldSeedAndItemsContainer.addImage(arrowImage).left().padLeft(AssetConfig.scale(140));

        goldSeedAndItemsContainer.addImage(UiAsset.SILVER_SEED_ITEMS).padLeft(AssetConfig.scale(20));

        content.row();
        content.add(goldSeedAndItemsContainer).padTop(AssetConfig.scale(20)).center();

        content.row();
        // padLeft is called twice, and the later call wins, so the label ends up with a left pad
        // of 17 scaled units.
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).padLeft(AssetConfig.scale(0)).center().padLeft(AssetConfig.scale(17));

    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widget = (WidgetId) widgetId;
        switch (widget) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case PLANT_BUTTON: {
                WidgetId categoryId = WidgetId.MARKET_CATEGORY_BUTTON;
                // An enum constant is a single shared instance, so whatever setSuffix records here
                // is seen by every other use of MARKET_CATEGORY_BUTTON.
                categoryId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                final Shop shop = KiwiGame.uiStage.market;
                // The payload is set before stash(true) so that it is attached to the close that
                // follows.
                this.setEventPayloadOnClose("plant");
                stash(true);
                PopupGroup.getInstance().addPopUp(shop);
                shop.openShopView(categoryId);
                // If the popup aggregator is open, it is stashed as well, leaving the shop as the
                // visible view.
                PopUp quest = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
                if (quest != null) {
                    quest.stash();
                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * Can be called repeatedly. The active flag is rewritten every time, but the initial level is
     * stored only while the preference still reads as 0.
     */
    public static void checkandActivate() {
        User.setPreference(SILVER_SEED_FEATURE_ACTIVE_STATUS, "true");
        //on first activation, keep record of user level when this feature becomes active
       if(Integer.parseInt(User.getPreference(SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0"))==0) {
           // A missing preference defaults to "0", which triggers this branch. For example, a
           // first call at XP level 12 stores 12, and later calls parse 12 and skip it. A stored
           // value that is not an integer makes parseInt throw NumberFormatException.
           User.setPreference(SILVER_SEED_EVENT_USER_INITIAL_LEVEL, User.getLevel(DbResource.Resource.XP));
           // The same level is sent to the server as a string, so the server copy matches the
           // local preference.
           ServerApi.addUserPreferencesOnServer(SILVER_SEED_EVENT_USER_INITIAL_LEVEL, User.getLevel(DbResource.Resource.XP) + "", true);
        }
        KiwiGame.uiStage.initializeHudInUIThread(SilverSeedSaleHUDIcon.class);
        // Links this popup class, the HUD icon class and the icon texture in one aggregator entry.
        PopupAgg.addToPopupAgg(new PopupControlDefault<SilverSeedSalePopup>(SilverSeedSalePopup.class, SilverSeedSaleHUDIcon.class, UiAsset.SILVER_SEED_HUD_ICON.getAsset()));
    }

}
