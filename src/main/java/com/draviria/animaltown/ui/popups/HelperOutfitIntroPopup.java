package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Introduces the helpers' wardrobe to a player who can buy it but has none: shown now and then
 * (as often and as many times as the location intro), with an optional HUD icon, and a button to
 * the market's category of the wardrobe.
 */
public class HelperOutfitIntroPopup extends PopUp implements IClickListener {

    public static final String WARDROBE_ASSET_ID = "helpersWardrobe";

    private final Asset wardrobe;

    public HelperOutfitIntroPopup(Asset wardrobe) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HELPER_OUTFIT_INTRO_POPUP);
        this.wardrobe = wardrobe;
        initTitleAndCloseButton(IntlTranslation.getTranslation(wardrobe.name), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        TextureAssetImage samples = new TextureAssetImage(UiAsset.HELPERS_SAMP_OUTFITS);
        samples.setScale(0.8f);
        samples.setX(AssetConfig.scale(10));
        samples.setY(AssetConfig.scale(70));
        addActor(samples);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(230));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        Label desc = new IntlLabel(IntlTranslation.getTranslation(wardrobe.description), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.center);
        box.add(desc).expand().width(AssetConfig.scale(250));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).expand().bottom().padBottom(AssetConfig.scale(23));
        setListener(this);
    }

    /**
     * The wardrobe when the player may buy it and owns none, at home and without a forced guided
     * task; else null.
     */
    static Asset getIntroducedWardrobe() {
        Asset wardrobe = AssetHelper.getAsset(WARDROBE_ASSET_ID);
        if (wardrobe == null || !UserAsset.getUserAssetsbyAssetId(wardrobe.id).isEmpty() || Config.CURRENT_LOCATION != GameLocation.DEFAULT
                || KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() || User.getLevel(DbResource.Resource.XP) < wardrobe.minLevel) {
            return null;
        }
        return wardrobe;
    }

    public static void checkAndShowHelperOutfitIntro() {
        Asset wardrobe = getIntroducedWardrobe();
        if (wardrobe == null) {
            return;
        }
        if (GameParameter.showHelperOutfitIcon) {
            KiwiGame.uiStage.initializeHudInUIThread(HelperOutfitHudIcon.class);
        }
        long lastShownTime = Long.parseLong(IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0"));
        int shownCount = Integer.parseInt(IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
        if (Utility.getCurrentEpochTime() - lastShownTime > Config.LOCATION_INTRO_POPUP_INTERVAL && shownCount <= Config.MAX_LOCATION_INTRO_POPUP_COUNT) {
            IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (shownCount + 1));
            IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
            PopupGroup.getInstance().schedulePopup(new HelperOutfitIntroPopup(wardrobe));
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                stash(false);
                Shop market = KiwiGame.uiStage.market;
                PopupGroup.getInstance().addPopUp(market);
                market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(wardrobe.getAssetCategory().id), wardrobe);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.HELPERS_SAMP_OUTFITS.getAsset());
    }

    /**
     * HUD icon of the wardrobe intro; it goes when the wardrobe is placed.
     */
    public static class HelperOutfitHudIcon extends SaleHUDIcon {

        public HelperOutfitHudIcon() {
            super(WidgetId.HELPER_OUTFIT_HUD_ICON, WidgetId.HELPER_OUTFIT_INTRO_POPUP, UiAsset.HELPER_OUTFIT_HUD_ICON, -1L);
        }

        @Override
        public void click(IWidgetId widgetId) {
            Asset wardrobe = AssetHelper.getAsset(WARDROBE_ASSET_ID);
            if (wardrobe != null) {
                PopupGroup.getInstance().addPopUp(new HelperOutfitIntroPopup(wardrobe));
            }
        }
    }
}
