/*
 * Tests the dungeon Maze, where a tile unlocks once a tile joined to it by a passage has been
 * explored, and exploring a tile fires a trap, neutral or reward callback. A Recorder listener
 * stores those callbacks as strings, so a test can compare the whole sequence at once. Traps
 * depend on the static GameParameter.trapProb, which the after-method resets to null, and on the
 * maze's random field, which one test replaces. The last test checks that MazeGenerator builds a
 * maze that joins every tile, with the entrance in row 4 and a rewarded exit in row 0.
 */
package com.draviria.animaltown.dungeon;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MazeTest {
    static {
        // These tests run without libGDX's native libraries.
        GdxNativesLoader.disableNativesLoading = true;
    }

    /**
     * Keeps each callback as a word in call order.
     */
    static class Recorder implements MazeActionListener {
        List<String> events = new ArrayList<String>();

        public void onTrap() { events.add("trap"); }

        public void onNeutral() { events.add("neutral"); }

        public void onReward(SlotPayout payout) { events.add("reward"); }
    }

    /**
     * A one-column corridor, bottom (entrance) to top (exit): 2 - 1 - 0.
     */
    static Maze corridor(Recorder recorder) {
        // passages[a][b] marks a link between tiles a and b and is set both ways; 2 is joined to 1
        // and 1 to 0, with no link from 2 to 0.
        boolean[][] passages = new boolean[3][3];
        passages[2][1] = passages[1][2] = true;
        passages[1][0] = passages[0][1] = true;
        // Entrance 2 and exit 0; drawReward is overridden to return an empty SlotPayout for any
        // reward.
        return new Maze(3, 1, passages, 2, 0, recorder) {
            @Override
            SlotPayout drawReward() {
                return new SlotPayout();
            }
        };
    }

    @After
    public void resetTraps() {
        // trapProb is static, so a value one test sets would reach the next; the corridor tests
        // start from null.
        GameParameter.trapProb = null;
    }

    @Test
    public void exploringOpensTheNextTileAndTheExitPaysTheFinalReward() {
        Recorder recorder = new Recorder();
        Maze maze = corridor(recorder);
        // Only the entrance starts unlocked.
        assertFalse(maze.isLocked(2));
        assertTrue(maze.isLocked(1));
        assertTrue(maze.isLocked(0));

        // Exploring a locked tile does nothing: the explored count stays 0 and no event is
        // recorded.
        maze.explore(0);
        assertEquals(0, maze.getExloredCount());

        maze.explore(2);
        maze.explore(1);
        assertFalse(maze.isLocked(0));
        // The exit still counts as a reward tile until it has been explored.
        assertTrue(maze.anyRewardTileLeft());
        maze.explore(0);

        assertEquals(3, maze.getExloredCount());
        // With trapProb null, the entrance and the middle tile give neutral events, and the exit
        // gives the reward.
        assertEquals("[neutral, neutral, reward]", recorder.events.toString());
        assertTrue(maze.isFinalRewared(0));
        assertFalse(maze.anyRewardTileLeft());
    }

    @Test
    public void aTrapSpringsByTheRowsProbabilityButNeverAtTheEntrance() {
        // A chance of 1 on each row: the entrance still gives neutral, while the middle tile
        // springs a trap.
        GameParameter.trapProb = new String[]{"1", "1", "1"};
        Recorder recorder = new Recorder();
        Maze maze = corridor(recorder);
        maze.explore(2);
        maze.explore(1);
        assertEquals("[neutral, trap]", recorder.events.toString());
        // a sprung trap still opens the way on
        assertFalse(maze.isLocked(0));
    }

    @Test
    public void theShippedTrapChanceSpringsATrapAndTheWayOnHasItsPrice() throws Exception {
        // This test reads the trap chances from the bundled game database; uninstall runs in
        // finally, so it follows install even when an assertion fails.
        PopupTestSupport.install();
        PopupTestSupport.openBundledGameDb();
        try {
            GameParameter.initializeOnCreate();
            Recorder recorder = new Recorder();
            Maze maze = corridor(recorder);
            // the lowest draw: a trap springs wherever its row's chance is above 0
            maze.random = new Random() {
                @Override
                public float nextFloat() {
                    return 0f;
                }
            };
            maze.explore(2);
            maze.explore(1);
            maze.explore(0);
            // Both tiles past the entrance spring traps, so the shipped chances are above 0 on
            // rows 1 and 0.
            assertEquals("[neutral, trap, trap]", recorder.events.toString());
            // ContinueOnTrapPopup's price, "resource:quantity"
            String[] price = AssetHelper.getInstance(PopupDefinition.class, WidgetId.CONTINUE_POPUP.name()).announcerImage.split(":");
            assertNotNull(DbResource.findByResourceId(price[0]));
            assertTrue(Integer.parseInt(price[1]) > 0);
        } finally {
            PopupTestSupport.uninstall();
        }
    }

    @Test
    public void aGeneratedMazeJoinsEveryTile() {
        Recorder recorder = new Recorder();
        // A 5 by 5 maze has tiles 0 to 24, which the loop walks.
        Maze maze = MazeGenerator.generateMaze(5, 5, recorder);
        int passages = 0;
        for (int p = 0; p < 25; p++)
            passages += maze.getPassageCount(p);
        // a perfect maze of 25 tiles has 24 passages, each counted from both ends
        assertEquals(48, passages);
        assertEquals(4, maze.getRow(maze.entrance));
        assertEquals(0, maze.getRow(maze.exit));
        // As in the corridor, the exit is a reward tile.
        assertTrue(maze.rewardTile[maze.exit]);
    }
}
