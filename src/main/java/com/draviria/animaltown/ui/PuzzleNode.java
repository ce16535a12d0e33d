/*
 * Shows one puzzle quest as a node in the asset-sale play popup, together with its claim buttons
 * and callout behaviour. addClaimButtons builds a PuzzleQuest from the node's quest and pairs the
 * node quest and each non-puzzle sub-quest with its asset. It then stacks a ClaimItem for every
 * asset that still has pending claims. On the first click, click() opens the node's callout and
 * dialogue; a click while the callout is visible opens the task popup for the puzzle's current
 * quest. ClaimItem takes its own taps, logs them and opens the claim flow.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PuzzleNode extends ASNode {

	/**
	 * Assigned in addClaimButtons and read by click(), so it is null until addClaimButtons has
	 * run.
	 */
	PuzzleQuest puzzleQuest;

	
	public PuzzleNode(AssetSalePlayPopup parent, TextureAsset nodeImageId,Quest quest, ASSeries asSeries) {
		super(parent,nodeImageId,quest,asSeries);
	}

	@Override
	protected void addClaimButtons() {
		// getInstance builds a new PuzzleQuest on each call, so the sub-quest lists are re-read
		// every time the buttons are rebuilt.
		puzzleQuest = PuzzleQuest.getInstance(quest);
		List<AssetQuestPair> pairlist = new ArrayList<>();
		// The node's own quest goes into the list first, ahead of its sub-quests.
		pairlist.add(new AssetQuestPair(ASSeries.getAsset(quest), quest));
		// The loop variable shadows the quest field, so inside the loop quest means the sub-quest.
		for (Quest quest : puzzleQuest.quests) {
			if(!quest.isPuzzleSubQuest()){
				pairlist.add(new AssetQuestPair(ASSeries.getAsset(quest), quest));        	}
		}
		
		       
        Container claimAssets = new VerticalContainer();
        for (AssetQuestPair pair : pairlist) {
        		// Only assets with at least one pending claim get an item; if no asset qualifies,
        		// the container is added empty.
        		if(ASSeries.getPendingClaims(pair.asset)>0){
        			ClaimItem claimItem = new ClaimItem(pair.asset,asSeries,this,pair.quest);
        			claimAssets.add(claimItem);
        		}
        }
		claimAssets.setY(AssetConfig.scale(10));
		addActor(claimAssets);
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The only case is default, so every id falls through to the node logic below.
		switch ((WidgetId) widgetId) {
			default:
				break;
		}
		// A disabled node ignores clicks entirely.
		if (!isDisabled) {
			parent.removeCallOutFromOtherNodes(this);
			// When the callout is already showing, the click opens the task popup for
			// getCurrentQuest(). Otherwise the click hides the dialogue box, shows the callout and
			// fills the dialogue for this quest.
			if (callout.isVisible()) {
				ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "callout", quest.id, new HashMap<>());
				PopupGroup.getInstance().addPopUp(new ASSaleTaskPopup(this, puzzleQuest.getCurrentQuest(), asSeries));
			} else {
				parent.hideDialogContainer();
				ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "node", quest.id, new HashMap<>());
				callout.activate();
				parent.initializeDialogueBox(quest);
			}
		}
	}
	
	/**
	 * Pairs a quest with the asset that ASSeries maps it to, so that one claim item can be built
	 * from both.
	 */
	public static class AssetQuestPair{
        Quest quest;
        Asset asset;
        
        public AssetQuestPair(Asset asset, Quest quest) {
			this.quest = quest;
			this.asset = asset;
		}
	}
		
	/**
	 * One claim button for a single asset; it logs the tap and hands off to ASSeries to claim.
	 */
	public static class ClaimItem extends Container {
			
		Asset asset;
		Quest quest;
		ASSeries asSeries;

		public  ClaimItem(Asset asset,ASSeries asSeries,PuzzleNode node ,Quest quest) {
        	super(WidgetId.CONTRACT_ITEM);
        	this.asset = asset;
        	this.asSeries = asSeries;
        	this.quest = quest;
        	// The button reads "claim" for a single pending claim and "claim X3" for three.
        	int pendingClaims = ASSeries.getPendingClaims(asset);
        	String claimText = "claim";
        	if(pendingClaims>1){
        		claimText = claimText +" X"+ pendingClaims;
        	}
        	
            addTextButton(ButtonSize.XS, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.CLAIM_BUTTON,
            		claimText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_10_CUSTOMBROWN), true);
            setTouchable(Touchable.enabled);
            // The item listens to itself and detaches the node's listener, so a tap on the claim
            // button reaches this click() rather than PuzzleNode.click().
            addListener(getListener());
            setListener(this);
            removeListener(node.getListener());
		}
		
		@Override
	    public void click(IWidgetId widgetId) {
			// The tap is logged with the asset's id and a null extra map, where node clicks pass
			// an empty HashMap.
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "claim", asset.id, null);
			ASSeries.checkAndShowClaimBuildingPopup(asset,asSeries,quest);
	    }

    }
}
