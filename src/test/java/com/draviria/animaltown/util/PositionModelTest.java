/*
 * Checks PositionModel's mapping from a position to a tile index. main prints one line per
 * position. A model built with three indexes and no shares takes the position hash modulo the
 * index count.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The base tiles' pattern: a position always gets the same tile, drawn by the tiles' shares.
 */
public class PositionModelTest {

	@Test
	public void mainPrintsAnIndexForEachPosition() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is redirected into a buffer and restored in finally, even if main throws.
		System.setOut(new PrintStream(buffer));
		try {
			PositionModel.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().trim().split("\\r?\\n");
		// main prints 36 positions, and the first one is (1,1).
		assertEquals(36, lines.length);
		// (1,1): (4*31 + 2 + 2077) / 3 = 734 -> 34 -> first total >= 34 is 40, index 1
		assertEquals("pos: [1,1]: 1", lines[0]);
	}

	@Test
	public void withoutSharesThePositionIsTakenModuloTheIndexCount() {
		PositionModel plain = new PositionModel(3);
		// (1,1): (4*31 + 1 + 1 + 67) / 3 = 64, 64 % 3 = 1
		assertEquals(1, plain.getIndexForPosition(1, 1));
		// With no shares given, the share-based lookup gives the same plain modulo result.
		assertEquals(1, plain.getIndexForPositionWithPercentage(1, 1));
	}
}
