/*
 * Carries the market tables of a server diff, one array per entity class, and writes them into a
 * chosen database. update() finds the tables by reflection over the array fields and counts all
 * rows first, so getProgress() can report a percentage while writing. It then creates each missing
 * table, refreshes verifiable rows' hashes and upserts every row through that table's dao. The
 * rowCount and rowsWritten counters are shared by update() and getProgress(). computeVerifier is a
 * separate static pass over rows already stored.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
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
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ExplorationTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.feature.piebaker.PieBakerCollectable;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The static (market) part of a diff response: the changed rows of every game-data table, one
 * array a table, named as the JSON keys the server sends. update() writes them into a database.
 */
public class MarketWrapper {
	/**
	 * Each public array is one table. update() finds these fields by reflection, so a new table
	 * needs a new array field of its entity type, plus a dao from GenericDbHelper, or update()
	 * throws. A null or empty array writes nothing and creates no table. Java does not specify the
	 * order getDeclaredFields returns, so these declarations do not fix the order tables are
	 * written in.
	 */
	public DbResource[] resources;
	public Activity[] activities;
	public AssetCategory[] assetCategories;
	public AssetSubCategory[] assetSubCategories;
	public Asset[] assets;
	public AssetCost[] assetCosts;
	public AssetProperty[] assetProperties;
	public AssetState[] assetStates;
	public AssetStateCost[] assetStateCosts;
	public AssetStateReward[] assetStateRewards;
	public AssetStateCollectable[] assetStateCollectables;
	public AssetStateRewardCollectable[] assetStateRewardCollectables;
	public AssetStateProperty[] assetStateProperties;
	public AssetCitizen[] assetCitizens;
	public Citizen[] citizens;
	public Helper[] helpers;
	public Collectable[] collectables;
	public Plan[] plans;
	public PlanItem[] planItems;
	public SegmentPlan[] segmentPlans;
	public SegmentationAction[] segmentationActions;
	public Level[] levels;
	public LevelReward[] levelRewards;
	public LevelSpecialReward[] levelSpecialRewards;
	public GameParameter[] gameParameters;
	public SpriteAnimation[] spriteAnimations;
	public FeaturedAsset[] featuredAssets;
	public DailyBonusItem[] dailyBonusItems;
	public DailyNewsItem[] dailyNewsItems;
	public MoreGame[] moreGames;
	public AutoGenerationProbability[] autoGenerationProbabilities;
	public PopupDefinition[] popupDefinitions;
	public ContentBundle[] contentBundles;
	public ProfilePic[] profilePics;
	public FeatureReward[] featureRewards;
	public FeatureMetaData[] featureMetaDatas;
	public FeaturesAndSale[] featuresAndSales;
	public Achievement[] achievements;
	public Download[] downloads;
	public QuestImage[] questImages;
	public IntlTranslation[] intlTranslations;
	public ItemDependency[] itemDependencies;
	public ItemCost[] itemCosts;
	public ItemReward[] itemRewards;
	public Pattern[] patterns;
	public ChallengeGrotto[] challengeGrottos;
	public Grotto[] grottos;
	public GrottoLevel[] grottoLevels;
	public GrottoShopItem[] grottoShopItems;
	public StreakReward[] streakRewards;
	public Quest[] quests;
	public QuestReward[] questRewards;
	public QuestSpecialReward[] questSpecialRewards;
	public QuestDependency[] questDependencies;
	public QuestTask[] questTasks;
	public ChallengeTask[] challengeTasks;
	public AssetActivityTask[] assetActivityTasks;
	public AssetStateTask[] assetStateTasks;
	public AssetInspectTask[] assetInspectTasks;
	public LevelUpTask[] levelUpTasks;
	public GameEventTask[] gameEventTasks;
	public ResourceActivityTask[] resourceActivityTasks;
	public WidgetActivityTask[] widgetActivityTasks;
	public GuidedTask[] guidedTasks;
	public CategoryActivityTask[] categoryActivityTasks;
	public CategoryStateTask[] categoryStateTasks;
	public CollectableActivityTask[] collectableActivityTasks;
	public SinkActivityTask[] sinkActivityTasks;
	public SocialActivityTask[] socialActivityTasks;
	public ExplorationTask[] explorationTasks;
	public QuestStatusTask[] questStatusTasks;
	public MiniGameActivityTask[] miniGameActivityTasks;
	public PopupDescTask[] popupDescTasks;
	public Challenge[] challenges;
	public ChallengeReward[] challengeRewards;
	public Season[] seasons;
	public UserRatingTier[] userRatingTiers;
	public UserRatingTierReward[] userRatingTierRewards;
	public SocialGift[] socialGifts;
	public SlotMachine[] slotMachines;
	public SlotPayout[] slotPayouts;
	public SlotAsset[] slotAssets;
	public SlotType[] slotTypes;
	public AssetPuzzle[] assetPuzzles;
	public Survey[] surveys;
	public Question[] questions;
	public Option[] options;
	public Craftitem[] craftitems;
	public AssetCraftitem[] assetCraftitems;
	public PieBakerCollectable[] pieBakerCollectables;
	public Bingo[] bingos;
	public Kraken[] krakens;
	public TrailSweeperMap[] trailSweeperMaps;
	public TrailSweeperMapGroup[] trailSweeperMapGroups;
	public TrailSweeperNode[] trailSweeperNodes;
	public TrailSweeperObstacle[] trailSweeperObstacles;
	public ExchangePrice[] exchangePrices;
	public MiscDownload[] miscDownloads;
	public GameReminderNotification[] gameReminderNotifications;
	public SpecialReminderNotification[] specialReminderNotifications;
	public AssetActivityNotification[] assetActivityNotifications;
	public AssetStateNotification[] assetStateNotifications;
	public CategoryActivityNotification[] categoryActivityNotifications;
	public CategoryStateNotification[] categoryStateNotifications;
	public HelperActivityNotification[] helperActivityNotifications;

