package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Introduces the helpers' wardrobe to a player who can buy it but has none: shown now and then
 * (as often and as many times as the location intro), with an optional HUD icon, and a button to
 * the market's category of the wardrobe.
 */
public class HelperOutfitIntroPopup extends AssetIntroPopup {

    public static final String WARDROBE_ASSET_ID = "helpersWardrobe";

    public HelperOutfitIntroPopup(Asset wardrobe) {
        super(WidgetId.HELPER_OUTFIT_INTRO_POPUP, wardrobe, IntlTranslation.getTranslation(wardrobe.name), LabelStyleName.BOLD_32_CUSTOM_BROWN, samples());
    }

    private static TextureAssetImage samples() {
        TextureAssetImage samples = new TextureAssetImage(UiAsset.HELPERS_SAMP_OUTFITS);
        samples.setScale(0.8f);
        samples.setX(AssetConfig.scale(10));
        samples.setY(AssetConfig.scale(70));
        return samples;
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
        if (isDue(IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_TIME, IUserPrefs.HELPER_OUTFIT_INTRO_POPUP_SHOWN_COUNT)) {
            PopupGroup.getInstance().schedulePopup(new HelperOutfitIntroPopup(wardrobe));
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
