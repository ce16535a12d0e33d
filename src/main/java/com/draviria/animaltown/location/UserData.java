package com.draviria.animaltown.location;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.UserAssetStaticRenderer;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;

/**
 * The player's own data kept on the device while another location or a neighbour's town is shown,
 * so that switching back needs no new load from the server. It is filled from the loaded user data
 * and refreshed from the live game before each switch.
 */
public class UserData extends UserDataWrapper {

	/** User assets of the other locations, set aside by the renderer of the current one. */
	public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();
	/** Helpers that live in another location. */
	public List<UserAnimalHelper> otherLocationUserAnimalHelpers = new ArrayList<UserAnimalHelper>();
	/** The helpers of the home town, kept while visiting a neighbour. */
	public List<HelperActor> helperActors = new ArrayList<HelperActor>();
	public Map<Short, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>();
	public Map<Short, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>();

	/** Takes over every field of the user data the server sent. */
	public void onInitialization(UserDataWrapper wrapper) {
		if (wrapper == null || wrapper == this) {
			return;
		}
		for (Class<?> type = UserDataWrapper.class; type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, field.get(wrapper));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Records the live state of the current location before the game moves to another one. */
	public void onLocationSwitch() {
		storeUserAssets();
		storeUserExpansions();
		if (otherLocationUserAnimalHelpers.isEmpty() || userAnimalHelpers == null) {
			return;
		}
		// helpers of the other locations come back with the next location's data
		Set<UserAnimalHelper> helpers = new LinkedHashSet<UserAnimalHelper>();
		for (UserAnimalHelper helper : userAnimalHelpers) {
			helpers.add(helper);
		}
		helpers.addAll(otherLocationUserAnimalHelpers);
		userAnimalHelpers = helpers.toArray(new UserAnimalHelper[helpers.size()]);
	}

	/** Records the home town before a neighbour's town replaces it. */
	public void onVisitingNeighbor() {
		storeUserAssets();
		storeUserExpansions();
		helperActors = new ArrayList<HelperActor>(Helper.allHelpers);
	}

	/** Hands the active sink quests to the sink assets now placed. */
	public void activateSinkActorWithQuestData() {
		for (Quest quest : new ArrayList<Quest>(Quest.activeQuests)) {
			if (quest.getQuestTasks() == null) {
				continue;
			}
			for (QuestTask task : quest.getQuestTasks()) {
				if (ActivityTaskType.SINK_ACTIVITY.equals(task.getActivityTaskType()) && task.activityTask instanceof SinkActivityTask) {
					((SinkActivityTask) task.activityTask).activateWithQuestData(task.getActivityTaskType(), task.requiredQuantity, task);
				}
			}
		}
	}

	private void storeUserAssets() {
		Set<UserAsset> assets = new LinkedHashSet<UserAsset>();
		assets.addAll(UserAssetRenderer.userAssetIdMap.values());
		assets.addAll(UserAssetStaticRenderer.userAssetIdMap.values());
		assets.addAll(otherLocationUserAssets);
		if (assets.isEmpty() && userAssets != null) {
			return;
		}
		userAssets = assets.toArray(new UserAsset[assets.size()]);
	}

	private void storeUserExpansions() {
		userExpansionXPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionXPositionMap);
		userExpansionYPositionMap = new HashMap<Short, List<UserExpansion>>(UserExpansion.userExpansionYPositionMap);
	}
}
