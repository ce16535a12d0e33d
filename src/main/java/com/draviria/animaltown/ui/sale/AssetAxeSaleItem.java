/*
 * Shows one shop tile for an asset bought at an alternate cost: its name, image, a cost button and
 * a level-lock overlay. The constructor stores the asset first, because the lock check reads its
 * minLevel. Layout is built at most once, through lazyInitialize, and the lock state is checked
 * again afterwards. Clicking an unlocked tile may be taken over by a JamPopup helper. Otherwise it
 * starts the alternate purchase and stashes the parent sale popup and any open AGG popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class AssetAxeSaleItem extends Container implements IClickListener, LazyLoader  {
	private TextureAssetImage itemImg = null;
	private Label itemName;
	/**
	 * A value of -1 selects the coin-cost button art, and any other value selects the axe-cost
	 * art.
	 */
	int alternateCost ;
	private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
	private Container parentContainer;
	public String loadedAssetId;
	public Asset backedAsset;
	Group saleGroup = null;
	Container bundleExpiryBanner = null;
	/**
	 * Created only while the asset is locked, and dropped again once it unlocks.
	 */
	private Container overlayContainer;
	Label levelLabel;
	Label.LabelStyle statsStyle;
	String TAG = "ASSET-AXE-SALE-ITEM";
	
	public AssetAxeSaleItem(Container parentContainer, Asset asset, boolean lazy, Map<String, Integer> alternateCosts)
	{
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.ASSET_AXE_SALE_ITEM.setSuffix(asset.id));
		add(this.itemContainer).expand().fill().center();
		this.parentContainer = parentContainer;
		// The map must hold an entry for asset.id, since the value is unboxed into an int.
		this.alternateCost = alternateCosts.get(asset.id);
		setBackedAsset(asset);
		checkAndLockItem();
		// With lazy true the layout is built now. Otherwise it waits for an outside call to
		// lazyInitialize.
		if(lazy)
			lazyInitialize();
		// The label is placed at fixed scaled coordinates on the tile itself, not inside the
		// layout container.
		if (GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id)) {
			IntlLabel limitedEdition = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), true);
			limitedEdition.setX(AssetConfig.scale(10));
			limitedEdition.setY(AssetConfig.scale(240));
			addActor(limitedEdition);
		}
	}
	
	private void setBackedAsset(Asset asset)
	{
		this.backedAsset = asset;
	}
	
	@Override
	public void lazyInitialize() {
		// itemName stays null until initializeLayout runs, so it works as the built-once guard.
		if(itemName==null)
		{
			initializeLayout();
			// The lock state is checked again now that the layout's children exist.
			checkAndLockItem();
			super.lazyInitialize();
		}
	}
	
	private void checkAndLockItem() {
		if(overlayContainer == null && isLocked())
		{
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.setX(-AssetConfig.scale(2.0f));
			overlayContainer.setY(AssetConfig.scale(6.0f));
			Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase() + " 1", labelStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75.0f));
		}
		
		if(isLocked())
		{
			levelLabel.setText(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase()  + " " + backedAsset.minLevel);
			addActor(overlayContainer);
		}
		else
		{
			// When the asset is unlocked, the overlay is detached if it is a child, and the field
			// is cleared so a later lock builds it anew.
			for(Actor actor : getChildren())
			{
				if(actor.equals(overlayContainer))
				{
					removeActor(overlayContainer);
					overlayContainer = null;
				}
			}
		}
	}
	
	private void initializeLayout() {
		itemName = new IntlLabel(IntlTranslation.getTranslation(backedAsset.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2.0f)).padRight(AssetConfig.scale(13f));
		
		itemImg =  new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		itemImg.setX(AssetConfig.scale(15));
		// The image is centred vertically in the container, then raised by 25 scaled units.
		itemImg.setY((itemContainer.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))  / 2 + AssetConfig.scale(25.0f));
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());
		
		// The button text shows the number itself in both cases, so -1 is displayed as "-1" with
		// coin art.
		UiAsset shopButtonAsset = (alternateCost == -1) ? UiAsset.SHOP_COIN_COST : UiAsset.SHOP_AXE_COST;
		
		itemContainer.addTextButton(shopButtonAsset, WidgetId.SHOP_BUY_BUTTON, "" + alternateCost, 
				UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false)
				.padBottom(AssetConfig.scale(25.0f)).padRight(AssetConfig.scale(13f));
		
		// The tile is its own click listener, so purchases route through click below.
		setListener(this);
		addListener(getListener());
	}
	
	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}
	
	public void unlockAtNewLevel()
	{
		// Unlike checkAndLockItem, this only detaches the overlay and keeps the field set.
		if(!isLocked() && overlayContainer!=null)
		{
			overlayContainer.remove();
		}
	}
	
	@Override
	public boolean isLocked()
	{
		// Example: minLevel 12 at XP level 10 is locked, and at level 12 it is unlocked.
		return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (!isLocked()) {
			if(Config.DEBUG) Gdx.app.debug(getClass().getName(), "Purchasing asset : "+backedAsset);
			// A true result means the helper popup took over, so no purchase starts here.
			if(JamPopup.showHelperAxeSale(backedAsset, DbResource.Resource.AXE, alternateCost, JamPopup.JamPopupSource.MARKET, "", "") ) return;
			backedAsset.startAlternatePurchase();
			((AssetAxeSalePopup)parentContainer).stash(true);
			PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG);
			if(popup!=null)
				popup.stash();
		}
	}
}