	/**
	 * Progress counters shared with getProgress(). Being transient keeps them out of Java
	 * serialization, and being ints rather than arrays keeps getTableFields from treating them as
	 * tables.
	 */
	private transient int rowCount = 0;
	private transient int rowsWritten = 0;

	public MarketWrapper() {
	}

	/**
	 * Every non-static array field is taken as a table, so a future array field that is not a
	 * table would be written as one.
	 */
	private static List<Field> getTableFields() {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : MarketWrapper.class.getDeclaredFields()) {
			if (field.getType().isArray() && !Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static Object[] getRows(Field field, MarketWrapper wrapper) {
		try {
			// The fields are public, so the access check passes, and the checked exception is
			// wrapped so callers need no throws clause.
			return (Object[]) field.get(wrapper);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes every row into its table of the given database (creating a missing table first), then
	 * stores the market version when one is given. Returns true when any row was written.
	 */
	public boolean update(DbType dbType, int version) throws SQLException {
		List<Field> fields = getTableFields();
		// Reset so a second update() on the same wrapper reports progress from zero.
		rowCount = 0;
		rowsWritten = 0;
		// This first pass only counts, giving getProgress() its total before any row is written,
		// e.g. arrays of 10, 0 and null rows give rowCount 10.
		for (Field field : fields) {
			Object[] rows = getRows(field, this);
			if (rows != null) {
				rowCount += rows.length;
			}
		}
		ConnectionSource connectionSource = GenericDbHelper.getConnectionSource(dbType);
		boolean updated = false;
		for (Field field : fields) {
			Object[] rows = getRows(field, this);
			// Null or empty arrays are skipped before table creation, so a table absent from the
			// diff is not created and does not set updated.
			if (rows == null || rows.length == 0) {
				continue;
			}
			// The array's component type is the entity class, e.g. Level[] gives Level, which
			// picks both the table and the dao.
			Class<?> clazz = field.getType().getComponentType();
			// Created before getDao, so a table first sent in this diff exists before its rows are
			// written.
			GenericDbHelper.createTableIfNotExists(connectionSource, clazz);
			// A raw Dao lets one loop write every entity type. The rows match the dao because both
			// come from the same field.
			Dao dao = GenericDbHelper.getDao(dbType, clazz);
			if (dao == null) {
				// Rows of tables handled earlier in this call are already written when this
				// throws, and nothing here undoes them.
				throw new SQLException("No dao for " + clazz.getName() + " in " + dbType);
			}
			for (Object row : rows) {
				// The hash is refreshed before the write, so the stored value matches the row
				// contents being stored.
				if (row instanceof VerifiableDaoEnabled) {
					((VerifiableDaoEnabled) row).createOrUpdateVerifier();
				}
				// createOrUpdate inserts new ids and overwrites existing ones, so one diff can
				// carry both new and changed rows.
				dao.createOrUpdate(row);
				rowsWritten++;
			}
			// Drops this dao's cached objects, so later reads see the rows just written rather
			// than older cached copies.
			dao.clearObjectCache();
			updated = true;
		}
		// A version of 0 or less leaves the stored market version unchanged. A positive one is
		// stored even when no table had rows.
		if (version > 0) {
			MarketVersion.updateMarketVersion(dbType, version);
		}
		// The return value reports only table rows, not the version write.
		return updated;
	}

	/**
	 * Percent of this wrapper's rows written so far by update().
	 */
	public int getProgress() {
		// Before any update() or after an empty diff rowCount is 0, and returning 0 avoids
		// dividing by zero.
		if (rowCount == 0) {
			return 0;
		}
		// Integer division rounds down: 7 of 30 rows gives 700 / 30 = 23.
		return rowsWritten * 100 / rowCount;
	}

	public void display() {
		// Prints nothing unless Config.DEBUG is set. Then it prints one line per non-empty table
		// with its row count.
		if (Config.DEBUG) {
			for (Field field : getTableFields()) {
				Object[] rows = getRows(field, this);
				if (rows != null && rows.length > 0) {
					System.out.println("[MarketWrapper: " + field.getName() + ": " + rows.length + " rows]");
				}
			}
		}
	}

	/**
	 * Recomputes and stores the hash of every row of a table whose entity is verifiable; used after
	 * a schema change has added the hash_verifier column.
	 */
	public static <T, ID> void computeVerifier(Dao<T, ID> dao) throws SQLException {
		// queryForAll loads the whole table at once. Each verifiable row is re-hashed and written
		// back with update, and rows of other types are left untouched.
		for (T row : dao.queryForAll()) {
			if (row instanceof VerifiableDaoEnabled) {
				((VerifiableDaoEnabled) row).createOrUpdateVerifier();
				dao.update(row);
			}
		}
	}
}
