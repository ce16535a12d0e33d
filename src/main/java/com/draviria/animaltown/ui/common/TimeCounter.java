/*
 * Label that shows the time left until an expiry epoch second as localized day, hour and minute
 * parts. findTimerValues splits the remaining seconds into those parts, and act reruns it at most
 * once per minute of server time, then tells an optional listener whether the countdown has ended
 * or only advanced.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class TimeCounter extends Label {
	private long diffTime = 0;
	private boolean truncateSpace = false;
	private boolean showMinutes = true;
	private int days;
	private int hours;
	private int mins;
	private int seconds;
	private String currentTime;
	private boolean isDayAndHourPresent = false;
	private long lastSetTime = 0;
	private long currentEpochTime = 0;
	private long expiryTime;
	private TimerListenter listener;

	public TimeCounter(Label.LabelStyle style, long _expiryTime,TimerListenter _listenter) {	
		super( "", style );	
		// Sixty seconds are added to the expiry, so a partial minute shows as a full one: 90
		// seconds left becomes 150, which displays as 2 minutes.
		this.expiryTime = 60 + _expiryTime;
		this.currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		this.listener = _listenter;
		findTimerValues();
		setText(currentTime);
	}

	public TimeCounter(Label.LabelStyle style, long _expiryTime,TimerListenter _listenter, long currentEpochTime ) {	
		super( "", style );	
		if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode()))
		{
			 setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE,false));
		}
		this.expiryTime = 60 + _expiryTime;
		this.currentEpochTime = currentEpochTime;
		this.listener = _listenter;
		findTimerValues();
		setText(currentTime);
	}

	/**
	 * truncateSpace and showMinutes are set after the chained constructor has already built the
	 * first text, so they apply from the first refresh in act.
	 */
	public TimeCounter(Label.LabelStyle style, long _expiryTime,TimerListenter _listenter, boolean truncateSpace, boolean showMinutes, long currentEpochTime) {
		this(style, _expiryTime, _listenter, currentEpochTime);
		this.truncateSpace = truncateSpace;
		this.showMinutes = showMinutes;
	}

	protected void findTimerValues() {
		diffTime = expiryTime - currentEpochTime;
		currentTime = "";
		if (diffTime / (3600 * 24) >= 1) {
			currentTime = (diffTime / (3600 * 24)) + (truncateSpace ? UiText.TIMER_DAY.getText() :UiText.TIMER_DAY.getText() + " ");
			days = (int) diffTime / (3600 * 24);
			diffTime = diffTime % (3600 * 24);
			isDayAndHourPresent = true;
		}
		else 
			isDayAndHourPresent = false;

		if (diffTime / 3600 >= 1) {
			currentTime += (diffTime / 3600) + (truncateSpace ? UiText.TIMER_HOUR.getText() :UiText.TIMER_HOUR.getText() + " ");
			hours = (int) diffTime / 3600;
			diffTime = diffTime % 3600;
		}
		else 
			isDayAndHourPresent = false;

		// Minutes are hidden only when showMinutes was false and both a day and an hour part were
		// written; the field keeps the result. Example: 90000 seconds left gives 90060, which is 1
		// day, then 3660 gives 1 hour, then 60 gives 1 minute unless hidden.
		showMinutes = showMinutes||!isDayAndHourPresent;
		if (diffTime / 60 >= 1 && showMinutes) {
			currentTime += (diffTime / 60) + (UiText.TIMER_MINUTE.getText());
			mins = (int) diffTime / 60;
			diffTime = diffTime % 60;
		}
		if (diffTime > 0) {
			seconds = (int) diffTime;
		}

		// Restores the full remaining seconds, because the steps above cut diffTime down to a
		// remainder and act compares it with 60.
		diffTime = this.expiryTime - this.currentEpochTime;
	}

	@Override
	public void act(float delta) {
		this.currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// lastSetTime starts at 0, so the first act refreshes at once.
		if (this.currentEpochTime - lastSetTime > 60) {
			findTimerValues();			
			setText(currentTime);	

			lastSetTime = this.currentEpochTime;
			if(listener!=null){
				// Because of the added 60 seconds, a diffTime below 60 means the real expiry has
				// passed.
				if(diffTime<60) {
					listener.endTimer();
				}
				else listener.notifyTimerUpdate();	
			}
		}
	}
}
