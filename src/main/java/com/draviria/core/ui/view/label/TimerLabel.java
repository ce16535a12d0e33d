/*
 * Shows a countdown to a server epoch time as label text, refreshed from act() whenever the server
 * clock passes mTimeToUpdateTimer. updateTimer splits the remaining seconds into two units (days
 * and hours, hours and minutes, or minutes and seconds) and adds a translated unit suffix to each.
 * It then sets the text after the prefix and notifies the listener. When no time remains it stops
 * updating and calls the listener's endTimer. setEndTime re-arms the timer, while the show and
 * truncate setters only take effect on the next refresh.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.utility.Utility;

public class TimerLabel extends ShadowLabel{

	private long mEndTime;
	private String mPrefixText;

	private boolean mSmallFormat;

	private boolean mUpdateTimer = true;
	/**
	 * Server time after which act() next rebuilds the text; 0 forces a refresh on the next frame.
	 */
	private long mTimeToUpdateTimer = 0;
	
	private TimerListener mListener;
	private boolean truncateSpace = false;
	
	private boolean showMinutes = true;
	private boolean showSecs = true;
	
	private boolean useAlternateStyle = false;
	private Label.LabelStyle alternateStyle;
	/**
	 * Remaining-time threshold below which alternateStyle is applied.
	 */
	private long remainingTime;

	public TimerLabel(long endTime, String prefixText, boolean smallFormat, Label.LabelStyle style, TimerListener listener, boolean enableShadow) {
		super("", style, "", false, enableShadow);

		mEndTime = endTime;
		mPrefixText = prefixText;

		mSmallFormat = smallFormat;
		mListener = listener;
	}

	/**
	 * use this constuctor for the full timer format.
	 * @param endTime
	 * @param prefixText
	 * @param style
	 */
	public TimerLabel(long endTime, String prefixText, Label.LabelStyle style) {
		this(endTime, prefixText, false, style);
	}
	
	/**
	 * use this constuctor to choose between the small and the full timer format.
	 * @param endTime
	 * @param prefixText
	 * @param smallFormat
	 * @param style
	 */
	public TimerLabel(long endTime, String prefixText, boolean smallFormat, Label.LabelStyle style) {
		this(endTime, prefixText, smallFormat, style, null);
	}

	/**
	 * use this constuctor if you need only the time in small format. (no prefix text)
	 * @param endTime
	 * @param style
	 * @param listener
	 */
	public TimerLabel(long endTime, Label.LabelStyle style, TimerListener listener) {
		this(endTime, "", true, style, listener);
	}

	public TimerLabel(long endTime, String prefixText, boolean smallFormat, Label.LabelStyle style, TimerListener listener) {
		this(endTime, prefixText, smallFormat, style, listener,false);

	}

	public TimerLabel(long endTime, String prefixText, boolean smallFormat, Label.LabelStyle style, boolean useAlternateStyle, Label.LabelStyle alternateStyle, long remainingTime, TimerListener listener) {
		this(endTime, prefixText, smallFormat, style, listener,false);
		
		// Only enabled when an alternate style exists, so setStyle is never handed null.
		this.useAlternateStyle = useAlternateStyle && alternateStyle != null; 
		this.alternateStyle = alternateStyle;
		this.remainingTime = remainingTime;
	}

	public void setUpdateTimer(boolean flag) {
		mUpdateTimer = flag;
	}

	/**
	 * Clearing mTimeToUpdateTimer and re-enabling updates makes act() redraw on the next frame,
	 * even after the timer has expired.
	 */
	public void setEndTime(long endTime) {
		mEndTime = endTime;
		mTimeToUpdateTimer = 0;
		mUpdateTimer = true;
	}


	/**
	 * Refreshes the text at once but leaves mUpdateTimer as it is, so act() does not resume a
	 * timer that already expired.
	 */
	public void resetTimer(long endTime) {
		mEndTime = endTime;
		updateTimer();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Skipped once expiry has cleared mUpdateTimer.
		if (mUpdateTimer && (mTimeToUpdateTimer < Utility.getMainGame().getCurrentEpochTimeOnServer())) {
			updateTimer();
		}
	}

	private void updateTimer() {
		long currentSec = Utility.getMainGame().getCurrentEpochTimeOnServer();
		// The unit arithmetic below treats this difference as seconds.
		long remainingSec = mEndTime - currentSec;

		if (remainingSec > 0) {
			String time = "";
			// Example: 90061 remaining gives 1 day and (90061 - 86400) / 3600 = 1 hour; minutes
			// are not shown, so the next refresh is an hour away.
			if (remainingSec >= 24 * 60 * 60) {
				int days = (int) (remainingSec / (24 * 60 * 60));
				time += days + getDayFormat();

				// The int cast applies before the division, which is still whole-number division;
				// the hour count is 0 to 23.
				int hours = (int) (remainingSec - (days * 24 * 60 * 60)) / (60 * 60);
				time += Utility.timeValues[hours] + getHourFormat();
				
				mTimeToUpdateTimer = Utility.getMainGame().getCurrentEpochTimeOnServer() + 60 * 60;
			} else if (remainingSec >= 60 * 60) {
				int hours = (int) (remainingSec / (60 * 60));
				time += Utility.timeValues[hours] + getHourFormat();
				
				int mins = (int) (remainingSec - (hours * 60 * 60)) / (60);
				time += Utility.timeValues[mins] + getMinFormat();
				
				mTimeToUpdateTimer = Utility.getMainGame().getCurrentEpochTimeOnServer() + 60;
			} else {
				int mins = (int) (remainingSec / (60));
				if(showMinutes) {
					time += Utility.timeValues[mins] + getMinFormat();
				}
				if(showSecs) {
					int secs = (int) (remainingSec - (mins * 60));
					time += Utility.timeValues[secs] + getSecondsFormat();
				}
				mTimeToUpdateTimer = Utility.getMainGame().getCurrentEpochTimeOnServer();
			}
			
			// Compared on every refresh while time remains.
			if(useAlternateStyle && remainingSec < remainingTime) {
				setStyle(alternateStyle);
			}
			
			// The space is added even when the prefix is empty, so the text then starts with a
			// space.
			setText(mPrefixText + " " + time);
			if(mListener != null) {
				mListener.notifyTimerUpdate();
			}
		} else {
			// the timer has expired
			mUpdateTimer = false;
			// The label keeps its last text; only the listener learns of the expiry.
			mTimeToUpdateTimer = 0;
			
			if(mListener != null) {
				mListener.endTimer();
			}
		}
	}

	/**
	 * Small format gives the bare translated "s"; full format puts a space before the "secs"
	 * translation. Seconds end the string, so they never get a trailing space.
	 */
	private String getSecondsFormat() {
		String secString = "";

		if(mSmallFormat) {
			secString = Utility.getMainGame().getTranslation("s");
		} else {
			secString = " " +Utility.getMainGame().getTranslation("secs");
		}

		return secString;
	}

	/**
	 * The minute, hour and day formats share one pattern: a leading space only in full format, and
	 * a trailing space unless truncateSpace is set.
	 */
	private String getMinFormat() {
		String minString = "";

		if(mSmallFormat) {
			minString = Utility.getMainGame().getTranslation("m") + (truncateSpace ? "" : " ");
		} else {
			minString = " " +Utility.getMainGame().getTranslation("min") + (truncateSpace ? "" : " ");
		}

		return minString;
	}

	private String getHourFormat() {
		String hourString = "";
		if(mSmallFormat) {
			hourString = Utility.getMainGame().getTranslation("h") + (truncateSpace ? "" : " ");
		} else {
			hourString = " " +Utility.getMainGame().getTranslation("hours") + (truncateSpace ? "" : " ");
		}

		return hourString;
	}

	private String getDayFormat() {
		String dayString = "";

		if(mSmallFormat) {
			dayString = Utility.getMainGame().getTranslation("d") + (truncateSpace ? "" : " ");

		} else {
			dayString = " " + Utility.getMainGame().getTranslation("days") + (truncateSpace ? "" : " ");
		}

		return dayString;
	}

	/**
	 * Allow minutes to be displayed when less than an hour remains.
	 * @param showMinutes
	 */
	public void setShowMinutes(boolean showMinutes) {
		this.showMinutes = showMinutes;
	}
	
	/**
	 * Allow seconds to be displayed when less than an hour remains.
	 * @param showSecs
	 */
	public void setShowSecs(boolean showSecs) {
		this.showSecs = showSecs;
	}

	/**
	 * Remove the space after the day, hour and minute units.
	 * @param truncateSpace
	 */
	public void setTruncateSpace(boolean truncateSpace) {
		this.truncateSpace = truncateSpace;
	}
}
