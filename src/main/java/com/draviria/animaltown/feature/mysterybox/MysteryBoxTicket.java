package com.draviria.animaltown.feature.mysterybox;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.minigame.MiniGameTickets;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of mystery box, read from a feature_meta_data row of type mystery_box. The row's sub
 * type is the id of the plan that sells the box; its value holds the box's texts, separated by
 * '|': name|short name|image|opening text|back description 2|back description 3. The prizes
 * are the feature_rewards whose feature_type is the ticket id, drawn by their probability.
 */
public class MysteryBoxTicket {
	public FeatureMetaData featureMedaData;
	private String[] texts;
	private Plan plan;

	public MysteryBoxTicket(FeatureMetaData featureMedaData) {
		this.featureMedaData = featureMedaData;
		texts = featureMedaData.value == null ? new String[0] : featureMedaData.value.split("\\|");
	}

	private String getText(int index, String fallback) {
		return index < texts.length && texts[index].trim().length() > 0 ? texts[index].trim() : fallback;
	}

	public Plan getPlan() {
		if (plan == null) {
			List<Plan> plans = AssetHelper.getPlanByID(featureMedaData.featureSubType, GenericDbHelper.DbType.GAME_DB);
			if (plans != null && plans.size() > 0)
				plan = plans.get(0);
		}
		return plan;
	}

	public String getTicketId() {
		return featureMedaData.featureType + "_" + featureMedaData.featureSubType;
	}

	public String getName() {
		Plan plan = getPlan();
		return getText(0, plan != null ? plan.name : getTicketId());
	}

	public String getShortName() {
		return getText(1, getName());
	}

	public String getImageName() {
		return getText(2, getTicketId() + ".png");
	}

	public String getOpeningText() {
		return getText(3, "");
	}

	public String getBackDescription2() {
		Plan plan = getPlan();
		return getText(4, plan != null && plan.description != null ? plan.description : "");
	}

	public String getBackDescription3() {
		return getText(5, "");
	}

	private List<FeatureReward> getRewards() {
		List<FeatureReward> rewards = AssetHelper.getFeaturedRewards(getTicketId());
		return rewards == null ? new ArrayList<FeatureReward>() : rewards;
	}

	/**
	 * Draws one prize; every reward's chance is its probability over the sum of all of them.
	 */
	public FeatureReward getReward() {
		return MiniGameTickets.draw(getRewards());
	}

	public void showProbabilitySimulation() {
		StringBuilder table = new StringBuilder("Probabilities for ticket " + getTicketId() + ":\n");
		for (FeatureReward reward : getRewards())
			table.append(reward.reward).append("-").append(reward.quantity).append(": ").append(reward.probability).append("\n");
		Log.d("Reward stats:", table.toString());
	}
}
