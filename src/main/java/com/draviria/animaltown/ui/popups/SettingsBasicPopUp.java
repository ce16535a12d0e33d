package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

/**
 * Base of the full-screen menu popups (settings, their sub-pages, the popup aggregator, bingo):
 * the full-screen background with the scroll window centred on it. Subclasses add the title and
 * fill the window.
 */
public abstract class SettingsBasicPopUp extends PopUp {

    protected TextureAssetImage windowBg;

    public SettingsBasicPopUp(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        addWindowBackGround();
    }

    protected void addWindowBackGround() {
        windowBg = new TextureAssetImage(UiAsset.SETTINGS_WINDOW_BG);
        windowBg.setX((getWidth() - windowBg.getWidth()) / 2);
        windowBg.setY(AssetConfig.scale(Config.SETTINGS_WINDOW_BG_Y));
        addActor(windowBg);
    }

    protected void initializeContents() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN.getAsset(), UiAsset.SETTINGS_WINDOW_BG.getAsset());
    }
}
