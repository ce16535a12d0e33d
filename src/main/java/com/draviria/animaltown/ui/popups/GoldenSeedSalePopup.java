/*
 * Announces the golden seed sale with a fullscreen popup and decides when that popup appears. The
 * constructor builds the frame and the plant button, then fills the content box with either the
 * Christmas or the regular layout, chosen by the same flag that picked the box background. During
 * the sale window, check sets up the sale HUD icon and shows the popup at most once per
 * saleProgressiveTimer, recording the time it was shown in a user preference. checkandActivate
 * instead sets up the icon and registers the popup with the popup aggregator. Closing requests an
 * ad; planting opens the market's featured category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;

public class GoldenSeedSalePopup extends PopUp {

    private Container content;
    /**
     * Id of the golden seed asset whose market picture is shown in the regular layout.
     */
    private static String DEFAULT_GOLDEN_SEED_ASSET_ID = "sw_golden_seed_orange";
    protected VerticalContainer itemContainer;

    /**
     * Preference key holding the server epoch time at which check last scheduled this popup,
     * stored as a decimal string.
     */
    public static String GOLDEN_SEED_POPUP_PREFERENCE_KEY = "goldenSeedPopupSeen";

    public GoldenSeedSalePopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.GOLDEN_SEED_INTRO_POPUP);
        initializeLayout();
        // The content container was created in initializeLayout with a background matching this
        // flag, so the two calls must stay in this order.
        if(GameParameter.useChristmasUI) {
            initializeContentChristmas();
        } else {
            initializeContent();
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private void initializeLayout() {
        initTitleAndCloseButton(UiText.GOLDEN_SEED_INTRO_POPUP_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(70)), (int)(getWidth() + AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);

        TextureAssetImage character = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
        character.setX(AssetConfig.scale(-18));
        character.setY(-AssetConfig.scale(80));
        addActor(character);
        if(GameParameter.useChristmasUI) {
            content = new Container(UiAsset.GOLDEN_SEED_BG);
        } else {
            content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN);
        }
        // Negative top padding pulls the content box slightly above the top edge of its cell.
        add(content).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(36));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.PLANT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(155)).bottom().padBottom(AssetConfig.scale(13));
    }

    private void initializeContentChristmas() {
        String text = UiText.GOLDEN_SEED_INTRO_TEXT.getText();
        ShadowLabel label = new ShadowLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        // centered
        label.setAlignment(Align.center, Align.center);
        label.setShadowColor(Color.BLACK);

        // The label cell is as wide as the Christmas background minus 40 scaled units. Its
        // negative top padding lifts the label up.
        content.add(label).padLeft(AssetConfig.scale(10)).padTop(-AssetConfig.scale(20)).width(UiAsset.GOLDEN_SEED_BG.getWidth() - AssetConfig.scale(40)).height(AssetConfig.scale(100));
        Container container = new Container();
        // The Christmas row shows the plant image, a red arrow and then the items, each nudged by
        // its own padding.
        container.addImage(UiAsset.GOLDEN_SEED_PLANT_CHRISTMAS).bottom().padBottom(AssetConfig.scale(-9)).padLeft(AssetConfig.scale(6));
        container.addImage(UiAsset.RED_ARROW_ICON).center();
        container.addImage(UiAsset.GOLDEN_SEED_ITEMS_CHRISTMAS).padLeft(AssetConfig.scale(10)).top().padTop(-AssetConfig.scale(5));
        content.row();
        content.add(container).padTop(AssetConfig.scale(13)).center();
        content.row();
        ShadowLabel availabilityLabel = new ShadowLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_LIGHT_YELLOW));
        // The availability text uses a shadow label with a fixed hex shadow colour instead of the
        // plain skin label.
        availabilityLabel.setShadowColor(Color.valueOf("a52a2a"));
        content.add(availabilityLabel).padLeft(AssetConfig.scale(7)).top().padTop(-AssetConfig.scale(20)).padLeft(-AssetConfig.scale(10));
    }

    private void initializeContent() {
        String text = UiText.GOLDEN_SEED_INTRO_TEXT.getText();
        Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // left aligned
        label.setAlignment(Align.left, Align.left);
        // The label width follows the regular brown background width minus 40 scaled units, the
        // same rule as in the Christmas layout.
        content.add(label).padLeft(AssetConfig.scale(24)).padTop(AssetConfig.scale(6)).width(UiAsset.BACKGROUND_WINDOW_BROWN.getWidth() - AssetConfig.scale(40)).height(AssetConfig.scale(100));
        Container container = new Container();
        // The seed picture comes from the asset data rather than a fixed UI asset, and it is
        // enlarged by 1.3 on both axes.
        Asset asset = AssetHelper.getAsset(DEFAULT_GOLDEN_SEED_ASSET_ID);
        TextureAssetImage assetImage = new TextureAssetImage(asset.getMarketTextureAsset());
        assetImage.setScaleX(1.3f);
        assetImage.setScaleY(1.3f);
        container.add(assetImage).bottom().padBottom(AssetConfig.scale(-9)).padRight(AssetConfig.scale(16));
        container.addImage(UiAsset.ARROW_ICON).center();
        container.addImage(UiAsset.GOLDEN_SEED_ITEMS).padLeft(AssetConfig.scale(20)).center();
        content.row();
        content.add(container).padTop(AssetConfig.scale(13)).center();
        content.row();
        content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), true).padLeft(AssetConfig.scale(7)).center().padLeft(AssetConfig.scale(45));
    }

    @Override
    public void click(IWidgetId inputWidgetId) {
        WidgetId widgetId = (WidgetId) inputWidgetId;
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing without planting also requests an ad for the non-converting sale
                // placement.
                stash(true);
                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
                break;
            case PLANT_BUTTON:
                // The suffix is stored on the shared MARKET_CATEGORY_BUTTON constant before the
                // market opens on it.
                WidgetId marketCategoryId = WidgetId.MARKET_CATEGORY_BUTTON;
                marketCategoryId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop market = KiwiGame.uiStage.market;
                // The payload is set before stash(true) so that it is in place when the popup is
                // stashed.
                setEventPayloadOnClose("plant");
                stash(true);
                PopupGroup.getInstance().addPopUp(market);
                market.openShopView(marketCategoryId);
                // If the popup aggregator is open, it is stashed as well.
                PopUp popupAgg = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
                if(popupAgg != null) {
                    popupAgg.stash();
                }
                break;
        }
    }

    /**
     * Unlike check, this ignores the sale times and the last-seen preference. It only prepares the
     * HUD icon and hands the aggregator a control made of this popup class, its icon class and the
     * icon asset.
     */
    public static void checkandActivate() {
        KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
        PopupAgg.addToPopupAgg( new PopupControlDefault<GoldenSeedSalePopup>(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class, UiAsset.GOLDEN_SEED_HUD_ICON.getAsset()));
    }

    public static void check() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        // return if sale is not in progress
        if (!(GameParameter.goldenSeedSaleStartTime <= currentTime && GameParameter.goldenSeedSaleEndTime > currentTime)) {
            return;
        }
        // A missing preference reads as 0, so the popup is treated as never shown.
        long lastSeen = Long.parseLong(User.getPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, "0"));
        KiwiGame.uiStage.initializeHudInUIThread(GoldenSeedSaleHUDIcon.class);
        // Example: with a timer of 3600 and lastSeen 1000, a check at 4000 returns because 4000 <
        // 4600, while a check at 5000 schedules the popup and stores 5000.
        if(currentTime < lastSeen + GameParameter.saleProgressiveTimer ) {
            return;
        } else {
            PopupGroup.getInstance().schedulePopup(new GoldenSeedSalePopup());
            // The time is saved after scheduling, so the next showing waits a full timer from now.
            User.setPreference(GOLDEN_SEED_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
        }
    }


}
