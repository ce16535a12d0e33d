package com.draviria.animaltown.backend;

/**
 * Switch of the server sync test mode, in which the game runs without its game data tables.
 */
public class ServerSyncServiceTest {
	public static boolean performTest = false;
}
