/*
 * Builds the extra-detail map for a goto click analytics event: asset, collectable and popup names
 * always go in, while pan location and quest ids are added only when their arguments are non-null.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.QuestTask;

import java.util.HashMap;
import java.util.Map;

public class BIUtils {
	public static Map<String, String> getExtraParamsForGotoClickEvent(String systemName, String id, KiwiGame.PanLocation panLocation, String popUpName, QuestTask task) {
		Map<String, String> extraDetails = new HashMap<String, String>();
		extraDetails.put("asset_id", systemName);
		extraDetails.put("collectable_id", id);
		extraDetails.put("popup_name", popUpName);
		
		if(panLocation != null) {
			// Stored as the enum constant's name.
			extraDetails.put("pan_location", panLocation.name());
		}

		if(task != null) {
			extraDetails.put("quest_task_id", task.getId());
			extraDetails.put("quest_id", task.getQuest().id);
		}

		return extraDetails;
	}
}
