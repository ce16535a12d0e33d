package com.draviria.animaltown.assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.lang.reflect.Field;

public class UiAsset extends BaseUiAsset {

    // Common Assets
    public static UiAsset NEIGHBOR_TOWN_BANNER;
    public static UiAsset WOODLAND_LOGO;
    public static UiAsset SOCIAL_KIWI_ICON;
    public static UiAsset SHOP_GREAT_VALUE_ICON;

    // Neighbor HUD
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset MENU_SWITCH_LOCATION;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;

    // Load language specific ui assets
    public static void loadLangSpecificAssets() {
        // Only Japanese replaces these two fields. Other locales keep whatever value they already
        // had.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            SHOP_GREAT_VALUE_ICON  = new UiAsset("ui/shop/shop-icongreatvalue-ja.png", 0, 0, 62, 52);
            WOODLAND_LOGO = new UiAsset("ui/common/brightwoodlogo_ja.png", 0, 0, 385, 128);
        }
    }

    public UiAsset(TextureAsset asset) {
        super(asset);
    }

    public UiAsset(String folder, String name, int transWidth, int transHeight) {
        super(folder, name, transWidth, transHeight);
    }

    public UiAsset(String path, int transWidth, int transHeight, int srcWidth, int srcHeight) {
        super(path, transWidth, transHeight, srcWidth, srcHeight, false);
    }

    // Falls back to the default url when the requested texture does not exist
    public static UiAsset getUiAsset(String url, String defaultUrl, int transWidth, int transHeight, int srcWidth, int srcHeight, boolean reference){
        // Only url is checked for existence; defaultUrl is used as given. The given transWidth,
        // transHeight and reference are not passed on: the asset is always built with 0, 0 and
        // false.
        return TextureAsset.exists(url) ? new UiAsset(url, 0, 0, srcWidth, srcHeight, false) : new UiAsset(defaultUrl, 0, 0, srcWidth, srcHeight, false);
    }
    public UiAsset(String path, int transWidth, int transHeight, int srcWidth, int srcHeight, boolean reference){
        super(path,transWidth,transHeight,srcWidth,srcHeight,reference);
    }

    @Override
    public boolean isLoaded() {
        return asset != null && asset.isLoaded();
    }

    @Override
    public int getWidth() {
        return asset.getWidth();
    }

    @Override
    public int getHeight() {
        return asset.getHeight();
    }


    @Override
    public TextureRegion getTextureRegion() {
        // Loads on first access when no region exists yet, so the first call may do the load
        // itself.
        if (asset.getTextureRegion() == null) {
            asset.load();
        }
        return asset.getTextureRegion();
    }

    public static UiAsset getSocialIconAsset(String pSocialNetworkName) {
        // Kiwi reuses the shared icon. Other networks get a new asset from "social/icon-<name>" on
        // every call. A null name throws.
        if (pSocialNetworkName.equals(SocialNetworkName.KIWI.getName())) {
            return SOCIAL_KIWI_ICON;
        }

        return new UiAsset("social", "icon-" + pSocialNetworkName, 0, 0);
    }

    public static UiAsset getAssetByName(String pAssetName) {
        try {
            // Looks up a static field by its exact Java name, e.g. "WOODLAND_LOGO". A missing name
            // or a non-UiAsset field returns null, as does a field not yet assigned.
            Field field = UiAsset.class.getDeclaredField(pAssetName);
            return (UiAsset) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
           return  null;
        }
    }

    public enum UiAssetType {
        HIGHLIGHTED, DEACTIVATED, ACTIVATED;
        public String getFileName(String pAssetName) {
            // ACTIVATED has no suffix: "btn" gives "btn-h", "btn-d" and "btn".
            switch (this) {
                case HIGHLIGHTED:
                    return pAssetName + "-h";
                case DEACTIVATED:
                    return pAssetName + "-d";
            }
            return pAssetName;
        }
    }
    /**
     * Clears the previous blocking set first, marks the neighbor-visit HUD assets, and starts
     * loading only after all are marked. Every field used here must already be assigned, or this
     * throws.
     */
    public static void initBlockingAssetsWhileVisiting() {
        TextureAsset.clearBlockingAssets();
        NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
        MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
        TextureAsset.initBlockingAssetsLoading();
    }

    // just to make sure that following assets are loaded at some point
    public static void initializeAssetOnDiffCall() {
        // The isLoaded() results are discarded; each call is kept only for the side effect of
        // fetching the asset.
        PackedAsset.getTiledAsset(Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, "name", 1, 1).isLoaded();
        BaseTile.initializeAssets();
        GuidedTaskNarrationContainer.getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME).isLoaded();
        LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GREEN).isLoaded();
        PackedAsset.get("packs/a-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }

}
