package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * C3: what the QA console's commands store and answer (QAConsole.execute is what its Run button
 * runs), and how the probability test picks its stored run count up at the next start.
 */
public class QAConsoleTest {

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
	}

	@After
	public void tearDown() throws Exception {
		PopupTestSupport.uninstall();
	}

	@Test
	public void questsCommandStoresTheSwitchReadAtStart() {
		assertEquals("Quests off from the next start", QAConsole.execute("quests OFF"));
		assertEquals("off", User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY));

		QAConsole.execute("quests on");
		assertEquals("on", User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY));

		// A bad argument answers with the command's help and stores nothing.
		assertEquals(QAConsole.COMMAND.QUESTS.getHelp(), QAConsole.execute("quests maybe"));
		assertEquals("on", User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY));
	}

	@Test
	public void probabilityTestCountTakesEffectAtTheNextStartOutsideProduction() {
		assertEquals("Probability test with 250 draws from the next start", QAConsole.execute("probability_test 250"));
		assertEquals(ProbabilityTestConsole.DEFAULT_TEST_COUNT, ProbabilityTestConsole.getTestCount());

		ProbabilityTestConsole.checkAndenableTest();
		assertEquals(250, ProbabilityTestConsole.getTestCount());

		PopupTestSupport.realEnv = "prod";
		ProbabilityTestConsole.checkAndenableTest();
		assertEquals(ProbabilityTestConsole.DEFAULT_TEST_COUNT, ProbabilityTestConsole.getTestCount());

		assertEquals(QAConsole.COMMAND.PROBABILITY_TEST.getHelp(), QAConsole.execute("probability_test many"));
	}

	/**
	 * The probability test of a feature draws from its feature rewards no_of_tickets times in each
	 * of the stored count of runs, and reports the draws by reward and by share.
	 */
	@Test
	public void probabilityTestOfAFeatureReportsItsDrawsOverTheTestCount() throws Exception {
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket("{\"version\":1400000000,\"collectables\":[{\"id\":\"spin_ticket\",\"name\":\"Spin\"}],"
				+ "\"plans\":[{\"id\":1,\"name\":\"spin_wheel\",\"cost\":10,\"costAxe\":10}],"
				+ "\"planItems\":[{\"id\":1,\"plan\":{\"id\":1},\"itemType\":\"collectableid\",\"itemId\":\"spin_ticket\",\"quantity\":5}],"
				+ "\"featureRewards\":[{\"id\":1,\"featureType\":\"spin_wheel\",\"rewardType\":\"resource\",\"reward\":\"gold\",\"quantity\":1,\"probability\":0.3},"
				+ "{\"id\":2,\"featureType\":\"spin_wheel\",\"rewardType\":\"resource\",\"reward\":\"axe\",\"quantity\":1,\"probability\":0.7}]}");
		QAConsole.execute("probability_test 200");
		ProbabilityTestConsole.checkAndenableTest();

		String report = QAConsole.execute("probability_test spin_wheel no_of_tickets=2");
		assertTrue(report, report.startsWith("Test Run Count :200\nCost for single Game Play : AXE:  2.0\n"));
		int drawn = 0;
		float shares = 0;
		for (String line : report.split("\n")) {
			String[] cells = line.trim().split("\\s+");
			if (cells.length == 2 && cells[1].matches("\\d+")) {
				drawn += Integer.parseInt(cells[1]); // reward, times drawn
			} else if (cells.length == 4 && cells[0].matches("\\d+")) {
				shares += Float.parseFloat(cells[2]); // id, reward, share of the draws, quantity
			}
		}
		assertEquals(400, drawn);
		assertEquals(1f, shares, 0.001f);
	}

	@Test
	public void unknownCommandsAndEmptySelectionsChangeNothing() {
		String answer = QAConsole.execute("fly away");
		assertTrue(answer, answer.startsWith("Unknown command: fly"));
		assertTrue(answer.contains(QAConsole.COMMAND.PROBABILITY_TEST.getHelp()));

		QAConsole.disposeOnFinish();
		assertEquals("No feature selected", QAConsole.execute("activate_features"));
		assertEquals(QAConsole.COMMAND.ACTIVATE_FEATURES.getHelp(), QAConsole.execute("activate_features 3,x"));

		assertNull(User.getPreference(QAConsole.QUESTS_PREFERENCE_KEY));
	}
}
