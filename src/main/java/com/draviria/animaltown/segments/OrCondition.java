/*
 * True when either wrapped condition holds; cond2 is evaluated only when cond1 is false.
 */
package com.draviria.animaltown.segments;

public class OrCondition extends Condition {
    private Condition cond1;
    private Condition cond2;

    public OrCondition(String type, Condition c1, Condition c2) {
        super(type);
        cond1 = c1;
        cond2 = c2;
    }

    @Override
    public boolean isTrue() {
        return cond1.isTrue() || cond2.isTrue();
    }
}
