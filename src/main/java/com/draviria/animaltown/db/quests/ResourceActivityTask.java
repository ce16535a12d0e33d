/*
 * Quest task that tracks one resource with an earn, spend or possess action read from its row;
 * only a possess task starts counting from the player's current stock, the others from zero.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

/**
 * Counts resource earned, spent or held. A POSSESS task starts from what the player holds.
 */
@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType> {

	@DatabaseField(columnName = "resource_activity_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "resource_id", foreign = true)
	private DbResource resource;

	/**
	 * earn, spend or possess.
	 */
	@DatabaseField(columnName = "activity_type")
	private String activityType;

	@DatabaseField
	private int version;

	public ResourceActivityTask() {
	}

	@Override
	public DbResource.Resource getTarget() {
		// The foreign field is used only for its id, which findByResourceId maps to the game
		// resource.
		return DbResource.findByResourceId(resource.id);
	}

	@Override
	public ResourceActivityTaskType getAction() {
		// Upper-cases the stored text, so "possess" gives POSSESS; a name with no matching
		// constant makes valueOf throw IllegalArgumentException.
		return ResourceActivityTaskType.valueOf(activityType.toUpperCase(java.util.Locale.ROOT));
	}

	@Override
	public String getTargetId() {
		return resource.id;
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// The task type argument plays no part; only the action decides.
		if (getAction() == ResourceActivityTaskType.POSSESS) {
			return User.getResourceCount(getTarget());
		}
		return 0;
	}
}
