/*
 * Decides which timed features and sales are active for the player, stores each one's time window
 * and extra info in the shared FeatureClass constants, and starts it by reflectively calling a
 * static "checkandActivate" on the mapped class. check() runs once per session behind location and
 * level gates, loads the valid FeaturesAndSale list and queues a runnable that passes each entry
 * through checkAndActivateFeature. levelCheck() does the same on level up through
 * checkAndActivateFeatureAtLevelUp, which only schedules pre-program sales. Names containing
 * "bundle_sale" go to checkAndActivateSpecialFeature before activateFeature is tried.
 * disposeOnFinish() resets the shared static state so check() can run again.
 */
package com.draviria.animaltown.sale;

import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.SilverSeedActor;
import com.draviria.animaltown.actors.SpecialDebrisActor;
import com.draviria.animaltown.actors.SpinTheWheelActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.bingo.BingoHud;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.dungeon.DungeonHud;
import com.draviria.animaltown.dungeon.DungeonPopup;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterHudIcon;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterPopUp;
import com.draviria.animaltown.feature.flickNwin.FlickNWinHUDIcon;
import com.draviria.animaltown.feature.flickNwin.FlickNWinPopUp;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengeHudIcon;
import com.draviria.animaltown.feature.individualchallenge.IndividualChallengePopUp;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxHudIcon;
import com.draviria.animaltown.feature.punch.PunchGameHUDIcon;
import com.draviria.animaltown.feature.punch.PunchPopup;
import com.draviria.animaltown.feature.raffle.RaffleHUDIcon;
import com.draviria.animaltown.feature.raffle.RafflePopup;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonController;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonHudIcon;
import com.draviria.animaltown.feature.socialbonuscenter.BonusCenterSocialPopUp;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.StaticLocationIntroPopUp;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallHUDIcon;
import com.draviria.animaltown.minigame.CrystalBall.CrystalBallPopup;
import com.draviria.animaltown.minigame.DiceGame.DiceGameHudIcon;
import com.draviria.animaltown.minigame.DiceGame.DiceGamePopup;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorGameHudIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.GenericPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.GenericPopupBoth2;
import com.draviria.animaltown.ui.GenericPopupImage;
import com.draviria.animaltown.ui.GenericPopupImage2;
import com.draviria.animaltown.ui.GenericPopupText;
import com.draviria.animaltown.ui.GenericPopupText2;
import com.draviria.animaltown.ui.SurveyPopup;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupAggHud;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.SilverSeedSalePopup;
import com.draviria.animaltown.ui.sale.AssetAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.BaseSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.MultiBundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.MultiBundleSalePopup;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SilverSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.animaltown.ui.sale.VideoAdsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaleSystem {

	/**
	 * Server epoch time at which the player reached the pre-program start level, mirrored in the
	 * "pre_programmed_sale" preference; 0 means not yet known, which makes check() and
	 * levelCheck() ask the server for it.
	 */
	static long preProgramTriggerReachedTime = 0;
	public static int preProgramTriggerLevel = 0;
	
	/**
	 * Set by check() after its body runs (and by getUserFeatureAndSale), so later check() calls
	 * return early until disposeOnFinish() or setCheckedAtGameStart(false) clears it.
	 */
	public static boolean checkedAtGameStart = false;
	
	/**
	 * Copies the game parameter into the static field on every call before returning it, so the
	 * field only reflects the parameter once this has been called.
	 */
	public static int getPreProgramTriggerLevel() {
		preProgramTriggerLevel =GameParameter.preProgramTriggerParamValue;
		return preProgramTriggerLevel;
	}

	/**
	 * activateFeature looks this up with getDeclaredMethod and calls invoke(null), so each class
	 * in FeatureClass's first column that goes through activateFeature needs a static no-argument
	 * method of this exact name declared on the class itself, not inherited; otherwise the
	 * exception is caught and activation returns false.
	 */
	private static  String FEATURE_TRIGGER_METHOD_NAME = "checkandActivate";
	/**
	 * Replaced wholesale by check(), levelCheck(), getFeatureFromId() and getFeatureAndSaleList(),
	 * and cleared in place by disposeOnFinish().
	 */
	public static volatile List<FeaturesAndSale> featureAndSaleList = new ArrayList<FeaturesAndSale>();
	long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

	/**
	 * Records pre-program sales scheduled at level up with their computed start time; emptied by
	 * disposeOnFinish().
	 */
	public static List<UserFeaturesAndSale> activatedFeatureAndSales = new ArrayList<UserFeaturesAndSale>();

	

	/**
	 * Maps a FeaturesAndSale.featureName, looked up with valueOf, to its popup or controller class
	 * and its HUD class (null when it has none). Each constant is a single instance, so the window
	 * and extra-info fields below are global runtime state per feature name: two sale rows with
	 * the same name share one slot.
	 */
	public enum FeatureClass {

		
		lost_cargo(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class),
		golden_seed(GoldenSeedSalePopup.class, GoldenSeedSaleHUDIcon.class),
		silver_seed(SilverSeedSalePopup.class , SilverSeedSaleHUDIcon.class),
		progressive_sale(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class),
		helper_axe_sale(HelperAxeSalePopup.class, HelperAxeSaleHUDIcon.class),
		asset_axe_sale(AssetAxeSalePopup.class, AssetAxeSaleHUDIcon.class),
		scratchoff_ticket_sale(ScratchOffTicketPopup.class, ScratchOffTicketHUDIcon.class),
		premium_asset_helper_sale(BaseSalePopUp.class, BaseSaleHUDIcon.class),
		memory_mini_game(MemoryGameIntroPopUp.class, MemoryGameHUDIcon.class),
		spin_wheel(SpinTheWheelPopup.class, SpinTheWheelHudIcon.class),
		three_door(ThreeDoorChoicePopup.class, ThreeDoorGameHudIcon.class),
		punch_mini_game(PunchPopup.class, PunchGameHUDIcon.class),
		bundle_sale_1(BundleSalePopup.class, BundleSaleHUDIcon.class),
		dice_game(DiceGamePopup.class, DiceGameHudIcon.class),
		crystal_ball(CrystalBallPopup.class, CrystalBallHUDIcon.class),
		special_debris(SpecialDebrisActor.class,null),
		pie_baker(PieBakerActor.class,null),
		flick_n_win_mini_game(FlickNWinPopUp.class, FlickNWinHUDIcon.class),
		raffle_mini_game(RafflePopup.class, RaffleHUDIcon.class),
		mystery_box(MysteryBoxController.class, MysteryBoxHudIcon.class),
		bonus_center(BonusCenterPopUp.class,BonusCenterHudIcon.class),
		bonus_center_new(BonusCenterSocialPopUp.class, BonusCenterHudIcon.class),
		individual_challenge(IndividualChallengePopUp.class, IndividualChallengeHudIcon.class),
		video_ads(VideoAdsPopUp.class, VideoAdsHudIcon.class),
		sale_balloon(SaleBalloonController.class, SaleBalloonHudIcon.class),
		generic_popup(GenericPopup.class,null),
		generic_popup_text(GenericPopupText.class,null),
		generic_popup_image(GenericPopupImage.class,null),
		generic_popup_both(GenericPopupBoth.class,null),
		generic_popup_text2(GenericPopupText2.class,null),
		generic_popup_image2(GenericPopupImage2.class,null),
		generic_popup_both2(GenericPopupBoth2.class,null),
		survey_popup(SurveyPopup.class,null), 
		snl_popup(SNLPopup.class,null),	
		dungeon_feature(DungeonPopup.class,DungeonHud.class),
		popup_agg(PopupAgg.class,PopupAggHud.class),
		multi_bundle_sale_1(MultiBundleSalePopup.class, MultiBundleSaleHUDIcon.class), 
		bingo(Bingo.class, BingoHud.class);

		
		

		/**
		 * Copied from the FeaturesAndSale row by setFeatureClassProperties when the feature
		 * activates.
		 */
		private String extraInfo;
		private String extraInfo2;
		/**
		 * Active window in the units of Utility.getCurrentEpochTimeOnServer(); both 0 means idle,
		 * the only state in which activateFeature will start the feature.
		 */
		private long startTime;
		private long endTime;
		private Class clazz;
		private Class hudClazz;
		
		public Class getHudClass(){
			return hudClazz;
		}

		/**
		 * Both branches store the argument, so null is kept as null rather than turned into an
		 * empty string.
		 */
		public void setExtraInfo(String extraInfo){
			if(extraInfo == null )
			{
				this.extraInfo = extraInfo;
				return;
			}
			this.extraInfo = extraInfo;
		}
		
		public void setExtraInfo2(String extraInfo){
			if(extraInfo == null )
			{
				this.extraInfo2 = extraInfo;
				return;
			}
			this.extraInfo2 = extraInfo;
		}
		
		public String getExtraInfo(){
			return extraInfo;
		}
		
		public String getExtraInfo2(){
			return extraInfo2;
		}
		
		public void setStartTime(long startTime){
			this.startTime = startTime;
		}
		
		public void setEndTime(long endTime){
			this.endTime = endTime;
		}
		
		public long getStartTime(){
			return startTime;
		}
		
		public long getEndTime(){
			return endTime;
		}
		
		FeatureClass(Class clazz, Class hudClazz) {
			this.clazz = clazz;
			this.hudClazz = hudClazz;
		}

		/**
		 * Leaves hudClazz null, so getHudClass() returns null for a constant built this way.
		 */
		FeatureClass(Class clazz) {
			this.clazz = clazz;
		}
		
		public Class getFeatureClass() {
			return clazz;
		}
		
		/**
		 * Puts the constant back into the idle state activateFeature requires; note the extra-info
		 * fields become empty strings, not null.
		 */
		public void dispose(){
			startTime = endTime = 0;
			extraInfo = extraInfo2 = "";
		}
		
		/**
		 * True only when both bounds are nonzero and now lies inside the inclusive range; for
		 * start=100 and end=200, now=200 is on and now=201 is off.
		 */
		public boolean isFeatureOn(){
			long currentEpochTimeOnServer = Utility
					.getCurrentEpochTimeOnServer();
			if(startTime!=0 && endTime!=0 && startTime <= currentEpochTimeOnServer
					&& currentEpochTimeOnServer <= endTime){
				return true;
			}
			return false;
		}
		
		/**
		 * Linear search by class identity over the popup/controller column; returns the first
		 * matching constant, or null.
		 */
		public static FeatureClass getFCByPC(Class c){
			for(FeatureClass fc : values()){
				if(fc.clazz == c){
					return fc;
				}
			}
			return null;
		}
	};

	/**
	 * Loads lazily; an empty result from AssetHelper leaves the list empty, so the next call
	 * queries again.
	 */
	public static List<FeaturesAndSale> getFeatureAndSaleList() {
		if ((featureAndSaleList == null || featureAndSaleList.size() == 0))
			featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		return featureAndSaleList;
	}

	public static void check() {
		// Captured before the gates so the "sale_main_thread" timing log below covers the whole
		// main-thread part.
		long workerStartTime = Utility.getCurrentEpochTimeMillisOnServer();
		if(Config.SALE_SYSTEM_ENABLED == false)
			return;
		
		if(KiwiGame.adPause)
			return;
		
		// Runs the game-start pass only in the home location, when not visiting a neighbour, with
		// no forced guided task and at XP level 2 or higher; if any gate fails nothing is marked,
		// so a later call can retry.
		if(checkedAtGameStart == false && Config.CURRENT_LOCATION == GameLocation.DEFAULT && KiwiGame.isVisitingNeighbor == false && KiwiGame.isNeighborVillage == false && 
				KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() == false && User.currentLevelMap.get(DbResource.Resource.XP).level >= 2){
			PlayerSegmentationSaleSystem.check();
			// Throws NumberFormatException if the stored preference is not a number; a value of 0
			// asks the server for the pre-program start timestamp, whose reply goes to
			// SalesUserNotifier.
			preProgramTriggerReachedTime = Long.parseLong(User.getPreference("pre_programmed_sale", "0"));
			if(preProgramTriggerReachedTime == 0){
				SaleSystemNetwork.getLevelTimeStamp(Config.getPreProgramstartLevel(), SalesUserNotifier.getInstance());
			}
			// Captured once and made final so every feature in this pass, including those handled
			// later in the queued runnable, is judged against the same segmentation state.
			final PlayerSegmentationSaleSystem.UserState userState = PlayerSegmentationSaleSystem.getUserState();
			FixedStage.userState = userState;
			featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
			EventLogger.PLAYER_SEGMENTATION.info("Sale system: check called and got features and sales list");
			KiwiGame.setRunnable(new Runnable() {
				public void run() {
					long workerStartTime = Utility.getCurrentEpochTimeMillisOnServer();
					// Iterates whatever featureAndSaleList holds when the runnable runs, which is
					// the field, not a copy taken here.
					for(FeaturesAndSale featuresAndSale : featureAndSaleList){
						checkAndActivateFeature(featuresAndSale, userState);
					}
					RafflePopup.check();
					BonusCenterPopUp.check();
					IndividualChallengePopUp.check();
					StaticLocationIntroPopUp.check();
					KiwiGame.logLoadData(workerStartTime, "sale_worker_thread");
				}
			});
			
			
			// Live-ops players get the jackpot check unconditionally; pre-program players only
			// when showJackpotToPreProgUser is set.
			if(userState == PlayerSegmentationSaleSystem.UserState.LIVE_OPS)
				JackpotRewardPopup.check();
			else if(userState == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM && GameParameter.showJackpotToPreProgUser)
				JackpotRewardPopup.check();
			
			//delayed call for the google plus/g+ update
			Timer.schedule(new Timer.Task() {
				
				@Override
				public void run() {
					KiwiGame.deviceApp.processPlusOne();						
				}
			}, GameParameter.googlePlusDelay);
			// Set after the work is queued, so a second check() before the runnable executes still
			// returns early.
			checkedAtGameStart = true;
			refreshMarketFeaturedSection();
			KiwiGame.logLoadData(workerStartTime, "sale_main_thread");
		}
	}
	
	/**
	 * Queues a rebuild of the market widget restricted to the featured category, so featured items
	 * can reflect sales just activated.
	 */
	public static void refreshMarketFeaturedSection()
	{
		KiwiGame.setRunnable(new Runnable() {
			@Override
			public void run() {
				List<String> assetCategoryList = new ArrayList<String>(Arrays.asList(Config.AssetCategoryName.FEATUREDS.getName()));
				KiwiGame.uiStage.market.refreshWidget(assetCategoryList);
			}
		});
	}

	/**
	 * Unlike check(), no once-per-session flag, SALE_SYSTEM_ENABLED or adPause gate applies here;
	 * each feature is then evaluated in its own queued runnable with the level and user state
	 * captured.
	 */
	public static void levelCheck(final int newLevel) {
		KiwiGame.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				if (Config.CURRENT_LOCATION == GameLocation.DEFAULT && KiwiGame.isVisitingNeighbor == false && KiwiGame.isNeighborVillage == false
									&& KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() == false && User.currentLevelMap.get(DbResource.Resource.XP).level >= 2){
					preProgramTriggerReachedTime = Long.parseLong(User.getPreference("pre_programmed_sale", "0"));
					if(preProgramTriggerReachedTime == 0){
						SaleSystemNetwork.getLevelTimeStamp(Config.getPreProgramstartLevel(), SalesUserNotifier.getInstance());
					}
					EventLogger.PLAYER_SEGMENTATION.info("sale system: level check called");
					featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
					final PlayerSegmentationSaleSystem.UserState userState = PlayerSegmentationSaleSystem.getUserState();
					for (final FeaturesAndSale featuresAndSale : featureAndSaleList) {
						KiwiGame.setRunnable(new Runnable() {
							
							@Override
							public void run() {
								checkAndActivateFeatureAtLevelUp(featuresAndSale, newLevel, userState);
							}
						});
					}
					refreshMarketFeaturedSection();
				}
			}
		});
	}
	
	/**
	 * True when a trigger time is recorded and now is before trigger + duration × unit; e.g.
	 * trigger=1000, duration=3, unit=86400 gives an end of 260200, so now=260199 is true. Every
	 * call also writes the result to the "is_pre_program" preference.
	 */
	public static boolean isPreProgramUser(){
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		preProgramTriggerReachedTime = Long.parseLong(User.getPreference("pre_programmed_sale", "0"));
		boolean isPreProgramUser = false;
		long durationInServerTime = GameParameter.preProgramDuration * GameParameter.preProgramDurationTimeUnit; 

		if(preProgramTriggerReachedTime != 0 && currentEpochTime < (preProgramTriggerReachedTime + durationInServerTime)){
			isPreProgramUser = true;
		}

		User.setPreference("is_pre_program", isPreProgramUser);
		return isPreProgramUser;
	}
	
	/**
	 * Handles only rows with no fixed window (both special times 0) for PRE_PROGRAM players, at or
	 * above minLevel, whose comma-separated triggerLevel contains exactly the new level.
	 */
	public static void checkAndActivateFeatureAtLevelUp(FeaturesAndSale featuresAndSale, int newLevel, PlayerSegmentationSaleSystem.UserState userState){
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		long startTime = featuresAndSale.getSpecialTime("startTime");
		long endTime = featuresAndSale.getSpecialTime("endTime");
		if(startTime == 0 && endTime == 0 && userState == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM){
			int minLevel = featuresAndSale.minLevel;
			if(newLevel >= minLevel){
				// Entries are passed to Integer.parseInt without trimming, so they must be bare
				// integers such as "5,10"; "5, 10" throws on the second entry.
				String[] triggerLevels = featuresAndSale.triggerLevel.split(",");
				for(int i = 0; i <= (triggerLevels.length-1); i++){
					if(newLevel == Integer.parseInt(triggerLevels[i])){
						long delta = featuresAndSale.getDeltaTime();
						long duration = delta;
						long leveloffsetDiffTime = featuresAndSale.getLeveltriggerOffsetTime();
						// Sale starts at now + offset and ends delta later; e.g. now=1000,
						// offset=600, delta=3600 gives start 1600 and end 5200, so the start is
						// sent to the server and recorded but nothing activates in this call. With
						// offset 0 the start is now and the sale activates immediately.
						long salestartTimeWRTcurrentTime = currentEpochTime + leveloffsetDiffTime;
						long salestartTimeOffset = salestartTimeWRTcurrentTime - currentEpochTime;	
						long absEndTimeOffset = salestartTimeWRTcurrentTime + duration;
						// The offset recomputed here equals the level trigger offset itself, so a
						// negative offset skips the server update and the local record.
						if (salestartTimeOffset >= 0) {
							SaleSystemNetwork.setSalestartTime(featuresAndSale, salestartTimeOffset);
							UserFeaturesAndSale userFeaturesAndSales = new UserFeaturesAndSale();
							userFeaturesAndSales.setFeaturesAndSaleId(featuresAndSale.id);
							userFeaturesAndSales.setStartTime(salestartTimeWRTcurrentTime);
							activatedFeatureAndSales.add(userFeaturesAndSales);
						}
						if (currentEpochTime >= salestartTimeWRTcurrentTime && currentEpochTime < absEndTimeOffset) {
							EventLogger.PLAYER_SEGMENTATION.info("sale system: activating feature/sale id "+featuresAndSale.id);
							if(!checkAndActivateSpecialFeature(featuresAndSale, salestartTimeWRTcurrentTime, absEndTimeOffset, true)) {
								activateFeature(featuresAndSale, salestartTimeWRTcurrentTime, absEndTimeOffset, true);
							}
						}	
						// Stops at the first matching level so a duplicated level in the list
						// cannot schedule the sale twice.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Two paths: a fixed window covering now is filtered by level, segment, quest, app version,
	 * install time and payer flag; otherwise a pre-program player's server-recorded start time
	 * plus delta defines the window.
	 */
	public static void checkAndActivateFeature(FeaturesAndSale featuresAndSale, PlayerSegmentationSaleSystem.UserState userState) {
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		long startTime = featuresAndSale.getSpecialTime("startTime");
		long endTime = featuresAndSale.getSpecialTime("endTime");
		long absEndTime = 0;
		boolean activate = false;

		// Half-open window; a row with both times 0 never passes it and falls to the per-user
		// branch.
		if (startTime <= currentEpochTime && currentEpochTime < endTime) {
			
			int minLevel = featuresAndSale.minLevel;
			if (User.getLevel(DbResource.Resource.XP)  < minLevel)
				return;
			
			// A row with activateForBoth == 0 is skipped for pre-program players.
			if(featuresAndSale.activateForBoth == 0 && userState == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM)
					return;
				
			// A row tied to a quest only activates while that quest is active.
			if(featuresAndSale.quest != null && !featuresAndSale.quest.equalsIgnoreCase("") && !Quest.isActiveQuest(featuresAndSale.quest)){
				return;
			}
			
			
			activate = true;;
			// active when any listed app version matches, or when none is listed
			String[] appVersionArray = featuresAndSale.appVersion.split(",");	
			for (String appVersion : appVersionArray) {
				if(appVersion.equalsIgnoreCase("")){
					continue;
				}
				if(!User.getUserPreferences().getAppVersion().equals(appVersion.trim())){
					activate = false;
				} else {
					activate = true;
					break;
				}
			}
			// Blocks installs whose creation time lies strictly between installBeforeTime and
			// installAfterTime; e.g. before=100, after=500 blocks creation time 300 but not 600.
			if(Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) < featuresAndSale.getSpecialTime("installAfterTime") &&
					Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) > featuresAndSale.getSpecialTime("installBeforeTime")){
				activate = false;
			}
		
			// Bundle sales are handled inside the special check, which returns true for them, so
			// they end with activate false; for other names activate stays true even if
			// activateFeature itself returns false.
			if(activate && !checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime, true)) {
				activateFeature(featuresAndSale, startTime, endTime, true);
			} else {
				activate = false;
			}
		}
		else{
			if(userState == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM){
				// This lookup also sets checkedAtGameStart to true.
				UserFeaturesAndSale userFeaturesAndSales = getUserFeatureAndSale(featuresAndSale.id);
				if(userFeaturesAndSales != null){
					startTime = userFeaturesAndSales.getStartTime();
					absEndTime = startTime + featuresAndSale.getDeltaTime();
					//program is on 
					if (startTime <= currentEpochTime && currentEpochTime < absEndTime) {
						EventLogger.PLAYER_SEGMENTATION.info("sale system: activating features/sales with id"+featuresAndSale.id);
						if (!checkAndActivateSpecialFeature(featuresAndSale, startTime, absEndTime, true)) {
							activateFeature(featuresAndSale, startTime, absEndTime, true);
							activate = true;
						}
					}
					else if(Utility.getCurrentEpochTimeOnServer() > absEndTime){//Dead program
						EventLogger.PLAYER_SEGMENTATION.info("sale system: deactivating features/sales with id"+featuresAndSale.id);
						SaleSystemNetwork.setSaleEndTime(featuresAndSale);
					}
				}
			}
			
			// Resets the silver-seed preferences locally and on the server whenever the fixed
			// window does not cover now, including when the pre-program branch above just
			// activated the feature.
			if(featuresAndSale != null && featuresAndSale.featureName.contains("silver_seed")){
				User.setPreference(SilverSeedSalePopup.SILVER_SEED_FEATURE_ACTIVE_STATUS, "false");
				User.setPreference(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, 0);
				User.setPreference(SilverSeedActor.CURRENT_MISSED_AXE_REWARD_COUNT, 0);
				User.setPreference(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, 0);
				ServerApi.addUserPreferencesOnServer(SilverSeedActor.CURRENT_MAX_AXE_PAYOUT_COUNT, "0", true);
				ServerApi.addUserPreferencesOnServer(SilverSeedActor.CURRENT_MISSED_AXE_REWARD_COUNT, "0", true);
				ServerApi.addUserPreferencesOnServer(SilverSeedSalePopup.SILVER_SEED_EVENT_USER_INITIAL_LEVEL, "0", true);
			}
		}
		
		/**
		 * if this feature is not active THEN we are deactivating it
		 * */
		if (activate == false) {
			// Deactivates when exactly one of "pre-program player" and "startTime > 0" holds: a
			// live-ops player outside a fixed window with start>0 is deactivated, a pre-program
			// player with a recorded start is not, and a pre-program player with no record (start
			// 0) is.
			if ((userState == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM ^ startTime > 0)) {  
				deactivateFeature(featuresAndSale);
			}
		}

	}
	

	/**
	 * Has an effect only for spin_wheel, which re-places its actor, and scratchoff_ticket_sale,
	 * which re-runs its own activation check; other names are left alone.
	 */
	private static void deactivateFeature(FeaturesAndSale featuresAndSale) {
		if (featuresAndSale.featureName.equals("spin_wheel"))
			SpinTheWheelActor.place();
		
		if(featuresAndSale.featureName.equals("scratchoff_ticket_sale") ){
			ScratchOffTicketPopup.checkandActivate();
		}
	}

	/**
	 * Returns the first per-user record with the given id, or null when the user list is null or
	 * has no match; also marks checkedAtGameStart.
	 */
	private static UserFeaturesAndSale getUserFeatureAndSale(int featureAndSaleId) {
		checkedAtGameStart = true;
		if(User.userFeaturesAndSales == null)
			return null;
		for (UserFeaturesAndSale userFeatureAndSale : User.userFeaturesAndSales) {
			if (userFeatureAndSale.getFeaturesAndSaleId() == featureAndSaleId) {
					return userFeatureAndSale;
			}
		}
		return null;
	}

	/**
	 * Returns true only when the enum slot was idle, the payer rule passed and the reflective call
	 * succeeded. An unknown name makes valueOf throw, which is caught and gives false. The window
	 * is stored before the call, so if the invoke throws the slot stays set and later attempts
	 * return false until it is disposed.
	 */
	public static boolean activateFeature(final FeaturesAndSale feature, long startTime, long endTime, boolean checkPayerFlag) {
		try {
			//only trigger when the feature's timers are not set yet
			if(FeatureClass.valueOf(feature.featureName).getStartTime() == 0 && FeatureClass.valueOf(feature.featureName).getEndTime() == 0){
				//payer validation
				if(checkPayerFlag && !checkPayerFlagValidation(feature)){
					return false;
				}
				
				feature.actualStartTime = startTime;
				feature.actualEndTime = endTime;
				setFeatureClassProperties(feature, startTime, endTime);
				Class featureClass = FeatureClass.valueOf(feature.featureName).getFeatureClass();
				EventLogger.K_LIFECYCLE.info("Feature Class : "+featureClass); 
				
				final Method method = featureClass.getDeclaredMethod(FEATURE_TRIGGER_METHOD_NAME);	
				method.invoke(null);
				
			} else {
				return false;
				
			}
			
		} catch (Exception e) {
			if (Config.DEBUG) {
				e.printStackTrace();
			}
			return false;
		}

		return true;
	}
	
	/**
	 * Builds a text report for pre-program players listing each recorded sale that has not ended;
	 * isPreProgramUser() runs twice, rewriting its preference each time.
	 */
	public static String testPreProgram(){
		String str="";
		String IsPreProgramUser = "Is Pre Program User:- "; 
		final boolean isPreProgram = SaleSystem.isPreProgramUser();
		
		IsPreProgramUser += isPreProgram ? "true" : "false";
		str += IsPreProgramUser+"\n";
		if(!SaleSystem.isPreProgramUser()){
			return str;
		}
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		for(UserFeaturesAndSale userFeaturesAndSales : User.userFeaturesAndSales){
			long startTime = userFeaturesAndSales.getStartTime();
			FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSale(userFeaturesAndSales.getFeaturesAndSaleId());
			if(featuresAndSale != null){
				long endTime = startTime + featuresAndSale.getDeltaTime();
				if(currentEpochTime <= endTime){
					// Integer division happens before the float conversion, so hours truncate:
					// 5400 seconds shows "1.0Hrs" and -1800 shows "0.0Hrs", not "SALE IS ON".
					float diff = (startTime - currentEpochTime)/3600;
					String activateTime = diff +"Hrs";
					if(diff < 0){
						activateTime = "SALE IS ON";
					}
					String extraInfo = "";
					if(featuresAndSale.extraInfo != null){
						extraInfo = featuresAndSale.extraInfo;
					}
					str += "ID: "+featuresAndSale.id + "    " +featuresAndSale.featureName + "     Starts in : "+activateTime+"\nInfo:-"+ extraInfo+"\n";
				}
			}
		}
		return str;
	}
	
	/**
	 * Forces each id into a window from an hour before now to an hour after, skipping payer
	 * checks; activateFeature still refuses a feature whose enum slot is already set.
	 */
	public static void forceActivateFromQAConsole(List<Integer> list){
		for(int i : list){
			FeaturesAndSale feature = AssetHelper.getFeaturesAndSale(i);
			long startTime = Utility.getCurrentEpochTimeOnServer() - 3600;
			long endTime = Utility.getCurrentEpochTimeOnServer() + 3600;
			if(!checkAndActivateSpecialFeature(feature, startTime, endTime, false))
					activateFeature(feature, startTime, endTime, false);
		}
	}
	
	/**
	 * Writes into the shared enum constant, so it overwrites any window another row with the same
	 * name stored there.
	 */
	public static void setFeatureClassProperties(FeaturesAndSale feature , long startTime , long endTime){
		FeatureClass.valueOf(feature.featureName).setStartTime(startTime);
		FeatureClass.valueOf(feature.featureName).setEndTime(endTime);
		FeatureClass.valueOf(feature.featureName).setExtraInfo(feature.extraInfo);
		FeatureClass.valueOf(feature.featureName).setExtraInfo2(feature.extraInfo2);
	}

	/**
	 * Substring match, so both bundle_sale_1 and multi_bundle_sale_1 count as special.
	 */
	public static boolean isSpecialFeatureAndSale(FeaturesAndSale feature) {

		if (feature.featureName.contains("bundle_sale"))
			return true;
		else
			return false;

	}

	/**
	 * False only for non-bundle names, telling the caller to use activateFeature; true means
	 * handled here, even when the payer rule rejected the feature or the popup declined.
	 */
	public static boolean checkAndActivateSpecialFeature(FeaturesAndSale feature, long startTime, long endTime, boolean checkPayerFlag) {

		boolean isActivated = true;

		if (!isSpecialFeatureAndSale(feature))
			return false;
		
		//payer validation
		if(checkPayerFlag && !checkPayerFlagValidation(feature)){
			return isActivated;
		}
		
		if(feature.featureName.contains("multi_bundle_sale")){
			// Does nothing more if a multi-bundle sale is already running.
			if (MultiBundleSalePopup.getIsBundleSaleOn())
				return true;
			// Enum timers are set only when the popup reports it activated.
			if(MultiBundleSalePopup.checkandActivate(feature.extraInfo, endTime, feature))
				setFeatureClassProperties(feature, startTime, endTime);
			return true;
		}
		if(feature.featureName.contains("bundle_sale") && !feature.featureName.contains("multi_bundle_sale")){
			if(BundleSalePopup.checkandActivate(feature.extraInfo, endTime, feature))
				setFeatureClassProperties(feature, startTime, endTime);
			return true;
		}
		return false;
	}
	
	/**
	 * isPayer 0 targets non-payers, 1 everyone, 2 payers only; any other value matches nobody.
	 */
	private static boolean checkPayerFlagValidation(FeaturesAndSale feature ){
		switch (feature.isPayer ){
		case 0 : 
			if(!User.isInAppPayer()) return true; 
			break;
		case 1 :
			return true; 
		case 2 : 
			if(User.isInAppPayer()) return true;
			break;
		default : 
			break;
		}
		return false;
	}

	/**
	 * Reloads and replaces the shared list on every call, then returns the first row with the id,
	 * or null.
	 */
	public static FeaturesAndSale getFeatureFromId(int featureId){
		featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		for (FeaturesAndSale featuresAndSale : featureAndSaleList) {
			if(featuresAndSale.id == featureId){
				return featuresAndSale;
			}
		}
		return null;
	}
	
	/**
	 * Returns multi-bundle constants to idle and clears the popup's running flag so a new
	 * multi-bundle sale can activate.
	 */
	public static void clearMulitBundleSaleTimers() {
		for (FeatureClass fc : FeatureClass.values()) {
			if (fc.name().contains("multi_bundle_sale")) {
				fc.dispose();
			}
		}
		MultiBundleSalePopup.setIsBundleSaleOn(false);
	}

	/**
	 * Resets every constant whose HUD class equals cls; bonus_center and bonus_center_new share
	 * BonusCenterHudIcon, so both reset together.
	 */
	public static void clearSaleSystemTimers(Class<?> cls){
		for (FeatureClass fc : FeatureClass.values()) {
			if (fc.getHudClass() != null && fc.getHudClass()!= null && fc.getHudClass().equals(cls)){
				fc.dispose();
			}
		}
		PopupAgg.removePopupControl(cls);
	}
	
	/**
	 * Within the half-open resource-sale window, reports on when there is no best discounted item
	 * or that item has a nonzero sale percentage.
	 */
	public static boolean isResourceSaleOn(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if((currentTime - GameParameter.resourceSaleStartTime>=0 && currentTime -  GameParameter.resourceSaleEndTime<0) ){
			PlanItem item = PlanItem.getBestDiscountedItem();
			if(item == null || item.getSalePercentage() != 0){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	/**
	 * Resets every piece of shared state so the next check() runs its full pass again.
	 */
	public static void disposeOnFinish() {
		for (FeatureClass fc : FeatureClass.values()) {
			fc.dispose();
		}
		MultiBundleSalePopup.setIsBundleSaleOn(false);
		SaleSystem.checkedAtGameStart = false;
		featureAndSaleList.clear();
		BundleSalePopup.nonPayerBundleSaleShown = false;
		activatedFeatureAndSales.clear();
	}

	/**
	 * Half-open holiday window [start, end).
	 */
	public static boolean isHolidayOn(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if((currentTime - GameParameter.holidayStartTime>=0 && currentTime - GameParameter.holidayEndTime<0))
			return true;
		else 
			return false;
	}
	
	public static boolean isSpinTheWheelOn (){
		return (FeatureClass.spin_wheel.isFeatureOn());
	}
	
	public static boolean isThreeDoorOn (){	
		return (FeatureClass.three_door.isFeatureOn());		
	}
	
	public static boolean isProgressiveSaleOn(){
		if(!FeatureClass.progressive_sale.isFeatureOn())
			return false;		
		return true;
		
	}
	public static boolean isMiniGameOn (){
		if(!FeatureClass.memory_mini_game.isFeatureOn()){
			return false;
		}
		return true;
	}
	
	/**
	 * On only when the bogo category parameter is non-empty and names a category AssetHelper can
	 * find.
	 */
	public static boolean isBogoSaleOn(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if(GameParameter.bogocategory == null || "".equals(GameParameter.bogocategory))
			return false;
		if(AssetHelper.getAssetCategory(GameParameter.bogocategory) != null)
			return true;
		return false;
	}

	public static boolean isAssetSaleOn(){
		if(!FeatureClass.premium_asset_helper_sale.isFeatureOn()){
			return false;
		}
		return true;
	}
	
	public static boolean isGoldenSeedSaleOn(){
		if(!FeatureClass.golden_seed.isFeatureOn()){
			return false;
		}
		return true;
	}
	
	public static boolean isSilverSeedSaleOn(){
		if(!FeatureClass.silver_seed.isFeatureOn()){
			return false;
		}
		return true;
	}
	
	public static boolean isLostCargoOn(){
		if(!FeatureClass.lost_cargo.isFeatureOn()){
			return false;
		}
		return true;
	}
	
	/**
	 * A null list from getAllValidSaleAssets counts as on, as does any non-empty list; only an
	 * empty list reports off.
	 */
	public static boolean isAnyAssetOnSale(){
		if(!isAssetSaleOn()){
			return false;
		}
		List<Asset> saleAssets = BaseSalePopUp.getAllValidSaleAssets();
		if(saleAssets == null || saleAssets.size() != 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Half-open window [start, end) from the Tapjoy sale parameters.
	 */
	public static boolean isTapjoySaleOn(){
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		if((currentTime - GameParameter.getTapJoySaleStartTime()>=0 && currentTime - GameParameter.getTapJoySaleEndTime()<0))
			return true;
		else 
			return false;
	}
	public static void setCheckedAtGameStart(boolean checkedAtGameStart) {
		SaleSystem.checkedAtGameStart = checkedAtGameStart;
	}


	/**
	 * Zeroes the cached sale end time and copies the start parameter's value into the end
	 * parameter, giving the sale window zero length.
	 */
	@Deprecated
	public static void disableSale() {
		GameParameter.saleEndTime = 0;
		GameParameter saleStartParam = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_START_TIME.getKey());
		if(saleStartParam != null){
			GameParameter saleEndParam = AssetHelper.getGameParameter(GameParameter.GameParam.SALE_END_TIME.getKey());
			if(saleEndParam != null)
				saleEndParam.value = saleStartParam.value;
		}
	}

	/**
	 * Thin wrappers over the server sales API; none pass callbacks except getLevelTimeStamp.
	 */
	public static class SaleSystemNetwork {

		public static void setLevelTimeStamp(int level) {

			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

			// Only the pre-program start level records the trigger time locally; every level's
			// time is still sent to the server.
			if (level == Config.getPreProgramstartLevel() ) {
				preProgramTriggerReachedTime = currentEpochTime;
				User.setPreference("pre_programmed_sale",Long.toString(preProgramTriggerReachedTime));
			}

			ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(level, currentEpochTime, null, null);
		}
		
		public static void getLevelTimeStamp(int level, GameServerNotifier notifier) {

			ServerApi.SalesAndFeatureServerApi.getLevelTimeStamp(level, notifier, null);
		}


		/**
		 * checkAndActivateFeatureAtLevelUp passes the level trigger offset here, not an absolute
		 * time.
		 */
		public static void setSalestartTime(FeaturesAndSale featuresAndSale, long startTimeInServerTime) {
				ServerApi.SalesAndFeatureServerApi.setSalestartTime(featuresAndSale, startTimeInServerTime, null, null);
		}

		
		public static void setSaleEndTime(FeaturesAndSale featuresAndSale) {
			ServerApi.SalesAndFeatureServerApi.setSaleEndTime(featuresAndSale, null, null);
		}
	}
}
