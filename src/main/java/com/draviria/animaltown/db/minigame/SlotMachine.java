/*
 * Maps a slot machine row: its wager limits, the resource it pays out, and an optional start and
 * end time. getAllSlotMachines caches the full list in a static field until disposeOnFinish clears
 * it, while findById fetches one machine and refreshes it from the database. isActive reads the
 * two times through timesMap and compares them with server time.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "slot_machines")
public class SlotMachine extends VerifiableDaoEnabled<SlotMachine, Integer>
{
	@DatabaseField(columnName = "slot_machine_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	private String resource;

	@DatabaseField(columnName = "slot_type")
	public int slotType;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "minimum_wager")
	public float minimumWager;

	@DatabaseField(columnName = "maximum_wager")
	public float maximumWager;

	@DatabaseField(columnName = "percentage_wager1")
	public float percentageWager1;

	@DatabaseField(columnName = "percentage_wager2")
	public float percentageWager2;

	@DatabaseField(columnName = "other_wager")
	public float otherWager;

	@DatabaseField(columnName = "start_time")
	public String startTime = null;

	@DatabaseField(columnName = "end_time")
	public String endTime = null;

	/**
	 * Keyed by the field names startTime and endTime, which are the keys getSpecialTime must be
	 * given.
	 */
	public StringToEpochMap timesMap = new StringToEpochMap(this, "startTime", "endTime");

	private static List<SlotMachine> slotMachines;

	/**
	 * Equality and hash depend only on id, so id 7 hashes to 31 + 7 = 38.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		SlotMachine other = (SlotMachine) obj;
		if(id != other.id)
			return false;
		return true;
	}

	public static void disposeOnFinish()
	{
		slotMachines = null;
	}

	static public List<SlotMachine> getAllSlotMachines()
	{
		// A failed query leaves the cache null, so the call returns null and the next call queries
		// again.
		if(slotMachines == null)
			try
			{
				slotMachines = AssetHelper.getSlotMachineDao().queryForAll();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		return slotMachines;
	}

	public static SlotMachine findById(int slotId)
	{
		SlotMachine slot = AssetHelper.getSlotMachine(slotId);
		try
		{
			// Reloads the row's fields from the database. On an SQLException the error is printed
			// and the object is returned as it was.
			slot.refresh();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return slot;
	}

	public int getMaximumReward()
	{
		List<SlotPayout> slotPayouts = AssetHelper.getSlotPayoutsForMachine(id);
		int max = 0;
		for (SlotPayout slotPayout : slotPayouts)
		{
			if(slotPayout.reward.equals(resource) && slotPayout.quantity > max)
				max = slotPayout.quantity;
		}
		// Scales the largest payout in this machine's resource by the wager ratio: a top payout of
		// 50 with wagers from 2 to 10 gives 50 × 5 = 250. Payouts in other resources are ignored,
		// and with none the result is 0.
		return (int) (max * (maximumWager / minimumWager));
	}

	public String getResourceName()
	{
		return resource;
	}

	public DbResource.Resource getResource()
	{
		return DbResource.findByResourceId(resource);
	}

	@Override
	public String getMD5HashString()
	{
		// Joins id, name, resource and all wager values into one string, so a change to any of
		// them changes the result. Times and display fields don't count.
		return id + name + resource + percentageWager1 + percentageWager2 + minimumWager + maximumWager + otherWager;
	}

	public long getSpecialTime(String specialType)
	{
		return timesMap.getValue(specialType);
	}

	public boolean isActive()
	{
		// A machine missing either time is always active.
		if(startTime != null && endTime != null)
		{
			long startSeconds = getSpecialTime("startTime");
			long endSeconds = getSpecialTime("endTime");
			long currentTime = Utility.getCurrentEpochTimeOnServer();

			// The machine is active only while start ≤ now < end, so with start 100 and end 200 it
			// is already inactive at time 200.
			if(startSeconds > currentTime || endSeconds <= currentTime)
			{
				return false;
			}
		}

		return true;
	}
}
