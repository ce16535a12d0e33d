package com.draviria.animaltown.feature.saleballoon;

import com.draviria.animaltown.user.User;

/**
 * BI events of the sale balloon. saleName tags purchases made under a balloon discount.
 */
public class SaleBalloonBIEventManager {
    public static String saleName = "sale_balloon";

    public static void logBalloonAppeared(long isoX, long isoY) {
        User.logGenericEvent(saleName, "appeared", null, null, null, null, (int) isoX, (int) isoY);
    }

    public static void logBalloonclicked(long isoX, long isoY) {
        User.logGenericEvent(saleName, "clicked", null, null, null, null, (int) isoX, (int) isoY);
    }
}
