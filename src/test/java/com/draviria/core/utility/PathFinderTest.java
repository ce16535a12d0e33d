/*
 * Builds a 5x5 tile grid with a wall on x = 2 that is open only at (2,4), and runs searches
 * through find, which blocks until the listener reports success or failure. The tests check three
 * things. A shortest path goes round the wall through the gap in one-tile steps. A failure is
 * remembered for the pair in both directions until resetFailedPaths. Straight-line mode succeeds
 * or fails without affecting a normal search after it. Calling resetFailedPaths in setUp keeps
 * remembered failures from carrying over between tests.
 */
package com.draviria.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.CoreTestGame;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.CoreFluidStage;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PathFinderTest {

	/** A tile of the test grid; its walkability is set by the test. */
	private static class Tile extends CoreTileActor {
		/**
		 * Mutable per tile, so a test can open or close the gap between searches.
		 */
		boolean walkable = true;

		Tile(short isoX, short isoY, ITileType type) {
			super(isoX, isoY, type);
		}

		@Override
		public boolean isWalkable() {
			return walkable;
		}

		/**
		 * Fixed drawing answers, so a tile needs no texture.
		 */
		public TextureRegion getTextureRegion() { return null; }
		public float getWidth() { return 1; }
		public float getHeight() { return 1; }
		public float getScaleX() { return 1; }
		public float getScaleY() { return 1; }
		public float getRotation() { return 0; }
		public boolean getFlipX() { return false; }
		public boolean getFlipY() { return false; }
		public int getLayer() { return 0; }
	}

	private TileGroup grid;

	/** A 5x5 grid with a wall on x = 2 that leaves only (2,4) open. */
	@Before
	public void setUp() throws Exception {
		grid = new TileGroup();
		// Grid cells are created as this test's Tile, which is what lets tile() cast them.
		grid.tileCreator = Tile::new;
		final CoreFluidStage stage = CoreTestGame.stageWith(grid);
		CoreTestGame.install(Map.of("getFluidStage", args -> stage));
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 5; y++) {
				// Called with true for each of the 25 cells, so every tile exists before tile()
				// reads it with the two-argument form.
				grid.getTileAt(x, y, true, false);
			}
		}
		for (int y = 0; y < 4; y++) {
			tile(2, y).walkable = false;
		}
		PathFinder.resetFailedPaths();
	}

	private Tile tile(int x, int y) {
		return (Tile) grid.getTileAt(x, y);
	}

	private PathFinder find(int fromX, int fromY, int toX, int toY, boolean straightLine) throws Exception {
		// Callbacks arrive from the search's worker, so the latch makes find wait for either one.
		// If neither arrives within 10 seconds, the test fails.
		final CountDownLatch done = new CountDownLatch(1);
		PathFinder finder = PathFinder.findPath(null, tile(fromX, fromY), tile(toX, toY), new PathFinder.PathFinderListener() {
			public void onPathFinderSuccess(PathFinder finder) {
				done.countDown();
			}

			public void onPathFinderFailure(PathFinder finder) {
				done.countDown();
			}
		}, straightLine);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return finder;
	}

	@Test
	public void pathGoesRoundTheWallThroughTheGap() throws Exception {
		PathFinder finder = find(0, 0, 4, 0, false);
		assertTrue(finder.isPathFound());
		Array<CoreTileActor> path = finder.getFullPath();
		assertEquals(tile(0, 0), path.first());
		assertEquals(tile(4, 0), path.peek());
		// Step by step over walkable tiles, through the gap
		assertTrue(path.contains(tile(2, 4), true));
		for (int i = 0; i < path.size; i++) {
			assertTrue(path.get(i).isWalkable());
			if (i > 0) {
				// Each step changes x and y by at most one, so diagonal moves are allowed but
				// jumps are not.
				assertTrue(Math.abs(path.get(i).isoX - path.get(i - 1).isoX) <= 1 && Math.abs(path.get(i).isoY - path.get(i - 1).isoY) <= 1);
			}
		}
		finder.free();
	}

	@Test
	public void closedWallFailsAndIsRememberedBothWays() throws Exception {
		// Closing the gap seals the wall, so no path from x 0 to x 4 exists.
		tile(2, 4).walkable = false;
		PathFinder finder = find(0, 0, 4, 0, false);
		assertTrue(finder.isPathFailed());
		finder.free();

		tile(2, 4).walkable = true;
		// The failure is kept for the pair, in either direction, until the failed paths are reset
		assertTrue(find(4, 0, 0, 0, false).isPathFailed());
		// The worker records a failure after telling the listener: one more search on the single worker waits for it
		find(0, 4, 1, 4, false);
		PathFinder.resetFailedPaths();
		// After the reset, the reverse search runs again and finds its way through the reopened
		// gap.
		assertTrue(find(4, 0, 0, 0, false).isPathFound());
	}

	@Test
	public void straightLinePathStepsTileByTileOrFails() throws Exception {
		PathFinder finder = find(0, 4, 4, 4, true);
		assertTrue(finder.isPathFound());
		// From (0,4) to (4,4) along the top row through the gap: five tiles, counting both ends.
		assertEquals(5, finder.getFullPath().size);
		// Row y = 0 crosses the closed wall at (2,0).
		assertFalse(find(0, 0, 4, 0, true).isPathFound());
		// Every tile between these two is walkable, so the failure comes from the shape: one
		// column across and two rows up.
		assertTrue(find(0, 1, 1, 3, true).isPathFailed());
	}

	@Test
	public void failedStraightLineDoesNotFailTheShortestPathAfterIt() throws Exception {
		// The straight line fails on the wall, yet the normal search for the same pair still
		// succeeds, so this failure is not stored against the pair.
		assertTrue(find(0, 0, 4, 0, true).isPathFailed());
		assertTrue(find(0, 0, 4, 0, false).isPathFound());
	}
}
