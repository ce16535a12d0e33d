/*
 * Tests PieCalculator's pie count and rate, and the energy refill reached from the pie baker
 * popup. Set-up fixes, all in static fields, a base rate of 2 pies a second, a cherry multiplier
 * of 3, the challenge id, and empty boost and upgrade lists; tear-down restores the default rate
 * and disposes the actor. The Screen subclass is made through allocate, so its constructor never
 * runs, and its label and boost display methods are emptied.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PieCalculatorTest {

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.install();
        PieBakerProperties.piePerSecond = 2f;
        PieBakerProperties.cherryBoostMultiplier = 3f;
        PieCalculator.challengeId = "challenge_pie";
        PieCalculator.boostList = new ArrayList<PieCalculator.TempPieBoost>();
        PieBakerActor.setUpgradeItemList(new ArrayList<UpgradeItem>());
    }

    @After
    public void tearDown() throws Exception {
        PieBakerActor.disposeOnFinish();
        PieBakerProperties.piePerSecond = PieBakerProperties.DEFAULT_PIE_PER_SEC;
        PopupTestSupport.uninstall();
    }

    /** The pie baker's screen, allocated: it has no labels to show here. */
    static class Screen extends PieBakerPopup {
        Screen() {
            super(); // never run: allocated without a constructor
        }

        @Override
        void updateLabels() {
        }

        @Override
        void showBoost(String text, long endTime) {
        }
    }

    @Test
    public void piesBakeFasterOnlyWhileACherryBoostLasts() {
        // Last update at 1000 and a cherry boost from 1010 lasting 10, so updating to 1030 covers
        // 30 seconds, split at the boost's start and end: 20 + 60 + 20 = 100 pies.
        PieCalculator.lastUpdateTime = 1000;
        PieCalculator.boostList.add(new PieCalculator.TempPieBoost(PieBakerActor.TempBoostType.CHERRY, 1010, 10));
        PieCalculator.update(1030);
        // 10 s at 2, 10 s at 2 x 3, 10 s at 2
        assertEquals(100, PieCalculator.pieCount, 0.001);
        // lastUpdateTime moves to the time passed in, so the next update counts from 1030.
        assertEquals(1030, PieCalculator.lastUpdateTime);
    }

    @Test
    public void eachOwnedUpgradeUnitAddsItsRate() throws Exception {
        // Four owned ovens at 0.5 each add 2 to the base rate of 2 from set-up, giving 4.
        UpgradeItem oven = PopupTestSupport.allocate(UpgradeItem.class);
        oven.collectable = new Collectable();
        oven.collectable.id = "oven_pie_collectable";
        oven.pieBakerCollectable = new PieBakerCollectable();
        oven.pieBakerCollectable.piePerSecond = 0.5f;
        PieBakerActor.setUpgradeItemList(Arrays.asList(oven));
        User.addCollectableCount("oven_pie_collectable", 4);
        try {
            assertEquals(4f, PieCalculator.getBasePiePerSecond(), 0.001f);
        } finally {
            // The collectable count is static user state, so it is taken back in finally.
            User.addCollectableCount("oven_pie_collectable", -4);
        }
    }

    @Test
    public void aRefillUsedInThePieBakersOwnPopupFillsTheEnergyAndStartsItsBoost() throws Exception {
        List<String> sent = new ArrayList<String>();
        // installTown records server calls in sent, which is checked at the end for the pie_baker
        // item type.
        PopupTestSupport.installTown(sent);
        // The energy collectable's maxCount of 30 is what the refill is expected to fill to.
        PopupTestSupport.loadMarket("{\"collectables\":[{\"id\":\"energy_collectable\",\"name\":\"Energy\",\"maxCount\":30}]}");
        // With 3 energy before the click and 2 after it, the refill uses one.
        User.getResources().put(Resource.ENERGY, 3);
        PieBakerActor.pieBakerQuest = PopupTestSupport.allocate(Quest.class);
        PieBakerActor.pieBakerQuest.id = "challenge_pie";
        Screen screen = PopupTestSupport.allocate(Screen.class);
        // The popup's static instance field is set by reflection, so the screen counts as the pie
        // baker popup on show.
        Field shown = PieBakerPopup.class.getDeclaredField("instance");
        shown.setAccessible(true);
        shown.set(null, screen);
        // the popup the screen opens when a tap on the plate is short of energy
        EnergyRefillPopUp refill = PopupTestSupport.allocate(EnergyRefillPopUp.class);
        PopupTestSupport.set(refill, "gameName", "challenge_pie");
        PopupTestSupport.set(refill, "subCategory", "");
        PopupTestSupport.set(refill, "parentListener", screen);

        // The click is expected to spend one energy, fill the collectable to 30, put an ENERGY
        // boost first in the list and send a server call naming pie_baker.
        refill.click(WidgetId.PIE_BAKER_USE_REFILL);

        assertEquals(2, User.getResourceCount(Resource.ENERGY));
        assertEquals(30, User.getCollectableCount("energy_collectable"));
        assertEquals(PieBakerActor.TempBoostType.ENERGY, PieCalculator.boostList.get(0).type);
        assertTrue(sent.toString(), sent.toString().contains("item_type_3=pie_baker"));
    }
}
