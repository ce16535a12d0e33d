package com.draviria.backend;

/**
 * The rewards of a server response that come from one source, grouped by type; read by Gson.
 */
public class SourceTypeRewardArray {
    public String source;
    public TypeReward[] value;
}
