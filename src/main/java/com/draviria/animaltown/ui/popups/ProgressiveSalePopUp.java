package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The progressive resource sale: the store plans its popup definition lists (product ids split on
 * ';', best first) with their sale bubbles; a tile buys its plan as in the shop.
 */
public class ProgressiveSalePopUp extends PopUp implements IClickListener {

    public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";
    public Container resourceBar = null;

    public ProgressiveSalePopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROGRESSIVE_SALE_POPUP);
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID);
        initTitleAndCloseButton(def != null ? def.title : "", (int) (getHeight() - AssetConfig.scale(78)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, new boolean[]{false});
        TextureAssetImage back = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        back.setX((getWidth() - back.getWidth()) / 2);
        back.setY(AssetConfig.scale(15));
        addActor(back);
        resourceBar = new Container();
        Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(8));

        Table tiles = new Table();
        List<Plan> plans = getSalePlans(def);
        for (int i = 0; i < plans.size(); i++) {
            ShopPlanItem tile = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plans.get(i), plans.size() - i, false);
            tile.setParentPopup(this);
            tiles.add(new TransformableContainer(tile)).padRight(AssetConfig.scale(-2));
        }
        tiles.align(8);
        GameScrollPane pane = new GameScrollPane(tiles, UiAsset.SHOP_ITEM_TILE.getWidth());
        pane.setScrollingDisabled(false, true);
        Cell cell = add(pane).bottom().padBottom(AssetConfig.scale(10));
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(35)).padLeft(AssetConfig.scale(20));
        setListener(this);
    }

    /**
     * The plans named (by product id) in the definition's description, in its order.
     */
    static List<Plan> getSalePlans(PopupDefinition def) {
        List<Plan> plans = new ArrayList<Plan>();
        if (def == null || def.description == null) {
            return plans;
        }
        for (String productId : def.description.split(";")) {
            Plan plan = productId.trim().isEmpty() ? null : AssetHelper.getPlansWithProductId(productId.trim());
            if (plan != null) {
                plans.add(plan);
            }
        }
        return plans;
    }

    /**
     * A tile of this sale went to the store.
     */
    public void logBuyEvent() {
        EventManager.logGenericPopupEvent(PROGRESSIVE_SALE_POPUP_ID, User.getLevel(DbResource.Resource.XP), getIsHudClicked() ? "hud" : "popup", "buy", null);
    }

    public static void checkandActivate() {
        if (!SaleSystem.isProgressiveSaleOn()) {
            return;
        }
        KiwiGame.uiStage.initializeHudInUIThread(ProgressiveSaleHUDIcon.class);
        PopupAgg.addToPopupAgg(new PopupControlDefault<ProgressiveSalePopUp>(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class,
                UiAsset.PROGRESSIVE_SALE_HUD_ICON.getAsset()));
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
