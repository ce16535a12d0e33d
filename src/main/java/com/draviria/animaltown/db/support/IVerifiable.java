package com.draviria.animaltown.db.support;

/**
 * A database row that carries a hash of its own values, so that rows changed outside the game can
 * be told apart.
 */
public interface IVerifiable {
	boolean isVerified();
}
