/*
 * Checks that the rate-app popup takes its reward from the rate_app_popup_reward game parameter,
 * except when opened from the bonus center, and that a stored rating counts only for the running
 * version. Each test opens a game database first. The static source field is cleared after each
 * test so one test's choice does not carry into the next.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp.POPUP_SOURCE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D21: the rate-app reward the game parameter promises (none from the bonus center), and when a
 * rating counts as given for the running version.
 */
public class RateAppPopupInternalTest {

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
		// The gold resource row lets the parameter's "gold:5" be read as GOLD with quantity 5, as
		// the first test expects.
		DbResource gold = new DbResource();
		gold.id = "gold";
		gold.name = "Gold";
		AssetHelper.getResourceDao().create(gold);
		AssetHelper.getGameParametersDao().create(new GameParameter("rate_app_popup_reward", "gold:5"));
	}

	@After
	public void tearDown() throws Exception {
		// source is static, so a leftover value would reach later tests without this reset.
		RateAppPopupInternal.source = null;
		PopupTestSupport.uninstall();
	}

	@Test
	public void rewardComesFromTheGameParameterExceptFromTheBonusCenter() {
		RateAppPopupInternal.source = POPUP_SOURCE.SELF;
		assertEquals(DbResource.Resource.GOLD, RateAppPopupInternal.getRewardResource());
		assertEquals(5, RateAppPopupInternal.getRewardResourceQuantity());

		RateAppPopupInternal.source = POPUP_SOURCE.BONUS_CENTER_SOCIAL;
		assertNull(RateAppPopupInternal.getRewardResource());
	}

	@Test
	public void ratingCountsOnlyForTheVersionItWasGivenFor() {
		String rated = RateAppPopupInternal.INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name();
		String shown = RateAppPopupInternal.INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name();
		// Only USER_HAS_RATED with equal stored and running versions counts; an older rated
		// version or a SHOWN_ATLEAST_ONCE entry does not.
		assertTrue(RateAppPopupInternal.hasUserRatedForCurrentVersion(rated, "2.1.0", "2.1.0"));
		assertFalse(RateAppPopupInternal.hasUserRatedForCurrentVersion(rated, "2.0.0", "2.1.0"));
		assertFalse(RateAppPopupInternal.hasUserRatedForCurrentVersion(shown, "2.1.0", "2.1.0"));
	}
}
