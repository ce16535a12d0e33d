/*
 * Checks that DiceGamePopup.getWinnings adds, for each die, the bet placed on the character it
 * shows.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DiceGamePopupTest {
    static {
        GdxNativesLoader.disableNativesLoading = true;
    }

    @Test
    public void eachBetWinsOnePerDieThatLandsOnItsCharacter() {
        int[] bets = {2, 0, 1, 0, 0, 0};
        // Two dice show character 0, which carries a bet of 2: 2 + 2 = 4, and the die on 3 has no
        // bet.
        assertEquals(4, DiceGamePopup.getWinnings(bets, new int[]{0, 0, 3}));
        assertEquals(1, DiceGamePopup.getWinnings(bets, new int[]{2, 4, 5}));
        assertEquals(0, DiceGamePopup.getWinnings(bets, new int[]{1, 3, 5}));
    }
}
