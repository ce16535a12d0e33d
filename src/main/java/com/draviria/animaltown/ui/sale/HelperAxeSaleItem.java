/*
 * Builds one shop tile for a helper sold for axes: a name label, the market image and a buy button
 * showing the axe cost. While the player's XP level is below the asset's minimum level, a locked
 * overlay covers the tile. The constructor stores the asset and runs the lock check. When the lazy
 * flag is true it also builds the layout right away; otherwise the layout waits until
 * lazyInitialize is called. A click on an unlocked tile goes first to JamPopup, and otherwise
 * queues a confirmation popup whose onConfirm starts the purchase and stashes the sale and shop
 * popups.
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
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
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

/**
 * The tile is its own click listener and also the callback object handed to
 * GenericConfirmationPopup.
 */
public class HelperAxeSaleItem extends Container implements IClickListener,LazyLoader, IGenericConfirmationPopup
{
    Label.LabelStyle statsStyle;
    private Label itemName;
    public Asset backedAsset;
    private TextureAssetImage itemImg = null;
    Label levelLabel;
    private Container overlayContainer;
    public String loadedAssetId;
    Group saleGroup = null;
    Container bundleExpiryBanner = null;
    String TAG = "HELPER-AXE-SALE-ITEM";
    /**
     * Sized to the tile art; it holds the name, the image and the buy button, while the overlay
     * and the limited-edition label go on the tile itself.
     */
    private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());

	private Container parentContainer;

	public HelperAxeSaleItem(Container parentContainer, Asset asset, boolean lazy)
	{
		// The asset id is added as a suffix to the widget id, which gives each tile its own id.
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.HELPER_AXE_SALE_ITEM.setSuffix(asset.id));
		add(itemContainer).expand().fill().center();
		this.parentContainer = parentContainer;

		setBackedAsset(asset);
		// The lock check runs before any layout exists, so a locked tile shows its overlay even
		// when the layout is never built.
		checkAndLockItem();
		if(lazy)
			lazyInitialize();
		
		// A null list skips the label. Otherwise the label sits at a fixed scaled offset of (10,
		// 240) inside the tile.
		if(GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(asset.id))
		{
			IntlLabel labelForShow = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), true);
			labelForShow.setX(AssetConfig.scale(10));
			labelForShow.setY(AssetConfig.scale(240));
			addActor(labelForShow);
		}
	}

	private void setBackedAsset(Asset backedAsset) {
		this.backedAsset = backedAsset;
	}

	@Override
	  public void lazyInitialize()
	  {
		// Only initializeLayout sets itemName, so a non-null name means the layout already exists
		// and further calls do nothing.
		if (itemName == null)
		{
			initializeLayout();
			// Runs the check again so the overlay and its level text match the player's level at
			// the moment the layout is built.
			checkAndLockItem();
			super.lazyInitialize();
		}
	  }

	private void checkAndLockItem()
	{
		// The overlay is created once and reused. Its level text is set to the asset's minLevel
		// just below on every locked call.
		if(overlayContainer == null)
		{
			if (isLocked()) 
			{
				overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
				overlayContainer.setX(-AssetConfig.scale(2));
				overlayContainer.setY(AssetConfig.scale(6));
				Label.LabelStyle levelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
				levelLabel = new Label(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase()+" "+ 1, levelStyle);
				overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
			}
		}
		if (isLocked()) 
		{
			// For example, a minLevel of 12 gives the translated, upper-cased "LEVEL" word
			// followed by " 12".
			levelLabel.setText(IntlTranslation.getTranslation(UiText.LEVEL.getText()).toUpperCase()+" "+ backedAsset.minLevel);
			addActor(overlayContainer);
		}
		else
		{
			// Once the tile is unlocked, the overlay is removed if it is a direct child and the
			// field is cleared, so a later locked check builds a fresh one.
			for(Actor child : getChildren()){
				if(child.equals(overlayContainer)){
					removeActor(overlayContainer);
					overlayContainer = null;
				}
			}
		}
	}
	private void initializeLayout()
	{
		itemName = new IntlLabel(IntlTranslation.getTranslation(backedAsset.name).toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(),
	              Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
		itemImg = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		itemImg.setX(AssetConfig.scale(15));
		// Centres the image height in the container and then raises it by 25 scaled units.
		itemImg.setY((itemContainer.getHeight()-AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT))/2+AssetConfig.scale(25));
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());

		int cost = backedAsset.getAlternateCost(DbResource.Resource.AXE);
		UiAsset buyButtonAsset = UiAsset.SHOP_AXE_COST;
		// A cost of -1 switches the button art to the coin-cost asset. The button text is the cost
		// number as it is.
		if(cost == -1)
		{
			buyButtonAsset = UiAsset.SHOP_COIN_COST;
		}
		itemContainer.addTextButton(buyButtonAsset, WidgetId.SHOP_BUY_BUTTON, ""+cost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).
				padBottom(AssetConfig.scale(25)).padRight(AssetConfig.scale(13));

		// Registering itself as listener routes button and tile clicks to click().
		this.setListener(this);
		addListener(this.getListener());
	}
	public void unlockAtNewLevel()
	{
		if(!this.isLocked())
		{
			// This removes the overlay from its parent but keeps the field set, unlike the
			// unlocked branch of checkAndLockItem.
			if(overlayContainer!=null)
				overlayContainer.remove();
		}
	}
	@Override
	public boolean isLocked()
	{
	    // Strictly greater: a minLevel of 5 is unlocked at XP level 5 and locked at level 4.
	    return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
	}
  
	@Override
	public void click(IWidgetId widgetId) {
		if (isLocked()) {
		    return;
		}
			
		if (Config.DEBUG) {
			Gdx.app.debug(getClass().getName(), "Purchasing asset : " + backedAsset);
		}
		
		// If JamPopup reports that it handled the sale, the click ends here and no confirmation is
		// shown.
		if(JamPopup.showHelperAxeSale(backedAsset, DbResource.Resource.AXE, backedAsset.getAlternateCost(DbResource.Resource.AXE), JamPopup.JamPopupSource.MARKET, "", ""))
			return;
		
		// Every "#" in the translated description is replaced with the translated asset name.
		PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this,UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,UiText.HELPER_SALE_CONFIRMATION_TITLE.getText()
				,IntlTranslation.getTranslation(UiText.HELPER_SALE_CONFIRMATION_DESC.getText()).replace("#",IntlTranslation.getTranslation(backedAsset.name))));
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void onConfirm() {
		// After the purchase starts, the sale popup is stashed, the shop category is repopulated
		// and the shop aggregate popup is stashed. Each lookup is null-checked because either
		// popup may not be open.
		backedAsset.startAlternatePurchase();
		PopUp homePopup = ((PopUp) PopupGroup.getInstance().findPopUp(WidgetId.HELPER_AXE_SALE_POPUP));
		if(homePopup != null){
			homePopup.stash();
		}
		backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
		PopUp shopPopup = ((PopUp) PopupGroup.getInstance().findPopUp(WidgetId.POPUP_AGG));
		if(shopPopup != null){
			shopPopup.stash();
		}
		
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void unfocus() {
		
	}
}
