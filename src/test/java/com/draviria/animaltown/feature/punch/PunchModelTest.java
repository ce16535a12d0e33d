/*
 * Checks the punch mini game's path from an empty punch count through the keep-going popup's
 * purchase to spending a punch and drawing a prize. The market gives two punch_out plans and two
 * prizes. The popup is built without its constructor and wired by reflection. User counts and the
 * reward cache are static, so tearDown resets them for the next test.
 */
package com.draviria.animaltown.feature.punch;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PunchModelTest {
    /**
     * Plan 42 sells 15 punches for 20 axes and plan 41 sells 3 for 5. The axe prize has
     * probability 0 and silver has 1, so the test can expect silver.
     */
    static final String MARKET = "{\"version\":1400000000,"
            + "\"collectables\":[{\"id\":\"punch_collectable\",\"name\":\"Punch\"}],"
            + "\"plans\":[{\"id\":42,\"name\":\"punch_out\",\"cost\":20,\"costAxe\":20},{\"id\":41,\"name\":\"punch_out\",\"cost\":5,\"costAxe\":5}],"
            + "\"planItems\":[{\"id\":1,\"plan\":{\"id\":41},\"itemType\":\"collectableid\",\"itemId\":\"punch_collectable\",\"quantity\":3},"
            + "{\"id\":2,\"plan\":{\"id\":42},\"itemType\":\"collectableid\",\"itemId\":\"punch_collectable\",\"quantity\":15}],"
            + "\"featureRewards\":[{\"id\":1,\"featureType\":\"punch_out\",\"rewardType\":\"resource\",\"reward\":\"axe\",\"quantity\":20,\"probability\":0},"
            + "{\"id\":2,\"featureType\":\"punch_out\",\"rewardType\":\"resource\",\"reward\":\"silver\",\"quantity\":50,\"probability\":1}]}";

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
        PopupTestSupport.preferences.put("kiwi_user_id_007", "7");
    }

    @After
    public void tearDown() throws Exception {
        // Adding the negated current count brings the punch count back to zero, because User keeps
        // it between tests.
        User.addCollectableCount("punch_collectable", -User.getCollectableCount("punch_collectable"));
        // Cached feature rewards are dropped so a later test's market builds its own list.
        AssetHelper.featureRewardListMap.clear();
        PopupTestSupport.closeGameDb();
    }

    /**
     * Out of punches, the keep-going popup sells the plan's punches for its cost; each fruit then
     * takes one and hides a prize.
     */
    @Test
    public void theKeepGoingPopupSellsPunchesAndEachFruitTakesOne() throws Exception {
        // Thirty axes covers the 20-axe plan and leaves 10 to check afterwards.
        User.initializeResource(DbResource.Resource.AXE, 30);
        PunchModel model = new PunchModel();
        // With no punches bought yet, use refuses and returns false.
        assertFalse(model.use());
        // No constructor runs, so each field the click needs is set by reflection below.
        MorePunchPopUp more = PopupTestSupport.allocate(MorePunchPopUp.class);
        PopupTestSupport.set(more, "model", model);
        PopupTestSupport.set(more, "widgetId", WidgetId.MORE_PUNCH_POPUP);
        // The listener proxy answers every callback with null, so the click needs no real
        // notifier.
        PopupTestSupport.set(more, "listener", java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MorePunchPopUp.MorePunchNotifier.class}, (proxy, method, args) -> null));
        // This button buys plan 42: 15 punches, and 30 − 20 = 10 axes left.
        more.click(WidgetId.PURCHASE_PUNCH_TICKET4);
        assertEquals(15, model.getCount());
        assertEquals(10, User.getResourceCount(DbResource.Resource.AXE));

        // One punch is spent, 15 → 14.
        assertTrue(model.use());
        assertEquals(14, model.getCount());
        assertEquals("silver", model.drawReward().reward);
    }
}
