/*
 * Shows a popup listing raid milestones: each ItemReward becomes one tile in a scrollable row
 * inside a brown panel below the translated title. The constructor reads the title key and the
 * user's current points from the model before building the layout, and every tile compares those
 * points with its reward's threshold. The model also supplies each reward's image and display
 * name.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

public class MileStonesPopup extends PopUp implements IClickListener {
	
	List<ItemReward> mileStones;
	RaidPopupModel raidModel;
	String title;
	long currentUserPoints; 
	Container mainContainer;
	
	public MileStonesPopup( List<ItemReward> mileStones, RaidPopupModel model) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.RAID_MILESTONES_POPUP);
		this.mileStones = mileStones;
		this.raidModel = model; 
		// The model returns a translation key, which initializeLayout passes through
		// IntlTranslation.
		this.title = model.getMetadata("milestone_popup_title");
		this.currentUserPoints = model.getUserPoints();
		initializeLayout();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public void initializeLayout() {

		// The title sits 72 scaled units below the popup's top edge, across its full width.
		initTitleAndCloseButton(IntlTranslation.getTranslation(title), (int) (getHeight() - AssetConfig.scale(72)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false, false);
				
		mainContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_5);
		// Centres the panel horizontally and places it 90 scaled units above the bottom.
		mainContainer.setX(getWidth()/2 - mainContainer.getWidth()/2);
		mainContainer.setY(AssetConfig.scale(90));
		this.addActor(mainContainer);
		
		populateMileStones();
		
	}
	
	private void populateMileStones(){
		
		Container display = new Container();
		for(ItemReward itemReward : mileStones){
			display.add(new MileStoneItem(itemReward, currentUserPoints, this.raidModel));
		}
		
		ScrollPane scrollPane = new ScrollPane(display);
		// The scroll pane is as tall as one milestone background, so one row of tiles is visible.
		mainContainer.add(scrollPane).prefHeight(UiAsset.RAID_MILESTONE_BG.getHeight());
		
	}
	
	
	private class MileStoneItem extends VerticalContainer{
		
		TextureAssetImage textureImage;
		Label label;
		String displayName;
		
		/**
		 * itemQuantity acts as the point threshold; rewardAdditionFactor is the amount shown with
		 * the reward name.
		 */
		public MileStoneItem(ItemReward itemReward, long userPoints, RaidPopupModel model) {
			super(UiAsset.RAID_MILESTONE_BG);
			
			
			// Overlays the question mark at the tile's top-left once the threshold is met, e.g.
			// 500 points against 300 shows it and against 600 does not.
			if(userPoints >= itemReward.itemQuantity){
				TextureAssetImage questionMark = new TextureAssetImage(UiAsset.RAID_QUESTION_MARK);
				questionMark.setX(AssetConfig.scale(0));
				questionMark.setY(UiAsset.RAID_MILESTONE_BG.getHeight() - UiAsset.RAID_QUESTION_MARK.getHeight());
				addActor(questionMark);
			}
			
			label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
			label.setText(itemReward.itemQuantity + " pts");
			add(label).expandY().top().padTop(AssetConfig.scale(10));
			
			IGameItem item = AssetHelper.getIGameItem(itemReward.itemRewardName);
			textureImage = model.getRewardImage(item);
			displayName = model.getRewardItemName(item);
			// Resource rewards are drawn at 80% size.
			if(item instanceof DbResource){
				textureImage.setScaleX(.8f);
				textureImage.setScaleY(.8f);
			}
			
			// The negative top padding pulls the image up toward the points label.
			add(textureImage).padTop(AssetConfig.scale(-20));
			
			// The label field is reused; the first label stays in the tile because it was already
			// added.
			label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
			label.setText(itemReward.rewardAdditionFactor + " " + displayName);
			add(label).expandY().bottom().padBottom(AssetConfig.scale(20));
			
		}
	}

}
