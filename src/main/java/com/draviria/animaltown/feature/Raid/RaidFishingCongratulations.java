/*
 * Builds the message panel shown after a fishing attempt in the raid popup, according to
 * RaidState. refresh stores the new reward, state and fish, resolves the reward's display name,
 * then rebuilds the whole layout; the constructor simply calls it. A kraken result shows a points
 * line and a "Feed Now!" button, a fish result shows a points line, and any other state shows only
 * the title. Clicks on the panel are forwarded to the parent popup.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

public class RaidFishingCongratulations extends VerticalContainer {
	Label title;
	String rewardName= "";
	Label pointsLabel;
	FeatureReward featureReward;
	private RaidFishingPopup parentPopup;
	RaidState raidState;
	int points;
	IGameItem rewarditem ;
	Button feedKrakenButton;
	Cell<TransformableButton>feedKrakenButtonCell;
	
	String fishId;
	String fishName;
	
	public RaidFishingCongratulations(FeatureReward featureReward, RaidFishingPopup parentWindow, RaidState raidState, String fishId) {
		super(WidgetId.RAID_FISHING_CONGRATULATIONS, AssetConfig.scale(300), AssetConfig.scale(260));
		this.featureReward = featureReward;
		setTouchable(Touchable.enabled);
		// Clicks on the panel go to the parent popup's click handler.
		getListener().setClickListener(parentWindow);
		addListener(getListener());
		this.parentPopup = parentWindow;
		this.raidState = raidState;
		this.fishId  = fishId;
		if(fishId != null)
			fishName = parentPopup.raidModel.getMetadata(fishId);
		
		refresh(featureReward, this.raidState, this.fishId);
	}
	
	public void refresh(FeatureReward featureReward, RaidState raidState, String fishId){
		this.raidState = raidState;
		this.fishId = fishId;
		if(this.fishId != null){
			fishName = parentPopup.raidModel.getMetadata(fishId);
		}
		this.featureReward = featureReward;
		// A failure skips the reward lookup, so rewardName keeps its previous value.
		if(this.raidState != RaidState.FAILURE){
			rewarditem = AssetHelper.getIGameItem(featureReward.reward);
			if(rewarditem != null){
				rewardName = parentPopup.raidModel.getRewardItemName(rewarditem);
			}else if(this.featureReward.rewardType.contains(Config.CHALLENGE_POINTS)){
					rewardName = "pts";
			}
		}
	
		initializeLayout();
		
	}

	private void initializeLayout() {
		// Clearing first lets refresh rebuild the panel without stacking duplicate widgets.
		clear();
		
		title = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		title.setAlignment(Align.center, Align.center);
		if(raidState == RaidState.KRAKEN_FOUND){
			title.setText(parentPopup.raidModel.getMetadata("raid_congrats_kraken_caught_msg"));
			add(title).expandX().center().expandY().top().padTop(AssetConfig.scale(10));
		} else if(raidState == RaidState.FAILURE){
			title.setText(parentPopup.raidModel.getMetadata("raid_failure_msg"));
			add(title).expandX().center().expandY().top().padTop(0);
		}else{
			// The caught-fish title appends the fish name from metadata and "!".
			title.setText(parentPopup.raidModel.getMetadata("raid_congrats_fish_caught_msg") + " " + fishName +"!");
			add(title).expandX().center().expandY().top().padTop(0);
		}
		
		if(raidState == RaidState.KRAKEN_FOUND){
			pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
			pointsLabel.setAlignment(Align.center, Align.center);
			
			// For example quantity 50 with rewardName "pts" reads "+50 pts".
			pointsLabel.setText("+"+featureReward.quantity+" "+ rewardName);
			if(raidState == RaidState.KRAKEN_FOUND){
				// The negative bottom padding pushes the label below the title area toward the
				// button.
				add(pointsLabel).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-70));
			} 
			
			feedKrakenButtonCell = addTextButton(UiAsset.BUTTON_LARGE, WidgetId.RAID_FEED_KRAKEN_BUTTON, "Feed Now!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN));
			// The button is kept in feedKrakenButton so its click can be identified later.
			feedKrakenButton = ((TransformableButton) feedKrakenButtonCell.expandY().bottom().padBottom(AssetConfig.scale(-170)).expandX().center().getWidget()).getButton();
		}else if(raidState == RaidState.FISH_FOUND){
			pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
			pointsLabel.setAlignment(Align.center, Align.center);
			// Fish results show only the points line, with no feed button.
			add(pointsLabel).expandX().center().padTop(AssetConfig.scale(10));
			
			pointsLabel.setText("+"+featureReward.quantity+" "+ rewardName);
		}
		
	}
}
