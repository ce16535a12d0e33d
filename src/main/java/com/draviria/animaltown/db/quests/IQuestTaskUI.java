package com.draviria.animaltown.db.quests;

/**
 * The view of one quest task, told when the task's progress changes.
 */
public interface IQuestTaskUI {
	void updateTaskQuantity(int quantity);
}
