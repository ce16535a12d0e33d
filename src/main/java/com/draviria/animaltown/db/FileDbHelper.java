/*
 * Base ORMLite open helper that records each database lifecycle event (create, open, upgrade,
 * close, corruption) against its DbType in DbEventLogger and writes a log line for it. Subclasses
 * supply the upgrade hooks. When the version rises, onUpgrade sets the subclass's upgrade flag and
 * then lets it read user data out of the old database. Corruption clears the app's databases
 * through the game context and always ends in a DbException, while downgrade failures are reported
 * rather than thrown.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.shipwrecked.AndroidGame;

public abstract class FileDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Tags every event this helper records; set once by the constructor.
     */
    public GenericDbHelper.DbType type;
    
    protected FileDbHelper(Context context, String databaseName, int databaseVersion, GenericDbHelper.DbType type) {
        // The null argument is the cursor factory, so SQLiteOpenHelper uses its default cursors.
        super(context, databaseName, null, databaseVersion);
        this.type = type;
    }

    @Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    	DbEventLogger.get().add(type, DbEventLogger.DbEvent.CREATE);
        EventLogger.DATABASE.info("onCreate of database name = " + db.getPath()+ "  & db.getVersion() = " + db.getVersion());
    }

    @Override
	public void onOpen(SQLiteDatabase db) {
    	DbEventLogger.get().add(type, DbEventLogger.DbEvent.OPEN);
        EventLogger.DATABASE.info("onOpen of the database = "+ db.getPath() + "  & db.getVersion() = " + db.getVersion());
    }

    @Override
	public void close() {
        EventLogger.DATABASE.info("closing the current helper.." + this);
        super.close();
        // The CLOSE event is recorded only after super.close() returns, so a close that throws
        // leaves no CLOSE entry.
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.CLOSE);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        DbEventLogger.get().add(type, DbEventLogger.DbEvent.UPGRADE);
        EventLogger.INIT_DATABASE.info(type.name() + " UPGRADE of the database = " + db.getPath() + "  from oldVersion=" + oldVer + "  to newVersion= " + newVer + " -- db.getVersion() = " + db.getVersion());
        // Only a real version increase runs the hooks; an equal or lower version just logs. For
        // example, oldVer 44 and newVer 45 sets the flag and then reads the old user data.
        if(newVer > oldVer) {
            setUpgradeFlag();
            populateUserDataFromOldDb();
        }
    }
    
    public abstract boolean onCreateCustomInit();

    /**
     * The context must be an AndroidGame, otherwise the cast throws before any data is cleared;
     * the method never returns normally.
     */
    public void onCorruption(Context context, Exception e) {
    	DbEventLogger.get().add(type, DbEventLogger.DbEvent.DB_CORRUPT);
    	AndroidGame game = (AndroidGame) context;
    	game.clearApplicationDataBase();
    	throw new DbException(e);
    }

    @Override
	public void onDowngrade(SQLiteDatabase database, int oldVer, int newVer) {
        try {
            // SQLiteOpenHelper's default onDowngrade throws, so the exception is caught here and
            // reported with both versions instead of escaping from the open.
            super.onDowngrade(database, oldVer, newVer);
        } catch (Exception e) {
            String oldVerString = " oldVersion : " + oldVer;
            String newVerString = " newVersion : " + newVer;
            AndroidCustomLogger.getInstance().handleException(new Exception("DB Downgrade " + oldVerString + newVerString));
        }
    }


    /**
     * Called from onUpgrade before populateUserDataFromOldDb.
     */
    protected abstract void setUpgradeFlag();

    protected abstract void populateUserDataFromOldDb();

    protected abstract void populateUserDataIntoNewDb();

    protected abstract void performDbSanity();
    
    public static class DbException extends RuntimeException {

		protected DbException(Exception e) {
			// This constructor leaves the message null, so the detail comes from the wrapped
			// cause.
			initCause(e);
		}

		public DbException(String message) {
			super(message);
		}
	}
}
