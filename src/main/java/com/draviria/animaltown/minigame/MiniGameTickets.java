package com.draviria.animaltown.minigame;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.FeatureRewardsTestHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plays of a mini game: a collectable (spins, keys, fortunes...) the game's plans sell,
 * cheapest plan first, or a resource cost paid for each play; and the game's prizes, the feature
 * rewards of its type drawn by their probability. Every change goes to the server. The prizes are
 * the same in every round, and are the pool of the QA console's probability test.
 */
public class MiniGameTickets implements FeatureRewardsTestHelper.IReward {
	final String planName;
	final String rewardType;
	final String minigameId;
	final JamPopup.JamPopupSource jamSource;

	public MiniGameTickets(String planName, String rewardType, String minigameId, JamPopup.JamPopupSource jamSource) {
		this.planName = planName;
		this.rewardType = rewardType;
		this.minigameId = minigameId;
		this.jamSource = jamSource;
	}

	public List<Plan> getPlans() {
		List<Plan> plans = AssetHelper.getPlansWithName(planName);
		return plans == null ? new ArrayList<Plan>() : plans;
	}

	public Collectable getTicket() {
		List<Plan> plans = getPlans();
		if (plans.isEmpty() || plans.get(0).getPlanItems().isEmpty())
			return null;
		return plans.get(0).getPlanItems().get(0).getCollectable();
	}

	public int getCount() {
		Collectable ticket = getTicket();
		return ticket == null ? 0 : User.getCollectableCount(ticket.id);
	}

	public Map<String, String> getGameInfo(String activityType) {
		Map<String, String> gameInfo = new HashMap<String, String>();
		gameInfo.put("category", "minigame");
		gameInfo.put("minigame_id", minigameId);
		gameInfo.put("activity_type", activityType);
		return gameInfo;
	}

	/**
	 * Buys a plan's plays; false, with the jam popup shown, when the player cannot pay.
	 */
	public boolean buy(Plan plan) {
		Collectable ticket = getTicket();
		DbResource.Resource resource = plan.getCostResource();
		if (ticket == null || resource == null)
			return false;
		if (JamPopup.show(null, resource, plan.getCost(), jamSource, "", ""))
			return false;
		Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
		difference.put(resource, -plan.getCost());
		User.addCollectableCountFromMinigame(ticket, plan.getPlanItems().get(0).getQuantity(), difference, getGameInfo("invest"));
		User.updateResourceCount(difference);
		return true;
	}

	/**
	 * Pays a play's cost in a resource; false, with the jam popup shown, when the player cannot pay.
	 */
	public boolean pay(DbResource.Resource resource, int cost) {
		if (JamPopup.show(null, resource, cost, jamSource, "", ""))
			return false;
		Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
		difference.put(resource, -cost);
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "invest", getGameInfo("invest"), true);
		User.updateResourceCount(difference);
		return true;
	}

	/**
	 * Spends one play; false when none is left.
	 */
	public boolean use() {
		Collectable ticket = getTicket();
		if (ticket == null || getCount() <= 0)
			return false;
		try {
			User.reduceCollectableCountFromMinigame(ticket, 1, User.getNewResourceDifferenceMap(), true, getGameInfo("play"));
		} catch (User.NegativeCountException e) {
			return false;
		}
		return true;
	}

	public String getRewardType() {
		return rewardType;
	}

	public List<FeatureReward> getRewards() {
		List<FeatureReward> rewards = AssetHelper.getFeaturedRewards(rewardType);
		return rewards == null ? new ArrayList<FeatureReward>() : rewards;
	}

	public List<FeatureReward> getRewards(String round) {
		return getRewards();
	}

	/**
	 * One of the rewards, drawn by their probabilities; null when there are none.
	 */
	public static FeatureReward draw(List<FeatureReward> rewards) {
		if (rewards == null || rewards.isEmpty())
			return null;
		List<Float> probabilities = new ArrayList<Float>();
		for (FeatureReward reward : rewards)
			probabilities.add(reward.probability);
		return rewards.get(new DistributedProbabilityModel(probabilities, true).getNextIndex());
	}

	public FeatureReward drawReward() {
		return draw(getRewards());
	}

	public FeatureReward getFeatureReward() {
		return drawReward();
	}

	public FeatureReward getFeatureReward(String round) {
		return drawReward();
	}

	public void credit(String item, int quantity) {
		User.addIGameItemCount(AssetHelper.getIGameItem(item), quantity, getGameInfo("collect"));
	}

	public void credit(FeatureReward reward) {
		credit(reward.reward, reward.quantity);
	}
}
