/*
 * Callbacks a spin wheel sends on starting, passing slices and stopping.
 */
package com.draviria.animaltown.feature.saleballoon;

public interface SpinWheelEventListener {
    void onSpinCompleted(int randomIndex);

    void onWheelStartRotating();

    void onSliceIndexChanged(int index);
}
