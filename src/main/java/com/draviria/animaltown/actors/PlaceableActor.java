/*
 * Drives one placed user asset on the isometric town map: it claims tiles, runs the asset's timed
 * state machine, pays costs and grants rewards, reports each step through ServerApi, and draws the
 * activity-status, upgrade and boost widgets above itself. A tap or callout click goes through
 * checkPreConditionsAndStartStateTransition, which either dispatches a helper or calls
 * startStateTransition directly. Each frame, act or virtualAct calls checkStateTransition, which
 * leads to completeStateTransition and then afterStateTransition; that step pops doobers, syncs
 * the new state and chains the next auto activity. The methods share canTransition,
 * isTransitioning, the millisecond start time and duration fields, and the pooled activityStatus
 * widget. Draw order comes from the absolute corner sums, or from the shared dirty shadow-tile
 * maps kept by setShadowTileDirty. setUserAsset must run before any level, duration or cost
 * lookup, because those read userAsset without a null check.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.feature.GeneratorBoost.UserGeneratorBoost;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.BoostContainer;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.el.SharedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceableActor extends CorePlaceableActor implements GameServerNotifier, IClickListener{

    /**
     * Linked both ways by setUserAsset. It stays null for actors built without an asset; getLevel,
     * getUiLevel and getActivityDuration dereference it directly.
     */
    public UserAsset userAsset;
    /**
     * Pooled widget obtained with ActivityStatus.obtain and handed back with free in
     * deactivateActivityStatus. It is null while released, which happens for example when the
     * actor is off-screen and idle.
     */
    public ActivityStatus activityStatus = null;
    /**
     * Holds the last popup opened by showSpeedUpPopup. While it is visible, checkPopups and
     * updateSpeedTaskPopupForUiUpgrade push the remaining time into it on every tick.
     */
    SpeedUpPopup speedupPopup = null;
    /**
     * Created lazily by drawUpgradeButton when a UI upgrade is possible. upgradeUi sets it back to
     * null after paying.
     */
    public UpgradeContainer upgradeContainer = null;
    /**
     * Created lazily by drawBoostButton, and only while visiting a neighbor village.
     */
    public BoostContainer boostContainer = null;
    public boolean isBeingRemovedInExpansion = false;
    /**
     * Set when the stored tile is rejected during the initial render; the actor is then left
     * unplaced instead of being relocated.
     */
    public boolean isMisplacedInInitialRender = false;
    /**
     * Set on every tap that passes the early returns. It lets toShowActivityStatus show the status
     * while the first-time experience is active.
     */
    public boolean showCallOutFue = false;

    /**
     * Copied from the next activity's isAuto in checkAndStartAutoStateTransition. A running auto
     * activity hides its status after a timeout, while a running manual one offers the speed-up
     * popup on tap.
     */
    private boolean currentActivityIsAuto = false;

    /**
     * True from startStateTransition until completeStateTransition or cancelStateTransition clears
     * it.
     */
    public boolean isTransitioning = false;
    /**
     * Server epoch time in milliseconds. It is restored from the asset's stored start seconds when
     * the activity was already running at load.
     */
    private long stateTransitionStartEpochTime = 0;
    /**
     * Activity duration in milliseconds, computed as getActivityDuration() seconds times 1000.
     */
    private long currentStateTransitionDuration = 0;
    /**
     * Mirrors userAsset.canTransition() and is refreshed after each state change. setCanTransition
     * can force it to false but can never make it true unless the asset allows it.
     */
    protected boolean canTransition = false;
    /**
     * Millisecond time at which a running auto activity's status was shown by a tap or
     * helperReached. It is reset to 0 on hide, so a status shown by any other path measures its
     * age from 0 and is hidden on the next check.
     */
    private long autoActivitiyStatusShowEpochTime = 0;
    /**
     * Gates the speed-up popup for activities only; the popup for UI upgrades ignores this flag.
     */
    protected boolean canSpeedUpTransitions = true;
    /**
     * Allocated on first use, and only when debug isometric rendering is on.
     */
    BitmapFont font;

    public static String USER_ASSET_ID = "user_asset_id=";
	/**
	 * Evaluates to USER_ASSET_ID followed by the digit 0.
	 */
	public static String USER_ASSET_ID_ZERO = USER_ASSET_ID+0;
    
    /**
     * Same as the full constructor with backed set to true.
     */
    public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
            UserAsset userAsset, TileActor basePrimaryTile, boolean flipped) {
        this(name, asset, fallbackAsset, userAsset, basePrimaryTile, flipped, true);
    }

    /**
     * Builds an actor with no user asset, so setUserAsset is skipped and getTileType falls back to
     * LAND.
     */
    public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
            TileActor basePrimaryTile, boolean flipped, boolean backed) {
        this(name, asset, fallbackAsset, null, basePrimaryTile, flipped, backed);
    }

    /**
     * The user asset is linked before tile placement so that availability checks see the asset's
     * tile type.
     */
    public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
            UserAsset userAsset, TileActor basePrimaryTile, boolean flipped, boolean backed){
        super(name, asset, fallbackAsset, flipped, backed);

        if(userAsset != null){
            setUserAsset(userAsset);
        }
        initializeBasePrimaryTile(basePrimaryTile);
    }

    //PlaceableActorActions
    public void afterPlace(UserAsset userAsset){
        setUserAsset(userAsset);
        activateActivityStatusForUiUpgrade();
    }

    /**
     * Places on the given tile, falling back to a random free tile when that tile is unusable
     * outside the initial render.
     */
    public boolean initializeBasePrimaryTile(TileActor startTileActor){
        return this.initializeBasePrimaryTile(startTileActor, false);
    }
    /**
     * The result is whatever TileActor.place returns, or false when nothing was placed. A null
     * tile does nothing. An unusable tile during the initial render is flagged and logged with the
     * isAvailableDebug reason code, and is not relocated. An unusable tile at any other time
     * triggers placeOnFreeTile(true), which recurses back here with a tile that already passed
     * isAvailable.
     */
    public boolean initializeBasePrimaryTile(TileActor startTileActor, boolean norandomAvailableTileForPlaceableActor){
        boolean walkableInitialization = false;
        if(startTileActor != null) {
            if(canPlaceOn(startTileActor)){
                walkableInitialization = startTileActor.place(this);
            } else {
                if(UserAssetRenderer.initialRender){
                    isMisplacedInInitialRender = true;

                    int reason = startTileActor.isAvailableDebug(this, getTilesX(), getTilesY());
                    AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: Actor is misplaced. Reason :" + reason), LogEventType.INCONSISTENT_DATA_ERROR);
                    return false;
                } else {
                    if(norandomAvailableTileForPlaceableActor == false){
                        // Passing true asks for the randomized free-tile list.
                        walkableInitialization = placeOnFreeTile(true);

                        // basePrimaryTile still being null means no free tile accepted the actor.
                        // It is then only moved to the requested tile's position and no tile
                        // claims it.
                        if(basePrimaryTile == null && !(this instanceof NeighborGiftActor)) {
                            startTileActor.move(this);
                        }
                    }
                }
            }
        }
        return walkableInitialization;
    }

    @Override
    public boolean isWalkable(){
        // An actor without a user asset is never walkable, whatever the base class says.
        return userAsset != null && (userAsset.getAsset().getAssetCategory().isWalkable() || super.isWalkable());
    }

    public boolean canPlaceOn(TileActor tileActor){
        return tileActor != null  && tileActor.isAvailable(this);
    }

    public boolean placeOnFreeTile(){
        return placeOnFreeTile(false);
    }

    /**
     * Takes the first candidate that accepts this actor's footprint and returns false when none
     * does. With true the candidates come in random order, with false in the plain free-list
     * order.
     */
    public boolean placeOnFreeTile(boolean norandomAvailableTileForPlaceableActor){
        Iterable<CoreTileActor> freeTiles = norandomAvailableTileForPlaceableActor ? TileActor.getRandomFreeTileList(getTileType()) : TileActor.getFreeTileList(getTileType());

        TileActor possibleTile = null;
        for(CoreTileActor freeTile : freeTiles){
            if(freeTile.isAvailable(this)){
                possibleTile = (TileActor)freeTile;
                break;
            }
        }

        if(possibleTile != null){
            return initializeBasePrimaryTile(possibleTile);
        }
        return false;
    }

    /**
     * Flipping swaps the axes, so a 3×2 asset reports tilesX 2 and tilesY 3 when flipped. With no
     * asset loaded both axes are 1.
     */
    public int getTilesX() {
        return isFlipped ? (getAsset() != null ? ((TiledAsset) getAsset()).tilesY : 1) : (getAsset() != null ? ((TiledAsset) getAsset()).tilesX : 1);

    }

    public int getTilesY() {
        return isFlipped ? (getAsset() != null ? ((TiledAsset) getAsset()).tilesX : 1) : (getAsset() != null ? ((TiledAsset) getAsset()).tilesY : 1);
    }

    /**
     * The argument must not be null, because its associatedActor is set right away.
     */
    protected void setUserAsset(UserAsset activeUserAsset) {
        userAsset = activeUserAsset;
        userAsset.associatedActor = this;
    }

    /**
     * A null state leaves the current art unchanged; otherwise the art is chosen by both the
     * gameplay level and the UI level.
     */
    protected void setStateAsset(AssetState assetState){
    	if(assetState != null){
    		setAsset(assetState.getTiledAsset(getLevel(), getUiLevel()));
    	}
    }
    //End : PlaceableActorActions

    //GameStageActions
    protected void afterLoadAsset(){
        super.afterLoadAsset();
        if(basePrimaryTile != null)
            basePrimaryTile.move(this);
        placeActivityStatus();
        KiwiGame.gameStage.placeContextMenu();
    }
    //End: GameStageActions

    @Override
    public void act(float delta) {
        if(isUpgradingUiComplete()){
            onUiUpgradeComplete();
        }
        else if(isUpgradingUi()){
            updateSpeedTaskPopupForUiUpgrade();
        }
        if (isTransitioning || isViewportVisible) {
            if (canTransition) {
                if (checkStateTransition()) {
                    completeStateTransition();
                }

                checkAndHideAutoActivityStatus();
            }
            super.act(delta);
        } else {
            if (activityStatus != null && KiwiGame.gameStage.objectsGroup.isBeingDrawn) {
                deactivateActivityStatus();
            }
        }
    }

    /**
     * Runs the same transition tick as act, without any drawing-related work or super.act.
     */
    public void virtualAct() {
        if (canTransition) {
            if (checkStateTransition()) {
                completeStateTransition();
            }

            checkAndHideAutoActivityStatus();
        }
    }

    /**
     * Example: calling this with true for an asset whose canTransition() is false still stores
     * false.
     */
    public void setCanTransition(boolean canTransition) {
        boolean isActivityTransition = false;
        if (canTransition && userAsset != null && userAsset.canTransition()) {
            isActivityTransition = true;
        }

        this.canTransition = isActivityTransition;
    }
    
    public boolean canTransition(){
    	return canTransition;
    }

    //PlaceableActorStatemachineActions
    protected void afterStateTransition(AssetState oldAssetState, AssetState newAssetState, Map<Resource, Integer> additionalResources, int level) {
        Map<Resource, Integer> resources = doDoobersWork(oldAssetState, level);
        if(!userAsset.canTransition() && newAssetState != null){
            resources = User.combineResourceDifferenceMaps(resources, doDoobersWork(newAssetState, level));
        }
        User.combineResourceDifferenceMaps(resources, additionalResources);
        syncStateChange(newAssetState, resources);
        // Counts one more limited harvest, capped at the maximum. For example, with a maximum of 3
        // a count of 2 becomes 3, after which allPreConditionsCompleted shows the refill popup
        // instead of starting.
        if(userAsset.getMaxRegenerateCount() > 0 && oldAssetState.getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() < userAsset.getMaxRegenerateCount()){
            userAsset.setRegenerateCount(userAsset.getRegenerateCount()+1);
        }

        // A null new state means the asset was harvested and removed; syncStateChange has already
        // sent HARVEST_AND_REMOVE, so only the actor is taken off the stage.
        if (newAssetState != null) {
            setAsset(newAssetState.getTiledAsset(userAsset.getLevel(), userAsset.getUiLevel()));
            canTransition = userAsset.canTransition();
            if (canTransition) {
                activateActivityStatus();
            }
            // Chains straight into the next activity when it is an auto one.
            checkAndStartAutoStateTransition();
        } else {
            KiwiGame.gameStage.removeActor(this);
        }

        afterStateTransition();
    }
    /**
     * Runs at the end of every state transition, once the new state is in place; subclasses add
     * their own follow-up.
     */
    protected void afterStateTransition() {
    }

    /**
     * Runs at load. A transitionable asset only resumes auto activities. A static asset pays out
     * its state rewards and syncs them, except in inventory mode, where only decorations do so.
     * Any exception is printed and swallowed.
     */
    public void initializeStateTransitions(){
        if(userAsset == null)
            return;
        canTransition = userAsset.canTransition();
        if (canTransition) {
            checkAndStartAutoStateTransition();
        }
        else {
          try{
              if(KiwiGame.gameStage.inventoryMode == false || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)){
                  Map<Resource, Integer> resources = doDoobersWork(this.userAsset.getState(), getLevel());
                  syncStateChange(userAsset.getState(), resources);
              }
          } catch (Exception ex) {
              ex.printStackTrace();
          }
        }
    }
    /**
     * Reactivates and re-anchors whichever overlay widgets currently exist.
     */
    public void placeActivityStatus() {
        if(activityStatus != null){
            activityStatus.activate();
            activityStatus.attach(this);
        }
        if(upgradeContainer != null)
        	upgradeContainer.attach(this);
    }

    /**
     * Returns true only for an idle, transitionable asset that needs no more collectables and has
     * not used up its limited harvests. Each refusal shows its own popup as a side effect: the
     * completion popup for missing collectables, or the gold refill popup for the harvest cap.
     */
    protected boolean allPreConditionsCompleted() {
        boolean v = false;

        if (canTransition && !isTransitioning) {
            boolean collectableCompleted = true;
            List<AssetStateCollectable> collectableCosts = getCollectableCost(userAsset.getState());
            if(collectableCosts != null){
                for(AssetStateCollectable assetStateCollectable : collectableCosts){
                    // A positive quantity means that collectable is still needed, so the state is
                    // not ready.
                    if(assetStateCollectable.quantity > 0) {
                        collectableCompleted = false;
                        break;
                    }
                }
            }

            if(collectableCompleted == false)
            {
                PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), 0));
            }
            else if(this.userAsset.getMaxRegenerateCount() > 0 && this.userAsset.getState().getActivity().isLimitedHarvest() && this.userAsset.getRegenerateCount() >= this.userAsset.getMaxRegenerateCount()){
                ReFillPopup.show(Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE,"axe_refill");
            }
            else{
                v = true;
            }
        }
        return v;
    }
    /**
     * A null state is logged with the asset id before the collectables are looked up.
     */
    public List<AssetStateCollectable> getCollectableCost(AssetState assetState, int level){
        if(userAsset != null && assetState == null) {
            Log.i("ASSETSTATECHECK", "assetState null for assetId: "+userAsset.assetId);
        }
        return assetState.getAllCollectables(level);
    }

    public List<AssetStateCollectable> getCollectableCost(AssetState assetState){
        return getCollectableCost(assetState, getLevel());
    }

    public Collection<AssetStateReward> getRewards(AssetState assetState, int level){
        return assetState.getAllRewards(level);
    }

    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level){
        return assetState.getRewardCollectables(level);
    }

    /**
     * Subclasses can override this to report a start in a different way.
     */
    public void sendActvityStartEventToServer(Map<Resource, Integer> resources){
        ServerApi.takeAction(ServerAction.ACTIVITY_START, this, resources, true);
    }

    /**
     * Works only when the actor is idle and transitionable. When the asset was already running at
     * load, the start time comes from its stored seconds and nothing is charged again. A fresh
     * start with a non-zero duration charges the full state cost, reports it, assigns the helper
     * and records the start time in seconds. Notifications for the activity and the state are then
     * scheduled for the full duration.
     */
    public void startStateTransition(Map<Resource, Integer> playerResources){
        if (canTransition && !isTransitioning) {
            currentStateTransitionDuration = getActivityDuration() * 1000;

            if(userAsset.isInTransition()){
                stateTransitionStartEpochTime = userAsset.getActivityStartTime() * 1000L;
            }
            else{
                stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            }


            isTransitioning = true;
            activateActivityStatus();

            // A zero-duration start charges nothing and sends no start event; it completes on the
            // next tick in which any time has passed.
            if(!userAsset.isInTransition() && currentStateTransitionDuration != 0){
                Map<IGameItem, Integer> cost = getStateCost(userAsset.getState(), getLevel());
                for (IGameItem gameItem : cost.keySet()) {
                    int quantity = cost.get(gameItem);
                    if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
                        Collectable collectable = (Collectable)gameItem;
                        User.reduceCollectableCountAtServer(collectable, quantity, User.getCollectableCount(collectable.id));
                    }
                    if(gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
                        // Resource costs are folded into the map the caller passes, for example
                        // resources the helper used. A GOLD entry of -10 plus a cost of 50 becomes
                        // -60.
                        if(playerResources == null)
                            playerResources = User.getNewResourceDifferenceMap();
                        if(playerResources.get(((DbResource)gameItem).getResource()) == null){
                            playerResources.put(((DbResource)gameItem).getResource(), -quantity);
                        }
                        else{
                            playerResources.put(((DbResource)gameItem).getResource(), playerResources.get(((DbResource)gameItem).getResource()) - quantity);
                        }
                    }

                }
                sendActvityStartEventToServer(playerResources);
                HelperActor helperActor = Helper.getAssignedHelper(this);
                if (helperActor != null) {
                    helperActor.getUserAnimalHelper().assign(userAsset);
                    sendHelperActorEventToServer(helperActor);
                }
                userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
            }

            if(userAsset.getState() != null){
                NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
                NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
            }

        }
    }

    public void startStateTransitionAtGameStart() {
        startStateTransition(null);
    }

    /**
     * Only auto activities start by themselves; the callout is hidden first so that
     * startStateTransition can set up the timer view.
     */
    protected void checkAndStartAutoStateTransition() {
        if (canTransition) {
            currentActivityIsAuto = userAsset.getNextActivity().isAuto();
            if (currentActivityIsAuto) {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                startStateTransition(null);
            }
        }
    }

    /**
     * Also refreshes the status timer and any open popups on every tick. It reports completion
     * only when the elapsed time strictly exceeds the duration: for example, a start of 1,000,000
     * ms with a duration of 60,000 ms finishes once the time reaches 1,060,001 ms.
     */
    protected boolean checkStateTransition() {
        if (isTransitioning) {
            long currentTime = Utility.getCurrentEpochTimeMillisOnServer();
            long timeElapsed = currentTime - stateTransitionStartEpochTime;

            if(activityStatus != null){
                activityStatus.updateTimer((int)timeElapsed);
            }

            checkPopups(timeElapsed);

            if (timeElapsed > currentStateTransitionDuration) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Converts elapsed milliseconds to whole seconds for the remaining-time lookup, then scales
     * the result back to milliseconds for the popup.
     */
    private void updateSpeedTaskPopupForUiUpgrade() {
        if(speedupPopup != null && speedupPopup.placeableParent == this && speedupPopup.isVisible()) {
            long speedUpRemainingTime = userAsset.getUiUpgradeRemainingDuration(getUiUpgradedElapsedTime()/1000)*1000;
            speedupPopup.updateTimerValue(speedUpRemainingTime);
        }
    }
    
    /**
     * The displayed remaining time has 1000 ms added, so with a 60,000 ms duration and 30,000 ms
     * elapsed the popup shows 31,000 ms. Once the duration has passed, an abandon-task popup
     * opened for this actor is stashed.
     */
    protected void checkPopups(long timeElapsed){
        if(speedupPopup != null && speedupPopup.isVisible()){
            long speedUpRemainingTime = (currentStateTransitionDuration+1000) - timeElapsed;
            speedupPopup.updateTimerValue(speedUpRemainingTime);
        }
        if(timeElapsed > currentStateTransitionDuration) {
            AbandonTaskPopup abandonTaskPopup = (AbandonTaskPopup)PopupGroup.getInstance().findPopUp(WidgetId.ABANDON_TASK_POPUP);
            if(abandonTaskPopup != null && abandonTaskPopup.getActiveActor() == this) {
                abandonTaskPopup.stash();
            }
        }
    }
    /**
     * Returns whole seconds, unlike the millisecond fields, because getSpeedCost takes this value.
     * It is 0 when no activity is running.
     */
    public long getElapsedTime(){
        if (isTransitioning) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();
            return currentTime - (stateTransitionStartEpochTime/1000);
        }
        return 0;
    }

    public void completeStateTransitionAtGameStart() {
        completeStateTransition();
    }

    /**
     * Does nothing unless an activity is running. The previous state is recorded only when none is
     * stored yet. After the asset advances, the helper is freed and notifications are cancelled
     * before the rewards and the state sync run. Quest events are raised afterwards, using the
     * state that was left.
     */
    public void completeStateTransition() {
        if (isTransitioning) {
            isTransitioning = false;
            AssetState prevAssetState = userAsset.getState();
            if (userAsset.getPreviousState() == null) {
                userAsset.setPrevAssetState(prevAssetState);
            }
            userAsset.moveToNextState();

            AssetState newAssetState = userAsset.getState();
            Helper.freeAssignedHelper(this);
            cancelNotification(newAssetState);
            Map<Resource, Integer> additionalResources = User.getNewResourceDifferenceMap();
            afterStateTransition(prevAssetState, newAssetState, additionalResources, getLevel());
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevAssetState.getAsset(), prevAssetState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, prevAssetState.getAsset(), prevAssetState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevAssetState.getAsset().getAssetCategory(), prevAssetState.getActivity());
            QuestTask.notifyAssetStateAction(prevAssetState.getAsset(), newAssetState);
            if (newAssetState != null) {
                QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevAssetState.getAsset().getAssetCategory(), newAssetState.name);
            }
        }
    }

    /**
     * Cancels both notification kinds scheduled by startStateTransition for this asset.
     */
    public void cancelNotification(AssetState newAssetState) {
        NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, newAssetState, User.getGamePlayNotificationId(userAsset.id));
        NotificationTask.cancel(NotificationEventType.ASSET_STATE, newAssetState, User.getGamePlayNotificationId(userAsset.id));
    }

    /**
     * The HARVEST_AND_REMOVE action is chosen when there is no next state. In both cases the
     * asset's state start time is stamped in server seconds.
     */
    protected void syncStateChange(AssetState newAssetState, Map<Resource, Integer> resources) {
        if(newAssetState != null) {
            ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resources, true);
        }else{
            ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resources, true);
        }
        if(userAsset != null){
            userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
        }
    }

    /**
     * Refunds the full state cost: collectables go back tagged with the asset id, and resources
     * are added into additionalResources, applied locally and sent with the cancel event. The
     * asset and the local flags then return to idle, the helper is freed, and the status widget
     * switches back to the callout.
     */
    public void cancelStateTransition(Map<Resource, Integer> additionalResources) {
        Map<IGameItem, Integer> cost = getStateCost(userAsset.getState(), getLevel());
        Set<IGameItem> items = cost.keySet();
        if (additionalResources == null) {
            additionalResources = User.getNewResourceDifferenceMap();
        }

        for (IGameItem gameItem : items) {
            int quantity = cost.get(gameItem);
            if (gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                gameItem.addToUserGameItem(quantity, null, null, userAsset.getAsset().id);
            } else {
                gameItem.addToUserGameItem(quantity, additionalResources, null, null);
            }
        }

        User.updateResourceCount(additionalResources);

        sendCancelActivityEventToServer(additionalResources);
        userAsset.cancelActivity();
        isTransitioning = false;
        currentActivityIsAuto = false;
        Helper.freeAssignedHelper(this);

        activateActivityStatus();
    }

    /**
     * Subclasses can override this to report a cancel in a different way.
     */
    protected void sendCancelActivityEventToServer(Map<Resource, Integer> additionalResources){
        ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, additionalResources, true);
    }
    //End: PlaceableActorStatemachineActions

    //PlaceableActorActivityStatusActions
    protected void showNextActivityCallout() {
        if(activityStatus != null){
            activityStatus.showCallout(userAsset.getNextActivity(), "");
            if(userAsset.getAsset().maxRegenerateCount > 0) {
                if (userAsset.getState().getActivity().isLimitedHarvest()) {
                    int maxRegenerate = userAsset.getMaxRegenerateCount() - userAsset.getRegenerateCount();
                    activityStatus.setRegenerateCount(maxRegenerate);
                    activityStatus.setCountVisibility(true);
                } else{
                    activityStatus.setCountVisibility(false);
                }
            }

            activityStatus.activate();
            activityStatus.attach(this);
        }
    }

    /**
     * Hides a running auto activity's status once it has been shown for
     * Config.AUTO_ACTIVITY_STATUS_SHOW_TIME milliseconds, and returns true only in that case.
     */
    protected boolean checkAndHideAutoActivityStatus() {
        if (isTransitioning && currentActivityIsAuto) {
            if(activityStatus != null && activityStatus.isVisible()){
                long currentTime = Utility.getCurrentEpochTimeMillisOnServer();
                long timeElapsedSinceAutoActivitiyStatusShown = currentTime - autoActivitiyStatusShowEpochTime;

                if(timeElapsedSinceAutoActivitiyStatusShown >= Config.AUTO_ACTIVITY_STATUS_SHOW_TIME){
                    if(activityStatus != null){
                        activityStatus.deactivate();
                    }
                    autoActivitiyStatusShowEpochTime = 0;
                    return true;
                }
            }
        }
        return false;
    }
    //End: PlaceableActorActivityStatusActions

    //PlaceableActorHookActions
    @Override
    public void pause() {
        super.pause();
        if(this.activityStatus != null){
            activityStatus.deactivate();
        }
    }

    @Override
    public void resume() {
        super.resume();
        placeActivityStatus();
    }
    //End: PlaceableActorHookActions

    //PlaceableActorUserActionClick
    public boolean checkPreConditionsOnly(boolean showDialogBox){
        boolean v = false;
        if (this.canTransition()) {
            v = true;
            if (showDialogBox) {
                v = allPreConditionsCompleted();
            }
        }
        return v;
    }

    /**
     * Manual activities with a duration need a walking helper in the home village, so a true
     * result there means a helper was dispatched and the transition has not started yet. If no
     * helper is free, a busy popup is shown and false is returned. In a neighbor village the
     * activity starts at once through helperReached, and false is returned anyway. Auto or
     * zero-duration activities start directly.
     */
    public boolean checkPreConditionsAndStartStateTransition(boolean showDialogBox) {
        boolean v = checkPreConditionsOnly(showDialogBox);
        if(v == false)
            return v;
        boolean isHelperAvailableForThisActivity = true;
        if (!userAsset.getNextActivity().isAuto() && getActivityDuration() != 0) {
            if (helperRequired()) {
                try {
                    Helper.actWithNearestFreeHelper(this);
                } catch (Helper.HelperUnavailableException e) {
                    Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
                    isHelperAvailableForThisActivity = false;
                    PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
                }
            }
            else{
                if (KiwiGame.isNeighborVillage) {
                    fade();
                    this.setTouchable(Touchable.disabled);
                }
                helperReached(null, null);
                return false;
            }
        }
        else {
            startStateTransition(null);
        }
        return isHelperAvailableForThisActivity;
    }

    /**
     * The callout always runs the full checks, so a refusal shows its popup.
     */
    protected void onActivityStatusCalloutClick() {
        checkPreConditionsAndStartStateTransition(true);
    }

    /**
     * Taps are ignored when the actor is not on the stage or the neighbor task has ended. A single
     * tap outside edit mode opens the inspect popup. It then either shows a running auto
     * activity's status and restarts its hide timer, offers speed-up for a running manual
     * activity, or tries to start the next activity.
     */
    @Override
    public void tap(float x, float y, int count) {
    	if (getParent() == null) {
			return;
		}
    	
        if(KiwiGame.isNeighborVillage) {
            if (RandomNeighbor.isTaskOver()) {
                return;
            }
        }
        showCallOutFue = true;
        // A tap on anything other than a border clears the selected expansion; a tap on a border
        // that is not already being removed notifies RandomNeighbor.
        if(!(this instanceof BorderActor)){
            BorderActor.disableLastSelectedExpansion();
        }
        else if(!isBeingRemovedInExpansion) {
            RandomNeighbor.afterExpansionStart();
        }

        // These two border names forward the tap to the nearest border actor and stop there.
        if (getName().equals(Config.SECOND_BORDER_NAME) || getName().equals(Config.FINAL_BORDER_FOG_NAME)) {
            BorderActor borderActor = BorderActor.findNearestBorderActor(this);
            if (borderActor != null) {
                if (borderActor.isBeingRemovedInExpansion == false) {
                    borderActor.tap(x, y, count);
                }
            }
            return;
        }

        if (userAsset != null && !KiwiGame.gameStage.editMode) {
            if (count == 1) {
                InspectableAssetPopup.show(this.userAsset.getState());
                if (canTransition) {
                    if (isTransitioning) {
                        if (currentActivityIsAuto) {
                            if (activityStatus == null) {
                                activateActivityStatus();
                            } else {
                                activityStatus.activate();
                            }
                            autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
                        } else {
                            showSpeedUpPopup();
                        }
                    } else {
                        checkPreConditionsAndStartStateTransition(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the resource part of the rewards and pops a doober for every reward that has one;
     * collectables get doobers but stay out of the map. It returns null for a null state or null
     * rewards. Non-positive quantities are skipped.
     */
    protected Map<Resource, Integer> doDoobersWork(AssetState assetState, int level) {
        Map<Resource, Integer> playerResources = User.getNewResourceDifferenceMap();
        if (assetState == null) {
            return null;
        }
        Set<Doober> dooberSet = new HashSet<Doober>();
        Map<IGameItem, Integer> rewards = getAllStateRewards(assetState, level);
        if (rewards == null) {
            return null;
        }
        for (IGameItem gameItem : rewards.keySet()) {
            int quantity = rewards.get(gameItem);
            if (quantity <= 0)
                continue;
            if(gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                Resource resourceType = ((DbResource)gameItem).getResource();
                // In inventory mode only happiness is granted, using the asset's stored happiness
                // count instead of the table quantity; every other resource is skipped with no
                // doober.
                if(KiwiGame.gameStage.inventoryMode){
                    if(resourceType.name().equals(Resource.HAPPINESS.name())){
                        quantity = userAsset.getHappinessCount();
                    } else {
                        continue;
                    }
                }
                // Outside inventory mode, happiness is also added to the asset's own running
                // count.
                if(resourceType.equals(Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode){
                    userAsset.addHappinessCount(quantity);
                }
                playerResources.put(resourceType, quantity);
            }

            Doober doober = Doober.getDoober(gameItem, quantity);
            if (doober != null) {
                dooberSet.add(doober);
            }
        }
        popOutDoobers(dooberSet);
        return playerResources;
    }

    /**
     * Fans the doobers out from the middle of the actor. Each one arcs up to a peak halfway
     * between the center and its offset, then lands at that offset below the base. Example with
     * width 200 and height 100, two doobers and an offset of 100: the first starts at (100,25),
     * peaks at (50,75) and lands near x 0; the second peaks at (100,75) and lands at x 100.
     */
    protected void popOutDoobers(Set<Doober> doobers) {
        if (doobers.isEmpty()) {
            return;
        }
        int actorWidth = (int) getWidth();
        int actorHeight = (int) getHeight();
        // The spacing is never narrower than one doober: the actor width is split evenly, then
        // raised to DOOBER_WIDTH if it is smaller.
        int horizontalOffset = actorWidth / doobers.size();
        if (horizontalOffset < Config.DOOBER_WIDTH) {
            horizontalOffset = Config.DOOBER_WIDTH;
        }

        int particleDx = 0;
        Vector2 startPoint = new Vector2();
        Vector2 peak = new Vector2();
        Vector2 end = new Vector2();

        for (Doober doober : doobers) {
            // Doobers that are already moving are left alone, and they do not advance the offset.
            if (doober.currentState != null) {
                continue;
            }
            startPoint.set(actorWidth / 2, actorHeight / 4);
            peak.set(((actorWidth / 2) + particleDx) / 2, actorHeight * 3 / 4);
            end.set(particleDx, -doober.getHeight() / 4);
            // Points are taken through screen coordinates into the UI stage's fixed coordinates,
            // so the doobers fly on the UI layer.
            stageToScreenCoordinates(startPoint);
            stageToScreenCoordinates(peak);
            stageToScreenCoordinates(end);
            KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(startPoint);
            KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(peak);
            KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(end);

            particleDx += horizontalOffset;
            doober.setX(startPoint.x);
            doober.setY(startPoint.y);
            doober.currentState = Doober.DooberState.POPPING_UP;
            doober.addActionOnPopOut(peak, end);

            if (!KiwiGame.gameStage.editMode) {
                SoundList.EventSoundList.DOOBER_DROP.play();
            }
        }
    }

    public void toggleSpeedUpTransitions(boolean canSpeedTransition) {
        canSpeedUpTransitions = canSpeedTransition;
    }

    /**
     * True only for assets whose id is listed in GameParameter.speedUpDisabledAssets.
     */
    public boolean speedUpDisabledAsset() {
        return userAsset != null && userAsset.getAsset() != null && GameParameter.speedUpDisabledAssets.contains(userAsset.getAsset().id);
    }

    /**
     * Never opens in a neighbor village. The activity popup needs speed-up enabled, a positive
     * duration and a positive speed cost at the current elapsed seconds. The popup for a running
     * UI upgrade is created separately from those checks.
     */
    public void showSpeedUpPopup() {
        if(KiwiGame.isNeighborVillage){
            return;
        }
        if(speedUpDisabledAsset() == false){
            if(canSpeedUpTransitions && getActivityDuration() > 0 && userAsset.getSpeedCost(getElapsedTime()) > 0){
                speedupPopup = new SpeedUpPopup(this);
                PopupGroup.getInstance().addPopUp(speedupPopup);
            }
        }
  	    if (isUpgradingUi()) {
  	        speedupPopup = new SpeedUpPopup(this);
  	        PopupGroup.getInstance().addPopUp(speedupPopup);
  	    }
    }

    /**
     * Offers the speed-up popup only while an activity or a UI upgrade is running.
     */
    protected void onActivityStatusProgressBarClick() {
        if(KiwiGame.isNeighborVillage){
            return;
        }
        if (isTransitioning || isUpgradingUi()) {
            showSpeedUpPopup();
        }
    }

    /**
     * The widget id is cast to WidgetId, and clicks are ignored for actors without an asset.
     */
    @Override
    public void click(IWidgetId widgetId) {
    	WidgetId id = (WidgetId) widgetId;
    	if (userAsset == null) {
			return;
		}

        switch (id) {
             case ACTIVITY_STATUS_CALLOUT_BUTTON:
                onActivityStatusCalloutClick();
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                onActivityStatusProgressBarClick();
                break;
            case UPGRADE_BUTTON: case UPGRADE_BG:
                if(canUpgradeUi()){
                    upgradeUi();
                }
                break;
            case BOOST:
                if(canBoost()){
                    boost();
                }
                break;
            default:
                break;
        }
    }
    //End: PlaceableActorUserActionClick

    public float distanceFrom(TileActor tileActor) {

        try {
            float diffX = tileActor.isoX - getBasePrimaryTile().isoX;
            float diffY = tileActor.isoY - getBasePrimaryTile().isoY;
            return (float)Math.sqrt(diffX*diffX + diffY*diffY);
        }
        catch (NullPointerException npe){
            return -1;
        }

    }

    /**
     * Same measure as distanceFrom, taken from iso (0,0); -1 when unplaced.
     */
    public float distanceFromOrigin() {
        try{
            float posX = getBasePrimaryTile().isoX;
            float posY = getBasePrimaryTile().isoY;
            return (float)Math.sqrt(posX*posX + posY*posY);
        }
        catch (NullPointerException npe){
            return -1;
        }
    }

    public void doHelperAction(HelperActor helperActor) {
    	doHelperAction(helperActor, false);
    }
    
    /**
     * A teleporting helper begins the activity immediately. A walking helper leaves the actor
     * faded and untouchable until helperReached restores it.
     */
    public void doHelperAction(HelperActor helperActor, boolean isUsingTeleport) {
    	if (isUsingTeleport) {
    		helperActor.teleportTo(this);
            helperActor.startActivity(userAsset.getNextActivity());
    	} else {
            fade();
            this.setTouchable(Touchable.disabled);
            if (activityStatus != null) {
                activityStatus.setTouchable(Touchable.disabled);
            }
            helperActor.moveTo(this);
		}
    }

    /**
     * Helpers are needed only in the home village; neighbor villages start activities without one.
     */
    public boolean helperRequired() {
        if (!KiwiGame.isNeighborVillage)
            return true;
        else
            return false;
    }

    /**
     * Starts the activity with the resources the helper used, so the costs are added to them, and
     * then re-enables touch. For an auto activity the status is shown with a fresh hide timer;
     * otherwise the category and activity sound plays and any helper starts its animation.
     */
    public void helperReached(HelperActor helperActor, Map<Resource, Integer> helpersUsedResources) {
        fadeIn();
        startStateTransition(helpersUsedResources);
        this.setTouchable(Touchable.enabled);
        if (activityStatus != null) {
            activityStatus.setTouchable(Touchable.enabled);
        }

        if (isTransitioning) {
            if (currentActivityIsAuto) {
                if (activityStatus == null) {
                    activateActivityStatus();
                } else {
                    activityStatus.activate();
                }
                autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            } else {
                SharedConfig.soundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
                if (helperActor != null) {
                    helperActor.startActivity(userAsset.getNextActivity());
                }
            }
        }
    }

    /**
     * Returns false and frees nothing when the actor is not on the stage. The helper, the attached
     * status widget, the base tiles and the user asset are released before the base class removes
     * the actor.
     */
    public boolean remove(){
    	if(getParent() == null){
    		return false;
    	}
        Helper.freeAssignedHelper(this);
        if (activityStatus != null) {
            if(activityStatus.getParent() != null){
                deactivateActivityStatus();
                activityStatus = null;
            }
        }

        clearBaseTiles();
        if (userAsset != null) {
            userAsset.remove();
        }
        return super.remove();
    }

    public String display() {
        return "Actor: [pos: (" + getBasePrimaryTile() + "), userAsset: " + userAsset + " ]";
    }

    private void setFlippedStatus(boolean flippedStatus) {
    	isFlipped = flippedStatus;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    /**
     * The base tile is always stored as a TileActor, so this cast holds.
     */
    public TileActor getBasePrimaryTile(){
        return (TileActor) basePrimaryTile;
    }

    /**
     * Overlays are drawn after the actor, in this order: status, upgrade, boost. The debug overlay
     * prints the stage z-index next to the computed tile-based z-order.
     */
    public void draw(SpriteBatch batch, float parentAlpha) {
        if(!shouldDraw()){
            return;
        }
        super.draw(batch, parentAlpha);
        drawActivityStatus(batch, parentAlpha);
        drawUpgradeButton(batch, parentAlpha);
        drawBoostButton(batch, parentAlpha);
        if(Config.DEBUG_ISOMETRIC_RENDERING){
            if(font == null)
                font = new BitmapFont();
            font.draw(batch, getZIndex()+"/"+getTileBasedZIndex(), getBasePrimaryTile().getX()+50, getBasePrimaryTile().getY()+40);
        }
    }
    /**
     * Always returns true; the result of the neighbor-village fallback check is not used.
     */
    public boolean shouldDraw() {
        if(KiwiGame.isNeighborVillage){
            isFallBackAssetActive();
        }
        return true;
    }
    /**
     * The status is drawn in a neighbor village at any zoom; elsewhere it is drawn only at exactly
     * the default zoom or at a zoom no greater than half of MIN_ZOOM. The widget is hidden in edit
     * mode or when the asset cannot transition.
     */
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {

        if (toShowActivityStatus()) {
            if(KiwiGame.isNeighborVillage || (KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM/2f))){
                checkAndDrawActivityStatus();
                if (activityStatus != null && activityStatus.isVisible() && !KiwiGame.gameStage.editMode && canTransition) {
                    activityStatus.draw(batch, parentAlpha);
                } else {
                    if (activityStatus != null) {
                        activityStatus.setVisible(false);
                    }
                }
            }
        }
    }
    /**
     * Creates the status widget lazily on the first draw that needs it.
     */
    protected void checkAndDrawActivityStatus() {
        if (activityStatus == null && userAsset != null) {
            activateActivityStatus();
        }
    }

    /**
     * Skipped in neighbor villages and edit mode. The zoom rule matches drawActivityStatus. While
     * a UI upgrade runs, the status widget shows the upgrade timer.
     */
    protected void drawUpgradeButton(SpriteBatch batch, float parentAlpha){
	    if(KiwiGame.isNeighborVillage || KiwiGame.gameStage.editMode){
	        return;
	    }
        if(KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM/2f)) {
    		if(canUpgradeUi() && upgradeContainer == null && userAsset != null){
    			upgradeContainer = new UpgradeContainer();
    	    	upgradeContainer.attach(this);
    		}		
    		if (isUpgradingUi()) {
    			if(activityStatus != null && activityStatus.isVisible()){
    				activityStatus.updateTimer(getUiUpgradedElapsedTime());
    	            activityStatus.draw(batch, parentAlpha);
    	        }
    		}    		
    		if(upgradeContainer != null && upgradeContainer.isVisible())
                upgradeContainer.draw(batch, parentAlpha);
    	}
	}

    /**
     * Drawn only in a neighbor village, while the visit task is running and a boost is allowed.
     * Assets whose art file name contains "default" get no boost container.
     */
    protected void drawBoostButton(SpriteBatch batch, float parentAlpha){
        if (RandomNeighbor.isTaskOver() || !canBoost() || !KiwiGame.isNeighborVillage) {
            return;
        }

        if(KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM/2f)) {
    		if(getBackedAsset() !=null && getBackedAsset().getFileName()!=null && !getBackedAsset().getFileName().contains("default") && canBoost() && boostContainer == null && userAsset != null){
    			boostContainer = new BoostContainer();
    			boostContainer.attach(this);
    		}
    		if(boostContainer != null && boostContainer.isVisible())
                boostContainer.draw(batch, parentAlpha);
    	}
	}

    /**
     * Only the four listed categories can be boosted, and only when the asset has no boost or its
     * boost has expired. The lookup key is the plain asset id.
     */
    public boolean canBoost() {
        if (userAsset != null
                 && (userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.GENERATORS,false) || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.TREES,false)  || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.TOWNBLDGS,false)  || userAsset.getAsset().assetCategory.equals(Config.AssetCategoryName.HOUSES,false))) {
            UserGeneratorBoost userGeneratorBoost = GeneratorBoostModel.getUserBoostForAsset("" + userAsset.id);

            if (userGeneratorBoost == null || userGeneratorBoost.isExpired()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isCurrentActivityAuto() {
        return currentActivityIsAuto;
    }

    /**
     * Refreshes the art for the current state, recomputes canTransition, shows the callout when it
     * applies, and starts the state if it is an auto one.
     */
    public void startStateTransitionIfAny(){
         setAsset(userAsset.getState().getTiledAsset(getLevel(), getUiLevel()));
         canTransition = userAsset.canTransition();
         if (canTransition) {
         activateActivityStatus();
         }
         checkAndStartAutoStateTransition();
    }

    public int getActivityDuration(){
        return getActivityDuration(userAsset.getState(), getLevel());
    }
    public int getActivityDuration(AssetState assetState){
        return getActivityDuration(assetState, getLevel());
    }
    /**
     * Level 1 always uses the state's base duration; higher levels use the first matching property
     * value, if any. A live global boost then cuts a percentage, and a generator boost divides the
     * result. Example: 60 s with a 25% boost gives 60 − 15 = 45, and a multiplier of 2 then gives
     * 22 after truncation. Here the generator boost is keyed by the asset id with a "t" prefix,
     * unlike the lookups in canBoost.
     */
    public int getActivityDuration(AssetState assetState, int level){
    	int durationInSeconds;
    	if(level == 1){
    		durationInSeconds = assetState.getActivityDuration();
    	} else{
    		List<AssetStateProperty> assetStateProperties = AssetStateProperty.getValue(assetState.id, level, AssetState.ACTIVITY_TIME_KEY);
    		if(assetStateProperties == null || assetStateProperties.size() <= 0){
    			durationInSeconds = assetState.getActivityDuration();
    		} else{
    			durationInSeconds = Integer.parseInt(assetStateProperties.get(0).value);
    		}

    	}

        UserAsset.BoostData boostData = UserAsset.getBoost(assetState.getActivity());
        if(boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()){
            durationInSeconds -= (boostData.amount*durationInSeconds)/100;
        }
        UserGeneratorBoost userGeneratorBoost = GeneratorBoostModel.getUserBoostForAsset("t"+userAsset.id);
        if(userGeneratorBoost != null && userGeneratorBoost.getMultiplier() > 0){
            durationInSeconds = (int) (durationInSeconds/ userGeneratorBoost.getMultiplier());
        }
        return durationInSeconds;
    }

    /**
     * Same tick as virtualAct.
     */
    public void checkAndDoTransition() {
        if (canTransition) {
            if (checkStateTransition()) {
                completeStateTransition();
            }

            checkAndHideAutoActivityStatus();
        }
    }

    //Section: API required for additional cost operations
    public boolean checkAndStartSpecifiedStateTransition(AssetState assetState, Map<IGameItem, Integer> costItems) {
        if(isTransitioning){
            cancelStateTransition(null);
        }

        boolean transitionState = canTransition;
        userAsset.moveToSpecifiedState(assetState);
        canTransition = userAsset.canTransition();
        if(canTransition == false){
            syncStateChange(assetState, null);
            startStateTransitionIfAny();
            return true;
        }
        else {
            if (checkPreConditionsAndStartStateTransition(false)) {
                Map<Resource, Integer> resources = new HashMap<Resource, Integer>();
                for (IGameItem gameItem : costItems.keySet()) {
                    if (gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                        try {
                            // A NegativeCountException is printed and the loop goes on with the
                            // remaining costs.
                            User.reduceCollectableCount((Collectable) gameItem, costItems.get(gameItem), false);
                        } catch (User.NegativeCountException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (gameItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                            resources.put(((DbResource) (gameItem)).getResource(), -costItems.get(gameItem));
                        }
                    }
                }
                User.updateResourceCount(resources);
                return true;

            }
            else {
                canTransition = transitionState;
                userAsset.moveToSpecifiedState(userAsset.getPreviousState());
                startStateTransitionIfAny();
            }
        }
        return false;
    }

    /**
     * Collectables are added first and resource costs second. The map is keyed by item, so a
     * repeated item keeps only its last quantity.
     */
    public Map<IGameItem, Integer> getStateCost(AssetState assetState, int level){
        Map<IGameItem, Integer> costs = new HashMap<IGameItem, Integer>();
        for (AssetStateCollectable stateCollectable : assetState.getAllCollectables(level)) {
            costs.put( stateCollectable.getCollectable(), stateCollectable.quantity);
        }
        for (AssetStateCost assetStateCost : assetState.getAllCosts(level)) {
            costs.put( assetStateCost.resource, assetStateCost.quantity);
        }
        return costs;
    }
    /**
     * Actors without an asset default to LAND tiles.
     */
    public TileActor.TileType getTileType() {
        if (userAsset==null) return TileActor.TileType.LAND;
        return userAsset.getAsset().getTileType();
    }

    public int getLevel() {
        return userAsset.getLevel();
    }
    
    public int getUiLevel() {
        return userAsset.getUiLevel();
    }

    /**
     * The result is random per call: resource rewards are raised by any live boost, for example 20
     * wood with 50% becomes 30, and at most one collectable is drawn by probability, none when the
     * model returns -1. A generator boost flagged for the last activity multiplies that
     * collectable, so 3 with a multiplier of 2 gives 6, and clears the flag so it applies only
     * once.
     */
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level){
        Map<IGameItem, Integer> rewards = new HashMap<IGameItem, Integer>();
        for(AssetStateReward assetStateReward: getRewards(assetState, level)){
            UserAsset.BoostData boostData = UserAsset.getBoost(assetStateReward.getDbResource().getResource());
            int quantity = assetStateReward.quantity;
            if(boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()){
                quantity += (boostData.amount*assetStateReward.quantity)/100;
            }
            rewards.put(assetStateReward.getDbResource(), quantity);
        }
        List<Float> probabilityList = new ArrayList<Float>();
        List<AssetStateRewardCollectable> assetStateRewardCollectableList = getCollectableRewards(assetState, level );

        for(AssetStateRewardCollectable assetStateRewardCollectable: assetStateRewardCollectableList){
            probabilityList.add(assetStateRewardCollectable.getProbability());
        }
        DistributedProbabilityModel distributedProbabilityModel = new DistributedProbabilityModel(probabilityList, false);
        int index = distributedProbabilityModel.getNextIndex();
        if(index != -1){
            AssetStateRewardCollectable assetStateRewardCollectable = assetStateRewardCollectableList.get(index);
            AssetStateRewardCollectable.RewardType rewardType = assetStateRewardCollectable.getRewardType();
            if (rewardType != null) {
                switch (rewardType) {
                    case COLLECTIBLE:
                        Collectable collectable = (Collectable) assetStateRewardCollectable.getReward();
                        if (collectable != null) {
                        	int collectableAmount = assetStateRewardCollectable.quantity; 
                        	UserGeneratorBoost userGeneratorBoost = GeneratorBoostModel.getUserBoostForAsset("" + userAsset.id);
                        	if(userGeneratorBoost != null && userGeneratorBoost.getLastActivityBoosted() && userGeneratorBoost.getMultiplier() > 0){
                        		collectableAmount = (int) (collectableAmount * userGeneratorBoost.getMultiplier());
                        		GeneratorBoostModel.updateUserBoostForLastActivity(userAsset, false);
                        	}                      
                            rewards.put(collectable, collectableAmount);
                        }
                        break;
                    default:
                        break;
                }
            }
        }


        return rewards;
    }

    //End: Section: API required for additional cost operations
    public boolean checkForAvailableHelper() {
        if (Helper.getFreeHelper() != null) {
            return true;
        } else {
            PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
            return false;
        }
    }

    /**
     * Milliseconds left in the current activity, never negative.
     */
    public long getRemainingActivityDuration() {
        long currentTime = Utility.getCurrentEpochTimeMillisOnServer();
        long timeElapsed = currentTime - stateTransitionStartEpochTime;
        return timeElapsed > currentStateTransitionDuration ? 0 : currentStateTransitionDuration - timeElapsed;
    }

    /**
     * Shown only for assets that can act or are acting, and during the first-time experience only
     * after this actor has been tapped.
     */
    protected boolean toShowActivityStatus() {
        if (canTransition || isTransitioning) {
            if (KiwiGame.isFueActive() == false || showCallOutFue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for assets that cannot transition. The widget is obtained only when the actor
     * is visible, so an off-screen actor without one is left alone. A running activity shows its
     * timer at the current elapsed time; an idle one shows the next-activity callout.
     */
    protected void activateActivityStatus() {
        if (!canTransition) {
            return;
        }
        if(isViewportVisible()){
            if(activityStatus == null){
                activityStatus = ActivityStatus.obtain(this);
            }
        }
        else{
            if(activityStatus == null){
                return;
            }
        }
        if (isTransitioning) {
            activityStatus.initializeTimer(currentStateTransitionDuration);
            activityStatus.updateTimer((int) (Utility.getCurrentEpochTimeMillisOnServer()-stateTransitionStartEpochTime));
        } else if (canTransition) {
            showNextActivityCallout();
        }
        placeActivityStatus();
    }
  
    /**
     * Returns the widget to its pool and drops the reference so it is not used after being freed.
     */
    protected void deactivateActivityStatus(){
        if(activityStatus != null){
            activityStatus.free();
            activityStatus = null;
        }
    }

    /**
     * Dragging is claimed only in edit mode and only for the context-selected actor.
     */
    @Override
    public boolean handleTouchDrag() {
        if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode && KiwiGame.gameStage.contextSelectedActor == this) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        super.onTouchDragged(event, x, y, pointer);
    }

    /**
     * Prints name, iso position, stage z-index and computed z-order, or the base form when the
     * actor is unplaced.
     */
    public String toString(){
        if(getBasePrimaryTile() == null)
            return super.toString();
        return getName()+" ... ("+((int)getBasePrimaryTile().isoX)+","+((int)getBasePrimaryTile().isoY)+") ... "+getZIndex()+" ... "+getTileBasedZIndex();
    }

    /**
     * The field is set before updateDependentBaseTiles, because the corner coordinates and shadow
     * tiles are computed from it; the base class then records it as well.
     */
    @Override
    public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
        this.basePrimaryTile = basePrimaryTile;
        updateDependentBaseTiles();
        super.setBasePrimaryTile(basePrimaryTile);
        return (TileActor) this.basePrimaryTile;
    }

    /**
     * In edit mode the old shadow registration is cleared first, so a moved actor leaves no stale
     * dirty tiles behind.
     */
    protected void updateDependentBaseTiles(){
        if(basePrimaryTile != null){
            setNewCornerIsoCoordinates();
            if(KiwiGame.gameStage.editMode) {
                setShadowTileDirty(false);
            }
            setShadowTileDirty(true);
        }
    }

    public int getTileBasedZIndex() {
            return getComputedZOrder();
    }

    /**
     * Paths always sort lowest. Actors with dirty tiles sort relative to the actors that share
     * those tiles.
     */
    public int getComputedZOrder(){
        if (isPath()) {
            return Integer.MIN_VALUE;
        }
        return hasDirtyTile() ? getRelativeZOrder() : getAbsoluteZIndex();
    }

    /**
     * Example: corners (2,3) and (4,2) give max(5,6) × 100 = 600, returned as -600. Action actors
     * and final borders return -599, which is one step higher.
     */
    protected int getAbsoluteZIndex(){
        int multCount = 100;
        int absoluteZ = Math.max(leftCornerIsoX+leftCornerIsoY, rightCornerIsoX+rightCornerIsoY)*multCount;
        if(this instanceof ActionActor || this instanceof FinalBorderActor) {
            absoluteZ--;
        }
        return -absoluteZ;
    }

    /**
     * Takes the lowest z of every actor registered on this actor's dirty tiles, or on its primary
     * tile when it has no base tiles. That value is capped by its own absolute z, raised by 1 for
     * action actors, and then lowered by 5. Example: absolute -600 with a neighbor at -580 gives
     * -605; a neighbor at -620 gives -625. It throws if the actor is found on its own dirty tiles.
     */
    private int getRelativeZOrder() {
        int retZIndex = Integer.MAX_VALUE;

        int generalFactor = 5;
        if (getAllBaseTiles().size == 0) {
            /*
            Special case of placeable actors that have only one base tile yet shadow tiles.
             */
            List<CorePlaceableActor>walkableAssetActors = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(getBasePrimaryTile());
            if(walkableAssetActors != null) {
                for (CorePlaceableActor placeableActor : walkableAssetActors) {
                    if (placeableActor.equals(this)) {
                        throw new RuntimeException("Actor is placed on its dirty tile");
                    }
                    int waZIndex = placeableActor.getTileBasedZIndex();
                    //Prevention of cycle dependency
                    if(retZIndex >= waZIndex) {
                        retZIndex = waZIndex;
                    }
                }
            }
         }
         else {
        for (CoreTileActor tileActor : getAllBaseTiles()) {
            List<CorePlaceableActor>walkableAssetActors = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
            if(walkableAssetActors == null) continue;
            for (CorePlaceableActor walkable : walkableAssetActors) {
                if(walkable.equals(this)){
                    throw new RuntimeException("Actor is placed on its dirty tile");
                }
                int waZIndex = walkable.getTileBasedZIndex();
                //Prevention of cycle dependency
                if(retZIndex >= waZIndex) {
                    retZIndex = waZIndex;

                }
            }
        }
        }
        int absZIndex = getAbsoluteZIndex();
        retZIndex = Math.min(absZIndex, retZIndex);
        if(this instanceof ActionActor){
            retZIndex++;
        }
        retZIndex -= generalFactor;
        return retZIndex;
    }

    private boolean isSymmetric() {
        return getTilesX() == getTilesY();
    }
    /**
     * Square footprints have no shadow tiles. Clearing removes this actor from every tile it
     * registered and un-dirties tiles left with no actors. Marking walks two diagonal runs, rows
     * from the left corner and columns from the right corner, registering tiles whose z-order does
     * not exceed the larger corner sum. Actors standing on those tiles are then re-based so they
     * recompute their own shadows.
     */
    private void setShadowTileDirty(boolean makedirty) {
        if(isSymmetric()) {
            return;
        }
        if(makedirty == false){
            List<CoreTileActor> tileList = KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().remove(this);
            if(tileList != null)
                for(CoreTileActor tileActor:tileList){
                    List<CorePlaceableActor> placeableActorList = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
                    if(placeableActorList != null) placeableActorList.remove(this);
                    if(placeableActorList == null || placeableActorList.size()  == 0) {
                        KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().remove(tileActor);
                        tileActor.setTileDirty(false);
                    } else {
                        KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, placeableActorList);
                    }
                }
        }
        else {
            int lx = leftCornerIsoX, ly = leftCornerIsoY;
            int leftSum = leftCornerIsoX+leftCornerIsoY, rightSum = rightCornerIsoX+rightCornerIsoY;
            int maxZorderAllowed = Math.max(leftSum, rightSum);
            boolean leftRun = true, rightRun = true;
            List<CoreTileActor> dirtyTileList = new ArrayList<CoreTileActor>();
            // The run steps one tile diagonally until the coordinate sum reaches the larger corner
            // sum, but always scans at least one row. Example: left (2,3) with a maximum of 6
            // scans y 3 once, then stops at (3,4) with a sum of 7.
            while (leftRun) {
                // The bound is inclusive, so each row scans tilesX + 1 tiles.
                for (int tX = 0; tX <= getTilesX(); tX++) {
                    TileActor tileActor = TileActor.getTileActorAt(lx + tX, ly);
                    if(tileActor == null || tileActor.getZOrder() > maxZorderAllowed) continue;
                    tileActor.setTileDirty(makedirty);
                    List<CorePlaceableActor> placeableActorList = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
                    if (placeableActorList == null) placeableActorList = new ArrayList<CorePlaceableActor>();
                    if (!placeableActorList.contains(this)) {
                        placeableActorList.add(this);
                    }
                    dirtyTileList.add(tileActor);
                    KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, placeableActorList);
                }
                lx++;
                ly++;
                if (lx + ly >= maxZorderAllowed) {
                    leftRun = false;
                }
            }
            int rx = rightCornerIsoX, ry = rightCornerIsoY;
            while (rightRun) {
                // The bound is inclusive, so each column scans tilesY + 1 tiles.
                for (int tY = 0; tY <= getTilesY(); tY++) {
                    TileActor tileActor = TileActor.getTileActorAt(rx, ry + tY);
                    if(tileActor == null|| tileActor.getZOrder() > maxZorderAllowed) continue;
                    tileActor.setTileDirty(makedirty);
                    List<CorePlaceableActor> placeableActorList = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
                    if (placeableActorList == null) placeableActorList = new ArrayList<CorePlaceableActor>();
                    if (!placeableActorList.contains(this)) {
                        placeableActorList.add(this);
                    }
                    dirtyTileList.add(tileActor);
                    KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, placeableActorList);
                }
                rx++;
                ry++;
                if (rx + ry >= maxZorderAllowed) {
                    rightRun = false;
                }
            }
            KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().put(this, dirtyTileList);

            for (CoreTileActor dirtyTileActor : dirtyTileList) {
                if (dirtyTileActor.placedActor != null) {
                    ((PlaceableActor)dirtyTileActor.placedActor).setBasePrimaryTile(dirtyTileActor.placedActor.getBasePrimaryTile());
                }
            }
        }
    }
    /**
     * The shadow registration is removed before deletion so the shared maps keep no references to
     * this actor.
     */
    public void delete(){
        setShadowTileDirty(false);
        super.delete();
    }

    public boolean isUpgradingUi() {
        return userAsset != null ? userAsset.isUpgradingUi() : false;
    }

	/**
	 * The price is that of the next UI level. With enough gold, the timer starts, the gold is
	 * deducted locally and reported, and the upgrade button is dropped. drawUpgradeButton rebuilds
	 * it only if a further upgrade is possible. Otherwise the gold shortfall popup opens.
	 */
	public void upgradeUi() {
		int uiUpgradeCost = userAsset.getUiUpgardeCost(getUiLevel()+1);
		if (User.getResourceCount(Resource.GOLD) >= uiUpgradeCost) {
            userAsset.setUiStartTime(Utility.getCurrentEpochTimeOnServer());
            activateActivityStatusForUiUpgrade();
            Map<Resource, Integer> resources = User.getNewResourceDifferenceMap();
        	resources.put(Resource.GOLD, -uiUpgradeCost);
            ServerApi.sendUpgradedUiToServer(userAsset, resources);
        	User.updateResourceCount(resources);
            upgradeContainer = null;
        } else {
            JamPopup.show(null, Resource.GOLD, uiUpgradeCost, JamPopup.JamPopupSource.UI_UPGRADE, "", "");
        }
	}

    /**
     * The multiplier comes from integer division: a boost percent of 50 gives 2, and 30 gives 3.
     * The boost lasts neighborBoostTime seconds from now.
     */
    public void boost() {
        Map<Resource, Integer> resources = User.getNewResourceDifferenceMap();
        long endTime = Utility.getCurrentEpochTimeOnServer() + GameParameter.neighborBoostTime;
        GeneratorBoostModel.addBoostForUserAsset(userAsset, 100/GameParameter.neighborBoostPercent, GameParameter.neighborBoostTime, endTime, resources, true);
        RandomNeighbor.afterBoost();
        User.logGenericEvent("neighbor_boost", ""+KiwiGame.visitingNeighbor.userId,userAsset.getAsset().id,null,null,null,GameParameter.neighborBoostTime,GameParameter.neighborBoostPercent);
    }
    
    /**
     * Does nothing unless a UI upgrade is running. It follows the same visibility rule as
     * activateActivityStatus, with a timer set to the next UI level's upgrade time.
     */
    protected void activateActivityStatusForUiUpgrade() {
        if (isUpgradingUi()) {
    		if(isViewportVisible()){
                if(activityStatus == null){
                    activityStatus = ActivityStatus.obtain(this);
                }
            }else{
                if(activityStatus == null){
                    return;
                }
            }
            long duration = userAsset.getUiUpgardeTime(userAsset.getUiLevel()+1)*1000;
            activityStatus.initializeTimer(duration);
            activityStatus.updateTimer(getUiUpgradedElapsedTime());
            placeActivityStatus();
        }
    }
    
    /**
     * The start time is stored in seconds, so it is scaled to milliseconds before subtracting.
     */
    public int getUiUpgradedElapsedTime(){
    	return (int)(Utility.getCurrentEpochTimeMillisOnServer()-(userAsset.getUiStartTime())*1000L);
    }
    
    /**
     * Bumps the UI level and resets the start time to 0, so isUpgradingUiComplete stops firing. It
     * reports with no resources, because the cost was paid at the start, and swaps in the new
     * level's art.
     */
    public void onUiUpgradeComplete() {
    	if(speedupPopup != null){
            speedupPopup.stash();
        }
    	deactivateActivityStatus();
    	int uiLevel = userAsset.getUiLevel();
    	userAsset.setUiLevel(uiLevel+1);
        userAsset.setUiStartTime(0);
        ServerApi.sendUpgradedUiToServer(userAsset, null);
        
        setAsset(userAsset.getState().getTiledAsset(userAsset.getLevel(), userAsset.getUiLevel()),  userAsset.getState().getFallbackAsset());
        if(this instanceof AnimationActor){
        	((AnimationActor)this).resetAnimations();
        }
    }
    
    /**
     * Works in seconds against the next level's upgrade time: a start of 1000 with 300 s completes
     * once the time passes 1300. A zero start time means no upgrade is running.
     */
    public boolean isUpgradingUiComplete(){
    	return userAsset != null && userAsset.getUiStartTime() > 0 ? userAsset.getUiStartTime() + userAsset.getUiUpgardeTime(userAsset.getUiLevel()+1) < Utility.getCurrentEpochTimeOnServer(): false;
    }    

    public boolean canUpgradeUi() {
    	return (userAsset != null ? userAsset.canUpgradeUi() : false);
    }

	protected void atttachUpgradeButton() {
		if (upgradeContainer != null)
			upgradeContainer.attach(this);
	}

	/**
	 * Moves the upgrade button along while the actor is dragged.
	 */
	protected void onDrag() {
		if (upgradeContainer != null)
			upgradeContainer.onDrag(this);
	}

	/**
	 * Default with no callout texture; subclasses may supply one.
	 */
	public TextureAsset getCalloutTexture() {
		return null;
	}

	public boolean isValidForFUE() {
		return true;
	}

	/**
	 * The listener and lifecycle callbacks below are empty defaults for subclasses to override.
	 */
	@Override
	public void doubleClick(IWidgetId button) {
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
	}

	@Override
	public void onGameServerRequestFailure() {
	}

	
	@Override
	public void beforePlace() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	public boolean isNextLevelAnimated() {
		return userAsset != null ? userAsset.isNextLevelAnimated() : false;
	}

	/**
	 * Empty by default; called after a helper is assigned to a fresh start.
	 */
	protected void sendHelperActorEventToServer(HelperActor helperActor) {
	}

    /**
     * Returns the URL unchanged by default.
     */
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }


    public  boolean allowZoomOnStart(){
        return true;
    }
}
