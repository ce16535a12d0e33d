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

	boolean activate(ActivityTaskType activityTaskType, int activityData);

	boolean activate(ActivityTaskType activityTaskType, int activityData, QuestTask questTask);

	boolean activateOnRestore(ActivityTaskType activityTaskType, int activityData, QuestTask questTask);

	/**
	 * Progress the task already has when it is activated.
	 */
	int getInitialQuantity(ActivityTaskType activityTaskType);

	void onFinish(int activityData);

	void onComplete(ActivityTaskType activityTaskType);

	void onVisitingNeighbor();

	void onReturningHome();

	QuestTask.TaskMap<T, A> getNewTaskMap();
}
