/*
 * Shows an in-game five-star rating popup, decides when it may appear, and grants an optional
 * rating reward. The static showRateAppPopUp overloads check the rating history, the stored app
 * version and level or quest triggers against the current app version, then open the popup through
 * get(). Star clicks update the star drawables and enable OK. OK records the rating state locally
 * and on the server, then sends high ratings to rateApp and low ratings to RatingFeedbackPopup.
 * The reward is only flagged at that point and is paid later by checkAndGiveReward, which clears
 * the flag.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.socialbonuscenter.BonusCenterSocialModel;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateAppPopupInternal extends PopUp{
	public static final String RATE_APP_VERSION = "rate_app_version";
	/**
	 * Values of the "kiwi_rated_internal_007" preference: NOT_SHOWN is the read default,
	 * SHOWN_ATLEAST_ONCE is written when a gameplay trigger first shows the popup for an app
	 * version, and USER_HAS_RATED is written when OK is pressed.
	 */
	public enum INTERNAL_POPUP_HISTORY{
		NOT_SHOWN,
		SHOWN_ATLEAST_ONCE,
		USER_HAS_RATED,	
	}
	/**
	 * Static and shared by all instances: both showRateAppPopUp overloads set it, and
	 * getRewardResource and click read it, so the reward and quest notification follow whichever
	 * caller opened the popup last.
	 */
	public static POPUP_SOURCE source;
	Container announcement; 
	/**
	 * Stays 0 until a star is clicked; updateStarAndEnableOKey sets it to 1..5.
	 */
	int finalRating;
	/**
	 * Index i holds the button of star i+1; updateStarAndEnableOKey depends on that order.
	 */
	ArrayList<Button> imageButonList = new ArrayList<Button>();
	int maxStarCount = 5;
	private static final String rate_app_internal_id = "rate_app_internal";
	public RateAppPopupInternal()
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_POPUP_INTERNAL);
		PopupDefinition popUpDef = PopupDefinition.queryByName(rate_app_internal_id);
		// A PopupDefinition named "rate_app_internal" overrides the localized default title.
		String title = popUpDef == null ? UiText.RATE_APP_INTERNAL_POPUP_TITLE.getText() : popUpDef.title;
		initTitleAndCloseButton(title, (int)(getHeight() - AssetConfig.scale(67)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, false, LabelStyleName.BOLD_36_CUSTOM_BROWN,false,true);
		initializeContent();
	}

	private WidgetId getStarWidgetId(int starIndex)
	{
		return WidgetId.getValue("RATE_APP_STAR_"+starIndex);
	}


	public String getInternalText()
	{
		// Without a configured reward resource and a nonzero amount, the plain text is used and
		// the incentive template is skipped.
		Resource incentiveCurrency = getRewardResource();
		int incentiveAmount = getRewardResourceQuantity();
		if(incentiveCurrency == null || incentiveAmount == 0)
		{
			return UiText.RATE_APP_INTERNAL_TEXT.getText();
		}
		PopupDefinition popUpDef = PopupDefinition.queryByName(rate_app_internal_id);
		String description = popUpDef == null ? UiText.RATE_APP_INTERNAL_INCENTIVE_TEXT.getText() : popUpDef.description;
		// "#" becomes the amount and "%" the resource name, singular only when the amount is
		// exactly 1; for example, amount 3 gives the camel-case plural name.
		return description.replace("#",""+incentiveAmount).replace("%",incentiveAmount == 1 ? incentiveCurrency.getName() : incentiveCurrency.getCamelNamePlural());
	}

	private void addBackground()
	{	
		// Must run before addAnnouncer, which adds its image to this container and would otherwise
		// dereference a null field.
		announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		announcement.setHeight(AssetConfig.scale(236));


		announcement.setX(AssetConfig.scale(45));
		announcement.setY(AssetConfig.scale(80));


		addActor(announcement);
	}

	private void addAnnouncer()
	{
		TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER_NEW);
		announcerImage.setScale(0.55F);
		announcerImage.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
		announcement.addActor(announcerImage);
	}


	private void addAnnouncementLabel()
	{
		VerticalContainer vContainer = new VerticalContainer();
		Label descLabel = new Label(getInternalText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE,false));
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.left);
		vContainer.add(descLabel).top().width(AssetConfig.scale(350));
		vContainer.setX(AssetConfig.scale(320));
		vContainer.setY(AssetConfig.scale(270));
		addActor(vContainer);
	}

	private UiAsset getStarAsset(int starIndex)
	{
		return UiAsset.getAssetByName("RATE_APP_STAR_"+starIndex);
	}

	private UiAsset getStarHAsset(int starIndex)
	{
		return UiAsset.getAssetByName("RATE_APP_STAR_H_"+starIndex);
	}

	public void initializeContent()
	{
		addBackground();
		addAnnouncer();
		addAnnouncementLabel();
		Container starContainers = new Container();
		// Builds stars 1..maxStarCount, each a checkable button plus a number label, in one row
		// whose order fixes imageButonList indices.
		for(int starIndex = 0; starIndex < maxStarCount; starIndex++)
		{
			VerticalContainer starContainer = new VerticalContainer();
			starContainer.setTouchable(Touchable.enabled);
			starContainer.setListener(this);
			starContainer.addListener(getListener());
			Cell starImageC = starContainer.addCheckableButton(getStarHAsset(starIndex+1), getStarAsset(starIndex+1), getStarWidgetId(starIndex+1)).top();
			// Offsets shrink toward the right: star 1 (index 0) gets padTop -10 and padRight 0,
			// and star 5 (index 4) gets padTop -34 and padRight -8, before scaling.
			Cell finalC = starImageC.padTop(AssetConfig.scale((maxStarCount - starIndex) * 6 - 40 ))
								.right().padRight(AssetConfig.scale((maxStarCount - starIndex) * 2 - 10));
			imageButonList.add(((TransformableButton)finalC.getWidget()).getButton());
			Label starNumLabel = new Label(String.valueOf(starIndex+1), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE, true));
			starContainer.add(starNumLabel).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(20));
			starContainers.add(starContainer).pad(AssetConfig.scale(8));
		}
		starContainers.setX(AssetConfig.scale(300));
		starContainers.setY(AssetConfig.scale(140));
		addActor(starContainers);
		// A label-only container with the shared CLOSE_BUTTON id, so click dismisses the popup
		// without writing any rating preference.
		Container closeButton = new Container(WidgetId.CLOSE_BUTTON);
		Label closeLabel = new Label("No Thanks!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE,false));
		closeLabel.setColor(new Color(0, 0.26F, 0.39F, 1));
		closeButton.add(closeLabel).expand();
		closeButton.setTouchable(Touchable.enabled);
		closeButton.setListener(this);
		closeButton.addListener(getListener());
		closeButton.setPosition(AssetConfig.scale(410), AssetConfig.scale(50));
		addActor(closeButton);
		Cell cell = addTextButton(null, UiAsset.BUTTON_MID.getDrawable(), UiAsset.BUTTON_MID.getDrawable(), WidgetId.RATE_APP_POPUP_INTERNAL_OK, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true,false);
		cell.bottom().padBottom(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).expand();
		// OK stays disabled until a star is chosen, so finalRating is 1..5 whenever OK is handled.
		disableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
	}

	@Override
	public void click(IWidgetId widgetId)
	{
		WidgetId popUpButtonWidgetId = (WidgetId) widgetId;
		switch(popUpButtonWidgetId){
		case RATE_APP_STAR_1:
			case RATE_APP_STAR_2:
			case RATE_APP_STAR_3:
			case RATE_APP_STAR_4:
			case RATE_APP_STAR_5:
				updateStarAndEnableOKey(popUpButtonWidgetId);
				break;
		case RATE_APP_POPUP_INTERNAL_OK:
			// Ratings at or above this configured threshold go to the store rating intent, and
			// lower ones go to the feedback popup.
			int threshold = AssetHelper.getInternalRatePopupThresoldRating();
			setEventPayloadOnClose("close_yes");
			// Only sets a flag; the reward is granted when checkAndGiveReward later reads it.
			if(getRewardResource() != null && getRewardResourceQuantity() > 0){
				User.setPreference("kiwi_rate_app_should_reward_on_resume_007",true);
			}
			// Marking USER_HAS_RATED together with the current version makes
			// hasUserRatedForCurrentVersion true, which suppresses gameplay triggers until the app
			// version changes.
			User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
			ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name(),true);
			String appVersion = KiwiGame.deviceApp.getPreference().getAppVersion();
			User.setPreference(RATE_APP_VERSION, appVersion);
			ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, appVersion,true);
			if(finalRating >= threshold){
				User.setPreference("kiwi_rated_app_007",true);
				KiwiGame.intentSender.rateApp();
			}else{
				PopupGroup.getInstance().addPopUp(new RatingFeedbackPopup());
			}
			// A bonus-center visit counts as the RATE_US social task whatever rating was given.
			if(source != null && source.equals(POPUP_SOURCE.BONUS_CENTER_SOCIAL)){
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, BonusCenterSocialModel.TASK.RATE_US.getValue());
			}
			stash(true);
			break;
		// Plain dismissal leaves history, version and the reward flag unchanged.
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}

	}

	void updateStarAndEnableOKey(WidgetId popUpButtonWidgetId){
		// Keeps only the digits of the widget name; for example, RATE_APP_STAR_3 gives "3", so
		// finalRating becomes 3.
		String starCounttext = popUpButtonWidgetId.getName().replaceAll("[\\D]","");
		int starCount = Integer.parseInt(starCounttext);
		finalRating = starCount;
		// Stars above the selection get the H drawables, for up, down and checked alike so the
		// look does not depend on button state.
		for(int starIndex = starCount; starIndex < maxStarCount; starIndex++){
			Button imageButton = imageButonList.get(starIndex);
			imageButton.getStyle().up = getStarHAsset(starIndex+1).getDrawable();
			imageButton.getStyle().down = getStarHAsset(starIndex+1).getDrawable();
			imageButton.getStyle().checked = getStarHAsset(starIndex+1).getDrawable();
		}
		// Stars 1..starCount get the plain drawables; with 3 chosen, indices 0–2 are plain and 3–4
		// use H.
		for(int starIndex = 0; starIndex < starCount; starIndex++){
			Button imageButton = imageButonList.get(starIndex);
			imageButton.getStyle().up = getStarAsset(starIndex+1).getDrawable();
			imageButton.getStyle().down = getStarAsset(starIndex+1).getDrawable();
			imageButton.getStyle().checked = getStarAsset(starIndex+1).getDrawable();
		}
		enableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK);
	}

	@Override
	public Map<String,String> getExtraParams(boolean includeDetails){
		Map<String,String> extraParamsMap = new HashMap<String, String>();
		if(includeDetails){
			extraParamsMap.put("sub_category", Integer.toString(finalRating));
		}
		return extraParamsMap;
	}
	
	public static Resource getRewardResource(){
		// Bonus-center visits never carry a reward, so getInternalText and checkAndGiveReward see
		// no resource in that case.
		if(source != null && source.equals(POPUP_SOURCE.BONUS_CENTER_SOCIAL)){
			return null;
		}
		Resource incentiveResource = null;
		String info = AssetHelper.getRatePopupRewardString();
		if(info != null && info.length() != 0){
			// The configured string must be exactly "resourceId:amount"; any other number of parts
			// gives no reward.
			String[] split = info.split(":");
			if(split.length == 2){
				incentiveResource = DbResource.findById(split[0]).getResource();
			}
		}
		return incentiveResource;
	}
	public static int getRewardResourceQuantity(){
		// Parses the same string as getRewardResource but ignores source, so callers also check
		// that the resource is non-null.
		int amount = 0;
		String info = AssetHelper.getRatePopupRewardString();
		if(info != null && info.length() != 0){
			String[] split = info.split(":");
			if(split.length == 2){
				amount = Integer.parseInt(split[1]);
			}
		}
		return amount;
	}
	public static void checkAndGiveReward(){
		boolean shouldReward = User.getBooleanPreference("kiwi_rate_app_should_reward_on_resume_007");
		if(shouldReward){
			Resource incentiveResource = getRewardResource();
			int amount = getRewardResourceQuantity();
			// Requires both a resource and a positive amount; the toast, local count update and
			// server diff are sent together.
			if(incentiveResource != null && amount > 0){
				String text = UiText.RATE_APP_REWARD_CONGRATULATION_TOAST.getText().replace("#",""+amount).replace("%",amount == 1 ? incentiveResource.getName() : incentiveResource.getCamelNamePlural());
				KiwiGame.uiStage.showToastMessage(text, 3.0f);
				User.updateResourceCount(incentiveResource, amount);
				Map<Resource,Integer> resourceDiff = User.getNewResourceDifferenceMap();
				resourceDiff.put(incentiveResource, amount);
				ServerApi.takeAction(ServerAction.RATEAPP_RESOURCE_UPDATE, resourceDiff, true);
			}
			// Cleared even when no reward could be resolved, so one flag pays out once at most.
			User.setPreference("kiwi_rate_app_should_reward_on_resume_007",false);
		}
	}
	

	@Override
	protected void pushRequiredTextureAssets()
	{
		// No textures to preload

	}

	public static boolean hasUserRatedForCurrentVersion(String userRateHistory, String appVersionOnServer, String currentAppVersion){
		// True only when the stored version matches the running one and history is USER_HAS_RATED;
		// a rating from an older version does not count.
		if(appVersionOnServer.equals(currentAppVersion)){
			return userRateHistory.equals(INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
		}
		return false;
	}
	
	/**
	 * True when the popup was already shown or rated for the running version, that is, when
	 * history is anything but NOT_SHOWN with matching versions.
	 */
	private static boolean isShowForCurrentAppVersion(String userRateHistory, String appVersionOnServer, String currentAppVersion){
		if(appVersionOnServer.equals(currentAppVersion)){
			return !(userRateHistory.equals(INTERNAL_POPUP_HISTORY.NOT_SHOWN.name()));
		}
		return false;
	}
	
	public static void showRateAppPopUp(int playerLevel, String predefinedQuestUniqueId){
		// A missing stored version reads as "1.0.0", so a fresh user on any other version counts
		// as not shown for this version.
		String appVersionOnServer = User.getPreference(RATE_APP_VERSION, "1.0.0");
		String currentAppVersion = KiwiGame.deviceApp.getPreference().getAppVersion();
		source = POPUP_SOURCE.SELF;
		String userRateHistory = User.getPreference("kiwi_rated_internal_007",INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());
		boolean showGamePlayPopUp = false;
		// Quest trigger: shows only for configured quests, at or above the start XP level, and
		// when not already rated for this version.
		if(predefinedQuestUniqueId != null && predefinedQuestUniqueId.length() != 0){
			int starLevel = AssetHelper.getRatePopupStartLevel();
			if(userRateHistory != null && hasUserRatedForCurrentVersion(userRateHistory, appVersionOnServer, currentAppVersion)){
				//DO Nothing
			}else if(User.getLevel(Resource.XP) < starLevel){
				//DO Nothing
			}else{
				List<String> ratePopupQuests = AssetHelper.getRatePopupQuests();
				if(ratePopupQuests.contains(predefinedQuestUniqueId)){
					showGamePlayPopUp = true;
				}
			}

		}else{
			int starLevel = AssetHelper.getRatePopupStartLevel();
			int recurringLevelPerRating = AssetHelper.getRatePopupRecurringLevel();
			List<Integer> forceShowLevels = AssetHelper.getRatePopupForceLevels();
			// Force levels always show, even after rating; otherwise the level must reach the
			// start level.
			if(!forceShowLevels.contains(playerLevel)){
				if(playerLevel >= starLevel){
					// First eligible level-up in a new app version shows the popup even if the
					// recurrence does not match.
					if(userRateHistory == null || !isShowForCurrentAppVersion(userRateHistory, appVersionOnServer, currentAppVersion)){
						showGamePlayPopUp = true;
					}
					// Recurs every recurringLevelPerRating levels from the start level; with start
					// 5 and step 3, levels 5, 8, 11 qualify. A step of 0 throws
					// ArithmeticException.
					if((playerLevel - starLevel)%recurringLevelPerRating == 0){
						if(userRateHistory == null || !hasUserRatedForCurrentVersion(userRateHistory, appVersionOnServer, currentAppVersion)){
							showGamePlayPopUp = true;
						}
						
					}
				}
			}else{
				showGamePlayPopUp = true;
			}
		}
		if(showGamePlayPopUp){
			// Writes SHOWN_ATLEAST_ONCE and the running version only the first time per version;
			// this overwrites an older USER_HAS_RATED, so a new version starts a fresh cycle.
			if(userRateHistory == null || !isShowForCurrentAppVersion(userRateHistory, appVersionOnServer, currentAppVersion)){
				User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name());
				ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name(), true);
				User.setPreference(RATE_APP_VERSION, currentAppVersion);
				ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, currentAppVersion, true);
			}
			RateAppPopupInternal.get();
		}
	}
	
	/**
	 * Shows for any source unless history is USER_HAS_RATED, with no version or level check and no
	 * history write.
	 */
	public static void showRateAppPopUp(POPUP_SOURCE popupSource){
		source = popupSource;
		String userRateHistory = User.getPreference("kiwi_rated_internal_007",INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());
		if(userRateHistory != null && !userRateHistory.equals(INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name()))
		{
			RateAppPopupInternal.get();
		}
	}
	
	public static <T> T get(Class<T> popUpClass, WidgetId popUpId) {
		// Reuses an already open popup with this id instead of building a second one.
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(popUpId);
		if(popUp == null) {
			try {
				// Needs a public no-argument constructor; on failure it prints the trace and
				// returns null without adding anything.
				popUp = (PopUp) popUpClass.getConstructor(new Class<?>[0]).newInstance(new Object[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// Added to the group in both cases, so an existing popup is shown again.
		PopupGroup.getInstance().addPopUp(popUp);
		return (T)popUp;
	}
	
	public static RateAppPopupInternal get(){
		return get(RateAppPopupInternal.class,WidgetId.RATE_APP_POPUP_INTERNAL);
	}
}
