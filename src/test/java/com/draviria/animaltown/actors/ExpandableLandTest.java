package com.draviria.animaltown.actors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.TileGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D6: which fogged land can be bought. Land is sold in 2x2 blocks; a block needs at least two
 * border (fog) tiles, and a block that still has outer-border tiles is refused while a neighbouring
 * block is still entirely fog.
 */
public class ExpandableLandTest {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		FluidStage town = PopupTestSupport.allocate(FluidStage.class);
		town.baseTileGroup = new TileGroup();
		// tiles without their map position: that needs the tile art
		town.baseTileGroup.tileCreator = (x, y, type) -> {
			try {
				TileActor tile = PopupTestSupport.allocate(TileActor.class);
				tile.isoX = x;
				tile.isoY = y;
				PopupTestSupport.set(tile, "uniqueId", CoreConfig.getUniqueCoordinate(x, y));
				PopupTestSupport.set(tile, "tileType", type);
				return tile;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
		KiwiGame.gameStage = town;
		PopupTestSupport.gameAnswers.put("getFluidStage", args -> town);
		BorderActor.gameAreaStartX = 1;
		BorderActor.gameAreaStartY = 1;
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	/** Fills the 2x2 block whose base tile is (x, y): B = border fog, S = outer border, . = land. */
	private static void block(int x, int y, String tiles) throws Exception {
		int[][] offsets = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } };
		for (int i = 0; i < 4; i++) {
			TileActor tile = TileActor.getTileActorAt(x + offsets[i][0], y + offsets[i][1], true);
			switch (tiles.charAt(i)) {
			case 'B':
				tile.placedActor = PopupTestSupport.allocate(BorderActor.class);
				break;
			case 'S':
				tile.placedActor = PopupTestSupport.allocate(SecondBorderActor.class);
				break;
			default:
				tile.placedActor = null;
			}
		}
	}

	private static boolean expandable(int x, int y) {
		return new BorderActor.TileGroup(TileActor.getTileActorAt(x, y, false)).isExpandable();
	}

	@Test
	public void aBlockNeedsTwoFogTiles() throws Exception {
		block(1, 1, "BBBB");
		block(5, 5, "B...");
		block(9, 9, "BB..");
		assertTrue(expandable(1, 1));
		// any tile of the block stands for the whole block
		assertTrue(expandable(2, 2));
		assertFalse(expandable(5, 5));
		assertTrue(expandable(9, 9));
	}

	@Test
	public void outerBorderBlockWaitsWhileItsNeighbourIsAllFog() throws Exception {
		block(1, 1, "BSBS");
		block(1, 3, "BBBB");
		assertFalse(expandable(1, 1));

		// once the neighbour is partly opened, the block can be bought
		block(1, 3, "BBB.");
		assertTrue(expandable(1, 1));

		// a block without outer border ignores its neighbours
		block(1, 1, "BB..");
		block(1, 3, "BBBB");
		assertTrue(expandable(1, 1));
	}
}
