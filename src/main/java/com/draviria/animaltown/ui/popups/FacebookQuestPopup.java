/*
 * Shows a popup for a quest locked behind Facebook: a message, a seed picture, an availability
 * note and a countdown, plus one action button whose widget id decides what click() does. check()
 * keeps one cached instance and rebuilds it only when the requested button id differs from the one
 * the instance was made for; disposeOnFinish() clears that cache. The countdown ends at a
 * per-quest stored start time plus GameParameter.activeFbDuration. When it runs out, endTimer()
 * puts the quest into HIBERNATE, refreshes its queue UI, opens an expired or hibernate notice and
 * stashes this popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookQuestPopup extends PopUp implements TimerListener
{

	/**
	 * Created in initializeLayout and filled by initializeContent, so those two must run in that
	 * order.
	 */
	protected Container content;
	private Quest quest;
	protected VerticalContainer itemContainer;
	/**
	 * These defaults are replaced by the constructor's arguments before any layout runs.
	 */
	private UiText popUpText = UiText.CONNECT_TO_FB_QUEST_DESC;
	private UiText buttonText = UiText.FB_CONNECT;
	/**
	 * Id given to the action button. click() branches on it and handles FB_CONNECT and FB_INVITE.
	 */
	private WidgetId buttonWidgetId;
	
	
	/**
	 * The fields are assigned before initializeLayout and initializeContent, because the button
	 * uses buttonText and buttonWidgetId and the timer reads quest.id.
	 */
	public FacebookQuestPopup(WidgetId widgetId, UiText popUptext, UiText buttontext, WidgetId buttonWidgetId, Quest quest)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		widgetId = WidgetId.FB_CONNECT;
		this.popUpText = popUptext; this.buttonWidgetId = buttonWidgetId; this.buttonText = buttontext;
		this.quest = quest;
		initializeLayout();
		initializeContent();
	}

	protected void initializeLayout()
	{
		// The title and close button positions come from the popup's current size: 70 scaled units
		// below its height and 10 beyond its width.
		initTitleAndCloseButton(UiText.FB_LOCKED_QUEST_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(70)), 
			(int)(getWidth() + AssetConfig.scale(10)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_BROWN, false);
		
		add(content = new Container(UiAsset.SHOP_SCROLL_WINDOW )).top().padTop(AssetConfig.scale(-5)).right().padRight(AssetConfig.scale(20));

		addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, buttonWidgetId, buttonText.getText(), 
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(215)).bottom().padBottom(AssetConfig.scale(13));

		// The cub is shrunk to 85%, mirrored with flip(), and placed at a negative x, so it sits
		// left of the popup's origin.
		TextureAssetImage cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		cubImage.setScaleX(0.85f);
		cubImage.setScaleY(0.85f);
		cubImage.setX(AssetConfig.scale(-150));
		cubImage.setY(-AssetConfig.scale(30));
		cubImage.flip();
		addActor(cubImage);
		
		Image facebookImage =  new TextureAssetImage(UiAsset.getSocialIconAsset("facebook"));;

		facebookImage.setX(250); facebookImage.setY(270);
		addActor(facebookImage);
		
	}
	
	protected void initializeContent()
	{
		Label noActiveTaskLabel = new Label(popUpText.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		// The label sits at the bottom and each line is centred.
		noActiveTaskLabel.setAlignment(Align.bottom, Align.center);
		content.add(noActiveTaskLabel).padLeft(AssetConfig.scale(304)).padTop(AssetConfig.scale(6));
		content.row();
		// The seed picture is wrapped in its own Container and moved with setX/setY, so the
		// offsets shift it inside that cell instead of changing the row layout.
		UiAsset seedAsset = new UiAsset("resources_shop", "plan-22", 0, 0);
		Image greatPumpkinSeedImage = new TextureAssetImage(seedAsset);
		Container imageContainer = new Container();
		greatPumpkinSeedImage.setScaleX(0.8f);
		greatPumpkinSeedImage.setScaleY(0.8f);
		greatPumpkinSeedImage.setY(-170.0f);
		greatPumpkinSeedImage.setX(90.0f);
		imageContainer.addActor(greatPumpkinSeedImage);
		content.add(imageContainer).center().padBottom(80.0f);
		content.row();
		content.addLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), true)
				.padLeft(AssetConfig.scale(304)).center().padBottom(AssetConfig.scale(0));
		content.row();
		// The stored value is read per quest id with "0" as the default. Zero means nothing was
		// stored, so the current server time is used instead. For example, a stored 0, server time
		// 1000 and an activeFbDuration of 3600 make the timer end at 4600. A stored value that is
		// not a whole number makes parseLong throw NumberFormatException.
		long endTime = Long.parseLong(IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(quest.id, "0"));
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		endTime = endTime == 0 ? currentTime : endTime;
		Container timerContainer = new Container();
		timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(10);
		// Passing this as the TimerListener makes notifyTimerUpdate() and endTimer() the
		// countdown's callbacks.
		timerContainer.add(new TimerLabel(endTime + GameParameter.activeFbDuration, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), this)).padLeft(5);
		content.add(timerContainer).expand().center().padTop(-25).padLeft(280);
		
	}
	
	/**
	 * Each handled case stashes the popup first. In the default location, FB_CONNECT opens the
	 * social widget on its invites tab and FB_INVITE shows the invite-friends popup; anywhere
	 * else, both call SocialConnectWidget.get for Facebook. CLOSE_BUTTON only stashes, and other
	 * ids do nothing.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId)
		{
			case FB_CONNECT:
				stash(false);
				if(Config.CURRENT_LOCATION == GameLocation.DEFAULT)
				{
					KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
				}
				else
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				break;
			case FB_INVITE:
				stash(false);
				if(Config.CURRENT_LOCATION == GameLocation.DEFAULT)
				{
					SocialUser facebook = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
					// An invite popup already known to PopupGroup is reused. A new one is built
					// with the user's Facebook profile only when none is found.
					SocialInviteFriendsWidget inviteFriendsPopUp = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
		    		if(inviteFriendsPopUp == null)
		    			inviteFriendsPopUp = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, facebook, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
		    		
		    		PopupGroup.getInstance().addPopUp(inviteFriendsPopUp);
				}
				else
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				break;
			case CLOSE_BUTTON:
				stash(false);
				break;
		}
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	/**
	 * Drops the cached instance so that the next check() builds a new popup.
	 */
	public static void disposeOnFinish()
	{
		instance = null;
	}
	
	private static FacebookQuestPopup instance;
	/**
	 * Reuses the cached popup when its widget id suffix matches buttonWidgetId's name, ignoring
	 * case, so a reused instance keeps the texts and quest it was built with. Otherwise a fresh
	 * popup is made with FACEBOOK_QUEST_POPUP suffixed by that name. Either way, the instance is
	 * added to PopupGroup.
	 */
	public static void check(UiText popUpText,UiText buttonText,WidgetId buttonWidgetId, Quest quest)
	{
		if(instance == null || !instance.widgetId.getSuffix().equalsIgnoreCase(buttonWidgetId.getName()))
		{
			instance = new FacebookQuestPopup(WidgetId.FACEBOOK_QUEST_POPUP.setSuffix(buttonWidgetId.getName()),popUpText,buttonText, buttonWidgetId, quest);
		}
		PopupGroup.getInstance().addPopUp(instance);
	}
	
	/**
	 * Nothing is done on each tick; only the end of the countdown has an effect.
	 */
	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		Utility.getCurrentEpochTimeOnServer();
		quest.setStatus(QuestStatus.HIBERNATE, false);
		quest.getQuestUI().populateQuestQueueUI();
		// The per-quest DISPLAY_COUNT, defaulting to "0", must be strictly greater than
		// fbQuestActivateCount. With a limit of 2, a count of 3 shows the expired text and a count
		// of 2 shows the hibernate text.
		if(Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(quest.id, "0")) > GameParameter.fbQuestActivateCount)
		{
			PopupGroup.getInstance().addPopUp(new HibernateExpiredPopUp("Sorry!", UiText.EXPIRED_QUEST_TEXT));
		}
		else
		{
			PopupGroup.getInstance().addPopUp(new HibernateExpiredPopUp("Sorry!", UiText.HIBERNATE_QUEST_TEXT));
		}
		stash(false);
	}
}
