package com.draviria.animaltown.snl;

/**
 * Small helpers for the Rx streams of the timed games (bingo calls its numbers through them).
 */
public class RxUtils {

    /**
     * An immutable pair, e.g. (round, called number) or (call time, index).
     */
    public static class Pair<F, S> {
        public final F first;
        public final S second;

        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }
}
