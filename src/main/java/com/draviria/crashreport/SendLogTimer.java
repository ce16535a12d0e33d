/*
 * Reports a throwable once, after a delay, from a Timer thread. The task forwards it to
 * ErrorReporterWrapper.handleException and then cancels its timer, so the repeat period only sets
 * the first delay.
 */
package com.draviria.crashreport;

import com.draviria.util.Config;

import java.util.Timer;
import java.util.TimerTask;

public class SendLogTimer {
	 Timer timer;

	 public SendLogTimer(int period) {
		 timer = new Timer();
		 // period must be positive, because Timer.schedule rejects a zero or negative repeat
		 // period.
		 timer.schedule(new Task(), period, period);	
		 
		AndroidCustomLogger.getInstance().setEventType(LogEventType.REQUEST_FROM_SERVER);
	}
	 
	 public SendLogTimer(Throwable ex, int period) {
		 timer = new Timer();
		 timer.schedule(new Task(ex), period, period);
		 
		 AndroidCustomLogger.getInstance().setEventType(LogEventType.REQUEST_FROM_SERVER);
	}
	
	 private class Task extends TimerTask {
		Throwable ex;
		
		public Task(Throwable ex) {
			this.ex = ex;
		}
		
		public Task() {
			this.ex = null;
		}
		
		@Override
		public void run() {
			ErrorReporterWrapper.getInstance().handleException(ex);
			
			Config.RunningMode.ANDROID.equals(Config.MODE);
			
			timer.cancel(); 
		}
	}
}
