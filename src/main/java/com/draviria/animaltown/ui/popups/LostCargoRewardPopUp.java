/*
 * Rewards the player for finding lost cargo and offers to look for more. The constructor runs
 * initializeLayout first, which creates the content container; setText and initializeContent then
 * add the button and the text and image to the popup and to that container. xpos and ypos are kept
 * only so the search button can pan to the lost cargo nearest that point. Closing requests an ad
 * for the minigame-complete placement.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.ShadowLabel;

public class LostCargoRewardPopUp extends PopUp {
	private Container content;
	private int rewardQuantity;
	private IGameItem rewardItem;
	private int xpos;
	private int ypos;

	public LostCargoRewardPopUp(IGameItem reward, int rewardQuantity, WidgetId widgetId, int xpos, int ypos) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		this.xpos = xpos;
		this.ypos = ypos;
		this.rewardItem = reward;
		this.rewardQuantity = rewardQuantity;
		initializeLayout();
		setText();
		initializeContent();

	}

	protected void initializeLayout() {
		// The Christmas flag picks both this inset and, in initializeContent, the shadowed label
		// style.
		UiAsset contentBackground = GameParameter.useChristmasUI ? UiAsset.LOST_CARGO_REWARD_INSET : UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2;
		initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int)(this.getHeight()-AssetConfig.scale(70)), (int)this.getWidth() + 20, UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		
		TextureAssetImage cubImage = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		// Negative y places the cub announcer below the popup's bottom edge.
		cubImage.setY(AssetConfig.scale(-120));
		this.addActor(cubImage);
		content = new Container(contentBackground);
		this.add(content).right().padRight(AssetConfig.scale(40)).padBottom(AssetConfig.scale(5));
	}
	
	protected void initializeContent() {
		String contentText = UiText.LOST_CARGO_REWARD_TEXT.getText();
		// Only the first "XX" is replaced: a quantity of 5 and an item name N give "5 N".
		contentText = contentText.replaceFirst("XX", Integer.toString(rewardQuantity) + " " + rewardItem.getName());

		if(GameParameter.useChristmasUI) {
			ShadowLabel descLabel = new ShadowLabel(contentText,
					KiwiGame.getSkin().getStyle(LabelStyleName.LOST_CARGO_REWARD));
			descLabel.setShadowColor(Color.valueOf("a52a2a"));
			descLabel.getStyle().fontColor = Color.valueOf("FFFF50");
			// Both label paths centre horizontally and sit 12 scaled below the container's top.
			descLabel.setX((content.getWidth() - descLabel.getWidth()) / 2);
			descLabel.setY(content.getHeight()- descLabel.getHeight() - AssetConfig.scale(12));
			content.addActor(descLabel);
		} else {
			final Label descLabel = new Label(contentText,
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			descLabel.setX((content.getWidth() - descLabel.getWidth()) / 2);
			descLabel.setY(content.getHeight()- descLabel.getHeight() - AssetConfig.scale(12));
			content.addActor(descLabel);
		}

		Container itemHolder = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
			String resourceSubCategory = "resource";
			// The resource image comes from the "resource" packed sheet, with key "3-<id>" for
			// normal and "1-<id>" for over; item types other than resource and collectable get
			// only the glow.
			String normKey = "3" + "-" + rewardItem.getId();
			String overKey = "1" + "-" + rewardItem.getId();
			UiAsset asset = new UiAsset(
					PackedAsset.get(resourceSubCategory, normKey, overKey));
			itemHolder.add(new TextureAssetImage(asset)).center().expand();
		}

		if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
			itemHolder.addTextureAssetImage(rewardItem.getInventoryTextureAsset(),
					rewardItem.getDefaultInventoryTextureAsset()).center().expand();
			
		content.add(itemHolder).center().expand();
	}

	private void setText() {
		// This button has WidgetId.PLANT_BUTTON, which click handles as the search action.
		this.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.PLANT_BUTTON, UiText.SEARCH_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(20));
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId) {
			case CLOSE_BUTTON:
				this.stash(false);
				KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
				break;
			case PLANT_BUTTON:
				this.stash(false);
				if(UserAssetRenderer.lostCargoAssetList.size() > 0) {
					// pan to the lost cargo closest to the given position
					UserAsset asset = UserAssetRenderer.lostCargoAssetList.get(0);
					// Compares squared distances, which keeps the order without a square root;
					// from (0,0), cargo at (3,4) scores 25 and at (1,1) scores 2, so (1,1) wins.
					// On a tie, the earlier entry is kept.
					double mindistance = Math.pow((asset.x - xpos),2) + Math.pow((asset.y - ypos),2);
					for (UserAsset current : UserAssetRenderer.lostCargoAssetList) {
						double distance = Math.pow((current.x - xpos),2) + Math.pow((current.y - ypos),2);
						if (distance < mindistance) { 
							asset = current;
							mindistance = Math.pow((current.x - xpos),2) + Math.pow((current.y - ypos),2);
						}
					}
					if (asset != null) {
						TileActor closestActor = TileActor.getTileActorAt(asset.x, asset.y);
						// Pans with 0 as the second argument, centring the found tile on the game
						// stage.
						KiwiGame.gameStage.panToTileActor(closestActor, 0, RelativePosition.CENTER);
					}
				}
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

}
