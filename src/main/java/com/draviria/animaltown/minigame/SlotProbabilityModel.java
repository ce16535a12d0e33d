package com.draviria.animaltown.minigame;

import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws slot payouts by their probability: from the payouts of one type (e.g. "bingo_row",
 * "dungeon") or of one slot machine. Each pool is read once and kept until disposeOnFinish.
 */
public class SlotProbabilityModel {
	private static Map<String, List<SlotPayout>> payoutsByKey = new HashMap<String, List<SlotPayout>>();
	private static Map<String, DistributedProbabilityModel> modelsByKey = new HashMap<String, DistributedProbabilityModel>();

	public static void disposeOnFinish() {
		payoutsByKey.clear();
		modelsByKey.clear();
	}

	/**
	 * A payout of the given type, or null when the type has none.
	 */
	public static SlotPayout getReward(String slotType) {
		String key = "type:" + slotType;
		if (!payoutsByKey.containsKey(key))
			payoutsByKey.put(key, AssetHelper.getSlotPayoutsForType(slotType));
		return draw(key);
	}

	/**
	 * A payout of the given slot machine, or null when it has none.
	 */
	public static SlotPayout getReward(int slotMachineId) {
		String key = "machine:" + slotMachineId;
		if (!payoutsByKey.containsKey(key))
			payoutsByKey.put(key, AssetHelper.getSlotPayoutsForMachine(slotMachineId));
		return draw(key);
	}

	private static SlotPayout draw(String key) {
		List<SlotPayout> payouts = payoutsByKey.get(key);
		if (payouts == null || payouts.isEmpty())
			return null;
		DistributedProbabilityModel model = modelsByKey.get(key);
		if (model == null) {
			List<Float> probabilities = new ArrayList<Float>();
			for (SlotPayout payout : payouts)
				probabilities.add(payout.probability);
			model = new DistributedProbabilityModel(probabilities, true);
			modelsByKey.put(key, model);
		}
		return payouts.get(model.getNextIndex());
	}
}
