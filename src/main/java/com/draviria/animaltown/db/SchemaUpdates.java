/*
 * Upgrades the game database schema one step at a time, with one static method per schema version.
 * Each step issues raw ALTER TABLE and CREATE INDEX statements through ORMLite DAOs taken from
 * AssetHelper, and creates or recreates whole tables through GenericDbHelper. Most methods that
 * add a column then pass the same DAO to MarketWrapper.computeVerifier, so that call runs only
 * once the new column is in place. The methods share no state and none calls another, but later
 * ones alter tables for classes that earlier ones create, such as Challenge, FeaturesAndSale and
 * GrottoLevel, so they are meant to run in version order. Every method catches Exception and
 * prints the stack trace, so no failure reaches the caller and nothing reports whether an update
 * took effect.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.db.ExchangePrice;

/**
 * A stateless holder of update steps. The number in each method name is the version the step
 * belongs to, and the methods are not declared in numeric order, so find them by name rather than
 * by position.
 */
public class SchemaUpdates {

	/**
	 * Adds a hash_verifier column to 19 tables, each followed by a verifier call on the same DAO.
	 * All 19 pairs share one try block, so the first failure ends the method. For example, if the
	 * fifth ALTER (asset_state_costs) throws, the first four tables keep their column and call,
	 * asset_state_costs gets no call, and the 14 tables after it get neither.
	 */
	public static void gameDbSchemaUpdateForVersion8(){
		try {
			Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
			// The column has no DEFAULT, so existing asset rows start with NULL in it.
			String updateString = "ALTER TABLE `assets` ADD COLUMN hash_verifier VARCHAR;";
			assetDao.executeRaw(updateString);
			// Reached only after the ALTER above succeeds, because an exception from executeRaw
			// jumps straight to the catch. The same ALTER-then-compute order repeats for every
			// table below.
			MarketWrapper.computeVerifier(assetDao);
			
			Dao<AssetCost, Integer> assetCostDao = AssetHelper.getAssetCostDao();
			assetCostDao.executeRaw("ALTER TABLE `asset_costs` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetCostDao);
			
			Dao<AssetProperty, Integer> assetPropertyDao = AssetHelper.getAssetPropertyDao();
			assetPropertyDao.executeRaw("ALTER TABLE `asset_properties` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetPropertyDao);
			
			Dao<AssetStateCollectable, Integer> assetStateCollectableDao = AssetHelper.getAssetStateCollectableDao();
			assetStateCollectableDao.executeRaw("ALTER TABLE `asset_state_collectables` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateCollectableDao);
			
			Dao<AssetStateCost, Integer> assetStateCostDao = AssetHelper.getAssetStateCostDao();
			assetStateCostDao.executeRaw("ALTER TABLE `asset_state_costs` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateCostDao);
			
			Dao<AssetStateProperty, Integer> assetStatePropertyDao = AssetHelper.getAssetStatePropertyDao();
			assetStatePropertyDao.executeRaw("ALTER TABLE `asset_state_properties` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStatePropertyDao);
			
			Dao<AssetStateReward, Integer> assetStateRewardDao = AssetHelper.getAssetStateRewardDao();
			assetStateRewardDao.executeRaw("ALTER TABLE `asset_state_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateRewardDao);
			
			Dao<AssetStateRewardCollectable, Integer> assetStateRewardCollectableDao = AssetHelper.getAssetStateRewardCollectableDao();
			assetStateRewardCollectableDao.executeRaw("ALTER TABLE `asset_state_reward_collectables` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(assetStateRewardCollectableDao);
			
			Dao<GameParameter, String> gameParametersDao = AssetHelper.getGameParametersDao();
			gameParametersDao.executeRaw("ALTER TABLE `game_params` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(gameParametersDao);
			
			Dao<Level, Integer> levelDao = AssetHelper.getLevelDao();
			levelDao.executeRaw("ALTER TABLE `levels` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(levelDao);
			
			Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
			levelRewardDao.executeRaw("ALTER TABLE `level_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(levelRewardDao);
			
			Dao<LevelSpecialReward, Integer> levelSpecialRewardDao = AssetHelper.getLevelSpecialRewardDao();
			levelSpecialRewardDao.executeRaw("ALTER TABLE `level_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(levelSpecialRewardDao);
			
			Dao<Plan,  Integer>planDao = AssetHelper.getPlanDao();
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(planDao);
			
			Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
			planItemDao.executeRaw("ALTER TABLE `plan_items` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(planItemDao);
			
			Dao<QuestReward, Integer> questRewardDao = AssetHelper.getQuestRewardDao();
			questRewardDao.executeRaw("ALTER TABLE `quest_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(questRewardDao);
			
			Dao<QuestSpecialReward, Integer> qsrdao = AssetHelper.getQuestSpecialRewardDao();
			qsrdao.executeRaw("ALTER TABLE `quest_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(qsrdao);
			
			Dao<SlotMachine, Integer> sDao = AssetHelper.getSlotMachineDao();
			sDao.executeRaw("ALTER TABLE `slot_machines` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(sDao);
			
			Dao<SlotPayout, Integer> slotPayoutDao = AssetHelper.getSlotPayoutDao();
			slotPayoutDao.executeRaw("ALTER TABLE `slot_payouts` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(slotPayoutDao);
			
			Dao<SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
			socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(socialGiftDao);
			
		} catch (Exception e) {
			// Printing is the only handling and the method returns normally. A rerun would throw
			// again at the very first ALTER, because assets already has the column, so no later
			// table would be reached.
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion9(){
		try {
			// Both creates share one try block, so if ProfilePic's table creation throws,
			// SocialActivityTask's table is never attempted.
			GenericDbHelper.createTableIfNotExists(ProfilePic.class);
			GenericDbHelper.createTableIfNotExists(SocialActivityTask.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion10(){
		try {
			Dao<SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
			// DEFAULT -1 gives every existing social_gifts row the value -1 in available, not
			// NULL.
			socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN available INTEGER DEFAULT -1;");
			MarketWrapper.computeVerifier(socialGiftDao);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion11(){
		try {
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_axe int(11) DEFAULT 0;");
			MarketWrapper.computeVerifier(planDao);
			GenericDbHelper.createTableIfNotExists(FeatureReward.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This block's FeatureReward create runs whether or not the plans change above failed. The
		// first and third blocks make the same call, but only after their own earlier steps
		// succeed.
		try{
			GenericDbHelper.createTableIfNotExists(FeatureReward.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
			// flags defaults to 0, so each existing asset row reads 0 here.
			assetDao.executeRaw("ALTER TABLE `assets`"+"ADD COLUMN flags int(11) DEFAULT 0;");
			MarketWrapper.computeVerifier(assetDao);
			GenericDbHelper.createTableIfNotExists(FeatureReward.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion12() {
		try {
			GenericDbHelper.createTableIfNotExists(IntlTranslation.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion13() {
		try {
			GenericDbHelper.createTableIfNotExists(SegmentPlan.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion14() {
		try {
			// Makes no schema change. For each plan from AssetHelper.getPlans(),
			// createOrUpdateVerifier runs before update(), so the saved row carries the value just
			// set. An exception on one plan stops the loop and leaves later plans untouched; an
			// empty list does nothing.
			for(Plan plan : AssetHelper.getPlans()) {
				plan.createOrUpdateVerifier();
				plan.update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion15() {
		try {
			Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			// Existing plans get 0 in is_disabled_via_ab_testing.
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN is_disabled_via_ab_testing tinyint(1) DEFAULT 0;");
			MarketWrapper.computeVerifier(planDao);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion16(){
		try {
			Dao<DailyBonusItem, Integer> dailyBonusItemDao = AssetHelper.getDailyBonusItemDao();
			dailyBonusItemDao.executeRaw("ALTER TABLE `daily_bonus_items` ADD COLUMN hash_verifier VARCHAR;");
			MarketWrapper.computeVerifier(dailyBonusItemDao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This has its own try block, so the FeaturesAndSale table is created even when the
		// daily_bonus_items change above throws.
		try{
			GenericDbHelper.createTableIfNotExists(FeaturesAndSale.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

    public static void gameDbSchemaUpdateForVersion17(){
        try{
            // Each of the six steps in this method has its own try block. A failure in one, such
            // as an ALTER on a column that already exists, does not stop the rest.
            GenericDbHelper.createTableIfNotExists(Challenge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GenericDbHelper.createTableIfNotExists(QuestStatusTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GenericDbHelper.createTableIfNotExists(MiniGameActivityTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            GenericDbHelper.createTableIfNotExists(ChallengeReward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GenericDbHelper.createTableIfNotExists(PopupDescTask.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
            // max_allowed fills existing asset rows with 0, and the verifier call runs only if
            // this ALTER succeeds.
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN max_allowed int(11) DEFAULT 0");
            MarketWrapper.computeVerifier(assetDao);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void gameDbSchemaUpdateForVersion18(){
        try {
            Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
            // Uses ADD without the optional COLUMN keyword; existing plan items get 0 in
            // preprog_sale_percentage.
            planItemDao.executeRaw("alter table `plan_items` add   `preprog_sale_percentage`  int(11)  DEFAULT 0;");
            MarketWrapper.computeVerifier(planItemDao);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public static void gameDbSchemaUpdateForVersion20(){
    	try{
			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// The four columns are added one statement at a time, with a single verifier call
			// after all of them. If the third ALTER throws, the first two columns stay,
			// notification_string is not added, and the verifier call is skipped.
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_enabled varchar(255);");
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_delay INTEGER DEFAULT 0;");
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_title varchar(255);");
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_string varchar(255);");
			MarketWrapper.computeVerifier(featuresAndSaleDao);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void gameDbSchemaUpdateForVersion21(){
    	try{
			// Three tables change in one try block, in the order more_games,
			// auto_generation_probabilities, features_and_sales. A failure on more_games leaves
			// the other two unchanged.
			Dao<MoreGame, Integer> moreGameDao = AssetHelper.getMoreGameDao();
			moreGameDao.executeRaw("ALTER TABLE `more_games` ADD COLUMN display_order smallint(1) DEFAULT -1;");
			MarketWrapper.computeVerifier(moreGameDao);		
			
			Dao<AutoGenerationProbability, Integer> agpd = AssetHelper.getAutoGenerationProbabilityDao();
			agpd.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN auto_generation_time_interval  int(11)  DEFAULT 0;");
			agpd.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN available_space_fraction_inverse  int(11)  DEFAULT 0;");
			MarketWrapper.computeVerifier(agpd);
			
			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// activate_for_both has no DEFAULT, so existing rows hold NULL in it.
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN activate_for_both int(1);");
			MarketWrapper.computeVerifier(featuresAndSaleDao);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void gameDbSchemaUpdateForVersion22(){
    	try {
    		// The three rating tables are created first, in the same try block as the challenge
    		// changes. If any create throws, neither challenge_rewards nor challenges gets its new
    		// columns. Both of those tables depend on the version 17 step having created them.
    		GenericDbHelper.createTableIfNotExists(UserRatingTier.class);
    		GenericDbHelper.createTableIfNotExists(Season.class);
    		GenericDbHelper.createTableIfNotExists(UserRatingTierReward.class);
    		
    		Dao<ChallengeReward, String> challengeRewardDao = AssetHelper.getChallengeRewardDao();
    		challengeRewardDao.executeRaw("ALTER TABLE `challenge_rewards` ADD COLUMN user_rating int(11) DEFAULT 0;");
    		MarketWrapper.computeVerifier(challengeRewardDao);
    		
    		Dao<Challenge, String> challengeDao = AssetHelper.getChallengeDao();
    		challengeDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN player_multiplier varchar(255);");
    		challengeDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN season varchar(255);");
    		MarketWrapper.computeVerifier(challengeDao);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static void gameDbSchemaUpdateForVersion23(){
    	try {
    		GenericDbHelper.createTableIfNotExists(Download.class);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static void gameDbSchemaUpdateForVersion24(){
    	try {
    		// None of these CREATE INDEX statements uses IF NOT EXISTS, so a rerun throws for an
    		// index that is already present. The four separate try blocks keep one such failure
    		// from blocking the other indexes or the Achievement table.
    		AssetHelper.getAssetCostDao().executeRaw("CREATE INDEX asset_cost_asset_id_index on asset_costs (asset_id);");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {
    		AssetHelper.getAssetStateDao().executeRaw("CREATE INDEX asset_states_asset_id_index on asset_states (asset_id);");
    	}catch (Exception e) {
			e.printStackTrace();
    	}
    	try {
    		AssetHelper.getAssetStateCollectableDao().executeRaw("CREATE INDEX asset_state_collectables_asset_state_id_index on asset_state_collectables (asset_state_id);");
    	}catch (Exception e) {
			e.printStackTrace();
    	}
    	try{
    		GenericDbHelper.createTableIfNotExists(Achievement.class);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    public static void gameDbSchemaUpdateForVersion27(){
    	try {
    		Dao<Challenge, String> dao = AssetHelper.getChallengeDao();
    		// payload has no DEFAULT, so existing challenge rows hold NULL in it.
    		dao.executeRaw("ALTER TABLE `challenges` ADD COLUMN payload varchar(511);");
    	}catch (Exception e) {
			e.printStackTrace();
	    }
    }
    
    public static void gameDbSchemaUpdateForVersion25(){

		try {
			// Everything in this method runs in one try block, in the order shown. A failure while
			// creating ItemDependency, ItemCost or ItemReward skips all three column additions and
			// the five tables created at the end.
			GenericDbHelper.createTableIfNotExists(ItemDependency.class);
			GenericDbHelper.createTableIfNotExists(ItemCost.class);
			GenericDbHelper.createTableIfNotExists(ItemReward.class);
    		Dao<Collectable, String> collectableDao = AssetHelper.getCollectableDao();
			// Existing collectables get -1 in display_order.
			collectableDao.executeRaw("ALTER TABLE `collectables` ADD COLUMN display_order int(11) DEFAULT -1;");
    		MarketWrapper.computeVerifier(collectableDao);

    		Dao<PopupDescTask, Integer> popupDescTaskDao = AssetHelper.getPopupDescTaskDao();
    		popupDescTaskDao.executeRaw("ALTER TABLE `popup_desc_tasks` ADD COLUMN pointed_widgets varchar(255);");
    		MarketWrapper.computeVerifier(popupDescTaskDao);
    		
    		Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
			planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_energy int(11) DEFAULT 0;");
    		MarketWrapper.computeVerifier(planDao);
    		
			// These five tables are created only if all three ALTERs and verifier calls above
			// succeed. Version 35 later adds columns to the GrottoLevel, Pattern and StreakReward
			// tables through their DAOs.
			GenericDbHelper.createTableIfNotExists(Pattern.class);
			GenericDbHelper.createTableIfNotExists(ChallengeGrotto.class);
			GenericDbHelper.createTableIfNotExists(Grotto.class);
			GenericDbHelper.createTableIfNotExists(GrottoLevel.class);
			GenericDbHelper.createTableIfNotExists(StreakReward.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    
    }
    
    public static void gameDbSchemaUpdateForVersion26() {
    	try {
			GenericDbHelper.createTableIfNotExists(FeatureMetaData.class);
    	} catch (Exception e) {
			e.printStackTrace();    		
		}
    }
    
    public static void gameDbSchemaUpdateForVersion28() {
    	try {
    		Dao<FeatureReward, Integer> featuredRewardDao = AssetHelper.getFeaturedRewardDao();
    		// The inner try makes this ALTER optional. If it throws, for example because
    		// feature_rewards already has hash_verifier, the verifier calls below still run, and
    		// the outer try covers only those calls and the DAO lookups.
    		try {
    			featuredRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN hash_verifier VARCHAR(255) default null;");	
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		
			MarketWrapper.computeVerifier(featuredRewardDao);
			Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
			// level_rewards gets another verifier call here with no schema change; its
			// hash_verifier column was added in version 8.
			MarketWrapper.computeVerifier(levelRewardDao);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static void gameDbSchemaUpdateForVersion30() {
    	try {
    		Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// is_payer defaults to 1, so existing features_and_sales rows read 1. If this throws,
			// the feature_rewards imagename column and the SegmentationAction table are not
			// created.
			featuresAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN is_payer INTEGER DEFAULT 1;");
			MarketWrapper.computeVerifier(featuresAndSaleDao);
			
			Dao<FeatureReward, Integer> featuredRewardDao = AssetHelper.getFeaturedRewardDao();
			featuredRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN imagename VARCHAR(255) default null;");	
    		
			MarketWrapper.computeVerifier(featuredRewardDao);
    		
			GenericDbHelper.createTableIfNotExists(SegmentationAction.class);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
	
	public static void gameDbSchemaUpdateForVersion31() {
		try {
    		Dao<ItemReward, String> itemRewardsDao = AssetHelper.getItemRewardsDao();
    		// One try block covers, in order, an item_rewards column, five new tables, an assets
    		// column and the AssetSubCategory table. If this ALTER throws, none of the rest runs.
    		itemRewardsDao.executeRaw("alter table item_rewards add column item_quantity int(11) default 0;");
    		MarketWrapper.computeVerifier(itemRewardsDao);
			GenericDbHelper.createTableIfNotExists(Kraken.class);
			GenericDbHelper.createTableIfNotExists(TrailSweeperMap.class);
			GenericDbHelper.createTableIfNotExists(TrailSweeperNode.class);
			GenericDbHelper.createTableIfNotExists(TrailSweeperObstacle.class);
			GenericDbHelper.createTableIfNotExists(TrailSweeperMapGroup.class);
			Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
			// asset_sub_category_id starts as NULL for existing assets. The AssetSubCategory table
			// after it is created only if this ALTER succeeds.
			assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN asset_sub_category_id varchar(255) DEFAULT NULL;");
			GenericDbHelper.createTableIfNotExists(AssetSubCategory.class);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion32() {
		try {
			Dao<QuestTask, String> questTaskDao = AssetHelper.getQuestTaskDao();
			// extra_dependencies starts as NULL for existing quest tasks.
			questTaskDao.executeRaw("ALTER TABLE `quest_tasks` ADD COLUMN extra_dependencies VARCHAR DEFAULT NULL;");
			MarketWrapper.computeVerifier(questTaskDao);
		} catch (Exception e) {
			// printStackTrace is wrapped in its own try, so an exception raised while printing is
			// printed in turn instead of leaving the method.
			try {
				e.printStackTrace();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	public static void gameDbSchemaUpdateForVersion33() {
		try {
			// ExchangePrice is created before the collectables change, in the same try block. If
			// the create throws, source_asset is not added.
			GenericDbHelper.createTableIfNotExists(ExchangePrice.class);
			Dao<Collectable, String> collectableDao = AssetHelper.getCollectableDao();
			collectableDao.executeRaw("ALTER TABLE `collectables` ADD COLUMN `source_asset` varchar(255) default NULL;");
			MarketWrapper.computeVerifier(collectableDao);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	public static void gameDbSchemaUpdateForVersion34() {
		try{
			// Drops the ExchangePrice table made by version 33 and creates it again, so any rows
			// stored in it are lost.
			GenericDbHelper.dropAndCreateTable(ExchangePrice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gameDbSchemaUpdateForVersion35(){
		try {
			Dao<FeaturesAndSale, Integer> featuresAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
			// is_flash_sale defaults to 0. This block has its own try, so a failure here does not
			// stop the grotto, pattern and streak reward changes below.
			featuresAndSaleDao.executeRaw("alter table features_and_sales add column `is_flash_sale` int(1) default 0;");

			MarketWrapper.computeVerifier(featuresAndSaleDao);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// In this block every exception is printed. Once one ALTER throws, all
		// later columns, the GrottoShopItem table and the streak_rewards column are not applied.
		try {
			Dao<GrottoLevel, String> grottoLevelDao = AssetHelper.getGrottoLevelDao();
			
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` ADD COLUMN name VARCHAR DEFAULT NULL;");
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column size smallint(1) default NULL;"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column attempts smallint(1) default NULL;"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column energy_cost smallint(1) default NULL;"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column available_patterns varchar(255) default NULL;"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column base_pattern_count smallint(1) default NULL;"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column extra_pattern_probability float(10) DEFAULT 0;"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column pattern_probabilities varchar(255) default NULL;"); 
			// Existing grotto levels get 1 in required_patterns and in completion_multiplier and 0
			// in extra_pattern_probability; the other new grotto_levels columns start as NULL.
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column required_patterns int(11) DEFAULT '1';"); 
			grottoLevelDao.executeRaw("ALTER TABLE `grotto_levels` add column completion_multiplier float(10) DEFAULT '1';"); 
			
			Dao<Pattern, String> patternDao = AssetHelper.getPatternDao();
			
			// rarity defaults to 0 and unlock_cost to NULL. Both run only if all ten grotto_levels
			// ALTERs above succeed.
			patternDao.executeRaw("ALTER TABLE `patterns` add column rarity smallint(1) default 0;");
			patternDao.executeRaw("ALTER TABLE patterns add column `unlock_cost` varchar(255) DEFAULT NULL;");
			
			GenericDbHelper.createTableIfNotExists(GrottoShopItem.class);
			
			AssetHelper.getStreakRewardDao().executeRaw("ALTER TABLE `streak_rewards` add column point_multiplier float(10) default 0;");			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void gameDbSchemaUpdateForVersion37() {
		try {
			Dao<Quest, String> questDao = AssetHelper.getQuestDao();
			// dsi defaults to 0 for every existing quest, and the verifier call on the quest DAO
			// runs only if this ALTER succeeds.
			questDao.executeRaw("ALTER TABLE `quests` ADD COLUMN `dsi` int(11) default 0;");
			MarketWrapper.computeVerifier(questDao);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
