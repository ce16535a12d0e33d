/*
 * Renders the slots of a buy-one-get-one offer and routes their taps. Each BogoItemWrapper keeps
 * its asset and pick flag and is sized like a shop tile. While in view it holds a BogoItem taken
 * from one static pool that every wrapper shares, and the tile reads all its data back from the
 * wrapper that is its scene parent. Changing the pick through setSelected redraws a borrowed tile
 * at once; a slot without a tile shows the new state when it next gets one.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * A tile of the buy-one-get-one offer: an asset, its price, and whether the player picked it.
 * Tiles are pooled like the market's: a BogoItemWrapper holds the asset and the pick, and
 * borrows a tile while in view; a tap goes to the wrapper's owner as a click on BOGO_ITEM with
 * the asset id as suffix.
 */
public class BogoItem extends VerticalContainer implements IClickListener, ItemPool.IPoolItem {

	/**
	 * Set by refreshLayout; until the first layout it stays null and click ignores taps.
	 */
	private BogoItemWrapper wrapper;
	private Container parentContainer;

	public BogoItem() {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.BOGO_ITEM);
		setListener(this);
		addListener(getListener());
	}

	@Override
	public void refreshLayout() {
		// The pooled tile may have shown another asset, so its old rows are dropped before
		// rebuilding.
		clear();
		wrapper = getPoolItemWrapperObject();
		Asset asset = wrapper.asset;
		Label name = new Label(IntlTranslation.getTranslation(asset.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE));
		name.setWrap(true);
		// The name wraps at the tile width less a scaled 25: a 200 wide tile where scale(25) gives
		// 25 wraps at 175.
		add(name).width(UiAsset.SHOP_ITEM_TILE.getWidth() - AssetConfig.scale(25)).padTop(AssetConfig.scale(5));
		MarketTextureAssetImage image = new MarketTextureAssetImage(asset.getMarketTextureAsset());
		image.setScale(0.8f);
		add(image).expand();
		// No price row when the asset has no costs; otherwise the row shows the chosen cost's
		// after-discount amount and its resource name.
		AssetCost price = ShopItem.getAssetCostWithoutDiscount(asset);
		if (price != null) {
			add(new IntlLabel(price.getCostAfterAnyDiscount() + " " + price.getResource().getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), false));
		}
		if (wrapper.selected) {
			add(new IntlLabel(UiText.BOGO_FADE_CONTAINER_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true)).padBottom(AssetConfig.scale(10));
		}
		// A picked tile swaps its background as well as getting the picked label, so both follow
		// the same flag.
		setBackground(wrapper.selected ? UiAsset.BOGO_SELECTED_TILE : UiAsset.SHOP_ITEM_TILE);
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (wrapper != null && wrapper.getOwnerContainer() != null) {
			// The asset id suffix lets the owner tell which slot was tapped.
			wrapper.getOwnerContainer().click(WidgetId.BOGO_ITEM.setSuffix(wrapper.asset.id));
		}
	}

	@Override
	public void doubleClick(IWidgetId widgetId) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public BogoItemWrapper getPoolItemWrapperObject() {
		// Works only while the tile sits inside a BogoItemWrapper; any other parent fails the
		// cast.
		return (BogoItemWrapper) getParent();
	}

	@Override
	public void setParentContainer(Container parent) {
		this.parentContainer = parent;
	}

	/**
	 * A slot of the offer: the asset and whether the player picked it.
	 */
	public static class BogoItemWrapper extends PoolItemWrapper {

		private static ItemPool bogoItemPool = new ItemPool<BogoItem>(4, 20) {
			@Override
			protected BogoItem newObject() {
				return new BogoItem();
			}
		};

		public final Asset asset;
		public boolean selected = false;

		public BogoItemWrapper(Container ownerContainer, Asset asset) {
			super(WidgetId.BOGO_ITEM, ownerContainer);
			this.asset = asset;
			setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
			setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
			// No tile is borrowed while the slot is out of view; the flag is kept and shown when
			// refreshData lays out the next tile.
			if (item != null) {
				item.refreshLayout();
			}
		}

		@Override
		public void refreshData() {
			item.refreshLayout();
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return bogoItemPool;
		}

		public static void disposeOnFinish() {
			bogoItemPool.clear();
		}
	}
}
