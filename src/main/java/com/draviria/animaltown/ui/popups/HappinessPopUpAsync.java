/*
 * Level-up popup for the happiness resource that totals the rewards earned across every level
 * gained and shows them among celebratory decorations. asyncInitialization must run before
 * syncInitialization: it adds each reward from levels prevLevel+1 through newLevel.level into
 * levelUpRewards. syncInitialization then renders that map, reports it to the server with a
 * LEVEL_UPDATE action and applies it to the user's resource counts. The layout is built in a fixed
 * order, since showRewardsContainer fills the rewardsDisplayTile created by
 * initializeBackgroundDecorations. Share buttons publish to Facebook with the popup as listener,
 * and each listener callback hands BaseSocialNetwork.onRequestFinish to KiwiGame.setRunnable.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HappinessPopUpAsync extends PopUp implements SocialNetworkEmptyResponseListener {

	VerticalContainer rewardsDisplayTile;
	/**
	 * Starts from the map User.getNewResourceDifferenceMap returns when the popup is constructed;
	 * asyncInitialization adds rewards into it, and later steps read it as the total to show, send
	 * and apply.
	 */
	Map<DbResource.Resource, Integer> levelUpRewards = User.getNewResourceDifferenceMap();
	Level newLevel;
	int prevLevel;
	public HappinessPopUpAsync(Integer previousLevel, Level newLevel)
	{
		super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
		this.prevLevel = previousLevel;
		this.newLevel= newLevel;
	}
	private void initializePopup()
	{
		initializeBackgroundDecorations();
		
		String text2Show = UiText.YOU_REACHED.getText() + " " + User.getResourceCount(DbResource.Resource.HAPPINESS) + " " + UiText.COURAGE_POINTS.getText();
		// The description is YOU_REACHED, the user's current happiness count, then COURAGE_POINTS,
		// separated by spaces.
		initTitleDescAndCloseButton(UiText.CONGRATULATIONS.getText(), text2Show, LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_CUSTOM_BROWN, (int)AssetConfig.scale(400), (int)AssetConfig.scale(-15), (int)this.getWidth(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
		
		showRewardsContainer();
	}
	
	private void initializeBackgroundDecorations()
	{
		// The rotating image and the particle emitter added below share the centre point (width/2
		// - 20, 260).
		PopUp.addRotatingImage(this, 1f, this.getWidth()/2 - AssetConfig.scale(20), AssetConfig.scale(260));
		
		Image image = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
		image.setX(AssetConfig.scale(40));
		// The cub is centred vertically and then lowered 55 scaled units; the icons, panda and cub
		// dialog are positioned from this y.
		image.setY((this.getHeight()-image.getHeight())/2 - AssetConfig.scale(55));
		Image happyIconsImage = new TextureAssetImage(UiAsset.HAPPY_ICONS);
		happyIconsImage.setX((this.getWidth()-UiAsset.HAPPY_ICONS.getWidth())/2);
		// Icons are centred horizontally and raised three quarters of the cub's height above the
		// cub's bottom edge.
		happyIconsImage.setY(image.getY() +UiAsset.HAPPY_LEVEL_UP_CUB.getHeight()*3/4);
			
		TextureAssetImage pandaImage = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_PANDA);
		pandaImage.setX(this.getWidth() - pandaImage.getWidth() - AssetConfig.scale(50));
		pandaImage.setY(image.getY() + AssetConfig.scale(49));
		addActor(pandaImage);
		
		Container cubCont = new Container(UiAsset.CUB_DIALOG_BOX);
		cubCont.setX(image.getX());
		cubCont.setY(image.getY() + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() - AssetConfig.scale(7));
		this.addActor(cubCont);
		cubCont.addLabel(UiText.HAPPINESS_INCREASED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN),
				true).expand().left().top();
		// Cell 0 is the label added just above; it gets 10 top and 13 left padding.
		cubCont.getCells().get(0).pad(AssetConfig.scale(10), AssetConfig.scale(13), 0, 0);
		
		
	
		Container pandaCont = new Container(UiAsset.PANDA_DIALOG_BOX);
		pandaCont.setX(pandaImage.getX() + AssetConfig.scale(20));
		// Widens the panda dialog box to 1.2 times its background width.
		pandaCont.setWidth(pandaCont.getWidth()*1.2f);
		pandaCont.setY(pandaImage.getY()+UiAsset.HAPPY_LEVEL_UP_PANDA.getHeight() - AssetConfig.scale(5));
		this.addActor(pandaCont);
		pandaCont.addLabel(UiText.MORE_HOUSES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN),
				true).expand().left().top().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));
		
		this.addActor(new particleEmitter(this.getWidth()/2 - AssetConfig.scale(20), AssetConfig.scale(260), 50, 0, 3));
		
		// Scene2d draws children in the order they were added, so the icons, added after the
		// emitter, draw over it.
		addActor(happyIconsImage);
			
		rewardsDisplayTile = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW);
		// Centred horizontally, then shifted 3 scaled units left, with its bottom 10 scaled units
		// above the panda's bottom.
		rewardsDisplayTile.setX((this.getWidth() - UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth())/2 - AssetConfig.scale(3));
		rewardsDisplayTile.setY(pandaImage.getY() + AssetConfig.scale(10));
		addActor(rewardsDisplayTile);
	}
	
	private void showRewardsContainer()
	{
		Label yourRewards = new Label(UiText.REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
		rewardsDisplayTile.add(yourRewards).top().center().expand();
		
		Table rewardsTable = new Container();
		
		// Only non-zero totals get a tile; e.g. {SILVER=120, GOLD=0} yields a single +120 silver
		// tile.
		Set<DbResource.Resource>  res = levelUpRewards.keySet();
		Iterator<DbResource.Resource> it = res.iterator();
		DbResource.Resource resName = null;
		while(it.hasNext())
		{
			resName = it.next();
			if(levelUpRewards.get(resName)==0)
				continue;
			rewardsTable.add(new Rewards(resName, null, levelUpRewards.get(resName), LabelStyleName.BOLD_14_WHITE)).padRight(AssetConfig.scale(4));
		}
		// The row's preferred width fits two reward backgrounds plus 8 scaled units.
		rewardsDisplayTile.add(rewardsTable).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*2 + AssetConfig.scale(8)).center().expand().padLeft(AssetConfig.scale(6)).padBottom(AssetConfig.scale(3));
	
		
		int currentMaxHouseCount = User.getCurrentMaxHouseCount();
	
		// Every # in the YOUR_TOWN text is replaced by the user's current maximum house count.
		Label yourTownHouses = new Label(UiText.YOUR_TOWN.getText().replaceAll("#", currentMaxHouseCount + ""), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		// Placed 25 scaled units below the tile's bottom, and left of the tile's x by half its
		// width plus 25.
		yourTownHouses.setX(rewardsDisplayTile.getX()  - rewardsDisplayTile.getWidth()/2 - AssetConfig.scale(25));
		yourTownHouses.setY(rewardsDisplayTile.getY() - AssetConfig.scale(25));
		this.addActor(yourTownHouses);
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		// The cast requires a WidgetId; other ids fall to default and do nothing.
		switch((WidgetId)widgetId)
		{
		case CLOSE_BUTTON:
			this.stash(true);
			break;
		case SOCIAL_SHARE_BUTTON:
			PublishData pData = new PublishData();
			// The news-feed template is filled with the current happiness level.
			Utility.PlaceholderMessage message1 = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP.getText(), new Object[] {User.getLevel(DbResource.Resource.HAPPINESS)});
			pData.messsage = message1.toString();
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, HappinessPopUpAsync.this, pData);
			User.logFaceBookShareEvent("happiness_levelup", Integer.toString(User.getLevel(DbResource.Resource.HAPPINESS)));
			break;
		case SOCIAL_SHARE_BUTTON2:
			PublishData pData1 = new PublishData();
			// The second share button publishes the literal message messenger instead of the level
			// text, and logs under its own event name.
			pData1.messsage = "messenger" ;
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, HappinessPopUpAsync.this, pData1);
			User.logFaceBookShareEvent("happiness_levelup_messenger", Integer.toString(User.getLevel(DbResource.Resource.HAPPINESS)));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initializeDefaultLayout() {
	}

	public static class Rewards extends VerticalContainer
	{
		public Rewards(DbResource.Resource resName, String icon, int quantity, LabelStyleName size)
		{
			Container cont = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
			TextureAssetImage img = null;
			TextureAsset ta = null;
			// An explicit icon name takes precedence: it loads <icon>_button_large.png,
			// lower-cased, from the resources folder as a 50 by 55 region at 0,0. Otherwise the
			// resource picks one of five built-in icons.
			if(icon != null)
			{
				ta = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" +  Utility.toLowerCase(icon) + "_button_large.png",0,0,50,55,false);

			}else if(resName.equals(DbResource.Resource.SILVER)){
				img = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
			}else if(resName.equals(DbResource.Resource.CHEER)){
				img = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
			}else if(resName.equals(DbResource.Resource.GOLD)){
				img = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
			}else if(resName.equals(DbResource.Resource.AXE)){
				img = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);
			}else if(resName.equals(DbResource.Resource.ENERGY)){
				img = new TextureAssetImage(UiAsset.ENERGY_REWARD_ICON);
			}			

			if(img == null)
				img = new TextureAssetImage(ta);

			// Centres the icon inside the reward background before the background is stacked above
			// the quantity label.
			img.setX((cont.getWidth() - img.getWidth())/2);
			img.setY((cont.getHeight() - img.getHeight())/2);
			cont.addActor(img);
			this.add(cont);
			// This sets a flag on the shared skin, and nothing here resets it, so it stays set for
			// later style lookups.
			KiwiGame.getSkin().useOrigFont = true;
			// Shows the quantity prefixed with +, nudged 4 scaled units up toward the icon.
			this.add(new Label("+" + quantity, KiwiGame.getSkin().getStyle(size.getName(), Label.LabelStyle.class))).padTop(AssetConfig.scale(-4));
		}
		
	}
	@Override
	protected void pushRequiredTextureAssets() {
	
	}
	@Override
	public void focus() {
		
	}

	@Override
	public void onSuccess(Object response) {
		// Success only ends the pending social request.
		KiwiGame.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
				
			}
		}, true);
	}
	
	@Override
	public void onError(Exception e)
	{
		// A login as a different Facebook user logs out of the network named by the exception's
		// source, then queues the wrong-account popup after ending the request.
		if(e instanceof FacebookLoginHandler.DifferentUserException)
		{
			FacebookLoginHandler.DifferentUserException differentUserException = (FacebookLoginHandler.DifferentUserException)e;

			SocialNetwork.logout(SocialNetworkName.get(differentUserException.networkSource.getName()), null);
			KiwiGame.setRunnable(new Runnable() {
				
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
					FBWrongAccountLoginPopUp.getPopup();
				}
			}, true);
		}
		else
		{
			KiwiGame.setRunnable(new Runnable() {
				
				@Override
				public void run() {
					BaseSocialNetwork.onRequestFinish();
				}
			}, true);
		}
	}
	
	@Override
	public void onError(SocialErrors errors) {
		KiwiGame.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				BaseSocialNetwork.onRequestFinish();
			}
		}, true);
	}
	
	@Override
	public void onComplete() {
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void asyncInitialization() {
		
		// For prevLevel 3 and new level 5 the loop reads the rewards of levels 4 and 5; if the new
		// level is not higher, nothing is added.
		int levelDifference = this.newLevel.level-this.prevLevel;
		int prevLevel = this.prevLevel;
		for(int i=1;i<=levelDifference;i++)
		{
			Level levelObj =  AssetHelper.getLevelObject((i+prevLevel), DbResource.Resource.HAPPINESS);
			for(LevelReward rew: levelObj.getRewards())
			{
				// Zero or negative quantities are skipped; a resource seen on several levels
				// accumulates, e.g. 50 silver at level 4 and 70 at level 5 give 120.
				if(rew.quantity>0)
				{
					if(levelUpRewards.containsKey(rew.getResource()))
					{
						levelUpRewards.put(rew.getResource(), levelUpRewards.get(rew.getResource()) + rew.quantity); 
					}
					else levelUpRewards.put(rew.getResource(), rew.quantity);
				}
			}
		}
	
	}

	@Override
	public void syncInitialization() {
		// Builds the UI first, which reads levelUpRewards as accumulated by asyncInitialization.
		this.initializePopup();
		

		// Sends the happiness and XP levels joined by a comma, e.g. 5,12.
		String townLevelStr = User.currentLevelMap.get(DbResource.Resource.HAPPINESS).level + "," + User.currentLevelMap.get(DbResource.Resource.XP).level;
		// The server is told of the summed rewards before they are added to the local counts.
		ServerApi.takeAction(ServerAction.LEVEL_UPDATE, townLevelStr, DbResource.Resource.HAPPINESS.getAbsoluteName(), newLevel.level, levelUpRewards, true);
		User.updateResourceCount(levelUpRewards);
	}
}
