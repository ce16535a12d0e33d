package com.draviria.animaltown.db.quests;

/**
 * What a quest task counts: actions of type A on targets of type T. Quest tasks are registered in
 * a TaskMap under (target, action) and advance when QuestTask.notifyAction reports that pair.
 */
public interface IActivityTask<T, A> {
	T getTarget();

	A getAction();

	/**
	 * Id of the target, used to check whether the current location supports it.
	 */
	String getTargetId();

	default boolean activate(ActivityTaskType activityTaskType, int activityData) {
		return true;
	}

	default boolean activate(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return activate(activityTaskType, activityData);
	}

	default boolean activateOnRestore(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return activate(activityTaskType, activityData);
	}

	/**
	 * Progress the task already has when it is activated.
	 */
	default int getInitialQuantity(ActivityTaskType activityTaskType) {
		return 0;
	}

	default void onFinish(int activityData) {
	}

	default void onComplete(ActivityTaskType activityTaskType) {
	}

	default void onVisitingNeighbor() {
	}

	default void onReturningHome() {
	}

	default QuestTask.TaskMap<T, A> getNewTaskMap() {
		return new QuestTask.TaskMap<T, A>();
	}
}
