package com.draviria.animaltown.ui.popups;

import com.draviria.core.ui.popup.ScheduledPopup;

/**
 * Queues an aggregator entry with no name of its own as a plain popup: its turn opens it.
 */
public class ScheduledPopupControl extends ScheduledPopup {

    private final PopupControl control;

    public ScheduledPopupControl(PopupControl control) {
        this.control = control;
    }

    @Override
    public void showPopup() {
        control.show();
    }
}
