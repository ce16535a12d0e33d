/*
 * Runs a repeat-draw test of a feature reward pool and returns a text report.
 * testFeatureRewardPopUps first applies optional overrides, then draws from the pool testCount ×
 * no_of_tickets times and tallies the draws per reward id. It lists each reward's observed
 * frequency and puts the payout summary from calculatePayout in front; calculatePayout gets the
 * play cost from effectiveCostIncurred. All these methods share the four static fields, which keep
 * their values between runs: the overrides and the plan data both write them, and later steps read
 * them.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeatureRewardsTestHelper 
{
	/**
	 * Cost of one play in resourceType units, set by effectiveCostIncurred from the plans or by
	 * the quantity_required override.
	 */
	public static float quantity_required;
	public static DbResource.Resource resourceType = DbResource.Resource.AXE;
	public static String round = "";
	public static int no_of_tickets=1;

	/**
	 * The check is case-sensitive: "collectable" anywhere in the id gives COLLECTABLE, and every
	 * other id gives RESOURCE.
	 */
	public static IGameItem.GameItemType getGameItemType(String id)
	{
		if(id.contains("collectable"))
			return IGameItem.GameItemType.COLLECTABLE;
		else return IGameItem.GameItemType.RESOURCE;
	}
	
	/**
	 * With plans, the cost of one play is the total plan cost divided by the total quantity of
	 * plan items whose collectable id equals itemId, ignoring case. resourceType ends as the last
	 * plan's cost resource. Two plans costing 10 and 20 that each give 3 matching items yield 30 /
	 * 6 = 5. With null plans, the values already in the static fields are used. Returns the report
	 * text and the whole-run cost as a string.
	 */
	public static String[] effectiveCostIncurred(List<Plan> plans,String itemId)
	{
		if (plans != null)
		{
			float totalCost = 0;
			float totalQuantity = 0.0f;
			for (Plan plan : plans)
			{
				totalCost += plan.getCost();
				List<PlanItem> planItems = plan.getPlanItems();
				resourceType = plan.getCostResource();
					for (PlanItem item : planItems)
					{
						if((item.getCollectable() != null) && (item.getCollectable().id.equalsIgnoreCase(itemId)))
						{
							totalQuantity += item.getQuantity();
						}
					}
			}
			quantity_required = totalCost / totalQuantity;
		}

		float totalQuantitycost = 0.0f;
		// Converts the per-play cost to a common unit: GOLD is multiplied by 0.625, AXE is kept as
		// is, and any other resource leaves 0.
		switch (resourceType)
		{
			case GOLD:
				totalQuantitycost = quantity_required * 0.625f;
				break;
			case AXE:
				totalQuantitycost = quantity_required;
				break;
		}
		
		
		// The converted cost times the test count, truncated to int: 5 AXE over 1000 runs gives
		// 5000. The text lines show the unconverted quantity_required.
		int effectiveCostTotal = (int) (totalQuantitycost * ProbabilityTestConsole.getTestCount());
		String s = "Cost for single Game Play : " + resourceType.name() + ":  " + quantity_required + "\n";
		s += "Cost for Total test Game Play : " + resourceType.name() + ":  " + quantity_required * ProbabilityTestConsole.getTestCount() + "\n";
		return new String[] {s, effectiveCostTotal+""};
		
	}

	/**
	 * Totals are merged by reward name, since several reward ids can share one. If ids 1 and 2
	 * both pay gold and are drawn 10 and 5 times with quantities 2 and 4, they give 20 + 20 = 40
	 * gold.
	 */
	public static String calculatePayout(List<FeatureReward> rewards, HashMap<Integer, Integer> countMap, List<Plan> plans, String itemId)
	{
		String s = "Test Run Count :" + ProbabilityTestConsole.getTestCount() + "\n";
		
		String[] cost_S = effectiveCostIncurred(plans,itemId);
		int effectiveCostTotal = Integer.parseInt(cost_S[1]);
	    s += cost_S[0];
		
		int totalResourceGot = 0;
		HashMap<String, Integer> rewardMap = new HashMap<String, Integer>();
		for (FeatureReward reward : rewards)
		{
			int recievedCount = (countMap.get(reward.id) == null) ? 0: countMap.get(reward.id);
			int totalCount = recievedCount * reward.quantity;
			if(rewardMap.get(reward.reward) == null)
			{
				rewardMap.put(reward.reward, totalCount);
			}
			else
			{
				int count = rewardMap.get(reward.reward);
				count += totalCount;
				rewardMap.put(reward.reward, count);
			}
		}
		
		s += "Rewards Recieved in test Run :- \n";
		for(String key : rewardMap.keySet())
		{
			int count = rewardMap.get(key);
			// Collectable keys leave dbResource null, so they are listed but add nothing to
			// totalResourceGot.
			IGameItem.GameItemType type = getGameItemType(key);
			DbResource dbResource = null;
			switch(type)
			{
				case RESOURCE:
					dbResource = DbResource.findById(key);
					break;
				case COLLECTABLE:
					Collectable collectable = Collectable.findById(key);
					break;
				default:
					dbResource = null;
			}
			s += key + "   " +count + "\n";

			if(dbResource == null) continue;
			switch(dbResource.getResource())
			{
				case GOLD:
					// The compound assignment truncates the float sum back to int, so from a total
					// of 0, 40 gold adds 25 and 3 gold adds 1.
					totalResourceGot += count * 0.625f;
					break;
				case AXE:
					totalResourceGot += count;
					break;
			}
		}
		s += "Total Effective Axe rewarded :- " + totalResourceGot + "\n";
		// The payout is the reward value divided by the whole-run cost, for example 25 / 5000 =
		// 0.005. With a cost of 0, the float division gives Infinity or NaN instead of throwing.
		s += "Expected Payout :-  "+ ((float)totalResourceGot*1.0f/(float)effectiveCostTotal) + "\n";
		return s;
	}
	
	/**
	 * A null or empty map changes nothing, so values from earlier runs stay in force. A
	 * non-numeric no_of_tickets or quantity_required makes its parse throw.
	 */
	static void processExtraParams(Map<String, String> kv) {
		
		// Keys match ignoring case, and unknown keys are ignored. quantity_required is parsed as
		// a float, so "2.5" is accepted.
		if(kv == null || kv.size() == 0) return;
		String value;
		Iterator<String> iterator = kv.keySet().iterator();
		while(iterator.hasNext())
		{
			String key = iterator.next();
			value = kv.get(key);
			if(key.equalsIgnoreCase("quantity_required"))
				quantity_required = Float.parseFloat(value);

			if(key.equalsIgnoreCase("resourceType"))
				resourceType = DbResource.findByResourceId(value);
		
			if(key.equalsIgnoreCase("round"))
				round = value;
			
			if(key.equalsIgnoreCase("no_of_tickets"))
			{
				no_of_tickets = Integer.parseInt(value);
			}

		}
	}
	
	public static String testFeatureRewardPopUps(IReward poolObject, DistributedProbabilityModel probabilityModel, List<Plan> plans,String itemId,
			Map<String, String> extraParams)
	{
		
		processExtraParams(extraParams);
		float total_no_cards = 0;
		// Rewards for the current round, which processExtraParams may just have set.
		List<FeatureReward> tempRewards = poolObject.getRewards(round);
		// Without a model, one is built from each reward's probability. The model only supplies
		// total_no_cards, since the draws below come from poolObject.
		if (probabilityModel == null)
		{
			List<Float> probArray = new ArrayList<Float>();
			for (FeatureReward reward : tempRewards)
			{
				probArray.add(reward.probability);
			}
			probabilityModel = new DistributedProbabilityModel(probArray, true);
		}

		Iterator<Float> iter = probabilityModel.getProbabilityDist().iterator();
		while(iter.hasNext())
		{
			total_no_cards += iter.next();
		}
		
		HashMap<Integer, Integer> countMap = new HashMap<Integer, Integer>();
		// Draws testCount × no_of_tickets times and counts hits per reward id; for example, 1000
		// runs with 3 tickets give 3000 draws.
		for (int i = 0; i < ProbabilityTestConsole.getTestCount(); i++)
		{
			for(int j=0;j < no_of_tickets;j++)
			{
				int recievedFeatureReawrdId = poolObject.getFeatureReward(round).id;
					if (countMap.get(recievedFeatureReawrdId) == null)
					{
						countMap.put(recievedFeatureReawrdId, 1);
					}
					else
					{
						int val = countMap.get(recievedFeatureReawrdId);
						val++;
						countMap.put(recievedFeatureReawrdId, val);
					}
			}
		}
		
		String ret = (Utility.getFixedString("id") + "    " + Utility.getFixedString("reward.") + "    " + Utility.getFixedString("prob.") + "    " + Utility.getFixedString("quantity") + " \n");
		for (FeatureReward reward : tempRewards)
		{
			int drawn = countMap.get(reward.id) == null ? 0 : countMap.get(reward.id);
			// Scales the draw count to the distribution total. For example, 250 hits in 1000 draws
			// with a total of 1 (a normalized model) give 0.25.
			float actual = (drawn * total_no_cards) / ((float) ProbabilityTestConsole.getTestCount() * no_of_tickets);
			ret += (Utility.getFixedString(reward.id + "") + "    " + Utility.getFixedString(reward.reward + "") + "    "
					+ Utility.getFixedString(actual + "") + "    " + Utility
							.getFixedString(reward.quantity + "") + " \n");
		}
		
		// The payout summary comes first and the per-reward table after it.
		return calculatePayout(tempRewards, countMap, plans, itemId) + ret;
	}

	/**
	 * The reward pool that the harness samples. Only the overloads that take a round are called
	 * here.
	 */
	public interface IReward
	{
		public FeatureReward getFeatureReward();

		public FeatureReward getFeatureReward(String round);

		public List<FeatureReward> getRewards();

		public List<FeatureReward> getRewards(String round);
	}
}
