/*
 * Builds and drives a two-faced quest task tile. The front shows the task icon, a description, and
 * either a progress count with an optional gold skip button or a complete stamp. The back shows a
 * second description and, where a target can be reached, a GO button. Tapping the tile plays a
 * squash animation, and when it ends onActionCompleted swaps the faces through flip and plays the
 * reverse animation. GO buttons stash the owning QuestTaskListUI and then pan the game camera to
 * an owned asset or location actor, or open the market; tile backgrounds are cached in a static
 * map shared by every instance until disposeOnFinish clears it.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.AssetSalePlayPopup;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.BIUtils;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestTaskUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener {

    /**
     * Tile cache shared by all instances, keyed by the lowercased location name, except static
     * location tiles, which are keyed by their static location name.
     */
    private static Map<String, UiAsset> locationQuestTileMap = new HashMap<String, UiAsset>();
    /**
     * Set only when getAssetIfAny returns an id while the back view is built; read by the
     * QUEST_ICON_GO_TO_ASSET handler.
     */
    String assetIdToZoomTo;
    QuestTask questTask;
    QuestTaskListUI questTaskList;
    Container front, back;
    Action moveAction;
    Label valueLabel;
    /**
     * The resource both checked against the user's balance and deducted when the gold skip button
     * is used.
     */
    DbResource.Resource resource = DbResource.Resource.GOLD;
    /**
     * Right-hand column of the front face holding the count label, the skip button or the complete
     * stamp; placeCompleteStamp empties and refills it.
     */
    VerticalContainer toggleVerticalContainer = new VerticalContainer();
    /**
     * True while the back face is attached; flip toggles it each time.
     */
    boolean flipped = false;
    VerticalButtonView verticalButtonView;
    /**
     * Set by getItemTile when a static location background is built; together with
     * staticLocationName it enables the static location GO button and its panning target.
     */
    boolean isStaticLocation = false;
    String staticLocationName = "";
    private TextureAssetImage frontIconImage = null;
    private TextureAssetImage backIconImage = null;

    /**
     * Both faces are built here, each with its own tile and icon, but only the front is attached;
     * the back is swapped in by flip after the tap animation.
     */
    public QuestTaskUI(QuestTask questTask, QuestTaskListUI questTaskList, String name) {
        setName(name);
        this.questTask = questTask;
        this.questTaskList = questTaskList;

        // getItemTile runs before initializeBackView, so isStaticLocation and staticLocationName
        // are already set when the back view chooses its GO button.
        front = new Container(getItemTile(), WidgetId.QUEST_TASK);
        back = new Container(getItemTile(), WidgetId.QUEST_TASK);

        front.setTouchable(Touchable.enabled);
        back.setTouchable(Touchable.enabled);

        initializeFrontView(front);
        initializeBackView(back);

        back.setListener(this);
        front.setListener(this);

        addActor(front);
    }

    /**
     * Looks up the cached tile first; on a miss for a static location it builds a
     * location-specific background, otherwise it builds a location-prefixed tile and caches it.
     */
    private UiAsset getItemTile() {
        GameLocation questGameLocation = GameLocation.getSupportedGameLocation(this.questTask.activityTask.getTargetId(), this.questTask.getActivityTaskType());
        UiAsset questTile = locationQuestTileMap.get(questGameLocation.name().toLowerCase());

        if (questTile == null && questGameLocation.equals(GameLocation.STATIC)) {
            questTile = getStaticLocationBackground(questGameLocation);
            isStaticLocation = true;
        }

        if (questTile == null) {
            // If no texture exists at the location-prefixed path, the generic tile path is used;
            // the 512 by 90 region is then cached so later tiles for the same location skip the
            // existence check.
            String questTileAssetPath = Config.QUEST_ITEM_TILE_PATH + questGameLocation.getPrefixWithoutUnderScore() + Config.QUEST_ITEM_TILE_NAME;

            if (!TextureAsset.exists(questTileAssetPath)) {
                questTileAssetPath = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
            }

            questTile = new UiAsset(questTileAssetPath, 0, 0, 512, 90, false);
            locationQuestTileMap.put(questGameLocation.name().toLowerCase(), questTile);
        }
        return questTile;
    }

    /**
     * Falls back to the generic tile when there is no task, no activity task or no target id;
     * otherwise it builds the path from the static location name resolved from the target id.
     */
    private UiAsset getStaticLocationBackground(GameLocation questGameLocation) {
        if (this.questTask == null || this.questTask.activityTask == null) {
            String questTileAssetPath = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
            UiAsset questTile = new UiAsset(TextureAsset.get(questTileAssetPath, 0, 0, 507, 80, false));
            locationQuestTileMap.put(questGameLocation.name().toLowerCase(), questTile);
            return questTile;
        }
        String targetId = this.questTask.activityTask.getTargetId();

        if (targetId == null) {
            String questTileAssetPath = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
            UiAsset questTile = new UiAsset(TextureAsset.get(questTileAssetPath, 0, 0, 507, 80, false));
            locationQuestTileMap.put(questGameLocation.name().toLowerCase(), questTile);
            return questTile;
        }
        // This also records the name that checkAndPanToLocationActor later uses to find the entry
        // point asset.
        staticLocationName = questGameLocation.getStaticLocationName(targetId);
        String questTileAssetPath = Config.QUEST_ITEM_TILE_PATH + "loc_" + staticLocationName + "_" + Config.QUEST_ITEM_TILE_NAME;
        UiAsset questTile = new UiAsset(TextureAsset.get(questTileAssetPath, 0, 0, 507, 80, false));
        locationQuestTileMap.put(staticLocationName, questTile);

        return questTile;
    }

    /**
     * Empties the shared cache, so the next tile built reloads its background from texture paths.
     */
    public static void disposeOnFinish() {
        locationQuestTileMap.clear();
    }


    /**
     * Swaps which face is attached; it is called from onActionCompleted, halfway through the tap
     * animation, while the tile is squashed flat.
     */
    public void flip() {
        if (flipped) {
            removeActor(back);
            addActor(front);
        } else {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    /**
     * Reapplies the icon scales every frame before the children act, so each icon's scale matches
     * whichever texture it currently shows, placeholder or real.
     */
    @Override
    public void act(float delta) {
        scaleFrontAndBackIconImage(frontIconImage);
        scaleFrontAndBackIconImage(backIconImage);
        super.act(delta);
    }

    private void scaleFrontAndBackIconImage(TextureAssetImage iconImage) {
        if (iconImage == null) {
            return;
        }

        if (!iconImage.isFallBackAssetActive()) {
            scaleActualIconImage(iconImage);
        } else {
            scaleDefaultIconImage(iconImage);
        }
    }

    /**
     * Scale used while the placeholder texture is showing.
     */
    private void scaleDefaultIconImage(TextureAssetImage iconImage) {
        iconImage.setScaleX(0.60f);
        iconImage.setScaleY(0.70f);
    }

    /**
     * ASSET icons are drawn at 30 percent and other icon types at 85 percent, matching the scales
     * addQuestIcon sets initially.
     */
    private void scaleActualIconImage(TextureAssetImage iconImage) {
        if (questTask.questIconType == QuestTask.QuestIconType.ASSET) {
            iconImage.setScaleX(0.30f);
            iconImage.setScaleY(0.30f);
        } else {
            iconImage.setScaleX(0.85f);
            iconImage.setScaleY(0.85f);
        }
    }

    /**
     * Sets the initial scale and position, with ASSET icons at scaled offset (10, 25) and others
     * at (4, 21), then makes the container forward its clicks to this tile.
     */
    private void addQuestIcon(Container container, TextureAssetImage iconImage) {
        if (questTask.questIconType == QuestTask.QuestIconType.ASSET) {
            iconImage.setScaleX(0.30f);
            iconImage.setScaleY(0.30f);
            iconImage.setX(AssetConfig.scale(10));
            iconImage.setY(AssetConfig.scale(25));
        } else {
            iconImage.setScaleX(0.85f);
            iconImage.setScaleY(0.85f);
            iconImage.setX(AssetConfig.scale(4));
            iconImage.setY(AssetConfig.scale(21));
        }
        container.addActor(iconImage);
        container.setTouchable(Touchable.enabled);
        container.setListener(this);
        container.addListener(container.getListener());
    }

    /**
     * Returns the front face's icon only.
     */
    public TextureAssetImage getIcon() {
        return frontIconImage;
    }

    /**
     * Picks at most one GO button in priority order: a known asset id, then an activated
     * market-linked task, then a static location when the player is in the default location;
     * otherwise it adds a blank cell.
     */
    private void initializeBackView(Container container) {
        backIconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", false), true, Scaling.fit, com.badlogic.gdx.scenes.scene2d.utils.Align.center, "QUEST_TASK_ICON");
        addQuestIcon(container, backIconImage);
        Label descriptionLabel = new IntlLabel(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(com.badlogic.gdx.scenes.scene2d.utils.Align.left);
        container.add(descriptionLabel).expand().center().padLeft(AssetConfig.scale(75)).padBottom(AssetConfig.scale(25)).left().minWidth(AssetConfig.scale(330));
        String assetId = questTask.getAssetIfAny();
        if (assetId != null) {
            assetIdToZoomTo = assetId;
            container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
        } else if (questTask.linkToMarket && questTask.isActivated()) {
            AssetCategory assetCategory = null;
            Object target = questTask.activityTask.getTarget();
            if (target instanceof Asset) {
                assetCategory = ((Asset) target).getAssetCategory();
            } else if (target instanceof AssetCategory) {
                assetCategory = (AssetCategory) target;
            }
            // Special categories are redirected to the SPECIALS category, so the market opens
            // there.
            if (assetCategory != null && assetCategory.isSpecialCategory()) {
                assetCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
            }
            // The button is shown only for categories with a positive display order, or ones that
            // forceEnableGoButton lets through.
            if (assetCategory != null && (assetCategory.displayOrder > 0 || forceEnableGoButton(assetCategory))) {
                container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
            }
        } else if(isStaticLocation && Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
            container.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_STATIC_LOCATION_GO, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
        } else {
            // A blank cell as wide as the GO button plus 20 scaled units keeps the description
            // column aligned with tiles that do have a button.
            container.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth() + AssetConfig.scale(20));
        }
    }

    /**
     * Substring test on the category id, so any id containing "ruins" passes even when its display
     * order is zero or below.
     */
    boolean forceEnableGoButton(AssetCategory assetCategory) {
        if (assetCategory.id.contains("ruins")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the complete stamp when isCountSufficient holds; otherwise it shows a count and, when
     * the task has a skip cost, a gold skip button.
     */
    private void initializeFrontView(Container container) {
        frontIconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", false), true, Scaling.fit, com.badlogic.gdx.scenes.scene2d.utils.Align.center, "QUEST_TASK_ICON");
        addQuestIcon(container, frontIconImage);
        Label descriptionLabel = new IntlLabel(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), true);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(com.badlogic.gdx.scenes.scene2d.utils.Align.left, com.badlogic.gdx.scenes.scene2d.utils.Align.left);
        container.add(descriptionLabel).expand().center().padLeft(AssetConfig.scale(75)).padBottom(AssetConfig.scale(25)).left().minWidth(AssetConfig.scale(290));
        if (!isCountSufficient()) {

            // For example, 3 of 5 collected renders as "3/5".
            valueLabel = new IntlLabel(questTask.getCurrentQuantity() + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));

            valueLabel.setAlignment(com.badlogic.gdx.scenes.scene2d.utils.Align.center);
            if (questTask.getSkipCost() > 0) {
                // Expansion tasks never show the count label, with or without a skip cost.
                if (!questTask.getActivityTaskType().getName().equals("expansion")) {
                    toggleVerticalContainer.add(valueLabel).expand().top();
                }
                // This flag is set on the shared skin before the skip button is built, and this
                // code does not reset it.
                KiwiGame.getSkin().useOrigFont = true;
                verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + questTask.getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                verticalButtonView.addListener(verticalButtonView.getListener());
                toggleVerticalContainer.add(new TransformableContainer(verticalButtonView)).expand().padBottom(AssetConfig.scale(15));
            } else if (!questTask.getActivityTaskType().getName().equals("expansion")) {
                toggleVerticalContainer.add(valueLabel).expand().top().padBottom(AssetConfig.scale(40));
            }
        } else {
            // A task already satisfied when the tile is built shows only the stamp, so valueLabel
            // stays null.
            TextureAssetImage stampLabel = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(stampLabel).padBottom(AssetConfig.scale(20));
        }
        container.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(25));
    }

    /**
     * Collectable consume tasks compare the user's current collectable count with the required
     * quantity, unless already completed; other tasks compare currentQuantity, for example 5
     * against 5 passes and 4 against 5 fails.
     */
    public boolean isCountSufficient() {
        if (questTask.isCollectableConsumeTask()) {
            if (questTask.isCompleted()) {
                return true;
            }
            CollectableActivityTask collectableActivityTask = (CollectableActivityTask) questTask.getActivityTask();
            if (User.getCollectableCount(collectableActivityTask.getTarget().id) >= questTask.requiredQuantity) {
                return true;
            }
            return false;
        } else {
            if (questTask.currentQuantity >= questTask.requiredQuantity) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces the count label or skip button in the right column with the stamp.
     */
    private void placeCompleteStamp() {
        TextureAssetImage stampLabel = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        toggleVerticalContainer.add(stampLabel);
    }

    /**
     * Raises the tile 55 scaled units while squashing its height to 1 percent over 0.15 seconds;
     * passing this as the listener makes onActionCompleted run when it finishes.
     */
    public void animate(String name) {
        ParallelAction action = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), 0.15f), Actions.scaleTo(1f, 0.01f, 0.15f));
        moveAction = action;
        addAction(moveAction, this);
    }

    /**
     * Can throw if the task has no activity task.
     */
    public Object getTarget (){
        return questTask.activityTask.getTarget();
    }


    /**
     * Widget ids that match no case fall through to the back button check.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_TASK:
                // A tap is ignored while any action is still running, so the flip animation cannot
                // be stacked.
                moveAction = null;
                if (getActions().size > 0) {
                    moveAction = getActions().first();
                }
                if (moveAction == null) {
                    animate(getName());
                }
                break;
            case GOLD_BUY_BUTTON:
                // When the balance is short, JamPopup is shown and the method returns before the
                // skip and before the back button check.
                if (User.getResourceCount(resource) < questTask.getSkipCost()) {
                    JamPopup.show(null, resource, questTask.getSkipCost(), JamPopup.JamPopupSource.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
                    return;
                }

                // The order is: remove collectables, record the gold change with the server, apply
                // it locally, force-finish the task, then refresh this tile and the list.
                questTask.checkAndRemoveCollectable();
                Map<DbResource.Resource, Integer> resourceDifferences = User.getNewResourceDifferenceMap();
                // The skip cost is stored negated, so a cost of 12 becomes -12 gold.
                resourceDifferences.put(DbResource.Resource.GOLD, -1 * questTask.getSkipCost());
                ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, resourceDifferences, true);

                User.updateResourceCount(resourceDifferences);
                questTask.forceFinishQuestTask(false, false);

                // updateValue then finds the task sufficient and swaps in the complete stamp.
                updateValue(questTask.requiredQuantity);
                questTaskList.updateView(questTask);
                break;
            case QUEST_ICON_MARKET:
                Object target = questTask.activityTask.getTarget();
                if (target instanceof Asset) {
                    checkAndPanOrTakeToMarket(target);
                } else if (target instanceof AssetCategory) {
                    questTaskList.goToMarket((AssetCategory) target, null);
                }
                break;
            case QUEST_ICON_STATIC_LOCATION_GO:
                checkAndPanToLocationActor();
                break;
            case QUEST_ICON_GO_TO_ASSET:
                try {
                    checkAndPanToAssetOrMarket();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every case that reaches the end of the switch.
        AssetSalePlayPopup.checkAndAddBackButton();
    }

    /**
     * Chooses between zooming to the first border, panning to a collectable source, opening an
     * owned asset and opening the market, then logs a goto click event for every path except the
     * collectable one.
     */
    private void checkAndPanToAssetOrMarket() {
        String fromPopupName = questTaskList.popupWidgetName();

        // The popup name is read before stash so the analytics event and the collectable search
        // still get it.
        questTaskList.stash();
        String targetIdForAnalytics = assetIdToZoomTo;
        List<UserAsset> ownedAssets = UserAsset.getUserAssetsbyAssetId(assetIdToZoomTo);
        UserAsset asset = ownedAssets.size() > 0 ? ownedAssets.get(0) : null;
        KiwiGame.PanLocation actionType = null;

        // An expansion task with no owned asset zooms to the border instead, and the analytics id
        // becomes the first border asset.
        if(asset == null && questTask.getActivityTaskType() == ActivityTaskType.EXPANSION) {
            actionType = KiwiGame.zoomToBorderActor();
            targetIdForAnalytics = AssetHelper.getAssetForFirstBorder().id;
        } else {
            // Returns early, so no goto click event is logged for collectable tasks.
            if (questTask.activityTask instanceof CollectableActivityTask) {
                CollectableActivityTask collectableActivityTask = (CollectableActivityTask) questTask.activityTask;
                CommonTask.searchAndPanToCollectableSourceAsset(fromPopupName, collectableActivityTask.getTargetId());
                return;
            }

            if (questTask.activityTask instanceof AssetStateTask) {
                AssetStateTask assetStateTask = (AssetStateTask) questTask.activityTask;
                // Owning fewer assets than required sends the player to the market, for example 3
                // required and 2 owned; count-new state tasks always do.
                if (assetStateTask.isCoutNewTask() || (questTask.requiredQuantity > ownedAssets.size())) {
                    asset = null;
                }
            } else if (questTask.activityTask instanceof AssetActivityTask) {
                AssetActivityTask assetActivityTask = (AssetActivityTask) questTask.activityTask;
                // For crop targets, owning too few assets likewise leads to the market.
                if (assetActivityTask.getTarget().isCrop() && (questTask.requiredQuantity > ownedAssets.size())) {
                    asset = null;
                }
            }

            if (asset != null) {
                actionType = KiwiGame.openInventoryOrZoomToGameBoard(asset);
            } else {
                Asset marketableAsset = AssetHelper.getAsset(assetIdToZoomTo);
                if (marketableAsset != null && marketableAsset.isVisibleInMarket()) {
                    Shop.goToMarket(marketableAsset);
                    actionType = KiwiGame.PanLocation.MARKET;
                }
            }
        }

        // actionType stays null when no owned asset is used and the asset is missing or not
        // visible in the market.
        EventManager.logBIEvent(Config.GOTO_CLICK, User.getLevel(DbResource.Resource.XP),
                BIUtils.getExtraParamsForGotoClickEvent(targetIdForAnalytics, "", actionType, fromPopupName,questTask));
    }

    /**
     * Does nothing without a static location name or an owned entry point asset with an actor;
     * otherwise it stashes the list and pans to that actor over 1 second.
     */
    public void checkAndPanToLocationActor() {
        if (staticLocationName == null || staticLocationName.equals("")) {
            return;
        }
        // The entry point asset id is "sw", then the configured prefix, then the static location
        // name.
        List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId("sw" + Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX + staticLocationName);
        if (userAssets == null || userAssets.size() == 0)
            return;
        UserAsset asset = userAssets.get(0);
        if (asset.associatedActor != null) {
            questTaskList.stash();
            KiwiGame.gameStage.panToActor(asset.associatedActor, 1.0f);
        }
    }

    /**
     * Within the STATIC location, an owned asset with a negative display order is panned to
     * directly; every other case falls through to opening the market on the asset's category.
     */
    public void checkAndPanOrTakeToMarket(Object target) {
        if (target == null) {
            return;
        }
        if (target instanceof Asset) {
            Asset asset = (Asset) target;
            if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC) && asset.displayOrder < 0) {
                List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
                if (userAssets != null && userAssets.size() > 0) {
                    UserAsset userAsset = userAssets.get(0);
                    if (userAsset.associatedActor != null) {
                        OrthographicCamera camera = (OrthographicCamera) KiwiGame.gameStage.getCamera();
                        // A camera zoomed out past 2.0 is reset to 1.5 before panning.
                        if (camera.zoom > 2.0f) {
                            camera.zoom = 1.5f;
                            camera.setToOrtho(false);
                            KiwiGame.gameStage.updateCamera();
                        }
                        questTaskList.stash();
                        KiwiGame.gameStage.panToActor(userAsset.associatedActor, 1.0f);
                        return;
                    }
                }
            }
        }
        // The market category is repopulated for this asset before the list navigates there.
        Shop shop = KiwiGame.uiStage.market;
        Asset asset = (Asset) target;
        shop.rePopulateCategory(asset.id);
        questTaskList.goToMarket(asset);
    }

    /**
     * Progress text is read from questTask's currentQuantity and requiredQuantity; a satisfied
     * task gets the stamp instead.
     */
    public void updateValue(int count) {
        if (isCountSufficient()) {
            placeCompleteStamp();
        } else if (valueLabel != null) {
            valueLabel.setText(questTask.currentQuantity + " / " + questTask.requiredQuantity);
        }
    }

    /**
     * Double clicks, focus and unfocus need no handling for this tile.
     */
    @Override
    public void doubleClick(IWidgetId widgetId) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Quantity updates from the task side are routed through updateValue.
     */
    @Override
    public void updateTaskQuantity(int availableCount) {
        updateValue(availableCount);
    }

    /**
     * Completes the tap animation: flips faces while the tile is flat, then moves it back down 55
     * scaled units and restores full height over 0.15 seconds.
     */
    @Override
    public void onActionCompleted(Action action) {
        flip();
        ParallelAction parallelAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), 0.15f), Actions.scaleTo(1f, 1f, 0.15f));
        moveAction = parallelAction;
        // A null listener keeps the return animation from calling onActionCompleted and flipping
        // again.
        addAction(moveAction, null);
    }
}
