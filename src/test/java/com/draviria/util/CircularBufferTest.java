/*
 * Captures what CircularBuffer.main prints and checks its two lines against strings rebuilt here.
 */
package com.draviria.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CircularBufferTest {

	@Test
	public void mainPrintsTheBufferBeforeAndAfterTheOldestEntriesAreDropped() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CircularBuffer.main(new String[0]);
		} finally {
			System.setOut(out);
		}

		StringBuilder first = new StringBuilder("[");
		for (int i = 0; i < 25; i++) {
			// Each entry ends in ", " and entries are also joined by ", ", giving "[Hello 0, ,
			// Hello 1, , ..., Hello 24, ]".
			first.append(i == 0 ? "" : ", ").append("Hello ").append(i).append(", ");
		}
		first.append("]");
		// 50 adds into 40 places: the first ten of the first round are gone
		StringBuilder second = new StringBuilder("[");
		for (int i = 10; i < 50; i++) {
			// The expected second round repeats the numbers 0 to 24, so i = 25 gives "Hello 0".
			second.append(i == 10 ? "" : ", ").append("Hello ").append(i % 25).append(", ");
		}
		second.append("]");
		// \R matches any line break, so both "\n" and "\r\n" split the output.
		String[] lines = printed.toString().split("\\R");
		assertEquals(2, lines.length);
		assertEquals(first.toString(), lines[0]);
		assertEquals(second.toString(), lines[1]);
	}
}
