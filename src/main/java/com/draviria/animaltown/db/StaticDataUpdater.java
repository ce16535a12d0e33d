/*
 * Runs as a background intent service that brings the static database up to the server's data
 * version. If the versioned static database file is missing, onHandleIntent creates it and copies
 * the game database file over it. It then opens the static and user-table helpers and fetches a
 * diff, retrying on failure. checkAndDoDBUpdate compares the local market version with the diff's
 * version, and doDBUpdate applies the diff in one transaction. The fetched diff is kept in
 * userDataWrapper between the fetch and doDBUpdate, which clears it.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.StaticDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.shipwrecked.AndroidGame;

import java.io.IOException;
import java.sql.SQLException;

/*
 * Fetches the static data diff from the server and applies it to the STATIC_DB.
 */
public class StaticDataUpdater extends IntentService {

	/**
	 * The intent extra must hold the exact name of a DiffOperation constant, or
	 * DiffOperation.valueOf throws before any work is done.
	 */
	public static String DIFF_OP_KEY = "DIFF_OP";
	/**
	 * Static, and not reset here, so failed fetches add up across every intent handled in the same
	 * process; once it reaches MAX_RETRY_COUNT, the next failure blocks at once.
	 */
	static int retryCount;
	static final int MAX_RETRY_COUNT = 2;

    //The diff of all the changes to the static tables
    private UserDataWrapper userDataWrapper;

    /**
     * Set by doDBUpdate and read by checkAndDoDBUpdate, so a rolled-back transaction does not bump
     * the version or request a database copy.
     */
    private boolean dbUpdateApplied;
	
	public StaticDataUpdater() {
        super("StaticDataUpdater");
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		boolean isRetry = true;
		boolean blocked = false;
		DatabaseLoader.DiffOperation diffOperation = DatabaseLoader.DiffOperation.valueOf(intent.getStringExtra(DIFF_OP_KEY));
		// Checks only whether the static database file for NEW_DATABASE_VERSION exists.
		if(!DbManager.checkDataBase(getApplicationContext(), DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(ServiceDbHelper.NEW_DATABASE_VERSION))) {
    		DbManager.get(GenericDbHelper.DbType.STATIC_DB).createNewDB((AndroidGame)KiwiGame.deviceApp.getContextObject(), GameDbHelper.class);
    		String sourceDbPath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
    		String destDbPath = getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
    		boolean dbCopied = Utility.copyDataBaseAbsoluteToAbsolute(sourceDbPath , destDbPath);
    		// This return comes before any helper is acquired, so there is nothing to release.
    		if(!dbCopied) {
    			DbManager.get(GenericDbHelper.DbType.STATIC_DB).deleteCurrentVersionDB((AndroidGame)KiwiGame.deviceApp.getContextObject());
    			((AndroidGame)KiwiGame.deviceApp.getContextObject()).suppressNoSpaceErrorDialog();
    			return;
    		} else {
    			EventLogger.DIFF_REQUESTS.info("STATIC DATA UPDATER :- Db Copy done from "+ sourceDbPath + " to " + destDbPath);
    		}
        }
    	// Acquired under this class as key; the releaseHelper calls after the loop must use the
    	// same key.
    	DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
    	DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);

		//Retrieve UserDataWrapper from server
		String url = DatabaseLoader.getDiffUrl(diffOperation);
		EventLogger.DIFF_REQUESTS.debug("Static Diff Intent Received and URL is " + url);
		// With retryCount starting at 0, a fetch that keeps failing raises the count to 1, then to
		// 2, and the third failure blocks the network monitor. That makes three attempts.
		// Exceptions other than the three caught ones leave the loop after the finally block has
		// run.
		while(isRetry && !blocked) {
			// A diff held from an earlier intent must not count as this attempt's result
			userDataWrapper = null;
			try {
				userDataWrapper = (UserDataWrapper)com.draviria.backend.Utility.readFromUrlStream(url, null, UserDataWrapper.class);
				if(userDataWrapper != null) {
					isRetry = false;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				Gdx.app.log("StaticDataUpdater", "Unable to update market", e);
			}catch (NullPointerException e) {
				Gdx.app.log("StaticDataUpdater", "Unable to update market", e);
			}catch (IOException e) {
				Gdx.app.log("StaticDataUpdater", "Unable to update market", e);
			} finally {
				// After every attempt: retry while nothing was fetched, otherwise apply what is held
				if(userDataWrapper == null) {
					if(retryCount < MAX_RETRY_COUNT) {
						retryCount ++;
					} else {
						KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
						blocked = true;
					}
				} else {
					// The market timestamp is stored for STATIC_ONLY, and for GAME_START or
					// LOCATION_SWITCH only while the loader's diff service is disabled.
					if(((diffOperation == DatabaseLoader.DiffOperation.GAME_START || diffOperation == DatabaseLoader.DiffOperation.LOCATION_SWITCH) && DatabaseLoader.getLoader().isDiffServiceDisabled()) || (diffOperation == DatabaseLoader.DiffOperation.STATIC_ONLY)) {
						User.setPreference("user_market_timestamp", String.valueOf(Utility.getCurrentEpochTimeOnServer()));
					}
					checkAndDoDBUpdate();
				}
			}
		}
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticDataUpdater.class);
	}
	
	private void checkAndDoDBUpdate() {
		// The version before the update is saved as LAST_USER_MARKET_VERSION before any
		// comparison.
		long currentVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", currentVersion + "");
		EventLogger.DIFF_REQUESTS.info("OLD USER MARKET VERSION stored as :- "+currentVersion);
		// An equal version with MIN_APP_DIFF_UPDATED set still reapplies the diff. If the local
		// version is higher, no diff is applied, but the copy flag below is still checked.
		if(currentVersion == userDataWrapper.version && IUserPrefs.MIN_APP_DIFF_UPDATED.getPrefsValue("", false)) {
			doDBUpdate();
			if(KiwiGame.copyGameDbWithServiceDbOnNextSession) {
				IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", true);
				EventLogger.DIFF_REQUESTS.info("MIN_APP_DIFF_UPDATED Prefences Flag set to TRUE");
			}
		} else if(currentVersion < userDataWrapper.version) {
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);
			doDBUpdate();
			// A failed transaction returns early, leaving MIN_APP_DIFF_UPDATED false and the copy
			// flag unchanged.
			if(!dbUpdateApplied) {
				return;
			}
			long newVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
			EventLogger.DIFF_REQUESTS.info("STATIC DB updated with Version : "+newVersion);
			KiwiGame.copyGameDbWithServiceDbOnNextSession = true;
		}
		// The flag may already be set from earlier in the session, so the copy preference can be
		// written even when no diff was applied in this call.
		if(KiwiGame.copyGameDbWithServiceDbOnNextSession) {
			IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
			EventLogger.DIFF_REQUESTS.info("STATIC DB needs to be copied");
		}
	}
	
	private void doDBUpdate() {
		dbUpdateApplied = false;
		try {
			StaticDBTransactionCallable staticDBTransactionCallable = new StaticDBTransactionCallable(userDataWrapper);
			// ORMLite commits when the callable returns and rolls back if it throws.
			TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.STATIC_DB), staticDBTransactionCallable);
			dbUpdateApplied = true;
		} catch (SQLException e) {
			e.printStackTrace();
			AndroidCustomLogger.getInstance().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
		} finally {
			// Cleared whether or not the transaction succeeded, so the diff is never applied
			// twice.
			userDataWrapper = null;
		}
	}
}
