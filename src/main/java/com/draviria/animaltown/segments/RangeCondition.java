/*
 * Half-open range test on a value fixed at construction: start 0 and end 10 accept 0 and 9.99 but
 * not 10.
 */
package com.draviria.animaltown.segments;

public class RangeCondition extends Condition {
    float start;
    float end;
    float value;

    public RangeCondition(String type, float start, float end, float value) {
        super(type);
        this.start = start;
        this.end = end;
        this.value = value;
    }

    @Override
    public boolean isTrue() {
        return start <= value && value < end;
    }
}
