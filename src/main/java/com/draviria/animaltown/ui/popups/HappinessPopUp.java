/*
 * Popup for a happiness level-up. It draws characters with speech boxes, a rotating image and
 * particles, lists the non-zero rewards in a scroll-window tile, states the player's current
 * maximum house count and offers a share button. initializePopup builds the layout in a fixed
 * order, and the nested Rewards class renders each reward tile. The popup is the click listener
 * for close and share and also the response listener for the Facebook publish call, and it marks
 * itself for stashing when the publish succeeds.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.HashMap;
import java.util.Map;

public class HappinessPopUp extends PopUp implements IClickListener,SocialNetworkEmptyResponseListener{

	VerticalContainer rewardsDisplayTile;
	/**
	 * Resource-to-amount map from the caller. Entries with an amount of 0 are skipped when the
	 * rewards are shown.
	 */
	HashMap<DbResource.Resource, Integer> levelUpRewards;

	public HappinessPopUp(Map<DbResource.Resource, Integer> rewards) {
		super(UiAsset.BACKGROUND_LARGE,WidgetId.HAPPINESS_POPUP);
		// The caller must pass a HashMap, because this cast throws ClassCastException for any
		// other Map.
		this.levelUpRewards = (HashMap<DbResource.Resource, Integer>) rewards;
		initializePopup();
	}

	private void initializePopup() {
		// Decorations must come first: they create rewardsDisplayTile, which showRewardsContainer
		// then fills.
		initializeBackgroundDecorations();
		// The current happiness resource count is placed between two localized text fragments.
		String announcement = (UiText.YOU_REACHED.getText()+User.getResourceCount(DbResource.Resource.HAPPINESS)+UiText.COURAGE_POINTS.getText());
		String title = UiText.CONGRATULATIONS.getText();
		initTitleDescAndCloseButton(
                title, announcement, LabelStyleName.HAPPINESS_POPUP_TITLE,
                LabelStyleName.BOLD_18_CUSTOM_BROWN, Config.scale(400),
                Config.scale(-15),
                (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, true).padTop(Config.scale(12));
		// The close button cell is looked up by its widget name so its padding can be adjusted
		// after initTitleDescAndCloseButton has added it.
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(20)).padTop(Config.scale(12));
		showRewardsContainer();
		UiUtility.addShareButton(this).padBottom(Config.scale(25));
	}

	private void initializeBackgroundDecorations() {
		
		PopUp.addRotatingImage(this, 1f, width/2 - Config.scale(20), Config.scale(260));
		Image cub = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
		cub.x = Config.scale(40);
		// The cub anchors the layout: the icons, the panda, the cub speech box and, through the
		// panda's y, the panda box and the rewards tile are all placed relative to cub.y.
		cub.y = (height - cub.height)/2 - Config.scale(55);
		addActor(cub);

		Image happyIcons = new TextureAssetImage(UiAsset.HAPPY_ICONS);
		// Created here but added only after the particle emitter, so it is drawn over the
		// particles.
		happyIcons.x = (width - UiAsset.HAPPY_ICONS.getWidth())/2;
		happyIcons.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight()*3/4 ;

		Image panda = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_PANDA);
		panda.x = width - (panda.width) - Config.scale(50);
		panda.y = cub.y + Config.scale(49);
		addActor(panda);

		Container cubDialog = new Container(UiAsset.CUB_DIALOG_BOX);
		cubDialog.x = cub.x;
		cubDialog.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() - Config.scale(7);
		
		addActor(cubDialog);
		cubDialog.addCustomLabel(UiText.HAPPINESS_INCREASED.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN), true);
		cubDialog.getCells().get(0).pad(Config.scale(10), Config.scale(13), 0, 0);

		Container pandaDialog = new Container(UiAsset.PANDA_DIALOG_BOX);
		pandaDialog.x = panda.x +Config.scale(20);
		// The panda's speech box is widened by a fifth before its label is added.
		pandaDialog.width= (float) (pandaDialog.width * 1.2);
		pandaDialog.y = panda.y +  UiAsset.HAPPY_LEVEL_UP_PANDA.getHeight() - Config.scale(5);

		
		addActor(pandaDialog);
		pandaDialog.addCustomLabel(UiText.MORE_HOUSES.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN), true);
		pandaDialog.getCells().get(0).pad(Config.scale(10), Config.scale(13), 0, 0);
		particleEmitter p = new particleEmitter(0,Config.scale(50), Config.scale(60), 0, Config.scale(3));
		addActor(p);
		addActor(happyIcons);
		
		rewardsDisplayTile = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW);
		rewardsDisplayTile.x = (width - UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth())/2 - Config.scale(3);
		rewardsDisplayTile.y = panda.y + Config.scale(10) ;
		addActor(rewardsDisplayTile);
	}

	private void showRewardsContainer() {
		Label msg = new Label(UiText.REWARDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
		rewardsDisplayTile.add(msg).top().center().expand();

		Table rewardsTable = new Container();
		// Iteration follows HashMap order, so the order of the reward tiles is not fixed by
		// resource type.
		for(DbResource.Resource res : levelUpRewards.keySet()){
			if(levelUpRewards.get(res)!=0){ //level up rewards hashmap also contain count of resource of 0, skip them
				rewardsTable.add(new Rewards(res, null, levelUpRewards.get(res),LabelStyleName.BOLD_14_WHITE)).padRight(Config.scale(4));
			}
		}
		
		// The preferred width fits two reward backgrounds plus 8 scaled pixels.
		rewardsDisplayTile.add(rewardsTable).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*2 + Config.scale(8)).center().expand().padLeft(Config.scale(6)).padBottom(Config.scale(3));

		int maxHouseCount = User.getCurrentMaxHouseCount();
		// Every # in the localized text is replaced by the maximum house count, for example 12.
		Label label = new Label(UiText.YOUR_TOWN.getText().replaceAll("#", maxHouseCount+""), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		// Placed on the popup relative to the rewards tile, using half the tile's width, rather
		// than inside the tile.
		label.x = rewardsDisplayTile.x - (rewardsDisplayTile.width/2) - Config.scale(25);
		label.y = rewardsDisplayTile.y - Config.scale(25);
		addActor(label);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
            case CLOSE_BUTTON:
                {
                    stash(true);
                }
                break;
            case SOCIAL_SHARE_BUTTON:
                {
                    PublishData data = new PublishData();
                    // The news feed text is filled in with the current happiness level through
                    // Utility.PlaceholderMessage.
                    data.messsage = new Utility.PlaceholderMessage(UiText.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP.getText(), User.getLevel(DbResource.Resource.HAPPINESS)).toString();
                    // Passing this registers the popup as the response listener, so onSuccess and
                    // the onError methods below receive the result.
                    SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                }
                break;
	   }
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	public static class Rewards extends VerticalContainer{

		/**
		 * Shows an icon on a reward background above a "+quantity" label. A non-null itemId loads
		 * a per-item texture from the resources folder, named as the lowercased id plus
		 * _button_large.png. Otherwise the icon is picked from the silver, cheer, gold or axe
		 * reward icons by resource.
		 */
		public Rewards(DbResource.Resource res, String itemId, int quantity, LabelStyleName style){
			Container image = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
			GameAssetManager.TextureAsset asset = null ;
			TextureAssetImage assetImg = null ;
			if(itemId!=null){
				String imagePath = Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(itemId) + "_button_large.png";
				asset = GameAssetManager.TextureAsset.get(imagePath, 0, 0, 50, 55, false);
			}
			else{
				if(res.equals(DbResource.Resource.SILVER)){
					assetImg = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
				}
				else if(res.equals(DbResource.Resource.CHEER)){
					assetImg = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
				}
				else if(res.equals(DbResource.Resource.GOLD)){
					assetImg = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
				}
				else if(res.equals(DbResource.Resource.AXE)){
					assetImg = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);
				}
			}
			if(assetImg==null){
				// For an itemId, the loaded item texture is wrapped here.
				assetImg = new TextureAssetImage(asset);
			}
			// Centers the icon inside the background tile.
			assetImg.x = (image.width - assetImg.width) /2;
			assetImg.y = (image.height - assetImg.height) /2;
			image.addActor(assetImg);
			add(image);
			// Sets a flag on the shared skin before the quantity label's style is fetched. It is
			// not reset here.
			KiwiGame.getSkin().useOrigFont=true;
			Label label = new Label("+"+quantity, KiwiGame.getSkin().getStyle(style.getName(), Label.LabelStyle.class));
			add(label).padTop(Config.scale(-4));
			
		}
	}

	@Override
	public void onSuccess(Object responseObj) {
		markToStash();
	}

	@Override
    public void onError(SocialErrors e) {
        
    }

    @Override
    public void onError(Exception e) {
        // When the login belonged to a different account, that network is logged out and the
        // wrong-account popup is shown.
        if(e instanceof FacebookLoginHandler.DifferentUserException){
            FacebookLoginHandler.DifferentUserException ex = (FacebookLoginHandler.DifferentUserException) e;
            SocialNetwork.logout(SocialNetworkName.get(ex.networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }
}
