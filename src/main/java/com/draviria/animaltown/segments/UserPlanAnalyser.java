/*
 * A lazily created single instance holding purchase records and summing their costs, either for
 * all time or for a trailing number of days.
 */
package com.draviria.animaltown.segments;

import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserPlanAnalyser {

    private static UserPlanAnalyser instance;
    public List<UserPlan> userPlans = new ArrayList<UserPlan>();

    private UserPlanAnalyser(){}

    public static UserPlanAnalyser getInstance() {
        if(instance==null)
            instance =  new UserPlanAnalyser();
        return instance;
    }

    public void addPlan(UserPlan plan){
        userPlans.add(plan);
    }

    public float getTotalPurchase() {
        float res = 0;
        for(UserPlan plan:userPlans){
            res += plan.cost;
        }
        return res;
    }

    public float getLastNDayPurchase(int n) {
        // The window start is now minus n days of seconds, computed in int, so n above 24855
        // overflows before widening. With n = 7 the cutoff is now - 604800, and a plan dated
        // exactly at the cutoff is excluded.
        long lastNDayEpoch = Utility.getCurrentEpochTimeOnServer() - n*24*3600;
        float res = 0;
        for(UserPlan plan:userPlans){
            if(plan.date > lastNDayEpoch)
                res += plan.cost;
        }
        return res;
    }

}
