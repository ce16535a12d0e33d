package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The punch game's data: the plans that sell punches, the punches the player holds (a
 * collectable, the item of those plans) and the rewards hidden behind the fruits.
 */
public class PunchModel {
    List<Plan> punchPlans;
    List<FeatureReward> rewards;
    DistributedProbabilityModel probabilityModel;

    public PunchModel() {
        punchPlans = AssetHelper.getPlansWithName(PunchOutConfig.planName);
        if (punchPlans == null)
            punchPlans = new ArrayList<Plan>();
        rewards = AssetHelper.getFeaturedRewards(PunchOutConfig.rewardFeatureType);
        if (rewards == null)
            rewards = new ArrayList<FeatureReward>();
    }

    public List<Plan> getPunchPlans() {
        return punchPlans;
    }

    /**
     * The resource the punch plans cost; axe when no plan says.
     */
    public DbResource.Resource getResource() {
        for (Plan plan : punchPlans) {
            if (plan.getCostResource() != null)
                return plan.getCostResource();
        }
        return DbResource.Resource.AXE;
    }

    public Collectable getPunchCollectable() {
        if (punchPlans.isEmpty() || punchPlans.get(0).getPlanItems().isEmpty())
            return null;
        return punchPlans.get(0).getPlanItems().get(0).getCollectable();
    }

    public int getPunchCount() {
        Collectable punch = getPunchCollectable();
        return punch == null ? 0 : User.getCollectableCount(punch.id);
    }

    Map<String, String> getGameInfo(String activityType) {
        Map<String, String> gameInfo = new HashMap<String, String>();
        gameInfo.put("category", "minigame");
        gameInfo.put("minigame_id", PunchOutConfig.minigame_id);
        gameInfo.put("activity_type", activityType);
        return gameInfo;
    }

    /**
     * Buys the plan's punches. Returns false, with the jam popup shown, when the player cannot
     * pay; otherwise the cost is taken and the punches credited, on the server too.
     */
    public boolean checkAndPurchasePunch(Plan plan) {
        Collectable punch = getPunchCollectable();
        DbResource.Resource resource = plan.getCostResource();
        int cost = plan.getCost();
        if (punch == null || resource == null)
            return false;
        if (JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.PUNCH_OUT, "", ""))
            return false;
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        resourceDifferenceMap.put(resource, -cost);
        User.addCollectableCountFromMinigame(punch, plan.getPlanItems().get(0).getQuantity(), resourceDifferenceMap, getGameInfo("invest"));
        User.updateResourceCount(resourceDifferenceMap);
        return true;
    }

    /**
     * Takes one punch; false when none is left.
     */
    public boolean usePunch() {
        Collectable punch = getPunchCollectable();
        if (punch == null || getPunchCount() <= 0)
            return false;
        try {
            User.reduceCollectableCountFromMinigame(punch, 1, User.getNewResourceDifferenceMap(), true, getGameInfo("play"));
        } catch (User.NegativeCountException e) {
            return false;
        }
        return true;
    }

    /**
     * The reward behind a fruit, drawn by the rewards' probabilities; null when there are none.
     */
    public FeatureReward getReward() {
        if (rewards.isEmpty())
            return null;
        if (probabilityModel == null) {
            List<Float> probabilities = new ArrayList<Float>();
            for (FeatureReward reward : rewards)
                probabilities.add(reward.probability);
            probabilityModel = new DistributedProbabilityModel(probabilities, true);
        }
        return rewards.get(probabilityModel.getNextIndex());
    }
}
