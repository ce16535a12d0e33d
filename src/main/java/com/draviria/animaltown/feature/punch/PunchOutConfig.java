package com.draviria.animaltown.feature.punch;

public class PunchOutConfig {
    public static String minigame_id = "punch_out";
    /**
     * Game id the "keep going" popup reports its events under.
     */
    public static String punch_out_more = "punch_out_more";
    public static String punch_popup = "punch_popup";
    /**
     * Name of the plans that sell punches, cheapest first; each plan's item is the punch
     * collectable and its quantity the punches it gives.
     */
    public static String planName = "punch_out";
    /**
     * feature_type of the feature_rewards hidden behind the fruits.
     */
    public static String rewardFeatureType = "punch_out";
    public static int gridSize = 6;
}
