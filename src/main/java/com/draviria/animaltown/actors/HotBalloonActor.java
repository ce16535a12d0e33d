/*
 * A resource sink drawn as a hot air balloon: once a helper reaches it, the sprite drifts up and
 * sideways at a random sideways speed, turns back halfway through the activity, and stops when the
 * transition ends or is cancelled. Costs are one flat amount per resource, scaled by the sink
 * index. At the last state it grants one reward drawn from a probability model built once per
 * Asset and cached in static maps shared by all balloons, skipping collectables the user already
 * holds at their max count; disposeOnFinish clears those maps.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TiledAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotBalloonActor extends SinkActor {
    public static final String HOT_BALLOON_FEATURE_GAME_EVENT = "hot_balloon_active";
    private static Random random = new Random();
    /**
     * Static caches, one model per Asset and one reward list per final AssetState, whose indexes
     * line up with the model's.
     */
    public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();

    /**
     * Sideways speed picked when the flight starts; draw uses its negative for the way back.
     */
    int randVal;

    public HotBalloonActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
                           UserAsset userAsset, TileActor tileActor, boolean flipped) {
        super(name, asset, fallbackAsset, userAsset, tileActor, flipped);
        showAlways = true;
    }

    @Override
    protected Map<Resource, Integer> getResourceCostMap(int index) {
        // Every resource in resourceCostMap costs costCnt * index, whatever value the map holds
        // for it; costCnt 5 and index 3 ask for 15 of each.
        Map<Resource, Integer> resourceCosts = User.getNewResourceDifferenceMap();

        for (Resource res : resourceCostMap.keySet()) {
            resourceCosts.put(res, costCnt * index);
        }
        return resourceCosts;
    }

    @Override
    public boolean checkAndShowJamPopUp() {
        // Shows the jam popup for the first resource the user holds fewer than costCnt of and
        // returns false; true means every resource is affordable.
        for (Resource res : resourceCostMap.keySet()) {
            if (User.getResourceCount(res) < costCnt) {
                JamPopup.show(userAsset.getAsset(), res,
                        costCnt, JamPopup.JamPopupSource.RESOURCE_SINK, "", "");
                return false;
            }
        }
        return true;
    }

    @Override
    boolean shouldThrowRewards() {
        for (Resource resource : resourceCostMap.keySet()) {
            // Rewards are thrown only when no resource's value in resourceCostMap exceeds the sink
            // expansion index.
            if (resourceCostMap.get(resource) > getSinkExpansionIndex()) return false;
        }
        return true;
    }

    @Override
    public void tap(float x, float y, int count) {
        // Outside edit mode a tap only toggles the activity status; in edit mode the parent
        // handles it.
        if (!KiwiGame.gameStage.editMode) {
            if (activityStatus != null)
                activityStatus.setVisible(!activityStatus.isVisible());
        } else {
            super.tap(x, y, count);
        }
    }

    public void removeActivityStatus() {
        if (activityStatus != null)
            activityStatus.setVisible(false);
    }

    @Override
    public void placeActivityStatus() {
        if (null != activityStatus) {
            activityStatus.activate();
            activityStatus.attach(this);
            // The status is attached on every call but shown only while a transition runs.
            if (isTransitioning) {
                activityStatus.setVisible(true);
            } else {
                activityStatus.setVisible(false);
            }
        }
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        if (getSpeedY() != 0) {
            // Turns back once the climb passes half of speed times activity duration: with speed
            // 10 and duration 60 that happens when moveY passes 300, after which both speeds are
            // reversed.
            if (moveY > (getSpeedY() * userAsset.getState().getActivityDuration()) / 2) {
                setSpeedY(-Config.ANIMATION_SPEED_Y);
                setSpeedX(-randVal);
            }
        }
        super.draw(spriteBatch, parentAlpha);
    }


    @Override
    public void helperReached(HelperActor helperActor, Map<Resource, Integer> usages) {
        super.helperReached(helperActor, usages);
        // A balloon already in flight keeps its speeds. randVal = nextInt(3S/2) - S/2 with integer
        // division; for S = 20 that is nextInt(30) - 10, so -10..19.
        if (getSpeedY() == 0) {
            setSpeedY(Config.ANIMATION_SPEED_Y);
            randVal = ((random.nextInt(Config.ANIMATION_SPEED_Y * 3 / 2)) - (Config.ANIMATION_SPEED_Y / 2));
            setSpeedX(randVal);
        }

    }


    @Override
    protected void afterStateTransition(AssetState oldState, AssetState newState, Map<Resource, Integer> usages, int level) {
        // Flight is reset before the parent runs the transition, while cancelling resets after it;
        // either way the balloon ends at rest with zero offsets.
        setSpeedY(0);
        moveY = 0;
        setSpeedX(0);
        moveX = 0;
        super.afterStateTransition(oldState, newState, usages, level);

    }

    @Override
    public void cancelStateTransition(Map<Resource, Integer> usages) {
        super.cancelStateTransition(usages);
        setSpeedY(0);
        moveY = 0;
        setSpeedX(0);
        moveX = 0;

    }

    @Override
    public void act(float delta) {
        // Speeds are per second: each frame adds the speed divided by the current frames per
        // second.
        moveY += getSpeedY() / Gdx.graphics.getFramesPerSecond();
        moveX += getSpeedX() / Gdx.graphics.getFramesPerSecond();
        super.act(delta);
    }

    /**
     * Pairs a reward item with its quantity.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            super();
            this.item = item;
            this.quantity = quantity;
        }
    }


    private void initializeProbabilityModel() {
        // Built once per Asset; later balloons of the same Asset reuse it even when their user
        // asset level differs.
        if (probabilityModels.containsKey(userAsset.getAsset())) return;
        AssetState finalState = userAsset.getAsset().getLastState();
        List<AssetStateReward> normal_rewards = finalState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> collectable_rewards = finalState.getRewardCollectables(userAsset.getLevel());
        List<Float> probabilities = new ArrayList<Float>();
        List<Reward> rewardsList = new ArrayList<Reward>();
        // Normal rewards go first and collectables after, in the same order in both lists, so an
        // index from the model picks the matching Reward.
        for (AssetStateReward reward : normal_rewards) {
            probabilities.add(reward.probability);
            rewardsList.add(new Reward(reward.getDbResource(), reward.quantity));
        }
        for (AssetStateRewardCollectable collectable : collectable_rewards) {
            probabilities.add(collectable.getProbability());
            rewardsList.add(new Reward((Collectable) collectable.getReward(), collectable.quantity));
        }
        probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(probabilities, true));
        rewardsMap.put(finalState, rewardsList);
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState state, int level) {
        if (state.isLastState()) {
            Map<IGameItem, Integer> rewards = new HashMap<IGameItem, Integer>();
            //getReward Item from the number

            Reward r = getNextReward(state);
            // Nothing is granted when every reward is a maxed collectable; otherwise draws repeat
            // until a reward that is not maxed comes up, and hasUnmaxedReward ensures one exists.
            if (r != null && hasUnmaxedReward(state)) {
                while (r.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) &&
                        User.getCollectableCount(r.item.getId()) >= ((Collectable) r.item).maxCount) {
                    r = getNextReward(state);
                }
                rewards.put(r.item, r.quantity);
            }
            return rewards;
        }
        return super.getAllStateRewards(state, level);
    }

    private boolean hasUnmaxedReward(AssetState state) {
        // True as soon as one reward is not a collectable, or is a collectable below its maxCount.
        for (Reward reward : rewardsMap.get(state)) {
            if (!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) ||
                    User.getCollectableCount(reward.item.getId()) < ((Collectable) reward.item).maxCount) return true;
        }
        return false;
    }

    private Reward getNextReward(AssetState finalState) {
        DistributedProbabilityModel model = probabilityModels.get(userAsset.getAsset());
        List<Reward> rewardsList = rewardsMap.get(finalState);
        if (rewardsList != null && rewardsList.size() > 0) {
            int index = model.getNextIndex();
            // A negative index from the model falls back to a uniform pick over the list.
            index = index < 0 ? random.nextInt(rewardsList.size()) : index;
            return rewardsList.get(index);
        }
        // Null when there is no list for the state or the list is empty.
        return null;
    }

    public static void disposeOnFinish() {
        // Clears both static caches, so the next initializeStateTransitions rebuilds them.
        probabilityModels.clear();
        rewardsMap.clear();
    }

    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();
        // Runs after the parent's setup; when the Asset is already cached it returns without
        // building anything.
        initializeProbabilityModel();
    }
}
