package com.draviria.core.testing;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglNet;
import com.badlogic.gdx.utils.Json;
import com.draviria.core.CoreTestGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TestingServerTest {

	private static final List<String> executed = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startServer() {
		CoreTestGame.install(Map.of("execute", args -> {
			executed.add(args[0] + " " + String.join(",", (String[]) args[1]));
			return "\"done\"";
		}));
		Gdx.net = new LwjglNet();
		TestingServer.startServer();
	}

	@Test
	public void commandLineIsHandedToTheGame() throws Exception {
		assertEquals("\"done\"", send("dbsecurityoff"));
		assertEquals("\"done\"", send("CLEARALLDEBRIS"));
		assertEquals(List.of("DBSECURITYOFF ", "CLEARALLDEBRIS "), executed);
	}

	@Test
	public void badCommandLinesAreAnsweredWithAnError() throws Exception {
		Json json = new Json();
		assertEquals(json.toJson(TestingServer.ERROR + ":Invalid command sent to server"), send("FLY,high"));
		assertEquals(json.toJson(TestingServer.ERROR + ":Invalid number of arguments received expected 1 agrs, received 0 args"),
				send("GETTEXTFORWIDGETID"));
		assertEquals(json.toJson(TestingServer.ERROR + ":Empty message received from client"), send("   "));
		assertEquals(json.toJson(TestingServer.ERROR + ":Connection Not Open"), send("MODIFYDB,\"select 1\""));
	}

	/** Sends one line to the server's port and returns its one-line answer. */
	private static String send(String line) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", 9021)) {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes());
				out.flush();
				return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > deadline) throw e;
				Thread.sleep(50);
			}
		}
	}
}
