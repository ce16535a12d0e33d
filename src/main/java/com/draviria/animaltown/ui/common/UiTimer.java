/*
 * Container holding one centered label that shows the time left until an expiry epoch second as
 * HH:MM:SS, recomputed from server time on every act call.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.Container;

public class UiTimer extends Container {
	private int hours;
	private int mins;
	private int seconds;
	private Label timeLabel;
	private Label.LabelStyle timerLabelStyle;
	private long expiryTime;
	public UiTimer(UiAsset asset, long _expiryTime,Label.LabelStyle timerStyle,int padLeft){
		super(asset);
        this.timerLabelStyle = timerStyle;
        this.expiryTime = _expiryTime;
        updateTimerValues();
        constructTimerLabel(padLeft);
	}
	
	private void updateTimerValues(){
        long diffTime = this.expiryTime - Utility.getCurrentEpochTimeOnServer();
        // Past expiry the difference is clamped to 0, so the label reads 00:00:00.
        if(diffTime<0)
        {
	    	diffTime = 0;
	    	hours = 0;
        	mins = 0;
        	seconds = 0;
        }
        // Hours are not wrapped into days: 90061 seconds gives 25:01:01.
        hours = (int) diffTime / 3600;
        mins = ( (int) (diffTime/60) )%60;
        seconds = (int) diffTime % 60;
	}
	
	private void constructTimerLabel(int padLeft){
		timeLabel = new Label( String.format("%02d", hours) +":"+String.format("%02d", mins)+":"+ String.format("%02d", seconds) , timerLabelStyle );
		// centered
		timeLabel.setAlignment(Align.center);
		add(timeLabel).padLeft(padLeft).center().expand();
	}

	private void updateTimerText() {
		updateTimerValues();
		timeLabel.setText(String.format("%02d", hours) +":"+String.format("%02d", mins)+":"+ String.format("%02d", seconds));
	}
	@Override
	public void act(float delta) {
		updateTimerText();
		super.act(delta);
	}
	
	/**
	 * Sets the new expire time to same timer and It starts automatically
	 * @param _expiryTime
	 */
	public void setExpiryTime(long _expiryTime){
		// No restart step is needed, because the next act recomputes the label from this field.
		this.expiryTime = _expiryTime;
	}
}
