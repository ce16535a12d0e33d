/*
 * Shows a reward popup for a seed reward: a title, a cub image hanging below the window, a content
 * panel with the reward text and item image, and a button that opens the market on its featured
 * category. The constructor stores the reward and must then call initializeLayout before
 * initializeContent, because the content panel used by initializeContent is created in
 * initializeLayout. When no silver seed sale is running, the plant button is made unclickable.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;

public class SilverSeedRewardPopup extends PopUp {
	Container	content;

	IGameItem	rewardItem;
	int			rewardQuantity;

	public SilverSeedRewardPopup(IGameItem rewardItem, int rewardQuantity, WidgetId popupId) {
		super(UiAsset.BACKGROUND_LARGE, popupId);
		this.rewardItem = rewardItem;
		this.rewardQuantity = rewardQuantity;
		initializeLayout();
		initializeContent();
	}

	/**
	 * Left empty, so the popup registers no textures of its own as required.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeLayout() {
		UiAsset popup = UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2;
		initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(70)), (int) getWidth() + 20,
				UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);

		Image cub = new TextureAssetImage(TextureAsset.get("ui/announcers/cub.png", false));
		// A negative y puts the cub partly below the popup's bottom edge.
		cub.setY(AssetConfig.scale(-120));
		addActor(cub);
		add(content = new Container(popup)).right().padRight(AssetConfig.scale(40)).padBottom(AssetConfig.scale(15));
		Button plantBtn = (TextButton) ((TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_D,
				WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
				.right().padRight(AssetConfig.scale(114)).bottom().padBottom(AssetConfig.scale(20)).getWidget()).getButton();
		// Outside a sale the button is set checked and untouchable, so it cannot be clicked.
		if (!SaleSystem.isSilverSeedSaleOn()) {
			plantBtn.setChecked(true);
			plantBtn.setTouchable(Touchable.disabled);
		}
	}

	protected void initializeContent() {
		String text = UiText.GOLDEN_SEED_REWARD_TEXT.getText();
		// The first "XX" in the text becomes the quantity and item name, e.g. 5 axes gives "5"
		// followed by the axe's name.
		text = text.replaceFirst("XX", Integer.toString(rewardQuantity) + " " + rewardItem.getName());
		Label lb = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		// The label sits 12 scaled units below the top of the content panel and is centred
		// horizontally, using the size the label takes from its text.
		lb.setY(content.getHeight() - lb.getHeight() - AssetConfig.scale(12));
		lb.setX((content.getWidth() - lb.getWidth()) / 2);

		Container glow = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
		// Resource rewards take their image from the "resources_shop2" packed atlas, region
		// "plan-" plus getPlanId's result. Collectables use their inventory texture with the
		// default as fallback, and other item types show only the glow.
		if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
			String id = getPlanId(rewardItem.getId()) + "";
			UiAsset asset = new UiAsset(PackedAsset.get("resources_shop2", "plan-" + id, rewardItem.getId()));
			TextureAssetImage image = new TextureAssetImage(asset);
			glow.add(image).center().expand();
		}
		if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
			glow.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
		}
		content.add(glow).center().expand();
		content.addActor(lb);
	}

	/**
	 * Compares the id with three resource names, ignoring case, and returns the matching number;
	 * any other id returns 9.
	 */
	int getPlanId(String itemId) {
		if (itemId.toLowerCase().equalsIgnoreCase(DbResource.Resource.AXE.getAbsoluteName())) {
			return 21;
		} else if (itemId.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())) {
			return 3;
		} else if (itemId.toLowerCase().equalsIgnoreCase(DbResource.Resource.CHEER.getAbsoluteName())) {
			return 15;
		} else {
			return 9;
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
		case PLANT_BUTTON:
			// The suffix is set on the shared enum constant itself, so it stays on
			// MARKET_CATEGORY_BUTTON after this call.
			WidgetId id = WidgetId.MARKET_CATEGORY_BUTTON;
			id.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
			Shop market = KiwiGame.uiStage.market;
			// The popup is stashed before the market is added to the popup group and opened on the
			// featured category.
			stash(false);
			PopupGroup.getInstance().addPopUp(market);
			market.openShopView(id);
			break;
		case CLOSE_BUTTON:
			stash(false);
			break;
		}
	}
}
