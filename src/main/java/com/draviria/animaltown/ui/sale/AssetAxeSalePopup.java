package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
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
public class AssetAxeSalePopup extends PopUp implements IClickListener {

    public static String ASSET_AXE_SALE_POPUP_ID = "asset_axe_sale";
    public Container resourceBar = null;

    public AssetAxeSalePopup(PopupDefinition popupDef) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.ASSET_AXE_SALE_POPUP);
        initTitleAndCloseButton(popupDef.title, (int) (getHeight() - AssetConfig.scale(78)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, new boolean[]{false});
        TextureAssetImage back = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        back.setX((getWidth() - back.getWidth()) / 2);
        back.setY(AssetConfig.scale(15));
        addActor(back);
        resourceBar = new Container();
        Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(8));

        Table items = new Table();
        Map<String, Integer> axeCosts = new HashMap<String, Integer>();
        for (Asset asset : fetchAvailableAssets(User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL)) {
            axeCosts.put(asset.id, asset.getAlternateCost(DbResource.Resource.AXE));
            items.add(new TransformableContainer(new AssetAxeSaleItem(this, asset, true, axeCosts))).padRight(AssetConfig.scale(-2));
        }
        items.align(8);
        GameScrollPane pane = new GameScrollPane(items, UiAsset.SHOP_ITEM_TILE.getWidth());
        pane.setScrollingDisabled(false, true);
        Cell cell = add(pane).bottom().padBottom(AssetConfig.scale(10));
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(35)).padLeft(AssetConfig.scale(20));
        setListener(this);
        IUserPrefs.ASSET_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", Utility.getCurrentEpochTime() + "");
    }

    /**
     * Non-helper assets up to maxLevel with an alternate axe cost.
     */
    public static List<Asset> fetchAvailableAssets(int maxLevel) {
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
        if (fetchAvailableAssets(User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL).isEmpty()) {
            return;
        }
        KiwiGame.uiStage.initializeHudInUIThread(AssetAxeSaleHUDIcon.class);
        final PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, ASSET_AXE_SALE_POPUP_ID);
        if (popupDef != null) {
            PopupAgg.addToPopupAgg(new PopupControlImpl<AssetAxeSalePopup>(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class, UiAsset.ASSET_AXE_SALE_ICON.getAsset()) {
                @Override
                public void show() {
                    PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(popupDef));
                }
            });
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.CLOSE_BUTTON) {
            stash(true);
            KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
