/*
 * Tests Log's level filter by capturing what it prints to System.out in DESKTOP mode. They test
 * file logging by polling the target file, since lines reach it asynchronously through a
 * LogBuffer. They also drive LogBuffer directly for order, once-only delivery and blocking when
 * full. Log's settings are static, so restore resets them after every test.
 */
package com.draviria.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class LogTest {

	@After
	public void restore() {
		Log.disableFileLogging();
		// Puts the level back to LOG_LVL2, the level the first test expects to find.
		Log.setLogLevel(LOG_LEVEL.LOG_LVL2);
	}

	@Test
	public void eachLevelLetsThroughOnlyItsMessages() {
		Config.MODE = Config.RunningMode.DESKTOP;
		// Each level lets through messages from its lowest letter upward: LVL1 all five, LVL2 from
		// I, LVL3 only E, each printed as "X/tag : msg".
		assertEquals("I/t : i|W/t : w|E/t : e", printed(LOG_LEVEL.LOG_LVL2));
		assertEquals("E/t : e", printed(LOG_LEVEL.LOG_LVL3));
		assertEquals("D/t : d|V/t : v|I/t : i|W/t : w|E/t : e", printed(LOG_LEVEL.LOG_LVL1));
	}

	private static String printed(LOG_LEVEL level) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream autoflushes, and the finally block restores System.out even if a Log call
		// throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			Log.setLogLevel(level);
			Log.d("t", "d");
			Log.v("t", "v");
			Log.i("t", "i");
			Log.w("t", "w");
			Log.e("t", "e");
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, so the joined string does not depend on the platform's line
		// ending.
		return String.join("|", bytes.toString().split("\\R"));
	}

	@Test
	public void fileLoggingWritesTheLinesOfTheLevelThroughTheBuffer() throws Exception {
		File file = File.createTempFile("log", ".txt");
		file.deleteOnExit();
		// At LVL3 the Log.i line below is filtered out, so the file may hold only the two error
		// lines, each written as digits, tag, message.
		Log.setLogLevel(LOG_LEVEL.LOG_LVL3);
		Log.enableFileLogging(file.getPath());

		Log.e("net", "first");
		Log.e("net", "second");
		Log.i("net", "dropped by the level");

		String written = "";
		// Polls at most 100 times 100 ms, about ten seconds, because the lines are written by
		// other threads.
		for (int i = 0; i < 100 && !(written.contains("first") && written.contains("second")); i++) {
			Thread.sleep(100);
			written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		// two pool threads format the lines, so either may come first
		assertTrue(written, written.matches("\\d+,net,first\n\\d+,net,second\n|\\d+,net,second\n\\d+,net,first\n"));
	}

	@Test
	public void fileLoggingTurnedOffAndOnAgainStillWritesItsLines() throws Exception {
		File file = File.createTempFile("log", ".txt");
		file.deleteOnExit();
		Log.setLogLevel(LOG_LEVEL.LOG_LVL3);
		// Three enable and disable rounds come before the last enable; the check below expects
		// exactly one line in the file.
		for (int i = 0; i < 3; i++) {
			Log.enableFileLogging(file.getPath());
			Log.disableFileLogging();
		}
		Log.enableFileLogging(file.getPath());

		Log.e("net", "after");

		String written = "";
		for (int i = 0; i < 200 && !written.contains("after"); i++) {
			Thread.sleep(100);
			written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		// the consumers of the earlier buffers give their pool threads back
		assertTrue(written, written.matches("\\d+,net,after\n"));
	}

	@Test
	public void theBufferHandsOutLinesOnceAndInTheOrderTheyWerePut() {
		LogBuffer buffer = new LogBuffer();
		assertNull(buffer.getLog());
		// 600 puts, each taken at once, go past the 512 lines the next test fills the buffer with,
		// so the slots are reused without the buffer ever filling.
		for (int i = 0; i < 600; i++) {
			buffer.putLog("line" + i);
			assertEquals("line" + i, buffer.getLog());
		}
		buffer.putLog("a");
		buffer.putLog("b");
		assertEquals("a", buffer.getLog());
		assertEquals("b", buffer.getLog());
		assertNull(buffer.getLog());
	}

	/**
	 * The test fails if the waiting put never gets room.
	 */
	@Test(timeout = 10000)
	public void aFullBufferLetsTheConsumerTakeLinesWhileTheProducerWaits() throws Exception {
		final LogBuffer buffer = new LogBuffer();
		for (int i = 0; i < 512; i++) {
			buffer.putLog("line" + i);
		}
		Thread producer = new Thread(() -> buffer.putLog("line512"));
		producer.setDaemon(true);
		producer.start();
		// TIMED_WAITING shows that putLog on a full buffer waits with a timeout instead of
		// dropping the line.
		while (producer.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		for (int i = 0; i <= 512; i++) {
			String log;
			// getLog returns null until the producer has put its line, so the loop retries every
			// 10 ms.
			while ((log = buffer.getLog()) == null) {
				Thread.sleep(10);
			}
			assertEquals("line" + i, log);
		}
	}
}
