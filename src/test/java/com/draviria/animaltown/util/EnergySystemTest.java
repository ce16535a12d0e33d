/*
 * Drives EnergySystem through getTimerText, which counts the energy regenerated since
 * energyRegenStartTime, and through User.reduceCollectableCount, which restarts the timer. setUp
 * installs a market with an energy cap of five, sets the tick to 900 s, records server calls and
 * clears the singleton, so each test starts from a fresh instance. tearDown restores the tick,
 * zeroes the energy and clears the singleton again.
 */
package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;

/**
 * Energy: one unit comes back per tick of GameParameter.energyAutoGenTime seconds while below the
 * cap (the energy collectable's maxCount), the first look of a session fills it up, and spending
 * starts the timer again.
 */
public class EnergySystemTest {

	private static final String ENERGY = "energy_collectable";

	/**
	 * Gets the URLs of server calls, so a test can see the start time being saved on the server.
	 */
	private final List<String> sent = new ArrayList<String>();
	private int savedTick;
	private Collectable energy;

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.installMarket("{\"collectables\":[{\"id\":\"energy_collectable\",\"name\":\"Energy\",\"maxCount\":5}]}");
		PopupTestSupport.setUserId("42");
		PopupTestSupport.recordServerCalls(sent);
		// The tick is a global, so it is saved here for tearDown to restore.
		savedTick = GameParameter.energyAutoGenTime;
		GameParameter.energyAutoGenTime = 900;
		energy = AssetHelper.getCollectableById(ENERGY);
		// Clearing _instance makes the next getInstance build a new system.
		setInstance(null);
	}

	@After
	public void tearDown() throws Exception {
		GameParameter.energyAutoGenTime = savedTick;
		User.initializeCollectable(ENERGY, 0);
		setInstance(null);
		PopupTestSupport.uninstall();
	}

	@Test
	public void energyComesBackTickByTickUpToTheCap() {
		User.initializeCollectable(ENERGY, 1);
		long now = Utility.getCurrentEpochTimeOnServer();
		EnergySystem system = EnergySystem.getInstance();
		// Backdated by 2000 s with 1 unit held: 2000 / 900 gives 2 whole ticks, so 3 energy. The
		// remaining 2000 − 1800 = 200 s carry over, so the start moves to now − 200.
		system.energyRegenStartTime = now - 2000;

		String timer = system.getTimerText();

		// two whole ticks in 2000 s; the timer keeps the 200 s already spent on the third
		assertEquals(3, User.getCollectableCount(ENERGY));
		// A two-second slack covers the clock ticking between the test's reading and the system's.
		assertTrue(Math.abs(system.energyRegenStartTime - (now - 200)) <= 2);
		// 900 − 200 = 700 s are left, which shows as 11:40, or 11:39 if a second has passed.
		assertTrue(timer, timer.startsWith("11:4") || timer.startsWith("11:3"));
		// The new start time is stored in preferences and sent to the server under the key
		// energy_regen_start_time.
		assertEquals(Long.toString(system.energyRegenStartTime), PopupTestSupport.preferences.get("energy_regen_start_time"));
		assertTrue(sent.toString(), sent.toString().contains("key=energy_regen_start_time&val=" + system.energyRegenStartTime));

		// 9000 s is ten ticks, more than the 2 units missing, so the count stops at the cap of 5.
		system.energyRegenStartTime = now - 9000;
		system.getTimerText();
		assertEquals(5, User.getCollectableCount(ENERGY));
		// full: the next look stops the timer
		assertEquals("", system.getTimerText());
		assertEquals(-1, system.energyRegenStartTime);
	}

	@Test
	public void theFirstLookFillsUpAndSpendingStartsTheTimer() throws Exception {
		User.initializeCollectable(ENERGY, 2);
		EnergySystem system = EnergySystem.getInstance();

		// A new instance with no start time tops up at the first look, from 2 to the cap of 5, and
		// shows no timer.
		assertEquals("", system.getTimerText());
		assertEquals(5, User.getCollectableCount(ENERGY));

		// Spending from a full stock starts the timer now and stores the start time.
		User.reduceCollectableCount(energy, 2, null, true, new HashMap<String, String>());
		assertEquals(3, User.getCollectableCount(ENERGY));
		long now = Utility.getCurrentEpochTimeOnServer();
		assertTrue(Math.abs(system.energyRegenStartTime - now) <= 2);
		assertEquals(Long.toString(system.energyRegenStartTime), PopupTestSupport.preferences.get("energy_regen_start_time"));

		try {
			// Asking for 4 when 3 are held throws NegativeCountException and leaves the count
			// unchanged.
			User.reduceCollectableCount(energy, 4, null, true, new HashMap<String, String>());
			fail("more energy than the player has");
		} catch (User.NegativeCountException expected) {
			assertEquals(3, User.getCollectableCount(ENERGY));
		}
	}

	/**
	 * Writes EnergySystem's private static _instance field through reflection.
	 */
	private static void setInstance(EnergySystem instance) throws Exception {
		Field field = EnergySystem.class.getDeclaredField("_instance");
		field.setAccessible(true);
		field.set(null, instance);
	}
}
