/*
 * Static logging facade that filters each call by the current level, echoes it to the Android log
 * or to stdout depending on Config.MODE, and can also copy it into a file. The file path works as
 * follows. enableFileLogging recreates the file, installs a fresh LogBuffer and starts a consumer
 * on the shared pool. After that, each log call submits a producer task to the same pool, which
 * formats "millis,tag,message" and puts it into the buffer. The consumer drains that buffer into
 * the file.
 */
package com.draviria.Log;

import com.draviria.util.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is wrapper for android log class
 */
public class Log {

	/**
	 * Gates only console and platform output. File writes depend on fileLoggingEnabled alone, so
	 * disableLogging still lets lines reach the file.
	 */
	private static boolean loggingEnabled = true;
	/**
	 * Runs both the short producer tasks from writeLog and the long consumer loop. Each consumer
	 * holds one of the three threads until its buffer is replaced or a write fails.
	 */
	private static ExecutorService logWriter = Executors.newFixedThreadPool(3);
	private static RandomAccessFile logFile;
	private static String logFileName;
	private static File logFD;
	private static boolean logFileCreated = false;
	private static boolean fileLoggingEnabled;
	/**
	 * Measured in kilobytes. writeLog compares the file pointer with maxLogFileSize * 1024, so the
	 * default 512 allows 524288 bytes before it rewinds.
	 */
	private static int maxLogFileSize = 512;
	/**
	 * Volatile so that a running consumer's identity check sees a buffer installed by a later
	 * enableFileLogging.
	 */
	private static volatile LogBuffer logBuffer;
	/**
	 * LVL2 by default, so d and v calls are dropped until the level is set to LVL1.
	 */
	private static LOG_LEVEL currentLogLevel = LOG_LEVEL.LOG_LVL2;
	
	public static void setLogFileSize(int size){
		maxLogFileSize = size;
	}
	
	public static int getLogFileSize(){
		return maxLogFileSize;
	}
	
	public static void enableLogging(){
		loggingEnabled = true;
	}
	
	public static void disableLogging(){
		loggingEnabled = false;
	}

	public static void setLogLevel(LOG_LEVEL level) {
		currentLogLevel =  level;
		
	}
	
