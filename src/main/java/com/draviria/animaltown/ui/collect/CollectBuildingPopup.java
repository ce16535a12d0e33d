/*
 * Shows one or more reward assets from a quest, a completed puzzle or a caller-supplied list, and
 * lets the player send them to inventory, start placing them on the board, or close. The
 * constructor collects the puzzle piece actors when the quest is a puzzle quest. It then lays the
 * popup out and adds the two move buttons, whose clicks come back to click. Each button path
 * clears the puzzle pieces once through deleteAllPuzzleAssets and, except placement, re-checks the
 * asset-sale series. addResource and addCollectable fill the item list from the quest's special
 * rewards.
 */
package com.draviria.animaltown.ui.collect;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.AssetListPopup;
import com.draviria.animaltown.ui.AssetSalePlayPopup;
import com.draviria.animaltown.ui.CollectableItem;
import com.draviria.animaltown.ui.GameArea;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.PuzzleQuest;
import com.draviria.animaltown.ui.ResourceItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectBuildingPopup extends AssetListPopup implements GameArea {

    /**
     * Set only after the pieces in list are deleted, so later close or move clicks do not send a
     * second server DELETE for the same pieces.
     */
    boolean deleted = false;
    /**
     * Puzzle piece actors to remove once the reward is taken; stays null unless the quest is a
     * puzzle quest or a subclass assigns it, and a null list skips deletion in click.
     */
    List<PlaceableActor> list = null;
    /**
     * Null when shown through the asset-list showPopup, so no special rewards are listed in that
     * case.
     */
    protected Quest quest;

    protected CollectBuildingPopup(WidgetId id, List<Asset> assets, String subTitle, String introText, String introBottomText, Quest quest) {
        super(id);
        this.quest = quest;
        if (quest != null && quest.isPuzzleQuest()) {
            list = PuzzleQuest.getInstance(quest).getAssetPuzzle().getPlaceableActors();
        }
        this.assets = assets;
        initializeBackground();
        // For the last quest of an asset sale the bottom text is replaced by an empty string,
        // whatever the caller passed.
        initializeLayout(subTitle, introText, this.quest != null && this.quest.isAssetSaleLastQuest() ? "" : introBottomText);
        // Puts the inventory and placement buttons under the layout, with scaled padding below
        // them.
        addShareButton(this).padBottom(AssetConfig.scale(20));
    }

    @Override
    public Map<String, String> getExtraParams(boolean close) {
        Map<String, String> params = new HashMap<>();
        // Both values come from the first asset, so the list must not be empty or get(0) throws.
        params.put("popup_source", assets.get(0).id);
        params.put("sub_category", assets.get(0).id);
        if (quest != null)
            params.put("sub_type", quest.id);
        return params;
    }

    @Override
    public void stashPopup() {
        // the popup's own stash and the trackers, as super.stash(true) does: that one calls stash(),
        // which this class hands back to the queue
        super.stash();
        com.draviria.core.utility.Utility.getMainGame().onPopupStashed(this);
    }

    @Override
    public void stash() {
        GameAreaPopup.stash(this);
    }

    @Override
    public void stash(boolean allowRevive) {
        GameAreaPopup.stash(this);
    }

    /**
     * Passes no quest, so only the given assets are shown and no puzzle pieces are tracked.
     */
    public static void showPopup(WidgetId id, List<Asset> assets, String subTitle, String introText, String introBottomText) {
        GameAreaPopup.addGameAreaPopup(new CollectBuildingPopup(id, assets, subTitle, introText, introBottomText, null));
    }

    public static void showPopup(Asset asset, Quest associatedQuest) {
        if (asset != null) {
            // associatedQuest is dereferenced here, so it must be non-null whenever asset is; a
            // null asset shows nothing and logs nothing.
            ASSeries.logGenericEvent("as_reward", associatedQuest.id, null, null, null, null);
            GameAreaPopup.addGameAreaPopup(new CollectBuildingPopup(asset, associatedQuest));
        }
    }
    public static void showPopup(Asset asset, Quest associatedQuest, PopupDefinition definition) {
        if (asset != null) {
            ASSeries.logGenericEvent("as_reward", associatedQuest.id, null, null, null, null);
            GameAreaPopup.addGameAreaPopup(new CollectBuildingPopup(asset, associatedQuest, definition));
        }
    }

    protected CollectBuildingPopup(Asset asset, Quest quest) {
        // Example: a quest with a null subtitle, not the last sale quest, and an asset named
        // "Barn" gives subtitle "" and intro "Barn is Ready for Collection".
        this(WidgetId.COLLECT_BUILDING_POPUP, Arrays.asList(asset), quest.subtitle == null ? "" : quest.subtitle, quest.isAssetSaleLastQuest() ? "Yipee! You just won a free gift asset" : asset.name + " is Ready for Collection",
                "Complete this quest series to add these buildings to your town!", quest);
    }

    protected CollectBuildingPopup(Asset asset, Quest quest, PopupDefinition definition) {
        // The definition's announcerImage fills the bottom-text slot of the main constructor.
        this(WidgetId.COLLECT_BUILDING_POPUP, Arrays.asList(asset), definition.title, definition.description,
                definition.announcerImage, quest);
    }

    /**
     * Builds the MOVE_OUT and MOVE_IN icon buttons in their own container and makes the given
     * container their listener, so its click method receives both ids.
     */
    public static Container addShareButton(Container container) {
        Container socialContainer = new Container(
                WidgetId.SOCIAL_SHARE_BUTTON_CONTAINER);
        TransformableButton socialSelectGAButton = socialContainer
                .addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON,
                        WidgetId.MOVE_OUT, "To Game Arena",
                        KiwiGame.getSkin().getStyle(
                                TextButtonStyleName.BOLD_20_CUSTOMBROWN),
                        UiAsset.BUTTON_UP, 0.8f, 0.8f, false)
                .getWidget();
        // The first cell of the button gets a little scaled padding below it; the inventory button
        // gets the same below.
        socialSelectGAButton.getButton().getCells().get(0)
                .padBottom(AssetConfig.scale(5));
        TransformableButton socialSelectInventoryButton = socialContainer
                .addIconButton(null, UiAsset.SOCIAL_SELECT_BUTTON,
                        WidgetId.MOVE_IN, "To Inventory",
                        KiwiGame.getSkin().getStyle(
                                TextButtonStyleName.BOLD_20_CUSTOMBROWN),
                        UiAsset.BUTTON_DOWN, 0.8f, 0.8f, false).getWidget();
        socialSelectInventoryButton.getButton().getCells().get(0)
                .padBottom(AssetConfig.scale(5));
        socialContainer.setListener(container);
        container.add(socialContainer);
        return socialContainer;
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Ids other than the three cases fall through and do nothing.
        switch ((WidgetId) widgetId) {
            case MOVE_IN:
                for (Asset asset : assets) {

                    // Free slots are the inventory collectable count minus the occupied slots; for
                    // example 10 owned and 10 occupied gives 0, so the buy-slot popup opens unless
                    // this asset already has an inventory entry to join.
                    if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0
                            && UserAsset.getInventoryUserAssetList(asset) == null) {

                        InventoryBuyPopup.show(DbResource.Resource.GOLD,
                                JamPopup.JamPopupSource.INVENTORY_BUY_SLOT,
                                UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                    } else {
                        asset.addToInventory();
                        setEventPayloadOnClose("inventory");
                        // This runs once per asset that fits, but the deleted flag keeps the
                        // puzzle pieces from being deleted twice.
                        stash(true);
                        if (list != null) {
                            deleteAllPuzzleAssets();
                        }
                        AssetSalePlayPopup.checkAndRestart(ASSeries.getInstance(quest));
                    }
                }
                break;
            case MOVE_OUT:
                // Assets are queued for claim before the board is shown, then each one enters
                // placement mode.
                ASSeries.addForClaim(assets);
                onMoveOut(this, ASSeries.getInstance(quest));
                setEventPayloadOnClose("place");
                if (list != null) {
                    deleteAllPuzzleAssets();
                }
                for (Asset asset : assets) {
                    asset.startPlacement(WidgetId.COLLECT_BUILDING_POPUP.name());
                }
                break;
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                if (list != null) {
                    deleteAllPuzzleAssets();
                }
                // Closing queues the assets for claim just as placement does, while the inventory
                // path adds them to inventory instead.
                ASSeries.addForClaim(assets);
                AssetSalePlayPopup.checkAndRestart(ASSeries.getInstance(quest));
                break;
        }
    }

    public static void onMoveOut(PopUp popUp, ASSeries series) {
        // Adds the back button first, then hands this popup to GameAreaPopup to switch to the game
        // board.
        AssetSalePlayPopup.checkAndAddBackButton();
        GameAreaPopup.goToGameBoard(popUp);
    }

    @Override
    protected void addResource(ScrollPane itemsMenuScrollPane) {
        // Claim popups and quest-less popups list no resource rewards; rows go into the table held
        // by this popup's own itemsMenuScrollPane field.
        if (quest != null && !(this instanceof ClaimBuildingPopup)) {
            Map<DbResource.Resource, Integer> resourceMap = new HashMap<DbResource.Resource, Integer>();
            for (QuestSpecialReward reward : quest.getSpecialRewards()) {
                // Item type is matched without regard to case, and the item id is upper-cased to
                // an enum name, so an id with no matching Resource makes valueOf throw; rewards
                // with zero quantity are skipped, and a repeated resource keeps only the last
                // quantity.
                if (reward.quantity > 0 && StringUtils.toLowerCase(reward.itemType).equals(DbResource.NAME)) {
                    resourceMap.put(DbResource.Resource.valueOf(StringUtils.toUpperCase(reward.itemId)), reward.quantity);
                }
            }
            // All resource rewards share one ResourceItem cell.
            if (resourceMap.size() > 0) {
                Table table = (Table) this.itemsMenuScrollPane.getWidget();
                ResourceItem resourceImage = new ResourceItem(resourceMap);
                table.add(new TransformableContainer(resourceImage));
            }
        }
    }

    @Override
    protected void addCollectable(ScrollPane itemsMenuScrollPane) {
        if (quest != null && !(this instanceof ClaimBuildingPopup)) {
            Table table = (Table) this.itemsMenuScrollPane.getWidget();
            for (QuestSpecialReward reward : quest.getSpecialRewards()) {
                // Unlike resources, each collectable reward gets its own cell, so repeated ids
                // show as separate items.
                if (reward.quantity > 0 && StringUtils.toLowerCase(reward.itemType).equals(Collectable.NAME)) {
                    CollectableItem collectableImage = new CollectableItem(
                            AssetHelper.getCollectableById(reward.itemId), reward.quantity);
                    table.add(new TransformableContainer(collectableImage));
                }
            }
        }

    }


    // Deletes the puzzle piece actors on the server and removes them from the stage, only once.
    protected void deleteAllPuzzleAssets() {
        // With a null list the flag stays false, so a later call can still delete pieces if list
        // is assigned.
        if (!deleted) {
            if (list != null) {
                for (PlaceableActor actor : list) {
                    // Each piece's user asset is deleted on the server before its actor leaves the
                    // stage.
                    ServerApi.takeAction(ServerAction.DELETE, actor.userAsset, null, true, null);
                    KiwiGame.gameStage.removeActor(actor);
                }
                deleted = true;
            }
        }
    }

}
