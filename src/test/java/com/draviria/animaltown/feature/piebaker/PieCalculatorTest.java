package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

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
    public void tearDown() {
        PieCalculator.disposeOnFinish();
        PieBakerActor.setUpgradeItemList(null);
        PieBakerProperties.piePerSecond = PieBakerProperties.DEFAULT_PIE_PER_SEC;
    }

    @Test
    public void piesBakeFasterOnlyWhileACherryBoostLasts() {
        PieCalculator.lastUpdateTime = 1000;
        PieCalculator.boostList.add(new PieCalculator.TempPieBoost(PieBakerActor.TempBoostType.CHERRY, 1010, 10));
        PieCalculator.update(1030);
        // 10 s at 2, 10 s at 2 x 3, 10 s at 2
        assertEquals(100, PieCalculator.pieCount, 0.001);
        assertEquals(1030, PieCalculator.lastUpdateTime);
    }

    @Test
    public void eachOwnedUpgradeUnitAddsItsRate() throws Exception {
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
            User.addCollectableCount("oven_pie_collectable", -4);
        }
    }
}
