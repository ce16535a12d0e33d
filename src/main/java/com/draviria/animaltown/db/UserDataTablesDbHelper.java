/*
 * Manages the file-backed user-tables database, which holds pending downloads and plan purchase
 * transactions, through FileDbHelper. When that database is replaced, populateUserDataFromOldDb
 * reads both tables into static lists, and populateUserDataIntoNewDb inserts them again. The read
 * therefore has to run first. onCreateCustomInit moves rows that GameDbHelper kept from the
 * single-database model into a freshly created database.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.shipwrecked.AndroidGame;

import java.sql.SQLException;
import java.util.List;

public class UserDataTablesDbHelper extends FileDbHelper {

    public final static int NEW_DATABASE_VERSION = 1;
    public static String APK_DATABASE_NAME                      = "userTables.mp3";
    /**
     * Evaluated when the class loads, so DbManager must already be able to supply the
     * USER_TABLES_DB entry.
     */
    public static String NEW_GAME_DATABASE_NAME 				= DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
    /**
     * These lists carry rows from the old database to the new one. They are null until a read
     * succeeds, and are not cleared after the rows are reinserted.
     */
    private static List<PendingDownload> pendingDownloadList = null;
    private static List<PlanPurchaseTransaction> pendingPurchaseList = null;

    public UserDataTablesDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, databaseVersion, GenericDbHelper.DbType.USER_TABLES_DB);
	}
	
	public static boolean init(AndroidGame game) {
		return (DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).checkAndDoCopyOrUpgrade(game, UserDataTablesDbHelper.class));
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).dbUpgraded = true;
	}
	
	@Override
	protected void populateUserDataFromOldDb() {
        try {
        	// If this query throws, the purchase query is skipped and pendingPurchaseList keeps
        	// its earlier value.
        	pendingDownloadList = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PendingDownload.class).queryForAll();
            pendingPurchaseList = AssetHelper.getDao(GenericDbHelper.DbType.USER_TABLES_DB, PlanPurchaseTransaction.class).queryForAll();
            EventLogger.INIT_DATABASE.info(GenericDbHelper.DbType.USER_TABLES_DB.name() + " User Data copied from the OLD database");
        } catch(SQLException e) {
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Old User Table Data Read Failed"), LogEventType.DATABASE_COPY_ERROR);
        }
	}
	
	@Override
	protected void populateUserDataIntoNewDb() {
        try {
            if (pendingDownloadList != null) {
                for(PendingDownload pendingDownload : pendingDownloadList) {
                	// A BaseDaoEnabled row needs its DAO set before create() can insert it into
                	// the new database.
                	pendingDownload.setDao(AssetHelper.getPendingDownloadDao());
                	// One failed insert ends the whole method, so the remaining downloads and all
                	// purchases are not copied.
                	pendingDownload.create();
                }
                
                EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
            }

            if (pendingPurchaseList != null) {
                for(PlanPurchaseTransaction pendingTransaction : pendingPurchaseList) {
                	pendingTransaction.setDao(AssetHelper.getPlanPurchaseTransacionDao());
                	pendingTransaction.create();
                }
                EventLogger.INIT_DATABASE.info("Pending Purchases copied into new db....");
            }    
        } catch (SQLException e) {
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old User Table Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
        }
	}

	@Override
	protected void performDbSanity() {
        EventLogger.DATABASE.info("USER_TABLES_DB Sanity done");
	}

	/**
	 * Returns whether a sanity check is still needed. It returns false only when the old
	 * single-database rows were all inserted without an SQLException, and true when there were no
	 * old rows.
	 */
	@Override
	public boolean onCreateCustomInit() {
		boolean needToCheckSanity = true;
		boolean needToClearOldData = false;
		if(GameDbHelper.oldPendingDownloadList != null || GameDbHelper.oldPendingPurchaseList != null) {
			try {
				if(GameDbHelper.oldPendingDownloadList != null){
					for(PendingDownload pendingDownload : GameDbHelper.oldPendingDownloadList) {
						pendingDownload.setDao(AssetHelper.getPendingDownloadDao());
						pendingDownload.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " Pending Downloads copied into New two DB Model");
				}

				if(GameDbHelper.oldPendingPurchaseList != null){
					for(PlanPurchaseTransaction p : GameDbHelper.oldPendingPurchaseList) {
						p.setDao(AssetHelper.getPlanPurchaseTransacionDao());
						p.create();
					}
					EventLogger.INIT_DATABASE.info(type.name() + " Pending Purchases copied into New two DB Model");
				}
				needToCheckSanity = false;
				needToClearOldData = true;
			} catch(SQLException e) {
				e.printStackTrace();
				AndroidCustomLogger.getInstance().handleException(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
			}

		}
		// The old lists are dropped only after a full success, so a failed insert leaves them in
		// place for another attempt.
		if(needToClearOldData) {
			GameDbHelper.oldPendingDownloadList = null;
			GameDbHelper.oldPendingPurchaseList = null; // Clear the old data
		}
		return (needToCheckSanity);
	}

}
