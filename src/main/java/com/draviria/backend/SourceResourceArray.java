package com.draviria.backend;

/**
 * The resources of a server response that come from one source (key), read by Gson.
 */
public class SourceResourceArray {
    public String key;
    public Reward[] value;
}
