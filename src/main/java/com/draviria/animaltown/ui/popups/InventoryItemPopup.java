/*
 * Confirmation popup that moves a placed asset from the game stage into the inventory. The
 * constructor builds the layout around the given actor's asset and registers itself as click
 * listener. Pressing the move button checks free slots against
 * InventoryCombinedPopup.occupiedSlotCount, applies the resource changes, sends an INVENTORY
 * server action and removes the actor from the stage. Without space, it opens the slot purchase
 * popup instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener {
	
	Label nameLabel;
	Label titleLabel;
	Label descLabel;
	/**
	 * Actor being moved. Its userAsset supplies the name, image, category and happiness used by
	 * this popup.
	 */
	DraggableActor moveActor;

	CustomSkin skin;
	
	public InventoryItemPopup(DraggableActor moveActor, CustomSkin skin) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
		this.moveActor = moveActor;
		this.skin = skin;
		initializePopup();
		// Registers this popup as the receiver of its widget clicks, which are handled by click
		// below.
		setListener(this);
	}

	
	protected void initializePopup() {
		
		initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(), (int)AssetConfig.scale(318), (int)this.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SELL_ITEM_TITLE, false);
		getCell(WidgetId.CLOSE_BUTTON).padRight(AssetConfig.scale(12));
		
		VerticalContainer descAndNameBg = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		
		// Centers the brown background horizontally within the popup's width.
		descAndNameBg.setX((this.getWidth() - descAndNameBg.getWidth())/2);
		descAndNameBg.setY(AssetConfig.scale(82));
		addActor(descAndNameBg);
		
		Table nameUserAsset = new Container();
		
		// If building the name labels throws, for example during the asset lookup, the catch
		// rebuilds the description and shows a placeholder name, so the popup still gets both
		// labels.
		try {
			
			descLabel = new Label(UiText.DO_YOU_WANT_TO_MOVE.getText(), skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
			nameLabel = new Label(moveActor.userAsset.getAsset().name.toUpperCase(), skin.get(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
			Label qLabel = new Label("?", skin.get(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
			nameUserAsset.add(nameLabel);
			nameUserAsset.add(qLabel).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(4));
			
		} catch (Exception e) {
			descLabel = new Label(UiText.DO_YOU_WANT_TO_MOVE.getText(), skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
			nameUserAsset.add(nameLabel = new Label("{Name}?", skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class)));
		}
		
		descAndNameBg.add(descLabel).top().center().expandX();
		descAndNameBg.add(nameUserAsset).padTop(AssetConfig.scale(-8)).center().expandX();
		
		
		Container inventoryItemBg = new Container(UiAsset.MOVE_ITEM_ITEMBG);
		MarketTextureAssetImage asset = new MarketTextureAssetImage(moveActor.userAsset.getAsset().getMarketTextureAsset());
		// Draws the market image at 80% size, offset by 12 and 10 scaled units inside the item
		// background.
		asset.setScaleX(0.8f);
		asset.setScaleY(0.8f);
		asset.setX(AssetConfig.scale(12));
		asset.setY(AssetConfig.scale(10));
		inventoryItemBg.addActor(asset);
		
		descAndNameBg.add(inventoryItemBg).bottom().padBottom(AssetConfig.scale(7)).center().expandX();
		
		
        Cell<TransformableButton> bc = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.MOVE_MAIN_BUTTON, UiText.MOVE_ITEM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true);
    	bc.expand().bottom().padBottom(AssetConfig.scale(24));
    	
        
	    ((TextButton) bc.getWidget().getButton()).getCells().get(0).center().expandX().padBottom(AssetConfig.scale(5));
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widget) {

		switch ((WidgetId) widget) {
		case MOVE_MAIN_BUTTON:
			
			// Free slots are owned slots minus InventoryCombinedPopup's occupied count. For
			// example, 12 owned and 12 occupied gives 0. The move then goes ahead only if
			// UserAsset returns a non-null inventory list for this asset.
			int inventorySpace = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
			if (inventorySpace > 0 || UserAsset.getInventoryUserAssetList(this.moveActor.userAsset.getAsset()) != null)  {
				Map<DbResource.Resource, Integer> countDiff = User.getNewResourceDifferenceMap();
				
				if (this.moveActor.userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
					// Moving a decoration takes away its happiness. For example, a decoration with
					// happiness 5 puts -5 into the diff.
					countDiff.put(DbResource.Resource.HAPPINESS, -this.moveActor.userAsset.getHappinessCount());
				}
				
				// Countable houses lower the user's house count by one.
				if(this.moveActor.userAsset.getAsset().isCountableHouse())
					User.houseCount--;
				
				this.moveActor.userAsset.setInventoryItem(true);
				
				// The server action gets the same diff before User.updateResourceCount applies it
				// to the local counts.
				syncMoveActor(countDiff);
				User.updateResourceCount(countDiff);
				this.moveActor.userAsset.addUserAssetToInventory();
				// After the asset is added to the inventory, its actor leaves the stage, its user
				// asset is removed, and the popup is stashed.
				KiwiGame.gameStage.removeActor(moveActor);
				moveActor.userAsset.remove();
				stash(false);
			} else {
				// With no free slot, offers a gold purchase of the same slot_refill_new plan whose
				// cost InventoryCombinedPopup reads.
				InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
			}
			break;
		case CLOSE_BUTTON:
			// Closing stashes with true, while the move path stashes with false.
			stash(true);
			break;
		default:
			break;
		}
	}

	private void syncMoveActor(Map<DbResource.Resource, Integer> countDiff) {
		ServerApi.takeAction(ServerAction.INVENTORY, moveActor, countDiff, true);
	}

	/** Opened from edit mode's context menu, so it shows while edit mode lasts. */
	@Override
	public boolean isUnblocked() {
		return true;
	}
}
