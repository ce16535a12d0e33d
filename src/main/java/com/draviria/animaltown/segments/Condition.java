package com.draviria.animaltown.segments;

/**
 * A test on the player that a segment applies to. Its type names what it tests; combined
 * conditions join their operands' types around the operator.
 */
public abstract class Condition {
    private String type;

    public Condition(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public abstract boolean isTrue();
}
