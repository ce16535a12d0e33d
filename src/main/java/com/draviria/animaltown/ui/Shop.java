/*
 * Builds and drives the market popup: a paged grid of category buttons, item scroll panes per
 * category or per sub category, a resource view of purchasable plans, and a bundle view. Asset
 * lists, populated level bounds, scroll panes and item wrappers sit in static maps keyed by
 * category id (and by sub category id, with "" for a category without sub categories), so they
 * outlive one Shop instance until disposeOnFinish clears them. loadWidget refreshes
 * categoryAssetsMap for a level window through refreshAssetsMap, then on the render thread
 * updateCategoryScrollPanes fills each pane with cached item wrappers. openShopView handles every
 * click: it clears the table and rebuilds header, background, resource bar and the chosen pane,
 * and while ShopCategoryAssetDataLoad reports an update in progress it records the click so
 * onShopWidgetLoadComplete can replay it. The static goToMarket helpers open the stage's market
 * instance at a given category, sub category or asset.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ShopItem.ShopItemWrapper;
import com.draviria.animaltown.ui.ShopItem.TransformableShopItemWrapper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;

public class Shop extends PopUp {

    /**
     * Suffix handed to ShopPlanItem for the share plan that ResourceScrollPane adds to some
     * resource panes.
     */
    public static final String SHARE_SUFFIX = "share";
    /**
     * Event name logged with the player's XP level each time the bundles category button is
     * opened.
     */
    public static String BUNDLE_MARKET = "bundle_market";
    /**
     * Suffix for the plan that ResourceScrollPane puts first in each non-energy resource pane
     * unless GameParameter.disableTapJoy is set.
     */
    public static final String TAPJOY_SUFFIX = "tapjoy";
    /**
     * Per category id; set true by categoryUpdated and reset to false by getAssetCategoryToQuery
     * and refreshWidget whenever the category is due to be queried or rebuilt again.
     */
    public static Map<String, Boolean> IsCategoryRewardUpdatedMap = new HashMap<String, Boolean>();
    /**
     * Per category id; set true by onShopWidgetLoadComplete and reset to false together with
     * IsCategoryRewardUpdatedMap.
     */
    public static Map<String, Boolean> IsCategoryDataUpdatedMap = new HashMap<String, Boolean>();
    /**
     * Main resource of each category; the specials entry is expanded so that each name in
     * Config.SPECIAL_CATEGORIES gets its own entry.
     */
    public static Map<String, Resource> categoryMainResourceMap = new HashMap<String, Resource>();
    /**
     * Asset list per category id, created empty when the category buttons are built and filled by
     * the update methods below; updateCategoryScrollPanes builds pane contents from these lists,
     * and the lists are cleared when a category's level window has to start over.
     */
    public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();

    /**
     * Category id to sub category id to pane, using "" as the only key for a category without sub
     * categories; built once by loadGameScrollPanesOnGameStart, and activate treats an empty map
     * as the sign that building is still needed.
     */
    public static Map<String, Map<String, GameScrollPane>> categoryScrollPanes = new HashMap<String, Map<String, GameScrollPane>>();
    /**
     * End level each category's asset list was last filled up to; 0 means nothing is filled, and
     * featured is put back to 0 on every query pass.
     */
    public static Map<String, Integer> categoryPopulatedEndLevel = new HashMap<String, Integer>();
    /**
     * Item wrappers cached under the category id with the asset id appended, so refilling a pane
     * reuses the existing wrapper instead of building a new item.
     */
    private static Map<String, TransformableShopItemWrapper> assetShopItemsMap = new HashMap<String, TransformableShopItemWrapper>();
    /**
     * Raw featured list, fetched lazily; null until the first fetch and again after
     * disposeOnFinish.
     */
    private static List<FeaturedAsset> fAssets = null;
    /**
     * One resource pane per tab widget id, built lazily by populateResourcePlans.
     */
    private static Map<WidgetId, ScrollPane> resourceScrollPanes = new HashMap<WidgetId, ScrollPane>();
    /**
     * Set by the deferred replay in onShopWidgetLoadComplete so that the replayed featured open
     * does not mark featured for refresh a second time.
     */
    private boolean wasFromShopViewPending;
    /**
     * Monitor held while the cells of a pane table are walked in freeShopItemsForCategory,
     * getShopItem and getShopItemWrapper.
     */
    private Object gameScrollPaneCellLock = new Object();
    /**
     * Groups the five resource tab containers; built together with resourceTabs.
     */
    ContainerGroup resourcesGroup;
    /**
     * Category whose widget gets refreshed on the next market category open
     */
    public static String refreshCategory = null;

    /**
     * Source given to initResourceShop(Resource, String); while non-null, resource close events
     * are logged with source "jamppopup" instead of "market". Cleared on close.
     */
    public static String jamPopupSource;
    /**
     * Takes precedence over jamPopupSource as the source of the close-button event; cleared by
     * both close and return.
     */
    public static String parentSource;
    /**
     * Created on first use, then repositioned and re-added each time the background is rebuilt,
     * because clear() detaches it.
     */
    TextureAssetImage mainBrownBg = null;

    /**
     * While non-null, populateResourcePlans discards every cached resource pane so each is rebuilt
     * when opened.
     */
    public static WidgetId refreshResource = null;
    /**
     * Widget of an open that was deferred while data was loading; onShopWidgetLoadComplete replays
     * it.
     */
    private WidgetId clickedWidgetId;
    /**
     * Horizontally paged pane holding categoryContainer; ShopScrollPane.act keeps the two page
     * dots in step with its scroll offset.
     */
    ShopScrollPane marketScrollPane;
    /**
     * Category on screen, or null on the main window; sub categories of a special category set it
     * to SPECIALS.
     */
    public AssetCategory selectedCategory;
    public AssetSubCategory selectedSubCategory;
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    /**
     * Asset the category view scrolls to; kept in a field so the deferred replay can pass it
     * again.
     */
    private Asset assetToBeShown;
    /**
     * Sub category button container per category id; each is built at most once.
     */
    Map<String, Container> subCategoryContainerMap = new HashMap<String, Container>();
    /**
     * Sub category list per category id, unfiltered by hidden state, or null when the category has
     * none; a null value selects the single "" pane layout everywhere else in this class.
     */
    Map<String, List<AssetSubCategory>> subCategoryMap = new HashMap<String, List<AssetSubCategory>>();
    GameStack titleStack;
    private IntlLabel titleLabel;
    private Container headerTable;
    private TextureAssetImage loaderImage;
    public static boolean assetDataInitonGameStart = false;
    Container categoryContainer;
    public boolean purchasedSomething = false;
    public Container resourceBar = null;
    /**
     * Page dots; the active dot is checked while the first page of categories is in view and the
     * inactive dot while the second is.
     */
    private Cell<Button> iconActiveButton;
    private Cell<Button> iconInActiveButton;
    TextureAssetImage resourcesPaneBg = null;
    public GameScrollPane currentActivePane;
    private VerticalContainer resourceTabs;
    /**
     * True while the resource view is open, so close or return logs the resource popup close event
     * at most once.
     */
    private boolean isResourceTabOpen = false;
    TextureAssetImage bundlesPaneBg = null;
    /**
     * Resource tab reopened when the view is entered through the resources category button instead
     * of a specific resource button.
     */
    WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
    /**
     * True while an open is waiting for category data; consumed by onShopWidgetLoadComplete.
     */
    private boolean isOpenShopViewPending;

    /**
     * Ids of limited edition premium assets allowed into the panes even when
     * GameParameter.showPremiumAsset is false; checkAndAddToAssetsShopItem synchronizes on this
     * list when it changes it.
     */
    private static ArrayList<String> specialLEAssets = new ArrayList<String>();

    /**
     * top() aligns table rows to the top before initializeShop adds the background and category
     * pane.
     */
    public Shop() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
        top();
        initializeShop();
    }

    /**
     * Creates the scroll panes of all the categories and sub categories once the game is started
     */
    public void loadGameScrollPanesOnGameStart() {
        // With no market categories nothing below runs, so categoryScrollPanes stays empty and
        // activate will try again next time.
        List<AssetCategory> categoriesForMarket = AssetHelper.getAllAssetCategoriesForMarket();
        List<String> categoryToRefresh = new ArrayList<String>();

        if (!categoriesForMarket.isEmpty()) {
            // subCategoryMap must already be filled by intializeContents (run from the
            // constructor); each sub category gets an empty pane, and a category without sub
            // categories gets one pane under "".
            for (Entry<String, List<AssetSubCategory>> entry : subCategoryMap.entrySet()) {
                Map<String, GameScrollPane> gameScrollPaneMap = new HashMap<String, GameScrollPane>();
                categoryScrollPanes.put(entry.getKey(), gameScrollPaneMap);
                if (entry.getValue() != null) {
                    for (AssetSubCategory assetSubCategory : entry.getValue()) {
                        Container scrollPaneContainer = new Container();
                        GameScrollPane scrollPane = new GameScrollPane(scrollPaneContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
                        gameScrollPaneMap.put(assetSubCategory.id, scrollPane);
                    }
                } else {
                    Container scrollPaneContainer = new Container();
                    GameScrollPane scrollPane = new GameScrollPane(scrollPaneContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
                    gameScrollPaneMap.put("", scrollPane);
                }

            }
            List<String> categoryToQuery = null;
            // Example: at XP level 10, if MARKET_ASSET_VISIBILITY_LEVEL were 2 the end level is
            // 12; once the level exceeds GameParameter.all_asset_visibility_level, resetEndLevel
            // returns GameParameter.maxlevel instead.
            int endlevel = resetEndLevel(User.currentLevelMap.get(Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
            categoryToQuery = getAssetCategoryToQuery(categoryToRefresh, endlevel);

            updateCategoryMainResourceMap(categoryToQuery);
        }
    }

    /**
     * Initialize Shop Main elements like background and categories
     */
    private void initializeShop() {
        intializeBackground();
        intializeContents();
    }

    /**
     * Frees the items of the selected category and rebuilds the main market window
     */
    public void initializeMainWindow() {
        // The open category's items are freed before the reference is dropped, since afterwards
        // nothing points at the panes that hold them.
        if (selectedCategory != null) {
            freeShopItemsForCategory(selectedCategory.id);
        }
        selectedCategory = null;
        assetToBeShown = null;
        // clear() removes every child and cell, so initializeShop must re-add background, dots and
        // the category pane; the category container and pane are reused because they are no longer
        // null.
        clear();
        initializeShop();
    }

    /**
     * BackGround handles the background and the title
     */
    protected void intializeBackground() {
        setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        // Rebuilding the main window always leaves sub category selection, so the next category
        // header uses the category name.
        selectedSubCategory = null;
        initTitleAndCloseButton(UiText.MARKET.getText(), (int) AssetConfig.scale(396), (int) AssetConfig.scale(800), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_52_CUSTOM_BROWN, false);
        if(mainBrownBg == null){
        	mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        }
        mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2.0f);
        mainBrownBg.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        addActor(mainBrownBg);

        // The dot buttons report to this popup as listener, and clicks on them come back to
        // openShopView as ACTIVE_DOT_BUTTON or INACTIVE_DOT_BUTTON.
        Container activeButtonTable = new Container(this);
        activeButtonTable.setPosition(AssetConfig.scale(205), AssetConfig.scale(12));
        activeButtonTable.setWidth(AssetConfig.scale(400));
        activeButtonTable.setHeight(AssetConfig.scale(22));
        activeButtonTable.align(Align.center);
        addActor(activeButtonTable);

        iconActiveButton = activeButtonTable.addNonTransformableButton(UiAsset.INACTIVE_DOT_BUTTON.getDrawable(), UiAsset.ACTIVE_DOT_BUTTON.getDrawable(),
                UiAsset.ACTIVE_DOT_BUTTON.getDrawable(), null, WidgetId.ACTIVE_DOT_BUTTON);
        // The first page is shown when the window is built, so the active dot starts checked.
        iconActiveButton.getWidget().setChecked(true);
        iconActiveButton.setWidgetWidth(UiAsset.ACTIVE_DOT_BUTTON.getWidth());
        iconActiveButton.setWidgetHeight(UiAsset.ACTIVE_DOT_BUTTON.getHeight());
        iconActiveButton.padRight(AssetConfig.scale(5));
        iconInActiveButton = activeButtonTable.addNonTransformableButton(UiAsset.INACTIVE_DOT_BUTTON.getDrawable(), UiAsset.ACTIVE_DOT_BUTTON.getDrawable(),
                UiAsset.ACTIVE_DOT_BUTTON.getDrawable(), null, WidgetId.INACTIVE_DOT_BUTTON);
        iconInActiveButton.setWidgetWidth(UiAsset.INACTIVE_DOT_BUTTON.getWidth());
        iconInActiveButton.setWidgetHeight(UiAsset.INACTIVE_DOT_BUTTON.getHeight());
    }

    private void scrollContents(String type) {
        float currentPosition = 0.0f;
        // Creates the category pane lazily with the same contents as intializeContents, in case
        // scrolling is asked for before the contents exist.
        if (marketScrollPane == null) {
            Table table = new Container();
            table.add(categoryContainer);
            categoryContainer.setTouchable(Touchable.enabled);
            marketScrollPane = new ShopScrollPane(table, InsetSize.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
            marketScrollPane.setTouchable(Touchable.enabled);
        } else {
            currentPosition = marketScrollPane.getScaleX();
        }
        float endPosition = 0.0f;
        // Any type other than PREV, compared ignoring case, sets the scroll offset to the scaled
        // value 751, which shows the second page of category buttons.
        if (type.equalsIgnoreCase("PREV")) {
            endPosition = currentPosition * -1;
        } else {
            endPosition = 751.0f;
        }
        marketScrollPane.setScrollX(AssetConfig.scale(endPosition));
    }

    /**
     * Initialize the main Market contents besides title and background
     */
    private void intializeContents() {
        // Buttons, sub category data and the category pane are created only on the first call;
        // later calls re-add the existing pane after clear().
        if (categoryContainer == null) {
            categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
            categoryContainer.setListener(this);
            List<AssetCategory> list = AssetHelper.getAllAssetCategoriesForMarket();
            // Hidden categories are collected first and removed afterwards, so the list is not
            // changed while it is iterated.
            List<AssetCategory> hiddenList = new ArrayList<AssetCategory>();
            for(AssetCategory assetCategory : list){
            	if(assetCategory.isHiddenInMarket()){
            		hiddenList.add(assetCategory);
            	}
            }
            // RESOURCES keeps its button even when marked hidden in the market.
            hiddenList.remove(AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES));
            
            for(AssetCategory assetCategory : hiddenList){
            	list.remove(assetCategory);
            }
            // create category buttons
            if (!list.isEmpty() && categoryAssetsMap.get(list.get(0).id) == null) {
                int index = 0;
                for (AssetCategory category : list) {
                    ShopCategory button = new ShopCategory(skin, category, this);
                    categoryContainer.add(button);
                    Cell<TransformableButton> setPadTopForActive = button.getButtonCell();
                    // index runs from 0 to size-1 and drives the two-row layout in
                    // initCategoriesMenu.
                    initCategoriesMenu(categoryContainer, setPadTopForActive, index++, list.size());
                    setRequiredAsset(category.getMarketCategoryAsset());
                    List<AssetSubCategory> subCategories = AssetHelper.getAllAssetsSubCategories(category.id);
                    if (subCategories != null && subCategories.size() > 0) {
                        subCategoryMap.put(category.id, subCategories);
                    } else {
                        // A null entry marks the category as using a single pane under the "" key.
                        subCategoryMap.put(category.id, null);
                    }
                    // Starts every category with an empty list that the asset update methods
                    // append to.
                    categoryAssetsMap.put(category.id, new ArrayList<Asset>());
                }
            }
            initSubCategoriesMenu();
            if (marketScrollPane == null) {
                Table table = new Container();
                table.add(categoryContainer);
                categoryContainer.setTouchable(Touchable.enabled);
                marketScrollPane = new ShopScrollPane(table, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
                marketScrollPane.setTouchable(Touchable.enabled);
            }
        }
        // Size and cell padding are reapplied on every call because clear() dropped the previous
        // cell.
        marketScrollPane.setWidth(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
        marketScrollPane.setHeight(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getHeight());
        add(marketScrollPane).bottom().padBottom(AssetConfig.scale(40)).left().padLeft(AssetConfig.scale(35)).right().padRight(AssetConfig.scale(35));
    }

    /**
     * Creates sub category menu items for category buttons
     */
    private void initSubCategoriesMenu() {
        // Every key of subCategoryMap is visited, including categories stored with null, and
        // AssetHelper is asked again for each.
        for (Entry<String, List<AssetSubCategory>> entry : subCategoryMap.entrySet()) {
            // Build the sub category menu of a category only once
            if (subCategoryContainerMap.get(entry.getKey()) == null) {
                List<AssetSubCategory> tempSubcategoriesList = AssetHelper.getAllAssetsSubCategories(entry.getKey());
                // Categories without sub categories get no container, so
                // initSubCategoriesMenu(String) adds nothing for them.
                if (tempSubcategoriesList != null && tempSubcategoriesList.size() != 0) {
                    Container subCategoryContainer = new Container(WidgetId.SHOP_SUB_CATEGORY_WINDOW.setSuffix(entry.getKey()));
                    subCategoryContainer.setListener(this);
                    List<AssetSubCategory> tempList = new ArrayList<AssetSubCategory>();
                    
                    /*Filtering hidden sub categories*/
                    for(AssetSubCategory assetSubCategory : tempSubcategoriesList){
                    	if(assetSubCategory.isHiddenInMarket()){
                    		tempList.add(assetSubCategory);
                    	}
                    }
                    
                    for(AssetSubCategory assetSubCategory:tempList){
                    	tempSubcategoriesList.remove(assetSubCategory);
                    }
                    
                    if (!tempSubcategoriesList.isEmpty()) {
                        int index = 0;
                        for (AssetSubCategory category : tempSubcategoriesList) {
                            ShopSubCategory button = new ShopSubCategory(skin, category, this);
                            subCategoryContainer.add(button);
                            Cell<TransformableButton> setPadTopForActive = button.getButtonCell();
                            initCategoriesMenu(subCategoryContainer, setPadTopForActive, index++, tempSubcategoriesList.size());
                            setRequiredAsset(category.getMarketCategoryAsset());
                        }
                    }

                    // Stored even when every sub category was hidden, so the menu is not rebuilt
                    // on later calls.
                    subCategoryContainerMap.put(entry.getKey(), subCategoryContainer);
                }
            }
        }
    }

    /**
     * Set the alignment of the elements in the main shop and sub categories
     *
     * @param categoryContainer
     * @param setPadTopForActive
     * @param index
     * @param placementSize
     */
    private void initCategoriesMenu(Container categoryContainer, Cell<TransformableButton> setPadTopForActive, int index, int placementSize) {
        // Lays buttons out in two rows, the first holding the larger half. Example with 7 buttons:
        // rowNum 1 and betweenSpacing 4; indices 0 to 3 fill row one and the row break follows the
        // fourth button; index 4 gets extra left and top padding as the first of row two, and
        // indices 5 and 6 get top padding 10. With 6 buttons the break comes after three.
        int rowNum = placementSize % 2;
        int betweenSpacing = placementSize / 2;
        if (rowNum != 0) {
            betweenSpacing += 1;
        }
        // Indices up to betweenSpacing get right padding only; later ones also get top padding 10
        // so the second row sits lower.
        if (index <= betweenSpacing) {
            setPadTopForActive.padRight(AssetConfig.scale(3));
        } else {
            setPadTopForActive.padRight(AssetConfig.scale(3)).padTop(AssetConfig.scale(10));
        }
        // Pushes the first inner cell of each button down by scaled 105.
        setPadTopForActive.getWidget().getButton().getCells().get(0).padTop(AssetConfig.scale(105));

        // After this increment index is 1-based, so the row break comes right after button number
        // betweenSpacing.
        index += 1;
        if (index == betweenSpacing) {
            categoryContainer.row();
        }
        betweenSpacing += 1;
        // Only the first button of the second row matches here.
        if (index == betweenSpacing) {
            setPadTopForActive = setPadTopForActive.padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(10));
        }
        if (index == 0) {
            setPadTopForActive.getWidget().getCells().get(0).padRight(AssetConfig.scale(4));
        } else {
            setPadTopForActive.getWidget().getCells().get(0).padRight(AssetConfig.scale(12));
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Every widget reporting to this popup is handled as a market view change.
        openShopView((WidgetId) widgetId);
    }

    public void openShopView(WidgetId widgetId) {
        openShopView(widgetId, null);
    }

    public void openShopView(WidgetId widgetId, Asset assetToBeUnlocked) {
        switch (widgetId) {
            // The close event is logged only if the resource view was open; the source is
            // parentSource when set, otherwise "jamppopup" when jamPopupSource is set, otherwise
            // "market".
            case CLOSE_BUTTON:
                if (isResourceTabOpen) {
                    isResourceTabOpen = false;
                    int level = User.getLevel(Resource.XP);
                    String popupsource = parentSource != null?parentSource:jamPopupSource == null?"market":"jamppopup";
                    EventManager.logMarketResourcePopupEvent(level, popupsource, "close", null);
                }
                jamPopupSource = null;
                parentSource = null;
                isOpenShopViewPending = false;
                // deactivate also rebuilds the main window, so the next open starts at the
                // category grid.
                deactivate();
                KiwiGame.deviceApp.fetchAd(AdPlacement.MARKET_NONPURCHASE);
                break;
            case RETURN_BUTTON:
                // Return from a sub category goes back to its parent category view; from anywhere
                // else it goes back to the main window.
                if (selectedSubCategory != null) {
                    clear();
                    selectedSubCategory = null;
                    // displayCategoryInfo reads the category id from the suffix, so the return
                    // widget is given the current category id as suffix.
                    displayCategoryInfo(widgetId.setSuffix(selectedCategory.id), assetToBeUnlocked);
                } else {
                    if (isResourceTabOpen) {
                        isResourceTabOpen = false;
                        int level = User.getLevel(Resource.XP);
                        String popupsource = jamPopupSource == null?"market":"jamppopup";
                        EventManager.logMarketResourcePopupEvent(level, popupsource, "close", null);
                    }
                    initializeMainWindow();
                }
                parentSource = null;
                isOpenShopViewPending = false;
                break;
            // Each resource button opens the resource view on its own tab.
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
            case ENERGY_BUTTON:
            case ENERGY_BUTTON_SHOP:
                initResourceShop(widgetId);
                break;
            case MARKET_CATEGORY_BUTTON:
                // The suffix carries the lower-case category id; resources and bundles have their
                // own views instead of item panes.
                if (widgetId.getSuffix().equals(StringUtils.toLowerCase(AssetCategoryName.RESOURCES.name()))) {
                    initResourceShop(widgetId);
                } else if (widgetId.getSuffix().equals(StringUtils.toLowerCase(AssetCategoryName.BUNDLES.name()))) {
                    initBundleShop(widgetId);
                    EventManager.logBIEvent(BUNDLE_MARKET, User.getLevel(Resource.XP), getExtraParams(true));
                } else {
                    clear();
                    // Opening featured marks it for a rebuild each time, except on the replay of a
                    // deferred open, which only clears the replay flag.
                    if(widgetId.getSuffix().equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())){
                    	
                    	if(!this.wasFromShopViewPending){
                    		refreshCategory = widgetId.getSuffix();
                    	}else{
                    		this.wasFromShopViewPending = false;
                    	}
                    }
                    //Refresh the pending category widget unless its data is still being loaded
                    if (refreshCategory != null && !ShopCategoryAssetDataLoad.isUpdateInProgress(refreshCategory)) {
                        List<String> categoryToRefresh = new ArrayList<String>();
                        categoryToRefresh.add(refreshCategory);
                        refreshWidget(categoryToRefresh);
                        refreshCategory = null;
                    }

                    // Must follow the refresh above so the view is laid out after the pane was
                    // cleared and its data update restarted.
                    displayCategoryInfo(widgetId, assetToBeUnlocked);
                    
                    // While data is loading, the click is stored and replayed by
                    // onShopWidgetLoadComplete.
                    if(ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)){
                    	//Add the loader image only if the sub category is not present
                    	if(subCategoryMap.get(selectedCategory.id) == null){
                    		addLoaderImage();
                    	}
                    	isOpenShopViewPending = true;
                    	this.clickedWidgetId = widgetId;
                    }
                }
                break;
            case MARKET_SUB_CATEGORY_BUTTON:
            case MARKET_SUB_CATEGORY_BUTTON_INNER:
                // Sub category buttons of every category route here; the sub category id is the
                // widget suffix.
                clear();
                displaySubCategoryInfo(widgetId, assetToBeUnlocked);
                selectedSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
                // Same deferral as for categories, but the loader is always shown because a sub
                // category view never shows its own menu.
                if(ShopCategoryAssetDataLoad.isUpdateInProgress(selectedSubCategory.getAssetCategory())){
                	addLoaderImage();
                	isOpenShopViewPending = true;
                	this.clickedWidgetId = widgetId;
                }
                break;
            case ACTIVE_DOT_BUTTON:
                // Dot clicks flip both check states and page the category pane, and are recorded
                // as the last clicked widget.
                iconInActiveButton.getWidget().setChecked(false);
                iconActiveButton.getWidget().setChecked(true);
                scrollContents("PREV");
                this.clickedWidgetId = widgetId;
                break;
            case INACTIVE_DOT_BUTTON:
                iconActiveButton.getWidget().setChecked(false);
                iconInActiveButton.getWidget().setChecked(true);
                scrollContents("NEXT");
                this.clickedWidgetId = widgetId;
                break;
        }
        // Runs after the switch for every widget, including those handled above.
        super.click(widgetId);
    }

    public boolean isSelectedCategory(AssetCategoryName assetCategoryName) {
        return (selectedCategory != null && selectedCategory.equals(assetCategoryName, false));
    }

    @Override
    public void deactivate() {
        // After the popup is hidden, the view is put back to the category grid.
        super.deactivate();
        initializeMainWindow();
    }

    public void openResourcePlan(WidgetId widgetId) {
        openShopView(widgetId);
    }

    private void createOrUpdateResourceBar() {
        // First use builds the bar through initResourceBar, which also adds it to this table;
        // later uses re-add the same container after clear() and refresh its counts.
        if (resourceBar == null) {
            resourceBar = new Container();
            initResourceBar(this, resourceBar);
        } else {
            add(resourceBar).padTop(AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING)).padLeft(AssetConfig.scale(40));
            updateResources(resourceBar);
        }
    }

    public static Cell<Container> initResourceBar(Container pane, Container resourceContainerToFill) {
        // Default padding: resource bar top padding from Config and scaled 40 on the left.
        return initResourceBar(pane, resourceContainerToFill, AssetConfig.scale(Config.RESOURCE_BAR_TOP_PADDING), AssetConfig.scale(40));
    }

    public static Cell<Container> initResourceBar(Container parent, Container resourceContainer, float padTop, float padLeft) {
        // Cells are added in the fixed order silver, gold, cheer, axe, energy; updateResources
        // reads them back by that index.
        Container resourceBar = resourceContainer;
        Cell<Container> returnCell = parent.add(resourceBar).padTop(padTop).padLeft(padLeft);
        // Switches the shared skin to its original font before the bar style is read; this method
        // does not switch it back.
        KiwiGame.getSkin().useOrigFont = true;

        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);

        // Each resource is mapped to its location resource before its header image and count are
        // read.
        Resource silverResource = Resource.SILVER.getLocationResource();
        Cell<Table> silverResourceCell = resourceBar.addTextImage(silverResource.getShopHeaderAsset(), "" + User.getResourceCount(silverResource), style).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        silverResourceCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30));

        Resource goldResource = Resource.GOLD.getLocationResource();
        Cell<Table> goldResourceCell = resourceBar.addTextImage(goldResource.getShopHeaderAsset(), "" + User.getResourceCount(goldResource), style).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        goldResourceCell.padLeft(AssetConfig.scale(5));
        goldResourceCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30));

        Resource cheerResource = Resource.CHEER.getLocationResource();
        Cell<Table> cheerResourceCell = resourceBar.addTextImage(cheerResource.getShopHeaderAsset(), "" + User.getResourceCount(cheerResource), style).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        cheerResourceCell.padLeft(AssetConfig.scale(5));
        cheerResourceCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padTop(AssetConfig.scale(0));

        Resource axeResource = Resource.AXE.getLocationResource();
        Cell<Table> axeResourceCell = resourceBar.addTextImage(axeResource.getShopHeaderAsset(), "" + User.getResourceCount(axeResource), style).padRight(AssetConfig.scale(Config.RESOURCE_BAR_ITEM_RIGHT_PADDING));
        axeResourceCell.padLeft(AssetConfig.scale(5));
        axeResourceCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(6));

        Resource energyResource = Resource.ENERGY.getLocationResource();
        Cell<Table> energyResourceCell = resourceBar.addTextImage(energyResource.getShopHeaderAsset(), "" + User.getResourceCount(energyResource), style);
        energyResourceCell.padLeft(AssetConfig.scale(5));
        energyResourceCell.getWidget().getCells().get(0).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(4));

        // Actor.scale adds to the current scale, so the bar goes from 1 to 0.92 in both axes;
        // setTransform is needed for the scale to be drawn.
        resourceBar.setTransform(true);
        resourceBar.scale(-0.08f);
        return returnCell;
    }

    public static void updateResources(Container resourceBarTable) {
        // A bar that was never built is ignored.
        if (resourceBarTable == null) {
            return;
        }
        List<Cell> cells = resourceBarTable.getCells();

        Resource silverResource = Resource.SILVER.getLocationResource();
        // Each bar cell holds a Container whose first cell is the count label, in the order used
        // by initResourceBar.
        Cell silverCountCell = ((Container) cells.get(0).getWidget()).getCells().get(0);
        ((Label) silverCountCell.getWidget()).setText("" + User.getResourceCount(silverResource));

        Resource goldResource = Resource.GOLD.getLocationResource();
        Cell goldCountCell = ((Container) cells.get(1).getWidget()).getCells().get(0);
        ((Label) goldCountCell.getWidget()).setText("" + User.getResourceCount(goldResource));

        Resource cheerResource = Resource.CHEER.getLocationResource();
        Cell cheerCountCell = ((Container) cells.get(2).getWidget()).getCells().get(0);
        ((Label) cheerCountCell.getWidget()).setText("" + User.getResourceCount(cheerResource));

        Resource axeResource = Resource.AXE.getLocationResource();
        Cell axeCountCell = ((Container) cells.get(3).getWidget()).getCells().get(0);
        ((Label) axeCountCell.getWidget()).setText("" + User.getResourceCount(axeResource));

        Resource energyResource = Resource.ENERGY.getLocationResource();
        Cell energyCountCell = ((Container) cells.get(4).getWidget()).getCells().get(0);
        ((Label) energyCountCell.getWidget()).setText("" + User.getResourceCount(energyResource));
    }

    public void categoryUpdated(String categoryName) {
        // Only records the flag; nothing is redrawn here.
        IsCategoryRewardUpdatedMap.put(categoryName, true);
    }

    /**
     * Notification that all the asset data of the category has been loaded
     */
    public void onShopWidgetLoadComplete(String categoryName) {
    	// Restores touch input on the popup once the category data has arrived.
    	this.setTouchable(Touchable.enabled);    
        IsCategoryDataUpdatedMap.put(categoryName, true);

        // Resets the checked style of every category button.
        for (Cell<Actor> cell : categoryContainer.getCells()) {
            if (cell.getWidget() instanceof ShopCategory) {
                ((ShopCategory) cell.getWidget()).resetStyleChecked();
            }
        }
        // The loader is removed only when the loaded category is the one on screen; the removal
        // runs as an action on the next act.
        if(loaderImage != null){
        	if(selectedCategory != null && selectedCategory.id.equalsIgnoreCase(categoryName)){
        		loaderImage.addAction(Actions.removeActor(), null);
        	}
        }
        
        
        // Replays the stored open on the render thread after this notification returns, using the
        // same widget and asset.
        if(isOpenShopViewPending){
        	Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					wasFromShopViewPending = true;
					isOpenShopViewPending = false;
					openShopView(clickedWidgetId, assetToBeShown);
				}
			});
        }
    }

    /**
     * Returns true at the first asset of the category without shop reward text, and false when the
     * category has no list or every asset has text.
     */
    public boolean isAssetWithNullReward(String categoryName) {
        List<Asset> assets = categoryAssetsMap.get(categoryName);
        if (assets != null) {
            for (Asset asset : assets) {
                if (asset.rewardsTextForShop == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void displayCategoryInfo(WidgetId widgetId, Asset assetToUnlock) {
        // The category id comes from the widget suffix, and the asset is stored before any early
        // return so a deferred replay still scrolls to it.
        selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
        this.assetToBeShown = assetToUnlock; 
        // An unknown category id is logged and nothing is drawn.
        if (selectedCategory == null) {
            AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()), LogEventType.WIDGET_NOT_PRESENT);
            return;
        }

        if (selectedCategory.id.equals(StringUtils.toLowerCase(AssetCategoryName.FEATUREDS.name()))) {
            // While a buy-one-get-one sale runs and featured sale display is allowed, opening
            // featured shows the sale popup instead and starts no reward data update.
            if (!GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn()) {
                AssetCategory bogoCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
                BogoPopup popup = new BogoPopup(bogoCategory, true);
                PopupGroup.getInstance().addPopUp(popup);
                return;
            }
        }
        // Categories without sub categories show their items directly; while their data is loading
        // only the background is drawn and the caller adds the loader.
        if (subCategoryMap.get(selectedCategory.id) == null) {
            initCategoryBackground();
            if(ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)){
            	return;
            }else{
            	createOrUpdateResourceBar();
            	initCategoryContents(selectedCategory, assetToBeShown, "");
            }
        } else {
            // Categories with sub categories show the sub category buttons rather than items.
            initSubCategoryBackground();
            initSubCategoriesMenu(selectedCategory.id);
        }

        // Starts the reward data update for the category in every path that gets this far.
        new ShopCategoryRewardDataUpdate(this, selectedCategory.id);
    }

    private void displaySubCategoryInfo(WidgetId widgetId, Asset assetToBeUnlocked) {
    	// Stored before the lookup so a deferred replay can pass the asset again.
    	this.assetToBeShown = assetToBeUnlocked;
        AssetSubCategory assetSubCategory = AssetHelper.getAssetSubCategory(widgetId.getSuffix());
        selectedSubCategory = assetSubCategory;
        if (assetSubCategory == null) {
            AndroidCustomLogger.getInstance().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()));
            return;
        }

        selectedCategory = assetSubCategory.getAssetCategory();
        // Sub categories of any special category show under SPECIALS, because the assets of all
        // special categories are gathered into the specials list and panes.
        if(selectedCategory.isSpecialCategory()){
        	selectedCategory = AssetCategory.getCategory(AssetCategoryName.SPECIALS);
        }
        initCategoryBackground();
        
        // While the category data is loading, only header and background are drawn; openShopView
        // adds the loader and defers the open.
        if(ShopCategoryAssetDataLoad.isUpdateInProgress(selectedCategory)){
        	return;
        }else{
        	createOrUpdateResourceBar();
            initCategoryContents(selectedCategory, assetToBeUnlocked, selectedSubCategory.id);
        }

        new ShopCategoryRewardDataUpdate(this, selectedCategory.id);
    }

    private void addLoaderImage() {
        // The loader image is created once; clearActions drops a pending removal from an earlier
        // completion so the re-added spinner stays.
        if (loaderImage == null) {
            loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
        }
        loaderImage.clearActions();
        // Centers a scaled 128 wide image horizontally; vertically it uses (height - 200 - 64) / 2
        // in scaled units.
        loaderImage.setX((getWidth() - AssetConfig.scale(128)) / 2);
        loaderImage.setY((getHeight() - AssetConfig.scale(200) - AssetConfig.scale(128/2)) / 2);
        addActor(loaderImage);
    }

    private void initCategoryBackground() {
         // The header shows the sub category name when one is selected, otherwise the category
         // name.
         if (selectedSubCategory != null) {
            initHeader(selectedSubCategory.name);
        } else {
            initHeader(selectedCategory.name);
        }

        TextureAssetImage brownBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        brownBg.setX((getWidth() - brownBg.getWidth()) / 2.0f);
        brownBg.setY(AssetConfig.scale(15));
        addActor(brownBg);
    }

    private void initSubCategoryBackground() {
        // Sub category menus use the upper-cased category name as title.
        initHeader(selectedCategory.name.toUpperCase());

        TextureAssetImage brownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        brownBg.setX((getWidth() - brownBg.getWidth()) / 2.0f);
        brownBg.setY(AssetConfig.scale(3));
        addActor(brownBg);
    }

    protected void initHeader(String name) {
        // Return and close buttons report to this popup, so they arrive in openShopView as
        // RETURN_BUTTON and CLOSE_BUTTON; the header is built only once.
        if (headerTable == null) {
            headerTable = new Container();
            headerTable.setListener(this);
            headerTable.addButton(UiAsset.SHOP_RETURN_BUTTON,  WidgetId.RETURN_BUTTON).left().padLeft(AssetConfig.scale(12)).padBottom(AssetConfig.scale(-2));
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) getWidth(), 0);
            titleLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_44_CUSTOM_BROWN), true);
            titleLabel.setAlignment(Align.bottom, Align.center);
            titleStack.addActor(titleLabel);
            headerTable.addButton(UiAsset.CLOSE_BUTTON,  WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(10)).expand();
        }
        // The title stack is re-added on each call because clear() detaches it; only its text
        // changes.
        titleStack.setY(AssetConfig.scale(402));
        addActor(titleStack);
        titleLabel.setText(name, true, false);
        add(headerTable).expand().fillX().top().padTop(AssetConfig.scale(13));
    }

    private void initCategoryContents(AssetCategory selectedCategory, Asset assetToBeUnlocked, String subCategoryID) {
    	String assetCategoryID = selectedCategory.id;
    	// Picks the cached pane for the category and sub category id ("" for none); with no pane
    	// for that id nothing is added.
    	this.currentActivePane = categoryScrollPanes.get(assetCategoryID).get(subCategoryID);
    	if(this.currentActivePane == null){
    		return;
    	}
        Cell<GameScrollPane> scollPaneCell = add(this.currentActivePane).bottom().expand().padBottom(AssetConfig.scale(7)).right().padRight(AssetConfig.scale(33));
        scollPaneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        
        float widthSingleAsset = AssetConfig.scale(210);
        // Falls back to scaled 210 when the tile asset reports width 0.
        if(UiAsset.SHOP_ITEM_TILE.getWidth() > 0){
        	widthSingleAsset = UiAsset.SHOP_ITEM_TILE.getWidth();
        }
        // The pane shows three and a half tiles: with a tile width of 210, 630 + 105 = 735, and
        // the pane is set 3 scaled units narrower.
        float paneWidth = (widthSingleAsset*3) + (widthSingleAsset/2); 
        scollPaneCell.prefWidth(paneWidth - AssetConfig.scale(3));
        this.currentActivePane.setWidth(paneWidth - AssetConfig.scale(3));
        // Lays out the pane at its new width before the scroll offset is set.
        this.currentActivePane.layout();
        int assetIndex = 0;

        if (assetToBeUnlocked != null) {
            // Zero-based index of the asset among the pane's items.
            assetIndex = getAssetPosition(selectedCategory, assetToBeUnlocked, subCategoryID);
        }
        // Scrolls one tile before the target: index 4 with tiles 210 wide gives 630, so the target
        // shows as the second tile; with no asset the offset is minus one tile width.
        this.currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (assetIndex-1));
        // Hands the resulting scroll offset to refreshActiveAssets for the items now in view.
        this.currentActivePane.refreshActiveAssets(this.currentActivePane.getScrollX());
    }

    public void initSubCategoriesMenu(String categoryId) {
        // Each call wraps the stored button container in a new table and a new ShopScrollPane;
        // categories with no stored container show no menu.
        if (subCategoryContainerMap.get(categoryId) != null) {
            Table subCategoryTable = new Table();
            subCategoryTable.add(subCategoryContainerMap.get(categoryId));
            add(new ShopScrollPane(subCategoryTable, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth())).bottom().padBottom(AssetConfig.scale(20)).left().padLeft(AssetConfig.scale(35));
        }
    }

    public void initializeItemsTable(Object obj, String categoryName) {
        String userId = (String) obj;
    }

    private List<String> updateCategoryAssetsMap(String widgetId, Map<String, List<Asset>> categoryAssets) {
    	List<String> sortedCategoryAssetIds = new ArrayList<>();
    	if(categoryAssets != null){
    		List<Asset> assets = categoryAssetsMap.get(widgetId);
    		for (String categoryName : categoryAssets.keySet()) {
    			List<Asset> assetAsPerCategory = categoryAssets.get(categoryName);
    			for(Asset asset :assetAsPerCategory){
    				assets.add(asset);
    			}
    			
    		}
    		Collections.sort(assets, new Comparator<Asset>() {
				@Override
				public int compare(Asset o1, Asset o2) {
					if(o1.minLevel < o2.minLevel){
						return -1;
					}else if(o1.minLevel > o2.minLevel){
						return 1;
					}else{
						return 0;
					}
				}
			});
    	}
    	

    	for(Asset assetForOrigin : categoryAssetsMap.get(widgetId)){
    		if((assetForOrigin.bundleid != null) && (!assetForOrigin.bundleid.equals(""))){
    			if (!ContentBundle.isLiveBundle(assetForOrigin.bundleid)) {
    				assetForOrigin.showInShopFlag = false;
    			}
    		}
    		if(assetForOrigin.showInShopFlag){
    			sortedCategoryAssetIds.add(assetForOrigin.id);
    		}
    	}
    	return sortedCategoryAssetIds;
    }

    /**
     * Adds the assets of all the special categories to the given category and updates their show in shop flag
     * @param widgetId
     * @param categoryAssets
     */
    private void updateSpecialCategoryAssets(String widgetId, Map<String, SortedSet<Asset>> categoryAssets) {
        for(AssetCategoryName assetCategorySpecial:Config.SPECIAL_CATEGORIES)
        {
        	String category = assetCategorySpecial.getName();
        	AssetCategory specialAssetCategory = AssetHelper.getAssetCategory(category);
        	// A missing special category is logged as inconsistent data and skipped.
        	if (specialAssetCategory!= null) {
        		 //If the category is special category and is single asset category
                boolean isSingleAssetCategory = specialAssetCategory.isSingleAssetCategory();
                
                if (categoryAssets != null) {
                   
                        if (categoryAssets.get(category) != null) {
                            for (Asset asset : categoryAssets.get(category)) {
                                asset.showInShopFlag = true;
                                asset.rewardsTextForShop = "";
                                
                                if((asset.bundleid != null) && (!asset.bundleid.equals(""))) {
                                	if (!ContentBundle.isLiveBundle(asset.bundleid)) {
										asset.showInShopFlag = false;
										continue;
									}
								}
                                if((isSingleAssetCategory) && (UserAsset.getUserAssetsbyAssetAndCategory(asset.id, asset, specialAssetCategory).size()>0)){
                                    asset.showInShopFlag = false;
                                }
                                categoryAssetsMap.get(widgetId).add(asset);
                            }
                        }
                }
                
                
                // Recomputes the shown flag of every asset already in the list for this special
                // category: hidden once the player owns it in a single-asset category, shown
                // otherwise.
                if(categoryAssetsMap.containsKey(widgetId)){
                	for (Asset assetForOrigin : categoryAssetsMap.get(widgetId)) {
                		if(assetForOrigin.assetCategory.id.equalsIgnoreCase(specialAssetCategory.id)){
	        			 if((isSingleAssetCategory) && (UserAsset.getUserAssetsbyAssetAndCategory(assetForOrigin.id, assetForOrigin, specialAssetCategory).size()>0)){
	        				 assetForOrigin.showInShopFlag = false;
	        			 }else{
	        				 assetForOrigin.showInShopFlag = true;
	        			 }
                	}
                  }
                }
        	}
               
            else{
            	AndroidCustomLogger.getInstance().log("Category is : " +category);
                AndroidCustomLogger.getInstance().handleException(new Exception("Shop Category not found for : " + category), LogEventType.INCONSISTENT_DATA_ERROR);
                AndroidCustomLogger.getInstance().log("Category is : " +category);
            }
        }
    }

    /**
     * Updates the category asset map for bounded helpers. Helpers that the user already owns are hidden and
     * removed from the category assets
     * @param widgetId
     * @param categoryAssets
     */
    private void updateBoundedHelperAssets(String widgetId, Map<String, SortedSet<Asset>> categoryAssets) {
        // Owned helpers are collected during the loop and removed afterwards, which keeps the list
        // unchanged while it is iterated.
        List<Asset> elementsToBeRemoved = new ArrayList<Asset>();
        if (categoryAssets != null) {
            if(categoryAssets.get(widgetId) != null){
                for(Asset asset : categoryAssets.get(widgetId)){
                    // Helpers the player already has are marked hidden and not appended; the rest
                    // are appended shown with empty reward text.
                    if (isPremiumHelperAlreadyExists(asset.id)) {
                        asset.showInShopFlag = false;
                    }
                    else{
                        asset.showInShopFlag = true;
                        asset.rewardsTextForShop = "";
                        categoryAssetsMap.get(widgetId).add(asset);
                    }
                }
            }
        }
        
        if(categoryAssetsMap != null){
        	// A second pass drops helpers acquired since they were appended earlier; when the
        	// helper list is null every helper counts as owned.
        	for(Asset asset : categoryAssetsMap.get(widgetId)){
                if (isPremiumHelperAlreadyExists(asset.id)) {
                    asset.showInShopFlag = false;
                    elementsToBeRemoved.add(asset);
                }
            }
        	for(Asset asset : elementsToBeRemoved){
        		if(categoryAssetsMap.get(widgetId).contains(asset)){
        			categoryAssetsMap.get(widgetId).remove(asset);
        		}
        	}
        }
        
    }

    /**
     * Appends featured assets for the level range only when isNoAssetId is set; the list is not
     * cleared first, and assets of a bundle that is not live are left out.
     */
    public void updateFeaturedAssets(String widgetId, boolean isNoAssetId, int startlevel, int endlevel) {
        if (isNoAssetId) {
            // fAssets is null until the first fetch and again after disposeOnFinish, so the
            // featured items are fetched once and again after a dispose.
            if (fAssets == null) {
                fAssets = AssetHelper.getFeaturedItems();
            }

            List<Asset> assets = getAllValidFeaturedAssets(startlevel, endlevel);
            for (Asset asset : assets) {
                if((asset.bundleid != null) && (!asset.bundleid.equals(""))) {
                	if (!ContentBundle.isLiveBundle(asset.bundleid)) {
                		continue;
    				}
                }
                categoryAssetsMap.get(widgetId).add(asset);
            }
        }

    }

    /**
     * Update the basic categories in the map
     *
     * @param widgetId
     * @param categoryAssets
     */
    private void updateBasicAssets(String widgetId, Map<String, SortedSet<Asset>> categoryAssets) {
        // Every queried asset is appended; an asset of a bundle that is not live stays in the list
        // but is marked hidden.
        if (categoryAssets != null) {
            if (categoryAssets.get(widgetId) != null) {
                for (Asset asset : categoryAssets.get(widgetId)) {
                	if((asset.bundleid != null) && (!asset.bundleid.equals(""))){
                		if (!ContentBundle.isLiveBundle(asset.bundleid)) {
                			asset.showInShopFlag = false;
        				}
                	}
                	categoryAssetsMap.get(widgetId).add(asset);
                }
            }
        }
    }

    /**
     * Refills the featured category with the valid featured assets, taking rewardsTextForShop
     * from the given assets where present
     *
     * @param widgetId
     */
    public void updateFeaturedAssets(String widgetId, int startlevel, int endlevel, List<Asset> assets) {
    	// The map is built before the category list is cleared below, because refreshAssetsMap
    	// passes the current featured list itself as assets; keyed by id, a later duplicate
    	// replaces an earlier one.
    	Map<String, Asset> assetMap = null;
    	if(assets != null){
    		assetMap = new HashMap<String, Asset>(); 
    		for(Asset asset:assets){
    			assetMap.put(asset.id, asset);
    		}
    	}
        // Fetches the raw featured list on first use or after disposeOnFinish.
        if(fAssets == null){
        	fAssets = AssetHelper.getFeaturedItems();
        }
        List<Asset> featuredAssets = getAllValidFeaturedAssets(startlevel, endlevel);

        // Reward text already loaded for an asset is carried over to the freshly validated asset
        // with the same id.
        for (Asset asset : featuredAssets) {
            if((assetMap != null) && (assetMap.get(asset.id) != null)){
            	 asset.rewardsTextForShop = assetMap.get(asset.id).rewardsTextForShop;
            }
        }

        // The featured list is rebuilt from scratch on each call, and assets of a bundle that is
        // not live are left out.
        if (categoryAssetsMap.get(widgetId) == null) {
            categoryAssetsMap.put(widgetId, new ArrayList<Asset>());
        }else{
        	categoryAssetsMap.get(widgetId).clear();
        }
        for (Asset asset : featuredAssets) {
            if((asset.bundleid != null) && (!asset.bundleid.equals(""))) {
            	if (!ContentBundle.isLiveBundle(asset.bundleid)) {
            		continue;
				}
            }
            categoryAssetsMap.get(widgetId).add(asset);
        }

    }

    private void updateCategoryMainResourceMap(List<String> widgetIdList) {

        // A null or empty list changes nothing.
        if (widgetIdList == null || widgetIdList.size() == 0) {
            return;
        }
        AssetCategory temp = null;
        for (String categoryName : widgetIdList) {
            // The specials category stands for all of Config.SPECIAL_CATEGORIES, so each of them
            // gets its own entry.
            if (categoryName.equals(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()))) {
                for(AssetCategoryName assetCategoryName : Config.SPECIAL_CATEGORIES){
                	 temp = AssetHelper.getAssetCategory(assetCategoryName.getName());
                     categoryMainResourceMap.put(assetCategoryName.getName(), temp.getMainResource());
                	
                }
            
            } else {
                 temp = AssetHelper.getAssetCategory(categoryName);
                categoryMainResourceMap.put(categoryName, temp.getMainResource());
            }

        }
    }

    private Map<String, SortedSet<Asset>> queryForAllCategories(List<String> widgetIdList, int endLevel) {
        // Returns null for a null or empty list, which the update methods treat as nothing to add.
        if (widgetIdList == null || widgetIdList.size() == 0) {
            return null;
        }
        Map<String, SortedSet<Asset>> categoryAssets = null;
        // Each category's start is the end level it was last filled to; the specials entry gives
        // that stored level to every special category, and the first entry wins if a name repeats.
        Map<String, Integer> categoryPopulatedLevelMap = new HashMap<String, Integer>();
        for (String categoryName : widgetIdList) {
            if (categoryName.equals(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()))) {
            	for(AssetCategoryName specialSubCategory : Config.SPECIAL_CATEGORIES){
            		if(categoryPopulatedLevelMap.get(specialSubCategory.getName()) == null){
            			categoryPopulatedLevelMap.put(specialSubCategory.getName(), categoryPopulatedEndLevel.get(categoryName));
            		}
            	}
            	 
            } else {
            	if (categoryPopulatedLevelMap.get(categoryName) == null) {
                    categoryPopulatedLevelMap.put(categoryName, categoryPopulatedEndLevel.get(categoryName));
                }
            }
        }
        // A single query covers every category, all sharing the same endLevel.
        categoryAssets = AssetHelper.getCategoryAssetsWithinLevel(categoryPopulatedLevelMap, endLevel);
        return categoryAssets;
    }

    public void refreshResourceTab(WidgetId widgetId) {
        // Only records the widget; populateResourcePlans acts on it at the next resource view.
        refreshResource = widgetId;
    }

    public void refreshAssetsMap(List<String> widgetIdList, int endlevel) {
        // The level window and the clearing done by getAssetCategoryToQuery must happen before the
        // update methods append, or new assets would pile onto a list whose window shrank.
        endlevel = resetEndLevel(endlevel);
        Map<String, SortedSet<Asset>> categoryAssets = null;
        categoryAssets = queryForAllCategories(getAssetCategoryToQuery(widgetIdList, endlevel), endlevel);



        for (String widgetId : widgetIdList) {
            // Featured is compared ignoring case and rebuilt from scratch; its current list is
            // passed so reward text already loaded is kept.
            if (widgetId.equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())) {
            	updateFeaturedAssets(widgetId,0, endlevel, categoryAssetsMap.get(Utility.toLowerCase(AssetCategoryName.FEATUREDS.name())));
            } else if (widgetId.equals(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()))) {
                updateSpecialCategoryAssets(widgetId, categoryAssets);
            } else if (widgetId.equals(Utility.toLowerCase(AssetCategoryName.BOUNDHELPERS.name()))) {
                updateBoundedHelperAssets(widgetId, categoryAssets);
            } else {
                updateBasicAssets(widgetId, categoryAssets);
            }

            // Every listed category, including those that were not queried, is recorded as filled
            // up to endlevel.
            categoryPopulatedEndLevel.put(widgetId, endlevel);

        }

        List<Asset> assetToRemove = new ArrayList<Asset>();
        for (String widgetId : widgetIdList) {
            if(categoryAssetsMap.get(widgetId) == null){
            	continue;
            }
            for(Asset asset : categoryAssetsMap.get(widgetId)){
            	if((asset.showInShopFlag) && (asset.rewardsTextForShop == null)){
            		assetToRemove.add(asset);
            	}
            }
        }
    }

    private List<String> getAssetCategoryToQuery(List<String> widgetIdList, int endlevel) {
        // Decides which categories need a query. Example: stored 12 and end 12 is left alone;
        // stored 12 and end 15 is queried and keeps its list so new assets append; stored 15 and
        // end 12 has its list cleared, its level set to 0, and is queried.
        List<String> assetCategoryToQuery = new ArrayList<String>();
        // For the category find the previous end level
        for (String widgetId : widgetIdList) {
        	//The featured category is always reset and never queried here
        	if(widgetId.equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())){
        		// Featured is put back to level 0 with both flags false and is never added to the
        		// query list.
        		categoryPopulatedEndLevel.put(widgetId, new Integer(0));
        		IsCategoryRewardUpdatedMap.put(widgetId, false);
                IsCategoryDataUpdatedMap.put(widgetId, false);
        	}else{
        		Integer previousEndLevel = 0;
            	if (categoryPopulatedEndLevel.get(widgetId) == null) {
                    // A first visit starts from level 0 with an empty list, and is queried unless
                    // the end level is also 0.
                    categoryPopulatedEndLevel.put(widgetId, new Integer(0));
                    categoryAssetsMap.get(widgetId).clear();
                } else {
                    previousEndLevel = categoryPopulatedEndLevel.get(widgetId);
                }

                if (previousEndLevel > endlevel) {
                    categoryAssetsMap.get(widgetId).clear();
                    categoryPopulatedEndLevel.put(widgetId, new Integer(0));
                    assetCategoryToQuery.add(widgetId);
                    IsCategoryRewardUpdatedMap.put(widgetId, false);
                    IsCategoryDataUpdatedMap.put(widgetId, false);
                } else if (previousEndLevel != endlevel) {
                    assetCategoryToQuery.add(widgetId);
                    IsCategoryRewardUpdatedMap.put(widgetId, false);
                    IsCategoryDataUpdatedMap.put(widgetId, false);
                }
        	}
            
        }
        return assetCategoryToQuery;
    }

    private int resetEndLevel(int endlevel) {
        // Past GameParameter.all_asset_visibility_level every asset up to GameParameter.maxlevel
        // is visible; below it the given end level is kept.
        return User.currentLevelMap.get(Resource.XP).level > GameParameter.all_asset_visibility_level
                ? GameParameter.maxlevel : endlevel;
    }

    /**
     * This method decodes the category and subcategory and populate the middle scroll
     *
     * @param categoryName
     * @param subcategory
     */
    private void updateSubCategoryScrollPanes(String categoryName, AssetSubCategory subcategory) {
    	// Only runs when a pane exists for the sub category; its table is emptied and refilled
    	// from the whole category list, filtered by sub category id and the shown flag.
    	if (categoryScrollPanes.get(categoryName) != null && categoryScrollPanes.get(categoryName).get(subcategory.id) != null) {
    		Table categoryTempTable = (Table) categoryScrollPanes.get(categoryName).get(subcategory.id).getWidget();
            categoryTempTable.clear();
            for (Asset asset : categoryAssetsMap.get(categoryName)) {
            	// Assets without a sub category are reported on standard output and left out of
            	// the pane.
            	if(asset.assetSubCategory == null || subcategory == null){
            		System.out.println("------------------------------------");
            		System.out.println("--------------- AssetSubcategory not present for :" + asset.id + "---------------------");
            		System.out.println("------------------------------------"+asset.id);
            	}else if ((subcategory.id.equalsIgnoreCase(asset.assetSubCategory.id)) && (asset.showInShopFlag)) {
            		TransformableShopItemWrapper shopItemWrapper = assetShopItemsMap.get(categoryName + asset.id);
                    // Limited edition premium assets are skipped unless premium assets are shown
                    // globally or the asset is in specialLEAssets.
                    if (asset.isLEPremiumAsset() && 
                    		!(GameParameter.showPremiumAsset) &&
                    		!this.isLEAssetToBeShown(asset)) {
                        continue;
                    }
                    // Reuses the cached wrapper for this category and asset when present, so
                    // refilling keeps existing items.
                    if (shopItemWrapper == null) {
                        shopItemWrapper = new TransformableShopItemWrapper(new ShopItemWrapper(this, asset));
                        assetShopItemsMap.put(categoryName + asset.id, shopItemWrapper);
                    }
                    categoryTempTable.add(shopItemWrapper);
                    // Specials panes grow the table width by each added item.
                    if(categoryName.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name())) {
                    	 categoryTempTable.setWidth(categoryTempTable.getWidth()+shopItemWrapper.getWidth());
                    }
            	}
            }
        }
    }

    /**
     * This is the main method that will update the map of the widget
     *
     * @param categoryName
     */
    private void updateCategoryScrollPanes(String categoryName) {

        // Categories without sub categories fill their single "" pane; the others refill each sub
        // category pane.
        if ((subCategoryMap.get(categoryName) == null) && (categoryScrollPanes.get(categoryName) != null)) {
            Table categoryTempTable = (Table) categoryScrollPanes.get(categoryName).get("").getWidget();
            categoryTempTable.clear();
            
            // Just putting assets to scroll pane is different for bounded helper 
            if (categoryName.equalsIgnoreCase(AssetCategoryName.BOUNDHELPERS.name())) {
            	// The helper table width is reset and then summed from the width of each added
            	// wrapper.
            	categoryTempTable.setWidth(0);
                for (Asset asset : categoryAssetsMap.get(categoryName)) {
                    // Ownership is checked again here, so a helper acquired after the list was
                    // built does not appear.
                    if ((asset.showInShopFlag) && (!isPremiumHelperAlreadyExists(asset.id))) {
                    	//For shopitemwrapper instantiation at startup scenario
                    	TransformableShopItemWrapper shopItemWrapper = assetShopItemsMap.get(categoryName + asset.id);
                    	if(shopItemWrapper == null){
                    		shopItemWrapper = new TransformableShopItemWrapper(new ShopItemWrapper(this, asset));	
                    		assetShopItemsMap.put(categoryName + asset.id, shopItemWrapper);
                    	}
                        categoryTempTable.add(shopItemWrapper);
                        
                        categoryTempTable.setWidth(categoryTempTable.getWidth()+shopItemWrapper.getWidth());
                    }
                }
            } else if (categoryName.equalsIgnoreCase(AssetCategoryName.FEATUREDS.name())) {
            	for (Asset asset : categoryAssetsMap.get(categoryName)) {
            		// Only active featured assets are shown; a cached wrapper is pointed at the
            		// asset object in the current list, since updateFeaturedAssets rebuilds that
            		// list on each pass.
            		if (asset.showInShopFlag && asset.isActiveFeaturedAsset()) {
	                    //For shopitemwrapper instantiation at startup scenario
	                    TransformableShopItemWrapper shopItemWrapper = assetShopItemsMap.get(categoryName + asset.id);
	                    if(shopItemWrapper == null){
	                        shopItemWrapper = new TransformableShopItemWrapper(new ShopItemWrapper(this, asset));	
	                        assetShopItemsMap.put(categoryName + asset.id, shopItemWrapper);
	                    }else{
	                    	shopItemWrapper.wrapper.asset = asset;
	                    }
	                    categoryTempTable.add(shopItemWrapper);
	            	}
            	}
           
            }else {
            	// The specials table width starts from 0 and grows with each added item.
            	if (categoryName.equalsIgnoreCase(AssetCategoryName.SPECIALS.name())){
            		categoryTempTable.setWidth(0);
            	}
                for (Asset asset : categoryAssetsMap.get(categoryName)) {
                    if (asset.showInShopFlag) {
                    	TransformableShopItemWrapper shopItemWrapper = assetShopItemsMap.get(categoryName + asset.id);
                    	// Same limited edition premium filter as for sub category panes.
                    	if (asset.isLEPremiumAsset() && 
                        		!(GameParameter.showPremiumAsset) &&
                        		!this.isLEAssetToBeShown(asset)) {
                            continue;
                        }
                    	if(shopItemWrapper == null){
                    		shopItemWrapper = new TransformableShopItemWrapper(new ShopItemWrapper(this, asset));
                    		assetShopItemsMap.put(categoryName + asset.id, shopItemWrapper);
                    	}
                        categoryTempTable.add(shopItemWrapper);
                        if(categoryName.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.name())) {
                        	 categoryTempTable.setWidth(categoryTempTable.getWidth()+shopItemWrapper.getWidth());
                        }
                    }
                }
            }
        } else {
            for (AssetSubCategory subcategory : subCategoryMap.get(categoryName)) {
                updateSubCategoryScrollPanes(categoryName, subcategory);
            }
        }

    }

    public static int getAssetPosition(Asset asset) {
    	// Returns a 1-based position among the assets of the asset's category list that have a
    	// cached wrapper and share its sub category, or any sub category when the asset has none;
    	// an asset not found gives the number of matches. Example: third matching entry gives 3.
    	List<Asset> assets = new ArrayList<Asset>();
    	String subCategoryName = "";
    	if(asset.assetSubCategory != null){
    		subCategoryName = asset.assetSubCategory.id;
    	}
    	int position = 0;
    	// Assets of special categories are looked up in the specials list and under the specials
    	// key.
    	if(asset.assetCategory.isSpecialCategory()){
    		assets = categoryAssetsMap.get(AssetCategory.getCategory(AssetCategoryName.SPECIALS).id);
    	}else{
    		assets = categoryAssetsMap.get(asset.assetCategory.id);
    	}
    	for(Asset temp : assets){
    		if(assetShopItemsMap.containsKey((asset.assetCategory.isSpecialCategory() ? AssetCategory.getCategory(AssetCategoryName.SPECIALS).id : asset.assetCategory.id) + temp.id)){
	    		if(((temp.assetSubCategory != null) && (temp.assetSubCategory.id.equals(subCategoryName)))
	    				|| (subCategoryName.equals(""))){
	    			position++;
	    			if(asset.equals(temp)){
	    				break;
	    			}
	    		}
    		}
    	}
    	return position;
    }
    
    public static int getAssetPosition(AssetCategory assetCategory, Asset asset, String subCategoryName) {
        // Returns the 0-based index of the asset among the pane's children; if no child holds it,
        // the result equals the child count.
        GameScrollPane scrollPanel = null;
        // A null or empty sub category id selects the category's "" pane.
        if (subCategoryName == null || subCategoryName == "") {
            scrollPanel = categoryScrollPanes.get(assetCategory.id).get("");
        }else {
            scrollPanel = categoryScrollPanes.get(assetCategory.id).get(subCategoryName);
        }
        Table table = (Table) scrollPanel.getWidget();
        Iterator<Actor> actorIter = table.getChildren().iterator();
        int assetIndex = 0;
        while (actorIter.hasNext()) {
        	TransformableShopItemWrapper itemWrapper = ((TransformableShopItemWrapper) actorIter.next());
            ShopItemWrapper temp = itemWrapper.getWrapper();
            if(temp.asset.id.equals(asset.id)){
            	break;
            }
            assetIndex++;
        }
        return assetIndex;
    }

    public boolean isLEAssetToBeShown(Asset asset){
    	// True only for ids that checkAndAddToAssetsShopItem has recorded.
    	return specialLEAssets.contains(asset.id);
    }
       
    /**
     * Updates the limited edition assets shown in the shop for the assets of the quest tasks
     *
     * @param quest
     * @param removeSpecialLE
     */
    public void onActiveQuestModification(Quest quest, boolean removeSpecialLE) {
        // Collects every asset tied to the quest and passes each to checkAndAddToAssetsShopItem
        // with the same flag: the challenge's limited asset, each task's unlock asset for
        // individual challenges, then asset-state and asset-activity targets.
        List<QuestTask> tasks;
        Asset challengeAsset;
        // Handle added for challenge
        if (quest.isChallengeQuest()) {
            AssetHelper.getChallengeById(quest.id);
            checkAndAddToAssetsShopItem(quest.getChallenge().getLimitedChallengeAsset(), removeSpecialLE);
        }
        // Handle added for challenge
        if (quest.isIndividualChallengeQuest()) {
            tasks = quest.getQuestTasks();
            for (QuestTask task : tasks) {
                String assetId = task.getAssetIdToUnlockInShop();
                if (assetId != null && assetId.length() > 0) {
                    challengeAsset = AssetHelper.getAsset(assetId);
                } else {
                    challengeAsset = null;
                }

                if (challengeAsset != null) {
                    checkAndAddToAssetsShopItem(challengeAsset, removeSpecialLE);
                }
            }
        }
        // Bonus center quests stop after the challenge assets and do not look at their asset
        // tasks.
        if (quest.isBonusCenterQuest()) {
            return;
        }

        tasks = quest.getQuestTasks();
        for (QuestTask task : tasks) {
            if (task.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
                // A task without its activity task is logged, and the remaining tasks of the quest
                // are not processed.
                if (task.activityTask == null) {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" + task.getId()));
                    return;
                }
            	// The asset-state task's action id leads through the asset state to its asset.
            	checkAndAddToAssetsShopItem((AssetHelper.getAssetState(((AssetStateTask) task.activityTask).getAction().id)).getAsset(), removeSpecialLE);
            } else if (task.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)) {
                if (task.activityTask == null) {
                    AndroidCustomLogger.getInstance().handleException(new Exception("Activity task null:" + task.getId()));
                    return;
                }
                String id = ((AssetActivityTask) task.activityTask).getTargetId();
                AssetHelper.getAsset(id);
                checkAndAddToAssetsShopItem(AssetHelper.getAsset(id), removeSpecialLE);
            }
        }
    }


    /**
     * Removes the asset from the special limited edition assets and repopulates its category, or adds it
     * @param asset
     * @param removeSpecialLE
     */
    private void checkAndAddToAssetsShopItem(Asset asset , boolean removeSpecialLE) {

        // With the flag false, the asset's id is dropped from specialLEAssets and its category
        // pane, or the specials pane for a special category, is rebuilt.
        if (!removeSpecialLE && asset != null) {
        	
        	synchronized (specialLEAssets) {
        		specialLEAssets.remove(asset.id);
        		
        		rePopulateCategory(asset.getAssetCategory().isSpecialCategory() ? AssetCategory.getCategory(AssetCategoryName.SPECIALS).id : asset.getAssetCategory().id);
			}
            
        } else if(asset!=null){
            // With the flag true, a limited edition premium asset that is currently shown is
            // recorded in specialLEAssets; nothing is redrawn.
            if (asset.isLEPremiumAsset()) {
                if (asset.showInShopFlag) {
               	 synchronized (specialLEAssets) {
               		specialLEAssets.add(asset.id);
               	}   
                }
            }
        }
    }

    /**
     * Refreshes the asset map of the categories and then repopulates their scroll panes
     *
     * @param listCategories
     */
    public void loadWidget(final List<String> listCategories) {
    	// refreshAssetsMap applies resetEndLevel to this value before using it.
    	final int endlevel = User.currentLevelMap.get(Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        refreshAssetsMap(listCategories, endlevel);
        // Asset lists are refreshed on the calling thread, while the panes, being scene2d actors,
        // are refilled on the render thread through postRunnable.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (String categoryName : listCategories) {
                    updateCategoryScrollPanes(categoryName);
                }
            }
        });

    }

    /**
     * Clear the asset from the widget and try to repopulate it with the new assets
     *
     * @param listCategories
     */
    public void refreshWidget(List<String> listCategories) {
        List<AssetCategory> categoryToRefresh = new ArrayList<AssetCategory>();
        // Empties the pane tables of each listed category that has panes; a category with sub
        // categories is queued for a data update even when it has no panes.
        for (String category : listCategories) {
            List<AssetSubCategory> assetSubcategories = subCategoryMap.get(category);
            if (assetSubcategories != null) {
                categoryToRefresh.add(AssetHelper.getAssetCategory(category));
                for (AssetSubCategory assetSubCategory : assetSubcategories) {
                	if(categoryScrollPanes.get(category) != null && categoryScrollPanes.get(category).get(assetSubCategory.id) != null){
                		((Table) categoryScrollPanes.get(category).get(assetSubCategory.id).getWidget()).clear();
                	}
                    
                }
            } else {
            	if(categoryScrollPanes.get(category) != null){
            		 ((Table) categoryScrollPanes.get(category).get("").getWidget()).clear();
                     categoryToRefresh.add(AssetHelper.getAssetCategory(category));
            	}
               
            }
        }
        
        for(AssetCategory categoryData : categoryToRefresh){
        	    // Both flags are reset and the new update started while the
        	    // ShopCategoryRewardDataUpdate class object is locked.
        	    synchronized (ShopCategoryRewardDataUpdate.class) {
				   IsCategoryRewardUpdatedMap.put(categoryData.id, false);
				   IsCategoryDataUpdatedMap.put(categoryData.id, false);
				    new ShopCategoryRewardDataUpdate(this, categoryData.id);
				}
        }
        
        // Invalidates the emptied panes so they lay out again once refilled; categories with a ""
        // pane invalidate that one, the others each sub category pane.
        for (String category : listCategories) {
            if(categoryScrollPanes.get(category) != null){
            	 if(categoryScrollPanes.get(category).get("") != null){
                 	categoryScrollPanes.get(category).get("").invalidate();
                 }else{
                 	List<AssetSubCategory> assetSubcategories = subCategoryMap.get(category);
                     for (AssetSubCategory assetSubCategory : assetSubcategories) {
                     	categoryScrollPanes.get(category).get(assetSubCategory.id).invalidate();
                     }
                 }
            }
        }
    }

    public void addLevelUpCategoryItems() {
        // Add everything from categoryScrollPanes map
        List<String> allWidgets = new ArrayList<String>();
        // Every category that has panes is refreshed, for use after a level up.
        for (String category : categoryScrollPanes.keySet()) {
            allWidgets.add(category);
        }
        refreshWidget(allWidgets);
    }

    public void initResourceShop(Resource res, String source) {
        jamPopupSource = source;
        // Builds the tab widget from the base resource's absolute name plus "_button".
        initResourceShop(WidgetId.getValue(res.getBaseResource().getAbsoluteName() + "_button"));
        
    }

    public void initResourceShop(WidgetId widgetId) {
        clear();

        // Marks the resource view open so close or return logs the resource close event.
        isResourceTabOpen = true;
        initHeader(UiText.getUiText(AssetCategoryName.RESOURCES.name()).getText());
        createOrUpdateResourceBar();
        
        if(resourcesPaneBg == null){
        	resourcesPaneBg = new TextureAssetImage(UiAsset.RESOURCE_SCROLL_WINDOW);
        }
        // The background is placed scaled 15 from the right edge.
        resourcesPaneBg.setX((getWidth() - resourcesPaneBg.getWidth()) - AssetConfig.scale(15));
        resourcesPaneBg.setY(Config.MARKET_BROWN_BG_RESOURCES_Y);
        addActor(resourcesPaneBg);

        // Entering through the resources category reopens the last tab; a specific resource button
        // also becomes the new last tab.
        if (widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
            initResourceTabs(lastResourceShop);
            populateResourcePlans(lastResourceShop);
        } else {
            lastResourceShop = widgetId;
            initResourceTabs(widgetId);
            populateResourcePlans(widgetId);
        }
    }

    private void initResourceTabs(WidgetId widgetId) {
        // The five tabs are built once, and resourcesGroup links them.
        if (resourceTabs == null) {
        	resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 5);
        	FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES);
        	TabFriendContainer silverContainer = new TabFriendContainer(containerStyle, Resource.SILVER, WidgetId.SILVER_BUTTON, true);
        	resourceTabs.add(new TransformableContainer(silverContainer)).align(Align.left);

        	TabFriendContainer goldContainer = new TabFriendContainer(containerStyle, Resource.GOLD, WidgetId.GOLD_BUTTON, true);
        	resourceTabs.add(new TransformableContainer(goldContainer)).align(Align.left);

        	TabFriendContainer cheerContainer = new TabFriendContainer(containerStyle, Resource.CHEER, WidgetId.CHEER_BUTTON, true);
        	resourceTabs.add(new TransformableContainer(cheerContainer)).align(Align.left);

        	TabFriendContainer axeContainer = new TabFriendContainer(containerStyle, Resource.AXE, WidgetId.AXE_BUTTON, true);
        	resourceTabs.add(new TransformableContainer(axeContainer)).align(Align.left);

        	TabFriendContainer energyContainer = new TabFriendContainer(containerStyle, Resource.ENERGY, WidgetId.ENERGY_BUTTON_SHOP, true);
        	resourceTabs.add(new TransformableContainer(energyContainer)).align(Align.left);

        	resourceTabs.setTransform(true);
        	// Actor.scale adds to the current scale, so the tabs keep width and shrink to 0.82 of
        	// their height.
        	resourceTabs.scale(0, -0.18f);
        	
        	resourcesGroup = new ContainerGroup(this, silverContainer, goldContainer, cheerContainer, axeContainer, energyContainer);
        }
        // All tabs are reset first, then the requested one is deactivated; ENERGY_BUTTON and
        // ENERGY_BUTTON_SHOP both select the energy tab.
        resourcesGroup.initializeAllContainers();
        TabFriendContainer tab = null;
        switch (widgetId) {
            case SILVER_BUTTON:
            	tab = ((TabFriendContainer)resourceTabs.findActor(WidgetId.SILVER_BUTTON.getName()));
                tab.deactivateContainer();
                break;
            case GOLD_BUTTON:
            	tab = ((TabFriendContainer)resourceTabs.findActor(WidgetId.GOLD_BUTTON.getName()));
                tab.deactivateContainer();
                break;
            case CHEER_BUTTON:
            	tab = ((TabFriendContainer)resourceTabs.findActor(WidgetId.CHEER_BUTTON.getName()));
                tab.deactivateContainer();
                break;
            case AXE_BUTTON:
            	tab = ((TabFriendContainer)resourceTabs.findActor(WidgetId.AXE_BUTTON.getName()));
                tab.deactivateContainer();
                break;
            case ENERGY_BUTTON:
            case ENERGY_BUTTON_SHOP:
            	tab = ((TabFriendContainer)resourceTabs.findActor(WidgetId.ENERGY_BUTTON_SHOP.getName()));
                tab.deactivateContainer();
                break;
        }
        

    }

    private void populateResourcePlans(WidgetId widgetId) {
        // While refreshResource is set, every cached resource pane is dropped and rebuilt on
        // demand.
        if (refreshResource != null) {
            //refresh  by clearing the main scroll pane
            resourceScrollPanes.clear();
        }
        if (resourceScrollPanes.get(widgetId) == null) {
        	resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
        }
        
      
        Cell<ScrollPane> scollPaneCell = add(resourceScrollPanes.get(widgetId)).bottom().padBottom(AssetConfig.scale(9)).left().expand().padLeft(AssetConfig.scale(195));
        scollPaneCell.prefHeight(UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        float paneWidth = 0;
        // Width is two and two thirds tiles plus scaled 17, with integer division: tiles 210 wide
        // give 420 + 140 + 17 = 577.
        paneWidth = (UiAsset.SHOP_ITEM_TILE.getWidth() * 2) + 
            	((UiAsset.SHOP_ITEM_TILE.getWidth() *2)/3)+ AssetConfig.scale(17) ;
        scollPaneCell.prefWidth(paneWidth);
       
        // Tabs are repositioned and re-added on every call because clear() detached them.
        resourceTabs.setX(AssetConfig.scale(26));
        resourceTabs.setY(AssetConfig.scale(22));

        addActor(resourceTabs);
    }

    public void clearResourcePlans(WidgetId widgetId) {
        // Resets every plan item of the pane by clearing and reinitializing it; any failure,
        // including a pane never built, is logged under the SHOP event type.
        try {
            ResourceScrollPane resourceScrollPane = (ResourceScrollPane) resourceScrollPanes.get(widgetId);
            Container actorContainer = (Container) resourceScrollPane.getWidget();
            Iterator<Actor> actorIter = actorContainer.getChildren().iterator();
            while (actorIter.hasNext()) {
                TransformableContainer button = ((TransformableContainer) actorIter.next());
                ShopPlanItem container = (ShopPlanItem) button.getContainer();
                container.clear();
                container.initialize();
            }
        } catch (Exception e) {
            AndroidCustomLogger.getInstance().handleException(new Exception("Could not clear the widget : " + widgetId.getName()), LogEventType.SHOP);
        }
    }

    public WidgetId getResourcePaneWidgetID(String resource) {
        // Maps a resource name, ignoring case, to its tab widget; null and any other name, energy
        // included, fall back to the axe tab.
        WidgetId widgetIdNeUsed = WidgetId.AXE_BUTTON;
        resource = resource == null ? "axe" : resource;
        if (resource.equalsIgnoreCase("axe")) {
            widgetIdNeUsed = WidgetId.AXE_BUTTON;
        } else if (resource.equalsIgnoreCase("gold")) {
            widgetIdNeUsed = WidgetId.GOLD_BUTTON;
        } else if (resource.equalsIgnoreCase("cheer")) {
            widgetIdNeUsed = WidgetId.CHEER_BUTTON;
        } else if (resource.equalsIgnoreCase("silver")) {
            widgetIdNeUsed = WidgetId.SILVER_BUTTON;
        }

        return widgetIdNeUsed;
    }

    /**
     * Returns the plans with that name, or null after printing the stack trace if the lookup
     * throws.
     */
    public static List<Plan> getExclusivePlanList(String planName) {
        List<Plan> plans = null;
        try {
            plans = AssetHelper.getPlansWithName(planName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plans;
    }

    public static List<Plan> removeDisabledPlansViaABTesting(List<Plan> plans) {
        // Returns a new list without plans disabled through A/B testing; the input must not be
        // null.
        List<Plan> validPlans = new ArrayList<Plan>();
        for (Plan plan : plans) {
            if (!plan.isDisabledViaAbTesting) {
                validPlans.add(plan);
            }
        }
        return validPlans;
    }


    /**
     * Same as getExclusivePlanList but through the descending lookup.
     */
    public static List<Plan> getExclusivePlanListDesc(String planName) {
        List<Plan> plans = null;
        try {
            plans = AssetHelper.getPlansWithNameDesc(planName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plans;
    }

    public static List<Plan> removeDisabledPlansViaDisplayOrder(List<Plan> plans) {
        // Plans with a negative display order are left out.
        List<Plan> validPlans = new ArrayList<Plan>();
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).displayOrder >= 0) {
                validPlans.add(plans.get(i));
            }
        }
        return validPlans;
    }

    public static List<Plan> sortExclusivePlanListByDisplayOrder(List<Plan> exclusivePlans) {
        // Sorts the given list in place by ascending display order and returns it; null is passed
        // through. Example: orders 3 and 1 compare to 2, so order 1 comes first.
        if (exclusivePlans == null) {
            return null;
        }

        Collections.sort(exclusivePlans, new Comparator<Plan>() {
            @Override
            public int compare(Plan o1, Plan o2) {
                return o1.displayOrder - o2.displayOrder;
            }
        });

        return exclusivePlans;
    }

    public void freeShopItemsForCategory(String widgetId) {
        
        // Frees the item of every wrapper in the category's panes, holding gameScrollPaneCellLock
        // while each table's cells are walked.
        if (subCategoryMap.get(widgetId) == null) {
        	Map<String, GameScrollPane> scrollPanes = categoryScrollPanes.get(widgetId);
        	if(scrollPanes != null){
        		synchronized (gameScrollPaneCellLock) {
        			
        			Table memoryTable = (Table) scrollPanes.get("").getWidget();
        			for (Cell<TransformableShopItemWrapper> cell : memoryTable.getCells()) {
        				ShopItemWrapper wrapper = cell.getWidget().getWrapper();
        				wrapper.freeShopItem();
        			}
        		}
        	}
            
        } else {
            for (AssetSubCategory subCategory : subCategoryMap.get(widgetId)) {
            	Map<String, GameScrollPane> scrollPanes = categoryScrollPanes.get(widgetId);
            	if(scrollPanes != null){
            		synchronized (gameScrollPaneCellLock) {
            			Table memoryTable = (Table) scrollPanes.get(subCategory.id).getWidget();
            			for (Cell<TransformableShopItemWrapper> cell : memoryTable.getCells()) {
            				ShopItemWrapper wrapper = cell.getWidget().getWrapper();
        					wrapper.freeShopItem();
            			}
            		}
            	}
            }
        }

    }
    
    @Deprecated
    public Actor getShopItem(String categoryID, String assetID){
        // Searches the category's pane tables for the wrapper of that asset id and returns its
        // item, or null when no wrapper has a created item for it.
        if (subCategoryMap.get(categoryID) == null) {
        	synchronized (gameScrollPaneCellLock) {
        		Table memoryTable = (Table) categoryScrollPanes.get(categoryID).get("").getWidget();
        		List<Cell<TransformableShopItemWrapper>> cells = (List) memoryTable.getCells();
        		for (Cell<TransformableShopItemWrapper> cell : cells) {
        			ShopItemWrapper wrapper = cell.getWidget().getWrapper();
        			ShopItem item = (ShopItem) wrapper.getItem();
	                if (item != null) {
	                    if (wrapper != null && wrapper.asset != null) {
	                    	if(wrapper.asset.id.equals(assetID)){
	                    		return item;
	                    	}
	                    }
                	}
        		}
        	}
        }else{
        	for (AssetSubCategory subCategory : subCategoryMap.get(categoryID)) {
        		synchronized (gameScrollPaneCellLock) {
        				Table memoryTable = (Table) categoryScrollPanes.get(categoryID).get(subCategory.id).getWidget();
        				List<Cell<TransformableShopItemWrapper>> cells = (List) memoryTable.getCells();
        				for (Cell<TransformableShopItemWrapper> cell : cells) {
        					ShopItemWrapper wrapper = cell.getWidget().getWrapper();
        					ShopItem item = (ShopItem) wrapper.getItem();
			                if (item != null) {
			                    if (wrapper != null && wrapper.asset != null) {
			                    	if(wrapper.asset.id.equals(assetID)){
			                    		return item;
			                    	}
				                }
				            }
        					
        				}
        		}
        	}
        }
        return null;
    }

    public Actor getShopItemWrapper(String categoryID, String assetID){
        // Returns the wrapper itself for that asset id, or null; the sub category path walks a
        // copy of the cell list.
        if (subCategoryMap.get(categoryID) == null) {
        	synchronized (gameScrollPaneCellLock) {
        		Table memoryTable = (Table) categoryScrollPanes.get(categoryID).get("").getWidget();
        		List<Cell<TransformableShopItemWrapper>> cells = (List) memoryTable.getCells();
        		for (Cell<TransformableShopItemWrapper> cell : cells) {
        			ShopItemWrapper wrapper = cell.getWidget().getWrapper();
	                if (wrapper != null && wrapper.asset != null) {
	                   	if(wrapper.asset.id.equals(assetID)){
	                   		return wrapper;
	                   	}
	                }
        		}
        	}
        }else{
        	for (AssetSubCategory subCategory : subCategoryMap.get(categoryID)) {
        		synchronized (gameScrollPaneCellLock) {
        				Table memoryTable = (Table) categoryScrollPanes.get(categoryID).get(subCategory.id).getWidget();
        				List<Cell<TransformableShopItemWrapper>> cells = (List) memoryTable.getCells();
        				List<Cell<TransformableShopItemWrapper>> duplicate = new ArrayList<Cell<TransformableShopItemWrapper>>(cells);
        				for (Cell<TransformableShopItemWrapper> cell : duplicate) {
        					ShopItemWrapper wrapper = cell.getWidget().getWrapper();
			                if (wrapper != null && wrapper.asset != null) {
			                	if(wrapper.asset.id.equals(assetID)){
			                   		return wrapper;
			                   	}
				            }
        				}
        		}
        	}
        }
        return null;
    }
    
    
    public static void disposeOnFinish() {
        // Empties every static cache; the next activate finds no panes and rebuilds them, and
        // featured assets are fetched again.
        IsCategoryRewardUpdatedMap.clear();
        IsCategoryDataUpdatedMap.clear();
        categoryMainResourceMap.clear();
        categoryPopulatedEndLevel.clear();
        categoryAssetsMap.clear();
        categoryScrollPanes.clear();
        resourceScrollPanes.clear();
        if (bundleScrollPane != null) {
            bundleScrollPane.clear();
        }
        bundleScrollPane = null;
        fAssets = null;
        specialLEAssets.clear();
        assetShopItemsMap.clear();
        ShopCategoryAssetDataLoad.disposeOnFinish();
        ShopCategoryRewardDataUpdate.disposeOnFinish();
 
    }
    
    public static void disposeOnVisitingLocation(){
    	// Leaving for another location drops the same caches as finishing.
    	disposeOnFinish();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the gold and coin cost images among the popup's required textures.
        setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    //Methods related to Helper
    public static boolean isPremiumHelperAlreadyExists(String helperAssetRef) {
        // Compares each helper's normalized id with the asset id; a null helper list counts as
        // owning every helper.
        List<HelperActor> helpers = Helper.getAllHelpers();
        if (helpers == null) {
            return true;
        }
        for (HelperActor helper : helpers) {
            if (Helper.normalizeHelperId(helper.getHelperId()).equals(helperAssetRef)) {
                return true;
            }
        }
        return false;
    }

    public void rePopulateCategory(String assetCategory){
    	// Wraps the single category id for refreshWidget.
    	List<String> refreshList = new ArrayList<String>();
    	refreshList.add(assetCategory);
    	refreshWidget(refreshList);
    }
    private static List<Asset> getAllValidFeaturedAssets(int startLevel, int endlevel) {
        // fAssets must already be fetched; both callers fetch it first when it is null.
        List<Asset> featuredAssets = AssetHelper.getFeaturedAssets(fAssets, startLevel, endlevel);
        return validateAssets(featuredAssets);
    }

    public static List<Asset> validateAssets(List<Asset> possiblyInvalidAssets) {
        // Drops owned bound helpers, owned assets of single-asset categories, inactive featured
        // assets and assets of expired bundles.
        List<Asset> validAssets = new ArrayList<Asset>();

        for (Asset asset : possiblyInvalidAssets) {
            if (asset.getAssetCategory().equals(AssetCategoryName.BOUNDHELPERS, false)) {
                if (isPremiumHelperAlreadyExists(asset.id)) {
                    continue;
                }
            }

            if (asset.getAssetCategory().isSingleAssetCategory()) {
                if (UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0) {
                    continue;
                }
            }


            if(!asset.isActiveFeaturedAsset()){
            	continue;
            }
            
            if (asset.isBundled() && ContentBundle.isExpiredBundle(asset.bundleid)) {
                continue;
            }

            validAssets.add(asset);
        }
        
        // Then appends the asset of each active asset sale quest not already present; a
        // ConcurrentModificationException while walking the active quests ends this pass and keeps
        // what was added.
        try {
        	for(Quest quest : Quest.activeQuests){
		        if(quest.isAssetSaleQuest()){
		        	Asset assetToAdd = ASSeries.getAsset(quest);
		        	if(!validAssets.contains(assetToAdd)){
		        		validAssets.add(assetToAdd);
		        	}
		        }
        	}   
        }catch (ConcurrentModificationException e) {
		}
        return validAssets;
    }
    
	public static void onBundleExpire(ContentBundle bundle){
		// Removes the expired bundle's assets from every category list; panes are not rebuilt
		// here.
		for(String category : categoryAssetsMap.keySet()){
			List<Asset> assets = categoryAssetsMap.get(category);
			List<Asset> assetToRemove = new ArrayList<Asset>();
			for(Asset asset : assets){
				if((asset.bundleid != null) && ((asset.bundleid.equals(bundle.id)))){
					assetToRemove.add(asset);
				}
			}
			if(assets.removeAll(assetToRemove)){
				categoryAssetsMap.put(category, assets);
			}
		}
	}
	
	public void resetStyleFeaturedSection() {
		// Resets the checked style of category buttons whose name contains "featureds".
		for (Cell<Actor> cell : categoryContainer.getCells()) {
			if (cell.getWidget() instanceof ShopCategory) {
				ShopCategory shopCategory = ((ShopCategory) cell.getWidget());
				String categoryName = shopCategory.getName();
				if (categoryName.contains("featureds")) {
					((ShopCategory) cell.getWidget()).resetStyleChecked();
				}
			}
		}
	}

	@Override
	public boolean activate() {
		boolean result = super.activate();
		// The first activation after start or a dispose builds the panes and starts reward data
		// updates for featured, bound helpers and specials only; other categories start theirs
		// when opened.
		if(categoryScrollPanes.isEmpty()){
			this.loadGameScrollPanesOnGameStart();
			List<AssetCategory> assetCategories = AssetHelper.getAllAssetCategoriesForMarket();
			for(AssetCategory assetCategory : assetCategories){
				if((assetCategory.id.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.getName()))
						|| (assetCategory.id.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.getName())) 
						|| (assetCategory.id.equalsIgnoreCase(Config.AssetCategoryName.SPECIALS.getName()))){
					new ShopCategoryRewardDataUpdate(this, assetCategory.id);
				}
			}
			
		}else{
			// Later activations only reset the checked style of the category buttons.
			for (Cell<Actor> cell : categoryContainer.getCells()) {
				if (cell.getWidget() instanceof ShopCategory) {
					((ShopCategory) cell.getWidget()).resetStyleChecked();
				}
			}
		}
		
		// Each opening starts with no purchase recorded.
		purchasedSomething = false;
		return result;
	}

    public static void goToMarket(Asset asset) {
        // Opens the category the asset is displayed under in the market.
        goToMarket(asset.getMarketDisplayCategory(), asset, null);
    }

    public static void goToMarketWithPriority(Asset asset) {
        // Active featured assets open the featured category scrolled to them instead of their own
        // category.
        if (asset.isActiveFeaturedAsset()) {
            Shop market = KiwiGame.uiStage.market;
            PopupGroup.getInstance().addPopUp(market);
            market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(AssetCategoryName.FEATUREDS.name())), asset);
            return;
        }
        goToMarket(asset.getMarketDisplayCategory(), asset, null);
    }

    /**
     * The target widget is the explicit sub category when given, else the asset's own sub
     * category, else the category, where special categories map to SPECIALS.
     */
    public static void goToMarket(AssetCategory category, Asset asset, AssetSubCategory subCategory) {
        WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        if (category.isSpecialCategory()) {
            categoryWidgetId.setSuffix(Utility.toLowerCase(AssetCategoryName.SPECIALS.name()));
        } else {
            categoryWidgetId.setSuffix(category.id);
        }
        Shop market = KiwiGame.uiStage.market;
        WidgetId assetWidgetId = asset != null && asset.assetSubCategory != null && !asset.assetSubCategory.equals("")
                ? WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(asset.assetSubCategory.id) : categoryWidgetId;
        WidgetId targetWidgetId = subCategory != null ? WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(subCategory.id) : assetWidgetId;
        // The market popup is queued before the view is chosen, so the view opens inside it.
        PopupGroup.getInstance().addPopUp(market);
        market.openShopView(targetWidgetId, asset);
    }

    public static void goToShopBundle() {
        // Opens the market directly on the bundles view.
        PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
        KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(StringUtils.toLowerCase(AssetCategoryName.BUNDLES.name())), null);
    }
	
	   /**
	    * Every ShopScrollPane, including the sub category menus, keeps the page dots in step with
	    * the category pane: scroll above 20 checks the second dot, below 20 the first, and exactly
	    * 20 leaves them as they are.
	    */
	   public class ShopScrollPane extends GameScrollPane {

		public ShopScrollPane(Table table, int widthSingleAsset) {
			super(table,widthSingleAsset);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			if(marketScrollPane.getScrollX()>20&&!iconInActiveButton.getWidget().isChecked()){
				iconInActiveButton.getWidget().setChecked(true);
				iconActiveButton.getWidget().setChecked(false);
			}else if(marketScrollPane.getScrollX()<20&&!iconActiveButton.getWidget().isChecked()){
				iconInActiveButton.getWidget().setChecked(false);
				iconActiveButton.getWidget().setChecked(true);
			}
		}
	   }
	
    private static class ResourceScrollPane extends ScrollPane {
        /**
         * Scrolls horizontally only; the pane is named after its tab widget.
         */
        public ResourceScrollPane(WidgetId widgetId) {
            super(null);
            setScrollingDisabled(false, true);
            setName(widgetId.getName());
            Table resourcePlans = new Container();
            /*
             * First and foremost special tapjoy plan for every resource pane
             */
            String resourcePaneType = widgetId.getName().split("_")[0];
            // The resource comes from the widget name up to the first underscore; a name such as
            // gold_button would give GOLD before it is mapped to its location resource.
            Resource resourceForPurchase = Resource.valueOf(StringUtils.toUpperCase(resourcePaneType));
            resourceForPurchase = resourceForPurchase.getLocationResource();
            // The TAPJOY_SUFFIX plan comes first unless disabled or the resource is energy.
            if (!GameParameter.disableTapJoy && resourceForPurchase != Resource.ENERGY) {
                ShopPlanItem tabjoyPlan = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, resourceForPurchase, TAPJOY_SUFFIX);
                resourcePlans.add(new TransformableContainer(tabjoyPlan));
            }

            // On builds where isGoogleBuild() holds and sharing is enabled, a share plan is added
            // for every resource except cheer and energy.
            if (KiwiGame.deviceApp.isGoogleBuild() && !GameParameter.disableShare) {
                if (resourceForPurchase != Resource.CHEER && resourceForPurchase != Resource.ENERGY) {
                    ShopPlanItem tabjoyPlan = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, resourceForPurchase, SHARE_SUFFIX);
                    resourcePlans.add(new TransformableContainer(tabjoyPlan));
                }
            }

            // Exclusive plans are filtered for A/B testing, sorted by display order, then stripped
            // of negative display orders.
            List<Plan> enabledPlans = getExclusivePlanList("exclusive_" + resourceForPurchase.getAbsoluteName());
            
            enabledPlans = removeDisabledPlansViaABTesting(enabledPlans);
            enabledPlans = sortExclusivePlanListByDisplayOrder(enabledPlans);
            enabledPlans = removeDisabledPlansViaDisplayOrder(enabledPlans);
            
           
            if(enabledPlans  == null) return;
            
            List<String> plansWithoutDiscount = null;
            // During a progressive sale the popup definition's description lists product ids
            // separated by semicolons; example "p1;p2;p3" gives [p1, p2, p3], and a trailing
            // semicolon adds an empty last entry.
            if(SaleSystem.isProgressiveSaleOn()){
            	PopupDefinition discountPopupDefinition = AssetHelper.getInstance(PopupDefinition.class, ProgressiveSalePopUp.PROGRESSIVE_SALE_POPUP_ID);
            	plansWithoutDiscount = new ArrayList<String>();
            	String filterPlans = discountPopupDefinition.description;
            	if((filterPlans != null) && (filterPlans != "")){
            		int charPos = 0;
            		while(true){
            			int pos = filterPlans.indexOf(";",charPos);
            			if(pos == -1){
            				plansWithoutDiscount.add(filterPlans.substring(charPos,filterPlans.length()));
            				break;
            			}
            			plansWithoutDiscount.add(filterPlans.substring(charPos,pos));
            			charPos = pos+1;
            		}
            		
            	}
            }
            
            for (Plan plan : enabledPlans) {
            	boolean discountInApp = false;
            	int index = 0;
            	ShopPlanItem shopPlan = null; 
            		if(plansWithoutDiscount != null){
            		for(index = 0 ; index < plansWithoutDiscount.size() ; index++){
            			
            			// A plan found at position i is given rank size minus i: with three ids,
            			// p1 gets 3 and p3 gets 1; plans not in the list get -1.
            			if(plan.productIdentificationNumber.equals(plansWithoutDiscount.get(index))){
            				discountInApp = true;
            				break;
            			}            			
            		}        
            		
            		if(discountInApp){
            			shopPlan = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan,plansWithoutDiscount.size()-index,true);
            		}else{
            			shopPlan = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan,-1,true);
            			
            		}
            	}else{
            		shopPlan = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan,-1,true);
            	}
            	
            
            resourcePlans.add(new TransformableContainer(shopPlan));
            
            } 
            setWidget(resourcePlans);
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // A pane not on a stage reports no hit, so detached panes take no touch input.
            if (getStage() == null) {
                return null;
            }
            return super.hit(x, y, touchable);
        }
    }

    public void initBundleShop(WidgetId widgetId) {
        clear();

        // The title is the bundles category name, followed by the resource bar and a background
        // placed scaled 15 from the right edge.
        initHeader(AssetHelper.getAssetCategory(AssetCategoryName.BUNDLES.getName()).name);
        createOrUpdateResourceBar();
        
        if(bundlesPaneBg == null){
        	bundlesPaneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        }
        bundlesPaneBg.setX((getWidth() - bundlesPaneBg.getWidth()) - AssetConfig.scale(15));
        bundlesPaneBg.setY(Config.MARKET_BROWN_BG_RESOURCES_Y);
        addActor(bundlesPaneBg);

        populateBundlePlans();
    }

    /**
     * Shared by every Shop instance and built lazily; disposeOnFinish clears and drops it.
     */
    private static volatile BundleScrollPane bundleScrollPane;

    private synchronized void populateBundlePlans() {
    	// Reuses the shared pane; the cell is three and a half tiles wide with integer division,
    	// so tiles 210 wide give 735.
    	if(bundleScrollPane == null){
    		bundleScrollPane = new BundleScrollPane();
    	}
        Cell<BundleScrollPane> scollPaneCell = add(bundleScrollPane).bottom().padBottom(AssetConfig.scale(9)).left().padLeft(AssetConfig.scale(50));
        scollPaneCell.prefHeight(UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        int paneWidth = 0;
        paneWidth = (UiAsset.SHOP_ITEM_TILE.getWidth() * 7)/2;
        scollPaneCell.prefWidth(paneWidth);
        
    }

    private static class BundleScrollPane extends ScrollPane {
        public BundleScrollPane() {
            super(null);
            setScrollingDisabled(false, true);
            setName("bundle_scroll_pane");
            refreshItems();
        }

        /**
         * Builds a fresh table of bundle plans each time and replaces the pane's widget with it.
         */
        public void refreshItems() {
            Table resourcePlans = new Container();
            resourcePlans.debug();
            List<Plan> allBundlePlans = AssetHelper.getAllBundlePlans();

            // Higher discount comes first; at equal discount the higher cost comes first, and cost
            // differences below 1 truncate to 0 and count as equal.
            Collections.sort(allBundlePlans, new Comparator<Plan>() {
                @Override
                public int compare(Plan o1, Plan o2) {
                    if (o2.getDiscountPercentInt() == o1.getDiscountPercentInt()) {
                        return (int) (o2.getActualCost() - o1.getActualCost());
                    }
                    return o2.getDiscountPercentInt() - o1.getDiscountPercentInt();
                }
            });

            int index = 0;
            for (Plan plan : allBundlePlans) {
                BundleShopPlanItem shopPlanItem;
                // Only the first plan after sorting is created with the true flag.
                if (index == 0) {
                    shopPlanItem = new BundleShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, true);
                } else {
                    shopPlanItem = new BundleShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, false);
                }
                resourcePlans.add(new TransformableContainer(shopPlanItem));
                index++;
            }
            setWidget(resourcePlans);
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            if (getStage() == null) {
                return null;
            }
            return super.hit(x, y, touchable);
        }
    }

    public void onLevelUp(int newLevel) {
        try {
        	// Rebuilds the shared bundle list while this instance is locked, the same monitor
        	// populateBundlePlans holds.
        	synchronized (this) {
        		if (bundleScrollPane != null) {
        			bundleScrollPane.refreshItems();
        		}
			}
            
            // Only the energy pane's plan items get the new level; without an energy pane the
            // method stops here.
            ResourceScrollPane resourceScrollPane = (ResourceScrollPane) resourceScrollPanes.get(WidgetId.ENERGY_BUTTON_SHOP);
            if (resourceScrollPane == null) {
                return;
            }
            Container resourcePlanTable = (Container) resourceScrollPane.getWidget();
            Iterator<Actor> actorIter = resourcePlanTable.getChildren().iterator();
            while (actorIter.hasNext()) {
                TransformableContainer button = ((TransformableContainer) actorIter.next());
                ShopPlanItem shopPlanItem = (ShopPlanItem) button.getContainer();
                shopPlanItem.onLevelUp(newLevel);
            }

        } catch (Exception e) {
            AndroidCustomLogger.getInstance().handleException(new Exception("Could not refresh the widget : " + widgetId.getName()), LogEventType.SHOP);
        }
    }

	@Override
	public Actor findActor(String name) {
        return super.findActor(name);
    }


	public void refreshCategory(String categoryName) {
		
	}
}
