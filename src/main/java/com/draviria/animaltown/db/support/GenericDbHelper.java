/*
 * Maps each of the three database kinds to an ORMLite ConnectionSource and supplies, per kind, the
 * list of persisted entity classes from which DAOs are created, tables are built, wiped or
 * rebuilt, and caches are reset. Installing a source with setConnectionSource stores it and runs
 * init, which wires Download, PendingDownload and PlanPurchaseTransaction to their DAOs; clearing
 * it with null first unregisters that kind's DAOs. getDao looks up or lazily creates a DAO and
 * turns on its object cache, and getInstance reads single rows through it. Most schema helpers
 * take the source stored for the kind at call time; createSchema and the ConnectionSource
 * overloads take one directly.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.Option;
import com.draviria.animaltown.db.minigame.Question;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotType;
import com.draviria.animaltown.db.minigame.Survey;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericDbHelper {
    /**
     * Lazily built class lists, null until the first call to their getter. Each getter then
     * returns the same list instance on later calls, so a change made through one caller's
     * reference is seen by every other caller.
     */
    private static List<Class> dbClasses = null;
    private static List<Class> userDbClasses = null;
    private static List<Class> allDbClasses = null;
    /**
     * Each kind carries a name prefix. isDeleteableDatabase checks database names against the
     * GAME_DB and STATIC_DB prefixes only, so a name with the USER_TABLES_DB prefix is reported as
     * not deletable.
     */
    public static enum DbType { 
        GAME_DB("brightwood"),
        STATIC_DB("brightwoodCopy"),
        USER_TABLES_DB("userTables");
        
        private String dbPrefix;
        DbType(String dbPrefix) {
            this.dbPrefix = dbPrefix;
        }
        
        public String getPrefix() {
            return dbPrefix;
        }
        
        /**
         * Prefix test: "brightwoodCopyA" starts with "brightwoodCopy" and gives true, while
         * "userTablesA" matches neither prefix and gives false. The STATIC_DB prefix itself begins
         * with the GAME_DB prefix, so any STATIC_DB name also passes the GAME_DB check. A null
         * name throws NullPointerException.
         */
        public static boolean isDeleteableDatabase(String databaseName) {
            return (databaseName.startsWith(DbType.STATIC_DB.dbPrefix) || databaseName.startsWith(DbType.GAME_DB.dbPrefix));
        }
    }
    
    /**
     * One source per kind. A missing key and a stored null both read as no source, and getDao
     * returns null in that case.
     */
    private static Map<DbType, ConnectionSource> connectionSourceMap = new HashMap<DbType, ConnectionSource>();
    
    /**
     * Passing null while a source is present unregisters, from DaoManager's global registry, each
     * DAO found on the old source for that kind's class list, so later getDao calls do not return
     * DAOs bound to it. The map entry is written before init runs, so getConnectionSource already
     * returns the new source during init. Passing null never calls init.
     */
    public static synchronized void setConnectionSource(DbType dbType, ConnectionSource connectionSource) {
        ConnectionSource currentSource = connectionSourceMap.get(dbType);
        if (connectionSource == null && currentSource != null) {
            List<Class> classes = getDbClasses(dbType);
            for (Class clazz : classes) {
                Dao dao = DaoManager.lookupDao(currentSource, clazz);
                if (dao != null)
                    DaoManager.unregisterDao(currentSource, dao);
            }
        }
        
        connectionSourceMap.put(dbType, connectionSource);
        if (connectionSource != null) {
            // we have a new connection source, so call init actions.
            init(dbType);
        }
    }
    
    public static synchronized ConnectionSource getConnectionSource(DbType dbType) {
        return connectionSourceMap.get(dbType);
    }
    
    private static synchronized void init(DbType dbType) {
        // Desktop detection: a null deviceApp, a null game mode, or any exception while reading it
        // all leave isDesktopApp false.
        boolean isDesktopApp = false;
        try {
            Config.GameMode gameMode = KiwiGame.deviceApp != null ? KiwiGame.deviceApp.getGameMode() : null;
            isDesktopApp = (gameMode != null && gameMode.equals(Config.GameMode.DESKTOP));
        } catch (Exception n) {
        }
        // Download is initialized with the DAO of the kind being set for GAME_DB and STATIC_DB,
        // never for USER_TABLES_DB.
        if (!dbType.equals(DbType.USER_TABLES_DB)) {
            Download.initialize(AssetHelper.getDownloadDao(dbType), dbType);
        }
        // These two are wired when the user-tables source is set, and on desktop whenever any
        // source is set. On desktop, getDbClasses returns the combined list, which holds both of
        // these tables alongside the game tables.
        if (dbType.equals(DbType.USER_TABLES_DB) || isDesktopApp) {
            PendingDownload.initialize(AssetHelper.getPendingDownloadDao());
            PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        }
    }
    
    /**
     * Eagerly creates a DAO for each class of the kind, reusing any already registered, and
     * enables caching only on the newly created ones. A SQLException ends the whole loop, so
     * classes after the failing one get no DAO here; getDao still creates them on demand.
     */
    public static void initDao(DbType dbType) {
        List<Class> dbClasses = getDbClasses(dbType);
        ConnectionSource connectionSource = connectionSourceMap.get(dbType);
        
        try {
            Dao dao;
            for (Class clazz : dbClasses) {
                dao = DaoManager.lookupDao(connectionSource, clazz);
                if (dao == null) {
                    dao = DaoManager.createDao(connectionSource, clazz);
                    checkAndSetDaoCache(dao, true);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * DAOs for MarketVersion are skipped, so their cache setting stays as ORMLite created it;
     * every other DAO gets the requested flag. A failure is only printed.
     */
    public static void checkAndSetDaoCache(Dao dao, boolean cache) {
        Class clazz = dao.getDataClass();
        try {
            if (!clazz.equals(MarketVersion.class)) {
                dao.setObjectCache(cache);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates tables on the given source rather than the stored one, so a schema can be built
     * before setConnectionSource is called. The first SQLException propagates, and tables created
     * before it remain.
     */
    public static void createSchema(DbType dbType, ConnectionSource connectionSource) throws SQLException {
        List<Class> classes = getDbClasses(dbType);
        for (Class clazz : classes) {
            TableUtils.createTable(connectionSource, clazz);
        }
    }

    /**
     * Destructive rebuild: each GAME_DB table is dropped and recreated empty, in list order, with
     * drop errors ignored so that missing tables do no harm. On Android the user classes are
     * absent from the GAME_DB list, so they are rebuilt separately in their own database;
     * elsewhere they are already part of the GAME_DB list. Requires KiwiGame.deviceApp to be
     * non-null.
     */
    public static void updateSchema() throws SQLException {
        List<Class> classes = getDbClasses(DbType.GAME_DB);
        for (Class cls : classes) {
            System.out.println("Schema Update:: Drop and Create - " + cls.getName());
            TableUtils.dropTable(connectionSourceMap.get(DbType.GAME_DB), cls, true);
            TableUtils.createTable(connectionSourceMap.get(DbType.GAME_DB), cls);
        }

        if (KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)) {
            classes = getDbClasses(DbType.USER_TABLES_DB);
            for (Class cls : classes) {
                System.out.println("Schema Update:: Drop and Create - " + cls.getName());
                TableUtils.dropTable(connectionSourceMap.get(DbType.USER_TABLES_DB), cls, true);
                TableUtils.createTable(connectionSourceMap.get(DbType.USER_TABLES_DB), cls);
            }
        }
    }
    
    /**
     * The same drop-and-recreate for a single kind using that kind's class list; all rows in those
     * tables are lost.
     */
    public static void updateSchema(DbType dbType) throws SQLException {
        List<Class> classes = getDbClasses(dbType);
        for (Class cls : classes) {
            System.out.println("Schema Update:: Drop and Create - " + cls.getName());
            TableUtils.dropTable(connectionSourceMap.get(dbType), cls, true);
            TableUtils.createTable(connectionSourceMap.get(dbType), cls);
        }
    }
    
    public static void updateSchemaForHashedTables() {
    }

    /**
     * On Android the two game kinds get only the static list, because the user classes sit in
     * USER_TABLES_DB. On other platforms, or while deviceApp is null, they get the combined list.
     * The trailing null is reached only by a kind without a case, and a null dbType throws in the
     * switch.
     */
    public static List<Class> getDbClasses(DbType dbType) {
        switch(dbType) {
        case GAME_DB: case STATIC_DB:
            if (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)) {
                return getStaticDbClasses();
            } else
                return getAllDbClasses();
        case USER_TABLES_DB:
            return getUserDbClasses();
        }
        return null;
    }
    
    /**
     * The list keeps the array order, and createSchema and both updateSchema methods create tables
     * in that order.
     */
    public static List<Class> getStaticDbClasses() {
        if (dbClasses == null) {
            dbClasses = new ArrayList<Class>();
            Class clazzList[] = new Class[] { DbResource.class,
                    Activity.class,
                    AssetCategory.class,
                    Plan.class,
                    PlanItem.class,
                    Asset.class,
                    AssetCost.class,
                    AssetState.class,
                    AssetStateCost.class,
                    AssetStateReward.class,
                    Collectable.class,
                    Helper.class,
                    AssetStateCollectable.class,
                    Quest.class,
                    QuestReward.class,
                    QuestDependency.class,
                    QuestTask.class,
                    AssetActivityTask.class,
                    AssetStateTask.class,
                    LevelUpTask.class,
                    GameEventTask.class,
                    ResourceActivityTask.class,
                    AssetStateRewardCollectable.class,
                    LevelReward.class,
                    Level.class,
                    SpriteAnimation.class,
                    AssetCitizen.class,
                    Citizen.class,
                    GameParameter.class,
                    WidgetActivityTask.class,
                    GuidedTask.class,
                    CategoryActivityTask.class,
                    CategoryStateTask.class,
                    PersistentUserPreference.class,
                    MarketVersion.class,
                    GameReminderNotification.class,
                    CollectableActivityTask.class,
                    CategoryActivityNotification.class,
                    AssetActivityNotification.class,
                    AssetStateNotification.class,
                    CategoryStateNotification.class,
                    AssetInspectTask.class,
                    FeaturedAsset.class,
                    DailyBonusItem.class,
                    DailyNewsItem.class,
                    QuestImage.class,
                    MiscDownload.class,
                    MoreGame.class,
                    AutoGenerationProbability.class,
                    SocialGift.class,
                    PopupDefinition.class,
                    SinkActivityTask.class,
                    SpecialReminderNotification.class,
                    QuestSpecialReward.class,
                    LevelSpecialReward.class,
                    AssetStateProperty.class,
                    AssetProperty.class,
                    Craftitem.class,
                    AssetCraftitem.class,
                    SlotMachine.class,
                    SlotPayout.class,
                    ContentBundle.class,
                    SocialActivityTask.class,
                    ProfilePic.class,
                    FeatureReward.class,
                    IntlTranslation.class,
                    Season.class,
                    Challenge.class,
                    ChallengeReward.class,
                    UserRatingTier.class,
                    ItemDependency.class,
                    ItemCost.class,
                    ItemReward.class,
                    Pattern.class,
                    ChallengeGrotto.class,
                    Grotto.class,
                    GrottoLevel.class,
                    StreakReward.class,
                    FeaturesAndSale.class,
                    SlotAsset.class,
                    SlotType.class,
                    AssetPuzzle.class,
                    Option.class,
                    Question.class,
                    Survey.class
            };
            for (Class clazz : clazzList) {
                dbClasses.add(clazz);
            }
        }
        return dbClasses;
    }
    
    public static List<Class> getUserDbClasses() {
        if (userDbClasses == null) {
            userDbClasses = new ArrayList<Class>();
            Class clazzList[] = new Class[] { PendingDownload.class,
                    PlanPurchaseTransaction.class };
            for (Class clazz : clazzList) {
                userDbClasses.add(clazz);
            }
        }
        return userDbClasses;
    }
    
    /**
     * Static classes first, then user classes, built once from the other two cached lists.
     */
    public static List<Class> getAllDbClasses() {
        if (allDbClasses == null) {
            allDbClasses = new ArrayList<Class>();
            allDbClasses.addAll(getStaticDbClasses());
            allDbClasses.addAll(getUserDbClasses());
        }
        return allDbClasses;
    }
    
    /**
     * The true flag makes TableUtils ignore drop errors, and any remaining SQLException is
     * printed, so callers never see a SQLException from this method.
     */
    public static void dropTableIfExists(DbType dbType, Class clazz) {
        try {
            TableUtils.dropTable(connectionSourceMap.get(dbType), clazz, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public static void createTableIfNotExists(ConnectionSource connectionSource, Class clazz) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Always targets the GAME_DB source.
     */
    public static void createTableIfNotExists(Class clazz) {
        try {
            TableUtils.createTableIfNotExists(connectionSourceMap.get(DbType.GAME_DB), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes every row but keeps the table and its schema; failures are printed, not thrown.
     */
    public static void clearTable(DbType dbType, Class clazz) {
        clearTable(connectionSourceMap.get(dbType), clazz);
    }
    
    public static void clearTable(ConnectionSource connectionSource, Class clazz) {
        try {
            TableUtils.clearTable(connectionSource, clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * GAME_DB only: drops the table with errors ignored, then creates it empty; a failure in
     * either step is printed.
     */
    public static void dropAndCreateTable(Class clazz) {
        try {
            TableUtils.dropTable(connectionSourceMap.get(DbType.GAME_DB), clazz, true);
            TableUtils.createTable(connectionSourceMap.get(DbType.GAME_DB), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Calling getDao for every class of every kind also creates DAOs that did not exist yet, for
     * kinds that have a source; kinds without a source yield null and are skipped.
     * DaoManager.clearCache then empties ORMLite's global DAO registry, so the next getDao builds
     * a fresh DAO with caching turned on again.
     */
    public static void clearDaoObjectCache() {
        for (DbType dbType : DbType.values()) {
            for (Class clazz : getDbClasses(dbType)) {
                Dao dao = getDao(dbType, clazz);
                if (dao != null)
                    dao.clearObjectCache();
            }
        }
        
        DaoManager.clearCache();
    }
    
    /**
     * Returns null when the kind has no source or when createDao throws; otherwise returns the
     * registered DAO, creating it and enabling its cache on first request. Because this is
     * synchronized, two callers cannot both create a DAO for the same class.
     */
    public static synchronized Dao getDao(DbType dbType, Class clazz) {
        ConnectionSource connectionSource = connectionSourceMap.get(dbType);
        if (connectionSource == null)
            return null;
        
        Dao dao = null;
        try {
            dao = DaoManager.lookupDao(connectionSource, clazz);
            if (dao == null) {
                dao = DaoManager.createDao(connectionSource, clazz);
                checkAndSetDaoCache(dao, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }
    
    /**
     * Shorthand for the GAME_DB kind.
     */
    public static synchronized Dao getDao(Class clazz) {
        return getDao(DbType.GAME_DB, clazz);
    }
    
    /**
     * Reads through the object cache as it stands.
     */
    public static <T, R> T getInstance(DbType dbType, Class<T> clazz, R id) {
        return getInstance(dbType, clazz, id, false);
    }
    
    public static <T, R> T getInstance(Class<T> clazz, R id) {
        return getInstance(DbType.GAME_DB, clazz, id, false);
    }
    
    // When cache is true, the object cache is switched off for this query and switched back on afterwards.
    public static <T, R> T getInstance(DbType dbType, Class<T> clazz, R id, boolean cache) {
        T obj = null;
        try {
            // If getDao returned null, the NullPointerException from the first use of dao lands in
            // the generic catch and is rethrown wrapped in a RuntimeException. A SQLException from
            // queryForId is only printed and null is returned, and a missing row also gives null.
            Dao dao = getDao(dbType, clazz);
            if (cache)
                checkAndSetDaoCache(dao, false);
            
            try {
                obj = (T)dao.queryForId(id);
            } finally {
                // The finally block turns caching back on even when the query throws, so the DAO
                // is not left uncached for later callers. It sets the flag to true whatever its
                // state was before the call.
                if (cache)
                    checkAndSetDaoCache(dao, true);
            }
        } catch(SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return obj;
    }

    public static void disposeOnFinish() {
    }
}
