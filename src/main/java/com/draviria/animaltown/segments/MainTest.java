/*
 * Parses two fixed expressions and prints the type string of each resulting Condition.
 */
package com.draviria.animaltown.segments;

public class MainTest {

	public static void main(String args[])
	{
		ConditionParser expEval = new ConditionParser("(g1*m2)+(g1*b2)+(m1*m2)+(b1*g2)");
		System.out.println(expEval.eval().getType());

		expEval = new ConditionParser("(g1*g2)+(m1*g2)");
        System.out.println(expEval.eval().getType());
	}
}
