package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D13: the daily bonus. The first look only starts its clock; a look within the bonus window
 * only records the play; once the window has passed the bonus comes with the next day's reward
 * (back to day 1 after day 10, or after a gap of more than two windows), and the popup pays that
 * day's reward.
 */
public class DailyBonusTest {

	private final List<String> sent = new ArrayList<String>();
	private long now;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.setUserId("42");
		PopupTestSupport.recordServerCalls(sent);
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"resources\":[{\"id\":\"gold\",\"name\":\"Gold\"},{\"id\":\"silver\",\"name\":\"Silver\"}],"
				+ "\"gameParameters\":[{\"id\":\"daily_bonus_progressive_timer\",\"value\":\"3600\"}],"
				+ "\"dailyBonusItems\":[{\"id\":1,\"day\":1,\"resource\":\"silver\",\"quantity\":50},"
				+ "{\"id\":2,\"day\":2,\"resource\":\"gold\",\"quantity\":2}]}");
		FixedStage hud = KiwiGame.uiStage;
		PopupTestSupport.set(hud, "guidedTaskGroup", PopupTestSupport.allocate(GuidedTaskGroup.class));
		User.userDailyBonus = new UserDailyBonus();
		User.userDailyBonus.initializeDailyBonusItems();
		now = Utility.getCurrentEpochTimeOnServer();
	}

	@After
	public void tearDown() throws Exception {
		User.userDailyBonus = null;
		PopupTestSupport.uninstall();
	}

	/** The bonus popup is built next, which needs the skin and art; the decision comes before. */
	private static void look() {
		try {
			User.checkAndShowBonus();
		} catch (RuntimeException popupNeedsTheSkin) {
		}
	}

	@Test
	public void theFirstLookStartsTheClockAndALookWithinTheWindowOnlyRecordsThePlay() {
		User.checkAndShowBonus();
		UserDailyBonus bonus = User.userDailyBonus;
		assertTrue(Math.abs(bonus.getLastBonusShowedTime() - now) <= 2);
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("&last_app_played_time=") && sent.get(0).contains("&mini_game_odds=0"));

		bonus.setLastBonusShowedTime(now - 100);
		bonus.setLastAppPlayedTime(now - 50);
		User.checkAndShowBonus();
		assertEquals(now - 100, bonus.getLastBonusShowedTime());
		assertTrue(Math.abs(bonus.getLastAppPlayedTime() - now) <= 2);
		assertEquals(0, bonus.getMiniGameOdd());
		assertEquals(2, sent.size());
	}

	@Test
	public void afterTheWindowTheNextDayComesUnlessTheGapWasLong() {
		UserDailyBonus bonus = User.userDailyBonus;
		bonus.setLastBonusShowedTime(now - 4000);
		bonus.setLastAppPlayedTime(now - 5000);
		bonus.setMiniGameOdds(3);
		look();
		assertEquals(4, bonus.getMiniGameOdd());

		bonus.setMiniGameOdds(10);
		look();
		assertEquals(1, bonus.getMiniGameOdd());

		// more than two windows without playing
		bonus.setMiniGameOdds(3);
		bonus.setLastAppPlayedTime(now - 8000);
		look();
		assertEquals(1, bonus.getMiniGameOdd());
	}

	@Test
	public void theBonusPaysTheRewardOfItsDay() throws Exception {
		User.userDailyBonus.setMiniGameOdds(2);
		User.getResources().put(Resource.GOLD, 5);
		BonusPopUp popup = PopupTestSupport.allocate(BonusPopUp.class);
		PopupTestSupport.set(popup, "todayIndex", 2);
		Method pay = BonusPopUp.class.getDeclaredMethod("updateUserDailyBonus");
		pay.setAccessible(true);

		pay.invoke(popup);

		assertEquals(7, User.getResourceCount(Resource.GOLD));
		assertTrue(Math.abs(User.userDailyBonus.getLastBonusShowedTime() - now) <= 2);
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("&mini_game_odds=2"));
	}
}
