/*
 * Opens and prepares the game database (GAME_DB) at startup. init asks DbManager whether the
 * existing versioned file can be kept. If it can, init may overwrite that file with the service
 * database when a preference flag is set. Otherwise it creates a fresh database, copies the
 * packaged databases and runs sanity checks. As a FileDbHelper subclass, its upgrade hooks store
 * the market version in a preference and keep the old pending downloads and purchases in static
 * fields, so they outlive the old database.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.shipwrecked.AndroidGame;

import java.util.List;

public class GameDbHelper extends FileDbHelper {

	// DB name as packaged in the APK
    public static String APK_DATABASE_NAME 			= "KiwiGame.mp3";
    
    /**
     * Current schema version; it also derives the file name below and is the target version passed
     * to checkAndSetCopyOrUpgrade.
     */
    public static final int NEW_DATABASE_VERSION 	= 45;
    
    /**
     * Computed once at class load, so the GAME_DB DbManager must be usable before this class is
     * first touched.
     */
    public static String NEW_GAME_DATABASE_NAME 	= DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
    
    protected static long userMarketVersion 		= 0;
    
    /**
     * Filled by populateUserDataFromOldDb; null means nothing was carried over.
     */
    public static List<PendingDownload> oldPendingDownloadList = null;

    public static List<PlanPurchaseTransaction> oldPendingPurchaseList = null;
	
    public GameDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion, GenericDbHelper.DbType.GAME_DB);
    }

    // This method checks whether we need to replace the DB and then does it if required
    public static boolean init(AndroidGame androidGame) {
    	final DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB); 
    	// Flags are reset first so that dbUpgraded reflects only what happens during this check.
    	gameDbManager.resetUpgradeFlags();
    	final DbManager staticDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
    	try {
            // check if update or copy is required
			if(gameDbManager.checkAndSetCopyOrUpgrade(androidGame, gameDbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION) && !gameDbManager.dbUpgraded){
                // Reached only when checkAndSetCopyOrUpgrade returns true and dbUpgraded, which
                // setUpgradeFlag sets during onUpgrade, stayed false; every other case builds a
                // new database in the else branch.
                checkAndReplaceGameDBWithServiceDB(androidGame, gameDbManager, staticDbManager);
			} else { // create a new DB
				KiwiGame.isGameDBReplaced = true;
				DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(gameDbManager.type.name() + " Database version is being updated");
				gameDbManager.createNewDB(androidGame, GameDbHelper.class);
				EventLogger.LOADING.debug("Copy DB Starts at:" + System.currentTimeMillis());
				// If the copy fails, the new current-version file is deleted and false is returned
				// to the caller.
				if(!androidGame.copyDatabases()) {
					// delete current version DB if copy is unsuccessful
					DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(androidGame);
					return false;
				}
				DatabaseLoader.getLoader().updateDiffAtStart = true;
				EventLogger.LOADING.debug("Copy DB Ends at " +  System.currentTimeMillis());

				// do following sanity checks on DB
				gameDbManager.checkSanity(androidGame, GameDbHelper.class);
			}
		} catch (Exception e) {
			// Any failure is recorded with its exception and rethrown unchecked, so init either
			// returns a boolean or throws.
			DbEventLogger.get().add(gameDbManager.type, e);
			throw new RuntimeException(e);
		}
		return true;
	}

    private static void checkAndReplaceGameDBWithServiceDB(AndroidGame androidGame, DbManager gameDbManager, DbManager staticDbManager) {
        // copying the Service DB to Game DB if required
        EventLogger.DATABASE.info("CHECK and will Copy Service DB " + staticDbManager.getDbVersionFileName(NEW_DATABASE_VERSION));
        // Acts only when the service database file for this version exists and
        // IS_STATIC_DB_COPY_SET holds the text "true".
        if(DbManager.checkDataBase(androidGame, staticDbManager.getDbVersionFileName(NEW_DATABASE_VERSION))){
            boolean isStaticDBCopySet;
            isStaticDBCopySet = IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", "false").equals("true");

            if (isStaticDBCopySet){
                String originDBPath = androidGame.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
                String destinationDBPath = androidGame.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
                // The game file is overwritten by absolute path. The helper is then opened only
                // around the market-version read and released, after the swap, so the read sees
                // the copied data.
                Utility.copyDataBaseAbsoluteToAbsolute(originDBPath, destinationDBPath);
                EventLogger.DATABASE.info("DB Swap done from " + originDBPath + " to " + destinationDBPath);

                gameDbManager.getHelper(androidGame, GameDbHelper.class);
                long marketVersion = MarketVersion.getMarketVersion();
                gameDbManager.releaseHelper(GameDbHelper.class);
                EventLogger.DATABASE.info("GAME_DB Update done with version :- "+ marketVersion +" and isStaticDBCopySet is "+ isStaticDBCopySet);
                gameDbManager.checkSanity(androidGame, GameDbHelper.class);
                KiwiGame.wasCopiedFromServiceDB = true;
            }
        }
        // Both resets run whether or not a copy happened, so a set flag is used up by one session.
        KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
        IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "false");
    }

	protected void setUpgradeFlag() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).dbUpgraded = true;
	}

	protected void populateUserDataFromOldDb() {
        // Reads the market version while the old database is still open and stores it as text in a
        // preference before any rows are read.
        userMarketVersion = MarketVersion.getMarketVersion();
        IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("", userMarketVersion+"");
		EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");
        try{
            // SINGLE DB
            if (AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).isTableExists()) {
                oldPendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PendingDownload.class).queryForAll();
                // More than 100 pending downloads drops them all: 101 rows leave the list null,
                // 100 rows keep it. Purchases are still read either way.
                if(oldPendingDownloadList.size() > 100){
                    oldPendingDownloadList = null; // dont copy pending downloads if more than 100
                }
                oldPendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
                EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");
            }
        }catch (Exception e){
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"), LogEventType.DATABASE_COPY_ERROR);
        }
	}
	
	protected void populateUserDataIntoNewDb() {
		// Only logs; no user data is written here.
		EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");
	}

	protected void performDbSanity() {
		DatabaseLoader.performDbSanity();
		EventLogger.INIT_DATABASE.info("GAME_DB Sanity done");
	}

	
	public boolean onCreateCustomInit() {
		// No extra set-up is needed for this database, so this always reports success.
		return true;
	}


}
