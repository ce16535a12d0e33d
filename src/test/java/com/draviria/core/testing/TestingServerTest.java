/*
 * Drives TestingServer through a local socket on port 9021 and compares each reply with the
 * expected text. A game proxy answers "execute" by recording the command and its arguments and
 * returning "done" as JSON. The server is started once for the class, so all tests share it and
 * the executed list, and the restart test leaves it running.
 */
package com.draviria.core.testing;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglNet;
import com.badlogic.gdx.utils.Json;
import com.draviria.core.CoreTestGame;
import com.j256.ormlite.support.ConnectionSource;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TestingServerTest {

	/**
	 * Synchronized because execute is called from the server's thread while the test thread reads
	 * the list.
	 */
	private static final List<String> executed = Collections.synchronizedList(new ArrayList<String>());

	@BeforeClass
	public static void startServer() {
		CoreTestGame.install(Map.of("execute", args -> {
			// Arguments are joined with commas, so a command with none is recorded as its name
			// plus a trailing space.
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
		// Lower-case input comes back upper-cased, so the server normalizes the command name
		// before calling execute.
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

	@Test
	public void selectIsAnsweredOnce() throws Exception {
		TestingServer.setConnectionSource((ConnectionSource) Proxy.newProxyInstance(ConnectionSource.class.getClassLoader(),
				new Class[] { ConnectionSource.class }, (proxy, method, args) -> method.getName().equals("isOpen") ? true : null));
		try {
			assertEquals("\"done\"", send("MODIFYDB,\"select 1\""));
		} finally {
			TestingServer.setConnectionSource(null);
			// Cleared so the exact list asserted in commandLineIsHandedToTheGame holds whatever
			// order the tests run in.
			executed.clear();
		}
	}

	@Test
	public void serverStartsAgainAfterStop() throws Exception {
		Json json = new Json();
		String invalid = json.toJson(TestingServer.ERROR + ":Invalid command sent to server");
		assertEquals(invalid, send("FLY,high"));
		TestingServer.stopServer();
		// The stopped server answers the line it is waiting for, then ends
		assertEquals(invalid, send("FLY,high"));
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("TestingServer")) t.join(5000);
		TestingServer.startServer();
		assertEquals(invalid, send("FLY,high"));
	}

	/** Sends one line to the server's port and returns its whole answer, lines joined by newlines. */
	private static String send(String line) throws Exception {
		// Connection attempts are retried every 50 ms for up to 10 seconds, since the server
		// thread may not be listening yet.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", 9021)) {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes());
				out.flush();
				socket.setSoTimeout(10000);
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				StringBuilder answer = new StringBuilder();
				// Reads until the server closes the connection, so a multi-line answer comes back
				// joined by newlines.
				for (String l = reader.readLine(); l != null; l = reader.readLine())
					answer.append(answer.length() > 0 ? "\n" : "").append(l);
				return answer.toString();
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > deadline) throw e;
				Thread.sleep(50);
			}
		}
	}
}
