/*
 * Lays out a full-screen sale in this order: the title and close button, the shop scroll window
 * art, the resource bar, then the subclass's tiles in a horizontally scrolling row. addTiles is
 * called from this constructor, before any subclass field initializers have run. An implementation
 * therefore cannot rely on its own fields, only on its argument and what this constructor has
 * already set up.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

/**
 * A full-screen sale laid out like the market: the title, the resource bar and a row of tiles
 * (given by addTiles) in the shop's scroll window. Closing without buying asks for an ad of the
 * non-converting sale placement.
 */
public abstract class ShopScrollSalePopup extends PopUp implements IClickListener {

    public Container resourceBar = null;

    protected ShopScrollSalePopup(WidgetId widgetId, String title) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        initTitleAndCloseButton(title, (int) (getHeight() - AssetConfig.scale(78)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, new boolean[]{false});
        TextureAssetImage back = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        back.setX((getWidth() - back.getWidth()) / 2);
        back.setY(AssetConfig.scale(15));
        addActor(back);
        resourceBar = new Container();
        Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(8));

        Table tiles = new Table();
        addTiles(tiles);
        // A row shorter than the pane starts at its left edge.
        tiles.align(Align.left);
        GameScrollPane pane = new GameScrollPane(tiles, UiAsset.SHOP_ITEM_TILE.getWidth());
        // Horizontal scrolling only; vertical scrolling is disabled.
        pane.setScrollingDisabled(false, true);
        Cell cell = add(pane).bottom().padBottom(AssetConfig.scale(10));
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        // The width is three and a half tile widths less 35 scaled pixels, so a fourth tile shows
        // in part: with 200-pixel tiles, 600 + 100 - 35 = 665.
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - AssetConfig.scale(35)).padLeft(AssetConfig.scale(20));
        setListener(this);
    }

    /**
     * Adds the sale's tiles to the row; called from the constructor.
     */
    protected abstract void addTiles(Table tiles);

    @Override
    public void click(IWidgetId widgetId) {
        if ((WidgetId) widgetId == WidgetId.CLOSE_BUTTON) {
            stash(true);
            // Every tap on the close button stashes the popup and then asks the device app for an
            // ad of the SALE_NONCONVERT placement.
            KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
