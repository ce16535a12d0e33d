/*
 * Serves static, mostly read-only lookups over the game's ORMLite tables. Typed DAO getters hand
 * an entity class, and sometimes a DbType, to GenericDbHelper.getDao. The query methods build
 * QueryBuilder and Where filters on named columns and run them; most catch SQLException and return
 * null or an empty collection, while the WithException methods rethrow it unchecked. Some results
 * pass through verify or verifyList. Rows of the tables named in SegmentationTable are then
 * rewritten in place from the player's SegmentationAction rows by reflection. Static maps cache
 * first states, collectable reward ids, feature rewards, features and sales, segmentation
 * decisions and field mappings until disposeOnFinish empties them.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Achievement;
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
import com.draviria.animaltown.db.AssetSubCategory;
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
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.GrottoShopItem;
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
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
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
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.feature.piebaker.PieBakerCollectable;
import com.draviria.animaltown.location.GameLocation;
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
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.SegmentationGenericInfoPopup;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.db.ExchangePrice;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * All of its own fields and methods are static, so callers use it as a namespace of lookups and
 * never need an instance; the inherited getDao and getInstance do the actual DAO and primary-key
 * work.
 */
public class AssetHelper extends GenericDbHelper {
    private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
    private static final String QUANTITY = "quantity";
    private static final String PLAN_COLUMN = "plan_id";
    private static final String ITEM_COLUMN = "itemid";
    private static final String ASSET_COLUMN = "asset_id";
    private static final String GROTTO_LEVEL_ID = "grotto_level_id";
    private static final String DISPLAY_ORDER_COLUMN = "display_order";
    /**
     * Same column text as DISPLAY_ORDER_COLUMN; kept separate for ordering quest and challenge
     * tasks.
     */
    private static final String QUEST_TASK_DISPLAY_ORDER = "display_order";
    /**
     * A purchase transaction counts as unprocessed when this column equals false, which is how
     * getUnprocessedPurchaseTransactions selects them.
     */
    private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
    private static final String QUEST_COLUMN = "quest_id";
    private static final String ASSET_STATE_COLUMN= "asset_state_id";
    private static final String LEVEL_COLUMN = "level_id";
    private static final String GROTTO_COLUMN = "grotto_id";
    private static final String MINI_GAME = "%_minigame";
    private static final String FEATURED_REWARD_ID = "feature_reward_id";
    private static final String FEATURED_REWARD_TYPE = "featureType";
    private static final String ASSET_MIN_LEVEL_COLUMN = "min_level";
    private static final String GRADE = "grade";
    private static final String EXCHANGE_COUNT = "exchange_count";
    private static final String EXPIRED = "expired";
    private static final String DISCOUNT_COST = "discount_cost";
    private static final String TRADE_UNLOCK_LEVEL = "trade_unlock_level";

    // Reports unverified db rows; re-reads the security flag first on automation builds
    public static <T> void verify(T object) {
        // A null argument is a no-op, so callers can pass straight through the result of a lookup
        // that found nothing.
        if (object == null) {
            return;
        }
        // Objects that do not implement IVerifiable are never checked, whatever their table.
        if (object instanceof IVerifiable) {
            IVerifiable verifiable = (IVerifiable) object;
            if (!verifiable.isVerified()) {
                // The DB_SECURITY_ENABLED parameter row itself, with its id matched ignoring case,
                // is exempt from the refresh that other unverified rows trigger here.
                if (ServerConfig.isAutumation() && (!(object instanceof GameParameter) || !((GameParameter) object).id
                        .equalsIgnoreCase(GameParameter.GameParam.DB_SECURITY_ENABLED.getKey()))) {
                    GameParameter.reevaluateDBSecurityParam();
                }
                // The error hook runs only while dbSecurityEnabled is true; otherwise an
                // unverified row is left as it is and the caller keeps using it.
                if (GameParameter.dbSecurityEnabled) {
                    KiwiGame.onSecurityError(verifiable);
                }
            }
        }
    }

    /**
     * Runs verify on each element in list order; a null list is ignored, and null elements are
     * skipped inside verify.
     */
    public static <T> void verifyList(List<T> objects) {
        if (objects == null) {
            return;
        }
        for (T object : objects) {
            verify(object);
        }
    }

	/**
	 * The getXDao methods that follow only pass the entity class, and sometimes a DbType, to
	 * GenericDbHelper.getDao; the second type argument is the entity's id type, which must match
	 * the id given to getInstance or queryForId.
	 */
	public static Dao<FeaturedAsset, Integer> getFeaturedAssetDao() {
		return getDao(FeaturedAsset.class);
	}

	public static Dao<Asset, String> getAssetDao() {
		return getDao(Asset.class);
	}

    public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao() {
        return getDao(SpriteAnimation.class);
    }

	public static Dao<AssetCost, Integer> getAssetCostDao() {
		return getDao(AssetCost.class);
	}

	public static Dao<Activity, String> getActivityDao() {
		return getDao(Activity.class);
	}

	public static Dao<AssetState, Integer> getAssetStateDao() {
		return getDao(AssetState.class);
	}

	public static Dao<AssetPuzzle, Integer> getAssetPuzzleDao() {
		return getDao(AssetPuzzle.class);
	}

	public static Dao<AssetStateCost, Integer> getAssetStateCostDao() {
		return getDao(AssetStateCost.class);
	}

	public static Dao<AssetCategory, String> getAssetCategoriesDao() {
		return getDao(AssetCategory.class);
	}

	public static Dao<AssetSubCategory, String> getAssetSubCategoriesDao() {
		return getDao(AssetSubCategory.class);
	}

    public static Dao<DbResource, String> getResourceDao() {
		return getDao(DbResource.class);
	}

