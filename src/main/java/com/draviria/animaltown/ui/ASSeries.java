/*
 * Groups quests whose ids share a three-part prefix into an ordered series, keeping only
 * asset-sale quests, and answers progress and layout questions about that series. Static helpers
 * derive the series id from any quest id, look up each quest's asset reward, and keep a per-asset
 * pending-claim count as a decimal string in UserValue under CLAIM plus the asset id. Static entry
 * points for quest completion, icon clicks and expiry each build a fresh instance from the quest
 * id, then show popups, change quest state and log analytics events. Quest–asset pairs are cached
 * per series in a static map until disposeOnFinish clears it.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.collect.ClaimBuildingPopup;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ASSeries {

	public static String CLAIM = "claim_";
	public String id;
	/**
	 * Kept in the order AssetHelper.getQuestsStartWith returns them; the position, image and
	 * completion methods all index into this list.
	 */
	List<Quest> quests;
	public static final String NAME = "as_series";

	/**
	 * Asset is whatever getAsset finds for the quest, so it is null when the quest has no reward
	 * whose itemType is "asset".
	 */
	public static class QuestAssetPair {
		public Quest quest;
		public Asset asset;

		public QuestAssetPair(Quest quest, Asset asset) {
			this.quest = quest;
			this.asset = asset;
		}
	}

	/**
	 * The id is a series prefix such as "as_series_7". Quests that fail isAssetSaleQuest are
	 * dropped, which shifts the indices of every later quest.
	 */
	ASSeries(String id) {
		this.id = id;
		List<Quest> asSeries = AssetHelper.getQuestsStartWith(id);
		quests = new ArrayList<Quest>();
		for (Quest quest : asSeries) {
			if (quest.isAssetSaleQuest())
				quests.add(quest);
		}
	}

	public Quest getQuest(int i) {
		return quests.get(i);
	}

	/**
	 * Counts the leading run of active quests and returns the last one in it. If quests 0 and 1
	 * are active and quest 2 is not, count is 2 and index 1 is returned. When none are active,
	 * count is raised from 0 to 1, so the first quest is returned.
	 */
	public Quest getCurrentQuest() {
		int count = 0;
		while (count < quests.size()) {
			if (Quest.isActiveQuest(quests.get(count).id))
				count++;
			else
				break;
		}
		if (count - 1 < 0)
			count = 1;
		return quests.get(count - 1);
	}

	/**
	 * Returns the matching position plus one. When no id matches, the loop ends with count equal
	 * to the size, so the result is size + 1 and getNextQuest returns null.
	 */
	public int getNextIndex(Quest quest) {
		int count = 0;
		Iterator<Quest> it = quests.iterator();
		while (it.hasNext() && !it.next().id.equals(quest.id)) {
			count++;
		}
		count++;
		return count;
	}

	public Quest getNextQuest(Quest quest) {
		int index = getNextIndex(quest);
		if (index < quests.size())
			return quests.get(index);
		return null;
	}

	/**
	 * The division is integer and the +1 is applied after it. With 5 quests, 680 / 5 + 1 = 137, so
	 * index 2 gets 50 + 274 = 324 before scaling.
	 */
	public float getPositionX(int index) {
		return AssetConfig.scale(50 + (680 / quests.size() + 1) * index);
	}

	/**
	 * The node is drawn 18 scaled units lower in Y than the quest position at the same index.
	 */
	public float getNodePositionY(int index) {
		return getPositionY(index) + AssetConfig.scale(-18.0F);
	}

	public float getNodePositionX(int index) {
		return getPositionX(index);
	}

	/**
	 * Series of up to six quests alternate between two rows, 280 for even indices and 160 for odd.
	 * Longer series follow a four-step wave of 300, 190, 80, 190.
	 */
	public float getPositionY(int index) {
		if (quests.size() <= 6) {
			if (index % 2 == 0) {
				return AssetConfig.scale(280.0F);
			} else {
				return AssetConfig.scale(160.0F);
			}
		} else {
			int i = index % 4;
			if (i == 0) {
				return AssetConfig.scale(300.0F);
			} else if (i == 1 || i == 3) {
				return AssetConfig.scale(190.0F);
			} else {
				return AssetConfig.scale(80.0F);
			}
		}
	}

	/**
	 * Both values come from the first quest: its "userEndTime" special time while it is active,
	 * otherwise its lastTime.
	 */
	public long getEndTime() {
		if (quests.get(0).isActiveQuest()) {
			return quests.get(0).getSpecialTime("userEndTime");
		} else {
			return quests.get(0).lastTime;
		}
	}

	/**
	 * The && binds first, so the test reads: finished, or both active and not skipped.
	 */
	public boolean isQuestComplete(int index) {
		return quests.get(index).isFinished() || Quest.isActiveQuest(quests.get(index).id) && !quests.get(index).isSkippedQuest();
	}

	public List<Quest> getQuests() {
		return quests;
	}

	public boolean isLastQuest() {
		return false;
	}

	/**
	 * Compares against the final entry of the filtered list, which is a different lookup from
	 * getLastQuest's "_last" id.
	 */
	public boolean isLastQuest(Quest testQuest) {
		if (testQuest.id.equals(quests.get(quests.size() - 1).id))
			return true;
		return false;
	}

	public float getCurrentPositionX() {
		return 0;
	}

	public float getCurrentPositionY() {
		return 0;
	}

	/**
	 * Returns the image of the first special reward that reports isAsset, or null when there is
	 * none.
	 */
	public static TextureAsset getImage(Quest quest) {
		List<QuestSpecialReward> qsrs = AssetHelper.getQuestSpecialRewardFC(quest);
		for (QuestSpecialReward questSpecialReward : qsrs) {
			if (questSpecialReward.isAsset()) {
				return questSpecialReward.getImage();
			}
		}
		return null;
	}

	/**
	 * Each active first quest contributes its three-part series id once, in order of first
	 * appearance.
	 */
	public static List<String> getActiveASSeries() {
		List<String> idList = new ArrayList<String>();
		for (Quest quest : Quest.activeQuests) {
			if (quest.isAssetSaleFirstQuest()) {
				String id = getASSeriesId(quest.id);
				if (!idList.contains(id))
					idList.add(id);
			}
		}
		return idList;
	}

	public static boolean isAnyASSeriesActive() {
		return getActiveASSeries().size() != 0;
	}

	/**
	 * Filled lazily by getQuestAssetPairList and never refreshed. Its lists come from the
	 * unfiltered prefix query, so they may include quests that the constructor drops.
	 */
	private static Map<String, List<QuestAssetPair>> assetMap = new HashMap<String, List<QuestAssetPair>>();

	public static List<QuestAssetPair> getQuestAssetPairList(String seriesId) {
		List<QuestAssetPair> questAssetPairs = assetMap.get(seriesId);
		if (questAssetPairs == null) {
			List<Quest> quests = AssetHelper.getQuestsStartWith(seriesId);
			Asset asset;
			questAssetPairs = new ArrayList<ASSeries.QuestAssetPair>();
			for (Quest quest : quests) {
				asset = getAsset(quest);
				questAssetPairs.add(new QuestAssetPair(quest, asset));
			}
			assetMap.put(seriesId, questAssetPairs);
		}
		return questAssetPairs;
	}

	/**
	 * Matches on itemType equal to "asset", while getImage uses isAsset instead.
	 */
	public static Asset getAsset(Quest quest) {
		List<QuestSpecialReward> specialRewards = AssetHelper.getQuestSpecialRewardFC(quest);
		for (QuestSpecialReward specialReward : specialRewards) {
			if (specialReward.itemType.equals("asset")) {
				return AssetHelper.getAsset(specialReward.itemId);
			}
		}
		return null;
	}

	public int getLength() {
		return quests.size();
	}

	public TextureAsset getImage(int i) {
		return getImage(quests.get(i));
	}

	/**
	 * Other quest kinds fall through with no effect. For an asset-sale quest, the quest is reset
	 * and marked finished before the series is rebuilt and checked, and a GAME_EVENT task fires
	 * with the series id once every quest is finished. For a puzzle part, only a non-sub quest
	 * gets the puzzle-incomplete popup definition and a reset of its dependent quest. Both
	 * branches close any open task popup.
	 */
	public static void onQuestComplete(Quest quest) {
		if (quest.isAssetSaleQuest()) {

			CollectBuildingPopup.showPopup(getAsset(quest), quest);
			quest.reset();
			quest.markAsFinished();
			ASSeries asSeries = getInstance(quest.id);
			QuestIcon.refreshIconForQuestSeries(asSeries.getQuest(0));
			if (asSeries.isComplete()) {
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, asSeries.id);
			}
			if (quest.isPuzzleQuest()) {
				PuzzleQuest.getInstance(quest).resetFirstQuest();
			}
			checkAndRemoveCollectable(quest);
			checkAndRemoveTaskPopup();
		} else if (quest.isAssetSalePuzzleQuest()) {
			if (!quest.isPuzzleSubQuest()) {
				CollectBuildingPopup.showPopup(getAsset(quest), quest, AssetHelper.getInstance(PopupDefinition.class,
						WidgetId.PUZZLE_INCOMPLETE_POPUP.name()));
				quest.resetDependentQuest();

			} else {
				CollectBuildingPopup.showPopup(getAsset(quest), quest);
			}
			checkAndRemoveCollectable(quest);
			checkAndRemoveTaskPopup();
		}
	}
	
	private static void checkAndRemoveCollectable(Quest quest) {
	}

	/**
	 * Stashes the asset-sale task popup only if it is currently in the popup group.
	 */
	private static void checkAndRemoveTaskPopup() {
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.AS_TASK_POPUP);
		if (popUp != null) {
			popUp.stash();
		}
	}

	public static ASSeries getInstance(String questId) {
		return new ASSeries(getASSeriesId(questId));
	}

	/**
	 * Keeps the first three underscore parts, so "as_series_7_2" gives "as_series_7". An id with
	 * fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	public static String getASSeriesId(String qId) {
		String[] splits = qId.split("_");
		return splits[0] + "_" + splits[1] + "_" + splits[2];
	}

	/**
	 * Puzzle-part quests carry ids outside the series, so they resolve through their parent
	 * quest's id.
	 */
	public static ASSeries getInstance(Quest quest) {
		if (quest.isAssetSalePuzzleQuest()) {
			return getInstance(quest.getParentQuest().id);
		} else {
			return getInstance(quest.id);
		}
	}

	/**
	 * A missing value counts as 0, so the first call stores "1". An asset listed twice is
	 * incremented twice. A stored value that is not a number makes Integer.parseInt throw.
	 */
	public static void addForClaim(List<Asset> assets) {
		String val;

		for (Asset asset : assets) {
			val = UserValue.getValue(CLAIM + asset.id);
			int num = 0;
			if (val != null) {
				num = Integer.parseInt(val);
			}
			num++;
			UserValue.setValue(CLAIM + asset.id, num + "", true);
		}
	}

	/**
	 * The key is deleted only when the result falls below zero, so a count of 1 becomes "0" rather
	 * than removed. A missing key goes to -1 and is deleted. getPendingClaims reads "0" and a
	 * missing key the same way.
	 */
	public static void removeFromClaim(Asset asset) {
		String val;
		val = UserValue.getValue(CLAIM + asset.id);
		int num = 0;
		if (val != null) {
			num = Integer.parseInt(val);
		}
		num--;
		if (num < 0) {
			UserValue.deleteVal((CLAIM + asset.id));
		} else {
			UserValue.setValue(CLAIM + asset.id, num + "", true);
		}
	}

	public static void removeAllFromClaim(Asset asset) {
		String val;
		val = UserValue.getValue(CLAIM + asset.id);
		if (val != null) {
			UserValue.deleteVal((CLAIM + asset.id));
		}
	}

	public static void removeFromClaim(List<Asset> assets) {
		for (Asset asset : assets) {
			removeFromClaim(asset);
		}
	}

	public boolean isComplete() {
		for (Quest quest : quests)
			if (!quest.isFinished())
				return false;
		return true;
	}

	/**
	 * Null arguments fall back to the series last shown by AssetSalePlayPopup and the quest last
	 * shown by ClaimBuildingPopup. Returns true only when a positive pending count made the claim
	 * popup appear.
	 */
	public static boolean checkAndShowClaimBuildingPopup(Asset asset, ASSeries asSeries, Quest quest) {
		boolean status = false;
		if (asSeries == null)
			asSeries = AssetSalePlayPopup.lastASSeries;
		if (quest == null)
			quest = ClaimBuildingPopup.lastQuest;
		int val = getPendingClaims(asset);
		if (val > 0) {
			status = true;
			ClaimBuildingPopup.showPopup(asset, asSeries, quest);
		}
		return status;
	}

	public static int getPendingClaims(Asset asset) {
		String val;
		val = UserValue.getValue(CLAIM + asset.id);
		int num = 0;
		if (val != null) {
			num = Integer.parseInt(val);
		}
		return num;
	}

	public static void disposeOnFinish() {
		assetMap.clear();
	}

	/**
	 * The first click on an unseen quest opens the intro popup with every series quest's asset,
	 * where null entries are possible, and then records the quest as seen. Later clicks open the
	 * play popup on a fresh series built from the same three-part prefix. For "as_series_7_1",
	 * split index 2 gives "as_series_7".
	 */
	public static void onQuestIconClick(Quest quest) {
		logClickEvent(getASSeriesId(quest.id), "quest_icon", "", null);
		if (!quest.isSeen()) {
			List<Quest> questList = AssetHelper.getQuestsStartWith("as_series_" + quest.id.split("_")[2]);
			List<Asset> assets = new ArrayList<Asset>();
			for (Quest q : questList) {
				assets.add(getAsset(q));
			}
			AssetSaleIntroPopup popup = new AssetSaleIntroPopup(assets, quest);
			PopupGroup.getInstance().addPopUp(popup);
			User.addToSeenQuests(quest);
		} else {
			UiAsset first = new UiAsset(TextureAsset.get("ui/trailsweeper/ts_chi_bg.png", false));
			String[] ss = quest.id.split("_");
			AssetSalePlayPopup playPopup = new AssetSalePlayPopup(new ASSeries(ss[0] + "_" + ss[1] + "_" + ss[2]), first, "questicon");
			PopupGroup.getInstance().addPopUp(playPopup);
		}
	}

	/**
	 * Looked up by id suffix rather than taken from the quest list, so this quest may lie outside
	 * the filtered series.
	 */
	public Quest getLastQuest() {
		return AssetHelper.getQuest(id + "_last");
	}

	public Quest getFirstQuest() {
		return AssetHelper.getQuest(id + "_1");
	}

	/**
	 * The "_last" quest is expired separately, after the loop over the series' own quests.
	 */
	public void setExpired() {
		for (Quest quest : quests) {
			if (quest.isPuzzleQuest()) {
				PuzzleQuest.getInstance(quest).setExpired();
			}
			quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
		}
		getLastQuest().setStatus(QuestStatus.ACTUAL_EXPIRED, true);
	}

	/**
	 * A map passed in is filled in place. Null names are left out, and the player's XP level is
	 * sent with the event.
	 */
	public static void logClickEvent(String popupName, String buttonName, String type, Map<String, String> map) {
		if(map == null) {
			map = new HashMap<String, String>();
		}
		if (popupName != null)
			map.put("popup", popupName);
		if (buttonName != null)
			map.put("button", buttonName);
		if (type != null)
			map.put("type", type);
		EventManager.logBIEvent("generic_click", User.getLevel(DbResource.Resource.XP), map);
	}

	/**
	 * str_1 is always put, even when name1 is null. The integers are stored as decimal strings.
	 */
	public static void logGenericEvent(String name1, String name2, String name3, String name4, Integer int1, Integer int2) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("str_1", name1);
		if (name2 != null)
			map.put("str_2", name2);
		if (name3 != null)
			map.put("str_3", name3);
		if (name4 != null)
			map.put("str_4", name4);
		if (int1 != null)
			map.put("int_1", "" + int1);
		if (int2 != null)
			map.put("int_2", "" + int2);
		EventManager.logBIEvent("generic_event", User.getLevel(DbResource.Resource.XP), map);
	}

	/**
	 * Clears the whole pending count for each quest's asset and for the "_last" quest's asset, and
	 * puzzle quests also clear their own pending claims.
	 */
	public void removePendingClaimAssets() {
		for (Quest quest : quests) {
			if (quest.isPuzzleQuest()) {
				PuzzleQuest.getInstance(quest).removePendingClaimAssets();
			}
			Asset asset = ASSeries.getAsset(quest);
			if (asset != null)
				ASSeries.removeAllFromClaim(asset);
		}
		Asset lastAsset = ASSeries.getAsset(getLastQuest());
		if (lastAsset != null)
			ASSeries.removeAllFromClaim(lastAsset);
	}

	/**
	 * Acts only on a series' first quest, and clears pending claims before the quests are taken
	 * out of the active set. Each series quest is expired, removed and force-completed, while the
	 * "_last" quest is only expired and removed.
	 */
	public static void onQuestActualExpiry(Quest quest) {
		if (quest.isAssetSaleFirstQuest()) {
			ASSeries series = getInstance(quest);
			series.removePendingClaimAssets();
			for (Quest loopQuest : series.quests) {
				if (loopQuest.isPuzzleQuest()) {
					PuzzleQuest.getInstance(loopQuest).removeFromActiveQuests();
				}
				loopQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
				Quest.removeFromActiveQuests(loopQuest);
				loopQuest.forceComplete(true);
			}
			series.getLastQuest().setStatus(QuestStatus.ACTUAL_EXPIRED, true);
			Quest.removeFromActiveQuests(series.getLastQuest());
		}
	}
}
