/*
 * Shows one entry of the shared SellAsset list as a market tile with the asset's name, market
 * image and undiscounted cost button. A click either opens the inventory-slot purchase popup or
 * buys one unit. A purchase puts a new UserAsset into the inventory, queues it as pending and
 * reports it to ServerApi together with a resource map. The tile decrements the SellAsset count it
 * shares with SellAssetPopup and deactivates itself when that count runs out.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class SellAssetItem extends VerticalContainer {
    public static String SELL = "sell";
    ScrollPane parent;
    public Asset backedAsset;
    SellAsset sellAsset;
    DbResource.Resource res;
    int assetCost;
    Cell<TransformableButton> costButton;

    /**
     * The asset id is added as a widget id suffix so that each tile in the list gets a distinct
     * id. backedAsset must be resolved before initializeLayout, which reads its name, texture and
     * cost.
     */
    public SellAssetItem(SellAsset sellAsset, ScrollPane parent) {
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.SHOP_ITEM.setSuffix(sellAsset.assetId));
        this.parent = parent;
        this.sellAsset = sellAsset;
        this.backedAsset = AssetHelper.getAsset(sellAsset.assetId);
        initializeLayout();
    }

    private void initializeLayout(){
            IntlLabel label = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
            label.setText(backedAsset.name, true, false);

            add(label).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

            MarketTextureAssetImage image = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
            image.setX(AssetConfig.scale(15));
            // Centers the image vertically and then shifts it down by a scaled 40 units; the
            // tile's height must already be set here for the centering to work.
            image.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(-40));

            addActor(image);
            unsetRequiredAsset(image.getAsset());

            // The cost is taken without discount, and both the button text and the resource amount
            // sent on purchase come from this one value.
            AssetCost assetCost = ShopItem.getAssetCostWithoutDiscount(backedAsset);

            res = assetCost.getResource();

            this.assetCost = assetCost.quantity;

            UiAsset button;
            // Any resource other than GOLD gets the coin-cost button art.
            if (res.equals(DbResource.Resource.GOLD)) {
                button = UiAsset.SHOP_GOLD_COST;
            } else {
                button = UiAsset.SHOP_COIN_COST;
            }
            costButton = addTextButton(button, WidgetId.SHOP_BUY_BUTTON, String.valueOf(this.assetCost), UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));
            // The same UiAsset is passed for both button states, so the cost button never changes
            // its look.
            updateTextButton(costButton, button, button, String.valueOf(this.assetCost));

            addListener(getListener());

            // Enabling touch and registering this tile as its own listener routes button presses
            // to click().
            setTouchable(Touchable.enabled);
            setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The purchase path runs only when JamPopup.show returns false.
        if (!JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
            // No free inventory slot and no existing stack for this asset: offer to buy a slot
            if ((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0) && (UserAsset.getInventoryUserAssetList(backedAsset) == null)) {
                // For example, with 6 inventory collectables and 6 occupied slots, 6 - 6 = 0, so
                // this popup opens unless the user already holds this asset in the inventory.
                InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
            } else {
                AssetState firstState = backedAsset.getFirstState();
                UserAsset userAsset = addToInventory(firstState);
                // The map comes from User's resource difference map. The put overwrites any entry
                // for this tile's resource with the undiscounted cost.
                Map<DbResource.Resource, Integer> rewardMap = User.getNewResourceDifferenceMap();
                rewardMap.put(this.res, this.assetCost);
                ServerApi.buyAssetFromPlayer(userAsset, rewardMap);

                // count belongs to the shared SellAsset entry, so the decrement persists after the
                // popup is rebuilt. Once the count reaches 0 or below, the tile deactivates, and
                // fillInItemMenuTable leaves that entry out.
                sellAsset.count--;
                if (sellAsset.count <= 0)
                    deactivate();
            }
        }
    }

    /**
     * Creates the asset with the next id at position 0,0 and adds it to the inventory. The asset
     * is flagged as an inventory item and queued in pendingUserAssets, and the caller passes it to
     * the server call.
     */
    public UserAsset addToInventory(AssetState firstState) {
        long id = User.getNextUserAssetOrHelperId();
        UserAsset userAsset = new UserAsset(id, firstState, 0, 0, false);
        userAsset.addUserAssetToInventory();
        userAsset.setInventoryItem(true);
        UserAsset.pendingUserAssets.add(userAsset);
        return userAsset;
    }
}
