/*
 * Decides whether to introduce trading and schedules the intro popup. checkAndShowTradeIntro asks
 * getIntroducedTradeAsset for a candidate trading post, then lets isDue, keyed on the trade
 * intro's shown-time and shown-count preferences, decide whether it is time. Only then is a popup
 * queued with PopupGroup. The popup itself is an AssetIntroPopup given the trade title, a bold
 * brown label style and the asset's market image.
 */
package com.draviria.animaltown.ui.popups;

import com.j256.ormlite.stmt.SelectArg;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.popup.PopupGroup;

import java.sql.SQLException;
import java.util.List;

/**
 * Introduces trading to a player who may build a trading post (an asset "..._trade") but owns
 * none: shown now and then, as the location intro is, with a button to its market category.
 */
public class TradeIntroPopup extends AssetIntroPopup {

    public TradeIntroPopup(Asset tradeAsset) {
        super(WidgetId.TRADE_INTRO_POPUP, tradeAsset, UiText.TRADE_POPUP_TITLE.getText(), LabelStyleName.BOLD_28_CUSTOM_BROWN, image(tradeAsset));
    }

    /**
     * The image is placed at scaled (15, 90) in the popup's coordinates before the superclass
     * receives it.
     */
    private static MarketTextureAssetImage image(Asset tradeAsset) {
        MarketTextureAssetImage image = new MarketTextureAssetImage(tradeAsset.getMarketTextureAsset());
        image.setX(AssetConfig.scale(15));
        image.setY(AssetConfig.scale(90));
        return image;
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
            // Matches every asset whose asset_id ends with the trade suffix. The pattern is bound
            // through SelectArg rather than pasted into the SQL.
            List<Asset> tradeAssets = AssetHelper.getAssetDao().queryBuilder().where()
                    .like("asset_id", new SelectArg("%" + Config.TRADE_ACTOR_SUFFIX)).query();
            for (Asset asset : tradeAssets) {
                // The suffix alone is not enough; only assets flagged as traders count.
                if (!asset.isTraderAsset()) {
                    continue;
                }
                // Owning any trade asset ends the search with null, even if an earlier one was
                // already picked, so the list order does not matter for this rule.
                if (!UserAsset.getUserAssetsbyAssetId(asset.id).isEmpty()) {
                    return null;
                }
                // Keeps the first level-allowed asset in query order; later ones only matter for
                // the ownership check above.
                if (available == null && asset.minLevel <= User.getLevel(DbResource.Resource.XP)) {
                    available = asset;
                }
            }
        } catch (SQLException e) {
            // After a database error the trace is printed and whatever was picked so far is
            // returned, which is null if the query itself failed.
            e.printStackTrace();
        }
        return available;
    }

    public static void checkAndShowTradeIntro() {
        Asset tradeAsset = getIntroducedTradeAsset();
        if (tradeAsset == null) {
            return;
        }
        if (isDue(IUserPrefs.TRADE_INTRO_POPUP_SHOWN_TIME, IUserPrefs.TRADE_INTRO_POPUP_SHOWN_COUNT)) {
            PopupGroup.getInstance().schedulePopup(new TradeIntroPopup(tradeAsset));
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
