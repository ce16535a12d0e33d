/*
 * Runs as a background IntentService that brings the static database up to date from a server
 * diff. onCreate sets up the static and user-table database managers and opens their connection
 * sources, but only if the static database file exists; otherwise every intent is ignored. Each
 * intent reads the diff URL from preferences, stamps it with the local static version and fetches
 * a UserDataWrapper, retrying on failure. A newer server version is applied to the static database
 * inside one transaction, after which preference flags record the update. onDestroy releases the
 * connections only when onCreate opened them.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.misc.TransactionManager;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.StaticBgsDBTransactionCallable;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaticBackGroundDataUpdater extends IntentService {
	public static String DIFF_OP_KEY = "DIFF_OP";
	long staticDbVersion ;

    DbManager serviceDbManager;

	AndroidUserPreference preferences;
	private UserDataWrapper userDataWrapper;
	private boolean staticDbUpdated;
	/**
	 * Static, so the count is shared by all instances of the service in the process.
	 */
	static final int MAX_RETRY_COUNT = 2;
	static int retryCount;
	/**
	 * Set once in onCreate; gates both handling of intents and the release in onDestroy.
	 */
	boolean dbConnectionEstablishedSuccefully =false;
    DbManager userTablesDbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        this.dbConnectionEstablishedSuccefully = initializeDatabaseConnections();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dbConnectionEstablishedSuccefully) {
            releaseConnectionSource();
        }
    }
	private boolean initializeDatabaseConnections() {
		long start = System.currentTimeMillis();
		EventLogger.BGS_DIFF_SERVICE.info("DB initialize:start:" + start);
		serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		serviceDbManager.initialize();
		userTablesDbManager = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
		userTablesDbManager.initialize();

		// Returns before opening any connection source when the versioned static database file is
		// missing, so the service later does no work and releases nothing.
		if(!DbManager.checkDataBase(getApplicationContext(), DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(ServiceDbHelper.NEW_DATABASE_VERSION))){
			EventLogger.BGS_DIFF_SERVICE.info("Service DB not Found");
			return false;
		}
        getConnectionSource();
        long end = System.currentTimeMillis();
		EventLogger.BGS_DIFF_SERVICE.info("DB initialize:End:" + end);
		return true;
	}
    /**
     * Uses this class as the key for each helper, the same key releaseConnectionSource gives back.
     */
    public void getConnectionSource(){
        EventLogger.BGS_DIFF_SERVICE.info("STATIC_DB :- Getting Connection Source");
        DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(this, StaticBackGroundDataUpdater.class).getConnectionSource();
        EventLogger.BGS_DIFF_SERVICE.info("USER_TABLES_DB :- Getting Connection Source");
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, StaticBackGroundDataUpdater.class).getConnectionSource();
    }
    public void releaseConnectionSource(){
        EventLogger.BGS_DIFF_SERVICE.info("STATIC_DB :- releasing Connection Source");
        DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticBackGroundDataUpdater.class);
        EventLogger.BGS_DIFF_SERVICE.info("USER_TABLES_DB :- releasing Connection Source");
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticBackGroundDataUpdater.class);
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(dbConnectionEstablishedSuccefully ){
            EventLogger.BGS_DIFF_SERVICE.info("DB Connection Succesfull");
            updateDbUsingDiff(intent);
        }
    }

	public StaticBackGroundDataUpdater() {
		super("StaticDataUpdater");

	}

	/**
	 * User preferences must be installed before fetchData reads the diff URL from them; the
	 * helpers taken here are released once fetchData returns.
	 */
	private void updateDbUsingDiff(Intent intent) {

		User.setUserPreferences(preferences= AndroidUserPreference.getInstance(false, getApplicationContext()));
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).getHelper(getApplicationContext(), StaticBackGroundDataUpdater.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticBackGroundDataUpdater.class);
		fetchData();
		DbManager.get(GenericDbHelper.DbType.STATIC_DB).releaseHelper(StaticBackGroundDataUpdater.class);
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(StaticBackGroundDataUpdater.class);
	}

	private void fetchData() {
		// An empty or missing URL means there is no diff to fetch, and the method returns without
		// touching the database.
		String staticDiffUrl = IUserPrefs.STATIC_DIFF_URL.getPrefsValue("", "");
		if (staticDiffUrl != null && !staticDiffUrl.equalsIgnoreCase("")) {
			staticDbVersion = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
			// The server is told the local static version, so it can send only what is newer.
			staticDiffUrl = Utility.modifyUrlParam(staticDiffUrl,"version",staticDbVersion+"");
			EventLogger.BGS_DIFF_SERVICE.debug("Static Diff Intent Received and URL is "+ staticDiffUrl);
			boolean diff = true;
			boolean serverImproperResponse = false;
			// Ends on the first successful fetch or once the retry budget is spent; with
			// retryCount at 0, failures move it to 1, then 2, and the third failure ends the loop.
			while (diff && !serverImproperResponse) {
				UserDataWrapper fetched = null;
				try {
					// Any exception leaves fetched null and is handled in the finally block as a
					// failed attempt.
					fetched = userDataWrapper = (UserDataWrapper) com.draviria.backend.Utility.readFromUrlStream(staticDiffUrl, 0, null, false, UserDataWrapper.class);
				} catch (Exception e) {
					EventLogger.BGS_DIFF_SERVICE.debug("Unable to update market ");
				} finally {
					if (fetched == null) {
						if (retryCount < MAX_RETRY_COUNT) {
							retryCount++;
						} else {
							serverImproperResponse = true;
							testDiffServiceThroughNotification("BGS_DIFF_SERVICE", "serverImproperResponse Last Ver:-"+staticDbVersion);
						}
					} else {
						checkAndDoDBUpdate();
					}
				}
				// Only a successful fetch ends the loop
				if (fetched != null) {
					diff = false;
				}
			}
		}
	}
	public static String getCurrentTimeStamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		return dateFormat.format(new Date());
	}
	
	private void testDiffServiceThroughNotification(String title , String body){
	}

	/**
	 * Applies the fetched diff only when its version is newer than the local one; an equal or
	 * older version changes nothing.
	 */
	private void checkAndDoDBUpdate() {
		long oldUserVersion = staticDbVersion;
		EventLogger.BGS_DIFF_SERVICE.info("OLD USER MARKET VERSION stored as :- " +oldUserVersion);
		testDiffServiceThroughNotification("BGS_DIFF_SERVICE", "STATIC DB Version:- " +oldUserVersion);
		if ((oldUserVersion < userDataWrapper.version)) {
			doDBUpdate();
			if (!staticDbUpdated) {
				return;
			}
			// These preference writes happen only after the transaction has committed, so a failed
			// update leaves them unchanged.
			IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);
			// Read back after the update so the log shows the version now stored.
			long version = MarketVersion.getMarketVersion(GenericDbHelper.DbType.STATIC_DB);
			EventLogger.BGS_DIFF_SERVICE.info("STATIC DB updated with Version : " + version);
			IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
			// Stored as Unix seconds, not milliseconds.
			IUserPrefs.STATIC_DB_UPDATED_TIME.setPrefsValue("", (System.currentTimeMillis() / 1000) + "");
			EventLogger.BGS_DIFF_SERVICE.info("STATIC DB needs to be copied");
			testDiffServiceThroughNotification("BGS_DIFF_SERVICE", "[updated] STATIC DB Version : " +version);
		}
	}

    private void doDBUpdate(){
        try {
            staticDbUpdated = false;
            // TransactionManager rolls back if the callable throws, so the static database never
            // holds a half-applied diff and staticDbUpdated stays false.
            TransactionManager.callInTransaction(AssetHelper.getConnectionSource(GenericDbHelper.DbType.STATIC_DB), new StaticBgsDBTransactionCallable(userDataWrapper));
            staticDbUpdated = true;
        } catch (SQLException e) {
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
        } finally {
            // Drops the fetched diff whether or not the update succeeded; checkAndDoDBUpdate does
            // not read it after this call.
            userDataWrapper = null;
        }
    }
}
