/*
 * Specializes an animated map building whose activity cycle moves between crafting a chosen item
 * and harvesting it. The chosen Craftitem lives in one field. It is restored from the user asset's
 * saved craftitem id when state transitions are initialised, and it is set by beginCraftingItem or
 * setCraftitem. That field then drives the craft duration, the craft cost and the harvest reward.
 * A harvest pays either a resource or a collectable, depending on whether the item is collectable,
 * and each of the two reward getters returns the half that applies. Other activities fall back to
 * the superclass.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CraftActor extends AnimationActor {
    public static String craftActorCategoryPrefix = "craft";
    /**
     * Activity ids compared against an activity's id to detect the craft and harvest phases.
     */
    private static String craftActivity = "craft";
    private static String harvestActivity = "harvest";
    // Crafting property
    private Craftitem craftitem = null;

    public CraftActor(String name, TiledAsset baseAsset, TiledAsset levelMapOverlayAsset, UserAsset userAsset, TileActor tileActor, boolean loadTextures) {
        super(name, baseAsset, levelMapOverlayAsset, userAsset, tileActor, loadTextures);
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // Only a non-empty saved craftitem id is resolved; the item is looked up the same way
        // whether the asset is waiting to craft or to harvest, so rewards and durations work after
        // a reload.
        if (this.userAsset.getCraftitem() != null && !this.userAsset.getCraftitem().equals("")) {
            if (isCraftState()) {
                craftitem = AssetHelper.getCraftitem(this.userAsset.getCraftitem());
                initializeCraftitemDependenciesWhileCrafting(craftitem);
            }
            if (isHarvestState()) {
                craftitem = AssetHelper.getCraftitem(this.userAsset.getCraftitem());
                initializeCraftitemDependenciesAfterCrafting(craftitem);
            }
        }
    }

    @Override
    protected boolean allPreConditionsCompleted() {
        // When the craft phase is due and no transition is running, the craft selection popup is
        // queued instead, and returning false skips the superclass preconditions.
        if (canTransition && !isTransitioning && isCraftState()) {
            PopupGroup.getInstance().addPopUp(new CraftPopup(this));
            return false;
        }
        return super.allPreConditionsCompleted();
    }

    public List<AssetCraftitem> getAllCraftitems() {
        return AssetHelper.getAssetCraftitems(this.userAsset.getAsset());
    }

    private void initializeCraftitemDependenciesWhileCrafting(Craftitem craftitem) {
        this.craftitem = craftitem;
    }

    private void initializeCraftitemDependenciesAfterCrafting(Craftitem craftitem) {
        this.craftitem = craftitem;
    }

    /**
     * A collectable already held at its maxCount, e.g. 5 of 5, shows the limit popup and returns
     * false without storing the item; otherwise the item is stored before the transition is
     * attempted, because duration and cost read it.
     */
    public boolean beginCraftingItem(Craftitem craftitem) {
        if (craftitem.isCollectable()) {
            Collectable collectable = Collectable.findById(craftitem.item);
            int collectableCount = User.getCollectableCount(collectable.id);
            if (collectableCount >= collectable.maxCount) {
                PopupGroup.getInstance().addPopUp(new CraftLimitReachedPopup(collectable));
                return false;
            }
        }
        initializeCraftitemDependenciesWhileCrafting(craftitem);
        return checkPreConditionsAndStartStateTransition(false);
    }

    public Craftitem getCraftitem() {
        return this.craftitem;
    }

    private boolean isCraftState() {
        // True when the craft activity is the next one due for this asset.
        return this.userAsset.getNextActivity().id.equals(craftActivity);
    }

    private boolean isHarvestState() {
        return this.userAsset.getNextActivity().id.equals(harvestActivity);
    }

    @Override
    public Collection<AssetStateReward> getRewards(AssetState assetState, int assetLevel) {
        // Harvest rewards come only from the stored item: a non-collectable yields one resource
        // reward, while a collectable yields an empty list here and is handled by
        // getCollectableRewards.
        if (assetState.getActivity().isHarvest()) {
            List<AssetStateReward> crates = new ArrayList<AssetStateReward>();
            // Find craftitem of currently craft state

            if (this.craftitem == null) {

                // A missing item is logged as inconsistent data and replaced with the asset's
                // first listed craftitem, so the harvest still produces a reward.
                AndroidCustomLogger.getInstance().log("Craft item null for user asset " + this.userAsset.id);
                AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                AndroidCustomLogger.getInstance().log("Craft item null for user asset " + this.userAsset.id);

                this.craftitem = getAllCraftitems().get(0).getCraftitem();
            }

            if (!this.craftitem.isCollectable()) {
                // Quantity falls back to 1 when the item's quantity is 0 or negative, e.g.
                // quantity 0 gives 1 and quantity 3 gives 3.
                AssetStateReward assetStateCrateReward =
                        new AssetStateReward(100000, assetState, this.userAsset.getLevel(),
                                DbResource.findByResourceId(this.craftitem.item),
                                this.craftitem.quantity > 0 ? this.craftitem.quantity : 1);
                crates.add(assetStateCrateReward);
            }

            return crates;
        } else {
            return super.getRewards(assetState, assetLevel);
        }
    }

    @Override
    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int assetLevel) {
        // Mirrors getRewards: a harvest gives an entry here only for a collectable item, using the
        // same fallback when the item is missing.
        if (assetState.getActivity().isHarvest()) {
            List<AssetStateRewardCollectable> collectableRewards = new ArrayList<AssetStateRewardCollectable>();
            // Find craftitem of currently craft state

            if (this.craftitem == null) {

                AndroidCustomLogger.getInstance().log("Craft item null for user asset " + this.userAsset.id);
                AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                AndroidCustomLogger.getInstance().log("Craft item null for user asset " + this.userAsset.id);

                this.craftitem = getAllCraftitems().get(0).getCraftitem();
            }

            if (this.craftitem.isCollectable()) {
                // The quantity is the item's quantity, or 1 when that is 0 or negative.
                AssetStateRewardCollectable assetStateCollectableReward =
                        new AssetStateRewardCollectable(100000, assetState, this.userAsset.getLevel(),
                                this.craftitem.item,
                                this.craftitem.quantity > 0 ? this.craftitem.quantity : 1, 100.0f);
                collectableRewards.add(assetStateCollectableReward);
            }
            return collectableRewards;
        } else {
            return super.getCollectableRewards(assetState, assetLevel);
        }
    }

    /**
     * A null id is ignored, keeping the current item.
     */
    public void setCraftitem(String craftitem) {
        if (craftitem != null) {
            this.craftitem = AssetHelper.getCraftitem(craftitem);
        }
    }

    @Override
    public int getActivityDuration() {
        return getActivityDuration(userAsset.getState());
    }

    @Override
    public int getActivityDuration(AssetState assetState) {
        int duration = 0;
        // The craft activity lasts the chosen item's craftDuration; with no item chosen, or for
        // any other activity, the superclass duration is used.
        if (assetState.getActivity().id.equals(craftActivity) && (this.craftitem != null)) {
            duration = this.craftitem.craftDuration;
        } else {
            duration = super.getActivityDuration(assetState);
        }
        return duration;
    }

    /**
     * Upgrades are offered only while the craft activity is next, and only if a next level exists.
     */
    public boolean canBeUpgraded() {
        if (isCraftState()) {
            return isNextLevelExist();
        }
        return false;
    }

    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState assetState, int assetLevel) {
        // The craft activity costs the chosen item's required game items in place of the level's
        // normal state cost.
        if (assetState.getActivity().id.equals(craftActivity)) {
            return this.craftitem.getRequiredGameItems();
        } else {
            return super.getStateCost(assetState, assetLevel);
        }
    }
}
