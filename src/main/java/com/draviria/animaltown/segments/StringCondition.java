/*
 * Condition that is false whatever its type string.
 */
package com.draviria.animaltown.segments;

public class StringCondition extends Condition{
    public StringCondition(String type) {
        super(type);
    }

    @Override
    public boolean isTrue() {
        return false;
    }
}