	/**
	 * Any earlier file content is lost, because the named file is deleted and created again. "rwd"
	 * mode makes each write of file content reach storage synchronously. Exceptions are only
	 * printed.
	 */
	public static void enableFileLogging(String fileName) {
		logFileName = fileName;
		try {
			// Releases the previous handle before the file behind it is deleted and reopened.
			close();
			logFD = new File(logFileName);

			if (logFD.exists()) {
				logFD.delete();
			}

			logFD.createNewFile();
			logFile = new RandomAccessFile(logFD, "rwd");
			logFile.seek(0);
			logFileCreated = true;
			fileLoggingEnabled = true;
			// Must be assigned before bootLogConsumerThread, which captures the current logBuffer
			// as the one it serves.
			logBuffer = new LogBuffer();
			bootLogConsumerThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void disableFileLogging() {
		if (!fileLoggingEnabled) {
			return;
		}
		// Cleared before closing, so log methods stop queueing new writes first. Tasks already
		// queued swallow their exceptions.
		fileLoggingEnabled = false;
		close();

	}

	public static String getLogFileName() {
		return logFileName;
	}

	/**
	 * logFileCreated is never reset, so repeated calls simply close the handle again, and errors
	 * are ignored.
	 */
	public static void close() {
		if (logFileCreated) {
			try {
				logFile.close();
			} catch (Exception e) {

			}

		}
	}

	public static boolean isFileLoggingEnabled() {
		return fileLoggingEnabled;
	}

	/**
	 * The line is formatted and buffered on a pool thread, not the caller's. With three threads,
	 * tasks may run at once, and the timestamp is taken when the task runs, not when the call was
	 * made.
	 */
	private static void writeLog(final String tag, final String logString) {
		Runnable r = new Runnable() {
			@Override
			public void run() {

				try {
					// Once the write position reaches the limit, the file is rewound so that newer
					// lines overwrite the oldest. With 512 this happens at byte 524288.
					if (logFile.getFilePointer() >= maxLogFileSize * 1024) {
						logFile.seek(0);
					}

					String log = Calendar.getInstance().getTimeInMillis() + ","
							+ tag + "," + logString + "\n";

					// Blocks, in one-second waits, while the next ring slot still holds a line the
					// consumer has not taken.
					logBuffer.putLog(log);

				} catch (Exception e) {

				}

			}
		};

		logWriter.execute(r);
	}

	/**
	 * Polls the buffer made with it: sleeps 3 s when nothing is ready, keeps going after an
	 * interrupt, and stops once a later start makes a new buffer or on the first failed write.
	 */
	private static void bootLogConsumerThread() {
		// A local copy is kept so the loop can compare it with the volatile field and exit once
		// enableFileLogging installs a new buffer.
		final LogBuffer buffer = logBuffer;
		Runnable r = new Runnable() {
			@Override
			public void run() {

				while (buffer == logBuffer) {
					String log = buffer.getLog();
					if (log == null) {
						try {
							// An empty buffer is polled every 3 seconds, so lines can reach the
							// file up to 3 seconds after they are buffered.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							continue;
						}
					} else {
						try {
							logFile.writeBytes(log);
						} catch (IOException e) {
							// A failed write ends this consumer for good. Only another
							// enableFileLogging starts a new one.
							break;
						}
					}

				}

			}
		};

		logWriter.execute(r);
	}

	/**
	 * Passes at LVL1 and LVL2. The same filter applies to w.
	 */
	public static void i(String tag, String msg) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1 && currentLogLevel != LOG_LEVEL.LOG_LVL2) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.i(tag, msg);
			else
				System.out.println("I/" + tag + " : " + msg);
		}
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	/**
	 * The exception text goes only to the console or platform log. The file line carries just the
	 * tag and message.
	 */
	public static void i(String tag, String msg, Exception e) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1 && currentLogLevel != LOG_LEVEL.LOG_LVL2) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.i(tag, msg, e);
			else
				System.out.println("I/" + tag + " : " + msg + ", " + e.getMessage());	
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}

	}

	public static void e(String tag, String msg) {
		// Passes at LVL1, LVL2 and LVL3, the widest filter here, so errors survive the strictest
		// of these levels.
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1 && currentLogLevel != LOG_LEVEL.LOG_LVL2 && currentLogLevel != LOG_LEVEL.LOG_LVL3) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.e(tag, msg);
			else
				System.out.println("E/" + tag + " : " + msg);
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void e(String tag, String msg, Exception e) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1 && currentLogLevel != LOG_LEVEL.LOG_LVL2 && currentLogLevel != LOG_LEVEL.LOG_LVL3) {
			return;
		}
		if (loggingEnabled) {
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.e(tag, msg, e);
			else
				System.out.println("E/" + tag + " : " + msg + ", " + e.getMessage());	
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		// Passes only at LVL1. The same holds for v.
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.d(tag, msg);
			else
				System.out.println("D/" + tag + " : " + msg);
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void d(String tag, String msg, Exception e) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.d(tag, msg, e);
			else
				System.out.println("D/" + tag + " : " + msg + ", " + e.getMessage());	
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.v(tag, msg);
			else
				System.out.println("V/" + tag + " : " + msg);	
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void v(String tag, String msg, Exception e) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.v(tag, msg, e);
			else
				System.out.println("V/" + tag + " : " + msg + ", " + e.getMessage());	
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1 && currentLogLevel != LOG_LEVEL.LOG_LVL2) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.w(tag, msg);
			else
				System.out.println("W/" + tag + " : " + msg);	
		}
			
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

	public static void w(String tag, String msg, Exception e) {
		if (currentLogLevel != LOG_LEVEL.LOG_LVL1 && currentLogLevel != LOG_LEVEL.LOG_LVL2) {
			return;
		}
		if (loggingEnabled){
			if (Config.MODE == Config.RunningMode.ANDROID)
				android.util.Log.w(tag, msg, e);
			else
				System.out.println("W/" + tag + " : " + msg + ", " + e.getMessage());			
		}
		
		if (fileLoggingEnabled) {
			writeLog(tag, msg);
		}
	}

}
