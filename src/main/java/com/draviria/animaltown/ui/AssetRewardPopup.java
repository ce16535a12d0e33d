/*
 * Shows one or more reward assets as tiles in a horizontally scrolling row, with a description
 * above, a conclusion label below and two buttons to place the reward or move it into inventory.
 * Plan items, when given, add one resource tile and are credited to the user by reward(). The
 * constructor stores assets, plan items and the parent popup before building the background and
 * layout, because the tile and width steps read them. click() sends close, move-in and move-out
 * through reward() and then closes this popup, places the assets, stores them, offers a slot
 * purchase or opens a confirmation popup.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.dungeon.DungeonPopup;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetRewardPopup extends PopUp {

    AssetRewardPopup rewardPopup;
    Container itemContainer;
    private ScrollPane itemsMenuScrollPane;
    protected VerticalContainer questTaskContainer;
    List<Asset> assets;
    /**
     * Popup that opened this one; on MOVE_OUT it is restored as the static instance of
     * DungeonPopup or SNLPopup, and null skips that step.
     */
    PopUp parent;
    /**
     * Null means no resource tile is built and reward() credits nothing.
     */
    List<PlanItem> planItems;

    /**
     * The announcerImage argument becomes the conclusion label's text, since it is passed as
     * conclusionText to initializeLayout.
     */
    public AssetRewardPopup(WidgetId widgetid, List<Asset> assets, String title, String description, String announcerImage, List<PlanItem> planItems, PopUp popup ) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetid);
        this.assets = assets;
        parent = popup;
        this.planItems = planItems;
        initializeBackground();
        initializeLayout(title, description, announcerImage);
    }

    /**
     * Wraps a single asset with no plan items and no parent, so reward() credits nothing and
     * MOVE_OUT restores no popup.
     */
    public static AssetRewardPopup getInstance(WidgetId widgetId, Asset asset, PopupDefinition def){
        List<Asset> list = new ArrayList<Asset>();
        list.add(asset);
        return new AssetRewardPopup(widgetId, list, def.title, def.description, def.announcerImage, null, null);
    }

    public static AssetRewardPopup getInstance(WidgetId widgetId, Asset asset, List<PlanItem> planItems, PopupDefinition def, PopUp popup){
        List<Asset> list = new ArrayList<Asset>();
        list.add(asset);
        return new AssetRewardPopup(widgetId, list, def.title, def.description, def.announcerImage, planItems, popup);
    }

    protected void initializeContent() {

    }

    protected void initializeLayout(String titleText, String descText, String conclusionText) {

        // The title width is the full popup width for an English locale and 40 less for any other
        // locale.
        initTitleAndCloseButton(titleText, (int) AssetConfig.scale(410f), (int)
                getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_36_CUSTOM_BROWN, false);

        //center the splitted label.
        IntlLabel description = new IntlLabel(descText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        description.setAlignment(Align.center, Align.center);
        description.setWrap(true);
        add(description).padTop(AssetConfig.scale(18f));

        Table table = new Table();
        itemsMenuScrollPane = new ScrollPane(table);
        // The flags are (x, y), so only vertical scrolling is disabled and the row scrolls
        // horizontally.
        itemsMenuScrollPane.setScrollingDisabled(false, true);

        // The cell is kept so its preferred width can be set once the tile count is known.
        Cell cell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33f)).padTop(AssetConfig.scale(10f));
        fillInItemMenuTable(itemsMenuScrollPane);
        addResource(itemsMenuScrollPane);

        // At most four tiles set the width, plus one when planItems is non-null, even if
        // addResource found no resource and added no tile; e.g. 6 assets with plan items give 5
        // tile widths plus scaled 18.
        int count = (assets.size() > 4 ? 4 : assets.size());
        if(planItems != null)
            count++;
        cell.prefWidth((count) * UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(18f));
        table.align(Align.left);
        IntlLabel conclusion = new IntlLabel(conclusionText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        conclusion.setAlignment(Align.center, Align.center);
        conclusion.setWrap(true);
        add(conclusion).padBottom(AssetConfig.scale(20f));
        // This popup is the listener of the share container, so its MOVE_OUT and MOVE_IN clicks
        // arrive in click().
        addShareButton(this).padBottom(AssetConfig.scale(20f));
    }

    /**
     * Adds one AssetItem per asset in list order, so these tiles come before the resource tile
     * that addResource appends.
     */
    public void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {
        Table table = (Table) itemsMenuScrollPane.getWidget();
        AssetItem itemWidget;

        for (Asset asset : assets) {
            itemWidget = new AssetItem(asset);
            table.add(new TransformableContainer(itemWidget)).padRight(AssetConfig.scale(5));
        }
    }

    private void initializeBackground() {
        Image background = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        // Centres the scroll image horizontally, shifted one scaled pixel left, at a fixed scaled
        // height of 88.
        background.setX((getWidth() - background.getWidth()) / 2f - AssetConfig.scale(1));
        background.setY(AssetConfig.scale(88));
        addActor(background);
    }

    /**
     * Static so any container can host it; the two buttons carry MOVE_OUT ("To Game Arena") and
     * MOVE_IN ("To Inventory"), and their clicks go to parentContainer.
     */
    public static Container addShareButton(final Container parentContainer) {

        Container shareContainer = new Container(WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER) ;

        Cell buttonMoveOutCell = shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_OUT,
                "To Game Arena",  KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), UiAsset.BUTTON_UP, 0.8f, 0.8f, false).getWidget().getButton()
                .getCells().get(0);
        // Pads the first cell inside each button to lift its content.
        buttonMoveOutCell.padBottom(AssetConfig.scale(5));
        Cell buttonMoveInCell = shareContainer.addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.MOVE_IN,
                "To Inventory", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false).getWidget().getButton()
                .getCells().get(0);
        buttonMoveInCell.padBottom(AssetConfig.scale(5));

        shareContainer.setListener(parentContainer);
        parentContainer.add(shareContainer);
        return shareContainer;
    }

    /**
     * Builds a touchable container with MOVE_OUT and MOVE_IN slot buttons whose clicks come back
     * to this popup.
     */
    Container getPlacementContainer() {
        Container placementContainer = new Container();
        placementContainer.setTouchable(Touchable.enabled);
        placementContainer.setListener(this);
        TransformableButton container;
        container = (TransformableButton) placementContainer.addButton(UiAsset.SLOT_OUT, UiAsset.BUTTON_UP, WidgetId.MOVE_OUT).top().expand()
                .padTop(0).padRight(AssetConfig.scale(0)).getWidget();
        container.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
        container = (TransformableButton) placementContainer
                .addButton(UiAsset.BUTTON_DOWN, UiAsset.SLOT_IN_D, WidgetId.MOVE_IN).top().expand().padTop(0)
                .padRight(AssetConfig.scale(14)).getWidget();
        container.padLeft(AssetConfig.scale(8)).padTop(AssetConfig.scale(3));
        return placementContainer;
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                // Resources are credited before the confirmation popup opens, and that popup
                // receives this instance.
                reward();
                PopupGroup.getInstance().addPopUp(new AssetRewardConfirmationPopup(this));
                break;
            case MOVE_IN:
                for (Asset asset : assets) {
                    // An asset moves in when free slots remain (collectable count minus occupied
                    // slots is above zero) or the inventory already holds an entry for it; e.g. 10
                    // slots with 10 occupied and no entry leads to the buy popup.
                    if (!(User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0)
                            || UserAsset.getInventoryUserAssetList(asset) != null) {
                        // Each asset that fits is added, and the payload, stash and reward() run
                        // again for every such asset.
                        asset.addToInventory();
                        setEventPayloadOnClose("inventory");
                        stash(true);
                        reward();
                    } else {
                        // When the asset does not fit, a gold purchase popup for an inventory slot
                        // is shown.
                        InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                    }
                }
                break;
            case MOVE_OUT:
                setEventPayloadOnClose("place");
                reward();
                // For a DungeonPopup parent, any open confirmation popup is stashed and a back
                // button is added; an SNLPopup parent only gets its back button.
                if(parent != null){
                    if(parent instanceof DungeonPopup){
                        DungeonPopup.instance = (DungeonPopup)parent;
                        DungeonPopup.confirmPopup = (GenericConfirmationPopup) PopupGroup.getInstance().findPopUp(WidgetId.CONFIRMATION_POPUP);
                        if( DungeonPopup.confirmPopup != null){
                            DungeonPopup.confirmPopup.stash();
                        }
                        DungeonPopup.checkAndAddBackButton();
                    } else if( parent instanceof SNLPopup){
                        SNLPopup.instance = (SNLPopup)parent;
                        SNLPopup.checkAndAddBackButton();
                    }
                }
                // The popup is stashed before placement begins, and every asset then starts
                // placement tagged with the COLLECT_BUILDING_POPUP name.
                stash(true);
                for (Asset asset : assets) {
                    asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
                }
                break;
        }
    }


    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * A shop tile showing the asset's name at the top and its market image placed by absolute
     * position.
     */
    public class AssetItem extends VerticalContainer {

        public Asset backedAsset;

        public AssetItem(Asset asset) {
            super(UiAsset.SHOP_ITEM_TILE);
            backedAsset = asset;

            initializeLayout();
        }

        private void initializeLayout() {

            IntlLabel itemName = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
            itemName.setText(backedAsset.name, true, false);
            add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

            MarketTextureAssetImage backgroundImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
            backgroundImage.setX(AssetConfig.scale(15));
            // Centres the image vertically using MARKET_ITEM_IMAGE_HEIGHT, then moves it 40 scaled
            // units down.
            backgroundImage.setY((getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2f + AssetConfig.scale(-40));
            addActor(backgroundImage);
            // Removes the image's texture from the tile's required assets.
            unsetRequiredAsset(backgroundImage.getAsset());

            setListener(this);
        }
    }

    /**
     * Maps each plan item's resource to its displayed quantity, skipping items with no DbResource;
     * for a repeated resource the last item wins, and the tile is added only when the map is not
     * empty.
     */
    protected  void addResource(ScrollPane itemsMenuScrollPane){
        // add planItem info
        Map<DbResource.Resource, Integer> resourceMap = new HashMap<DbResource.Resource, Integer>();

        if( planItems != null) {
            for ( PlanItem planItem : planItems) {
                DbResource resource = planItem.getDBResource();
                if( resource != null ) {
                    resourceMap.put(resource.getResource(), planItem.getQuantity());
                }
            }
        }
        if( resourceMap.size() > 0 ) {
            Table table = (Table) itemsMenuScrollPane.getWidget();
            ResourceItem itemWidget = new ResourceItem(resourceMap);
            table.add(new TransformableContainer(itemWidget));
        }


    }

    /**
     * Writes each plan item's original quantity, not the displayed quantity, into the user's new
     * resource difference map, then updates the counts and records them as a minigame gain with
     * fixed tags; a repeated resource keeps the last value.
     */
    public void reward(){
        if( planItems != null) {
            Map<String, String> extraFields = getExtraParams();
            Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
            for(PlanItem planItem : planItems) {
                DbResource resource = planItem.getDBResource();
                if( resource != null ) {
                    resourceDiffMap.put(resource.getResource(),planItem.getOriginalQuantity());
                }
            }
            // add it to User
            User.updateResourceCount(resourceDiffMap);
            User.addResourceCountFromMinigame(resourceDiffMap,extraFields);
        }
    }

    /**
     * Tags the credit as a free dungeon collect activity.
     */
    private Map<String, String> getExtraParams() {
        Map<String, String>  extraFields = new HashMap<String, String>();
        extraFields.put("category", "dungeon");
        extraFields.put("mode", "free");
        extraFields.put("activity_type", "collect");
        return extraFields;
    }

}
