/*
 * Runs the buy-one-get-one flow for one market category. The constructor puts one BogoItemWrapper
 * tile for each priced, level-visible asset into a horizontal scroll pane. BOGO_ITEM clicks find
 * their tile through the tiles map and call toggle, which keeps at most two picks in selected and
 * enables BUY_NOW only at exactly two. buy then charges the pair price, adds both assets to the
 * inventory and reports the purchase to the server. selected and tiles are the state the tiles,
 * the button and the purchase share.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The buy-one-get-one sale of one market category (it replaces the featured tab while on): the
 * player picks two items and pays the dearer one's price; both go to the inventory.
 */
public class BogoPopup extends PopUp implements IClickListener {

    /**
     * Picks in click order; toggle keeps the size between zero and two, and buy acts only at
     * exactly two.
     */
    private final List<Asset> selected = new ArrayList<Asset>();
    /**
     * click looks a tile up by the widget id's suffix, so a tile is found only when that suffix
     * equals the asset id it is stored under here.
     */
    private final Map<String, BogoItem.BogoItemWrapper> tiles = new HashMap<String, BogoItem.BogoItemWrapper>();

    public BogoPopup(AssetCategory category, boolean fromMarket) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOGO_POPUP);
        // A bogoratio above 1 switches the title to the ratio subtitle; 1 or less uses the plain
        // one.
        initTitleAndCloseButton((GameParameter.bogoratio > 1 ? UiText.BOGO_SUBTITLE_RATIO : UiText.BOGO_SUBTITLE).getText(), UiAsset.CLOSE_BUTTON, true)
                .padTop(AssetConfig.scale(12));
        Table items = new Table();
        // Assets from level 0 up to the player's XP level plus MARKET_ASSET_VISIBILITY_LEVEL are
        // offered, so some may be listed before the player reaches their level.
        for (Asset asset : AssetHelper.getCategoryAssets(category.id, 0, User.getLevel(DbResource.Resource.XP) + Config.MARKET_ASSET_VISIBILITY_LEVEL)) {
            // Assets without a cost are left out, because getPairPrice reads a price from both
            // picks and would fail on null.
            if (getPrice(asset) != null) {
                BogoItem.BogoItemWrapper tile = new BogoItem.BogoItemWrapper(this, asset);
                tiles.put(asset.id, tile);
                items.add(tile).padRight(AssetConfig.scale(4));
            }
        }
        items.align(Align.left);
        GameScrollPane pane = new GameScrollPane(items, UiAsset.SHOP_ITEM_TILE.getWidth());
        // Horizontal scrolling only: the first flag leaves x scrolling on, the second turns y off.
        pane.setScrollingDisabled(false, true);
        Cell cell = add(pane).expand().padTop(AssetConfig.scale(10));
        // Preferred width is three and a half tile widths; with tiles 200 wide the pane is 700.
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight()).prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2);
        row();
        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .padBottom(AssetConfig.scale(20));
        setListener(this);
        // Nothing is picked yet, so buying starts disabled until toggle reaches two picks.
        disableButton(WidgetId.BUY_NOW);
    }

    /**
     * Only the first cost counts; null when the asset has no cost list or an empty one.
     */
    static AssetCost getPrice(Asset asset) {
        List<AssetCost> costs = asset.getCosts();
        return costs == null || costs.isEmpty() ? null : costs.get(0);
    }

    /**
     * The price of a pair: the dearer item's (the other one is free).
     */
    public static AssetCost getPairPrice(Asset first, Asset second) {
        // Compares amounts after discount only; for costs of 300 and 500 the 500 cost is returned,
        // and on a tie the first item's cost wins.
        AssetCost a = getPrice(first);
        AssetCost b = getPrice(second);
        return a.getCostAfterAnyDiscount() >= b.getCostAfterAnyDiscount() ? a : b;
    }

    /**
     * Pays for the two chosen items and stores both in the inventory; false (and the jam popup)
     * when the player cannot pay.
     */
    public boolean buy() {
        // Guards against a direct call with fewer or more than two picks.
        if (selected.size() != 2) {
            return false;
        }
        AssetCost price = getPairPrice(selected.get(0), selected.get(1));
        // A true result from JamPopup.show means the player is short of the amount; nothing is
        // charged or added then and the picks stay.
        if (JamPopup.show(null, price.getResource(), price.getCostAfterAnyDiscount(), JamPopup.JamPopupSource.MARKET, "", "")) {
            return false;
        }
        // The map holds the negative price for the paying resource, e.g. a 500 gold pair gives
        // GOLD to -500.
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        resourceDifferenceMap.put(price.getResource(), -price.getCostAfterAnyDiscount());
        List<UserAsset> bought = new ArrayList<UserAsset>();
        for (Asset asset : selected) {
            // Each asset is stored in its last state at position 0,0 and flagged as an inventory
            // item.
            UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
            userAsset.setInventoryItem(true);
            userAsset.addUserAssetToInventory();
            bought.add(userAsset);
        }
        // The same difference map goes to the server with the purchase and is then applied
        // locally, so both change the resource by the same amount.
        ServerApi.takeAction(ServerAction.BOGO_PURCHASE, bought, resourceDifferenceMap, GameParameter.bogoratio, true);
        User.updateResourceCount(resourceDifferenceMap);
        return true;
    }

    /**
     * A third pick is ignored while two are held, and clicking a picked tile frees its place; the
     * button state is recomputed after every click.
     */
    void toggle(BogoItem.BogoItemWrapper tile) {
        if (selected.contains(tile.asset)) {
            selected.remove(tile.asset);
            tile.setSelected(false);
        } else if (selected.size() < 2) {
            selected.add(tile.asset);
            tile.setSelected(true);
        }
        if (selected.size() == 2) {
            enableButton(WidgetId.BUY_NOW);
        } else {
            disableButton(WidgetId.BUY_NOW);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case BOGO_ITEM:
                BogoItem.BogoItemWrapper tile = tiles.get(widgetId.getSuffix());
                if (tile != null) {
                    toggle(tile);
                }
                break;
            case BUY_NOW:
                // Only a successful buy closes the popup and queues the confirmation; a failed one
                // leaves the popup open with its picks.
                if (buy()) {
                    stash(false);
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.BOGO_FINAL_POPUP, UiText.BOGO_ASSET_PURCHASE_TITLE.getText(),
                            UiText.BOGO_ASSET_PURCHASE_DESC.getText()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
