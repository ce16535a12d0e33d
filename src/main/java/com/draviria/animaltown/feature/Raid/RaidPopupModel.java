package com.draviria.animaltown.feature.Raid;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUtil;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PropertyFileAsset;
import com.draviria.core.ui.basic.IClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * What decides a raid: a cast fails with the raid failure probability (percent); otherwise it
 * brings up one of the raid rewards, drawn by probability, which is a fish or a kraken. Caught
 * rewards and kraken feeds add challenge points; crossing a milestone's points (item rewards of
 * the challenge) pays that milestone's reward. Costs are "resource:quantity" game parameters.
 */
public class RaidPopupModel {
	final String challengeId;
	Random random = new Random();

	public RaidPopupModel(String challengeId) {
		this.challengeId = challengeId;
	}

	/**
	 * A text of the raid theme; the key itself when the theme does not define it.
	 */
	public String getMetadata(String key) {
		try {
			return PropertyFileAsset.get(RaidConfig.getMetadataFile()).getProperty(key, key);
		} catch (Exception e) {
			return key;
		}
	}

	public String getRewardItemName(IGameItem item) {
		return item == null ? "" : item.getName();
	}

	public TextureAssetImage getRewardImage(IGameItem item) {
		return new TextureAssetImage(item.getTextureAsset());
	}

	public long getUserPoints() {
		return User.getCollectableCount(GameParameter.challengePointsCollectable);
	}

	Map<String, String> getGameInfo(String activityType) {
		Map<String, String> gameInfo = new HashMap<String, String>();
		gameInfo.put("category", "challenge");
		gameInfo.put("minigame_id", "raid_fishing");
		gameInfo.put("position", challengeId);
		gameInfo.put("activity_type", activityType);
		return gameInfo;
	}

	/**
	 * Pays a "resource:quantity" cost; true when it is empty or paid.
	 */
	boolean payCost(String cost, IClickListener listener, int clickId) {
		if (cost == null || cost.trim().length() == 0)
			return true;
		String[] parts = cost.split(":");
		return PearlDiverUtil.checkAndDeductCost(DbResource.findByResourceId(parts[0].trim()), Integer.parseInt(parts[1].trim()), listener, clickId);
	}

	public boolean payFishingCost(IClickListener listener) {
		return payCost(GameParameter.fishingCostString, listener, 0);
	}

	public boolean isCastFailed() {
		return random.nextInt(100) < GameParameter.raidFailureProbability;
	}

	public FeatureReward drawReward() {
		return MiniGameTickets.draw(AssetHelper.getFeaturedRewards(RaidConfig.rewardFeatureType));
	}

	public static boolean isKraken(FeatureReward reward) {
		return reward.rewardType != null && reward.rewardType.contains(RaidConfig.krakenRewardType);
	}

	/**
	 * The state a cast ends in for its drawn reward. A kraken beyond the number a player may find
	 * in a challenge brings nothing.
	 */
	public RaidState getState(boolean failed, FeatureReward reward) {
		if (failed || reward == null)
			return RaidState.FAILURE;
		if (isKraken(reward))
			return RaidNetworkManager.getFoundKrakenCount(challengeId) < GameParameter.maxUserFoundKrakens ? RaidState.KRAKEN_FOUND : RaidState.FAILURE;
		return RaidState.FISH_FOUND;
	}

	public List<ItemReward> getMileStones() {
		List<ItemReward> mileStones = AssetHelper.getRewardForItem(challengeId);
		if (mileStones == null)
			return new ArrayList<ItemReward>();
		Collections.sort(mileStones, new Comparator<ItemReward>() {
			@Override
			public int compare(ItemReward a, ItemReward b) {
				return a.itemQuantity - b.itemQuantity;
			}
		});
		return mileStones;
	}

	/**
	 * Milestones whose points lie above before and at or below after.
	 */
	public List<ItemReward> getMileStonesCrossed(long before, long after) {
		List<ItemReward> crossed = new ArrayList<ItemReward>();
		for (ItemReward mileStone : getMileStones()) {
			if (mileStone.itemQuantity > before && mileStone.itemQuantity <= after)
				crossed.add(mileStone);
		}
		return crossed;
	}

	/**
	 * Credits challenge points, counts them for the challenge's task (its game event, as the pearl
	 * diver's points do) and pays every milestone they cross.
	 */
	public void addPoints(int points) {
		long before = getUserPoints();
		User.addIGameItemCount(AssetHelper.getCollectableById(GameParameter.challengePointsCollectable), points, getGameInfo("collect"));
		Quest challenge = AssetHelper.getQuest(challengeId);
		if (challenge != null)
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, ((ChallengeTask) challenge.getQuestTasks().get(0)).getAction(), points);
		for (ItemReward mileStone : getMileStonesCrossed(before, before + points)) {
			User.addIGameItemCount(AssetHelper.getIGameItem(mileStone.itemRewardName), mileStone.rewardAdditionFactor, getGameInfo("milestone"));
		}
	}

	/**
	 * Credits a caught reward: challenge points, or the resource or collectable it names.
	 */
	public void creditReward(FeatureReward reward) {
		if (reward.rewardType != null && reward.rewardType.contains(Config.CHALLENGE_POINTS)) {
			addPoints(reward.quantity);
		} else {
			User.addIGameItemCount(AssetHelper.getIGameItem(reward.reward), reward.quantity, getGameInfo("collect"));
		}
	}

	/**
	 * Registers a found kraken with the server. It stays for the kraken's duration, but no longer
	 * than the challenge's end less the generation margin; null when no time is left.
	 */
	public UserKraken createKraken(String krakenId) {
		Kraken kraken = AssetHelper.getKrakenById(krakenId);
		if (kraken == null)
			return null;
		long now = Utility.getCurrentEpochTimeOnServer();
		long endTime = now + kraken.duration;
		Quest challenge = AssetHelper.getQuest(challengeId);
		if (challenge != null) {
			endTime = Math.min(endTime, challenge.getSpecialTime("userEndTime") - GameParameter.krakenGenerationMinTimeMargin);
		}
		if (endTime <= now)
			return null;
		UserKraken userKraken = new UserKraken();
		userKraken.user_kraken_id = System.currentTimeMillis();
		userKraken.kraken_id = krakenId;
		userKraken.challenge_id = challengeId;
		userKraken.user_id = User.getUserId();
		userKraken.end_time = endTime;
		ServerApi.createNewKraken(userKraken.user_kraken_id, krakenId, kraken.maxPeopleSeeing, challengeId, endTime, userKraken.status);
		RaidNetworkManager.getInstance().addKraken(userKraken);
		return userKraken;
	}

	/**
	 * Points for one feed, uniform in a "min-max" range.
	 */
	int getFeedPoints(String range) {
		String[] bounds = range.split("-");
		int min = Integer.parseInt(bounds[0].trim()), max = Integer.parseInt(bounds[1].trim());
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Feeds a kraken with a net (cheap) or a cage (dear). Returns the points won, or -1 when the
	 * kraken's time is over or the feed could not be paid.
	 */
	public int feedKraken(UserKraken userKraken, boolean cage, IClickListener listener) {
		if (Utility.getCurrentEpochTimeOnServer() >= userKraken.end_time)
			return -1;
		if (!payCost(cage ? GameParameter.cageCostString : GameParameter.netCostString, listener, 0))
			return -1;
		int points = getFeedPoints(cage ? GameParameter.raidCagePointsRange : GameParameter.raidNetPointsRange);
		userKraken.feed += points;
		ServerApi.feedKraken(userKraken.user_kraken_id, points, challengeId);
		addPoints(points);
		return points;
	}
}
