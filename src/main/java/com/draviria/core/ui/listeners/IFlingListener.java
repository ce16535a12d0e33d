/*
 * A callback that receives fling velocities along both axes and returns a boolean.
 */
package com.draviria.core.ui.listeners;

public interface IFlingListener {
    public abstract boolean fling(float velocityX, float velocityY);
}
