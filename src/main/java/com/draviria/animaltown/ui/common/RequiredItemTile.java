/*
 * Builds one row per requirement: the icon, the name, a have/needed count, and a slot that holds a
 * gold buy button, a complete stamp, or nothing. The counts are read live from the item, so
 * refresh must run after anything changes the player's stock. A purchase goes from click to a gold
 * check (players short of gold get the gold shop popup) to onPurchase. onPurchase credits the
 * items and debits the gold in one resource update, then makes the parent popup recheck its main
 * button. Energy is routed to the refill popup instead, and that popup's confirming click comes
 * back to click here.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergyRefillPopUp;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

/**
 * One requirement of an upgrade or a completion popup: the item, how many the player has of how
 * many are needed, and, while some are missing, a button that buys the shortfall with gold.
 */
public abstract class RequiredItemTile extends Container implements IClickListener {

	protected final IGameItem requiredItem;
	protected final int requiredQuantity;
	protected final PopUp parentPopup;
	protected final PlaceableActor actor;
	protected final JamPopup.JamPopupSource source;
	private Label valueLabel;
	private Container buyContainer;

	protected RequiredItemTile(IGameItem requiredItem, int requiredQuantity, PopUp parentPopup, PlaceableActor actor, JamPopup.JamPopupSource source) {
		// The widget id carries the item id, so each requirement tile in a popup gets its own id,
		// with suffix "required_" plus the item id.
		super(WidgetId.COMMON.setSuffix("required_" + requiredItem.getId()));
		this.requiredItem = requiredItem;
		this.requiredQuantity = requiredQuantity;
		this.parentPopup = parentPopup;
		this.actor = actor;
		this.source = source;
		setListener(this);
		initializeLayout();
	}

	private void initializeLayout() {
		// The icon falls back to the item's default inventory texture.
		TextureAssetImage icon = new TextureAssetImage(requiredItem.getInventoryTextureAsset(), requiredItem.getDefaultInventoryTextureAsset(), true);
		add(icon).width(AssetConfig.scale(64)).height(AssetConfig.scale(64)).padRight(AssetConfig.scale(8));
		add(new IntlLabel(requiredItem.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), true)).expandX().left();
		valueLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
		add(valueLabel).padRight(AssetConfig.scale(8));
		buyContainer = new Container();
		add(buyContainer);
		refresh();
	}

	/**
	 * Shows the count, and the buy button while something is missing that gold can buy.
	 */
	public void refresh() {
		valueLabel.setText(getCurrentQuantity() + "/" + getRequiredQuantity());
		// The slot is cleared on each call, so repeated refreshes never stack buttons or stamps.
		buyContainer.clear();
		// Worked case: 5 needed, 2 owned, purchase cost 3 gives the label "2/5" and a button
		// reading 9. When something is missing but the skip cost is 0, neither branch runs and the
		// slot stays empty.
		if (getCurrentQuantity() < getRequiredQuantity() && getSkipCost() > 0) {
			VerticalButtonView button = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
			button.setListener(this);
			button.addListener(button.getListener());
			buyContainer.add(new TransformableContainer(button));
		} else if (getCurrentQuantity() >= getRequiredQuantity()) {
			buyContainer.add(new TextureAssetImage(UiAsset.COMPLETE_STAMP));
		}
	}

	public int getRequiredQuantity() {
		return requiredQuantity;
	}

	public int getCurrentQuantity() {
		// Read from the player's stock on every call, not cached in the tile.
		return requiredItem.getUserCurrentQuantity();
	}

	/**
	 * Gold for the shortfall: missing count times the item's purchase cost; 0 when nothing is
	 * missing.
	 */
	public int getSkipCost() {
		int missing = getRequiredQuantity() - getCurrentQuantity();
		// Same case: (5 − 2) × 3 = 9. With 6 owned of 5 needed the result is 0, never negative.
		return missing <= 0 ? 0 : missing * requiredItem.getPurchaseCost();
	}

	/**
	 * Buys the shortfall with gold: the gold goes, the items come. Missing energy is not sold
	 * here: the energy refill popup opens.
	 */
	public void onPurchase() {
		int missing = getRequiredQuantity() - getCurrentQuantity();
		// A click can arrive after the shortfall was already covered; then nothing is bought.
		if (missing <= 0) {
			return;
		}
		if (requiredItem.getId().equals("energy_collectable")) {
			showEnergyRefillPopup();
			return;
		}
		Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		// The gold is priced before the items are added, because afterwards the shortfall, and
		// with it getSkipCost, would be 0.
		resourceMap.put(DbResource.Resource.GOLD, -getSkipCost());
		// An empty asset id is passed when the tile has no actor or the actor has no user asset.
		String assetId = actor != null && actor.userAsset != null ? actor.userAsset.getAsset().id : "";
		// The item records its own change in the same map, so gold and items reach the user in the
		// single updateResourceCount call that follows.
		requiredItem.addToUserGameItem(missing, resourceMap, source, assetId);
		User.updateResourceCount(resourceMap);
		refresh();
		// Only the upgrade popup shows a total skip cost that has to follow this purchase.
		if (parentPopup instanceof UpgradeBuildingPopUp) {
			((UpgradeBuildingPopUp) parentPopup).updateSkipCostLabel();
		}
		parentPopup.checkAndToggleMainButton();
	}

	protected void showEnergyRefillPopup() {
		PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_ITEM.name(), this, ""));
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.PIE_BAKER_USE_REFILL) {
			// the energy refill popup gave the energy
			refresh();
			parentPopup.checkAndToggleMainButton();
			return;
		}
		if (widgetId != WidgetId.GOLD_BUY_BUTTON) {
			return;
		}
		// The balance is checked here and not in onPurchase. A player short of gold is sent to the
		// gold shop for the full skip cost.
		if (User.getResourceCount(DbResource.Resource.GOLD) < getSkipCost()) {
			JamPopup.show(null, DbResource.Resource.GOLD, getSkipCost(), source, "", "");
			return;
		}
		onPurchase();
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
}
