/*
 * Puts ten features on sale for the coming hour and activates each one through
 * SaleSystem.activateFeature. It then checks that PopupAgg.thumbnails gains one PopupControl per
 * feature, pairing that feature's popup class with its HUD icon class. setUp replaces the static
 * feature list and clears the aggregator, so only these rows take part. The second test ends one
 * sale after activation and taps its aggregator entry to see it removed.
 */
package com.draviria.animaltown.minigame;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterHudIcon;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.feature.flickNwin.FlickNWinHUDIcon;
import com.draviria.animaltown.feature.flickNwin.FlickNWinPopUp;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeHudIcon;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengePopUp;
import com.draviria.animaltown.feature.punch.PunchGameHUDIcon;
import com.draviria.animaltown.feature.punch.PunchPopup;
import com.draviria.animaltown.feature.raffle.RaffleHUDIcon;
import com.draviria.animaltown.feature.raffle.RafflePopup;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallHUDIcon;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallPopup;
import com.draviria.animaltown.minigame.DiceGame.DiceGameHudIcon;
import com.draviria.animaltown.minigame.DiceGame.DiceGamePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorGameHudIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControl;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The features with no file of their own in the first commit start the way their siblings do:
 * the sale system calls their checkandActivate, which puts their HUD icon up and lists their
 * popup in the popup aggregator.
 */
public class MiniGameRegistrationTest {
    /**
     * Each row holds a feature name, its popup class and its HUD icon class. Row order matters:
     * row 1, spin_wheel, becomes list index 1, which the second test ends.
     */
    static final Object[][] FEATURES = {
            {"memory_mini_game", MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class},
            {"spin_wheel", SpinTheWheelPopup.class, SpinTheWheelHudIcon.class},
            {"three_door", ThreeDoorChoicePopup.class, ThreeDoorGameHudIcon.class},
            {"punch_mini_game", PunchPopup.class, PunchGameHUDIcon.class},
            {"dice_game", DiceGamePopup.class, DiceGameHudIcon.class},
            {"crystal_ball", CrystalBallPopup.class, CrystalBallHUDIcon.class},
            {"flick_n_win_mini_game", FlickNWinPopUp.class, FlickNWinHUDIcon.class},
            {"raffle_mini_game", RafflePopup.class, RaffleHUDIcon.class},
            {"bonus_center", BonusCenterPopUp.class, BonusCenterHudIcon.class},
            {"individual_challenge", IndividualChallengePopUp.class, IndividualChallengeHudIcon.class},
    };

    @Before
    public void setUp() throws Exception {
        PopupTestSupport.install();
        PopupTestSupport.openGameDb();
        // HUD art without textures: the aggregator falls back to its default icon
        UiAsset.MEMORY_GAME_HUD_ICON = UiAsset.SPIN_WHEEL_HUD_ICON = UiAsset.THREE_DOOR_HUD_IMAGE = UiAsset.PUNCH_HUD_ICON = UiAsset.DICE_GAME_HUD_IMAGE
                = UiAsset.CRYSTALBALL_HUD_ICON = UiAsset.FLICK_N_WIN_HUD_ICON = UiAsset.RAFFLE_HUD_ICON = UiAsset.BONUS_CENTER_HUD_ICON
                = UiAsset.INDIVIDUAL_CHALLLENGE_HUD_ICON = PopupTestSupport.allocate(UiAsset.class);
        // Thumbnails and the sale list are static, so both start empty before the ten features are
        // added.
        PopupAgg.thumbnails.clear();
        SaleSystem.featureAndSaleList = new ArrayList<FeaturesAndSale>();
        long now = Utility.getCurrentEpochTimeOnServer();
        // Row i becomes a sale with id i + 1, started 60 before now and ending 3600 after; for
        // example, i = 1 gives id 2, spin_wheel.
        for (int i = 0; i < FEATURES.length; i++) {
            FeaturesAndSale feature = new FeaturesAndSale();
            feature.id = i + 1;
            feature.featureName = (String) FEATURES[i][0];
            feature.name = feature.featureName + " event";
            feature.desc = "";
            feature.startTime = "" + (now - 60);
            feature.endTime = "" + (now + 3600);
            // activateForBoth is set to 1 on every sale.
            feature.activateForBoth = 1;
            SaleSystem.featureAndSaleList.add(feature);
        }
    }

