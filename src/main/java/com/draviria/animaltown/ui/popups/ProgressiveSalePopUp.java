/*
 * Builds the progressive sale popup from the popup definition with id progressive_sale. The
 * definition's title becomes the popup title, and its description lists the product ids whose
 * plans are shown as shop tiles. checkandActivate does nothing unless the progressive sale is on.
 * When it is, it sets up the HUD icon on the UI thread and registers with PopupAgg a popup control
 * that ties this class to that icon class and asset.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.ShopScrollSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The progressive resource sale: the store plans its popup definition lists (product ids split on
 * ';', best first) with their sale bubbles; a tile buys its plan as in the shop.
 */
public class ProgressiveSalePopUp extends ShopScrollSalePopup {

    public static String PROGRESSIVE_SALE_POPUP_ID = "progressive_sale";

    public ProgressiveSalePopUp() {
        super(WidgetId.PROGRESSIVE_SALE_POPUP, getTitle());
    }

    private static String getTitle() {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID);
        // A missing definition gives an empty title rather than failing.
        return def != null ? def.title : "";
    }

    @Override
    protected void addTiles(Table tiles) {
        List<Plan> plans = getSalePlans(AssetHelper.getInstance(PopupDefinition.class, PROGRESSIVE_SALE_POPUP_ID));
        for (int i = 0; i < plans.size(); i++) {
            // The third argument counts down in list order: three plans get 3, 2 and 1.
            ShopPlanItem tile = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plans.get(i), plans.size() - i, false);
            tile.setParentPopup(this);
            // The negative right padding pulls each tile 2 scaled units into the next one.
            tiles.add(new TransformableContainer(tile)).padRight(AssetConfig.scale(-2));
        }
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
            // Ids are trimmed, blank entries are skipped and ids with no plan are dropped. For
            // example, "a; ;b" looks up a and b, and an id listed twice adds its plan twice.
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
        // The source field is "hud" when getIsHudClicked is true and "popup" otherwise.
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
}
