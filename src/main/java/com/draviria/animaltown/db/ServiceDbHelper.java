/*
 * Opens the static game database as a FileDbHelper with version 45. It marks an upgrade on
 * DbManager and leaves the user-data copy and sanity hooks empty.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.draviria.animaltown.db.support.GenericDbHelper;

public class ServiceDbHelper extends FileDbHelper {
    public static final int NEW_DATABASE_VERSION = 45;

    public static String APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME;
    /**
     * Computed when the class loads, so DbManager must already be able to return the STATIC_DB
     * entry by then.
     */
    public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.STATIC_DB).getDbVersionFileName(NEW_DATABASE_VERSION);

    public ServiceDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion, GenericDbHelper.DbType.STATIC_DB);
    }

    @Override
    protected void setUpgradeFlag() {
        // Sets the flag on the shared STATIC_DB manager so that other code can see the database
        // was upgraded.
        DbManager.get(GenericDbHelper.DbType.STATIC_DB).dbUpgraded = true;
    }

    @Override
    protected void populateUserDataFromOldDb() {}

    @Override
    public boolean onCreateCustomInit() {
        return true;
    }

    @Override
    protected void populateUserDataIntoNewDb() {}

    @Override
    protected void performDbSanity() {
    
    }
}
