package com.draviria.animaltown.snl;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SNLPopupTest {

    @Test
    public void laddersLiftSnakesDropAndTheLastCellStopsTheToken() {
        String board = "20;3-11,17-4";
        int cells = SNLPopup.readCells(board);
        Map<Integer, Integer> jumps = SNLPopup.readJumps(board);
        assertEquals(20, cells);
        assertEquals(5, SNLPopup.move(cells, jumps, 0, 5));
        assertEquals(11, SNLPopup.move(cells, jumps, 0, 3));
        assertEquals(4, SNLPopup.move(cells, jumps, 14, 3));
        assertEquals(19, SNLPopup.move(cells, jumps, 16, 6));
    }
}
