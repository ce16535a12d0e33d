package com.draviria.animaltown.db.quests;

import java.util.Comparator;

/**
 * Orders quests for the quest queue.
 */
public class QuestComparator implements Comparator<Quest> {
	@Override
	public int compare(Quest first, Quest second) {
		return first.getPriority() - second.getPriority();
	}
}
