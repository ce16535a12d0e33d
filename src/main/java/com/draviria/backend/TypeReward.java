package com.draviria.backend;

/**
 * The rewards of one type (e.g. resources or collectables) with their ids and amounts.
 */
public class TypeReward {
    public String type;
    public NewReward[] value;
}
