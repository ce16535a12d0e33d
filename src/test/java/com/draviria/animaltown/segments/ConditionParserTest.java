package com.draviria.animaltown.segments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.draviria.animaltown.db.GameParameter;

/**
 * The segment conditions: "kind:name:start:end" rows of targetConditions give ranges over the
 * player's purchases, which the parser joins with '*' (and) and '+' (or).
 */
public class ConditionParserTest {

	private String savedConditions;

	@Before
	public void setUp() {
		savedConditions = GameParameter.targetConditions;
		// total spend 15: g1 [10,20) holds, m2 [0,5) does not, b2 [15,30) holds (start inclusive)
		GameParameter.targetConditions = "spend:g1:10:20;spend:m2:0:5;spend:b2:15:30;spend:m1:20:40;spend:b1:0:15;spend:g2:15:16";
		UserPlanAnalyser.getInstance().userPlans.clear();
		UserPlanAnalyser.getInstance().addPlan(new UserPlan(0L, 10f));
		UserPlanAnalyser.getInstance().addPlan(new UserPlan(0L, 5f));
	}

	@After
	public void tearDown() {
		GameParameter.targetConditions = savedConditions;
		UserPlanAnalyser.getInstance().userPlans.clear();
	}

	@Test
	public void mainTestPrintsTheCombinedTypes() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			MainTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().trim().split("\\r?\\n");
		assertEquals("g1*m2+g1*b2+m1*m2+b1*g2", lines[0]);
		assertEquals("g1*g2+m1*g2", lines[1]);
	}

	@Test
	public void andOrWithBracketsAndLeftToRightFolding() {
		// g1 true, m2 false, b2 true
		assertFalse(new ConditionParser("g1*m2").eval().isTrue());
		assertTrue(new ConditionParser("g1+m2").eval().isTrue());
		assertTrue(new ConditionParser("(g1*m2)+(g1*b2)").eval().isTrue());
		// no precedence: g1+m2*m2 is (g1+m2)*m2
		Condition chain = new ConditionParser("g1+m2*m2").eval();
		assertEquals("g1+m2*m2", chain.getType());
		assertFalse(chain.isTrue());
		assertTrue(new ConditionParser("g1+(m2*m2)").eval().isTrue());
	}

	@Test
	public void rangesAreHalfOpen() {
		// spend is 15: b2 starts at 15 (inclusive), b1 ends at 15 (exclusive), g2 is [15,16)
		assertTrue(ConditionFactory.createCondition("b2").isTrue());
		assertFalse(ConditionFactory.createCondition("b1").isTrue());
		assertTrue(ConditionFactory.createCondition("g2").isTrue());
		assertTrue(new RangeCondition("r", 1f, 2f, 1f).isTrue());
		assertFalse(new RangeCondition("r", 1f, 2f, 2f).isTrue());
	}

	@Test
	public void noTargetConditionsNamesNoCondition() {
		GameParameter.targetConditions = "";
		assertNull(ConditionFactory.createCondition("g1"));
	}

	@Test
	public void lastNDaysCountsOnlyRecentPlans() {
		GameParameter.targetConditions = "spend_7:recent:5:100";
		UserPlanAnalyser.getInstance().addPlan(new UserPlan(System.currentTimeMillis() / 1000L, 7f));
		// the two old plans fall outside the 7 days, the new one of 7 is inside [5,100)
		assertTrue(ConditionFactory.createCondition("recent").isTrue());
	}

	@Test
	public void stringConditionIsNeverTrueAndOneLetterNamesParse() {
		assertFalse(new StringCondition("s").isTrue());
		GameParameter.targetConditions = "spend:a:0:100";
		assertTrue(new ConditionParser("a").eval().isTrue());
	}

	@Test
	public void malformedExpressionIsRejected() {
		try {
			new ConditionParser("g1-m2").eval();
			fail("'-' is not an operator");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new ConditionParser("g1*m2)").eval();
			fail("a closing bracket without its opening one");
		} catch (IllegalArgumentException expected) {
		} catch (RuntimeException expected) {
			// the stack runs out first
		}
	}
}
