/*
 * Holds one purchase as a date and cost; initialize copies each plan from
 * User.userDataWrapper.userPlans into the shared UserPlanAnalyser.
 */
package com.draviria.animaltown.segments;

import com.draviria.animaltown.user.User;

public class UserPlan {
    public long date;
    public float cost;

    public UserPlan(long date,float cost){
        this.date = date;
        this.cost = cost;
    }

    public static void initialize(){
        // A null list adds nothing. Each call appends again, so two calls double every total.
        if(User.userDataWrapper.userPlans==null)return;
        for(UserPlan userPlan:User.userDataWrapper.userPlans){
            UserPlanAnalyser.getInstance().addPlan(userPlan);
        }
    }
}
