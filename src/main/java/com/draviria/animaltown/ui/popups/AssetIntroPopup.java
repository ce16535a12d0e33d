package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Introduces an asset the player may buy but owns none of: a picture, the asset's description and
 * a button to its market category. Shown now and then, as often and as many times as the
 * location intro.
 */
abstract class AssetIntroPopup extends PopUp implements IClickListener {

    protected final Asset asset;

    AssetIntroPopup(WidgetId widgetId, Asset asset, String title, LabelStyleName titleStyle, Actor image) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        this.asset = asset;
        initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, titleStyle, false);
        addActor(image);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(230));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        Label desc = new IntlLabel(IntlTranslation.getTranslation(asset.description), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.center);
        box.add(desc).expand().width(AssetConfig.scale(250));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).expand().bottom().padBottom(AssetConfig.scale(23));
        setListener(this);
    }

    /**
     * True when the intro is due (its interval since the last show has passed, and it has not
     * been shown more often than the location intro may be); its count and time are then stored.
     */
    static boolean isDue(IUserPrefs shownTimePref, IUserPrefs shownCountPref) {
        long lastShownTime = Long.parseLong(shownTimePref.getPrefsValue("", "0"));
        int shownCount = Integer.parseInt(shownCountPref.getPrefsValue("", "0"));
        if (Utility.getCurrentEpochTime() - lastShownTime > Config.LOCATION_INTRO_POPUP_INTERVAL && shownCount < Config.MAX_LOCATION_INTRO_POPUP_COUNT) {
            shownCountPref.setPrefsValue("", "" + (shownCount + 1));
            shownTimePref.setPrefsValue("", "" + Utility.getCurrentEpochTime());
            return true;
        }
        return false;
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
                market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(asset.getAssetCategory().id), asset);
                break;
            default:
                break;
        }
    }
}
