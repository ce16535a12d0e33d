/*
 * Shows one quest task as a row in the social bonus center list, as a tile with two sides that
 * swap when the tile is tapped. The constructor reads the reward, claim and expiry state from
 * BonusCenterSocialModel, then runs canContinueWithTask, which may finish or re-flag the task.
 * Only if that returns true does it build both containers and show the front. A tap runs a squash
 * animation whose completion callback flips the sides and plays the reverse animation. The Claim
 * button swaps in a claimed stamp, pops a reward doober and tells the owning controller, while Go
 * navigates through BTaskNavigationManager or the market. Tile textures are cached in a static map
 * that all rows share until disposeOnFinish clears it.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonusCenterSocialTakUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener{

	/**
	 * Shared by every instance: it maps a lowercased location name to its tile asset and is filled
	 * lazily by getItemTile and getStaticLocationBackground.
	 */
	static private Map<String, UiAsset> locationQuestTileMap;
	/**
	 * Placeholder icon, created lazily by getDefaultAsset and shared by all rows until
	 * disposeOnFinish resets it.
	 */
	public static TextureAsset defaultAsset = null;
	/**
	 * True while the back container is the visible child; flip toggles it.
	 */
	boolean flipped = false;

	/**
	 * Holds the latest animation started by animate or onActionCompleted; click re-reads the
	 * running actions before it starts a new one.
	 */
	Action moveAction;
	Container 	front;
	Container	back;
	Container 	frontRightContainer;
	Container	backRightContainer;
	Label valueLabel;

	Quest quest;

	/**
	 * Button text for the Claim button on the front view.
	 */
	String claim = "Claim";
	String claimed = "Claimed";
	/**
	 * Set only by getStaticLocationBackground when a static location tile is resolved from the
	 * task's target id.
	 */
	boolean isStaticLocation = false;
	String  staticLocationName = "";
	/**
	 * Kept so the description's minimum width can shrink when a Claim button is added (310) or
	 * after claiming (330).
	 */
	private Cell<Label> frontDescLabelCell;
	float floatingTextDuration = 3;
	private TextureAssetImage iconImage;
	private TextureAssetImage frontIconImage;
	private TextureAssetImage backIconImage = null;
	private Label nameLabel = null;
	private Cell<TransformableButton> backViewGoButton = null;
	private TextureAssetImage completeStamp = null;
	private IntlLabel frontDescLabel = null;
	/**
	 * Records the last clicked id. A QUEST_TASK click that comes right after a COMPLETE_BUTTON
	 * click is ignored, so a claim does not also start the flip animation.
	 */
	IWidgetId previousWidgetId = null;
	static
	{
		locationQuestTileMap = new HashMap<String, UiAsset>(); 
	}

	/**
	 * Callbacks to the owning bonus center. This class calls rewardClaimed after a claim, refresh
	 * after a navigator-handled Go, and stash after a market Go.
	 */
	interface IBonusCeter{
		public void markAsTaskCompleted(QuestTask task);
		public void rewardClaimed(boolean isClaim, QuestTask task);
		public void refresh();
		public void stash();
	}

	IBonusCeter bonusCenterController;
	FeatureReward reward;
	QuestTask questTask;
	boolean toBeClaimed;
	boolean isExpired;
	BonusCenterSocialPopUp.Tabs tab;
	BTaskNavigationManager taskManager;
	
	/**
	 * The name is set to the task id, which animate later receives through getName. The reward,
	 * claim and expiry flags, tab and navigation manager must all be set before
	 * canContinueWithTask runs, because it reads all of them.
	 */
	public BonusCenterSocialTakUI(IBonusCeter bonusCenterController, QuestTask questTask, BonusCenterSocialModel bonusCenterModel, BonusCenterSocialPopUp.Tabs tab) {
		this.bonusCenterController = bonusCenterController;
		this.reward = bonusCenterModel.getFeatureReward(questTask.getQuest(), questTask);
		setName(questTask.getId());
		this.questTask = questTask;
		toBeClaimed = bonusCenterModel.isToBeclaimed(questTask);
		isExpired = bonusCenterModel.isExpired(questTask);
		this.tab = tab;
		taskManager = new BTaskNavigationManager(questTask);
		
		
		// When the task should not be shown, the constructor stops here: front and back stay null,
		// no child is added and no size is set.
		if(!canContinueWithTask(bonusCenterModel))
			return;
		
		// Both sides use the same tile from getItemTile. A static location tile also records
		// isStaticLocation and staticLocationName.
		front = new Container(getItemTile(), WidgetId.QUEST_TASK);
		back = new Container(getItemTile(), WidgetId.QUEST_TASK);
		
		front.setTouchable(Touchable.enabled);
		back.setTouchable(Touchable.enabled);
		initializeFrontView(front);
		initializeBackView(back);
		

		// Each container gets this object as its listener, and that listener is then registered as
		// the actor's input listener, so touches reach click.
		back.setListener(this);
		back.addListener(back.getListener());
		front.setListener(this);
		front.addListener(front.getListener());
		addActor(front);
		// Sizes the group to the front tile so layout treats the row as one tile.
		size(front.getWidth(), front.getHeight());
		
		// Expired tasks are still built but stay hidden and ignore touches.
		if(isExpired)
		{
			setTouchable(Touchable.disabled);
			setVisible(false);
		}
		
	}

	/**
	 * Decides whether the row is built, and may finish the task as a side effect. A DSI task
	 * always gives false, and it is force-finished first once days since creation exceed its
	 * allowed days (for example 8 > 7). A cross-promo task that cannot be shown gives false. A
	 * cross-promo task with an already credited deal, a rate-app task that can no longer rate, or
	 * a G+ task that can no longer +1 (both while not awaiting claim) is finished and stored as
	 * CLAIMED. It is hidden only on the TO_DO tab and still shown on other tabs.
	 */
	public boolean canContinueWithTask(BonusCenterSocialModel bonusCenterModel)
	{
		if(taskManager.isDsiTask())
		{
			float dsiFinishDay = taskManager.getDaysForDsiTask();		
			float finishRequiredDays = taskManager.getDaysSinceCreation();
			if(finishRequiredDays > dsiFinishDay)
				questTask.forceFinishQuestTask(true, isExpired);
			return false;
		}
		
		if(taskManager.isCrosspromoTask() && !User.crossPromoTaskManager.canShowTask(questTask))
			return false;
		else if(taskManager.isCrosspromoTask() && User.crossPromoTaskManager.isCreditedDeal(taskManager.getCrosspromoDealFromTask()))
		{
			questTask.forceFinishQuestTask(true, isExpired);
			BonusCenterSocialModel.updateBonusCenterData(questTask, BonusCenterSocialModel.TASK_STATUS.CLAIMED);
			if(tab == BonusCenterSocialPopUp.Tabs.TO_DO)
				return false;
		}

		if(taskManager.isRateAppTask() && !taskManager.canRateApp() && !toBeClaimed)
		{
			questTask.forceFinishQuestTask(true, isExpired);
			BonusCenterSocialModel.updateBonusCenterData(questTask, BonusCenterSocialModel.TASK_STATUS.CLAIMED);
			if(tab == BonusCenterSocialPopUp.Tabs.TO_DO)
				return false;
		}

		if(taskManager.isGPlusTask() && !taskManager.canPlusOnce() && !toBeClaimed)
		{
			questTask.forceFinishQuestTask(true, isExpired);
			BonusCenterSocialModel.updateBonusCenterData(questTask, BonusCenterSocialModel.TASK_STATUS.CLAIMED);
			if(tab == BonusCenterSocialPopUp.Tabs.TO_DO)
				return false;
		}
		
		
		// If the player is already logged in to the Kiwi network, the login game event is reported
		// and the row switches to awaiting claim, so the front view builds a Claim button. It
		// returns at once, skipping the Facebook check.
		if(taskManager.isKiwiLogingTask() && !toBeClaimed ){
			SocialNetworkName name = SocialNetworkName.KIWI;
			if(SocialNetwork.isLoggedIn(name)){
				if(name.equals(SocialNetworkName.KIWI)){
					QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, BonusCenterSocialModel.TASK.LOGIN_KIWI.getValue());
					toBeClaimed = true;
				}

				return true;
			}
		}
		// Same as the Kiwi case for Facebook, except that it falls through to return true.
		if(taskManager.isFBLogingTask() && !toBeClaimed )
		{
			System.out.println();
			SocialNetworkName name = SocialNetworkName.FACEBOOK;
			if(SocialNetwork.isLoggedIn(name)){
				if(name.equals(SocialNetworkName.FACEBOOK)){
					QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, BonusCenterSocialModel.TASK.LOGIN_FACEBOOK.getValue());
					toBeClaimed = true;
				}
			}
			
		}
		return true;
	}

	/**
	 * Lists the tile texture for loading before the row is built; calling getItemTile here can
	 * fill the shared tile cache.
	 */
	public List<TextureAsset> getRequiredAssets()
	{
		List<TextureAsset> assets = new ArrayList<TextureAsset>();
		assets.add(getItemTile().getAsset());
		return assets;

	}

	public TextureAssetImage getIconImage() {
		return frontIconImage;
	}

	/**
	 * Starts from the default tile and returns it when the task lacks a target id or activity
	 * type. Otherwise it resolves the location and looks up the cache by the lowercased location
	 * name. On a miss, DEFAULT rebuilds the base tile and STATIC is handed to
	 * getStaticLocationBackground. Any other location with lowercased name n uses path
	 * BONUS_CENTER_ITEM_TILE_PATH + "loc_" + n + BONUS_CENTER__ITEM_TILE_NAME. Every tile is the
	 * 580x73 region at origin 0,0.
	 */
	private UiAsset getItemTile()
	{
		UiAsset uiAsset = null;
		GameLocation gameLocation = GameLocation.DEFAULT;
		String assetPath = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
		TextureAsset titleTextureAsset = TextureAsset.get(assetPath, 0, 0, 580, 73, false);
		uiAsset = new UiAsset(titleTextureAsset);

		if(questTask == null || questTask.activityTask == null || questTask.activityTask.getTargetId() == null ||
				questTask.getActivityTaskType() == null)
			return uiAsset;

		gameLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
		// Tiles are cached per location name
		uiAsset = locationQuestTileMap.get(gameLocation.name().toLowerCase());
		if(uiAsset != null)
			return uiAsset;
		else{
			String locationName = gameLocation.name().toLowerCase();
			if(gameLocation.equals(GameLocation.DEFAULT)){
				assetPath = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
				titleTextureAsset = TextureAsset.get(assetPath, 0, 0, 580, 73, false);
				uiAsset = new UiAsset(titleTextureAsset);
				locationQuestTileMap.put(locationName, uiAsset);
			}else if(gameLocation.equals(GameLocation.STATIC)){
				return getStaticLocationBackground(gameLocation);
			}else{
				assetPath = Config.BONUS_CENTER_ITEM_TILE_PATH+"loc_"+locationName+Config.BONUS_CENTER__ITEM_TILE_NAME;
				titleTextureAsset = TextureAsset.get(assetPath, 0, 0, 580, 73, false);
				uiAsset = new UiAsset(titleTextureAsset);
				locationQuestTileMap.put(locationName, uiAsset);
			}
		}
		return uiAsset;
	}

	/**
	 * Without a task, activity task or target id, this caches and returns the default tile under
	 * the location's own name. Otherwise the static location name comes from the target id, and
	 * the path adds an underscore before the tile name, so name s gives "loc_" + s + "_" +
	 * BONUS_CENTER__ITEM_TILE_NAME. That tile is cached under s.
	 */
	private UiAsset getStaticLocationBackground(GameLocation gameLocation){

		UiAsset uiAsset = null;
		String assetPath = null;
		TextureAsset titleTextureAsset = null;

		if(questTask == null || questTask.activityTask == null)
		{
			assetPath = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
			titleTextureAsset = TextureAsset.get(assetPath, 0, 0, 580, 73, false);
			uiAsset = new UiAsset(titleTextureAsset);
			locationQuestTileMap.put(gameLocation.name().toLowerCase(), uiAsset);
			return uiAsset;	
		}

		String staticLocationTargetId = questTask.activityTask.getTargetId();
		if(staticLocationTargetId == null)
		{
			assetPath = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
			titleTextureAsset = TextureAsset.get(assetPath, 0, 0, 580, 73, false);
			uiAsset = new UiAsset(titleTextureAsset);
			locationQuestTileMap.put(gameLocation.name().toLowerCase(), uiAsset);
			return uiAsset;
		}

		String locationName = gameLocation.getStaticLocationName(staticLocationTargetId);
		assetPath = Config.BONUS_CENTER_ITEM_TILE_PATH+"loc_"+locationName+"_"+Config.BONUS_CENTER__ITEM_TILE_NAME;
		titleTextureAsset = TextureAsset.get(assetPath, 0, 0, 580, 73, false);
		uiAsset = new UiAsset(titleTextureAsset);
		locationQuestTileMap.put(locationName, uiAsset);
		isStaticLocation = true;
		staticLocationName = locationName;
		return uiAsset;
	}


	/**
	 * Clears the shared tile cache and placeholder, so the next rows rebuild them.
	 */
	public static void disposeOnFinish() {
		locationQuestTileMap.clear();
		defaultAsset = null;
	}

	public TextureAsset getDefaultAsset() {
		if(null == defaultAsset)
			defaultAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png",true);
		return defaultAsset;
	}

	/**
	 * Swaps which container is the group's child; only one side is attached at a time.
	 */
	public void flip(){
		if(flipped){
			removeActor(back);
			addActor(front);
		}else{
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}

	/**
	 * Builds the right-hand block. The progress text is "current/required", for example "2/5", and
	 * is left blank when required is 1. With showGo it also adds the reward icon: the market
	 * texture when the reward type is "assets", otherwise the doober texture, with the placeholder
	 * as fallback. A "+quantity" label follows. When showGo is set and there is no reward, it
	 * returns null and drops the progress label, so callers check for null. Front calls this
	 * before back, so valueLabel ends up holding the back side's label.
	 */
	private Container addRewardContainer(boolean showGo) 
	{


		VerticalContainer container = new VerticalContainer();

		if(showValueLabel()){
			String text = questTask.currentQuantity + "/"+ questTask.requiredQuantity;
			text = (questTask.requiredQuantity == 1)?"":text;
			valueLabel =  new IntlLabel( text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN, true));
			valueLabel.setAlignment(Align.center);
			container.add(valueLabel).padTop(AssetConfig.scale(-5));
		}
		
		if(showGo)
		{
			Container barContainer = new Container();

			if(reward == null)
				return null;
			TextureAsset itemAsset = reward.rewardType.contentEquals("assets")?AssetHelper.getAsset(reward.reward).getMarketTextureAsset():reward.getReward().getDooberTextureAsset();
			frontIconImage = new TextureAssetImage(itemAsset, getDefaultAsset(), true); 
			frontIconImage.setScale(0.8f);
			barContainer.add(frontIconImage).padTop(AssetConfig.scale(-15)).padRight(AssetConfig.scale(-10)).size(AssetConfig.scale(64), AssetConfig.scale(64));
			VerticalContainer cellRewardQuantityContainer = new VerticalContainer();
			IntlLabel quantityLabel = new IntlLabel("+" + reward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
			cellRewardQuantityContainer.add(quantityLabel).padTop(AssetConfig.scale(20));
			barContainer.padRight(AssetConfig.scale(5));
			barContainer.add(cellRewardQuantityContainer);
			barContainer.padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(0));
			
			container.add(barContainer);
		}

		return container;
	}


	/**
	 * The back shows the task's back description at a minimum width of 460 scaled units beside the
	 * progress count; the reward icon is left out because showGo is false.
	 */
	private void initializeBackView(Container parent){

		Container subContainer = addRewardContainer(false);


		Label.LabelStyle nameStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
		nameLabel = new IntlLabel(questTask.backDescription, nameStyle , true);
		nameLabel.setWrap(true);
		nameLabel.setAlignment(Align.left, Align.left);

		Cell<Label> cell = parent.add(nameLabel).expand().center().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).left();
		if(tab.equals(BonusCenterSocialPopUp.Tabs.DONE))
			cell.minWidth(AssetConfig.scale(460));
		else
			cell.minWidth(AssetConfig.scale(460));

		backRightContainer = new Container();

		if(subContainer!=null)
			backRightContainer.add(subContainer);

		backRightContainer.setListener(this);
		backRightContainer.addListener(backRightContainer.getListener());

		parent.add(backRightContainer).padRight(AssetConfig.scale(25));
	}

	/**
	 * The front description is at least 270 units wide on the DONE tab and 350 elsewhere. A
	 * pending claim outside DONE adds a Claim button and narrows the description to 310. The DONE
	 * tab shows the claimed stamp. Otherwise a Go button appears only for market-linked, activated
	 * tasks whose current quantity differs from the required one.
	 */
	private void initializeFrontView(Container parent) {

		frontRightContainer = new Container();
		frontRightContainer.setListener(this);
		frontRightContainer.addListener(frontRightContainer.getListener());
		
		Container questPopUp = addRewardContainer(true);
		if(questPopUp!=null)
			frontRightContainer.add(questPopUp);
		
		TextureAssetImage image;
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
		frontDescLabel = new IntlLabel(questTask.frontDescription, labelStyle,true);
		frontDescLabel.setWrap(true);
		frontDescLabel.setAlignment(Align.left, Align.left);
		frontDescLabelCell = parent.add(frontDescLabel).expand().left().padLeft(AssetConfig.scale(10));
		float size = tab.equals(BonusCenterSocialPopUp.Tabs.DONE)?270:350;
		frontDescLabelCell.minWidth(AssetConfig.scale(size));


		if(toBeClaimed && !tab.equals(BonusCenterSocialPopUp.Tabs.DONE))
		{
			Container fbButtonContainer = new Container();
			fbButtonContainer.setListener(this);
			fbButtonContainer.addListener(fbButtonContainer.getListener());
			
			Cell<TransformableButton> button= fbButtonContainer.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.COMPLETE_BUTTON, claim, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN));
			button.padLeft(AssetConfig.scale(10));
			frontRightContainer.add(fbButtonContainer);
			frontDescLabelCell.minWidth(AssetConfig.scale(310));
		}
		if(tab.equals(BonusCenterSocialPopUp.Tabs.DONE))
		{
			image = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
			frontRightContainer.add(image).left().padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(30));
		}
		else if(questTask.linkToMarket && questTask.isActivated() && !tab.equals(BonusCenterSocialPopUp.Tabs.DONE) && questTask.currentQuantity != questTask.requiredQuantity)
		{
			frontRightContainer.addTextButton(UiAsset.BONUS_CENTER_GO_BUTTON, UiAsset.BONUS_CENTER_GO_BUTTON, WidgetId.QUEST_ICON_BUTTON_GO, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
		}
		parent.add(frontRightContainer).expand().center().padRight(AssetConfig.scale(0));

	}

	
	/**
	 * Hides the count for expansion tasks and for guided tasks with the binocular icon. Any
	 * exception, such as a missing activity type, also hides it.
	 */
	private boolean showValueLabel(){
		try {
			if(questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion"))
				return false;
			else if(questTask.getActivityTaskType().getName().equalsIgnoreCase("guided") && "binoculartaskicon".equalsIgnoreCase(questTask.getIconImage())){
				return false;
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * True once progress meets or passes the requirement, for example 5 of 5 or 6 of 5.
	 */
	public boolean isCountSufficient() {
		return questTask.currentQuantity>=questTask.requiredQuantity;
	}

	/**
	 * Waits 0.4 seconds, then pops the reward doober over the given container with a timeout of 1.
	 * A null reward shows nothing.
	 */
	void addAndShowDoober(final FeatureReward featureReward, final Container parent){

		if(null == featureReward)
			return;
		
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				PopUpDoober reward = PopUpDoober.getDoober(featureReward.getReward(), featureReward.quantity, parent, null);
				reward.setDooberTimeOut(1);
				reward.popupDoober();
			}
		}, 0.4f);
	}

	/**
	 * Replaces the whole right side, including the Claim button, with the claimed stamp, then
	 * shows the reward doober there.
	 */
	private void updateClaimButton() {
		frontRightContainer.clear();
		TextureAssetImage image = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
		frontRightContainer.add(image);
		addAndShowDoober(reward, frontRightContainer);
		if(frontDescLabelCell != null)
			frontDescLabelCell.minWidth(AssetConfig.scale(330));

	}
	
	/**
	 * Moves the row up by 55 scaled units while squashing its height to 0.01 over 0.15 seconds.
	 * Passing this as the listener makes onActionCompleted flip the sides once the tile is flat.
	 */
	public void animate(String activeItem) {

		addAction(moveAction =  Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), 0.15f), Actions.scaleTo(1, 0.01f, 0.15f)), this);
	}


	/**
	 * Requires questTask.activityTask to be non-null.
	 */
	public Object getTarget() {
		return questTask.activityTask.getTarget();
	}

	/**
	 * Go uses the navigation manager when it can navigate, then refreshes the bonus center;
	 * otherwise it falls back to market navigation. A tile tap starts the flip only when no action
	 * is running, so taps during an animation do not stack. The id is recorded after every case,
	 * including ignored ones.
	 */
	@Override
	public void click(IWidgetId id) {
		
		switch((WidgetId)id) {
		case QUEST_ICON_BUTTON_GO:{
			if(taskManager.canNavigate()){
				taskManager.handleNavigation();
				bonusCenterController.refresh();
			}else 
				handleGameTaskNavigation();
		}break;
		case QUEST_TASK:{
			if(previousWidgetId != null && previousWidgetId.equals(WidgetId.COMPLETE_BUTTON))
				break;
			
			moveAction = null;
			if(this.getActions().size > 0)
				moveAction = this.getActions().first();
			if(moveAction == null)
				animate(getName());	
			
		}break;
		case COMPLETE_BUTTON:
		{
			toBeClaimed = false;
			updateClaimButton();
			bonusCenterController.rewardClaimed(true, questTask);
		}break;
		default: break;
		}
		previousWidgetId = id;
	}

	
	/**
	 * An Asset target repopulates the market category for that asset id before opening the market
	 * on it; a category target opens that category view. A null target returns before stash, but
	 * any other non-null target still stashes the bonus center.
	 */
	void handleGameTaskNavigation(){
		Object target = questTask.activityTask.getTarget();
		if(target == null)
			return;
		if(target instanceof Asset){
			Shop shop = KiwiGame.uiStage.market;
			shop.rePopulateCategory(((Asset) target).id);
			goToMarket((Asset)target);
		}else if (target instanceof AssetCategory){
			goToMarket((AssetCategory) target, null);
		}
		bonusCenterController.stash();
	}

	public void goToMarket(Asset asset){
		Shop.goToMarket(asset);
	}


	/**
	 * Adds the market to the popup group, then opens the view for the category's button id with
	 * the asset preselected, which may be null.
	 */
	public void goToMarket(AssetCategory category, Asset asset) {
		WidgetId anyId = getCategoryWidgetID(category);
		Shop shop = activateShop();
		shop.openShopView(anyId, asset);
	}

	private Shop activateShop(){
		Shop shop = KiwiGame.uiStage.market;
		PopupGroup.getInstance().addPopUp(shop);
		return shop;
	}

	/**
	 * Sets the suffix on the shared MARKET_CATEGORY_BUTTON constant: the lowercased SPECIALS name
	 * for special categories, otherwise the category id.
	 */
	private WidgetId getCategoryWidgetID(AssetCategory category) {
		WidgetId id = WidgetId.MARKET_CATEGORY_BUTTON;
		if(category.isSpecialCategory())
			id.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
		else 
			id.setSuffix(category.id);

		return id;
	}

	/**
	 * Checks the task's own current and required quantities and places the complete stamp once the
	 * requirement is met.
	 */
	public void updateValue(int value) {
		if(isCountSufficient())
			placeCompleteStamp();
		
	}

	@Override
	public void updateTaskQuantity(int value) {
		updateValue(value);
	}

	/**
	 * Runs when the squash animation ends: it swaps the sides, then moves the row back down by 55
	 * and restores full scale over 0.15 seconds. The null listener keeps this reverse animation
	 * from flipping the sides again.
	 */
	@Override
	public void onActionCompleted(Action action) {
		
		flip();
		addAction(moveAction =  Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), 0.15f),Actions.scaleTo(1, 1, 0.15f)), null);
	}



	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	private void placeCompleteStamp(){
	}

	@Override
	public void doubleClick(IWidgetId id) {
		
	}

}
