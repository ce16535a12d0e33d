package com.draviria.backend;

/**
 * One resource amount in a server response, read by Gson.
 */
public class Reward {
    public String resourceId;
    public int quantity;
}
