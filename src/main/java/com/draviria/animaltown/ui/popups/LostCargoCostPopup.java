/*
 * Shows the cost of an actor's state transition and, when the user confirms, charges it and starts
 * the transition. initializeContent turns the item-to-quantity map into one wrapped label and must
 * run after the map is stored. On YES, resource affordability is checked against AssetHelper's
 * cost list for the actor's state and level, and collectable affordability against the map. With
 * no shortage, the map's amounts are deducted and the transition starts. Otherwise JamPopup is
 * shown for the resource that was short.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LostCargoCostPopup extends GenericSmallPopUp {
	
	Map<IGameItem, Integer> assetStateCost;
	PlaceableActor actor;
	public LostCargoCostPopup(PlaceableActor actor,Map<IGameItem, Integer> assetStateCost) {
		super(WidgetId.SUFFICIENT_RESOURCE_POPUP, UiText.STATE_TRANSISITION_COST.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText()); 
		this.assetStateCost = assetStateCost;
		this.actor = actor;
		this.setListener(this);
		initializeContent();
	}

	@Override
	public void initializeContent() {
		String text = UiText.STATE_TRANSISITION_COST.getText();
		
		// Collectables always add " cost name "; resources add " cost id " only when the cost is
		// above 0. A collectable named shell costing 2 appends " 2 shell ", while a resource
		// costing 0 adds nothing.
		for(IGameItem item : assetStateCost.keySet()){
			int cost = assetStateCost.get(item);
			if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
				Collectable col = ((Collectable)item);
				text = text + " "+ cost;
				text = text + " " + col.name + " ";
			}
			if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
				DbResource resource = (DbResource) item;
				if(cost > 0){					
					text = text + " " + cost;
					text = text + " " +resource.id + " ";
				}
				
			}
		}
		
		Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		// Width and position are unscaled pixels; wrapping lets long cost lists flow onto more
		// lines inside 250 units.
		label.setWidth(250);
		label.setWrap(true);
		label.setX(36);
		label.setY(55);
		
		announcement.addActor(label);
		
	}
	

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId currentButtonWidgetId = (WidgetId) widgetId;
		switch(currentButtonWidgetId){
		case CLOSE_BUTTON:
			this.stash(true);
			break;
		
			
		case YES_BUTTON:
			
			// The popup closes before the checks, so it is gone on both the success and the
			// JamPopup path.
			this.stash(true);
			
			Iterator<AssetStateCost> itr = AssetHelper.getAssetStateCostFC(actor.userAsset.getState(), actor.getLevel()).iterator();
			AssetStateCost costResources = null;
			DbResource resource = null;
			boolean shortage = false;
			int cost = 0;
			// Stops at the first resource the user cannot afford, leaving resource and cost
			// pointing at that entry for JamPopup.
			while(itr.hasNext()) {
				costResources = itr.next();
				cost = costResources.quantity;
				resource = costResources.getDbResourceType();
				if(User.getResourceCount(resource.getResource()) < cost) {
					shortage = true;
					break;
				}
			}
			
			// A collectable shortage also leads to JamPopup, which still receives the resource and
			// cost left by the loop above; with no resource cost there is none to show.
			for(IGameItem item : assetStateCost.keySet()){
				int itemCost = assetStateCost.get(item);
				if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
					if( User.getCollectableCount((((Collectable)item).id))< itemCost){
						shortage = true;
					}
				}
				
				
			}
			if(!shortage) {
					Set<IGameItem> collection = assetStateCost.keySet();
					Map<Collectable,Integer> actualReward = new HashMap<Collectable, Integer>();
					// Resource costs are collected as negative deltas and applied in one
					// updateResourceCount call; collectables are reduced one by one.
					Map<DbResource.Resource, Integer> costMap = User.getNewResourceDifferenceMap();
				for(IGameItem item : collection){
					Integer collectionItem = assetStateCost.get(item);
					cost = collectionItem;
					if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
						Collectable col = ((Collectable)item);
						int remainingQuantity =  User.getCollectableCount(((Collectable)item).id);
						actualReward.put(col, collectionItem);
						try {
							// A NegativeCountException is only printed; the remaining deductions
							// and the transition still go ahead.
							User.reduceCollectableCount(col, cost, false);
						} catch (User.NegativeCountException e) {
							e.printStackTrace();
						}
					}
					
					if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
						costMap.put(((DbResource)item).getResource(),-cost);
					}
					
				}
					User.updateResourceCount(costMap);
					actor.checkPreConditionsAndStartStateTransition(false);
			} else if (resource != null) {
				JamPopup.show(actor.userAsset.getAsset(), resource.getResource(), cost, JamPopup.JamPopupSource.LOST_CARGO, "" , "");
			}
			
		}
	}

}
