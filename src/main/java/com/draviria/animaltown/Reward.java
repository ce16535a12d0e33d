package com.draviria.animaltown;

/**
 * A reward the server holds for the player, e.g. for a share that brought in a new player:
 * the resource and quantity, the transaction to acknowledge, who gave it and its state
 * ("updated": 1001 for a new-user reward to show, 1002 for share rewards to show, 1003 once
 * collected).
 */
public class Reward {
	public String itemId;
	public int quantity;
	public String transactionId;
	public String advertiser;
	public int updated;
}
