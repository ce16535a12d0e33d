/*
 * Implemented by popups that GameAreaPopup queues and later stashes.
 */
package com.draviria.animaltown.ui;

public interface GameArea {

    public void stashPopup();
}
