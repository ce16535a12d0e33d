/*
 * Builds one clickable market tile for a single asset. The tile shows the asset's image and a buy
 * button, and can add overlays for a level lock, a discount badge and an animation ribbon. The buy
 * button's icon depends on the cost's resource, and its text is the discounted price or a free
 * label. Click handling is wired only when the player's XP level reaches the asset's minimum
 * level. A click first runs happiness and jam checks, then starts the purchase, closes the sale
 * popup and refreshes the asset's shop category.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class SaleItem extends Container implements IClickListener {
    Label levelLabel;
    /**
     * Log tag for the report written when building the buy button fails.
     */
    String TAG = "SALE-ITEM";
    /**
     * The asset this tile sells. The image, cost, lock level, discount badge, animation ribbon and
     * click purchase all read it.
     */
    private Asset backedAsset;
    private VerticalContainer itemContainer;

    public SaleItem(Asset asset) {
        // The asset id is set as the suffix of the sale-item widget id, which ties this tile's id
        // to its asset.
        super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(asset.id));
        this.backedAsset = asset;
        itemContainer = new VerticalContainer();

        // The item container fills the tile. The lock, level label, badge and ribbon are added to
        // the tile itself, so they draw over this container.
        add(itemContainer).expand().fill().center();
        initContents();
    }

    @Override
    public boolean isLocked() {
        // The tile is locked while the minimum level is strictly above the current XP level. With
        // minLevel 10, it is locked at level 9 and unlocked at level 10.
        return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
    }

    private void initContents() {
        TextureAssetImage image = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
        image.setScaleX(0.6f);
        image.setScaleY(0.6f);
        image.setX(AssetConfig.scale(9f));
        image.setY(AssetConfig.scale(25f));
        itemContainer.addActor(image);
        unsetRequiredAsset(image.getAsset());
        // This is the cost before discount, used to choose the button icon and as the null check
        // for free items. The button text comes from getCostAfterAnyDiscount instead.
        AssetCost assetCost = ShopItem.getAssetCostWithoutDiscount(backedAsset);

        //default coin shop button icon if cost is not defined
        UiAsset purchaseIcon = UiAsset.SALE_COIN_BUY_BUTTON;

        // Only a GOLD cost switches to the gold button. Any other resource, or a missing cost,
        // keeps the coin button.
        if (assetCost != null) {
            int cost = assetCost.quantity;
            DbResource.Resource resource = assetCost.getResource();
            if (DbResource.Resource.GOLD.equals(resource)) {
                purchaseIcon = UiAsset.SALE_GOLD_BUY_BUTTON;
            }
        } else {
            purchaseIcon = UiAsset.SALE_COIN_BUY_BUTTON;
        }

            try {
                TextButton.TextButtonStyle buyButtonStyle = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
                // A null cost shows the FREE text; otherwise the discounted cost is shown as a
                // plain number. The button style is a cloned copy of the skin's shop buy style.
                itemContainer.addTextButton(purchaseIcon, WidgetId.SALE_BUY_BUTTON, assetCost == null ? UiText.FREE.getText() : "" + assetCost.getCostAfterAnyDiscount(), buyButtonStyle, false).bottom().padBottom(AssetConfig.scale(8f)).padRight(AssetConfig.scale(5f)).expandY();
            } catch (NullPointerException e) {
                SaleSystem.disableSale();
                String exceptionLogMessage = "Current Market Version is " + AssetHelper.getMarketVersion().version + "\n";
                exceptionLogMessage += "Asset : " + backedAsset.id + "\n";
                if (assetCost != null) {
                    if (assetCost.getResource() != null) {
                        exceptionLogMessage += "Cost is " + assetCost.getResource().getAbsoluteName() + ":" + assetCost.quantity;
                    } else {
                        exceptionLogMessage += "Cost is undefined as resource is null";
                    }
                } else {
                    exceptionLogMessage += "Cost is null";
                }
                exceptionLogMessage += "\n";
                Log.e(TAG, exceptionLogMessage);

                throw e;
            }

        // Locked tiles get a lock image and a label such as "Level 12", built from the LEVEL text
        // and minLevel, placed over the item container.
        if (isLocked()) {
            TextureAssetImage lockImage = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
            lockImage.setScaleX(0.65f);
            lockImage.setScaleY(0.48f);
            Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new Label(UiText.LEVEL.getText() + " " + backedAsset.minLevel, style);
            levelLabel.setX(AssetConfig.scale(35f));
            levelLabel.setY(AssetConfig.scale(60f));
            this.addActor(lockImage);
            this.addActor(levelLabel);
        }

        // The badge appears only for a positive saleDiscount. The discount value is passed
        // together with the "%\nOFF!" text.
        if (backedAsset.saleDiscount > 0) {
            Group green = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_THICK_BROWN, 30f);
            green.setX(AssetConfig.scale(13f));
            // The badge sits at the tile height minus three eighths of the sale icon's height,
            // plus 7 scaled units, so it overhangs the top edge.
            green.setY(getHeight() - UiAsset.SALE_ICON.getHeight() * 3 / 8 + AssetConfig.scale(7f));
            addActor(green);
        }
        // Listeners are attached only when unlocked, so a locked tile never reaches click().
        if (!isLocked()) {
            itemContainer.setListener(this);
            this.setListener(this);
            this.addListener(this.getListener());
        }

        if (backedAsset.hasAnimations()) {
            TextureAssetImage animationRibbon = new TextureAssetImage(UiAsset.ANIM_RIBBON);
            animationRibbon.setX(AssetConfig.scale(97f));
            animationRibbon.setY(AssetConfig.scale(85f));
            this.addActor(animationRibbon);
        }


    }

    @Override
    public void click(IWidgetId widgetId) {
        // If either check returns true, the click stops here and no purchase starts.
        if (ShopItem.checkAndShowEnoughHappiness(backedAsset)) return;
        if (JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) return;
        backedAsset.startPurchase();
        // Once the purchase starts, the sale popup is removed and the asset's shop category is
        // repopulated. An open POPUP_AGG popup, if found, is stashed as well.
        BaseSalePopUp.removeSalePopUp();
        backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
        PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
        if (popup != null) {
            popup.stash();
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}