    @After
    public void tearDown() throws Exception {
        // SaleSystem and the aggregator are static, so both are reset for other tests.
        SaleSystem.disposeOnFinish();
        PopupAgg.thumbnails.clear();
        PopupTestSupport.closeGameDb();
    }

    /**
     * A tap on an aggregator entry (PopupAgg.GameItem.click) leads back from the entry's popup
     * class to its feature, whose sale must be active and on; then PopupControlDefault.show opens
     * a new instance made by the public no-argument constructor.
     */
    @Test
    public void eachFeatureListsItsPopupWithItsHudIcon() throws Exception {
        // Each feature is activated with the same window its sale carries, and every activation
        // must return true.
        long now = Utility.getCurrentEpochTimeOnServer();
        for (FeaturesAndSale feature : new ArrayList<FeaturesAndSale>(SaleSystem.featureAndSaleList))
            assertTrue(feature.featureName, SaleSystem.activateFeature(feature, now - 60, now + 3600, false));

        // Ten features should give exactly ten entries, with no duplicates or gaps.
        assertEquals(FEATURES.length, PopupAgg.thumbnails.size());
        for (Object[] expected : FEATURES) {
            PopupControl found = null;
            // Finds the entry whose popup and HUD classes both match the row; if several match,
            // the last one is kept.
            for (PopupControl control : PopupAgg.thumbnails)
                if (control.getPopupClass() == expected[1] && control.getHudClass() == expected[2])
                    found = control;
            assertTrue((String) expected[0], found != null);
            // The popup class is mapped to its FeatureClass, and that name is used to fetch the
            // active sale.
            FeaturesAndSale sale = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(found.getPopupClass()).name());
            assertTrue((String) expected[0], sale != null && sale.isFeatureOn());
            // getConstructor() finds only public constructors and throws NoSuchMethodException if
            // there is no public no-argument one.
            assertTrue((String) expected[0], java.lang.reflect.Modifier.isPublic(found.getPopupClass().getConstructor().getModifiers()));
        }
    }

    /**
     * An entry tapped after its feature's sale has ended, while the aggregator stayed open, is
     * dropped from the aggregator and opens nothing.
     */
    @Test
    public void anEntryWhoseSaleHasEndedIsDroppedWhenTapped() throws Exception {
        long now = Utility.getCurrentEpochTimeOnServer();
        for (FeaturesAndSale feature : new ArrayList<FeaturesAndSale>(SaleSystem.featureAndSaleList))
            assertTrue(feature.featureName, SaleSystem.activateFeature(feature, now - 60, now + 3600, false));
        // Finds the spin-wheel entry so it can be checked after its sale ends.
        PopupControl spins = null;
        for (PopupControl control : PopupAgg.thumbnails)
            if (control.getPopupClass() == SpinTheWheelPopup.class)
                spins = control;
        // List index 1 is spin_wheel. Ending it one unit before now expires its sale after the
        // entry was already listed.
        SaleSystem.featureAndSaleList.get(1).endTime = "" + (now - 1);

        // GameItem is a nested class, loaded by its binary name with "$". It is allocated without
        // a constructor and given the entry's control.
        Object item = PopupTestSupport.allocate(Class.forName(PopupAgg.class.getName() + "$GameItem"));
        PopupTestSupport.set(item, "ctrl", spins);
        ((IClickListener) item).click(WidgetId.MORE_GAMES_INSTALL_BUTTON);

        // The tapped entry is removed, leaving nine.
        assertFalse(PopupAgg.thumbnails.contains(spins));
        assertEquals(FEATURES.length - 1, PopupAgg.thumbnails.size());
    }
}
