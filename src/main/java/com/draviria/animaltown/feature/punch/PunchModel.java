package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.ui.popups.JamPopup;

import java.util.List;

/**
 * The punch game's data: the plans that sell punches, the punches the player holds (a
 * collectable, the item of those plans) and the rewards hidden behind the fruits.
 */
public class PunchModel extends MiniGameTickets {

    public PunchModel() {
        super(PunchOutConfig.planName, PunchOutConfig.rewardFeatureType, PunchOutConfig.minigame_id, JamPopup.JamPopupSource.PUNCH_OUT);
    }

    public List<Plan> getPunchPlans() {
        return getPlans();
    }

    /**
     * The resource the punch plans cost; axe when no plan says.
     */
    public DbResource.Resource getResource() {
        for (Plan plan : getPlans()) {
            if (plan.getCostResource() != null)
                return plan.getCostResource();
        }
        return DbResource.Resource.AXE;
    }

    public boolean checkAndPurchasePunch(Plan plan) {
        return buy(plan);
    }
}
