/*
 * Tests the pearl diver streak: each call of checkAndGiveStreakRewards counts one more level and
 * returns the reward row with the highest streak threshold reached. The market holds two rows, at
 * streaks 1 and 3.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PearlDiverStreakTest {
    static final String MARKET = "{\"version\":1400000000,\"streakRewards\":["
            + "{\"id\":1,\"challengeGrottoid\":\"\",\"streak\":1,\"pointMultiplier\":1.0,\"rewards\":\"gold:1\"},"
            + "{\"id\":2,\"challengeGrottoid\":\"\",\"streak\":3,\"pointMultiplier\":2.0,\"rewards\":\"gold:5\"}]}";

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.installMarket(MARKET);
    }

    @After
    public void tearDown() throws Exception {
        PopupTestSupport.closeGameDb();
    }

    @Test
    public void levelsFinishedInTimeBuildAStreakWhoseBestRewardPays() {
        // Streaks 1 and 2 both get row 1; streak 3 reaches row 2's threshold.
        assertEquals(1, PearlDiverUserData.checkAndGiveStreakRewards(null, "").id.intValue());
        assertEquals(1, PearlDiverUserData.checkAndGiveStreakRewards(null, "").id.intValue());
        assertEquals(2, PearlDiverUserData.checkAndGiveStreakRewards(null, "").id.intValue());
        assertEquals(3, PearlDiverUserData.getUserCurrentStreak());
        // Streak 4 still gets row 2 and its multiplier of 2.0.
        assertEquals(2.0f, PearlDiverUserData.checkAndGiveStreakRewards(null, "").pointMultiplier, 0.001f);

        // the streak window has passed: it starts over
        IUserPrefs.TC_PD_STREAK.setPrefsValue("", "4|" + (Utility.getCurrentEpochTimeOnServer() - 1));
        assertEquals(1, PearlDiverUserData.checkAndGiveStreakRewards(null, "").id.intValue());
        assertEquals(1, PearlDiverUserData.getUserCurrentStreak());
    }
}
