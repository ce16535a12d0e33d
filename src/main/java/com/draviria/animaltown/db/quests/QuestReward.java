/*
 * Quest reward row linking a quest to a resource and a quantity; its base class fills the hash
 * column from getMD5HashString so a stored row can be checked with isVerified.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * A resource given when a quest completes.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends VerifiableDaoEnabled<QuestReward, Integer> {

	@DatabaseField(columnName = "quest_reward_id", id = true)
	public int id;

	@DatabaseField(columnName = "quest_id", foreign = true)
	public Quest quest;

	@DatabaseField(columnName = "resource_id", foreign = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public int version;

	public QuestReward() {
	}

	public DbResource.Resource getResource() {
		// Looks the resource up by the id the foreign field carries, the only field of it this
		// method reads.
		return DbResource.findByResourceId(resource.id);
	}

	@Override
	public String getMD5HashString() {
		return id + quest.id + resource.id + quantity;
	}
}