	public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
		return getDao(AssetStateReward.class);
	}

	public static Dao<Plan, Integer> getPlanDao() {
		return getDao(Plan.class);
	}

	public static Dao<PlanItem, Integer> getPlanItemDao() {
		return getDao(PlanItem.class);
	}

	public static Dao<Collectable, String> getCollectableDao() {
		return getDao(Collectable.class);
	}

	public static Dao<ItemDependency, String>  getItemDependencyDao() {
		return getDao(ItemDependency.class);
	}

	public static Dao<ItemCost, String> getItemCostDao() {
		return getDao(ItemCost.class);
	}

	public static Dao<ItemReward, String> getItemRewardsDao() {
		return getDao(ItemReward.class);
	}

	public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao() {
		return getDao(AssetStateCollectable.class);
	}

	public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao() {
		return getDao(AssetStateRewardCollectable.class);
	}

	public static Dao<Helper, String> getHelperDao() {
		return getDao(Helper.class);
	}

	public static Dao<AssetCitizen, String> getAssetCitizenDao() {
		return getDao(AssetCitizen.class);
	}

	public static Dao<Citizen, String> getCitizenDao() {
		return getDao(Citizen.class);
	}

	public static Dao<Challenge, String> getChallengeDao() {
		return getDao(Challenge.class);
	}

	public static Dao<ChallengeReward, String> getChallengeRewardDao(){
		return getDao(ChallengeReward.class);
	}

	/**
	 * Overload that reads AssetCitizen rows from the chosen database instead of the one picked by
	 * the single-argument getDao.
	 */
	public static Dao<AssetCitizen, String> getAssetCitizenDao(DbType type) {
		return getDao(type, AssetCitizen.class);
	}

	public static Dao<Quest, String> getQuestDao() {
		return getDao(Quest.class);
	}

	public static Dao<QuestTask, String> getQuestTaskDao() {
		return getDao(QuestTask.class);
	}

	public static Dao<ChallengeTask, String> getChallengeTaskDao(){
		return getDao(ChallengeTask.class);
	}

	public static Dao<UserRatingTier, String> getUserRatingTiersDao(){
		return getDao(UserRatingTier.class);
	}

	public static Dao<UserRatingTierReward, String> getUserRatingTierRewardDao(){
		return getDao(UserRatingTierReward.class);
	}

	public static Dao<Season, String> getSeasonsDao(){
		return getDao(Season.class);
	}

	public static Dao<SlotType, Integer> getSlotTypesDao() {
		return getDao(SlotType.class);
	}

	public static Dao<Option, Integer> getOptionDao() {
		return getDao(Option.class);
	}

	public static Dao<Question, Integer> getQuestionDao() {
		return getDao(Question.class);
	}

	public static Dao<Survey, Integer> getSurveyDao() {
		return getDao(Survey.class);
	}

	public static Dao<Bingo, Integer> getBingoDao() {
		return getDao(Bingo.class);
	}

	public static Dao<SlotAsset, Integer> getSlotAssetDao() {
		return getDao(SlotAsset.class);
	}

	public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
		return getDao(AssetActivityTask.class);
	}

	public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
		return getDao(AssetStateTask.class);
	}

	public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao(){
		return getDao(ResourceActivityTask.class);
	}

	public static Dao<ExplorationTask, Integer> getExplorationTaskDao() {
		return getDao(ExplorationTask.class);
	}

	public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao() {
		return getDao(CollectableActivityTask.class);
	}

	public static Dao<QuestReward, Integer> getQuestRewardDao() {
		return getDao(QuestReward.class);
	}

	public static Dao<QuestSpecialReward, Integer> getQuestSpecialRewardDao() {
		return getDao(QuestSpecialReward.class);
	}

	public static Dao<QuestDependency, Integer> getQuestDependencyDao() {
		return getDao(QuestDependency.class);
	}

	public static Dao<Level, Integer> getLevelDao() {
		return getDao(Level.class);
	}

	public static Dao<LevelReward, Integer> getLevelRewardDao() {
		return getDao(LevelReward.class);
	}

    public static Dao<LevelSpecialReward, Integer> getLevelSpecialRewardDao() {
        return getDao(LevelSpecialReward.class);
    }

	public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
		return getDao(GameEventTask.class);
	}

	public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
		return getDao(WidgetActivityTask.class);
	}

	public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
		return getDao(CategoryActivityTask.class);
	}

	public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
		return getDao(CategoryStateTask.class);
	}

	public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
		return getDao(LevelUpTask.class);
	}

    public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
        return getDao(GuidedTask.class);
    }

	public static Dao<GameParameter, String> getGameParametersDao() {
		return getDao(GameParameter.class);
	}

	public static Dao<Pattern, String> getPatternDao() {
		return getDao(Pattern.class);
	}

	public static Dao<ChallengeGrotto, String> getChallengeGrottoDao() {
		return getDao(ChallengeGrotto.class);
	}

	public static Dao<Grotto, String> getGrottoDao() {
		return getDao(Grotto.class);
	}

	public static Dao<GrottoLevel, String> getGrottoLevelDao() {
		return getDao(GrottoLevel.class);
	}

	public static Dao<GrottoShopItem, String> getGrottoShopItemao() {
		return getDao(GrottoShopItem.class);
	}

	public static Dao<StreakReward, String> getStreakRewardDao() {
		return getDao(StreakReward.class);
	}

	/**
	 * Desktop game mode keeps pending downloads in GAME_DB; every other mode, and the case where
	 * deviceApp is still null, uses USER_TABLES_DB.
	 */
	public static Dao<PendingDownload, Integer> getPendingDownloadDao() {
		if(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)){
			return getDao(DbType.GAME_DB, PendingDownload.class);
		}
		return getDao(DbType.USER_TABLES_DB, PendingDownload.class);
	}

	public static Dao<TrailSweeperObstacle, String> getTrailSweeperObstacleDao(){
		return getDao(TrailSweeperObstacle.class);
	}

	public static Dao<TrailSweeperMap, String> getTrailSweeperMapDao(){
		return getDao(TrailSweeperMap.class);
	}

	public static Dao<TrailSweeperNode, String> getTrailSweeperNodeDao(){
		return getDao(TrailSweeperNode.class);
	}

	public static Dao<TrailSweeperMapGroup, String> getTrailSweeperMapGroupDao(){
		return getDao(TrailSweeperMapGroup.class);
	}

	/**
	 * Answers whether any state of the asset lists the collectable id among its reward
	 * collectables. The comma-joined reward ids for each asset are built on first use and cached
	 * in assetCollectableRewardMap until disposeOnFinish; an SQL failure gives false.
	 */
	public static boolean isCollectableProducedFromAsset(String assetId, String id){
		try {
			List<AssetState> assetStates = getAssetStates(assetId);
			if (assetStates!=null) {
				// The map is created lazily here and set back to null by disposeOnFinish, so this
				// check is needed on every call.
				if(assetCollectableRewardMap == null){
					assetCollectableRewardMap = new HashMap<String, String>();
				}
				// Reward queries run once per state only on the first call for an asset; an asset
				// whose states have no reward collectables caches an empty string, so later calls
				// answer false without querying rewards, though getAssetStates still runs each
				// time.
				if(!assetCollectableRewardMap.containsKey(assetId)){
					StringBuilder collectableBuilder = new StringBuilder();
					for(AssetState assetState : assetStates){
						QueryBuilder<AssetStateRewardCollectable, Integer> rewardQueryBuilder = getAssetStateRewardCollectableDao().queryBuilder();
						rewardQueryBuilder.where().eq(ASSET_STATE_COLUMN, assetState.id);
						List<AssetStateRewardCollectable> reqCollectables = rewardQueryBuilder.query();

						for(AssetStateRewardCollectable reqColl : reqCollectables){
							// Each entry is followed by a comma; two rewards a and b give "a,b,",
							// which the check below reads as ",a,b," so ids match only whole.
							collectableBuilder.append(reqColl.getCollectable() +",");
						}

					}

					assetCollectableRewardMap.put(assetId, collectableBuilder.toString());
				}
				String assetCollectableRewardIds = assetCollectableRewardMap.get(assetId);
				// The match compares whole ids within the joined string.
				if(assetCollectableRewardIds != null && ("," + assetCollectableRewardIds).contains("," + id + ",")) {
					return true;
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list when the query fails, which
	 * isCollectableProducedFromAsset treats as no match and does not cache.
	 */
	private static List<AssetState> getAssetStates(String assetId) {
		try {
			QueryBuilder<AssetState, Integer> assetStateBuilder = getAssetStateDao().queryBuilder();
			assetStateBuilder.where().eq(ASSET_COLUMN, assetId);
			return assetStateBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Selects downloads with oldVersion < version <= newVersion; for example 5 and 8 give versions
	 * 6, 7 and 8. Always reads GAME_DB and returns an empty list on failure.
	 */
	public static List<Download> getDownloadList(long oldVersion, long newVersion) {
		try {
			QueryBuilder<Download, Integer> downloadQueryBuilder = getDownloadDao(DbType.GAME_DB).queryBuilder();

			Where<Download, Integer> downloadWhere = downloadQueryBuilder.where();
			downloadWhere.gt("version", oldVersion);
			downloadWhere.and();
			downloadWhere.le("version", newVersion);

			List<Download> downloadList = downloadQueryBuilder.query();
						
			return downloadList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Download>();
	}

	/**
	 * Download rows from the chosen database; getDownloadList passes GAME_DB.
	 */
	public static Dao<Download, Integer> getDownloadDao(DbType type) {
		return getDao(type, Download.class);
	}

	public static Dao<MarketVersion, String> getMarketVersionDao() {
		return getDao(MarketVersion.class);
	}

	public static Dao<GameReminderNotification, String> getGameReminderNotificationDao() {
		return getDao(GameReminderNotification.class);
	}

    public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao() {
        return getDao(AssetActivityNotification.class);
    }

    public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao() {
        return getDao(AssetStateNotification.class);
    }

    public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao() {
        return getDao(CategoryActivityNotification.class);
    }

    public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao() {
        return getDao(CategoryStateNotification.class);
    }

    public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao() {
        return getDao(HelperActivityNotification.class);
    }

	public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
		return getDao(AssetInspectTask.class);
	}

	public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
		return getDao(SinkActivityTask.class);
	}

    public static Dao<SocialActivityTask, Integer> getSocialActivityTaskDao() {
        return getDao(SocialActivityTask.class);
    }

	public static Dao<QuestStatusTask, Integer> getQuestStatusTaskDao() {
		return getDao(QuestStatusTask.class);
	}

	public static Dao<MiniGameActivityTask, Integer> getMiniGameActivityTaskDao() {
		return getDao(MiniGameActivityTask.class);
	}

	public static Dao<PopupDescTask, Integer> getPopupDescTaskDao() {
		return getDao(PopupDescTask.class);
	}

	public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao() {
		return getDao(DailyBonusItem.class);
	}

    public static Dao<FeaturesAndSale, Integer> getFeaturesAndSaleDao() {
        return getDao(FeaturesAndSale.class);
    }
    public static Dao<DailyNewsItem, String> getDailyNewsItemDao() {
		return getDao(DailyNewsItem.class);
	}

	public static Dao<QuestImage, Integer> getQuestImageDao(){
		return getDao(QuestImage.class);
	}

    public static Dao<MoreGame, Integer> getMoreGameDao() {
        return getDao(MoreGame.class);
    }

    public static Dao<FeatureReward, Integer> getFeaturedRewardDao() {
        return getDao(FeatureReward.class);
    }

    public static Dao<FeatureMetaData, Integer> getFeatureMetaDataDao() {
        return getDao(FeatureMetaData.class);
    }

    public static Dao<Achievement, Integer> getAchievementDao() {
        return getDao(Achievement.class);
    }

	public static Dao<SegmentPlan, Integer> getSegmentPlanDao(){
		return getDao(SegmentPlan.class);
	}
	
	public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao(){
		return getDao(AutoGenerationProbability.class);
	}

	public static  Dao<MiscDownload, Integer> getMiscDownloadDao () {
		return getDao(MiscDownload.class);
	}

	/**
	 * Same database choice as getPendingDownloadDao: GAME_DB in desktop mode, USER_TABLES_DB
	 * otherwise, including before deviceApp is set.
	 */
	public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
		if(KiwiGame.deviceApp != null &&  KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)){
			return getDao(DbType.GAME_DB, PlanPurchaseTransaction.class);
		}
		return getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class);
	}

	public static Dao<SocialGift, Integer> getSocialGiftDao(){
		return getDao(SocialGift.class);
	}

    public static Dao<PopupDefinition, String> getPopupDefinition() {
        return getDao(PopupDefinition.class);
    }

    public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao() {
		return getDao(SpecialReminderNotification.class);
	}

	public static Dao<AssetStateProperty, Integer>  getAssetStatePropertyDao(){
        return getDao(AssetStateProperty.class);
    }

	public static Dao<AssetProperty, Integer>  getAssetPropertyDao(){
		return getDao(AssetProperty.class);
	}

    public static Dao<AssetCraftitem, Integer> getAssetCraftitemDao() {
        return getDao(AssetCraftitem.class);
    }

    public static Dao<Craftitem, String> getCraftitemDao() {
        return getDao(Craftitem.class);
    }

    public static Dao<SlotMachine, Integer> getSlotMachineDao() {
        return getDao(SlotMachine.class);
    }

    public static Dao<SlotPayout, Integer> getSlotPayoutDao() {
        return getDao(SlotPayout.class);
    }

    public static Dao<ContentBundle, String> getContentBundleDao() { return getDao(ContentBundle.class); }

    public static Dao<SegmentationAction, Integer> getSegmentBasedDecisionDao() { return getDao(SegmentationAction.class); }

	public static Dao<ProfilePic, String> getProfilePicDao() { return getDao(ProfilePic.class); }

	public static Dao<ExchangePrice, java.lang.Float> getExchangePriceDao() {
		return getDao(ExchangePrice.class);
	}

	/**
	 * Primary-key lookup through GenericDbHelper.getInstance; the DbType overload below also
	 * passes true as its last argument.
	 */
	public static Asset getAsset(String assetId) {
		return getInstance(Asset.class, assetId);
	}

	public static Asset getAsset(DbType dbType, String assetId) {
		return getInstance(dbType, Asset.class, assetId, true);
	}

	public static Activity getActivity(String activityId){
		return getInstance(Activity.class, activityId);
	}
	
	public static AssetSubCategory getAssetSubCategory (String subCategoryId) {
		return getInstance(AssetSubCategory.class, subCategoryId);
	}
	
	/**
	 * Keyed by Config.VERSION_STRING, so it finds the market version row for the running build's
	 * version string.
	 */
	public static MarketVersion getMarketVersion() {
		return getInstance(MarketVersion.class, Config.VERSION_STRING);
	}
	
	public static Level getLevel(int levelId){
		return getInstance(Level.class, levelId);
	}

	/**
	 * Reads the state from the chosen database; the overload below uses the single-argument
	 * getInstance.
	 */
	public static AssetState getAssetState(DbType dbType, int assetStateId){
		return getInstance(dbType, AssetState.class, assetStateId);
	}

	public static AssetState getAssetState(int assetStateId){
		return getInstance(AssetState.class, assetStateId);
	}

	public static AssetPuzzle getAssetPuzzle(int assetPuzzleId){
		return getInstance(AssetPuzzle.class, assetPuzzleId);
	}

	public static AssetStateCost getAssetStateCost(String assetStateCostId) {
		return null;
	}

	public static ContentBundle getContentBundle(String bundleId) { return getInstance(ContentBundle.class, bundleId);}

	/**
	 * Returns the first state whose asset and activity both match, or null when none match or the
	 * query fails; with several matches, the one returned depends on the database since no order
	 * is set.
	 */
	public static AssetState getAssetState(String assetId, String activity) {
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
			where.and();
			where.eq(AssetState.ACTIVITY_COLUMN_NAME, activity);
			List<AssetState> assetStates = queryBuilder.query();
			if (!assetStates.isEmpty()) {
				return assetStates.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * LIKE prefix match on asset id: the default location uses the bare first-border name, other
	 * locations put "loc_", the location and "_" in front of it. Returns null on failure.
	 */
	public static List<AssetState> getAssetStateForFirstBorder() {
		GameLocation location = Config.CURRENT_LOCATION;
		
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			if (location.equals(GameLocation.DEFAULT)) {
				where.like(AssetState.ASSET_COLUMN_NAME, Config.FIRST_BORDER_NAME + "%");
			} else {				
				where.like(AssetState.ASSET_COLUMN_NAME, "loc_"+location+"_" + Config.FIRST_BORDER_NAME + "%");
			}
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


    public static Collectable getCollectableById(String id){
		return getInstance(Collectable.class, id);
	}

    public static PieBakerCollectable getPieBakerCollectableById(String id) {
        return getInstance(PieBakerCollectable.class, id);
    }

	/**
	 * Grade is compared as the given string; returns null, not an empty list, on failure.
	 */
	public static List<Collectable> getCollectableFromGrade(String grade) {
		QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
		Where<Collectable, String> where = queryBuilder.where();
		try {
			where.eq(GRADE, grade);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Dependency rows of one item id; null on failure.
	 */
	public static List<ItemDependency> getDependencyForItem(String id) {
		QueryBuilder<ItemDependency, String> queryBuilder = getItemDependencyDao().queryBuilder();
		Where<ItemDependency, String> where = queryBuilder.where();
		try {
			where.eq(ITEM_COLUMN, id);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cost rows of one item id; null on failure.
	 */
	public static List<ItemCost> getCostForItem(String id) {
		QueryBuilder<ItemCost, String> queryBuilder = getItemCostDao().queryBuilder();
		Where<ItemCost, String> where = queryBuilder.where();
		try {
			where.eq(ITEM_COLUMN, id);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reward rows of one item id; null on failure.
	 */
	public static List<ItemReward> getRewardForItem(String id) {
		QueryBuilder<ItemReward, String> queryBuilder = getItemRewardsDao().queryBuilder();
		Where<ItemReward, String> where = queryBuilder.where();
		try {
			where.eq(ITEM_COLUMN, id);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Challenge getChallengeById(String id){
		return getInstance(Challenge.class, id);
	}

	/**
	 * All special rewards of one quest id, unverified and without overrides; null on failure.
	 */
	public static List<QuestSpecialReward> getQuestSpecialRewardsByQuestId(String id){
		try {
			QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
			queryBuilder.where().eq(QUEST_COLUMN, id);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Collectable getCollectableById(DbType dbType, String collectableId) {
		return getInstance(dbType, Collectable.class, collectableId, true);
	}
	
	public static AssetCategory getAssetCategory(DbType dbType, String categoryId){
		return getInstance(dbType, AssetCategory.class, categoryId, true);
	}

	public static AssetCategory getAssetCategory(String categoryId){
		return getInstance(AssetCategory.class, categoryId);
	}
	
	public static Helper getHelper(String id) {
		return getInstance(Helper.class, id);
	}
	
	public static Helper getHelper(DbType dbType, String helperId) {
		return getInstance(dbType, Helper.class, helperId, true);
	}
	
	public static Quest getQuest(String id) {
		return getInstance(Quest.class, id);
	}
	
    public static QuestTask getQuestTask(String id){
        return getInstance(QuestTask.class, id);
    }

	public static AssetActivityTask getAssetStateActivity(int id) {
		return getInstance(AssetActivityTask.class, id);
	}

	/**
	 * Verifies the row, then applies segmentation overrides for the GameParam table, so the value
	 * a caller sees can differ from the stored one for players in a segment; a missing row returns
	 * null without overrides.
	 */
	public static GameParameter getGameParameter(String id)	{
		GameParameter parameter = getInstance(GameParameter.class, id);
        verify(parameter);
        if(parameter!=null) {
            updateValuesInDaoObject(parameter, SegmentationTable.GameParam.toString());
        }
		return parameter;
	}

	public static Citizen getCitizen(String populationId) {
		return getInstance(Citizen.class, populationId);                   	
	}
	
	public static Citizen getCitizen(DbType dbType, String populationId) {
		return getInstance(dbType, Citizen.class, populationId, true);                   	
	}
	
	public static DbResource getDbResource(String resourceId) {
		return getInstance(DbResource.class, resourceId);                   	
	}
	
	/**
	 * Plan overrides are applied the same way; a missing plan returns null without consulting
	 * segmentation and without verify.
	 */
	public static Plan getPlan(int planId){
		Plan plan = getInstance(Plan.class, planId);
        if(plan!=null) {
            updateValuesInDaoObject(plan, SegmentationTable.Plan.toString());
        }
		return plan;
	}

    public static Craftitem getCraftitem(String craftitemId) {
        return getInstance(Craftitem.class, craftitemId);
    }

    public static SlotMachine getSlotMachine(int id) {
        return getInstance(SlotMachine.class, id);
    }

	/**
	 * Builds a resource-to-amount map from the asset's properties under
	 * Config.ALTERNATE_COST_PREFIX. The resource id is the second underscore-separated token of
	 * the property name, so a name of the form x_gold_y yields gold. Values must parse as int or
	 * NumberFormatException escapes; a repeated resource keeps the last property read.
	 */
	public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
		HashMap<IGameItem, Integer> map = new HashMap<IGameItem, Integer>();
		List<AssetProperty> props = AssetProperty.getValues(asset.id,	Config.ALTERNATE_COST_PREFIX);
		for (AssetProperty prop : props) {
			String resourceId = prop.getName().split("_")[1];
			map.put(DbResource.findById(resourceId),
					Integer.parseInt(prop.value));
		}
		return map;
	}
	
	/**
	 * Only rows with quantity > 0 are returned, so zero-cost entries never appear; null on
	 * failure.
	 */
	public static List<AssetCost> getAssetCostFC(Asset asset) {
		try {
			QueryBuilder<AssetCost, Integer> queryBuilder = getAssetCostDao().queryBuilder();
			Where<AssetCost, Integer> where = queryBuilder.where();
			where.eq(ASSET_COLUMN, asset.id);
			where.and();
			where.gt(QUANTITY, 0);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Filters by state, the given level and quantity > 0; null on failure.
	 */
	public static List<AssetStateCost> getAssetStateCostFC(AssetState assetState, int level) {
		try {
			QueryBuilder<AssetStateCost, Integer> queryBuilder = getAssetStateCostDao().queryBuilder();
			Where<AssetStateCost, Integer> where = queryBuilder.where();
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			where.and();
			where.eq("level", level);
			where.and();
			where.gt(QUANTITY, 0);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * IN filter over the given category ids, using the category column name shared with Asset;
	 * empty list on failure.
	 */
	public static List<AssetCategory> getAllAssetCategories(List<String> categoryIds) {
		try {
			QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
			Where<AssetCategory, String> where = queryBuilder.where();
			where.in(Asset.ASSET_CATEGORY_COLUMN, categoryIds);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetCategory>();
	}

	/**
	 * Groups the rewards of several states at one level with a single IN query. Every input state
	 * starts with an empty list, so states without rewards still appear. A reward is added under
	 * rewards.get(reward.assetState), which needs AssetState equality to match the keys put here.
	 * On failure a new empty map is returned, not the seeded one.
	 */
	public static Map<AssetState, List<AssetStateReward>> getRewardsForAssetStates(List<AssetState> assetStates, int level, DbType dbType) {
		Map<AssetState, List<AssetStateReward>> rewards = new HashMap<AssetState, List<AssetStateReward>>();
		Integer[] ids = new Integer[assetStates.size()];
		int i = 0;
		for (AssetState assetState : assetStates) {
			ids[i] = assetState.id;
			rewards.put(assetState, new ArrayList<AssetStateReward>());
			i++;
		}
		try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(dbType, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.in(ASSET_STATE_COLUMN, (Object[]) ids);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, level);
			where.and();
			where.gt(QUANTITY, 0);
			for (AssetStateReward assetStateReward : queryBuilder.query()) {
				rewards.get(assetStateReward.assetState).add(assetStateReward);
			}
			return rewards;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new HashMap<AssetState, List<AssetStateReward>>();
	}

	/**
	 * Rewards for one state at one UI level with quantity > 0, read from the chosen database;
	 * empty list on failure.
	 */
	public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int uilevel, DbType dbType) {
		try {
			QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(dbType, AssetStateReward.class).queryBuilder();
			Where<AssetStateReward, Integer> where = queryBuilder.where();
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			where.and();
			where.eq(AssetStateReward.LEVEL_COLUMN, uilevel);
			where.and();
			where.gt(QUANTITY, 0);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetStateReward>();
	}

	/**
	 * Defaults to GAME_DB.
	 */
	public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int uilevel) {
		return getAssetStateRewardFC(assetState, uilevel, DbType.GAME_DB);
	}

	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState) {
		// getAll takes only string arguments, so the numeric state id is turned into text before
		// matching.
		return getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, "" + assetState.id);
	}

	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int uilevel, DbType dbType) {
		// Adds a level filter; both values go in as strings through the column/value pairs of
		// getAll.
		return getAll(getDao(dbType, AssetStateCollectable.class), ASSET_STATE_COLUMN, "" + assetState.id, "level", "" + uilevel);
	}

	/**
	 * Defaults to GAME_DB.
	 */
	public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int uilevel) {
		return getAssetStateCollectables(assetState, uilevel, DbType.GAME_DB);
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable c) {
		// Reverse lookup: reward-collectable rows that name this collectable.
		return getAll(getAssetStateRewardCollectableDao(), "collectable", c.id);
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState) {
		return getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, "" + assetState.id);
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int uilevel, DbType dbType) {
		// Reward collectables of one state at one level from the chosen database.
		return getAll(getDao(dbType, AssetStateRewardCollectable.class), ASSET_STATE_COLUMN, "" + assetState.id, "level", "" + uilevel);
	}

	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int uilevel) {
		return getAssetStateRewardCollectables(assetState, uilevel, DbType.GAME_DB);
	}

	public static List<SpecialReminderNotification> getSpecialReminderNotifications() {
		return getAll(getSpecialReminderNotificationDao());
	}

	/**
	 * Segmentation overrides for the Plan table are applied to the whole list in place before it
	 * is returned.
	 */
	public static List<Plan> getPlans() {
		List<Plan> plans = getAll(getPlanDao());
        if(plans!=null) {
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
		return plans;
	}

	/**
	 * Keeps plans whose name contains "bundle", whose displayOrder is not negative and whose
	 * minLevel the player's XP level reaches. Non-payers see payer and non-payer plans alike;
	 * in-app payers see only plans with isForPayer set. getAll never returns null, so the loop
	 * needs no check; no overrides are applied here, unlike getPlans.
	 */
	public static List<Plan> getAllBundlePlans() {
		List<Plan> plans = getAll(getPlanDao());
		List<Plan> allBundlePlans = new ArrayList<Plan>();
		for(Plan plan : plans) {
			if(plan.name.contains("bundle") && plan.displayOrder >=0  && (plan.isForPayer || !User.isInAppPayer())
					&& User.getLevel(DbResource.Resource.XP) >= plan.minLevel) {
				allBundlePlans.add(plan);
			}
		}
		return allBundlePlans;
	}

	/**
	 * Verifies rows before the LevelReward overrides; on failure the list stays null and null is
	 * returned.
	 */
	public static List<LevelReward> getLevelRewardFC(Level level) 	{
		List<LevelReward> levelRewards = null;
		try 
		{
			QueryBuilder<LevelReward, Integer> queryBuilder = getLevelRewardDao().queryBuilder();
			queryBuilder.where().eq(LEVEL_COLUMN, level.id);
			levelRewards = queryBuilder.query();
            verifyList(levelRewards);
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
        if(levelRewards!=null) {
            updateValuesInDaoList(levelRewards, SegmentationTable.LevelReward.toString());
        }
		return levelRewards;
	}

	/**
	 * No verify and no overrides, unlike getLevelRewardFC; null on failure.
	 */
	public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level level) {
		try
		{
			QueryBuilder<LevelSpecialReward, Integer> queryBuilder = getLevelSpecialRewardDao().queryBuilder();
			queryBuilder.where().eq(LEVEL_COLUMN, level.id);
			return queryBuilder.query();
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same verify-then-override order as getLevelRewardFC, reading plan items from the chosen
	 * database.
	 */
	public static List<PlanItem> getPlanItemFC(Plan plan, DbType dbType) {
		List<PlanItem> planItems = null;
		try {
			QueryBuilder<PlanItem, Integer> queryBuilder = getDao(dbType, PlanItem.class).queryBuilder();
			queryBuilder.where().eq(PLAN_COLUMN, plan.id);
			planItems =  queryBuilder.query();
            verifyList(planItems);
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
        if(planItems!=null) {
            updateValuesInDaoList(planItems, SegmentationTable.PlanItem.toString());
        }
		return planItems;
	}

	/**
	 * Matches id against the plan's name column, so several plans can come back; each is verified
	 * and then overridden.
	 */
	public static List<Plan> getPlanByID(String id, DbType dbType) {
		List<Plan> plans = null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getDao(dbType, Plan.class).queryBuilder();
			queryBuilder.where().eq("name", id);
			plans = queryBuilder.query();
            verifyList(plans);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
        if(plans!=null){
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
		return plans;
	}

	/**
	 * Defaults to GAME_DB.
	 */
	public static List<PlanItem> getPlanItemFC(Plan plan) {
		return getPlanItemFC(plan, DbType.GAME_DB);
	}

	/**
	 * Quest rewards get the same verify-then-override treatment under the QuestReward table name.
	 */
	public static List<QuestReward> getQuestRewardFC(Quest quest) {
         List<QuestReward> questRewards = null;
		try
		{
			QueryBuilder<QuestReward, Integer> queryBuilder = getQuestRewardDao().queryBuilder();
			queryBuilder.where().eq(QUEST_COLUMN, quest.id);
			questRewards =  queryBuilder.query();
            verifyList(questRewards);
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
        if(questRewards!=null) {
            updateValuesInDaoList(questRewards, SegmentationTable.QuestReward.toString());
        }
		return questRewards;
	}
	
	/**
	 * Same rows as getQuestSpecialRewardsByQuestId, looked up from a Quest object.
	 */
	public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
		try
		{
			QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
			queryBuilder.where().eq(QUEST_COLUMN, quest.id);
			return queryBuilder.query();
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Tasks come back in ascending display_order; null on failure.
	 */
	public static List<QuestTask> getQuestTaskFC(Quest quest) {
		try {
			QueryBuilder<QuestTask, String> queryBuilder = getQuestTaskDao().queryBuilder();
			queryBuilder.where().eq(QUEST_COLUMN, quest.id);

			queryBuilder.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
			List<QuestTask> questTasks = queryBuilder.query();

			return questTasks;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Challenge tasks of a quest, sorted by display_order and copied into a List<QuestTask> so
     * callers can treat them like quest tasks; null on failure.
     */
    public static List<QuestTask> getChallengeTaskFC(String questId) {
        try {
			QueryBuilder<ChallengeTask, String> queryBuilder = getChallengeTaskDao().queryBuilder();
			Where<ChallengeTask, String> where = queryBuilder.where();
			queryBuilder.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
			where.eq(QUEST_COLUMN, questId);
			List<ChallengeTask> challengeTasks = queryBuilder.query();

            List<QuestTask> questTasks = new ArrayList<QuestTask>();
			questTasks.addAll(challengeTasks);
            return questTasks;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Assets whose id starts with the current location prefix followed by "thicket"; null on
	 * failure.
	 */
	public static  List<Asset> getBorderAssets() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix() + "thicket%");
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The pattern comes from AssetCategory.getAssetCategoryByLocation and is used with LIKE as
	 * given, so any wildcards must already be in it.
	 */
	public static List<Asset> getFinalBorderAssets() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			String storedPrefix = AssetCategory.getAssetCategoryByLocation(Config.AssetCategoryName.STATIC_BGS.getName());
			where.like(ASSET_CATEGORY_COLUMN, storedPrefix);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null both on failure and when no unprocessed transaction exists, never an empty
	 * list.
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		try {
			QueryBuilder<PlanPurchaseTransaction, String> planPurchaseQuery = getPlanPurchaseTransacionDao().queryBuilder();
			planPurchaseQuery.where().eq(UNPROCESSED_PLAN_PURCHASE_COLUMN, false);
			List<PlanPurchaseTransaction> transactions = planPurchaseQuery.query();
			if (!transactions.isEmpty()) {
				return transactions;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Assets unlocking strictly above currentLevel and not marked expired, in ascending min_level;
	 * null when none match.
	 */
	public static List<Asset> getAssetsAboveLevel(int currentLevel) {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(ASSET_MIN_LEVEL_COLUMN, currentLevel);
			where.and();
			where.ne(EXPIRED, 1);
			queryBuilder.orderBy(ASSET_MIN_LEVEL_COLUMN, true);
			List<Asset> assets = queryBuilder.query();
			if (!assets.isEmpty()) {
				return assets;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Assets with expired equal to 1; empty list on failure.
	 */
	public static List<Asset> getExpiredAssets() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.eq(EXPIRED, 1);
			return queryBuilder.query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}
	/**
	 * Unlike getAssetsAboveLevel, no match gives an empty list, not null, and expired helpers are
	 * not filtered out.
	 */
	public static List<Helper> getHelpersAboveLevel(int currentLevel) {
		try {
			QueryBuilder<Helper, String> queryBuilder = getHelperDao().queryBuilder();
			Where<Helper, String> where = queryBuilder.where();
			where.gt(ASSET_MIN_LEVEL_COLUMN, currentLevel);
			List<Helper> helpers = queryBuilder.query();
			if (!helpers.isEmpty()) {
				return helpers;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Helper>();

	}

	/**
	 * Runs one AssetCitizen query per asset; a failing asset is skipped and the rest still count.
	 * The set drops citizens shared by several assets, relying on Citizen equality.
	 */
	public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
		List<AssetCitizen> assetCitizens =  new ArrayList<AssetCitizen>();
		Set<Citizen> citizens = new HashSet<Citizen>();
		for (Asset asset : assets) {
			try {
				QueryBuilder<AssetCitizen, String> queryBuilder = getAssetCitizenDao().queryBuilder();
				Where<AssetCitizen, String> where = queryBuilder.where();
				where.eq(ASSET_COLUMN, asset.id);
				List<AssetCitizen> aCitizen = queryBuilder.query();
				if (!aCitizen.isEmpty()) {
					assetCitizens.addAll(aCitizen);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		for (AssetCitizen assetC : assetCitizens) {
			citizens.add(assetC.getCitizen());
		}
		return citizens;
	}

	/**
	 * Union of required and reward collectables over every state of every asset; the set drops
	 * repeats.
	 */
	public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {

		Set<Collectable> collectables = new HashSet<Collectable>();
		for (Asset asset : assets) {
			List<AssetState> assetStates = getAssetStatesForAsset(asset);
			for(AssetState assetState : assetStates) {
				List<Collectable> collectablesForState = getCollectablesForAssetState(assetState);
				collectables.addAll(collectablesForState);
			}

		}
		return collectables;
	}

	/**
	 * Empty list on failure, so callers can loop over the result without a null check.
	 */
	public static List<AssetState> getAssetStatesForAsset(Asset asset) {
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetState>();
	}
	
	/**
	 * Combines required collectables with reward collectables of one state. The two queries have
	 * separate try blocks, so a failure in one still returns what the other found; the list may
	 * hold the same collectable twice.
	 */
	public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
		List<Collectable> collectables = new ArrayList<Collectable>();
		QueryBuilder<AssetStateCollectable, Integer> queryBuilder = getAssetStateCollectableDao().queryBuilder();
		Where<AssetStateCollectable, Integer> where = queryBuilder.where();
		try {
			where.eq(ASSET_STATE_COLUMN, assetState.id);
			List<AssetStateCollectable> reqCollectables = queryBuilder.query();
			for(AssetStateCollectable reqColl : reqCollectables) {

				collectables.add(reqColl.getCollectable());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}


		QueryBuilder<AssetStateRewardCollectable, Integer> rewardQueryBuilder = getAssetStateRewardCollectableDao().queryBuilder();
		Where<AssetStateRewardCollectable, Integer> rewardWhere = rewardQueryBuilder.where();
		try {
			rewardWhere.eq(ASSET_STATE_COLUMN, assetState.id);
			List<AssetStateRewardCollectable> statRews =  rewardQueryBuilder.query();
			for(AssetStateRewardCollectable statRew : statRews) {
				// Rewards that are not Collectable instances are ignored here.
				Object obj = statRew.getReward();
				if(obj instanceof Collectable) {
					collectables.add((Collectable) obj);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return collectables;
	}

	public static List<MiscDownload> getMiscDownload() {
		return getAll(getMiscDownloadDao());
	}

	/**
	 * Helpers shown in the market: category "boundhelpers" with display_order > 0; null when none
	 * match or on failure.
	 */
	public static List<Asset> getHelpersInMarket() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(ASSET_CATEGORY_COLUMN, "boundhelpers");
			List<Asset> assets =  queryBuilder.query();
			if (!assets.isEmpty()) {
				return  assets;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cache of each asset's first state by asset id; cleared in disposeOnFinish.
	 */
	private static Map<String, AssetState> assetFirstStateMap = new HashMap<String, AssetState>();   
	/**
	 * Returns the state that no other state of the asset names as its next state, leaving out
	 * activity "upgrade", and takes the lowest id. Example: states 10, 11 and 12 chained 10 to 11
	 * to 12, plus 13 with activity upgrade; 11 and 12 are next states, so 10 and 13 remain, 13 is
	 * left out and 10 is returned.
	 */
	public static AssetState getFirstState(Asset asset) {
		AssetState state = assetFirstStateMap.get(asset.id);
		// A null result is stored by put below, but this check treats it as a miss, so assets
		// without a first state are queried again each time.
		if(state != null){
			return state;
		}
		try {
			QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> where = queryBuilder.where();
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

			// Subquery selecting every non-null next_state_id of this asset; the isNotNull filter
			// matters because one NULL inside a NOT IN list makes the comparison unknown and would
			// exclude every row.
			QueryBuilder<AssetState, Integer> statesQueryBuilder = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> statesWhere = statesQueryBuilder.where();
			statesWhere.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			statesQueryBuilder.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			statesWhere.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			where.and().notIn(AssetState.ID_COLUMN_NAME, statesQueryBuilder);
			where.and();
			where.ne(AssetState.ACTIVITY_COLUMN_NAME, "upgrade");
			// Ascending id so queryForFirst returns the smallest remaining state.
			queryBuilder.orderBy(AssetState.ID_COLUMN_NAME, true);
			queryBuilder.query();
			state = queryBuilder.queryForFirst();
			assetFirstStateMap.put(asset.id, state);
			return state;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same chain-head rule as getFirstState but keeps upgrade states, returns every head in id
	 * order and is not cached; empty list on failure.
	 */
	public static List<AssetState> getIndependentStates(Asset asset){
		try {
			QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> where = queryBuilder.where();
			where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

			QueryBuilder<AssetState, Integer> statesQueryBuilder = getAssetStateDao().queryBuilder();
			Where<AssetState, Integer> statesWhere = statesQueryBuilder.where();
			statesWhere.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
			statesQueryBuilder.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			statesWhere.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);
			where.and().notIn(AssetState.ID_COLUMN_NAME, statesQueryBuilder);
			queryBuilder.orderBy(AssetState.ID_COLUMN_NAME, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetState>();
	}

	/**
	 * First state of the asset with this name, verified; getAssetStateFromState matches the state
	 * column instead.
	 */
	public static AssetState getStateFromStateName(Asset asset, String stateName) {
		return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.NAME_COLUMN_NAME, stateName);
	}

	public static AssetState getAssetStateFromState(Asset asset, String state) {
		return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.STATE_COLUMN_NAME, state);
	}

	/**
	 * Same match as getStateFromStateName but by asset id and without verify; null when none match
	 * or on failure.
	 */
	public static AssetState getAssetStateFromName(String assetId, String name) {
		QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
		Where<AssetState, Integer> where = queryBuilder.where();
		try {
			where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
			where.and();
			where.eq(AssetState.NAME_COLUMN_NAME, name);
			List<AssetState> assetStates = queryBuilder.query();
			if (!assetStates.isEmpty()) {
				return assetStates.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Categories whose display_order is not -1, ascending; where.not() negates the eq that follows
	 * it.
	 */
	public static List<AssetCategory> getAllAssetCategoriesForMarket() {
		try {
			QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
			Where<AssetCategory, String> where = queryBuilder.where();
			where.not();
            where.eq(Asset.DISPLAY_ORDER_COLUMN, -1);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetCategory>();
	}

	public static List<ContentBundle> getAllContentBundles() { return getAll(getContentBundleDao());}

	/**
	 * Assets on sale (sale > 0) unlocking at or below sellLevel, in display order; empty list on
	 * failure.
	 */
	@Deprecated
	public static List<Asset> getAllSaleAssets(int sellLevel) {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.gt(Asset.SALE_COLUMN, 0);
			where.and();
			where.le(ASSET_MIN_LEVEL_COLUMN, sellLevel);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Location rule shared by the asset queries below: an empty prefix excludes ids starting with
	 * "loc_", any other prefix keeps only ids starting with it. Only featured rows with display
	 * order > 0 are returned, ascending.
	 */
	public static List<FeaturedAsset> getFeaturedItems() {
        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();
		try {
			QueryBuilder<FeaturedAsset, Integer> queryBuilder = getFeaturedAssetDao().queryBuilder();
			Where<FeaturedAsset, Integer> where = queryBuilder.where();
            if(prefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN, "loc_%");
            } else {
                where.like(ASSET_COLUMN, prefix + "%");
            }
            where.and();
			where.gt(FeaturedAsset.DISPLAY_ORDER, 0);
			queryBuilder.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<FeaturedAsset>();
	}

    public static List<Achievement> getAllAchievements() {
        try
        {
              return getAchievementDao().queryBuilder().query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

	public static List<AssetPuzzle> getAllAssetPuzzles() {
		try
		{
			return getAssetPuzzleDao().queryBuilder().query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return new ArrayList<AssetPuzzle>();
	}

	/**
	 * Builds the featured list from up to four sale sources in a fixed order (golden seed, silver
	 * seed, holiday, asset sale), removes repeats, then appends assets of active ASSeries. The
	 * level window is (startLevel, endLevel], so 10 and 20 keep min levels 11 to 20; silver seed
	 * and series assets skip that window. Each source catches its own exceptions, so one failing
	 * source does not drop the others.
	 */
	public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int startLevel, int endLevel) {
		List<Asset> assets = new ArrayList<Asset>();
		List<String> featuredAssetIds = new ArrayList<String>();
		for (FeaturedAsset item : featuredAssets) {
			featuredAssetIds.add(item.asset.id);
		}
        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();

        if (SaleSystem.isGoldenSeedSaleOn()) {
            QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
            try {
                // Golden seed asset ids live in game parameters whose ids start with the golden
                // seed prefix; each value is a comma-separated id list, merged below.
                queryBuilder.where().like(GameParameter.ID_COLUMN, GoldenSeedActor.GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<GameParameter> gameParameters = null;
            try {
                gameParameters = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            List<String> assetIds = new ArrayList<String>();
            for (GameParameter gameParameter : gameParameters) {
                assetIds.addAll(Arrays.asList(gameParameter.value.split(",")));
            }
            try {
                QueryBuilder<Asset, String> queryBuilderAssets = getAssetDao().queryBuilder();
                Where<Asset, String> where = queryBuilderAssets.where();
                if(prefix.equals("")) {
                    where.not();
                    where.like(ASSET_COLUMN,"loc_%");
                } else {
                    where.like(ASSET_COLUMN, prefix + "%");
                }
                where.and();
                where.in(ASSET_COLUMN, assetIds);
                where.and();
                where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
                where.and();
                where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
                List<Asset> goldenSeedAssets = queryBuilderAssets.query();
                assets.addAll(goldenSeedAssets);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		if (SaleSystem.isSilverSeedSaleOn()) {
            QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
            try {
                queryBuilder.where().like(GameParameter.ID_COLUMN, SilverSeedActor.GAMEPARAM_SILVER_SEED_ASSETS_PREFIX + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<GameParameter> gameParameters = null;
            try {
                gameParameters = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            List<String> assetIds = new ArrayList<String>();
            for (GameParameter gameParameter : gameParameters) {
                assetIds.addAll(Arrays.asList(gameParameter.value.split(",")));
            }

			String assetName = null;
            // A stored level of 0, which is also the default when the preference is missing, falls
            // back to the player's current XP level.
            int level = Integer.parseInt(User.getPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0"));
            if(level == 0) {
                level = User.getLevel(DbResource.Resource.XP);
            }

            // Picks the first listed asset whose silver seed crop level range contains the level,
            // both bounds inclusive; level 12 matches a range of 10 to 15. Only that one asset is
            // queried.
            for (String assetId : assetIds) {
                int minLevel = GameParameter.getSilverSeedMinCropLevel(assetId);
                int maxLevel = GameParameter.getSilverSeedMaxCropLevel(assetId);
                if(level >= minLevel && level <=maxLevel){
                    assetName = assetId;
                    break;
                }
            }

            try {
                QueryBuilder<Asset, String> queryBuilderAssets = getAssetDao().queryBuilder();
                Where<Asset, String> where = queryBuilderAssets.where();
                if(prefix.equals("")) {
                    where.not();
                    where.like(ASSET_COLUMN,"loc_%");
                } else {
                    where.like(ASSET_COLUMN, prefix + "%");
                }
                where.and();
                where.in(ASSET_COLUMN, assetName);
                List<Asset> silverSeedAssets = queryBuilderAssets.query();
                assets.addAll(silverSeedAssets);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


		// Holiday items come from the featured rows passed in, sorted by display order within the
		// level window.
		if (SaleSystem.isHolidayOn() && featuredAssetIds.size() > 0) {
			try {
				QueryBuilder<Asset, String> queryBuilderAssets = getAssetDao().queryBuilder();
				Where<Asset, String> where = queryBuilderAssets.where();
                if(prefix.equals("")) {
                    where.not();
                    where.like(ASSET_COLUMN,"loc_%");
                } else {
                    where.like(ASSET_COLUMN, prefix + "%");
                }
                if (!featuredAssetIds.isEmpty()) {
					where.and();
					where.in(ASSET_COLUMN, featuredAssetIds);
				}
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
				queryBuilderAssets.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				assets.addAll(queryBuilderAssets.query());
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

		// Assets with sale > 0 inside the level window, in display order.
		if (SaleSystem.isAssetSaleOn()) {
			try {
				QueryBuilder<Asset, String> queryBuilderAssets = getAssetDao().queryBuilder();
				Where<Asset, String> where = queryBuilderAssets.where();
                if(prefix.equals("")) {
                    where.not();
                    where.like(ASSET_COLUMN,"loc_%");
                } else {
                    where.like(ASSET_COLUMN, prefix + "%");
                }
                where.and();
				where.gt(Asset.SALE_COLUMN, 0);
				where.and();
				where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
				where.and();
				where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
				queryBuilderAssets.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
				assets.addAll(queryBuilderAssets.query());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Removes repeats with List.contains, which uses Asset equality and keeps the order of
		// first occurrence.
		List<Asset> allUniqueAssets = new ArrayList<Asset>();
		for(Asset asset : assets) {
			if(!allUniqueAssets.contains(asset)) {
				allUniqueAssets.add(asset);
			}
		}

        // Series assets are appended after the deduplicated sale assets and skipped when already
        // present.
        List<String> allActiveASSeries = ASSeries.getActiveASSeries();
        for(String assetSeriesKey : allActiveASSeries) {
            List<ASSeries.QuestAssetPair> questAssetPairList = ASSeries.getQuestAssetPairList(assetSeriesKey);
            for(ASSeries.QuestAssetPair questAsset : questAssetPairList) {
                if(!allUniqueAssets.contains(questAsset.asset)) {
                    allUniqueAssets.add(questAsset.asset);
                }
            }
        }
		return allUniqueAssets;
	}

	/**
	 * Assets of one category inside the level window with display order > 0, under the location
	 * rule; empty list on failure.
	 */
	@Deprecated
	public static List<Asset> getCategoryAssets(String assetCategoryId, int startLevel, int endLevel) {
        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();
        try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
            if(prefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN,"loc_%");
            } else {
                where.like(ASSET_COLUMN, prefix + "%");
            }
            where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
			where.and();
			where.gt(Asset.DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
			where.and();
			where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

    /**
     * display_order >= 0 here, so assets with order 0 are included, unlike the > 0 filters
     * elsewhere.
     */
    public static List<Asset> getAssetsForCategory(String assetCategoryId) {
        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();
        try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
            if(prefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN,"loc_%");
            } else {
                where.like(ASSET_COLUMN, prefix + "%");
            }
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return queryBuilder.query();
        } catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Adds a subcategory match to the same filter.
	 */
	public static List<Asset> getAssetsForCategory(String assetCategoryId, String assetSubCategoryId) {
		GameLocation location = Config.CURRENT_LOCATION;
		String prefix = location.getPrefix();
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			if(prefix.equals("")) {
				where.not();
				where.like(ASSET_COLUMN,"loc_%");
			} else {
				where.like(ASSET_COLUMN, prefix + "%");
			}
			where.and();
			where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
			where.and();
			where.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, assetSubCategoryId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Failures surface as a RuntimeException carrying the SQLException's stack trace but no
	 * message or cause; there is no non-throwing variant of this ordered query.
	 */
	public static List<Asset> getAllAssetsOrderedForCategoryWithException(String assetCategoryId) {
        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();
        try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
            if(prefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN,"loc_%");
            } else {
                where.like(ASSET_COLUMN, prefix + "%");
            }
            where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
			queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException re = new RuntimeException();
			re.setStackTrace(e.getStackTrace());
			throw re;
		}
	}

	/**
	 * The subcategory filter is added only for a non-null, non-empty id; otherwise every
	 * subcategory of the category matches. No display order filter or ordering is applied.
	 */
	public static List<Asset> getAllAssetsForCategoryWithException(String assetCategoryId, String assetSubCategoryId) {
		GameLocation location = Config.CURRENT_LOCATION;
		String prefix = location.getPrefix();
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			if(prefix.equals("")) {
				where.not();
				where.like(ASSET_COLUMN,"loc_%");
			} else {
				where.like(ASSET_COLUMN, prefix + "%");
			}
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
			if(assetSubCategoryId != null && !assetSubCategoryId.equals("")){
				where.and();
				where.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, assetSubCategoryId);
			}
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException re = new RuntimeException();
			re.setStackTrace(e.getStackTrace());
			throw re;
		}
	}
	
	/**
	 * Any display order is accepted, including -1, and no order is set.
	 */
	public static List<Asset> getAllAssetsForCategoryWithException(String assetCategoryId) {
        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();
        try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
            if(prefix.equals("")) {
                where.not();
                where.like(ASSET_COLUMN,"loc_%");
            } else {
                where.like(ASSET_COLUMN, prefix + "%");
            }
            where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException re = new RuntimeException();
			re.setStackTrace(e.getStackTrace());
			throw re;
		}
	}

	/**
	 * Subcategories of one category; empty list on failure.
	 */
	public static List<AssetSubCategory> getAllAssetsSubCategories(String assetCategoryId) {
		try {
			QueryBuilder<AssetSubCategory, String> queryBuilder = getAssetSubCategoriesDao().queryBuilder();
			queryBuilder.where().eq(Asset.ASSET_CATEGORY_COLUMN, assetCategoryId);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<AssetSubCategory>();
	}

	/**
	 * Catches the wrapped failure, prints it and returns an empty list.
	 */
	public static List<Asset> getAllAssetsForCategory(String assetCategoryId) {
		try {
			return getAllAssetsForCategoryWithException(assetCategoryId);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Active lost cargo assets are those in the lost cargo category, named by the enum constant
	 * lowercased, with display_order exactly -10; failures are rethrown unchecked.
	 */
	public static List<Asset> getAllActiveLostCargoAssets() {
		GameLocation location = Config.CURRENT_LOCATION;
		String prefix = location.getPrefix();
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			if (prefix.equals("")) {
				where.not();
				where.like(ASSET_COLUMN, "loc_%");
			} else {
				where.like(ASSET_COLUMN, prefix + "%");
			}
			where.and();
			where.eq(Asset.ASSET_CATEGORY_COLUMN, Utility.toLowerCase(Config.AssetCategoryName.LOSTCARGOS.name()));
			where.and();
			where.eq(DISPLAY_ORDER_COLUMN, -10);
			return queryBuilder.query();
		} catch (SQLException e) {
			RuntimeException re = new RuntimeException();
			re.setStackTrace(e.getStackTrace());
			throw re;
		}
	}
	
	/**
	 * Non-throwing form of the subcategory query.
	 */
	public static List<Asset> getAllAssetsForCategory(String assetCategoryId, String assetSubCategoryId) {
		try {
			return getAllAssetsForCategoryWithException(assetCategoryId, assetSubCategoryId);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return new ArrayList<Asset>();
	}

	/**
	 * Plans with this name, cheapest first, with Plan overrides applied; null on failure.
	 */
	public static List<Plan> getPlansWithName(String name) {
		List<Plan> plans =  null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", true);
			where.eq("name", name);
            plans = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        if(plans!=null) {
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
		return plans;
	}

	/**
	 * Same, most expensive first.
	 */
	public static List<Plan> getPlansWithNameDesc(String name) {
		List<Plan> plans =  null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();
			queryBuilder.orderBy("cost", false);
			where.eq("name", name);
			plans = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        if(plans!=null) {
            updateValuesInDaoList(plans, SegmentationTable.Plan.toString());
        }
		return plans;
	}


	/**
	 * Looks up by store product id; every match is verified, and the first one is returned with
	 * overrides, or null.
	 */
	public static Plan getPlansWithProductId(String id) {
		Plan plan = null;
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			queryBuilder.where().eq("product_identification_number", id);
			List<Plan> plans = queryBuilder.query();
            verifyList(plans);
			if (!plans.isEmpty()) {
				plan = plans.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
        if(plan!=null) {
            updateValuesInDaoObject(plan, SegmentationTable.Plan.toString());
        }
		return plan;
	}

    /**
     * Turns alternating column/value strings into an AND-ed equality filter;
     * ("type","x","target","y") gives type = x AND target = y. No arguments means no where clause.
     * An odd count throws ArrayIndexOutOfBoundsException. Null on failure.
     */
    private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String... args) {
        try {
            QueryBuilder<T, S> queryBuilder = dao.queryBuilder();
            if (args.length == 0) {
                return queryBuilder;
            }
            // args are column/value pairs joined with AND
            Where<T, S> where = queryBuilder.where();
            for (int i=0; i<args.length; i+=2) {
                where.eq(args[i], args[i+1]);
                // and() is skipped after the last pair so the clause is not left ending in AND.
                if (i<(args.length - 2)) {
                    where.and();
                }
            }
            return queryBuilder;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Public entry to getAll by entity class, with the same column/value pair rules.
	 */
	public static <T> List<T> getAll(Class<T> clazz, String... args) {
		return getAll(getDao(clazz), args);
	}

    /**
     * Never returns null: failures give an empty list, and every returned row is verified.
     */
    private static <T, S> List<T> getAll(Dao<T, S> dao, String... args) {
        QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, args);
        List<T> results = new ArrayList<T>();
        if (queryBuilder != null) {
            try {
                results = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(results!=null) {
                verifyList(results);
                return results;
            }
        }
        return new ArrayList<T>();
	}

	/**
	 * First row of the filtered query, verified, or null when nothing matches or on failure.
	 */
	private static <T, S> T getFirst(Dao<T, S> dao, String... args) {
		try {
			QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, args);
			T result = null;
			if (queryBuilder != null) {
				result = queryBuilder.queryForFirst();
                verify(result);
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * The type enum name is lowercased and the level turned into text to match the stored column
     * values.
     */
    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String target, String activity, int level) {
        return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", target, "activity", activity, "ui_level", "" + level);
    }

    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String target, int level) {
        return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", target, "ui_level", "" + level);
    }

	/**
	 * First animation for type, target and activity; null when none.
	 */
	public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String target, String activity) {
		return getFirst(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", target, "activity", activity);
	}

    /**
     * First AssetCitizen row of the asset in the chosen database.
     */
    public static AssetCitizen getAssetCitizen(DbType dbType, Asset asset) {
       return getFirst(getAssetCitizenDao(dbType), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
    }
    
    public static List<AssetCitizen> getAssetCitizens(DbType dbType, Citizen citizen) {
        return getAll(getAssetCitizenDao(dbType), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
    }

	public static List<QuestDependency> getQuestDependencies(String questId, DbType dbType) {
		return getAll(getDao(dbType, QuestDependency.class), QUEST_COLUMN, questId);
	}

	/**
	 * Defaults to GAME_DB.
	 */
	public static List<QuestDependency> getQuestDependencies(String questId) {
		return getQuestDependencies(questId, DbType.GAME_DB);
	}

	/**
	 * Root quests: dependency rows with no dependson_quest_id. A row whose quest field came back
	 * null is refreshed from the database before use, and quests that do not load are skipped.
	 */
	public static List<Quest> getFirstQuests() {
		List<Quest> quests = new ArrayList<Quest>();
		try {
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			queryBuilder.where().isNull("dependson_quest_id");
			List<QuestDependency> questDependencies = queryBuilder.query();
			for (QuestDependency questDependency : questDependencies) {
				if (questDependency.quest == null) {
					questDependency.refresh();
				}
				Quest quest = getQuest(questDependency.quest);
				if (quest != null) {
					quests.add(quest);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	/**
	 * Quests whose id has the given prefix, in id order; empty list on failure.
	 */
	public static List<Quest> getQuestsStartWith(String questId) {
		List<Quest> quests = new ArrayList<Quest>();
		try {
			QueryBuilder<Quest, String> queryBuilder = getQuestDao().queryBuilder();
			queryBuilder.where().like("quest_id", questId + "%");
			queryBuilder.orderBy("quest_id", true);
			quests = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}

	/**
	 * Quests that list dependsOn as a prerequisite, without repeats. When dsiEnabled is set, a
	 * child is added only if the parent exists and either has non-zero dsi or both have dsi 0; a
	 * parent with dsi 0 and a child with dsi 3 is left out.
	 */
	public static List<Quest> getDependentQuests(String dependsOn) {
		List<Quest> quests = new ArrayList<Quest>();
		try {
            Quest dependsOnQuest = getQuest(dependsOn);
			QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
			queryBuilder.where().eq("dependson_quest_id", dependsOn);
			List<QuestDependency> questDependencies = queryBuilder.query();
			for (QuestDependency questDependency : questDependencies) {
				if (questDependency.quest == null) {
					questDependency.refresh();
				}
                Quest quest = getQuest(questDependency.quest);
                if (quest != null && !quests.contains(quest)) {
                    if (!GameParameter.dsiEnabled
                            || (GameParameter.dsiEnabled && (dependsOnQuest !=null && (dependsOnQuest.dsi != 0
                            || (dependsOnQuest.dsi == 0 && quest.dsi == 0))))) {
                        quests.add(quest);
                    }

				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return quests;
	}
	
    /**
     * Only dependson_quest_id is selected, so returned rows are partial; a row still lacking the
     * id is refreshed and skipped if it stays null. In test mode a missing DAO gives null;
     * failures give null too.
     */
    public static List<String> getDependsOnQuests(String questId) {
    	if(ServerSyncServiceTest.performTest){
    		if(AssetHelper.getQuestDependencyDao() == null){
    			return null;
    		}
        }
        
        try {
            QueryBuilder<QuestDependency, Integer> dependencyUpperBuilder = getQuestDependencyDao().queryBuilder();
            dependencyUpperBuilder.selectColumns("dependson_quest_id");
            dependencyUpperBuilder.where().eq("quest_id", questId);
            List<QuestDependency> questDependencies = dependencyUpperBuilder.query();
            if (questDependencies != null) {
                List<String> questIds = new ArrayList<String>();
                for (QuestDependency questDepdency : questDependencies) {
                    if (questDepdency.getDependsOnQuestId() == null) {
                        questDepdency.refresh();
                    }
                    if (questDepdency.getDependsOnQuestId() != null) {
                        questIds.add(questDepdency.getDependsOnQuestId());
                    }
                }
                return questIds;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Level row for a resource and level number; null when none or on failure.
	 */
	public static Level getLevelObject(int level, DbResource.Resource resource) {
		try
		{
			QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
			Where<Level, Integer> where = queryBuilder.where();
			where.eq("resource_id", resource.getAbsoluteName());
			where.and();
			where.eq("level", level);
			List<Level> levels =  queryBuilder.query();
			if (!levels.isEmpty()) {
				return levels.get(0);
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Same query, but SQLException reaches the caller.
     */
    public static Level getLevelObjectSanity(int level, DbResource.Resource resource) throws SQLException {
        QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
        Where<Level, Integer> where = queryBuilder.where();
        where.eq("resource_id", resource.getAbsoluteName());
        where.and();
        where.eq("level", level);
        List<Level> levels =  queryBuilder.query();
        if (!levels.isEmpty()) {
            return levels.get(0);
        }
        return null;
    }

    /**
     * With isInternal any exception is rethrown as a RuntimeException holding its stack trace;
     * otherwise it is printed and null is returned.
     */
    public static Level getLevelObject(int level, DbResource.Resource resource, boolean isInternal) {
        try
        {
            QueryBuilder<Level, Integer> queryBuilder = getLevelDao().queryBuilder();
            Where<Level, Integer> where = queryBuilder.where();
            where.eq("resource_id", resource.getAbsoluteName());
            where.and();
            where.eq("level", level);
            List<Level> levels =  queryBuilder.query();
            if (!levels.isEmpty()) {
                return levels.get(0);
            }
        } catch (Exception e) {
            if (isInternal) {
                RuntimeException re = new RuntimeException();
                re.setStackTrace(e.getStackTrace());
                throw re;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

	/**
	 * 0 when the parameter is missing; a non-numeric value throws NumberFormatException to the
	 * caller.
	 */
	public static int getDailyBonusCount() {
		GameParameter p = getGameParameter("daily_bonus_count");
        return p != null ? Integer.parseInt(p.value) : 0;    
	}

    /**
     * getValue is given Config.DEFAULT_SPEEDUP_COST as its fallback; 0.0 applies only when a null
     * still comes back.
     */
    public static double getSpeedUpPerHourCost(String sceneName) {
        String value = GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getValue(sceneName, Config.DEFAULT_SPEEDUP_COST);
        return value !=null ? Double.parseDouble(value) : 0.0;
    }

    public static double getSpeedUpPerMinCost(String sceneName) {
        String value = GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getValue(sceneName, Config.DEFAULT_SPEEDUP_COST);
        return value !=null ? Double.parseDouble(value) : 0.0;
    }

    /**
     * Falls back to 1 when no value comes back.
     */
    public static int getSpeedUpMinimumCost(String sceneName) {
        String value = GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getValue(sceneName, Config.DEFAULT_SPEEDUP_COST);
        return value !=null ? Integer.parseInt(value):1;
    }

	/**
	 * Integer social gifting limits read from game parameters, plus gift lookups.
	 */
	public static class SocialHelper {
		/**
		 * Missing or non-numeric parameters read as 0 through gameParamToInt.
		 */
		private static int getIntKey(String key) {
			final GameParameter p = getGameParameter(key);
			return gameParamToInt(p);
		}

		private static String SOCIAL_GIFT_SEND_EXPIRY_KEY = "social_gift_send_expiry";
		public static int getGiftSendExpiryTime() {
			return getIntKey(SOCIAL_GIFT_SEND_EXPIRY_KEY);
		}

		private static String SOCIAL_GIFT_REQUEST_EXPIRY_KEY = "social_gift_request_expiry";
		public static int getGiftRequestExpiryTime() {
			return getIntKey(SOCIAL_GIFT_REQUEST_EXPIRY_KEY);
		}

		private static String SOCIAL_GIFT_REQUEST_WINDOW = "social_gift_request_window";
		public static int getGiftRequestTimeWindow() {
			return getIntKey(SOCIAL_GIFT_REQUEST_WINDOW);
		}

		private static  String SOCIAL_GIFT_SEND_WINDOW = "social_gift_send_window";
		public static int getGiftSendTimeWindow() {
			return getIntKey(SOCIAL_GIFT_SEND_WINDOW);
		}

		private static  String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";
		public static int getMaxGiftsPerNeighbor() {
			return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
		}

		private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts";
		public static int getMaxGifts() {
			return getIntKey(SOCIAL_MAX_GIFTS_KEY);
		}

		private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts";
		public static int getMaxAccepts() {
			return getIntKey(SOCIAL_MAX_ACCEPTS);
		}

		public static List<SocialGift> getSocialGifts() {
			return getAll(getSocialGiftDao());
		}

		/**
		 * The gift row whose name is the collectable id and whose type is the collectable gift
		 * type.
		 */
		public static SocialGift getSocialGift(Collectable col) {
			return getFirst(getSocialGiftDao(), "name", col.id, "type", SocialGift.SocialGiftType.COLLECTABLE.getName());
		}
	}

	/**
	 * Returns the raw text, or null when the parameter is absent.
	 */
	public static String getEventNotificatonString() {
		GameParameter p = getGameParameter("notification_text");
        if (p != null) {
            return p.value;
        } else {
            return null;
        }
	}

	public static int getDailyBonusNotificatonHour() {
		GameParameter p = getGameParameter("daily_bonus_notify_hour");
        return p != null ? Integer.parseInt(p.value) : 0;  
	}

	public static String getDailyBonusNotificatonString() {
		GameParameter p = getGameParameter("daily_bonus_notify_text");
        if (p != null) {
            return p.value;
        } else {
            return null;
        }
	}

	/**
	 * 0 when the parameter is missing.
	 */
	public static int getGameReminderNotificationDelay() {
		GameParameter p = getGameParameter("game_reminder_delay");
        return p != null ? Integer.parseInt(p.value) : 0;  
	}

	public static String getGameReminderNotificationString() {
		GameParameter p = getGameParameter("game_reminder_text");
        if (p != null) {
            return p.value;
        } else {
            return null;
        }
	}

	/**
	 * Applies overrides, shuffles all reminder notifications and returns the first, a uniform
	 * random pick; an empty table gives null. If the query returns null, isEmpty throws and the
	 * NullPointerException handler returns a fixed default notification.
	 */
	public static GameReminderNotification getRandomGameReminderNotification(int numDays) {
		try {
			QueryBuilder<GameReminderNotification, String> queryBuilder = getGameReminderNotificationDao().queryBuilder();
			List<GameReminderNotification> notificationList = queryBuilder.query();
            if(notificationList!=null) {
                updateValuesInDaoList(notificationList, SegmentationTable.GameReminderNotification.toString());
            }
			if(!notificationList.isEmpty()) {
				Collections.shuffle(notificationList);
			}
			if (notificationList != null && notificationList.size() > 0) {
				return notificationList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return new GameReminderNotification("0", 120, "Adventure awaits on Shipwrecked Isle!");
		}
		return null;
	}

	/**
	 * Returns the download batch. Every priority row comes first, even if there are more of them
	 * than batchSize. The remaining slots are then filled with eligible non-priority rows. A negative
	 * userLevel returns null.
	 */
	public static List<PendingDownload> getAllPendingDownloads(long time, long batchSize, int userLevel) {
		if(userLevel < 0){
			return null;
		}
		
		List<PendingDownload> priorityDownloadItems = new ArrayList<PendingDownload>();
		List<PendingDownload> nonPriorityDownloadItems = new ArrayList<PendingDownload>();
		
		try {
			Where<PendingDownload, Integer> pendingDownloadWhere;
			QueryBuilder<PendingDownload, Integer> queryBuilder = getPendingDownloadDao().queryBuilder();
			pendingDownloadWhere = queryBuilder.where();
			// Neighbor-village mode uses its own priority marker in minLevel; priority rows ignore
			// updateTime and userLevel.
			if(KiwiGame.isNeighborVillage){
				pendingDownloadWhere.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
			} else {
				pendingDownloadWhere.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
			}
			priorityDownloadItems = queryBuilder.query();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// If the priority query fails, the list stays empty, and all batchSize slots go to non-priority
		// rows.
		int numberProcessedInPriority = priorityDownloadItems.size();
		
		// Example: batchSize 10 with 3 priority rows leaves a limit of 7 non-priority rows. With 10 or
		// more priority rows no second query runs.
		if(batchSize > numberProcessedInPriority){
			try {
				Where<PendingDownload, Integer> pendingDownloadWhere;
				QueryBuilder<PendingDownload, Integer> queryBuilder = getPendingDownloadDao().queryBuilder();
				pendingDownloadWhere = queryBuilder.where();
				pendingDownloadWhere.lt("updateTime", time);
				pendingDownloadWhere.and();

				// Outside neighbor mode both priority markers are excluded; in neighbor mode only
				// the regular marker is.
				if(!KiwiGame.isNeighborVillage) {
					pendingDownloadWhere.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
					pendingDownloadWhere.and();
				}

				pendingDownloadWhere.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
				pendingDownloadWhere.and();
				pendingDownloadWhere.le("minLevel", userLevel);
				// Fewest attempts first, then lowest minLevel, then oldest update, capped at the
				// slots left after the priority rows.
				queryBuilder.orderBy("downloadAttempts", true).orderBy("minLevel", true).orderBy("updateTime", true).limit(batchSize - numberProcessedInPriority);
				nonPriorityDownloadItems = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if(nonPriorityDownloadItems != null && nonPriorityDownloadItems.size() > 0){
			priorityDownloadItems.addAll(nonPriorityDownloadItems);
		}
		
		return priorityDownloadItems;
	}

	/**
	 * Deletes rows by download_id; any exception is printed and swallowed, so the caller cannot
	 * tell whether rows were removed.
	 */
	public static void removePendingDownloads(List<Integer> successfulList) {
		try {
			Where<PendingDownload, Integer> pendingDownloadWhere;
			DeleteBuilder<PendingDownload, Integer> deleteBuilder = getPendingDownloadDao().deleteBuilder();
			pendingDownloadWhere = deleteBuilder.where();
			pendingDownloadWhere.in("download_id", successfulList);
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * First match of asset and activity; null when none or on failure.
     */
    public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {
        try {
            QueryBuilder<AssetActivityNotification, Integer> queryBuilder = getAssetActivityNotificationDao().queryBuilder();
            Where<AssetActivityNotification, Integer> where = queryBuilder.where();
            where.eq("asset_id", assetId);
            where.and();
            where.eq("activity_id", activityId);
            List<AssetActivityNotification> assetActivityNotifications = queryBuilder.query();
            if (!assetActivityNotifications.isEmpty()) {
                return assetActivityNotifications.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First notification for the state id; null when none.
     */
    public static AssetStateNotification getAssetStateNotification(int assetStateId) {
        try {
            QueryBuilder<AssetStateNotification, Integer> queryBuilder = getAssetStateNotificationDao().queryBuilder();
            Where<AssetStateNotification, Integer> where = queryBuilder.where();
            where.eq("asset_state_id", assetStateId);
            List<AssetStateNotification> assetStateNotifications = queryBuilder.query();
            if (!assetStateNotifications.isEmpty()) {
                return assetStateNotifications.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First match of category and activity; null when none.
     */
    public static CategoryActivityNotification getCategoryActivityNotification(String assetCategoryId, String activityId) {
        try {
            QueryBuilder<CategoryActivityNotification, Integer> queryBuilder = getCategoryActivityNotificationDao().queryBuilder();
            Where<CategoryActivityNotification, Integer> where = queryBuilder.where();
            where.eq("asset_category_id", assetCategoryId);
            where.and();
            where.eq("activity_id", activityId);
            List<CategoryActivityNotification> categoryActivityNotifications = queryBuilder.query();
            if (!categoryActivityNotifications.isEmpty()) {
                return categoryActivityNotifications.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First match of category and state name; null when none.
     */
    public static CategoryStateNotification getCategoryStateNotification(String assetCategoryId, String assetStateName) {
        try {
            QueryBuilder<CategoryStateNotification, Integer> queryBuilder = getCategoryStateNotificationDao().queryBuilder();
            Where<CategoryStateNotification, Integer> where = queryBuilder.where();
            where.eq("asset_category_id", assetCategoryId);
            where.and();
            where.eq("asset_state_name", assetStateName);
            List<CategoryStateNotification> categoryStateNotifications = queryBuilder.query();
            if (!categoryStateNotifications.isEmpty()) {
                return categoryStateNotifications.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries asset, activity and helper together; with no match it clears the filter and retries on
     * helper id alone, so a helper-wide row serves as the fallback.
     */
    public static HelperActivityNotification getHelperActivityNotification(String assetId, String activityId, String helperId) {
        try {
            QueryBuilder<HelperActivityNotification, Integer> queryBuilder = getHelperActivityNotificationDao().queryBuilder();
            Where<HelperActivityNotification, Integer> where = queryBuilder.where();
            where.eq("asset_id", assetId);
            where.and();
            where.eq("activity_id", activityId);
            where.and();
            where.eq("helper_id", helperId);
            List<HelperActivityNotification> helperActivityNotifications = queryBuilder.query();
            if (!helperActivityNotifications.isEmpty()) {
                return helperActivityNotifications.get(0);
            } else {
                where.clear();
                where.eq("helper_id", helperId);
                helperActivityNotifications = queryBuilder.query();
                if (!helperActivityNotifications.isEmpty()) {
                    return helperActivityNotifications.get(0);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Assets unlocking exactly at this level with display_order > 0, in categories whose
	 * display_order is not -1, found through a subquery on category ids. The level is compared as
	 * text.
	 */
	public static List<Asset> getUnlockedAssets(int level) {
		try {
			QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
			queryBuilder.selectColumns("asset_category_id");
			queryBuilder.where().ne("display_order", -1);
			QueryBuilder<Asset, String> assetQB = getAssetDao().queryBuilder();
			Where wher =  assetQB.where();
			wher.eq("min_level", "" + level);
			wher.and();
			wher.gt("display_order", 0);
			wher.and();
			wher.in("asset_category_id", queryBuilder);
			return getAssetDao().query(assetQB.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 50 when the parameter is missing; a non-numeric value throws NumberFormatException.
	 */
	public static int getGoldToSilverConversionRate() {
		GameParameter p = getGameParameter("gold_to_silver_conversion_rate");
		if(p!=null){
            return Integer.parseInt(p.value);            
        }
        return 50;

	}
    
    /**
     * Same rule: 50 when missing.
     */
    public static int getAxeToSilverConversionRate() {
        GameParameter p = getGameParameter("axe_to_silver_conversion_rate");
        if(p!=null){
            return Integer.parseInt(p.value);            
        }
        return 50;

    }

	/**
	 * 0 when missing or non-numeric.
	 */
	public static int getSellPercentage() {
		return gameParamToInt(getGameParameter("sell_percentage"));
	}

	/**
	 * Dispatches to the per-resource rate; any other resource gives 0.
	 */
	public static int getDollarToResourceConversionRate(DbResource.Resource resource) {
		switch(resource) {
			case GOLD:	return getDollarToGoldConversionRate();
			case SILVER:return getDollarToSilverConversionRate();
			case CHEER:	return getDollarToCheerConversionRate();
			case AXE:	return getDollarToAxeConversionRate();
			case ENERGY:return getDollarToEnergyConversionRate();
			default:	return 0;
		}
	}

	public static int getDollarToGoldConversionRate() {
		return gameParamToInt(AssetHelper.getGameParameter("tapjoy_gold"));
	}

	public static int getDollarToSilverConversionRate() {
		return gameParamToInt(AssetHelper.getGameParameter("tapjoy_silver"));
	}

	public static int getDollarToCheerConversionRate() {
		return gameParamToInt(AssetHelper.getGameParameter("tapjoy_cheer"));
	}

	public static int getDollarToAxeConversionRate() {
		return gameParamToInt(AssetHelper.getGameParameter("tapjoy_axe"));
	}

	public static int getDollarToEnergyConversionRate() {
		return gameParamToInt(AssetHelper.getGameParameter("tapjoy_energy"));
	}

	/**
	 * Empty string rather than null when unset.
	 */
	public static String getQuestIdForTapjoyWall() {
		GameParameter p = getGameParameter("quest_id_tapjoy_wall_display");
        if(p!=null) {
            return p.value;
        }
		return "";
	}

    /**
     * A missing, non-numeric or 0 value becomes 6.
     */
    public static int getGooglePlusPopupStartLevel(){
        final GameParameter p = getGameParameter("gplus_popup_start_level");
        int startLevel = gameParamToInt(p);
        if (startLevel == 0) {
            startLevel = 6;
        }
        return startLevel;
    }

    /**
     * A missing, non-numeric or 0 value becomes 1.
     */
    public static int getGooglePlusPopupRecurringLevel(){
        final GameParameter p = getGameParameter("gplus_popup_recurring_level");
        int recurringLevel = gameParamToInt(p);
        if (recurringLevel == 0) {
            recurringLevel = 1;
        }
        return recurringLevel;
    }

	/**
	 * A non-empty value yields Arrays.asList over the split parts, a fixed-size list callers
	 * cannot add to; unset or empty gives a new empty ArrayList.
	 */
	public static List<String> getRatePopupQuests(){
		GameParameter p = getGameParameter("rate_app_popup_quests");
		List<String> ret_list = new ArrayList<String>();
		if(p == null || p.value.length() == 0) {
			return ret_list;
		}
		return Arrays.asList(p.value.split(","));
	}

	/**
	 * Entries that do not parse are skipped; "5,10,x" gives [5, 10], and an entry with a space
	 * such as " 10" fails to parse too.
	 */
	public static List<Integer> getRatePopupForceLevels(){
		GameParameter p = getGameParameter("rate_app_popup_force_level");
		List<Integer> ret_list = new ArrayList<Integer>();
		if(p == null || p.value.length() == 0) {
			return ret_list;
		}
		for(String s : p.value.split(",")){
			try {
				ret_list.add(Integer.parseInt(s));
			} catch (Exception e) {
			}
		}
		return ret_list;
	}

	public static String getRatePopupRewardString(){
		GameParameter p = getGameParameter("rate_app_popup_reward");
		if(p==null){
			return null;
		}
		return  p.value;
	}

	/**
	 * A missing, non-numeric or 0 value becomes 5.
	 */
	public static int getRatePopupStartLevel() {
		final GameParameter p = getGameParameter("rate_app_popup_start_level");
		int startLevel = gameParamToInt(p);
		if (startLevel == 0) {
			startLevel = 5;
		}
		return startLevel;
	}

	/**
	 * A missing, non-numeric or 0 value becomes 2.
	 */
	public static int getRatePopupRecurringLevel() {
		final GameParameter p = getGameParameter("rate_app_popup_recurring_level");
		int recurringLevel = gameParamToInt(p);
		if (recurringLevel == 0) {
			recurringLevel = 2;
		}

		return recurringLevel;
	}

	/**
	 * Parameter value 2 maps to "false,true", 3 to "true,true", anything else, including missing,
	 * to "false,false"; getRatePopupType reads the same parameter with the same cases.
	 */
	public static String getRatePopupAggressiveBooleans(){
		int showStar = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));
		switch(showStar) {
			case 2:
				return "false,true";
			case 3:
				return "true,true";
			case 1:
			default:
				return "false,false";
		}
	}

	public static String getRatePopupType(){
		int showStar = gameParamToInt(getGameParameter("rate_app_popup_show_5_stars"));
		switch(showStar) {
			case 2:
				return "little_aggressive";
			case 3:
				return "aggressive";
			case 1:
			default:
				return "not_aggressive";
		}
	}

	/**
	 * Values outside 1 to 5, including missing (read as 0), become 1.
	 */
	public static int getInternalRatePopupThresoldRating(){
		int rating = gameParamToInt(getGameParameter("rate_app_internal_thresold_rating"));
		if(rating <= 0 || rating > 5){
			rating = 1;
		}
		return rating;
	}

	/**
	 * Parsed with Long.valueOf; 0 when missing.
	 */
	public static long getBonusProgressiveTimer() {
		GameParameter p = getGameParameter("daily_bonus_progressive_timer");
        return p != null ? Long.valueOf(p.value) : 0;

	}

	/**
	 * A missing parameter (NullPointerException) and an unparseable value both yield 0, so callers
	 * cannot tell them from a stored 0.
	 */
	public static  int gameParamToInt(GameParameter p) {
		try {
			return Integer.parseInt(p.value);
		} catch (NullPointerException e) {

		} catch (NumberFormatException e) {

		}
		return 0;
	}

	/**
	 * All rows through queryForAll; null on failure.
	 */
	public static List<DailyNewsItem> getAllDailyNewsItems() {
		try {            
            return getDailyNewsItemDao().queryForAll();
            
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static FeaturesAndSale getFeaturesAndSale(int id){
        return getInstance(FeaturesAndSale.class, id);
    }

	/**
	 * Ordered by day and verified; on failure the initial empty list is returned.
	 */
	public static List<DailyBonusItem> getDailyBonusItems() {
		List<DailyBonusItem> dailyBonusItems = new ArrayList<DailyBonusItem>();
		try {
            QueryBuilder<DailyBonusItem, Integer> queryBuilder = getDailyBonusItemDao().queryBuilder();
            queryBuilder.orderBy("day", true);
            dailyBonusItems = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        if(dailyBonusItems!=null) {
            verifyList(dailyBonusItems);
        }
		return dailyBonusItems;
	}

	/**
	 * Cache for getValidFeaturesAndSale; cleared in disposeOnFinish.
	 */
	public static List<FeaturesAndSale> featuresAndSales = new ArrayList<FeaturesAndSale>();
	public static List<FeaturesAndSale> getValidFeaturesAndSale() {
        // Only a non-empty cache is reused, so an empty result triggers a fresh query on each
        // call.
        if (featuresAndSales.size() > 0) {
            return featuresAndSales;
        }

        List<FeaturesAndSale> features = new ArrayList<FeaturesAndSale>();
		try {
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            queryBuilder.orderBy("priority", false);
            List<FeaturesAndSale> temp = queryBuilder.query();
			List<String> featureClass = new ArrayList<String>();
            SaleSystem.FeatureClass[] featureClasses = SaleSystem.FeatureClass.values();
            for(SaleSystem.FeatureClass sClass : featureClasses) {
				featureClass.add(sClass.name());
            }
			for (FeaturesAndSale feature : temp) {
				// Keeps rows whose feature_name equals a SaleSystem.FeatureClass constant name
				// exactly, case included.
				if(featureClass.contains(feature.featureName)) {
                    // Rows missing a start or end time are switched to pre-programmed mode before
                    // use.
                    if (feature.startTime == null || feature.endTime == null) {
                        feature.setPreProgrammed();
                    }
                    features.add(feature);
                }
            }
		} catch (SQLException e) {
			e.printStackTrace();
		}
        updateValuesInDaoList(features, SegmentationTable.FeaturesAndSale.toString());
        // Re-sorted by priority descending after the overrides, since an override on that column
        // would otherwise leave the query's order out of date.
        Collections.sort(features, new Comparator<FeaturesAndSale>() {
            @Override
            public int compare(FeaturesAndSale s1, FeaturesAndSale s2) {
                return s2.priority - s1.priority;
            }
        });
        featuresAndSales = features;
		return features;
	}

    /**
     * First row with this feature name, without the FeatureClass check or overrides.
     */
    public static FeaturesAndSale getFeaturesAndSaleByFeatureName(String featureName) {
        try {
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> where = queryBuilder.where();
            where.eq("feature_name", featureName);
            List<FeaturesAndSale> assetSalesFromDB = queryBuilder.query();
            if (assetSalesFromDB != null && assetSalesFromDB.size() > 0) {
                return assetSalesFromDB.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<FeaturesAndSale> getFeaturesAndSale() {
        try {
            return getFeaturesAndSaleDao().queryBuilder().query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<FeaturesAndSale>();
    }

	/**
	 * Metadata rows for a feature type and id; null on failure.
	 */
	public static List<FeatureMetaData> getFeatureMetaData(String featureType, int featureId) {
		try {
			QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", featureType);
            where.and();
            where.eq("feature_identifier", featureId);
            return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static FeatureMetaData getFeatureMetaDataWithFeatureSubtype(String featureType, int featureId, String featureSubType) {
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", featureType);
            where.and();
            where.eq("feature_identifier", featureId);
            where.and();
            where.eq("feature_sub_type", featureSubType);
            return queryBuilder.query().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cheapest plan with this name.
     */
    public static Plan getMinimumBundle(String bundleName) {
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            queryBuilder.where().eq("name", bundleName);
            queryBuilder.orderBy("cost", true);
            return queryBuilder.query().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
	}

    /**
     * The parameter holds seconds; 300 becomes 300000 ms. Without the row the config default is
     * scaled the same way.
     */
    public static long getAutoGenIntervalInMillis() {
    	long millis = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter p = getGameParameter("debris_generation_interval");
        if(p != null){
            millis = Integer.valueOf(p.value);
        }
        return millis * 1000;
    }
    
    /**
     * Percent to fraction: 25 becomes 0.25.
     */
    public static float getAutoGenActorMaxRatio() {
		int percentage = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
		GameParameter p = getGameParameter("max_debris_percentage");
		if(p != null){
			percentage = Integer.valueOf(p.value);
		}
		return percentage * 0.01f;
    }
    
    public static int getAutoGenActorMaxCount() {
    	int count = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter p = getGameParameter("max_debris_count");
        if(p != null){
            count = Integer.valueOf(p.value);
        }
        return count;
    }
    
    public static int getAutoGenBatchSize() {
    	int batchSize = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter p = getGameParameter("debris_batch_size");
        if(p != null){
            batchSize = Integer.valueOf(p.value);
        }
        return batchSize;
    }

    /**
     * Same seconds-to-milliseconds rule as getAutoGenIntervalInMillis for special debris.
     */
    public static long getSpecialDebrisAutoGenIntervalInMillis() {
        long millis = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter p = getGameParameter("special_debris_generation_interval");
        if(p != null){
            millis = Integer.valueOf(p.value);
        }
        return millis * 1000;
    }

    /**
     * Same percent-to-fraction rule for special debris.
     */
    public static float getSpecialDebrisAutoGenActorMaxRatio() {
        int percentage = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter p = getGameParameter("max_special_debris_percentage");
        if(p != null){
            percentage = Integer.valueOf(p.value);
        }
        return percentage * 0.01f;
    }

    public static int getSpecialDebrisAutoGenActorMaxCount() {
        int count = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter p = getGameParameter("max_special_debris_count");
        if(p != null){
            count = Integer.valueOf(p.value);
        }
        return count;
    }

    public static int getSpecialDebrisAutoGenBatchSize() {
        int batchSize = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter p = getGameParameter("special_debris_batch_size");
        if(p != null){
            batchSize = Integer.valueOf(p.value);
        }
        return batchSize;
    }

	/**
	 * Both limits are overridden only when both parameters exist; otherwise both defaults stay.
	 * Index 0 holds min, index 1 max.
	 */
	public static int[] getExpansionActorModelParams(){
		int min = Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT;
		int max = Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT;
		GameParameter pMin = getGameParameter("expansion_actor_min_limit");
		GameParameter pMax = getGameParameter("expansion_actor_max_limit");
		if(pMin != null && pMax != null){
			min = Integer.valueOf(pMin.value);
			max = Integer.valueOf(pMax.value);
		}

		final int[] params = {min, max};
		return params;
	}

	/**
	 * Probability rows of one asset; null on failure.
	 */
	public static List<AutoGenerationProbability> getAutoGenerationProbabilityModel(Asset rootAsset) {
		try {
			QueryBuilder<AutoGenerationProbability, Integer> qb = getAutoGenerationProbabilityDao().queryBuilder();
			qb.where().eq(ASSET_COLUMN, rootAsset.id);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
    
	/**
	 * One probability per ancestor at the same index, 0.0 by default; the first model row's
	 * probability is used. A null model list throws inside the try and leaves 0.0 for that index.
	 */
	public static List<Float> getAssetGenerationProbability(List<Asset> ancestors) {
		List<Float> assetProbabilityList = new ArrayList<Float>();
		
		for(int i=0; i<ancestors.size(); i++){
			assetProbabilityList.add(0.0f);
		}
		
		int i=0;
		for(Asset a: ancestors){
			try {
				List<AutoGenerationProbability> res = getAutoGenerationProbabilityModel(a);
				if(!res.isEmpty()){
					assetProbabilityList.set(i, (float) (res.get(0)).getProbability());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			i++;
		}
		
		return assetProbabilityList;
    }

    /**
     * Bundles and resources count as supported anywhere and bound helpers nowhere; other
     * categories need at least one asset with the location's id prefix and display_order not -1.
     * An empty prefix makes the LIKE match every id.
     */
    public static boolean isSupporedByLocation(AssetCategory assetCategory, GameLocation location){
        if (assetCategory.equals(Config.AssetCategoryName.BUNDLES, false)) {
            return true;
        }
        if (assetCategory.equals(Config.AssetCategoryName.RESOURCES, false)) {
            return true;
        }
        if (assetCategory.equals(Config.AssetCategoryName.BOUNDHELPERS, false)) {
            return false;
        }
        String prefix = location.getPrefix();
        try {
            QueryBuilder<Asset, String> qb = getAssetDao().queryBuilder();
            Where<Asset, String> where = qb.where();
            where.like(ASSET_COLUMN, prefix + "%");
            where.and();
            where.eq(ASSET_CATEGORY_COLUMN, assetCategory.id);
            where.and();
            where.ne(DISPLAY_ORDER_COLUMN, -1);
            if (!qb.query().isEmpty()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Craft links of an asset id; null on failure.
     */
    public static List<AssetCraftitem> getAssetCraftitems(String assetId) {
        try {
            QueryBuilder<AssetCraftitem, Integer> queryBuilder = getAssetCraftitemDao().queryBuilder();
            queryBuilder.where().eq("asset_id", assetId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup from an Asset in the chosen database.
     */
    public static List<AssetCraftitem> getAssetCraftitems(Asset asset, DbType type) {
        try {
            QueryBuilder<AssetCraftitem, Integer> queryBuilder = getDao(type, AssetCraftitem.class).queryBuilder();
            queryBuilder.where().eq("asset_id", asset.id);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
        return getAssetCraftitems(asset,DbType.GAME_DB);
    }

    /**
     * First craft item producing itemName; null when none.
     */
    public static Craftitem getCraftitemByItemName(String itemName) {
        try {
            QueryBuilder<Craftitem, String> queryBuilder = getCraftitemDao().queryBuilder();
            Where<Craftitem, String> where = queryBuilder.where();
            where.eq("item", itemName);
            List<Craftitem> craftitems = queryBuilder.query();
            if (!craftitems.isEmpty()) {
                return craftitems.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Payouts of one machine; null on failure.
     */
    public static List<SlotPayout> getSlotPayoutsForMachine(int slotMachineId) {
        try {
            QueryBuilder<SlotPayout, Integer> queryBuilder = getSlotPayoutDao().queryBuilder();
            Where<SlotPayout, Integer> where = queryBuilder.where();
            where.eq("slot_machine_id", slotMachineId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SlotPayout> getSlotPayoutsForType(String slotType) {
        try {
            QueryBuilder<SlotPayout, Integer> queryBuilder = getSlotPayoutDao().queryBuilder();
            Where<SlotPayout, Integer> where = queryBuilder.where();
            where.eq("type", slotType);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First slot asset with this id; null when none.
     */
    public static SlotAsset getSlotAsset(int id) {
        try {
            QueryBuilder<SlotAsset, Integer> queryBuilder = getSlotAssetDao().queryBuilder();
            Where<SlotAsset, Integer> where = queryBuilder.where();
            where.eq("slot_asset_id", id);
            List<SlotAsset> slotAssets = queryBuilder.query();
            if (slotAssets != null && slotAssets.size() > 0) {
                return slotAssets.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Machines of a slot type with display order >= 0, ascending, verified.
     */
    public static List<SlotMachine> getSlotMachineForSlotType(int slotType) {
        try {
            QueryBuilder<SlotMachine, Integer> queryBuilder = getSlotMachineDao().queryBuilder();
            Where<SlotMachine, Integer> where = queryBuilder.where();
            where.eq("slot_type", slotType);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            List<SlotMachine> slotMachines = queryBuilder.query();
            verifyList(slotMachines);
            return slotMachines;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Questions of a survey with display order >= 0, ascending.
     */
    public static List<Question> getQuestionsForSurvey(int surveyId) {
        try {
            QueryBuilder<Question, Integer> queryBuilder = getQuestionDao().queryBuilder();
            Where<Question, Integer> where = queryBuilder.where();
            where.eq("survey", surveyId);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Options of a template with display order >= 0, ascending.
     */
    public static List<Option> getOptionsForTemplate(int templateId) {
        try {
            QueryBuilder<Option, Integer> queryBuilder = getOptionDao().queryBuilder();
            Where<Option, Integer> where = queryBuilder.where();
            where.eq("template", templateId);
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Payouts for rewardName on the machines of the slot type returned by
     * getSlotMachineForSlotType, keeping only rows whose probablity column is positive.
     */
    public static List<SlotPayout> getRewardsForSlotType(String rewardName, int slotType) {
        try {
            List<SlotMachine> slotMachines = getSlotMachineForSlotType(slotType);
            List<Integer> machineIds = new ArrayList<Integer>();
            for (SlotMachine machine : slotMachines) {
                machineIds.add(machine.id);
            }
            QueryBuilder<SlotPayout, Integer> queryBuilder = getSlotPayoutDao().queryBuilder();
            Where<SlotPayout, Integer> where = queryBuilder.where();
            where.in("slot_machine_id", machineIds);
            where.and();
            where.eq("reward", rewardName);
            where.and();
            where.gt("probablity", 0);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grade match plus trade_unlock_level at or below chapterId; empty list on failure.
     */
    public static List<Collectable> getAllCollectablesByGrade(int grade, int chapterId) {
        try {
            QueryBuilder<Collectable, String> builder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = builder.where();
            where.eq(GRADE, grade);
            where.and();
            where.le(TRADE_UNLOCK_LEVEL, chapterId);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<Collectable>();
    }

	/**
	 * Neighbor gift assets whose display order is not -1; null on failure.
	 */
	public static List<Asset> getNeighborGiftAssets() {
		try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			Where<Asset, String> where = queryBuilder.where();
			where.eq(ASSET_CATEGORY_COLUMN, "neighbor_gifts");
            where.and();
            where.ne(DISPLAY_ORDER_COLUMN, -1);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * The exchange-count filter and the ascending exchange-count sort are each optional.
     */
    public static List<Collectable> getAllCollectablesByGrade(int grade, boolean filterExchangeCountIncluded, boolean exchangeCountSortingRequired) {
        try {
            QueryBuilder<Collectable, String> builder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = builder.where();
            where.eq(GRADE, grade);
            if (filterExchangeCountIncluded) {
                where.and();
                where.gt(EXCHANGE_COUNT, 0);
            }
            if (exchangeCountSortingRequired) {
                builder.orderBy(EXCHANGE_COUNT, true);
            }
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<Collectable>();
    }

    /**
     * Prefix match on parameter id; rows skip verify and segmentation, unlike getGameParameter.
     */
    public static List<GameParameter> getGameParameterWithPattern(String pattern){
        try {
            QueryBuilder<GameParameter, String> builder = getGameParametersDao().queryBuilder();
            builder.where().like("game_param_id", pattern+"%");
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<GameParameter>();
    }

	/**
	 * Plans whose backed_plan is this plan's id.
	 */
	public static List<Plan> getDealsForResourcePlan(Plan p) {
		try {
			QueryBuilder<Plan, Integer> builder = getPlanDao().queryBuilder();
			builder.where().eq("backed_plan", p.id);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Errors print only their message; returns null.
	 */
	public static List<ProfilePic> getProfilePics() {
        try {
            return getProfilePicDao().queryBuilder().query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
		return null;
    }

    public static ProfilePic getProfilePic(String id) {
        return getInstance(ProfilePic.class, id);
    }

    /**
     * Gender of the first profile picture with this id, or null.
     */
    public static String getGenderFromProfilePic(String profilePicId) {
        try {
            QueryBuilder<ProfilePic, String> builder = getProfilePicDao().queryBuilder();
            builder.where().eq("profile_pic_id", profilePicId);
            List<ProfilePic> profilePics = builder.query();
            if(profilePics != null && profilePics.size() > 0){
                ProfilePic profilePic = profilePics.get(0);
                return profilePic.gender;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;

    }

    /**
     * Rows in display order; null on failure.
     */
    public  static List<MoreGame> getMoreGames() {

        try {
            QueryBuilder<MoreGame, Integer> builder = getMoreGameDao().queryBuilder();
            builder.orderBy("display_order", true);
            return builder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

	/**
	 * Selects only locale_en and the column named by locale, so other fields of the returned
	 * objects are left unset; single quotes in the prefix are doubled before matching. Errors are
	 * logged and null is returned.
	 */
	public static List<IntlTranslation> getTranslations(String enPrefix, String locale) {
        try {
            QueryBuilder<IntlTranslation, String> qb = getDao(IntlTranslation.class).queryBuilder();
            qb.selectColumns("locale_en", locale);
            qb.where().eq("en_prefix", enPrefix.replace("'","''"));
            return qb.query();
        } catch (Exception e) {
            EventLogger.DATABASE.error("Error in Translation : <"+enPrefix+"> for locale : "+locale, e);
        }
        return null;
    }

	/**
	 * Only the locale column is selected; first match by identifier, or null.
	 */
	public static IntlTranslation getTranslationID(String identifier, String locale) {
        try {
            QueryBuilder<IntlTranslation, String> qb = getDao(IntlTranslation.class).queryBuilder();
            qb.selectColumns(locale);
            qb.where().eq("identifier", identifier);
            return qb.queryForFirst();
        } catch (Exception e) {
            EventLogger.DATABASE.error("Error in ID Translation : <"+identifier+"> for locale : "+locale, e);
        }
        return null;
    }


    /**
     * Results per feature type are cached in featureRewardListMap after verify and overrides. The
     * same list object goes to later callers, so edits by one caller are seen by the next. A null
     * result is not reused.
     */
    public static List<FeatureReward> getFeaturedRewards(String featureType) {
        try {
            if (featureRewardListMap.get(featureType) != null) {
                return featureRewardListMap.get(featureType);
            }
            QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
            queryBuilder.where().eq("feature_type", featureType);
            List<FeatureReward> featureRewards = queryBuilder.query();
            verifyList(featureRewards);
            if(featureRewards!=null) {
                updateValuesInDaoList(featureRewards, SegmentationTable.FeatureReward.toString());
            }
            featureRewardListMap.put(featureType, featureRewards);
            return featureRewards;

        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Prefix match with verify and overrides, not cached.
     */
    public static List<FeatureReward> getFeaturedRewardsByPrefix(String featureType) {
        try {
            QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
            queryBuilder.where().like("feature_type", featureType + "%");
            List<FeatureReward> featureRewards = queryBuilder.query();
            verifyList(featureRewards);
            if(featureRewards!=null) {
                updateValuesInDaoList(featureRewards, SegmentationTable.FeatureReward.toString());
            }
            return featureRewards;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Child plans of a parent within one category; null on failure.
	 */
	public static List<SegmentPlan> getChildPlans(String parentPlan, String fromCategory) {
		try {
			QueryBuilder<SegmentPlan, Integer> segmentQueryBuilder = getSegmentPlanDao().queryBuilder();
			Where<SegmentPlan, Integer> segmentWhere = segmentQueryBuilder.where();
			segmentWhere.eq("parent_plan", parentPlan);
			segmentWhere.and();
			segmentWhere.eq("category", fromCategory );
			return segmentQueryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

    /**
     * Returns the player's segmentation actions for one table, cached per table in
     * decisionMapForTable. If the player's action ids are empty, they are first refreshed from
     * userDataWrapper when it holds them; still empty gives null without caching.
     */
    static public List<SegmentationAction> getUserSegmentBasedDecisions(String tableName) {
        if(decisionMapForTable.get(tableName) != null){
            return decisionMapForTable.get(tableName);
        }
        List<SegmentationAction> segments = null;
        if(User.userSegmentAction == null || User.userSegmentAction.isEmpty()) {
            if(User.userDataWrapper != null && User.userDataWrapper.userSegmentAction != null) {
                User.updateUserSegmentData();
            } else {
                return segments;
            }
        }
        if(User.userSegmentAction == null || User.userSegmentAction.isEmpty()) {
            return segments;
        }
        try {
            QueryBuilder<SegmentationAction, Integer> queryBuilder = getSegmentBasedDecisionDao().queryBuilder();
            Where<SegmentationAction, Integer> where = queryBuilder.where();
            where.eq("stable_name", tableName);
            where.and();
            where.in("segmentation_action_id", User.userSegmentAction);
            segments = queryBuilder.query();
        } catch (SQLException e) {

        }
        // A failed query caches null, which the get check at the top treats as a miss.
        decisionMapForTable.put(tableName, segments);
        return segments;
    }

    /**
     * Per-table cache of segmentation actions; cleared in disposeOnFinish.
     */
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();
    /**
     * Applies every matching action to every object in place. An action whose row is "0" or "all"
     * applies to all objects; any other row applies only to the object whose id text equals it, so
     * row "12" hits only the object with id 12.
     */
    public static void updateValuesInDaoList(List<?> objectList,String tableName) {
        if(objectList == null || objectList.size() == 0) {
            return;
        }
        List<SegmentationAction> segmentationActionList = getUserSegmentBasedDecisions(tableName);
        if(segmentationActionList == null) {
            return;
        }
        for ( SegmentationAction segmentationDecision : segmentationActionList) {
            boolean all = false;
            if(segmentationDecision.row.equals("0") || segmentationDecision.row.equals("all")) {
                all = true;
            }
            // Elements must be BaseDaoEnabled; the unchecked cast fails in this loop otherwise.
            for (BaseDaoEnabled object : (List<BaseDaoEnabled>)objectList) {
                updateDecisionValueInDao(object, segmentationDecision, all);
            }
        }
    }

    /**
     * Single-object form of the same row rule.
     */
    public static void updateValuesInDaoObject(BaseDaoEnabled<?, ?> object, String tableName) {
        if (object == null) {
            return;
        }
        List<SegmentationAction> segmentationActionList = getUserSegmentBasedDecisions(tableName);
        if(segmentationActionList == null) {
            return;
        }
        for ( SegmentationAction segmentationDecision : segmentationActionList) {
            boolean all = false;
            if(segmentationDecision.row.equals("0") || segmentationDecision.row.equals("all")) {
                all = true;
            }
            updateDecisionValueInDao(object, segmentationDecision, all);
        }
    }

    /**
     * Maps "class name.column name" to the field declaring that column; filled once per class.
     */
    private static Map<String,Field> annotationDbFieldMapping = new HashMap<String, Field>();
    /**
     * Class names whose fields are already in annotationDbFieldMapping.
     */
    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<String>();
    private static void updateDecisionValueInDao(BaseDaoEnabled<?, ?> object, SegmentationAction segmentationAction, boolean all) {
        /*
		 * 1. Get the field using reflection,
		 * 2. Override the values as according to type
		 * */
        try {

            // Compares the action's row with the object's extracted id as text.
            if(all || (segmentationAction.row).equals("" + object.extractId())) {
                if(!tableAnnotationDbFieldMappingDone.contains(object.getClass().toString())){

                    tableAnnotationDbFieldMappingDone.add(object.getClass().toString());
                    // Map "class.column_name" to the annotated field
                    for(Field field : object.getClass().getDeclaredFields()) {
                        // Only fields declared directly on the object's class are scanned, not
                        // inherited ones, and only those with a non-empty columnName are mapped.
                        DatabaseField annotationField = field.getAnnotation(DatabaseField.class);
                        if(annotationField!=null && annotationField.columnName() != null && !annotationField.columnName().equals("")) {
                            annotationDbFieldMapping.put(object.getClass().toString()+"."+annotationField.columnName(), field);
                        }
                    }
                }
                // The action's column is looked up by database column name first.
                Field dbField = annotationDbFieldMapping.get(object.getClass().toString()+"."+segmentationAction.column);

                // Fall back to the field name when no annotated column matches
                if(dbField == null) {
                    // getDeclaredField throws NoSuchFieldException when neither name matches; the
                    // handler below prints it and leaves the object unchanged.
                    dbField = object.getClass().getDeclaredField(segmentationAction.column);
                }

                // Strings take the value as is; fields of types other than String, int, float and
                // double are left alone.
                if(dbField.getType().isAssignableFrom(String.class)) {
                    String segmentDecisionField = segmentationAction.value;
                    dbField.set(object, segmentDecisionField);
                    if(Config.DEBUG) {
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + dbField.getName() + " has been set to "
                                + segmentDecisionField + " for " + object.getClass().toString());
                    }

                } else if(dbField.getType().isAssignableFrom(int.class)) {
                    // For numbers a value of 0 means scale the current value by
                    // multiplicationFactor: factor 1.5 on 200 gives 300, and on an int 3 gives 4
                    // after 4.5 is truncated. A non-zero value replaces the field. An unparseable
                    // value throws NumberFormatException, caught as IllegalArgumentException.
                    int segmentDecisionField = Integer.parseInt(segmentationAction.value);
                    if (segmentDecisionField == 0) {
                        segmentDecisionField = (int) (segmentationAction.multiplicationFactor * dbField.getInt(object));
                        showSegmentationInfoPopup(object.getClass().getSimpleName(), segmentationAction.multiplicationFactor);
                    }
                    dbField.setInt(object, segmentDecisionField);
                    if(Config.DEBUG) {
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + dbField.getName() + " has been set to "
                                + segmentDecisionField + " for " + object.getClass().toString());
                    }
                } else if(dbField.getType().isAssignableFrom(float.class)) {
                    float segmentDecisionField = Float.parseFloat(segmentationAction.value);
                    if (segmentDecisionField == 0) {
                        segmentDecisionField = segmentationAction.multiplicationFactor * dbField.getFloat(object);
                        showSegmentationInfoPopup(object.getClass().getSimpleName(), segmentationAction.multiplicationFactor);
                    }
                    dbField.setFloat(object, segmentDecisionField);
                    if(Config.DEBUG) {
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + dbField.getName() + " has been set to "
                                + segmentDecisionField + " for " + object.getClass().toString());
                    }
                } else if(dbField.getType().isAssignableFrom(double.class)) {
                    double segmentDecisionField = Double.parseDouble(segmentationAction.value);
                    if (segmentDecisionField == 0) {
                        segmentDecisionField = segmentationAction.multiplicationFactor * dbField.getDouble(object);
                        showSegmentationInfoPopup(object.getClass().getSimpleName(), segmentationAction.multiplicationFactor);
                    }
                    dbField.setDouble(object, segmentDecisionField);
                    if(Config.DEBUG) {
                        EventLogger.PLAYER_SEGMENTATION.debug(" Field : " + dbField.getName() + " has been set to "
                                + segmentDecisionField + " for " + object.getClass().toString());
                    }
                }
            }

        } catch (SecurityException e ) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules an info popup only when enabled, the factor is above 1 and the class is listed in
     * Config.infoPopupClasses. The last display time is kept in a per-class preference; shown at
     * 1000, it can show again once server time exceeds 87400.
     */
    public static void showSegmentationInfoPopup(String className, float multFact) {
        if(GameParameter.segmentationInfoPopupEnabled) {
            for (Class<?> c : Config.infoPopupClasses){
                if (multFact > 1 && c.getSimpleName().equals(className)) {
                    long currentTime = Utility.getCurrentEpochTimeOnServer();
                    long popupDisplayTime = Long.parseLong(User.getPreference("seg_gen_info_pref_"+className, "0"));
                    // shown at most once a day per class
                    if((currentTime > popupDisplayTime + 86400L)) {
                        // Title and description come from UiText entries named after the
                        // uppercased class name with _INFO_TITLE and _INFO_DESC.
                        String title = UiText.valueOf(Utility.toUpperCase(className) + "_INFO_TITLE").getText();
                        String desc = UiText.valueOf(Utility.toUpperCase(className) + "_INFO_DESC").getText();
                        PopupGroup.getInstance().schedulePopup(new SegmentationGenericInfoPopup(title, className, desc, User.segmentEndTime, multFact));
                        User.setPreference("seg_gen_info_pref_" + className, Long.toString(currentTime));
                    }
                    // The loop stops at the first class with a matching name, whether or not the
                    // popup was shown.
                    break;
                }
            }
        }
    }

    /**
     * Table names passed through toString to the segmentation lookups; each constant's name must
     * equal the stable_name stored in the segmentation rows.
     */
    private static enum SegmentationTable{
        FeatureReward,
        ChallengeReward,
        GameParam,
        Plan,
        PlanItem,
        LevelReward,
        QuestReward,
        GameReminderNotification,
        FeaturesAndSale
    }
    /**
     * Ids containing Config.COLLECTABLE_SUFFIX are read as collectables; anything else as a
     * resource id.
     */
    public static IGameItem getIGameItem(String id ) {
        if (id.contains(Config.COLLECTABLE_SUFFIX)) {
            return AssetHelper.getCollectableById(id);
        } else {
            return AssetHelper.getDbResource(id);
        }
    }

    /**
     * Rewards of one challenge with ChallengeReward overrides applied; null on failure.
     */
    public static  List<ChallengeReward> getChallegneRewards(String challengeId) {
        try {
            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            queryBuilder.where().eq("challengeid", challengeId);
            List<ChallengeReward> challengeRewards = queryBuilder.query();
            if(challengeRewards!=null) {
                updateValuesInDaoList(challengeRewards, SegmentationTable.ChallengeReward.toString());
            }
            return challengeRewards;
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static List<UserRatingTier> getUserRatingTiers() {
        return getAll(getUserRatingTiersDao());
    }

    public static UserRatingTier getUserRatingTier(String tierId) {
        return getInstance(UserRatingTier.class, tierId);
    }

    public static List<Season> getAllSeasons() {
        return getAll(getSeasonsDao());
    }

    public static List<Survey> getAllSurveys() {
        return getAll(getSurveyDao());
    }

    public static List<Bingo> getAllBingos() { return getAll(getBingoDao()); }

    public static List<PopupDefinition> getPopupDefinitionByTitle(String popupTitle) {
        try {
            QueryBuilder<PopupDefinition, String> builder = getPopupDefinition().queryBuilder();
            builder.where().eq("title",popupTitle);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<PopupDefinition>();
    }
    /**
     * Tiers of a season in ascending start_rank; getTierNameBasedOnRankAndSeason relies on that
     * order.
     */
    public static List<UserRatingTier> getUserRatingTiersBySeason(String seasonId) {
        try {
            QueryBuilder<UserRatingTier, String> builder = getUserRatingTiersDao().queryBuilder();
            builder.where().eq("season",seasonId);
            builder.orderBy("start_rank",true);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<UserRatingTier>();
    }

    /**
     * Both rank bounds are inclusive and the first tier covering rank wins; with tiers 1 to 10 and
     * 11 to 50, rank 11 falls in the second. Null when none covers it.
     */
    public static String getTierNameBasedOnRankAndSeason(String seasonId, long rank) {
        List<UserRatingTier> listOfRatingTiers = getUserRatingTiersBySeason(seasonId);
        for (UserRatingTier ratingTier : listOfRatingTiers) {
            if (ratingTier.startRank <= rank && ratingTier.endRank >= rank) {
                return ratingTier.tierName;
            }
        }
        return null;
    }

    /**
     * Rewards for a rank in an ended challenge; an empty list while the challenge is missing or
     * its userEndTime is not yet past. mustIncludeFilter is used as a LIKE pattern as given and
     * skipped when empty; a negative durationFilter skips the duration check.
     */
    public static List<ChallengeReward> getChallegneRewardStartWith(String challengeId, long rank,String mustIncludeFilter ,int durationFilter) {
        try {
            Quest challenge = AssetHelper.getQuest(challengeId);
            if (challenge == null || (Utility.getCurrentEpochTimeOnServer() - challenge.getSpecialTime("userEndTime") <= 0)) {
                // challenge is not over so return empty list
                return new ArrayList<ChallengeReward>();
            }
            QueryBuilder<ChallengeReward, String> builder = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward, String> where = builder.where();
            where.eq("challengeid", challengeId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            if(!mustIncludeFilter.equals("")){
                where.and();
                where.like("reward", mustIncludeFilter);
            }
            // Elapsed hours use integer division, so 7199 seconds count as 1 and filter 0 then
            // keeps durations below 1.
            if(durationFilter >=0) {
                where.and();
                // durationFilter: 0 keeps rewards shorter than the hours since the challenge ended, otherwise longer
                if(durationFilter == 0)
                    where.lt("duration", (Utility.getCurrentEpochTimeOnServer() - challenge.getSpecialTime("userEndTime"))/3600);
                else
                    where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - challenge.getSpecialTime("userEndTime"))/3600);
            }
            List<ChallengeReward> challengeRewards = builder.query();
            if(challengeRewards!=null) {
                updateValuesInDaoList(challengeRewards, SegmentationTable.ChallengeReward.toString());
            }
            return challengeRewards;
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<ChallengeReward>();
    }

    /**
     * Rewards of a tier and reward type; empty list on failure.
     */
    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId, String rewardType) {
        try {
            QueryBuilder<UserRatingTierReward, String> builder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = builder.where();
            where.eq("tierid", tierId);
            where.and();
            where.eq("reward_type", rewardType);
            return builder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<UserRatingTierReward>();
    }

    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId) {
        try {
            QueryBuilder<UserRatingTierReward, String> builder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = builder.where();
            where.eq("tierid", tierId);
            return builder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<UserRatingTierReward>();
    }

    /**
     * Keeps rewards whose duration in hours exceeds the whole hours since the season's endTime; 3
     * hours after the end, only durations above 3 remain.
     */
    public static List<UserRatingTierReward> getUnExpiredUserRatingTierRewards(String tierId, String rewardType) {
        try {
            UserRatingTier userRankingTier = AssetHelper.getUserRatingTier(tierId);
            Season season = AssetHelper.getSeasonById(userRankingTier.season);
            QueryBuilder<UserRatingTierReward, String> builder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = builder.where();
            where.eq("tierid", tierId);
            where.and();
            where.eq("reward_type", rewardType);
            where.and();
            where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - season.getSpecialTime("endTime")) / 3600);
            return builder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<UserRatingTierReward>();
    }

    /**
     * First tier of the season whose inclusive rank range contains rank; null when none.
     */
    public static UserRatingTier getUserRatingTierForRank(String season, long rank) {
        try {
            QueryBuilder<UserRatingTier, String> tierQueryBuilder = getUserRatingTiersDao().queryBuilder();
            Where<UserRatingTier, String> where = tierQueryBuilder.where();
            where.eq("season", season);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<UserRatingTier> tiers = tierQueryBuilder.query();
            if(tiers !=null && tiers.size() > 0){
                return tiers.get(0);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    /**
     * Overrides are applied to the single reward returned.
     */
    public static ChallengeReward getChallegneRewardForRank(String challengeId, long rank) {
        try {
            QueryBuilder<ChallengeReward,String> queryBuilder = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward,String> where = queryBuilder.where();
            where.eq("challengeid", challengeId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<ChallengeReward> challengeRewards = queryBuilder.query();
            if(challengeRewards != null && challengeRewards.size() > 0) {
                ChallengeReward challengeReward = challengeRewards.get(0);
                if(challengeReward!=null) {
                    updateValuesInDaoObject(challengeReward, SegmentationTable.ChallengeReward.toString());
                }
                return challengeReward;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }

    public static Season getSeasonById(String seasonId) {
        return getInstance(Season.class,seasonId);
    }

    /**
     * Challenges of a season; empty list on failure.
     */
    public static List<Challenge> getChallengesBySeasonId(String seasonId) {
        try {
            QueryBuilder<Challenge, String> queryBuilder = getChallengeDao().queryBuilder();
            queryBuilder.where().eq("season", seasonId);
            return queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return new ArrayList<Challenge>();
    }
    /**
     * Scans all assets once and groups them per requested category. An asset qualifies when its
     * category is a key, its minLevel lies in (the category's start level, maxLevel], displayOrder
     * > 0 and the location prefix rule holds; start 5 and max 8 keep 6 to 8. Every key gets a set,
     * even an empty one.
     */
    public static Map<String, SortedSet<Asset>> getCategoryAssetsWithinLevel(Map<String, Integer> categoryIds, int maxLevel) {
        Map<String, SortedSet<Asset>> categoryToAssetMap = new HashMap<String, SortedSet<Asset>>();
        ShopAssetComparator sortByDisplayOrder = new ShopAssetComparator();
        for (String categoryId : categoryIds.keySet()) {
            SortedSet<Asset> assets = new TreeSet<Asset>(sortByDisplayOrder);
            categoryToAssetMap.put(categoryId, assets);
        }

        GameLocation location = Config.CURRENT_LOCATION;
        String prefix = location.getPrefix();

        CloseableIterator<Asset> assetIterator;
        try {
            // The iterator holds a database cursor, so it is closed in finally even when a row
            // throws.
            assetIterator = getAssetDao().iterator();
            try {
                while (assetIterator.hasNext()) {
                    Asset asset = assetIterator.next();
                    String assetCategory = asset.assetCategory.id;
                    if(categoryIds.get(assetCategory) == null){
                        continue;
                    }
                    int startLevel = categoryIds.get(assetCategory);

                    if (categoryIds.get(assetCategory) != null && asset.minLevel > startLevel && asset.minLevel <= maxLevel && asset.displayOrder > 0) {
                        if (prefix.equals("") && asset.id.startsWith("loc_")) {
                            continue;
                        }
                        if (asset.id.startsWith(prefix)) {
                            categoryToAssetMap.get(assetCategory).add(asset);
                        }
                    }
                }
            } finally {
                assetIterator.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure every category is reset to an empty set, dropping partial results.
            for (String categoryId : categoryIds.keySet()) {
                SortedSet<Asset> assets = new TreeSet<Asset>(sortByDisplayOrder);
                categoryToAssetMap.put(categoryId, assets);
            }
        }
        return categoryToAssetMap;
    }

    /**
     * Orders by displayOrder ascending. An asset compares equal only when its id matches and its
     * order is not lower, so a TreeSet keeps one copy per id at the same order, and ties between
     * different ids go after existing entries.
     */
    public static class ShopAssetComparator implements Comparator<Asset>{

        @Override
        public int compare(Asset o1, Asset o2) {
            if (o1.displayOrder < o2.displayOrder) return -1;
            else if (o1.id.equals(o2.id)) return 0;
            else return 1;
        }

    }

    /**
     * Resources by id list; empty list rather than null on failure.
     */
    public static List<DbResource> getAllDBResources(List<String> resourceIds) {
        List<DbResource> resources = null;
        try
        {
            Where<DbResource, String> where = getResourceDao().queryBuilder().where();
            where.in(DbResource.RESOURCEID_COLUMN_NAME, resourceIds);
            resources = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(resources!=null){
            return resources;
        }
        return new ArrayList<DbResource>();
    }

    /**
     * Scans all asset states once and, for each requested asset, collects states whose name is in
     * stateNames, keeping only the first state per name compared ignoring case. Every requested
     * asset gets a list even without matches; any failure returns an empty map.
     */
    public static Map<String, List<AssetState>> getStateListFromStateNameAndAssets(List<String> assetIds, List<String> stateNames) {
        // The TreeSet copy gives fast membership checks during the scan.
        SortedSet<String> sortedAssetIds = new TreeSet<String>();
        sortedAssetIds.addAll(assetIds);
        Map<String, List<AssetState>> stateListForAsset = new HashMap<String, List<AssetState>>();

        try {
            for (String asset : assetIds) {
                stateListForAsset.put(asset, new ArrayList<AssetState>());
            }
            CloseableIterator<AssetState> assetIterator = getAssetStateDao().iterator();
            try {
                while (assetIterator.hasNext()) {
                    AssetState assetState = assetIterator.next();
                    if (sortedAssetIds.contains(assetState.asset.id)) {
                        if (stateNames.contains(assetState.name)) {
                            List<AssetState> assetStates = stateListForAsset.get(assetState.asset.id);
                            if(assetStates != null){
                                boolean itemFound = false;
                                for(AssetState stateItem : assetStates){
                                    // The duplicate check ignores case, while stateNames.contains
                                    // above matches case exactly.
                                    if(assetState.name.equalsIgnoreCase(stateItem.name)){
                                        itemFound = true;
                                        break;
                                    }
                                }
                                if(itemFound){
                                    continue;
                                }
                                assetStates.add(assetState);
                            }
                        }
                    }
                }
            } finally {
                assetIterator.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<String, List<AssetState>>();
        }
        return stateListForAsset;
    }

    /**
     * Input keys are asset state ids narrowed to short; each value pairs an output key (first)
     * with a resource id (second). Scans all rewards and keeps, per output key, the last reward
     * matching that state and resource id, ignoring case, seen before the scan stops.
     */
    public static Map<String, AssetStateReward> getMainRewardFromAssetStateAndResource(Map<Short, Asset.Pair<String, String>> assetStateAndResourceMap) {
        Map<String, AssetStateReward> resourceStateRewardMap = new HashMap<String, AssetStateReward>();
        if(assetStateAndResourceMap == null){
            return resourceStateRewardMap;
        }
        int dataFetchCount = assetStateAndResourceMap.keySet().size();
        try {
            CloseableIterator<AssetStateReward> assetRewardUpperIterator = AssetHelper.getAssetStateRewardDao().iterator();
            try {
                int currentCount = 0;
                while (assetRewardUpperIterator.hasNext()) {
                    AssetStateReward assetStateReward = assetRewardUpperIterator.next();
                    AssetHelper.verify(assetStateReward);
                    // The id is cast to short to match the keys, so an id of 40000 is looked up as
                    // -25536.
                    Asset.Pair<String, String> assetResourceIdDual = assetStateAndResourceMap.get((short) assetStateReward.assetState.id);
                    if ((assetResourceIdDual != null) && assetResourceIdDual.second.equalsIgnoreCase(assetStateReward.getResourceId())) {
                        if (!resourceStateRewardMap.containsKey(assetResourceIdDual.first)) {
                            currentCount++;
                        }
                        resourceStateRewardMap.put(assetResourceIdDual.first, assetStateReward);
                    }
                    // Stops once as many distinct output keys are filled as there are input
                    // states; if two states share an output key the count never gets there and the
                    // whole table is read.
                    if (currentCount >= dataFetchCount) {
                        break;
                    }
                }
            } finally {
                assetRewardUpperIterator.close();
            }
        } catch (SQLException e) {
            return new HashMap<String, AssetStateReward>();
        }
        return resourceStateRewardMap;
    }

    /**
     * Levels of one grotto, ordered by grotto level id.
     */
    public static List<GrottoLevel> getGrottoLevelFC(Grotto grotto) {
        try {
            QueryBuilder<GrottoLevel, String> grottoLevelQueryBuilder = AssetHelper.getGrottoLevelDao().queryBuilder();
            grottoLevelQueryBuilder.where().eq(AssetHelper.GROTTO_COLUMN, grotto.id);
            grottoLevelQueryBuilder.orderBy(AssetHelper.GROTTO_LEVEL_ID, true);
            return grottoLevelQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Levels stored with grotto_id -1, in id order.
     */
    public static List<GrottoLevel> getGrottoLevelFCNew() {
        try {
            QueryBuilder<GrottoLevel, String> grottoLevelQueryBuilder = AssetHelper.getGrottoLevelDao().queryBuilder();
            grottoLevelQueryBuilder.where().eq("grotto_id", -1);
            grottoLevelQueryBuilder.orderBy(AssetHelper.GROTTO_LEVEL_ID, true);
            return grottoLevelQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Slot types for a level with display_order >= 0.
     */
    public static List<SlotType> getSlotTypes(int level) {
        try {
            QueryBuilder<SlotType, Integer> queryBuilder = getSlotTypesDao().queryBuilder();
            Where<SlotType, Integer> where = queryBuilder.where();
            where.eq("level", level);
            where.and();
            where.ge(AssetHelper.DISPLAY_ORDER_COLUMN, 0);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GrottoLevel getGrottoLevel(Integer levelId) {
        return getInstance(GrottoLevel.class, levelId);
    }

    public static List<GrottoShopItem> getGrottoShopItems() {
        try {
            QueryBuilder<GrottoShopItem, String> queryBuilder = getGrottoShopItemao().queryBuilder();
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GrottoShopItem getGrottoShopItemById(String shopItemId) {
        return getInstance(GrottoShopItem.class, shopItemId);
    }

    public static SlotType getSlotType(int slotType) {
        try {
            QueryBuilder<SlotType, Integer> queryBuilder = getSlotTypesDao().queryBuilder();
            queryBuilder.where().eq("slot_type_id", slotType);
            List<SlotType> slotTypes = queryBuilder.query();
            if (slotTypes.size() > 0) {
                return slotTypes.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Survey getSurvey(int id) {
        try {
            QueryBuilder<Survey, Integer> queryBuilder = getSurveyDao().queryBuilder();
            queryBuilder.where().eq("survey_id", id);
            List<Survey> surveys = queryBuilder.query();
            if (surveys.size() > 0) {
                return surveys.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Question getQuestion(int id) {
        try {
            QueryBuilder<Question, Integer> queryBuilder = getQuestionDao().queryBuilder();
            queryBuilder.where().eq(Question.NAME + "_id", id);
            List<Question> questions = queryBuilder.query();
            if (questions.size() > 0) {
                return questions.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Highest streak for the challenge grotto by raw SQL, with the id bound as a parameter; 25
     * remains when the query throws.
     */
    public static int getMaxStreak(String challengeId) {
        int max=25;
        try {
            max =  (int) getStreakRewardDao().queryRawValue("select max(streak) from streak_rewards where challenge_grottoid = ?",challengeId);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * Exact streak match for the challenge grotto; null when none.
     */
    public static StreakReward getStreakReward(String challengeId, int streak) {
         QueryBuilder<StreakReward, String> queryBuilder = AssetHelper.getStreakRewardDao().queryBuilder();

        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.eq("streak", streak);
            where.and();
            where.eq("challenge_grottoid", challengeId);
            List<StreakReward> streakRewardList = queryBuilder.query();
            if(streakRewardList.size() > 0)
                return streakRewardList.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Every reward at or below the streak.
     */
    public static List<StreakReward> getStreakRewards(String challengeId, int streak) {
        QueryBuilder<StreakReward, String> queryBuilder = AssetHelper.getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.le("streak", streak);
            where.and();
            where.eq("challenge_grottoid", challengeId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<StreakReward> getAllStreakRewards(String challengeId) {
        QueryBuilder<StreakReward, String> queryBuilder = AssetHelper.getStreakRewardDao().queryBuilder();
        try {
            Where<StreakReward, String> where = queryBuilder.where();
            where.eq("challenge_grottoid", challengeId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Item rewards whose item id starts with prefix, smallest quantity first.
     */
    public static List<ItemReward> getItemRewards(String prefix) {
        try {
            QueryBuilder<ItemReward, String> queryBuilder = getItemRewardsDao().queryBuilder();
            queryBuilder.where().like(ITEM_COLUMN, prefix + "%");
            queryBuilder.orderBy("item_quantity", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ChallengeGrotto getChallengeGrotto(String challengeGrottoId) {
        try {
            return getChallengeGrottoDao().queryForId(challengeGrottoId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Grottos from the challenge grotto's start id to its end id, both inclusive as SQL BETWEEN
     * is; 3 and 5 give 3, 4 and 5. Null when the challenge grotto is missing.
     */
    public static List<Grotto> getGrottoForChallenge(String challengeId) {
        ChallengeGrotto challengeGrotto = getChallengeGrotto(challengeId);
        if (challengeGrotto != null) {
            return getGrottoInRange(challengeGrotto.startGrottoid, challengeGrotto.endGrottoid);
        }
        return null;
    }

    public static List<Grotto> getGrottoInRange(int start, int end) {
        try {
            QueryBuilder<Grotto, String> queryBuilder = getGrottoDao().queryBuilder();
            queryBuilder.where().between("grotto_id", start, end);
            queryBuilder.orderBy("grotto_id", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Grotto getGrotto(Integer grottoId) {
        return getInstance(Grotto.class, grottoId);
    }

    public static void resetConnection() {
    }


    public static void disposeOnFinish() {
        // clear the static caches so they are rebuilt on next use
        assetFirstStateMap.clear();
        decisionMapForTable.clear();
        tableAnnotationDbFieldMappingDone.clear();
        annotationDbFieldMapping.clear();
        AssetHelper.featuresAndSales.clear();
        if(assetCollectableRewardMap != null){
            assetCollectableRewardMap.clear();
            assetCollectableRewardMap = null;
        }
        featureRewardListMap.clear();
    }

    /**
     * Asset id to comma-joined reward collectable ids, built by isCollectableProducedFromAsset.
     */
    private static Map<String,String> assetCollectableRewardMap;
    private static Map<String, String> assetCollectableConsumedMap;



    /**
     * Grade of the first reward covering the rank, plus one, so grade 0 gives tier 1; -1 when no
     * reward is found, which includes a challenge not yet ended.
     */
    public static int getRankTier(String challengeName,int rank)
    {
        int tier = -1;
        List<ChallengeReward> challengeRewards = AssetHelper.getChallegneRewardStartWith(
                challengeName, rank,"",-1);
        if(challengeRewards.size() > 0)
        {
            tier = challengeRewards.get(0).getGrade();
        }
        if(tier >=0)
        {
            tier += 1;
        }
        return tier;
    }

    public static Kraken getKrakenById(String id) {
        return getInstance(Kraken.class, id);
    }

    /**
     * Per feature type cache used by getFeaturedRewards.
     */
    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();

	public static List<TrailSweeperObstacle> getTrailSweeeperObstacles() {
		try {
			return getTrailSweeperObstacleDao().queryBuilder().query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static TrailSweeperObstacle getTrailSweeeperObstacle(String obstacleId) {
		return getInstance(TrailSweeperObstacle.class, obstacleId);
	}

	/**
	 * Maps in display order; null on failure.
	 */
	public static List<TrailSweeperMap> getTrailSweeperMaps() {
		try {
			QueryBuilder<TrailSweeperMap, String> queryBuilder = getTrailSweeperMapDao().queryBuilder();
			queryBuilder.orderBy("display_order", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static List<TrailSweeperMapGroup> getTrailSweeperMapGroups() {
		try {
			QueryBuilder<TrailSweeperMapGroup, String> queryBuilder = getTrailSweeperMapGroupDao().queryBuilder();
			queryBuilder.orderBy("display_order", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	/**
	 * Maps whose prerequisite is the given map, in display order.
	 */
	public static List<TrailSweeperMap> getDependentTrailSweeperMaps(String prerequisiteMapId) {
		try {
			QueryBuilder<TrailSweeperMap, String> queryBuilder = getTrailSweeperMapDao().queryBuilder();
			queryBuilder.where().eq("prerequisit_map", prerequisiteMapId);
			queryBuilder.orderBy("display_order", true);
			return queryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static List<TrailSweeperNode> getTrailSweeperAllNodes() {
		try {
			return getTrailSweeperNodeDao().queryBuilder().query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}
	/**
	 * Nodes of one map; any exception prints its message and returns null.
	 */
	public static List<TrailSweeperNode> getTrailSweeperAllNodes(String mapId) {
		try {
			QueryBuilder<TrailSweeperNode, String> queryBuilder = getTrailSweeperNodeDao().queryBuilder();
			queryBuilder.where().eq("map", mapId);
			return queryBuilder.query();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static TrailSweeperNode getTrailSweeperNode(String id) {
		return getInstance(DbType.GAME_DB, TrailSweeperNode.class, id, false);
	}

	public static List<ExchangePrice> getExchangePrices() {
		try {
			return getExchangePriceDao().queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Finds assets that craft the collectable: craft items producing it, then their asset links by
	 * craftitem id, then each link's asset. An asset linked more than once appears more than once.
	 */
	public static List<Asset> getCraftAssetCollectableSource(String collectableId){
		getAll(getDao(DbType.GAME_DB, Craftitem.class), Craftitem.ITEM, collectableId);
		List<Asset> assets = new ArrayList<Asset>();
		List<AssetCraftitem> acrafts = new ArrayList<AssetCraftitem>();

		try {
			QueryBuilder<Craftitem, String> craftItemQb = AssetHelper.getCraftitemDao().queryBuilder();
			craftItemQb.where().eq(Craftitem.ITEM, collectableId);
			List<Craftitem> crafts = craftItemQb.query();

			for (Craftitem craftItem : crafts) {
				QueryBuilder<AssetCraftitem, Integer> aCraftItemQb = AssetHelper.getAssetCraftitemDao().queryBuilder();
				aCraftItemQb.where().eq(Craftitem.CRAFTITEM_ID, craftItem.id);
				List<AssetCraftitem> acraft = aCraftItemQb.query();
				acrafts.addAll(acraft);
			}

			for (AssetCraftitem acraft : acrafts) {
				Asset asset = acraft.getAsset();
				assets.add(asset);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return assets;
	}



	/**
	 * Always reads GAME_DB, matching on the collectable column.
	 */
	public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(String itemId) {
        return getAll(getDao(DbType.GAME_DB, AssetStateRewardCollectable.class), "collectable", itemId);
	}

    /**
     * The border asset id is the first-border name plus "0001", with the location prefix in front
     * outside the default location.
     */
    public static Asset getAssetForFirstBorder() {
        GameLocation location = Config.CURRENT_LOCATION;
        if (location.equals(GameLocation.DEFAULT)) {
            return getAsset(Config.FIRST_BORDER_NAME + "0001");
        } else {
            return getAsset(location.getPrefix() + Config.FIRST_BORDER_NAME + "0001");
        }
    }

    /**
     * Special rewards of quests whose id starts with questPrefix; null on failure.
     */
    public static List<QuestSpecialReward> getQuestSpecialRewardsWithQuestPrefix(String questPrefix) {
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            queryBuilder.where().like("quest_id", questPrefix+"%");
            return  queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static FeaturesAndSale getFeaturesAndSaleById(int id){
        return getInstance(FeaturesAndSale.class, id);
    }
}
