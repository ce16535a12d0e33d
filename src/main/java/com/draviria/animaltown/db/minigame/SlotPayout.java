package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * One outcome of a slot machine (or of a slot type such as a bingo card): quantity of reward,
 * drawn by probablity. When reward is "asset" or "plan", quantity is the slot asset or plan id.
 */
@DatabaseTable(tableName = "slot_payouts")
public class SlotPayout extends VerifiableDaoEnabled<SlotPayout, Integer> {
	public static final String ASSET_REWARD = "asset";
	public static final String PLAN_REWARD = "plan";

	@DatabaseField(columnName = "slot_payout_id", id = true)
	public int id;

	@DatabaseField(columnName = "slot_machine_id")
	public int slotMachineId;

	@DatabaseField
	public String type;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	@DatabaseField(columnName = "probablity")
	public float probability;

	@DatabaseField
	public int version;

	public SlotPayout() {
	}

	public boolean isResource() {
		return DbResource.isResource(reward);
	}

	public boolean isAsset() {
		return ASSET_REWARD.equalsIgnoreCase(reward);
	}

	public boolean isPlan() {
		return PLAN_REWARD.equalsIgnoreCase(reward);
	}

	@Override
	public String getMD5HashString() {
		return "" + id + slotMachineId + type + reward + quantity + probability;
	}
}
