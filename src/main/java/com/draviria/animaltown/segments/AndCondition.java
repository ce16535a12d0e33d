/*
 * Combines two conditions so the result holds only when both do; cond2 is not evaluated when cond1
 * is false.
 */
package com.draviria.animaltown.segments;

public class AndCondition extends Condition {
    private Condition cond1;
    private Condition cond2;

    public AndCondition(String type, Condition c1, Condition c2) {
        super(type);
        cond1 = c1;
        cond2 = c2;
    }

    @Override
    public boolean isTrue() {
        return cond1.isTrue() && cond2.isTrue();
    }
}
