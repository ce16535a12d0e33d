/*
 * Shows the buildings that can be paid for with axes and switches the sale on.
 * fetchAvailableAssets gathers asset ids from alternate-cost properties, keeps the non-helper
 * assets within a level limit that have a positive axe cost, and runs them through
 * Shop.validateAssets; addTiles turns each into a tile. checkandActivate runs the same fetch. When
 * the feature is on, the list is non-empty and the definition exists, it starts the HUD icon and
 * registers the popup with PopupAgg. Opening the popup stores the current time in its shown-time
 * preference.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The buildings (not helpers) that can be bought with axes instead of their price, up to the
 * market's visible level; a tile starts the axe purchase. Built like the helper axe sale.
 */
public class AssetAxeSalePopup extends ShopScrollSalePopup {

    public static String ASSET_AXE_SALE_POPUP_ID = "asset_axe_sale";

    public AssetAxeSalePopup(PopupDefinition popupDef) {
        super(WidgetId.ASSET_AXE_SALE_POPUP, popupDef.title);
        IUserPrefs.ASSET_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", Utility.getCurrentEpochTime() + "");
    }

    @Override
    protected void addTiles(Table items) {
        // One map is shared by every tile and filled in this loop, so it holds all the costs only
        // once the loop ends.
        Map<String, Integer> axeCosts = new HashMap<String, Integer>();
        // The limit is the player's XP level plus the market's visibility level; for example,
        // level 10 with a visibility of 2 allows a minLevel up to 12.
        for (Asset asset : fetchAvailableAssets(User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL)) {
            axeCosts.put(asset.id, asset.getAlternateCost(DbResource.Resource.AXE));
            // The negative right pad makes neighbouring tiles overlap by 2 scaled pixels.
            items.add(new TransformableContainer(new AssetAxeSaleItem(this, asset, true, axeCosts))).padRight(AssetConfig.scale(-2));
        }
    }

    /**
     * Non-helper assets up to maxLevel with an alternate axe cost.
     */
    public static List<Asset> fetchAvailableAssets(int maxLevel) {
        // An asset with several alternate-cost properties is listed once, in the order it was
        // first found.
        Set<String> assetIds = new LinkedHashSet<String>();
        try {
            for (AssetProperty property : AssetHelper.getAssetPropertyDao().queryBuilder().where()
                    .like(AssetProperty.NAME_COLUMN, new SelectArg(Config.ALTERNATE_COST_PREFIX + "%")).query()) {
                assetIds.add(property.assetId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Asset> assets = new ArrayList<Asset>();
        for (String id : assetIds) {
            Asset asset = AssetHelper.getAsset(id);
            // The property may be for another resource, so a positive axe cost is checked too.
            if (asset != null && !asset.isBoundHelper() && asset.minLevel <= maxLevel && asset.getAlternateCost(DbResource.Resource.AXE) > 0) {
                assets.add(asset);
            }
        }
        return Shop.validateAssets(assets);
    }

    public static void checkandActivate() {
        if (!SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn()) {
            return;
        }
        // Uses the same level limit as addTiles, so the sale is turned on only when it would have
        // tiles.
        if (fetchAvailableAssets(User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL).isEmpty()) {
            return;
        }
        final PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, ASSET_AXE_SALE_POPUP_ID);
        if (popupDef != null) {
            KiwiGame.uiStage.initializeHudInUIThread(AssetAxeSaleHUDIcon.class);
            PopupAgg.addToPopupAgg(new PopupControlImpl<AssetAxeSalePopup>(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class, UiAsset.ASSET_AXE_SALE_ICON.getAsset()) {
                @Override
                public void show() {
                    PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(popupDef));
                }
            });
        }
    }
}
