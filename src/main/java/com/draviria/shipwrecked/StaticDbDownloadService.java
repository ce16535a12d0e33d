/*
 * Downloads a zipped game database, installs it in place of the app's current game database, and
 * reports the outcome. A download task writes the archive to external storage, and a timer cancels
 * it if it runs past a timeout read from user preferences. When the download completes, old
 * database files are removed, the archive is unzipped next to itself, and the extracted file is
 * copied into a freshly created database. Each path ends by logging a BI report event and sending
 * a local broadcast with a boolean result, so timeout, error and completion each produce exactly
 * one broadcast.
 */
package com.draviria.shipwrecked;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.common.Decompress;
import com.draviria.animaltown.common.DownloadFileAsyncTask;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class StaticDbDownloadService extends Service implements DownloadFileAsyncTask.OnFileDownloadListener {
	AndroidUserPreference preferences;
	public static String DB_DOWNLOAD_URL_KEY = "DB_DOWNLOAD_URL_KEY";
	public static String RESULT = "RESULT";
	DownloadFileAsyncTask downloadTask;
	static String Tag = "StaticDbDownloadService";
	long startTime = 0L;
	boolean taskScheduled = false;
	Timer timer;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onCreate");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending timeout so it cannot fire after the service is gone.
		if (timer != null) {
			timer.cancel();
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int returnValue = super.onStartCommand(intent, flags, startId);
		handleIntent(intent);
		return returnValue;
	}

	protected void handleIntent(Intent intent) {
	}

	/**
	 * Shifts KiwiGame.loadTime into previousTime and stamps the current epoch time, so
	 * delta_time_from_last_step measures the gap since the previous loading step. While the game
	 * is paused the event is buffered; otherwise earlier buffered events are flushed first so they
	 * are logged in order.
	 */
	private void logDBDownloadStartEvent(boolean wasForced) {
		// Seeds the events server URL from Config only when no value is stored yet, leaving an
		// existing value untouched.
		if(preferences.getString("events_server_url", null) == null){
			preferences.put("events_server_url", Config.EVENTS_SERVER_URL);
		}
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long deltaTime = KiwiGame.loadTime - KiwiGame.previousTime;

		BIParamBuilder builder = new BIParamBuilder(preferences);
		builder.set(BIParamBuilder.BIParam.APP_VERSION).set(BIParamBuilder.BIParam.USER_ID,BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY,BIParamBuilder.BIParam.LEVEL).setExtraParam("delta_time_from_last_step",  Long.toString(deltaTime)).setExtraParam("forced", wasForced ? "forced" : "default");

		if (KiwiGame.isPaused)
			KiwiGame.bufferPendingLoadEvent("db_download_start", builder.getExtraParams());
		else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(preferences, "db_download_start", builder.getExtraParams());
		}
	}

	/**
	 * Uses the same timing and pause-buffering scheme as the start event, and adds the result
	 * status and KiwiGame's current connection-error flag.
	 */
	private void logDBDownloadReportEvent(String result) {
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long deltaTime = KiwiGame.loadTime - KiwiGame.previousTime;

		BIParamBuilder builder = new BIParamBuilder(preferences);
		builder.set(BIParamBuilder.BIParam.APP_VERSION).set(BIParamBuilder.BIParam.USER_ID,BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY,BIParamBuilder.BIParam.LEVEL).setExtraParam("delta_time_from_last_step",  Long.toString(deltaTime)).setExtraParam("status", result).setExtraParam("load_interruption_flag",KiwiGame.connectionErrorTypeForBI);

		if (KiwiGame.isPaused)
			KiwiGame.bufferPendingLoadEvent("db_download_report", builder.getExtraParams());
		else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(preferences, "db_download_report", builder.getExtraParams());
		}
	}

	/**
	 * Returns null when external storage is unavailable; otherwise the archive path is fixed under
	 * the app's external files directory.
	 */
	String getDownloadDestinationPath() {
		File extDir = this.getApplicationContext().getExternalFilesDir(null);
		if (extDir == null) {
			return null;
		}
		return extDir.getAbsolutePath() + "/assets/data/KiwiGame.zip";
	}

	private void startDownload(final String downloadUrl,
			final String downloadDestinationPath) {
		// Guards against starting a second download while a timeout is pending; only the timeout
		// path clears this flag.
		if (this.taskScheduled) {
			return;
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Started");
		downloadTask = new DownloadFileAsyncTask(this);
		downloadTask.setOnLoadListener(this);
		downloadTask.execute(new String[] { downloadUrl, downloadDestinationPath });
		// The timeout is read as a string through IUserPrefs with the configured default passed as
		// the second argument, then parsed; a non-numeric value makes parseInt throw.
		int timeout = Integer.parseInt(IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY
				.getPrefsValue("", "" + com.draviria.animaltown.Config.DB_DOWNLOAD_DEFAULT_TIME_OUT));
		EventLogger.CDN_DB_DOWNLOAD.debug("Db Download Time Out is " + timeout);
		timer = new Timer();
		// The value is in seconds, so a timeout of 30 schedules the task after 30000 ms.
		timer.schedule(task, timeout * 1000);
		this.taskScheduled = true;
	}

	// Cancels the download if it is still running when the timeout expires
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (timer != null) {
				timer.cancel();
			}
			boolean isRunning = false;
			isRunning = downloadTask.getStatus().name()
					.equalsIgnoreCase(AsyncTask.Status.RUNNING.name());
			// Only a task still in RUNNING state is cancelled, and the timeout is reported only
			// when cancel actually succeeds, so a download that finished just before the timer
			// fires is not reported twice.
			if (downloadTask != null && isRunning == true) {
				if (downloadTask.cancel(true) == true) {
					EventLogger.CDN_DB_DOWNLOAD.debug("Download Canceled");
					logDBDownloadReportEvent("timeout");
					sendLocalBroadCastforResult(false);
					// Clears the guard so a later startDownload call can schedule a new download.
					taskScheduled = false;
				}
			}
		}
	};

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onDownloadError(String location) {
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Failed At");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + System.currentTimeMillis());
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + (System.currentTimeMillis() - startTime));
		// A failed download is reported as "failure" and broadcast as false; the existing database
		// is left as it was.
		logDBDownloadReportEvent("failure");
		sendLocalBroadCastforResult(false);

	}

	@Override
	public void onDownloadComplete(String location) {
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod finished At");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + System.currentTimeMillis());
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + (System.currentTimeMillis() - startTime));
		// Old database files are deleted before unzipping, so if extraction or copying fails, the
		// previous game database is already gone.
		String destinationDBpath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
		removeApplicationDataBase();
 		
		// Derives the extraction directory from the archive path: ".../assets/data/KiwiGame.zip"
		// gives ".../assets/data/".
		String extractDirectory = location.substring(0, location.lastIndexOf("/"));
		extractDirectory = extractDirectory + "/";
		Decompress dec = new Decompress(location, extractDirectory);
		dec.unzip();
		// The extracted database is expected beside the archive with the same base name and an
		// .mp3 extension, e.g. ".../assets/data/KiwiGame.mp3".
		String sourceDBpath = location.replace(".zip",".mp3");
		boolean copyingDBSuccess = createAndCopyDataBase(sourceDBpath,destinationDBpath); // copy database to original database name
		// Set whether or not the copy succeeded, since the old files were already removed.
		KiwiGame.isGameDBReplaced = true;
		logDBDownloadReportEvent(copyingDBSuccess ? "success" : "failure");
		sendLocalBroadCastforResult(copyingDBSuccess);

	}

	/**
	 * Broadcasts within this process using the Tag string as the action, with the outcome in the
	 * RESULT boolean extra; receivers must register for that action with LocalBroadcastManager.
	 */
	public void sendLocalBroadCastforResult(boolean copyingDBSuccess) {
		EventLogger.CDN_DB_DOWNLOAD.debug("Sending Local BroadCast withstatus :- ".concat(copyingDBSuccess ? "True" : "False"));
		Intent intent = new Intent(Tag);
		intent.putExtra(RESULT, copyingDBSuccess);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * First creates an empty game database through its helper, then overwrites it with the
	 * extracted file. If the copy fails, the newly created version file is deleted; if it
	 * succeeds, the extracted source is deleted. Returns false at whichever step fails.
	 */
	public boolean createAndCopyDataBase(String source,String dest){
		boolean result = createNewDB(DbManager.get(GenericDbHelper.DbType.GAME_DB), getApplicationContext(), StaticDbDownloadService.class);
		
		if (result == false){
			return false;
		}
		result = copyDatabases(source,dest);
		if (result == false){
			// If the copy failed, delete the freshly created database file
			this.getApplicationContext().deleteDatabase(DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(GameDbHelper.NEW_DATABASE_VERSION));
			EventLogger.CDN_DB_DOWNLOAD.debug("copy databases failed");
			return false;
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("createAndCopyDataBase Succesfull");
		File extractedDB = new File(source);
		if(extractedDB.exists()){
			extractedDB.delete();
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("deleting Extracted DB on Successfull copy to dest");
		return result;
	}

	boolean copyDatabases(String sourceDBPath, String destDBPath) {
		return Utility.copyDataBaseAbsoluteToAbsolute(sourceDBPath, destDBPath);
	}

	/**
	 * Opens the database through the helper and runs its custom init, and the result comes from
	 * that init. If anything throws, it opens and closes the database file directly instead, and
	 * result is set to true whether or not that direct open succeeded. The helper is always
	 * released in the finally block.
	 */
	public boolean createNewDB(DbManager dbManager, Context context, Class clazz) {
		boolean result = false;
		FileDbHelper dbh = dbManager.getHelper(context, clazz);
		try {
			// force onCreate & onUpgrade to be called
			dbh.getReadableDatabase();

			result = dbh.onCreateCustomInit();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, try opening the database file directly
			SQLiteDatabase db = null;
			try {
				db = SQLiteDatabase.openDatabase(
						getApplication()
								.getDatabasePath(
										dbManager.NEW_GAME_DATABASE_NAME)
								.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
			result = true;
		} finally {
			dbManager.releaseHelper(clazz);
		}
		EventLogger.CDN_DB_DOWNLOAD.debug("new empty db created");
		return result;
	}

	public void removeApplicationDataBase() {

		// The databases directory is taken as the parent of the new game database path.
		File dbFile = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
		File dir = new File(dbFile.getParent());
		
		 if (dir.exists()) {
	            String[] children = dir.list(); //contains the list of database file names present in databases directory
	            for (int i = 0; i < children.length; i++) {
                        // Only entries whose name contains "brightwood45.sqlite" and that
                        // DbType.isDeleteableDatabase accepts are removed; other databases in the
                        // directory are kept.
                        if (children[i].contains("brightwood45.sqlite") && GenericDbHelper.DbType.isDeleteableDatabase(children[i])){
                            StaticDbDownloadService.deleteDir(new File(dir, children[i]));
                            EventLogger.CDN_DB_DOWNLOAD.info("Removing Old DB :- " + dir+"/"+children[i] + " DELETED *******************");

                        }
	            }
	        }
	}
	/**
	 * Deletes depth-first, because a directory can only be removed once it is empty. It stops and
	 * returns false at the first child that cannot be deleted, and a plain file is deleted
	 * directly.
	 */
	public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
