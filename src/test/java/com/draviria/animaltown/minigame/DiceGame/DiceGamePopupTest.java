package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.db.GameParameter;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DiceGamePopupTest {
    static {
        GdxNativesLoader.disableNativesLoading = true;
    }

    @Test
    public void eachBetWinsOnePerDieThatLandsOnItsCharacter() {
        int[] bets = {2, 0, 1, 0, 0, 0};
        assertEquals(4, DiceGamePopup.getWinnings(bets, new int[]{0, 0, 3}));
        assertEquals(1, DiceGamePopup.getWinnings(bets, new int[]{2, 4, 5}));
        assertEquals(0, DiceGamePopup.getWinnings(bets, new int[]{1, 3, 5}));
    }

    @Test
    public void theDiceShowTheConfiguredCharacters() {
        GameParameter.dice_game_characters = "bear:mermaid:monkey:panda:pig:portia";
        assertEquals(6, DiceGamePopup.getCharacters().length);
        int[] dice = DiceGamePopup.roll(new Random(7), 6);
        assertEquals(DiceGamePopup.DICE_COUNT, dice.length);
        for (int die : dice)
            assertTrue(die >= 0 && die < 6);
    }
}
