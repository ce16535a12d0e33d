package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

/**
 * One asset's tile in the market: picture, name, what it yields and what it costs. Buying closes
 * the market and starts placing the asset on the town. Tiles are pooled: a ShopItemWrapper holds
 * the asset of a slot and borrows a tile while the slot is in view.
 */
public class ShopItem extends VerticalContainer implements IClickListener, ItemPool.IPoolItem {

	private Asset asset;
	private Container parentContainer;

	public ShopItem() {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.SHOP_ITEM);
		setListener(this);
		addListener(getListener());
	}

	public Asset getAsset() {
		return asset;
	}

	void setAsset(Asset asset) {
		this.asset = asset;
	}

	public boolean isLocked() {
		return asset != null && asset.minLevel > User.getLevel(DbResource.Resource.XP);
	}

	/**
	 * The asset's price before any sale discount: its first cost with a quantity, else its first
	 * cost; null when it has none.
	 */
	public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
		List<AssetCost> costs = asset.getCosts();
		if (costs == null || costs.isEmpty()) {
			return null;
		}
		for (AssetCost cost : costs) {
			if (cost.quantity > 0) {
				return cost;
			}
		}
		return costs.get(0);
	}

	/**
	 * True, after telling the player so, when the asset is a house and the town already holds as
	 * many houses as its courage (happiness) level allows.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset asset) {
		if (!asset.isCountableHouse() || User.houseCount < User.getCurrentMaxHouseCount()) {
			return false;
		}
		PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(new IGenericConfirmationPopup() {
			@Override
			public void onConfirm() {
				Shop.goToMarket(AssetCategory.getCategory(Config.AssetCategoryName.DECORATIONS), null, null);
			}

			@Override
			public void onCancel() {
			}
		}, UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER, UiText.NOT_ENOUGH_HAPPINESS_TITLE.getText(), UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText(),
				UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText(), UiText.CANCEL.getText()));
		return true;
	}

	private static UiAsset getCostAsset(DbResource.Resource resource) {
		if (resource == null) {
			return UiAsset.SHOP_COIN_COST;
		}
		switch (resource) {
			case GOLD:
				return UiAsset.SHOP_GOLD_COST;
			case AXE:
				return UiAsset.SHOP_AXE_COST;
			case ENERGY:
				return UiAsset.SHOP_ENERGY_COST;
			case CHEER:
				return UiAsset.SHOP_CHEER_COST;
			default:
				return UiAsset.SHOP_COIN_COST;
		}
	}

	@Override
	public void refreshLayout() {
		clear();
		if (asset == null) {
			return;
		}
		addLabel(IntlTranslation.getTranslation(asset.name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), false)
				.padTop(AssetConfig.scale(12));
		TextureAssetImage image = new MarketTextureAssetImage(asset.getMarketTextureAsset());
		add(image).expand().center();
		unsetRequiredAsset(image.getAsset());

		Container rewards = new Container();
		rewards.add(asset.getMainResourceIconImage()).padRight(AssetConfig.scale(4));
		String rewardText = asset.rewardsTextForShop != null ? asset.rewardsTextForShop : "";
		rewards.add(new IntlLabel(rewardText, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS), false));
		add(rewards);

		if (isLocked()) {
			Label levelLabel = new Label(UiText.LEVEL.getText() + " " + asset.minLevel, KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE));
			add(levelLabel).padBottom(AssetConfig.scale(10));
		} else {
			AssetCost cost = getAssetCostWithoutDiscount(asset);
			String costText = cost == null ? UiText.FREE.getText() : "" + cost.getCostAfterAnyDiscount();
			TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
			addTextButton(getCostAsset(cost == null ? null : cost.getResource()), WidgetId.SHOP_BUY_BUTTON.setSuffix(asset.id), costText, style, false)
					.padBottom(AssetConfig.scale(8));
		}
	}

	/**
	 * Buying: a locked tile does nothing; a house over the courage limit, or a price the player
	 * cannot pay, gets its popup; else the market closes and the asset is placed for purchase.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		if (asset == null || isLocked()) {
			return;
		}
		if (checkAndShowEnoughHappiness(asset)) {
			return;
		}
		if (JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
			return;
		}
		if (KiwiGame.uiStage != null && KiwiGame.uiStage.market != null) {
			KiwiGame.uiStage.market.stash(false);
		}
		asset.startPurchase();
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
	public ShopItemWrapper getPoolItemWrapperObject() {
		return (ShopItemWrapper) getParent();
	}

	@Override
	public void setParentContainer(Container parent) {
		this.parentContainer = parent;
	}

	/**
	 * A market slot: the asset of one tile, shown through a pooled ShopItem while in view.
	 */
	public static class ShopItemWrapper extends PoolItemWrapper {

		private static ItemPool shopItemPool = new ItemPool<ShopItem>(10, 100) {
			@Override
			protected ShopItem newObject() {
				return new ShopItem();
			}
		};

		public Asset asset;

		public ShopItemWrapper(Shop shop, Asset asset) {
			super(WidgetId.SHOP_ITEM, shop);
			this.asset = asset;
			setName(WidgetId.SHOP_ITEM.getName() + ":" + asset.id);
			setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
			setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
		}

		@Override
		public void refreshData() {
			ShopItem shopItem = (ShopItem) item;
			shopItem.setAsset(asset);
			shopItem.refreshLayout();
		}

		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return shopItemPool;
		}

		public void freeShopItem() {
			freeItem();
		}

		public static void disposeOnFinish() {
			shopItemPool.clear();
		}
	}

	/**
	 * A market slot as the scroll pane holds it: shrinks and grows on touch like the other
	 * buttons.
	 */
	public static class TransformableShopItemWrapper extends TransformableContainer {

		public ShopItemWrapper wrapper;

		public TransformableShopItemWrapper(ShopItemWrapper wrapper) {
			super(wrapper);
			this.wrapper = wrapper;
			setWidth(wrapper.getWidth());
			setHeight(wrapper.getHeight());
		}

		public ShopItemWrapper getWrapper() {
			return wrapper;
		}
	}
}
