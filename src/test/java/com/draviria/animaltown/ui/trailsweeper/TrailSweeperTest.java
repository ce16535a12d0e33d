/*
 * Exercises TrailSweeper, a singleton over expedition maps read from a market JSON. Maps unlock by
 * player level, store level, prerequisite map and time window. Only one map can be under way at a
 * time. Its nodes are cleared in order, an obstacle node spending the collectables it names, and
 * the map's reward is paid once the last node is cleared. setUp installs the inline market, sets
 * one preference and fetches the instance. tearDown zeroes the two collectables the tests touch
 * and disposes the singleton.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrailSweeperTest {
    /**
     * Five maps, each exercising one lock rule. Cove opens at level 1 and pays one chest. Cliffs
     * needs cove, peak needs level 10, harbour needs store level 3, and festival runs from time
     * 1000 to 2000. Cove has two nodes; the second is blocked by rocks, which take two ropes.
     */
    static final String MARKET = "{\"version\":1400000000,"
            + "\"collectables\":[{\"id\":\"rope_collectable\",\"name\":\"Rope\"},{\"id\":\"map_chest_collectable\",\"name\":\"Chest\"}],"
            + "\"trailSweeperMaps\":["
            + "{\"id\":\"cove\",\"name\":\"Cove\",\"displayOrder\":1,\"minLevel\":1,\"reward\":\"map_chest_collectable\",\"rewardQuantity\":1},"
            + "{\"id\":\"cliffs\",\"name\":\"Cliffs\",\"displayOrder\":2,\"prerequisiteMap\":\"cove\"},"
            + "{\"id\":\"peak\",\"name\":\"Peak\",\"displayOrder\":3,\"minLevel\":10},"
            + "{\"id\":\"harbour\",\"name\":\"Harbour\",\"displayOrder\":4,\"storeLevel\":3},"
            + "{\"id\":\"festival\",\"name\":\"Festival\",\"displayOrder\":5,\"startTime\":1000,\"endTime\":2000}],"
            + "\"trailSweeperObstacles\":[{\"id\":\"rocks\",\"name\":\"Rocks\",\"clearItem\":\"rope_collectable\",\"clearQuantity\":2}],"
            + "\"trailSweeperNodes\":[{\"id\":\"cove_1\",\"map\":\"cove\",\"nodeOrder\":1},"
            + "{\"id\":\"cove_2\",\"map\":\"cove\",\"nodeOrder\":2,\"obstacle\":\"rocks\"}]}";

    TrailSweeper trailSweeper;

    @Before
    public void setUp() throws Exception {
        // The market is installed before getInstance below.
        PopupTestSupport.installMarket(MARKET);
        PopupTestSupport.preferences.put("kiwi_user_id_007", "7");
        trailSweeper = TrailSweeper.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // Adding the negative of the current count brings each collectable back to zero, because
        // the User counts outlast a single test.
        User.addCollectableCount("rope_collectable", -User.getCollectableCount("rope_collectable"));
        User.addCollectableCount("map_chest_collectable", -User.getCollectableCount("map_chest_collectable"));
        TrailSweeper.disposeOnFinish();
        // Also closes the database the shipped-trail test opens.
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void anExpeditionOpensByLevelStoreLevelPrerequisiteAndWindow() {
        // Called with level 5, store level 1 and time 1500. Cove needs only level 1, cliffs waits
        // for cove, peak needs level 10, harbour needs store level 3, and festival lies inside
        // 1000–2000. At exactly 2000 festival is inactive, so the window's end is exclusive.
        assertEquals(TrailSweeper.MapState.UNLOCKED, trailSweeper.getMapState(trailSweeper.getMap("cove"), 5, 1, 1500));
        assertEquals(TrailSweeper.MapState.LOCKED_PREREQUISITE, trailSweeper.getMapState(trailSweeper.getMap("cliffs"), 5, 1, 1500));
        assertEquals(TrailSweeper.MapState.LOCKED_LEVEL, trailSweeper.getMapState(trailSweeper.getMap("peak"), 5, 1, 1500));
        assertEquals(TrailSweeper.MapState.LOCKED_STORE, trailSweeper.getMapState(trailSweeper.getMap("harbour"), 5, 1, 1500));
        assertEquals(TrailSweeper.MapState.UNLOCKED, trailSweeper.getMapState(trailSweeper.getMap("festival"), 5, 1, 1500));
        assertEquals(TrailSweeper.MapState.INACTIVE, trailSweeper.getMapState(trailSweeper.getMap("festival"), 5, 1, 2000));
    }

    @Test
    public void oneJourneyAtATimeClearedNodeByNodeUntilItsReward() {
        TrailSweeperMap cove = trailSweeper.getMap("cove");
        // Cove starts, and a second map is refused while cove is under way.
        assertTrue(trailSweeper.startMap(cove));
        assertFalse(trailSweeper.startMap(trailSweeper.getMap("festival")));

        // The first node has no obstacle and clears for free. The second needs two ropes: with one
        // rope it is refused and the rope is kept, because adding a second rope then clears the
        // node.
        assertTrue(trailSweeper.clearNextNode(cove));
        // the rocks take two ropes
        User.addCollectableCount("rope_collectable", 1);
        assertFalse(trailSweeper.clearNextNode(cove));
        User.addCollectableCount("rope_collectable", 1);
        assertTrue(trailSweeper.clearNextNode(cove));

        // Clearing the last node spends both ropes, pays one chest, marks cove completed and
        // resets the current map ID to "". It also unlocks cliffs, whose prerequisite is cove.
        assertEquals(0, User.getCollectableCount("rope_collectable"));
        assertEquals(1, User.getCollectableCount("map_chest_collectable"));
        assertEquals(TrailSweeper.MapState.COMPLETED, trailSweeper.getMapState(cove));
        assertEquals("", trailSweeper.getCurrentMapId());
        assertEquals(TrailSweeper.MapState.UNLOCKED, trailSweeper.getMapState(trailSweeper.getMap("cliffs")));
    }

    @Test
    public void theShippedTrailsBushTakesTheMacheteTheStoresContractPays() throws Exception {
        // This test reads the shipped game database instead of the inline market.
        PopupTestSupport.openBundledGameDb();
        TrailSweeperMap trail = trailSweeper.getMap("trail1");
        // Makes trail1 the current map by writing the preference directly instead of calling
        // startMap.
        PopupTestSupport.preferences.put(TrailSweeper.CURRENT_MAP_PREF, trail.id);
        // The clearing collectable is taken from the rewards of asset state 96, not named, so the
        // test follows the shipped data.
        String machete = AssetHelper.getAssetState(96).getRewardCollectables(1).get(0).collectable;
        // The first node is free. The second is refused until one machete is held, and clearing it
        // spends the machete.
        assertTrue(trailSweeper.clearNextNode(trail));
        assertFalse(trailSweeper.clearNextNode(trail));
        User.addCollectableCount(machete, 1);
        assertTrue(trailSweeper.clearNextNode(trail));
        assertEquals(0, User.getCollectableCount(machete));
    }
}
