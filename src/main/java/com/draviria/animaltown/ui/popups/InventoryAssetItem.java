/*
 * One tile of InventoryCombinedPopup, laid out in one of three ways according to its arguments. A
 * tile with an asset shows the stored count and a Place button that closes the parent, enters
 * inventory mode and places one stored copy. A tile with no asset and openSlot false shows a buy
 * button that opens InventoryBuyPopup for gold slots. With no asset and openSlot true, the tile is
 * only an empty slot picture.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

/**
 * One inventory tile: a stored asset (with how many are stored and a Place button), an empty
 * slot the player owns, or (openSlot false, no asset) a slot to buy.
 */
public class InventoryAssetItem extends VerticalContainer implements IClickListener {

    /**
     * Null for the two slot layouts; the Place handler uses it to look up the stored copies.
     */
    private final Asset asset;
    private final InventoryCombinedPopup parent;

    public InventoryAssetItem(Asset asset, boolean openSlot, InventoryCombinedPopup parent) {
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.INVENTORY_ITEM);
        this.asset = asset;
        this.parent = parent;
        setListener(this);
        if (asset != null) {
            // The stored copies of this asset; their count is shown as "x<n>", and a null list
            // shows "x0".
            List<UserAsset> stored = UserAsset.getInventoryUserAssetList(asset);
            Label name = new Label(IntlTranslation.getTranslation(asset.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE));
            name.setWrap(true);
            name.setAlignment(Align.center);
            add(name).width(UiAsset.SHOP_ITEM_TILE.getWidth() - AssetConfig.scale(25)).top().padTop(AssetConfig.scale(5));
            MarketTextureAssetImage image = new MarketTextureAssetImage(asset.getMarketTextureAsset());
            image.setScale(0.8f);
            add(image).expand();
            add(new Label("x" + (stored == null ? 0 : stored.size()), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_COUNT)));
            // The Place button has no text; its up and down textures carry the label.
            addTextButton(UiAsset.INVENTORY_PLACE_BUTTON, UiAsset.INVENTORY_PLACE_BUTTON_D, WidgetId.INVENTORY_PLACE_BUTTON, "",
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.INVENTORYSTORAGEBUTTON)).padBottom(AssetConfig.scale(12));
        } else if (openSlot) {
            add(new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT)).expand();
        } else {
            add(new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT)).expand();
            // The price shown comes from InventoryCombinedPopup.inevntorySlotCost, while the
            // purchase itself uses the plan costs in InventoryBuyPopup.
            addTextButton(UiAsset.BUTTON_SMALL, WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, UiText.INVENTORY_BUY.getText() + " "
                    + InventoryCombinedPopup.inevntorySlotCost, KiwiGame.getSkin().getStyle(TextButtonStyleName.INVENTORYSTORAGEBUTTON), false)
                    .padBottom(AssetConfig.scale(12));
        }
    }

    public Asset getAssociatedAsset() {
        return asset;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case INVENTORY_PLACE_BUTTON:
                // The list is read again at click time, so placement uses the current stored
                // copies rather than the count drawn on the tile.
                List<UserAsset> stored = UserAsset.getInventoryUserAssetList(asset);
                if (stored != null && !stored.isEmpty()) {
                    // The parent popup closes before inventory mode starts, and then the first
                    // stored copy is placed.
                    parent.stash(false);
                    KiwiGame.gameStage.startInventoryMode();
                    stored.get(0).placeInventoryItem();
                }
                break;
            case INVENTORY_ITEM_BUYSLOT_BUTTON:
                // Opens the plans named "slot_refill_new", bought with gold, with no asset id.
                InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE,
                        "slot_refill_new", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
