/*
 * Quest task stored in level_up_tasks whose target is a resource and whose action is the fixed
 * string levelUp. Its starting quantity is the user's current level for that resource. The static
 * notifyAction reports level-ups to QuestTask with the same action string, so tasks built from
 * this class can match them. The resource is reloaded through AssetHelper by id on each access.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * <p>
 * quantity : level of the user for the resource.
 * target : resource
 * action: levelUp
 * </p>
 */
@DatabaseTable(tableName = "level_up_tasks")
public class LevelUpTask extends BaseDaoEnabled<LevelUpTask, Integer> implements IActivityTask<DbResource.Resource, String>{

	@DatabaseField(columnName = "level_up_task_id", id = true)
    private int id;

	@DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;
	
	@DatabaseField
	private int version;
	
	private static String LEVEL_UP_ACTION = "levelUp";
	
	public LevelUpTask() {
		
	}
	
	public LevelUpTask(int id, DbResource resource) {
		super();
		this.id = id;
		this.resource = resource;
	}

	private DbResource.Resource getResource()
    {
        // Refreshes the foreign DbResource by id before returning its Resource value, so only the
        // stored field's id is relied on.
        resource = AssetHelper.getDbResource(this.resource.id);
        return resource.getResource();
    }

	@Override
	public DbResource.Resource getTarget() {
		return getResource();
	}

	@Override
	public String getAction() {
		return LEVEL_UP_ACTION;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData) {
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		return activate(activityTaskType, activityData);
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		return User.getLevel(getResource());
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int activityData, QuestTask questTask) {
		// Unlike activate, which returns true, restoring this task reports false.
		return false;
	}

	@Override
	public void onReturningHome() {
	}

	@Override
	public void onVisitingNeighbor() {
	}
	
	/**
	 * A LEVEL_UP notification is sent on every call. The GAME_EVENT for asset_sale_trigger_quest
	 * is sent only when the app version compares at or above GameParameter.asTriggerVersion.
	 */
	public static void notifyAction(DbResource.Resource target, int activityData) {
		QuestTask.notifyAction(ActivityTaskType.LEVEL_UP, target, LEVEL_UP_ACTION, activityData);
		if(User.getUserPreferences().getAppVersion().compareTo(GameParameter.asTriggerVersion) >=0)
		{
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "asset_sale_trigger_quest");
		}
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onFinish(int activityData) {		
	}

	@Override
	public QuestTask.TaskMap<DbResource.Resource, String> getNewTaskMap() {
		return new QuestTask.TaskMap<DbResource.Resource, String>();
	}
	
	@Override
	public String getTargetId() {
		// The id is the lowercased enum constant name of the resource rather than a database id.
		return Utility.toLowerCase(getTarget().name());
	}
}
