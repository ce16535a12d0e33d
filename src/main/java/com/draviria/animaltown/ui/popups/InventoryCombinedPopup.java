package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Full-screen popup with three tabs: special items, inventory and gems. Switching tabs clears the
 * popup and rebuilds the whole layout for the new tab.
 */
public class InventoryCombinedPopup extends PopUp implements IClickListener {
	
	private GameScrollPane itemScrollPane;
	/**
	 * Set in every constructor from the first plan named "slot_refill_new", so at least one such
	 * plan must exist.
	 */
	public static int inevntorySlotCost;
	/**
	 * Shared by all instances. It is built once, re-added on later layouts, and dropped only by
	 * the dispose methods.
	 */
	public static Container resourceBar = null;

	/**
	 * Reset only by the dispose methods. InventoryItemPopup subtracts it from the owned slot count
	 * to get free space.
	 */
	public static int occupiedSlotCount = 0;
	Table items;
	Container scrollPaneBg = null;
	Container buttonAndScroll = null;
	VerticalContainer optionButtons = null;
	Cell<TransformableButton> inventoryButton = null;
	Cell<TransformableButton> collectableButton = null;
	Cell<TransformableButton> gemButton = null;

	Cell<Container> title = null;
	/**
	 * Minimum number of inventory tiles drawn, even when the user owns fewer slots.
	 */
	int inventorySlotsCount = 10;
	TextureAssetImage paneBg;
	boolean collectableVisible;
	private Tabs visibleTab;

	enum Tabs {
		SPECIAL_ITEMS, INVENTORY, GEMS;
	}

	/**
	 * collectableVisible picks the first tab. It also gates whether the special and gem tabs get
	 * any content at all.
	 */
	public InventoryCombinedPopup(boolean collectableVisible) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
		this.collectableVisible = collectableVisible;
		
		if (collectableVisible)
			visibleTab = Tabs.SPECIAL_ITEMS;
		else
			visibleTab = Tabs.INVENTORY;

		initLayout();
		if (visibleTab == Tabs.INVENTORY)
			setTitle(UiText.INVENTORY.getText());

