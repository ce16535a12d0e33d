/*
 * Shows a full-screen popup listing helper assets offered for axes, with one HelperAxeSaleItem
 * tile per asset in a horizontally scrolling row, plus a resource bar and a close button.
 * fetchAvailableHelpers makes the selection. It reads the category's assets in a level range,
 * skips those for which Shop.isPremiumHelperAlreadyExists is true, and keeps those with a positive
 * axe cost. checkandActivate is the entry point. When the sale feature is on, at least one helper
 * qualifies and the popup definition exists, it sets up the HUD icon and registers a popup control
 * whose show() builds the popup. Building the popup records the current epoch time in user prefs.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Full-screen sale popup that lists "boundhelpers" category assets the player lacks and that have
 * a positive alternate axe cost.
 */
public class HelperAxeSalePopup extends PopUp implements IClickListener
{


	@Override
	protected void pushRequiredTextureAssets() {
			
	}
	/**
	 * Name used by checkandActivate to look up the PopupDefinition that supplies the title.
	 */
	public static String HELPER_AXE_SALE_POPUP_ID = "helper_axe_sale";
	public Container resourceBar = null;
	private GameScrollPane helpersScrollPane;
	/**
	 * Filled by initializeItemsTable with the same list that gets rendered as tiles.
	 */
	List<Asset> helpers = new ArrayList<Asset>();
	List<Asset> tempHelpers = new ArrayList<Asset>();
	private static String CATEGORY_ID = "boundhelpers";
	PopupDefinition popupDef;
	public HelperAxeSalePopup(PopupDefinition popupDef)
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_AXE_SALE_POPUP);
		this.popupDef = popupDef;
		initializePopup(); 
		// Stores the build time as a string, so every call of show() updates it.
		IUserPrefs.HELPER_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", Utility.getCurrentEpochTime()+"");
	}

	private void initializePopup()
	{
		// The background step adds the title, the scroll-window image and the resource bar before
		// the scroll pane is laid out.
		intializeBackground();
		initializeContents();
	}
	protected void intializeBackground()
	{
		// Places the title band 78 scaled units below the popup's top edge.
		float backGroundTopPadding = getHeight()- AssetConfig.scale(78);				
		float backGroundLeftPadding = 0;

		initTitleAndCloseButton(popupDef.title, (int)backGroundTopPadding, (int)getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, new boolean[]{false});

		TextureAssetImage backAssetImage = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the scroll-window art horizontally; the left padding is zero, so only the
		// centring applies.
		backAssetImage.setX(backGroundLeftPadding+(getWidth()-backAssetImage.getWidth())/2);
		backAssetImage.setY(AssetConfig.scale(15));

		addActor(backAssetImage);
		// resourceBar starts null, so this call takes the create branch.
		createOrUpdateResourceBar();
	}

	private void initializeContents()
	{
		Table scrollPaneTable = new Table();
		helpersScrollPane = new GameScrollPane(scrollPaneTable, UiAsset.SHOP_ITEM_TILE.getWidth());
		initializeItemsTable(scrollPaneTable);
		// Shows three and a half tiles minus 35 scaled units. For example, a tile width of 200 at
		// scale 1 gives 600 + 100 - 35 = 665.
		helpersScrollPane.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3+UiAsset.SHOP_ITEM_TILE.getWidth()/2-AssetConfig.scale(35));

		Cell scrollPaneCell = add(helpersScrollPane).bottom().padBottom(AssetConfig.scale(10));
		// Keeps horizontal scrolling and disables vertical scrolling.
		helpersScrollPane.setScrollingDisabled(false, true);
		scrollPaneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		scrollPaneCell.prefWidth((int) helpersScrollPane.getWidth()).padLeft(AssetConfig.scale(20)).padRight(AssetConfig.scale(22));
		// left alignment
		scrollPaneTable.align(Align.left);
	}
	private void initializeItemsTable(Table scrollPaneTable)
	{
		// The range runs from 0 to the current XP level plus the visibility offset. Helpers a few
		// levels ahead are therefore listed and appear locked on their tiles.
		helpers = fetchAvailableHelpers(0, (User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL));
		HelperAxeSaleItem marketItem;
		for(Asset asset : helpers)
		{
			marketItem = new HelperAxeSaleItem(this, asset,true);
			// The negative right padding overlaps neighbouring tiles by 2 scaled units.
			scrollPaneTable.add(new TransformableContainer(marketItem)).padRight(AssetConfig.scale(-2));
		}
	}
	
	/**
	 * This static method is shared by checkandActivate and the popup, so the activation test and
	 * the displayed list apply the same filter. It returns an empty list when nothing qualifies.
	 */
	public static List<Asset> fetchAvailableHelpers(int minLevel, int maxLevel)
	{
		List<Asset> assets = new ArrayList<Asset>();
		List<Asset> temp = AssetHelper.getCategoryAssets(CATEGORY_ID, minLevel, maxLevel);
		for(Asset asset : temp)
		{
			if(Shop.isPremiumHelperAlreadyExists(asset.id))
				continue;

			Map<IGameItem, Integer> alternateCosts = asset.getAlternateCosts();

			if(isCostNonZero(alternateCosts)){
				assets.add(asset);
			}

		}
		return assets;
	}
	public void createOrUpdateResourceBar() 
	{
		// The first call builds and places the bar; later calls only refresh the resource values.
		if(resourceBar == null)
		{
			resourceBar = new Container();
			Shop.initResourceBar(this, resourceBar).bottom().padBottom(AssetConfig.scale(8));
		} 
		else
		{
			Shop.updateResources(resourceBar);
		}
	}

	/**
	 * Returns true if the axe entry is above zero. A null map, an empty map, or only zero or
	 * negative axe amounts give false. A null amount would throw on unboxing.
	 */
	private static boolean isCostNonZero(Map<IGameItem, Integer> alternateCosts) {
		if(alternateCosts!=null) {
			Set<IGameItem> resourceSet = alternateCosts.keySet();
			for(IGameItem resource : resourceSet) {
				int amount = alternateCosts.get(resource);
				if(amount > 0 && resource != null && ((DbResource) resource).getResource() == DbResource.Resource.AXE)
					return true;
			}
		}
		return false;
	}

	@Override
	public void click(IWidgetId widgetId) 
	{
		switch ((WidgetId) widgetId) 
		{
	        case CLOSE_BUTTON:
	                // Closing stashes the popup and requests an ad for the non-converting sale
	                // placement.
	                stash(true);
	                KiwiGame.deviceApp.fetchAd(AdPlacement.SALE_NONCONVERT);
					break;
	        default:
	                break;
		}
	}
	public static void checkandActivate() 
	{
		int maxLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
		if(!SaleSystem.FeatureClass.helper_axe_sale.isFeatureOn()) 
			return;
		List<Asset> helperAssets = fetchAvailableHelpers(0, maxLevel);
		// With no qualifying helper, neither the HUD icon nor the popup control is registered.
		if(helperAssets.size() <= 0)
			return;
		PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, HELPER_AXE_SALE_POPUP_ID);

		// If the definition is missing, neither the HUD icon nor the popup is set up.
		if(popupDef == null)
			return;
		KiwiGame.uiStage.initializeHudInUIThread(HelperAxeSaleHUDIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlImpl<HelperAxeSalePopup>(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class, UiAsset.HELPER_AXE_SALE_ICON.getAsset())
		{
			@Override
			public void show() {
				// Each show() builds a new popup, so the helper list and the stored shown time are
				// recomputed every time it opens.
				PopupGroup.getInstance().addPopUp(new HelperAxeSalePopup(popupDef));
			}
		});
	}
}
