/*
 * Builds a fullscreen popup that shows a single horizontal, scrollable row of asset tiles between
 * two description labels. It adds two buttons: one puts every listed asset into the inventory and
 * the other begins placing each listed asset. The constructor stores the asset list, draws the
 * scroll window backdrop, and then lays out the title, labels, tiles and buttons. The tile row
 * reads the stored list, so the list must be set before layout runs. Button presses come back
 * through click, which switches on the widget ids that addShareButton gives the buttons.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class CollectBuildingPopup extends PopUp {
    Container itemContainer;
    private ScrollPane itemsMenuScrollPane;
    protected VerticalContainer questTaskContainer;

    /**
     * Assets shown as tiles and acted on by both buttons; it is read during layout and again on
     * every click.
     */
    List<Asset> assets;

    public CollectBuildingPopup(WidgetId widgetId, List<Asset> assets, String title, String desc1, String desc2) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
        // Must be assigned before initializeLayout, because the tile row and the pane width both
        // iterate or size over this list.
        this.assets = assets;
        // The backdrop is added as a free actor before any layout widget, so in scene2d draw order
        // it lies underneath the tiles and labels.
        initializeBackground();
        initializeLayout(title, desc1, desc2);
    }

    protected void initializeLayout(String title, String desc1, String desc2) {
        // The close button offset uses the full popup width for English and 40 less for any other
        // locale, so an 800-wide popup gives 800 or 760.
        initTitleAndCloseButton(title, (int) AssetConfig.scale(410), (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 :40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);

        IntlLabel desc = new IntlLabel(desc1, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        // Alignment value 1 is the center flag, so the wrapped text is centered on both axes.
        desc.setAlignment(1, 1);
        desc.setWrap(true);
        add(desc).padTop(AssetConfig.scale(18));

        Table itemsMenuTable = new Table();
        itemsMenuScrollPane = new ScrollPane(itemsMenuTable);
        // Only horizontal scrolling stays enabled, so the tiles form one row that scrolls
        // sideways.
        itemsMenuScrollPane.setScrollingDisabled(false, true);

        // The cell is kept so its preferred width can be set once the tiles have been added.
        Cell<ScrollPane> cell1 = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(10));
        fillInItemMenuTable(itemsMenuScrollPane);
        // Caps the visible tiles at four. With 6 assets the pane is four tile widths plus a scaled
        // 18 wide and the rest scroll; with 2 assets it fits exactly two tiles.
        int i = assets.size() > 4 ? 4 : assets.size();
        cell1.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*i + AssetConfig.scale(18));
        // Value 8 is the left alignment flag, so a short row sits at the left edge of the pane.
        itemsMenuTable.align(8);

        IntlLabel desc3 = new IntlLabel(desc2, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        desc3.setAlignment(1, 1);
        desc3.setWrap(true);
        add(desc3).padBottom(AssetConfig.scale(20));

        // The button row becomes the last cell of this popup, below the second description.
        Container shareButtonContainer = addShareButton(this);
        shareButtonContainer.padBottom(AssetConfig.scale(20));
    }

    public void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
        // The cast relies on initializeLayout having made a Table the pane's widget. Tiles are
        // appended in list order with a scaled 5 gap after each.
        Table itemsTable = (Table)itemsMenuScrollPane.getWidget();
        for(Asset asset:assets){
            AssetItem item = new AssetItem(asset);
            itemsTable.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5));
        }
    }

    protected void initializeContent() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeBackground() {
        Image itemWindows = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        // Centers the window horizontally, shifts it one scaled pixel left, and fixes it a scaled
        // 88 above the bottom.
        itemWindows.setX(((getWidth() - itemWindows.getWidth()) / 2) - AssetConfig.scale(1));
        itemWindows.setY(AssetConfig.scale(88));
        addActor(itemWindows);
    }

    /**
     * Builds two icon buttons, MOVE_OUT labeled "To Game Arena" and MOVE_IN labeled "To
     * Inventory". Because the parent is set as listener, presses reach the parent's click. It
     * returns the container so callers can adjust its padding.
     */
    public static Container addShareButton(Container parent) {
        Container shareContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        Cell<TransformableButton> inventory = shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT, "To Game Arena", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), UiAsset.BUTTON_UP, 0.8f, 0.8f, false);
        ((Cell) inventory.getWidget().getButton().getCells().get(0)).padBottom(AssetConfig.scale(5));
        Cell<TransformableButton> placement = shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN, "To Inventory", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false);
        ((Cell) placement.getWidget().getButton().getCells().get(0)).padBottom(AssetConfig.scale(5));

        shareContainer.setListener(parent);
        parent.add(shareContainer);

        return shareContainer;
    }

    /**
     * Uses the same MOVE_OUT and MOVE_IN ids with this popup as listener, so its buttons go
     * through click just like the share buttons.
     */
    Container getPlacementContainer() {
        Container editModeContextMenu = new Container();
        editModeContextMenu.setTouchable(Touchable.enabled);
        editModeContextMenu.setListener(this);

        Cell<TransformableButton> imageButtonCell1 = editModeContextMenu.addButton(UiAsset.SLOT_OUT, UiAsset.BUTTON_UP, WidgetId.MOVE_OUT);
        imageButtonCell1.top().expand().padTop(0).padRight(AssetConfig.scale(0));
        imageButtonCell1.getWidget().padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
        Cell<TransformableButton> imageButtonCell2 = editModeContextMenu.addButton(UiAsset.BUTTON_DOWN, UiAsset.SLOT_IN_D, WidgetId.MOVE_IN);
        imageButtonCell2.top().expand().padTop(0).padRight(AssetConfig.scale(14));
        imageButtonCell2.getWidget().padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));

        return editModeContextMenu;
    }

    @Override
    public void click(IWidgetId iWidgetId) {
        // Assumes every id arriving here is a WidgetId; values with no matching case fall through
        // the switch with no effect.
        WidgetId widgetId = (WidgetId) iWidgetId;
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case MOVE_IN:
                stash();
                // The free-slot check is repeated for each asset, and the buy-slot popup is shown
                // once for every asset that fails it.
                for(Asset asset: assets) {
                    // no free inventory slot and no existing inventory entry for this asset
                    if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
                        InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                    }else{
                        asset.addToInventory();
                    }
                }
                break;
            case MOVE_OUT:
                stash();
                for(Asset asset: assets) {
                    // Each asset starts placement with this popup's id name passed as the source.
                    asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
                }
                break;
        }
    }

    /**
     * A tile with the asset name at the top and its market image positioned by coordinates rather
     * than through a cell.
     */
    public class AssetItem extends VerticalContainer {
        public Asset backedAsset;

        public AssetItem(Asset asset) {
            super(UiAsset.SHOP_ITEM_TILE);
            backedAsset = asset;
            initializeLayout();
        }

        private void initializeLayout() {
            IntlLabel itemName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
            itemName.setText(backedAsset.name, true, false);
            add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

            MarketTextureAssetImage itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
            itemImg.setX(AssetConfig.scale(15));
            // Centers an image of the configured market height vertically in the tile, then lowers
            // it by a scaled 40.
            itemImg.setY(((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))/2) + AssetConfig.scale(-40));
            addActor(itemImg);
            unsetRequiredAsset(itemImg.getAsset());

            setListener(this);
        }
    }
}
