/*
 * Starts a local game server, points the load generator at it and runs its main, then checks the
 * files that main wrote into a temporary folder.
 */
package com.draviria.test.utility;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import gameserver.LocalGameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadGeneratorUtilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The load generator's start: its threads create users on the game-server stand-in, each id written once. */
	@Test
	public void createsUsersOnTheGameServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// below.
		System.setProperty("gameserver.port", "0");
		System.setProperty("gameserver.state", new File(folder.getRoot(), "players.json").getPath());
		HttpServer server = LocalGameServer.start();
		try {
			LoadGeneratorUtility.GAME_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/g18";
			LoadGeneratorUtility.main(new String[] {folder.getRoot().getPath(), "2", "6"});

			List<String> ids = Files.readAllLines(new File(folder.getRoot(), "userIds").toPath());
			assertEquals(6, ids.size());
			// A set size equal to the list size shows that no id was written twice.
			assertEquals(6, new HashSet<String>(ids).size());
			assertEquals(1, Files.readAllLines(new File(folder.getRoot(), "gameUrls").toPath()).size());
		} finally {
			// System properties are JVM-wide, so they are cleared even when main or an assertion
			// fails.
			server.stop(0);
			System.clearProperty("gameserver.port");
			System.clearProperty("gameserver.state");
		}
	}
}
