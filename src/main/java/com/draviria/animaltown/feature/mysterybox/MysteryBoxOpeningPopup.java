/*
 * Shows a ticket being opened: a glow spins forever behind the enlarged ticket image, and the
 * ticket's opening text sits at the bottom of the window. act adds up frame time, and once it
 * passes GameParameter.mysteryBoxOpeningTime it draws the reward from the ticket, queues
 * MysteryBoxContratsPopup with it, and stashes itself. The back-key handlers are empty overrides,
 * so those keys do not close the popup during the wait.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class MysteryBoxOpeningPopup extends PopUp {
	VerticalContainer windowBg = null;
	TextureAssetImage glowImage = null;
	TextureAssetImage leavesDecorImage=null;
	MysteryBoxTicket mysteryBoxTicket ; 
	/**
	 * This holds the seconds passed to act since the popup was built, and is compared with the
	 * opening time on every frame.
	 */
	float timeSpent=0;
	/**
	 * Set only in showRewardPopup; until then getExtraParams returns an empty map.
	 */
	FeatureReward featureReward = null;
	public MysteryBoxOpeningPopup(MysteryBoxTicket mysteryBoxTicket) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.MYSTERY_BOX_OPENING_POPUP);
		this.mysteryBoxTicket =mysteryBoxTicket;
		initializeContent();
	}
	

	void initializeContent() {
		addTitle();
		addBackgroundWindow();
		addLabels();
		initImages();
		addLeaves();
	}

	void addTitle() {
		// The title comes from the intro popup's definition row, and that row must exist here
		// because its title is read without a check.
		PopupDefinition def = PopupDefinition.queryByName(WidgetId.MYSTERY_BOX_INTRO_POPUP.getName());
		initTitle(def.title, (int) AssetConfig.scale(370), (int) (getWidth() - AssetConfig.scale(20)), LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
	}

	void addLeaves(){
		leavesDecorImage= new TextureAssetImage(UiAsset.MYSTERY_BOX_LEAVES_DECOR_BIG);
		windowBg.addActor(leavesDecorImage);
		leavesDecorImage.setPosition(AssetConfig.scale(-25), AssetConfig.scale(220));
	}
	
	void addBackgroundWindow() {
		windowBg = new VerticalContainer(new InsetSize((int) AssetConfig.scale(620), (int) AssetConfig.scale(280)), UiAsset.SHOP_SCROLL_WINDOW);
		windowBg.setX(AssetConfig.scale(50));
		windowBg.setY(AssetConfig.scale(70));
		addActor(windowBg);
	}

	void addLabels() {

		Container labelBox = new Container();
		
		String text = mysteryBoxTicket.getOpeningText();
		Label subtitle = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
		labelBox.add(subtitle).bottom();
		// expand().bottom() fills the window's space and pins the opening text to its bottom edge,
		// 10 scaled units up.
		windowBg.add(labelBox).expand().bottom().padBottom(AssetConfig.scale(10));
		
	}
	
	private void initImages(){
		// The glow is created only if it is not already set, so one image keeps the rotation
		// action.
		if (glowImage == null)
			glowImage = new TextureAssetImage(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		Container glowContainer = new Container();
		glowContainer.add(glowImage);
		// Centring the origin makes it spin in place; 30 degrees every 0.5 s is 60 degrees per
		// second, repeated forever.
		glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);
		RepeatAction action= Actions.forever(Actions.rotateBy(30, 0.5f));
		glowImage.addAction(action);
		
		Container ticketContainer = new Container(Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT);
		MarketTextureAssetImage ticketImage = new MarketTextureAssetImage(TextureAsset.get(MysteryBoxConfig.assetSubfolder +mysteryBoxTicket.getImageName(), false));
		ticketImage.setScale(1.4f);
		ticketContainer.addActor(ticketImage);
		ticketContainer.unsetRequiredAsset(ticketImage.getAsset());
		// The ticket container sits 125 scaled units left of and below the glow container's
		// origin, and the ticket is drawn at 1.4 times its size.
		ticketContainer.setPosition(-AssetConfig.scale(125),-AssetConfig.scale(125));
		glowContainer.addActor(ticketContainer);
		glowContainer.setPosition(AssetConfig.scale(300),AssetConfig.scale(130));
		windowBg.addActor(glowContainer);
		
	}
	private void showRewardPopup(){
		// The reward is taken from the ticket at this moment and kept for getExtraParams.
		featureReward =mysteryBoxTicket.getReward(); 
		PopupGroup.getInstance().addPopUp(new MysteryBoxContratsPopup(mysteryBoxTicket, featureReward));
	}
	
	@Override
	public Map<String, String> getExtraParams(boolean isClosing) {
		Map<String, String> param = new HashMap<String, String>();
		if(featureReward!=null)
			param.put("sub_category", featureReward.reward + "_" + featureReward.quantity);
		return param;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		timeSpent+=delta;
		// The comparison is strict: with an opening time of 2 and frames of about 0.0167 s, it
		// fires on the first frame where the total passes 2.
		if(timeSpent>GameParameter.mysteryBoxOpeningTime){
			 //close the popup and show reward popup
			 showRewardPopup(); 
			 stash(true);
		}
	}
	
	@Override
	public void onBackPressed(){
		
	}
	@Override
	public void onBackSpacePressed(){
		
	}
	@Override
	protected void pushRequiredTextureAssets() {

	}
}
