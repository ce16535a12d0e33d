/*
 * Keeps one manager per database kind and hands out a single shared SQLite helper per kind,
 * counted per caller so that it closes when the last user releases it. At startup,
 * beforeDbHelperInit finds the newest versioned file on disk. checkAndDoCopyOrUpgrade then tests
 * whether that file opens and deletes it if its version differs from the current one. When the
 * file is unclean or upgraded, it creates the new database, overwrites it with the packaged asset,
 * and runs sanity and user-data steps. Whenever a helper is built or closed, its connection source
 * is mirrored into AssetHelper.
 */
package com.draviria.animaltown.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbEventLogger.DbEvent;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.shipwrecked.AndroidGame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

	/**
	 * Registry of managers by database kind, filled lazily by get and emptied by dispose.
	 */
	public static Map<DbType,DbManager> dbManagers = new HashMap<DbType, DbManager>(); 
	public DbType type;
	/**
	 * Trace of helper gets and releases for each kind, appended as the first few letters of the
	 * caller's simple name, then "_g_" or "_r_" and the count; a class named MainScreen adds
	 * "Main_g_1" on get.
	 */
	public static Map<DbType,String> callingClassInfo = new HashMap<DbType, String>(); 
	public static int CALLING_CLASS_TAG_LEN = 4;

	/**
	 * Number of outstanding getHelper(context, class) calls; reset to 0 whenever a fresh shared
	 * helper is built.
	 */
	private final AtomicInteger usageCounter= new AtomicInteger(0);
	/**
	 * Cleared at the start of checkAndDoCopyOrUpgrade and by resetUpgradeFlags; when true,
	 * checkSanity also moves user data into the new database.
	 */
	public boolean dbUpgraded=false;
	private DbManager(DbType type){
		this.type = type;
	}

	/**
	 * Shared helper; null until the first counted get, and again after the last release or while
	 * copyDataBase replaces the file.
	 */
	public FileDbHelper dbHelper = null;
    public String APK_DATABASE_NAME;
	public String OLD_GAME_DATABASE_NAME;
    /**
     * Zero together with a null NEW_GAME_DATABASE_NAME means the names have not been loaded yet,
     * which checkAndInitialize tests for.
     */
    public int NEW_DATABASE_VERSION = 0;
    public String NEW_GAME_DATABASE_NAME = null;
	/**
	 * Newest versioned file found by beforeDbHelperInit; stays 0 when none exists.
	 */
	public int OLD_DATABASE_VERSION=0;

	/**
	 * Synchronized on the class so two threads asking for the same kind share one manager.
	 */
	public synchronized static DbManager get(DbType type) {
 		if(!dbManagers.containsKey(type)) {
			EventLogger.DATABASE.info(type.name()+" DB MANAGER created");
			DbEventLogger.get().add(type, DbEvent.DB_MANAGER_CREATED);
 			dbManagers.put(type, new DbManager(type));
  		}
 		return dbManagers.get(type);
	}
	
	/**
	 * The type prefix plus the version plus ".sqlite", so version 3 gives prefix + "3.sqlite".
	 */
	public String getDbVersionFileName(int version){
		return type.getPrefix()+version+".sqlite";
	}
	
	/**
	 * Builds the helper class chosen by getTargetClass through its (Context, String, int)
	 * constructor; any reflection failure becomes a RuntimeException. The connection source is
	 * published to AssetHelper even when it is null.
	 */
	protected synchronized FileDbHelper getHelper(Context context, String databaseName, int databaseVersion) {

		FileDbHelper helper = null;

		try {
			helper  = (FileDbHelper) getTargetClass().getConstructor(new Class[]{Context.class,String.class,int.class}).newInstance(context,databaseName,databaseVersion);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		if(helper.getConnectionSource() == null) {
			EventLogger.DATABASE.info(type.name() +" : Connection coming null");
		}
		AssetHelper.setConnectionSource(type, helper.getConnectionSource());
		return helper;
	}
    
    /**
     * Looks in the folder that holds the new database, falling back to dataDir/databases if the
     * path lookup throws, and matches the file name exactly.
     */
    private boolean checkIfDbFileExists(Context ctx) {
    	File folderFile;
    	try {
			String folder = ctx.getDatabasePath(NEW_GAME_DATABASE_NAME).getParent();
			folderFile = new File(folder);
		} catch (Exception e) {
			e.printStackTrace();
			String folder = ctx.getApplicationInfo().dataDir+"/databases";
			folderFile = new File(folder);
		}

		if(folderFile.exists()) {
			String[] files = folderFile.list();
			for(String fileName : files) {
				if(fileName.equals(NEW_GAME_DATABASE_NAME)) {
					return true;
				}
			}
		}
		return false;
    }
 
	/**
	 * With no live helper, a notification-service caller gets null when the database file is
	 * absent, so that path never creates it. Storage-manager callers skip the logging and the
	 * trace.
	 */
	public synchronized <T> FileDbHelper getHelper(Context context, Class<T> targetClass) {
		if(dbHelper == null  ) {
			usageCounter.set(0);
			if(targetClass.equals(ATNotificationService.class)) {
				if(!checkIfDbFileExists(context)){
					return null;
				}
			}

			// Names must be loaded first, since the helper is built from NEW_GAME_DATABASE_NAME
			// and NEW_DATABASE_VERSION.
			checkAndInitialize();
			dbHelper = getHelper(context,NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
		}
		else {
			if(!targetClass.equals(ATStorageManager.class)) {
				EventLogger.DATABASE.info(targetClass.getSimpleName() + " :: FiledbHelper not null");
			}
 		} 
		// The counter was reset to 0 when the helper was built, so the first caller after creation
		// sees 1.
		int usageCount = usageCounter.incrementAndGet();
		if(!targetClass.equals(ATStorageManager.class)) {
			EventLogger.DATABASE.info(targetClass.getSimpleName() + " :: Getting the helper.." + dbHelper+" usageCount: "+usageCount);
		}

		if(!targetClass.equals(ATStorageManager.class)) {
			synchronized (callingClassInfo) {
			if(!callingClassInfo.containsKey(type)) {
				callingClassInfo.put(type, "");
			}
			callingClassInfo.put(type, callingClassInfo.get(type) + targetClass.getSimpleName().substring(0, Math.min(targetClass.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_g_"+usageCount);
			}
		}
 
		return dbHelper;
	}
	
	/**
	 * Each release must match a counted get. For example, two gets bring the count to 2; the first
	 * release leaves 1 and keeps the helper open, and the second reaches 0, closes it and clears
	 * the AssetHelper source. With no helper, the count is not touched and stays 0 here.
	 */
	public synchronized <T> void releaseHelper(Class<T> targetClass) {
		
		int usageCount=0;
		
		if(dbHelper!=null) {
			usageCount = usageCounter.decrementAndGet();
		}
		if(!targetClass.equals(ATStorageManager.class)) {
			EventLogger.DATABASE.info(targetClass.getSimpleName() + " :: Releasing filedbhelper .." + dbHelper+" usageCount: "+usageCount);
		}
		if(usageCount==0)
		{
			if(dbHelper!=null)
			{
				dbHelper.close();
				AssetHelper.setConnectionSource(type, null);
			    dbHelper = null;
			}
		} 
		else if(usageCount<0) {
			// A negative count means more releases than gets; the helper is not closed in this
			// case.
			EventLogger.DATABASE.info(targetClass.getSimpleName()+ " Too many calls to release helper from usageCount: "+usageCount );
		}

		if(!targetClass.equals(ATStorageManager.class)) {
			synchronized (callingClassInfo) {
			if(!callingClassInfo.containsKey(type)) {
				callingClassInfo.put(type, "");
			}
			callingClassInfo.put(type, callingClassInfo.get(type) + targetClass.getSimpleName().substring(0, Math.min(targetClass.getSimpleName().length(), CALLING_CLASS_TAG_LEN)) + "_r_"+usageCount);
			}
		}

	}
	
	/**
	 * Copies the asset name, version and file name from the helper class of this kind; unknown
	 * kinds leave the fields unchanged.
	 */
	public void initialize() {
		EventLogger.DATABASE.info(type.name() +" Initialzing DB Params");
		switch(type) {
			case GAME_DB :
				APK_DATABASE_NAME = GameDbHelper.APK_DATABASE_NAME; 
		        NEW_DATABASE_VERSION = GameDbHelper.NEW_DATABASE_VERSION;
				NEW_GAME_DATABASE_NAME = GameDbHelper.NEW_GAME_DATABASE_NAME;
				break;
			case STATIC_DB :
				APK_DATABASE_NAME = ServiceDbHelper.APK_DATABASE_NAME;
		        NEW_DATABASE_VERSION = ServiceDbHelper.NEW_DATABASE_VERSION;
				NEW_GAME_DATABASE_NAME = ServiceDbHelper.NEW_GAME_DATABASE_NAME;
				break;
			case USER_TABLES_DB :
				APK_DATABASE_NAME = UserDataTablesDbHelper.APK_DATABASE_NAME;
		        NEW_DATABASE_VERSION = UserDataTablesDbHelper.NEW_DATABASE_VERSION;
				NEW_GAME_DATABASE_NAME = UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME;
				break;
			default :
				break;
		}		
	}

	private void checkAndInitialize() {
		// Reloads only when the name or version is missing, so values already set are kept.
		if(NEW_GAME_DATABASE_NAME == null || NEW_DATABASE_VERSION == 0) {
			EventLogger.DATABASE.info(type.name() +" Checking And Initialzing DB Params");
			initialize();
		}
		
	}
	
	/**
	 * Returns false only when the asset copy hits a full disk; any other exception is recorded for
	 * this kind and rethrown wrapped.
	 */
	public boolean checkAndDoCopyOrUpgrade(AndroidGame activity,Class  targetClass) {
		dbUpgraded=false;
    	try {
    		// Uses OLD_GAME_DATABASE_NAME, so beforeDbHelperInit must have run first.
    		boolean isClean = checkAndSetCopyOrUpgrade(activity,OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
    		if(dbUpgraded || !isClean) {
				DbEventLogger.get().add(type, DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(type.name() +" Database version is updated");
    			
    			// The asset is copied only when the helper's custom create step reports true.
    			if(createNewDB(activity,targetClass)) {
    				if(!copyDataBase(activity)) {
						return false;
					}
    			}
    			// Sanity runs on every unclean or upgraded path, even when no copy happened.
    			checkSanity(activity, targetClass);
    			
    		}
    		
		} catch (Exception e) {
			DbEventLogger.get().add(type, e);
			throw new RuntimeException(e);
		}
    	return true;
    }
    
    /**
     * Holds a counted helper for the whole check; the finally block keeps gets and releases
     * balanced even if a step throws.
     */
    public void checkSanity(Context ctx, Class targetClass) {
    	
        FileDbHelper helper = getHelper(ctx, targetClass);
        try {
        helper.performDbSanity();
        
        if(dbUpgraded) {
        	helper.populateUserDataIntoNewDb();
        	DbEventLogger.get().add(type, DbEvent.USER_DATA_COPY_TO_NEW_DB);
        }
        } finally {
        releaseHelper(targetClass);
        }
    }

    
	/**
	 * Probes the old file, then opens it through a fresh helper at the current version; if
	 * getWritableDatabase throws, the file counts as unclean. The helper is closed directly, so
	 * the counter and the shared helper are not touched. ctx must be an AndroidGame because of the
	 * cast below.
	 */
	public boolean checkAndSetCopyOrUpgrade(Context ctx,String dbName, int databaseVersion)
    {
        boolean isDatabaseClean = checkDataBase(ctx,dbName);
        if(isDatabaseClean)
        {
			DbEventLogger.get().add(type, DbEvent.VERSION_UPDATE_CHECK);

        	FileDbHelper helper = null;
			try {
				EventLogger.DATABASE.info("Get helper called for db: " + dbName + " from init");
				helper= getHelper(ctx, dbName,databaseVersion);
				helper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				isDatabaseClean = false;
			} finally {
				if (helper != null)
					helper.close();
			}

        }
        afterDbHelperInit((AndroidGame) ctx);

		return isDatabaseClean;
    }
   
   /**
    * Returns the result of onCreateCustomInit. If reading fails, createNew stays true and the file
    * is opened read-write and closed at once. Exceptions from that open are only printed, while
    * other throwables are rethrown.
    */
   public boolean createNewDB(AndroidGame activity, Class targetClass) {
        boolean createNew = true;
        FileDbHelper helper = getHelper(activity, targetClass);
        try {
            helper.getReadableDatabase();
            createNew = helper.onCreateCustomInit();
       } catch (Exception e) {
            e.printStackTrace();
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(activity.getActualDatabasePath(NEW_GAME_DATABASE_NAME), null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (Throwable t) {
                throw t;
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        finally{
            releaseHelper(targetClass);
        }
   	return createNew;
   }
   

 
    /**
     * Removes the old file only when the versions differ; old 2 and new 3 deletes the version-2
     * file. With no old version found, the name points at the asset name instead.
     */
    public void afterDbHelperInit(AndroidGame ctx) {
		DbEventLogger.get().add(type, DbEvent.AFTER_DB_HELPER_INIT);
		if(OLD_DATABASE_VERSION!= NEW_DATABASE_VERSION) {
			boolean deleted   = ctx.deleteDatabase(OLD_GAME_DATABASE_NAME);
			EventLogger.DATABASE.info("Old Database "+OLD_GAME_DATABASE_NAME+" deleted : "+deleted);
		}
    }
    
    public void deleteCurrentVersionDB(AndroidGame ctx) {
    	ctx.deleteDatabase(NEW_GAME_DATABASE_NAME);
    }
    
    /**
     * Scans from the current version down to 1 and keeps the first file that exists. For example,
     * current 5 with files for 2 and 4 gives an old version of 4.
     */
    public void beforeDbHelperInit(AndroidGame ctx) {
		DbEventLogger.get().add(type, DbEvent.BEFORE_DB_HELPER_INIT);
 		initialize();
		for(int cnt=NEW_DATABASE_VERSION;cnt>0;cnt--) {
			String name = getDbVersionFileName(cnt);
			String path = ctx.getActualDatabasePath(name);
			File file = new File(path);
			if(file.exists())
			{
				OLD_DATABASE_VERSION=cnt;
				break;
			}
		}
		if(OLD_DATABASE_VERSION>0) {
			OLD_GAME_DATABASE_NAME = getDbVersionFileName(OLD_DATABASE_VERSION);
			EventLogger.DATABASE.info(type.name() +" OLD DB found : "+OLD_GAME_DATABASE_NAME);
		} else {
			OLD_GAME_DATABASE_NAME = APK_DATABASE_NAME;
			EventLogger.DATABASE.info(type.name() +" OLD DB not found");
		}
    }
    
    
 
    
    /**
     * Copies your database from your local assets-folder to the database file in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */    
    public boolean copyDataBase(AndroidGame ctx) throws IOException{
    	
    	initialize();
    	String dbName = APK_DATABASE_NAME;
    	
    	boolean isDbHelperAlive = false;

		// The shared helper is closed before the file is overwritten and is rebuilt afterwards;
		// the usage counter is left as is.
		if(dbHelper!=null) {
			dbHelper.close();
			AssetHelper.setConnectionSource(type, null);
			dbHelper = null;
			isDbHelperAlive= true;
		}
		
        String outFileName = NEW_GAME_DATABASE_NAME;
        
        try {
        	File databasePath = ctx.getDatabasePath(outFileName);
        	copyFromResources(ctx,Config.DATA_PATH+dbName,databasePath.getAbsolutePath());
			EventLogger.INIT_DATABASE.info(type.name() +" : "+APK_DATABASE_NAME+" Db File "+databasePath.getAbsolutePath()+" successfully copied....");
		} catch (Exception e) {
			e.printStackTrace();
			// A full disk is detected by the exception message and shown to the user instead of
			// failing.
			if(e.getMessage().contains("No space left on device")) {
				ctx.showNoSpaceErrorDialog();
				return false;
			}
			
			throw new RuntimeException(e);
		}

		//Helper Initialization
    	if(isDbHelperAlive) {
    		dbHelper = getHelper(ctx,NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
    	}
    	return true;
    }

    /**
     * Streams the asset in 1 KB chunks until read returns no bytes. The nested finally closes the
     * input even if closing the output throws.
     */
    private void copyFromResources(AndroidGame ctx,String resourceName, String targetFileName) throws Exception {
    	InputStream myInputStream = ctx.getAssets().open(resourceName);
    	OutputStream myOutput = null;
    	try {
    	myOutput = new FileOutputStream(targetFileName);
    	 
    	// transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInputStream.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	 
    	myOutput.flush();
    	} finally {
    		// Close the streams
    		try {
    			if(myOutput != null) {
    				myOutput.close();
    			}
    		} finally {
    			myInputStream.close();
    		}
    	}
    }


    
    public Class getTargetClass(){
    	// GameDbHelper is also the default for any kind not listed.
    	Class targetClass = GameDbHelper.class;
		switch(type) {
		case GAME_DB :
	       	targetClass = GameDbHelper.class;
			break;
		case STATIC_DB :
	       	targetClass = ServiceDbHelper.class; 
			break;
		case USER_TABLES_DB : 
			targetClass = UserDataTablesDbHelper.class;
			break;
		default :
			break;
	}		
    	return targetClass;
    }
    
	public void resetUpgradeFlags() {
		dbUpgraded = false;
	}
	
	
	/**
     * Check if the database can be opened.
     * @return true if it exists, false if it doesn't
     */
	protected synchronized static boolean checkDataBase(Context ctx,String dbName){
        SQLiteDatabase checkDB = null;
        try{
            String myPath = ctx.getDatabasePath(dbName).getAbsolutePath();
            // Opens read-only without localized collators just to test that the file opens;
            // failures for any kind are recorded under GAME_DB.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }catch(SQLiteException e){
        	DbEventLogger.get().add(DbType.GAME_DB, e);
            EventLogger.INIT_DATABASE.error("Unable to open the database "+dbName,e);
        } catch (Exception e){
        	DbEventLogger.get().add(DbType.GAME_DB, e);
            EventLogger.INIT_DATABASE.error("Unable to open the database "+dbName,e);
        }
 
        if(checkDB != null){
        	checkDB.close();
        }
 
        return checkDB != null ? true : false;
    }

	/**
	 * Dumps each kind's trace to the log and crash logger; kinds never used print null.
	 */
	public static void getCallingClassInfo() {
		for(DbType type : DbType.values())
		{
			Log.e("DATABASE", "Type "+type.name()+" , DB Helper Calling Class Info is : "+callingClassInfo.get(type));
			AndroidCustomLogger.getInstance().log("DB Type "+type.name()+" , Calling Class Info is : "+callingClassInfo.get(type));
		}
	}

	/**
	 * Only empties the registry, so the next get builds a fresh manager for each kind.
	 */
	public  static void dispose() {
		dbManagers.clear();
	}

    public static void checkAndUpgradeSchema(Context ctx){
    	if(ServerConfig.COPY_DATABASE_TO_SDCARD){
    	}
    }
}
