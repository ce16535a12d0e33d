package com.draviria.backend;

/**
 * One reward id and amount inside a TypeReward.
 */
public class NewReward {
    public String id;
    public int value;
}