		inevntorySlotCost = AssetHelper.getPlansWithName("slot_refill_new").get(0).getCostGold();
	}

	/**
	 * Returns the child count when no tile matches. Every child is cast to the collectable
	 * wrapper, so call this only while a collectable tab fills the table.
	 */
	public int getCollectablePosition(String collectableId) {
		Table t = (Table) this.itemScrollPane.getWidget();
		int i = 0;
		for (Actor a : t.getChildren()) {
			InventoryCollectableItem.InventoryCollectableItemWrapper icw = (InventoryCollectableItem.InventoryCollectableItemWrapper) a;
			if ((icw.collectable.id.equals(collectableId))) {
				break;
			}
			i++;
		}
		return i;
	}

	public void scrollToCollectable(String collectableId) {
		int index = getCollectablePosition(collectableId);
		itemScrollPane.layout();
		// Puts the target tile second from the left. For example, index 3 scrolls by two tile
		// widths.
		itemScrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (index - 1));
		itemScrollPane.refreshActiveAssets(itemScrollPane.getScrollX());
	}

	/**
	 * Order matters. Option buttons must exist before initScrollPane adds them, and contents come
	 * last because they use paneBg and scrollPaneBg.
	 */
	public void initLayout() {
		
		Cell<Container> b = initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText().toUpperCase(), UiAsset.CLOSE_BUTTON, true);
		b.getWidget().getCells().get(0).padTop(AssetConfig.scale(5)).padLeft(AssetConfig.scale(50));
		// TTF fonts replace the top pad of 5 with 25.
		if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
			b.getWidget().getCells().get(0).padTop(AssetConfig.scale(25));
		
		createOrUpdateResourceBar();
		initOptionButtons();
		initButtonAndScrollPane();
		resourceBar.padBottom(AssetConfig.scale(10));
		initializeContents();
	}

	/**
	 * Later calls, such as after clear() on a tab switch, re-add the shared bar and refresh its
	 * values instead of building a new one.
	 */
	private void createOrUpdateResourceBar() {
		if (resourceBar == null) {
			resourceBar = new Container();
			Shop.initResourceBar(this, resourceBar);
		} else {
			add(resourceBar).padTop(Config.RESOURCE_BAR_TOP_PADDING).padLeft(AssetConfig.scale(30));
			Shop.updateResources(resourceBar);
		}
	}

	public void initScrollPane() {
		scrollPaneBg = new VerticalContainer();
		paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		// Scaling changes only the drawn width, not getWidth(). Centering below uses the unscaled
		// width, and initializeContents multiplies by 0.74 itself.
		paneBg.setScaleX(0.74f);

		paneBg.setX((this.getWidth() - paneBg.getWidth()) / 2);
		paneBg.setY(AssetConfig.scale(17));
		scrollPaneBg.addActor(paneBg);
		// The left pad leaves room for optionButtons, which are placed by absolute x/y rather than
		// by a cell.
		buttonAndScroll.add(scrollPaneBg).padLeft(AssetConfig.scale(160));
		buttonAndScroll.addActor(optionButtons);
		add(buttonAndScroll).left();
	}

	public void initOptionButtons() {
		optionButtons = new VerticalContainer();
		optionButtons.setListener(this);
		optionButtons.addListener(optionButtons.getListener());

		// The active tab gets the plain tab drawable and is made untouchable. The other two get
		// the _D variant.
		if (visibleTab == Tabs.SPECIAL_ITEMS) {
			inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_STORAGE_BUTTON,
					UiText.INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
			collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
					UiText.SPECIAL_ITEMS_BUT.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
					true);
			gemButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_GEMS_BUTTON, UiText.GEMS.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
			collectableButton.getWidget().setTouchable(Touchable.disabled);
		} else if (visibleTab == Tabs.INVENTORY) {
			inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_STORAGE_BUTTON,
					UiText.INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
			collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
					UiText.SPECIAL_ITEMS_BUT.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
					true);
			gemButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_GEMS_BUTTON, UiText.GEMS.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
			inventoryButton.getWidget().setTouchable(Touchable.disabled);
		} else {
			inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_STORAGE_BUTTON,
					UiText.INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
			collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
					UiText.SPECIAL_ITEMS_BUT.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),
					true);
			gemButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_GEMS_BUTTON, UiText.GEMS.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
			gemButton.getWidget().setTouchable(Touchable.disabled);
		}
		optionButtons.setX(AssetConfig.scale(110));
		optionButtons.setY(AssetConfig.scale(180));
		// Runs after the tab branch, so in the STATIC location the inventory tab stays locked
		// whichever tab is shown.
		checkAndLockTabForLocation();
	}
	
	private void checkAndLockTabForLocation() {
		if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC))
			inventoryButton.getWidget().setTouchable(Touchable.disabled);
	}

	public void initButtonAndScrollPane() {
		buttonAndScroll = new Container();
		buttonAndScroll.setWidth(getWidth());
		initScrollPane();
	}

	public void initializeContents() {
		items = new Container();
		initializeItemsTable(items);

		itemScrollPane = new GameScrollPane(items, UiAsset.SHOP_ITEM_TILE.getWidth());

		// Matches the drawn, 0.74-scaled background width, minus a 10-unit inset.
		itemScrollPane.setWidth(paneBg.getWidth()*0.74f - AssetConfig.scale(10));
		Cell t = scrollPaneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(7)).padLeft(AssetConfig.scale(35));
		// Horizontal scrolling only.
		itemScrollPane.setScrollingDisabled(false, true);
		t.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		t.prefWidth((int) itemScrollPane.getWidth());
		// left alignment
		items.align(Align.left);
	}

	private void initializeItemsTable(Table t) {
		// Both the special and gem tabs list collectables. If collectableVisible is false, either
		// tab stays empty.
		if ((visibleTab == Tabs.SPECIAL_ITEMS || visibleTab == Tabs.GEMS) && collectableVisible) {
			Map<String, Integer> collectables = User.getCollectables();
			List<String> sortedCollectableKeys = sortCollectablesByName(collectables);
			
			for (String key : sortedCollectableKeys) {
                 if (collectables.get(key)==0)
                	  continue;

                 Collectable c = Collectable.findById(key);
                 if(c==null)
                	 continue;
                                  
                 String collectableId = c.id;
                 // Collectables whose id starts with any of these prefixes are never listed.
                 boolean isSlot = collectableId.startsWith("inventory") || collectableId.startsWith("inviteslot")
                               || collectableId.startsWith("scratch") || collectableId.startsWith("punch");
                 // Grade splits the two tabs: below 10 goes to special items, 10 or more to gems.
                 // Items at or above the invisible grade, or with displayOrder -2, are hidden.
                 if (c != null 
                		 && isSlot==false 
                		 && c.grade < Collectable.INVISIBLE_COLLECTABLE_GRADE
                		 && (c.displayOrder!=-2)
                		 && (visibleTab == Tabs.SPECIAL_ITEMS && c.grade < 10 || visibleTab == Tabs.GEMS && c.grade >= 10)) {
            	       t.add(new InventoryCollectableItem.InventoryCollectableItemWrapper(InventoryCombinedPopup.this, c, collectables.get(key))).padRight(AssetConfig.scale(-2));
                   }
			}
			
		} else if (visibleTab == Tabs.INVENTORY) {
			List<Asset> items = UserAsset.getAllAssetInInventory();
			
			// For example, owning 12 slots gives 12 tiles, and owning 6 still gives 10.
			int inventorySlotCount = Math.max(inventorySlotsCount, User.getCollectableCount("inventorycollectable"));

			int i = 0;
			// Stored assets always come first, so their tiles precede every empty tile.
			for (Asset asset : items) {
				t.add(new InventoryAssetItem(asset, false, this)).padRight(AssetConfig.scale(-2));
				i++;
			}
			boolean entityPlaced = false;
			// Tiles below the owned count are built with true and the rest with false. For
			// example, with 6 owned and 3 assets, tiles 3–5 are true and 6–9 are false.
			for (; i < inventorySlotCount; i++) {
				InventoryAssetItem slotItem;
				if (i < User.getCollectableCount("inventorycollectable")) {
					slotItem = new InventoryAssetItem(null, true, this);
				} else {
					slotItem = new InventoryAssetItem(null, false, this);
					entityPlaced = true;
				}
				t.add(slotItem).padRight(AssetConfig.scale(-2));
			}

			// faking an empty inventory slot 
			if (entityPlaced == false) {
				InventoryAssetItem slotItem = new InventoryAssetItem(null, false, this);
				t.add(slotItem).padRight(AssetConfig.scale(-2));
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	private List<String> sortCollectablesByName(Map<String, Integer> collectablestoSort) {
		List<String> list = new ArrayList<String>();
		Map<String, String> collectableMap = new TreeMap<String, String>();
		
		for (Map.Entry<String, Integer> entry : collectablestoSort.entrySet()) {
			Collectable c = Collectable.findById(entry.getKey());
			if(c==null)
				continue;
			collectableMap.put(c.getName() + '\u0000' + c.getId(), c.getId());
		}
		
		TreeMap<String, String> sorted_map = new TreeMap<String, String>(collectableMap);
		
		Set set2 = sorted_map.entrySet();
		Iterator iterator2 = set2.iterator();
		
		while (iterator2.hasNext()) {
			Map.Entry me2 = (Map.Entry) iterator2.next();
			list.add((String) me2.getValue());
		}
		
		return list;
	}
	

	/**
	 * Forces the inventory tab and rebuilds everything.
	 */
	public void refreshInventoryView() {
		this.clear();
		visibleTab = Tabs.INVENTORY;
		initLayout();
		setTitle("INVENTORY");
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(),
				UiAsset.SHOP_TAB_RESOURES.getAsset(), UiAsset.FLIP_BUTTON.getAsset());
	}

	/**
	 * A tab button rebuilds only if its tab is not already shown. clear() also detaches the shared
	 * resource bar, which initLayout re-adds.
	 */
	@Override
	public void click(IWidgetId widget) {
		switch ((WidgetId) widget) {
		case INVENTORY_STORAGE_BUTTON:
			if (visibleTab != Tabs.INVENTORY) {
				this.clear();
				visibleTab = Tabs.INVENTORY;
				initLayout();
				setTitle(UiText.INVENTORY.getText());
				// inventoryButton now points at the cell created by the rebuild.
				Button buttonClicked = inventoryButton.getWidget().getButton();
				buttonClicked.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
				buttonClicked.setTouchable(Touchable.disabled);
			}
			break;
		case INVENTORY_SPECIAL_ITEMS_BUTTON:
			if (visibleTab != Tabs.SPECIAL_ITEMS) {
				this.clear();
				visibleTab = Tabs.SPECIAL_ITEMS;
				initLayout();
				Button buttonClicked = collectableButton.getWidget().getButton();
				buttonClicked.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
				buttonClicked.setTouchable(Touchable.disabled);
			}
			break;
		case INVENTORY_GEMS_BUTTON:
			if (visibleTab != Tabs.GEMS) {
				this.clear();
				visibleTab = Tabs.GEMS;
				initLayout();
				setTitle(UiText.GEMS.getText());
				Button buttonClicked = gemButton.getWidget().getButton();
				buttonClicked.getStyle();
				buttonClicked.setTouchable(Touchable.disabled);
			}
			break;
		case CLOSE_BUTTON:
			stash(false);
			KiwiGame.gameStage.stopInventoryMode();
			break;
		// Any other widget ends inventory mode without stashing the popup.
		default:
			KiwiGame.gameStage.stopInventoryMode();
			break;
		}
	}

	public static void updateResourcesBar() {
		Shop.updateResources(resourceBar);
	}

	/**
	 * Clears and drops the shared bar so the next popup builds a fresh one.
	 */
	public static void disposeOnFinish() {
		if (resourceBar != null) {
			resourceBar.clear();
			resourceBar = null;
		}
		occupiedSlotCount = 0;
	}
	
	/**
	 * Drops the shared bar reference without clearing its children.
	 */
	public static void disposeOnSocialVisiting() {
		occupiedSlotCount = 0;
		resourceBar = null;
	}

	/**
	 * A null asset uses index 0, which sets scrollX to minus one tile width.
	 */
	public void scrollToAsset(Asset a) {
		int index = 0;
		if (a != null)
			index = getAssetPosition(a);
		itemScrollPane.layout();
		itemScrollPane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (index - 1));
		itemScrollPane.refreshActiveAssets(itemScrollPane.getScrollX());
	}

	/**
	 * Returns the child count when nothing matches. Asset tiles precede empty slots, so a stored
	 * asset is found before any empty slot is reached.
	 */
	public int getAssetPosition(Asset a) {
		Table t = (Table) this.itemScrollPane.getWidget();
		int i = 0;
		for (Actor ac : t.getChildren()) {
			InventoryAssetItem assetItem = (InventoryAssetItem) ac;
			if (assetItem.getAssociatedAsset() != null && (assetItem.getAssociatedAsset().id.equals(a.id))) {
				break;
			}
			i++;
		}
		return i;
	}
}
