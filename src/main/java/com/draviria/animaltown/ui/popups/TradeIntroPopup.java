package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.j256.ormlite.stmt.SelectArg;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.sql.SQLException;
import java.util.List;

/**
 * Introduces trading to a player who may build a trading post (an asset "..._trade") but owns
 * none: shown now and then, as the location intro is, with a button to its market category.
 */
public class TradeIntroPopup extends PopUp implements IClickListener {

    private final Asset tradeAsset;

    public TradeIntroPopup(Asset tradeAsset) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRADE_INTRO_POPUP);
        this.tradeAsset = tradeAsset;
        initTitleAndCloseButton(UiText.TRADE_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_28_CUSTOM_BROWN, false);
        MarketTextureAssetImage image = new MarketTextureAssetImage(tradeAsset.getMarketTextureAsset());
        image.setX(AssetConfig.scale(15));
        image.setY(AssetConfig.scale(90));
        addActor(image);
        VerticalContainer box = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        box.setX(AssetConfig.scale(230));
        box.setY(AssetConfig.scale(80));
        addActor(box);
        Label desc = new IntlLabel(IntlTranslation.getTranslation(tradeAsset.description), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        desc.setWrap(true);
        desc.setAlignment(Align.center, Align.center);
        box.add(desc).expand().width(AssetConfig.scale(250));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).expand().bottom().padBottom(AssetConfig.scale(23));
        setListener(this);
    }

    /**
     * A trading post the player's level allows, when he owns none, at home and without a forced
     * guided task; else null.
     */
    static Asset getIntroducedTradeAsset() {
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            return null;
        }
        Asset available = null;
        try {
            List<Asset> tradeAssets = AssetHelper.getAssetDao().queryBuilder().where()
                    .like("asset_id", new SelectArg("%" + Config.TRADE_ACTOR_SUFFIX)).query();
            for (Asset asset : tradeAssets) {
                if (!asset.isTraderAsset()) {
                    continue;
                }
                if (!UserAsset.getUserAssetsbyAssetId(asset.id).isEmpty()) {
                    return null;
                }
                if (available == null && asset.minLevel <= User.getLevel(DbResource.Resource.XP)) {
                    available = asset;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return available;
    }

    public static void checkAndShowTradeIntro() {
        Asset tradeAsset = getIntroducedTradeAsset();
        if (tradeAsset == null) {
            return;
        }
        long lastShownTime = Long.parseLong(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0"));
        int shownCount = Integer.parseInt(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
        if (Utility.getCurrentEpochTime() - lastShownTime > Config.LOCATION_INTRO_POPUP_INTERVAL && shownCount <= Config.MAX_LOCATION_INTRO_POPUP_COUNT) {
            IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (shownCount + 1));
            IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
            PopupGroup.getInstance().schedulePopup(new TradeIntroPopup(tradeAsset));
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
                market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(tradeAsset.getAssetCategory().id), tradeAsset);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
