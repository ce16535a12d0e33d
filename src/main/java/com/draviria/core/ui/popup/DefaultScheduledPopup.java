/*
 * Schedules a popup that is either given directly or created from an ISchedule the first time
 * showPopup runs. showPopup sends AsyncPopUp instances to PopupGroup.addPopUpAsync and all others
 * to addPopUp.
 */
package com.draviria.core.ui.popup;

public class DefaultScheduledPopup extends ScheduledPopup {
    private BasePopUp popup;
    private ISchedule schedule;
    private String name;

    public DefaultScheduledPopup(BasePopUp popup, long scheduleTime) {
        super(scheduleTime);
        this.popup = popup;
    }

    public DefaultScheduledPopup(BasePopUp popup) {
        this.popup = popup;
    }

    public DefaultScheduledPopup(ISchedule schedule, long time, String name) {
        super(time);
        this.schedule = schedule;
        this.name = name;
    }

    @Override
    public void showPopup() {
        if (popup == null)
            popup = schedule.getPopupInstance();
        if (popup instanceof AsyncPopUp)
            PopupGroup.getInstance().addPopUpAsync((AsyncPopUp) popup);
        else
            PopupGroup.getInstance().addPopUp(popup);
    }

    public Class getPopupClass() {
        // With the schedule-based constructor, the popup exists only after showPopup has run.
        return popup.getClass();
    }

    @Override
    public String getPopupName() {
        // The popup-based constructors leave name null, so the popup's own name is used.
        return name != null ? name : popup.getName();
    }

    public BasePopUp getPopup() {
        return popup;
    }
}
