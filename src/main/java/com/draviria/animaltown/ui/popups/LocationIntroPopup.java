/*
 * Builds a fullscreen location intro popup from the PopupDefinition looked up by the popup's
 * lowercased name. It splits the translated description and the announcer image list into three
 * captions and three images, then lays them out left to right with two arrows between them. The
 * constructor must call initializeBackground before initItemContainer, because that step sets
 * myDef and itemContainer. The static checkAndShowLocationIntro decides, from user prefs, level
 * and owned assets, whether to schedule the popup. It reads the location name that the latest
 * constructed instance stored in the shared static field.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class LocationIntroPopup extends PopUp {

	private VerticalContainer itemContainer;
	private PopupDefinition myDef ;
	/**
	 * Shared by every instance and by the static check; starts as "atlantis" and is overwritten
	 * with the third announcer image token each time a popup is built.
	 */
	private static String locationStr = "atlantis";
	public LocationIntroPopup(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		initializeBackground();
		initItemContainer();
	}

	private void initializeBackground() {
		// Also used by initItemContainer, so it has to be set here first.
		myDef = getPopupDefinition();
		initTitleAndCloseButton(myDef.title, (int)AssetConfig.scale(410), (int)this.getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);
		itemContainer = new VerticalContainer(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the scroll window horizontally and places it slightly above the vertical centre
		// (+10 scaled).
		itemContainer.setX((this.getWidth()-itemContainer.getWidth())/2);
		itemContainer.setY((this.getHeight() - itemContainer.getHeight())/2 + AssetConfig.scale(10));
		this.addActor(itemContainer);
		this.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText() , KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(AssetConfig.scale(23));
	}
	
	private void initItemContainer() {
		// The translated description must hold at least three segments, and announcerImage at
		// least three tokens; fewer throws ArrayIndexOutOfBoundsException below.
		String stringArr[] = IntlTranslation.getTranslation(myDef.description).split(Config.C_SEPERATOR);
		String imageStrArr[] = myDef.announcerImage.split(Config.C_SEPERATOR);
		// Token 2 names the destination location: it picks the location picture and is what
		// checkAndShowLocationIntro later looks up.
		locationStr = imageStrArr[2];

		final Label lastOpenedLabel = new IntlLabel(stringArr[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		lastOpenedLabel.setAlignment(Align.center);
		lastOpenedLabel.setX(AssetConfig.scale(20));
		lastOpenedLabel.setY(AssetConfig.scale(230));
		itemContainer.addActor(lastOpenedLabel);
		
		// Tokens 0 and 1 are asset ids resolved through AssetHelper to market textures; the
		// captions sit at y=230 above icons at y=50 in columns x=20 and x=290.
		TextureAssetImage iconIntro1 = new MarketTextureAssetImage(AssetHelper.getAsset(imageStrArr[0]).getMarketTextureAsset());
		iconIntro1.setX(AssetConfig.scale(20));
		iconIntro1.setY(AssetConfig.scale(50));
		itemContainer.addActor(iconIntro1);


		final Label currentLabel = new IntlLabel(stringArr[1], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		currentLabel.setAlignment(Align.center);
		currentLabel.setX(AssetConfig.scale(290));
		currentLabel.setY(AssetConfig.scale(230));
		itemContainer.addActor(currentLabel);
		
		TextureAssetImage iconIntro2 = new MarketTextureAssetImage(AssetHelper.getAsset(imageStrArr[1]).getMarketTextureAsset());
		iconIntro2.setX(AssetConfig.scale(290));
		iconIntro2.setY(AssetConfig.scale(50));
		itemContainer.addActor(iconIntro2);
		
		final Label nextLocationLabel = new IntlLabel(stringArr[2], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
		nextLocationLabel.setAlignment(Align.center);
		nextLocationLabel.setX(AssetConfig.scale(520));
		nextLocationLabel.setY(AssetConfig.scale(230));
		itemContainer.addActor(nextLocationLabel);
		
		// Loads a 170x130 region of <LOCATIONS>/<token>.png, with the atlantis picture passed as
		// the fallback texture.
		TextureAsset arrivedLocation = TextureAsset.get(Config.LOCATIONS + "/" + imageStrArr[2] + ".png", 0, 0, 170, 130, false);
		TextureAsset defaultLocation = TextureAsset.get(Config.LOCATIONS + "/" + "atlantis" + ".png", 0, 0, 170, 130, false);
		TextureAssetImage locationImage = new TextureAssetImage(arrivedLocation, defaultLocation, true);
		locationImage.setX(AssetConfig.scale(540));
		locationImage.setY(AssetConfig.scale(80));
		itemContainer.addActor(locationImage);
		
		TextureAssetImage firstArrow = new TextureAssetImage(UiAsset.ARROW_ICON);
		// Each arrow ends inside the left edge of the next picture (20 scaled for the icon, 10 for
		// the location image) and sits 50 scaled above the icon's bottom.
		firstArrow.setX(iconIntro2.getX() - firstArrow.getWidth() + AssetConfig.scale(20));
		firstArrow.setY(iconIntro2.getY() + AssetConfig.scale(50));
		itemContainer.addActor(firstArrow);
		
		TextureAssetImage secondArrow = new TextureAssetImage(UiAsset.ARROW_ICON);
		secondArrow.setX(locationImage.getX() - secondArrow.getWidth() + AssetConfig.scale(10));
		secondArrow.setY(firstArrow.getY());
		itemContainer.addActor(secondArrow);
		
	}
	
	private PopupDefinition getPopupDefinition(){
		return GenericDbHelper.getInstance(PopupDefinition.class, this.getName().toLowerCase());
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId currentButtonWidgetId = (WidgetId)widgetId;
		switch (currentButtonWidgetId){
		case CLOSE_BUTTON:
			this.stash(true);
			break;
			
		case GO_TO_SHOP_BUTTON:
		{
			WidgetId id = WidgetId.MARKET_CATEGORY_BUTTON;
			// WidgetId is an enum, so this suffix is set on the single shared
			// MARKET_CATEGORY_BUTTON constant and stays for every later user of it.
			id.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
			WidgetId buttonWidgetId = id;
			Shop marketPopUp = KiwiGame.uiStage.market;
			// Stashed before the market popup is queued and opened on the specials category.
			this.stash(false);
			PopupGroup.getInstance().addPopUp(marketPopUp);
			marketPopUp.openShopView(buttonWidgetId);
			break;
		}
		}
	}
	
	public static void checkAndShowLocationIntro(){
		GameLocation location = GameLocation.getLocationbyName(locationStr);
		// if portal asset for the location does not exist then return
		if (location.getPortalAsset() == null)
			return;
		// Continues only while the user owns no asset of the portal's id, is in the default
		// location and has no forced guided task.
		if (UserAsset.getUserAssetsbyAssetId(location.getPortalAsset().id).isEmpty() && (Config.CURRENT_LOCATION == GameLocation.DEFAULT) && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()){
			if(User.currentLevelMap.get(DbResource.Resource.XP).level >= location.getPortalAsset().minLevel){
				
				if(GameParameter.showLocationIcon)
					KiwiGame.uiStage.initializeHudInUIThread(LocationHUDIcon.class, new Class<?>[]{GameLocation.class}, new Object[]{location});
				
				// An empty stored time keeps lastShownTime at 0, so the interval test then depends
				// only on the current epoch time exceeding the interval.
				String lastShownTimeStr = IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0");
				long lastShownTime = 0;
				if (!lastShownTimeStr.equals("")) {
					lastShownTime = Long.parseLong(lastShownTimeStr);
				}
				int lastShownLevel = Integer.parseInt(IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.getPrefsValue("", "0"));
				int popupShownCount = Integer.parseInt(IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_COUNT.getPrefsValue("", "0"));
				// Strictly greater: a gap exactly equal to LOCATION_INTRO_POPUP_INTERVAL does not
				// show the popup.
				boolean shouldShowPopup = (Utility.getCurrentEpochTime() - lastShownTime) > Config.LOCATION_INTRO_POPUP_INTERVAL ? true : false;
				// Uses <, so counts 0 up to one below the maximum pass. With a maximum of 2 the popup
				// can appear twice.
				shouldShowPopup = shouldShowPopup && popupShownCount < Config.MAX_LOCATION_INTRO_POPUP_COUNT;
				if(shouldShowPopup) {
					// Count and time are saved before scheduling, so a repeated call right after
					// sees the new values and is throttled.
					IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_COUNT.setPrefsValue("", "" + (++popupShownCount));
					IUserPrefs.LOCATION_INTRO_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());
					PopupGroup.getInstance().schedulePopup(new LocationIntroPopup(WidgetId.LOCATION_INTRO_POPUP));
				}
			}	
		}
	}
	
	
	/**
	 * Empty override: this popup registers no textures through this hook.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
}
