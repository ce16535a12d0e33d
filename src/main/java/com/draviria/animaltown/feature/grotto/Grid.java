package com.draviria.animaltown.feature.grotto;

import com.badlogic.gdx.math.MathUtils;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;

import java.util.Map;

/**
 * A square board of PunchBlocks laid out row by row in a container. Each block shows one of the
 * six star tiles; its index picks the matching broken tile once it is punched.
 */
public class Grid {
	public static final int TILE_COUNT = 6;

	private final int size;
	private final Container mainContainer;

	public Grid(int size, Container mainContainer) {
		this.size = size;
		this.mainContainer = mainContainer;
	}

	/**
	 * Fills the container with size x size blocks and records each one in blocks under its key
	 * (see getKey).
	 */
	public void populateMainContainer(Map<String, PunchBlock> blocks) {
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				int index = MathUtils.random(TILE_COUNT - 1);
				PunchBlock block = new PunchBlock(getStarTile(index), WidgetId.getValue(getKey(i, j)), index);
				mainContainer.add(block);
				blocks.put(getKey(i, j), block);
			}
			mainContainer.row();
		}
	}

	public static String getKey(int row, int col) {
		return "PUNCH_GRID_" + row + "X" + col;
	}

	public static UiAsset getStarTile(int index) {
		return UiAsset.getAssetByName("STAR_TILE_" + index);
	}

	public static UiAsset getBrokenTile(int index) {
		return UiAsset.getAssetByName("BROKEN_TILE_" + index);
	}
}
