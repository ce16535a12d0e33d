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
