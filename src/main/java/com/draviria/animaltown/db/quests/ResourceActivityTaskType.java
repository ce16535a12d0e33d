/*
 * Four resource activity kinds: earning, spending, possessing and consuming.
 */
package com.draviria.animaltown.db.quests;

public enum ResourceActivityTaskType
{
	EARN,
	SPEND,
	POSSESS,
	CONSUME
}
