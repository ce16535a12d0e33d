/*
 * Holds the static state of a timed challenge minigame that is bound to the first challenge quest,
 * and it is also the map actor that opens the minigame popup when tapped. initialize binds the
 * quest and then sets up PieBakerProperties and PieCalculator. showPieBakerPopup checks that
 * assets are downloaded and that the onboarding (GUE) state allows it before queuing the popup;
 * the onboarding state is cached in isPieBakerGueActive. Cherry and energy boosts write start
 * times into PieBakerProperties and restart timers on the popup that PieBakerFactory returns for
 * the current type. Purchases and refills build analytics maps and apply resource differences
 * through User, and disposeOnFinish resets the static state so the next initialize binds a quest
 * again.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerFactory;
import com.draviria.animaltown.feature.piebaker.PieBakerPopup;
import com.draviria.animaltown.feature.piebaker.PieBakerPopupInterface;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.feature.piebaker.PirateSmashPopup;
import com.draviria.animaltown.feature.piebaker.UpgradeItem;
import com.draviria.animaltown.feature.piebaker.UpgradeItemFactory;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PieBakerActor extends AnimationActor{

    /**
     * Epoch time of the latest popup opening, set in showPieBakerPopup and zeroed by
     * disposeOnFinish.
     */
    public static long                                pieEngageStartTime = 0;
    /**
     * Taken from the bound quest's "userEndTime" special time during initialize.
     */
    public static long                                questEndTime;
    /**
     * Cache for isPieBakerGUEActive: while it is 0 the next call recomputes it from preferences;
     * onGUEComplete sets -1 and disposeOnFinish sets 0 again.
     */
    public static int                                 isPieBakerGueActive = 0;  // 1: IS GUE ACTIVE, -1: GUE NOT ACTIVE, 0: INITIAL STATE
    /**
     * Built lazily by getUpgradeItemList and set to null by disposeOnFinish, so the next access
     * fetches it again.
     */
    public static List<UpgradeItem>                   upgradeItemList;
    /**
     * A TreeMap keyed by display order, so iterating yields ascending order; two collectables with
     * the same display order keep only the id put last.
     */
    private static Map<Integer, String>               sortedItemList     = new TreeMap<Integer, String>();

    /**
     * Shared generator for the cherry recurrence time picked in resetCherry.
     */
    public static Random                              random             = new Random();

    /**
     * Preference key whose stored string is searched for the current quest id in
     * isPieBakerGUEActive.
     */
    public static String                              PIE_BAKER_GUE = "pie_baker_gue";
    public static String                              PIE_BAKER_ENERGY_GUE = "pie_baker_energy_gue";

    /**
     * Null until resetCherry, addTempBoost or disposeOnFinish assigns it.
     */
    public static CherryState                         cherryState;
    public static EnergyBoostState                    energyBoostState = EnergyBoostState.PLAIN;
    public static Quest                               pieBakerQuest  = null;
    /**
     * Chosen by setType; selects the popup variant, the GUE quest series and the upgrade item
     * variant.
     */
    public static PieBakerActor.TYPE                  type = PieBakerActor.TYPE.PIE_BAKER;

    /**
     * Calling initialize again for the quest that is already bound does nothing; initFromPopup
     * also reloads team challenge data first. Properties are initialized from the challenge asset
     * before the calculator.
     */
    public static void initialize(boolean initFromPopup){
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Intializing Pie baker");
        // Returns early in three cases: there is no first challenge quest, it is already the bound
        // quest, or its first task is not of PIE_BAKER type. Short-circuiting means the task list
        // is read only when a quest exists and is not the bound one.
        if (Quest.getFirstChallengeQuest() == null || (pieBakerQuest != null && pieBakerQuest.id.equals(Quest.getFirstChallengeQuest().id))
                || ((ChallengeTask) Quest.getFirstChallengeQuest().getQuestTasks().get(0)).getType() != ChallengeTask.ChallengeType.PIE_BAKER) {
            return;
        }
        pieBakerQuest = Quest.getFirstChallengeQuest();
        questEndTime = pieBakerQuest.getSpecialTime("userEndTime");
        if(initFromPopup){
            User.initializeTeamChallengeFeatureData(User.userDataWrapper.teamChallenges);
        }
        PieBakerProperties.initialize(getPieBakerAssetId());
        PieCalculator.initialize();
    }
    
    /**
     * A null parameter or "pie_baker" selects PIE_BAKER; any other value selects PIRATE_SMASH.
     */
    public static void setType() {
        String pieBakerType = GameParameter.GameParam.PIE_BAKER_TYPE.getValue();
        if( pieBakerType == null || pieBakerType.equals("pie_baker"))
            type = TYPE.PIE_BAKER;
        else
            type = TYPE.PIRATE_SMASH;
    }
    
    /**
     * Needs a first challenge quest to exist; resolves the challenge, then its limited challenge
     * asset, then that asset's id.
     */
    public static String getPieBakerAssetId(){
        return AssetHelper.getChallengeById(Quest.getFirstChallengeQuest().id).getLimitedChallengeAsset().id;
    }
    
    /**
     * Iterates upgradeItemList directly, so it needs the list to be built already, for example
     * through getUpgradeItemList.
     */
    public static void refreshUi() {
        for(UpgradeItem item : upgradeItemList) {
            item.refreshUi();
        }
    }
    
    /**
     * Returns false when challenge assets are not downloaded, after queuing a downloading popup
     * instead. The popup source, the pause reset and the engage start time are recorded before
     * that check, so they are set even when false is returned.
     */
    public static boolean showPieBakerPopup(String popupSource){
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Opening Pie baker popup source:" + popupSource);
        PieBakerFactory.getPieBakerPopup(type);
        PieBakerPopupInterface.popupSource = popupSource;
        resetGamePauseDuration();
        pieEngageStartTime = Utility.getCurrentEpochTime();
        if(!ChallengeAssetsDownloader.assetsDownloaded()){
            PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName()));
            return false;
        }
        // The GUE quest series is activated before the main popup is queued.
        if (isPieBakerGUEActive()) {
            showPieBakerGUE();
        }
        PopupGroup.getInstance().addPopUp(PieBakerFactory.getPieBakerPopup(type));
        return true;
    }

    /**
     * Zeroes KiwiGame.pauseDuration; called every time the popup opens.
     */
    public static void resetGamePauseDuration(){
        KiwiGame.pauseDuration = 0;
    }

    /**
     * The result is computed only while the cache is 0; after that the cached value is returned
     * until disposeOnFinish resets it.
     */
    public static boolean isPieBakerGUEActive() {
        if(isPieBakerGueActive == 0){
            String preferenceString = User.getUserPreferences().getString(PIE_BAKER_GUE,"");
            Quest firstQuest = Quest.getFirstChallengeQuest();
            if(Config.DEBUG)
                EventLogger.PIE_BAKER.debug("Preference:PIE_BAKER_GUE" + preferenceString + ":Quest:" + (firstQuest != null ? firstQuest.id : null));
            if (firstQuest != null) {
                // Onboarding is active only when the stored preference string does not contain the
                // quest id and the quest series has not marked GUE complete. contains is a
                // substring match on the whole stored string.
                if ((!preferenceString.contains(firstQuest.id) && !getQuestSeries().isGUECompleteForCurrentQuest())) {
                	// On entering onboarding, upgrade collectables the user still holds are
                	// removed first.
                	resetBoosts();
                    isPieBakerGueActive = 1;
                } else {
                    isPieBakerGueActive = -1;
                }
            } else {
                isPieBakerGueActive = -1;
            }
        }
        return isPieBakerGueActive == 1 ? true : false;
    }
    
    /**
     * PIE_BAKER maps to the PIE_BAKER_GUE_NEW series; any other type maps to PIRATE_SMASH_GUE.
     */
    public static Quest.QuestSeries getQuestSeries() {
        if(type == PieBakerActor.TYPE.PIE_BAKER) return Quest.QuestSeries.PIE_BAKER_GUE_NEW;
        else return Quest.QuestSeries.PIRATE_SMASH_GUE;
    }
    
    public static List<UpgradeItem> getUpgradeItemList() {
        if(upgradeItemList==null) {
            upgradeItemList =  fetchUpgradeItems();
        }
        return upgradeItemList;
    }
    
    public static void setUpgradeItemList(List<UpgradeItem> upgradeItemList) {
        PieBakerActor.upgradeItemList = upgradeItemList;
    }


    public PieBakerActor(String assetId, TiledAsset asset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tileActor, boolean flipped) {
        super(assetId, asset, fallbackAsset, userAsset, tileActor, flipped);
    }

    @Override
    public void tap(float x, float y, int count) {
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Tapped on Pie Baker Asset");
        // In edit mode or in a neighbor's village the tap is handled as a plain actor tap.
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, count);
            return;
        }
        ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
        
        // When the HUD exists and challenge GUE quests are active, the tap opens the challenge
        // info tab. Otherwise the popup opens only for a bound quest that is active.
        if(activeModeHud!=null && activeModeHud.challengeHud != null && !ChallengeHudContainer.getActiveChallengeGUEQuests().isEmpty()) {
            activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
        }else {
            if(pieBakerQuest!=null && pieBakerQuest.isActiveQuest()){
                showPieBakerPopup(Config.POPUP_SOURCE_ISO_ASSET);
            }
        }
    }
    
    /**
     * Returns the first matching quest in Quest.activeQuests order, or null when none matches.
     */
    public static Quest getPieBakerGUEInActiveQuest(){
        for(Quest quest:Quest.activeQuests){
            if(quest.isPieBakerGUEQuest()){
                return quest;
            }
        }
        return null;
    }
    
    public static Quest getEnergyGUEInActiveQuest(){
        for(Quest quest:Quest.activeQuests){
            if(quest.isEnergyGUEQuest()){
               return quest;
            }
        }
        return null;
    }

    public static boolean showPieBakerGUE() {
        return getQuestSeries().checkAndActivateQuestSeries();
    }

    /**
     * Zeroes the cherry timers and picks a recurrence in [0, cherryFrequency); for example, a
     * frequency of 60 gives a value from 0 to 59. cherryFrequency must be positive, or nextInt
     * throws IllegalArgumentException.
     */
    public static void resetCherry(){
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Resetting Cherry Boost");
        PieBakerProperties.timeSinceLastCherry = 0;
        PieBakerProperties.cherryDisplayStartTime = 0;
        cherryState = CherryState.PLAIN;
        PieBakerProperties.cherryRecurrenceTime = random.nextInt(PieBakerProperties.cherryFrequency);
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Resetting Cherry recurrence time:"+ PieBakerProperties.cherryRecurrenceTime);

    }

    /**
     * Each case stores the start time, switches the state and restarts the popup timer to end at
     * startTime + duration; for example, start 1000 and duration 30 give an end of 1030 in the
     * caller's units. Other types do nothing.
     */
    public static void addTempBoost(TempBoostType boosttype, long startTime, long duration){
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Adding Temp Boost type:" + boosttype + " Duration:" + duration);
        switch (boosttype) {
            case CHERRY:
                PieBakerProperties.cherryTempBoostStartTime = startTime;
                cherryState = CherryState.CHERRY_PARTICLES;
                PieBakerFactory.getPieBakerPopup(type).restartCherryBoostTimer(PieBakerProperties.cherryTempBoostStartTime + duration);
                break;
            case ENERGY:
                energyBoostState = EnergyBoostState.BOOST_ACTIVE;
                PieBakerProperties.energyTempBoostStartTime = startTime;
                PieBakerFactory.getPieBakerPopup(type).restartEnergyBoostTimer(PieBakerProperties.energyTempBoostStartTime + duration);
                break;
            default:
                break;
        }
    }

    /**
     * Replays boosts saved by PieCalculator with their original applied times, so timers end when
     * they first would have instead of running a full duration again.
     */
    public static void addLastSessionBoostContainers(){
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Adding Boost from last session");
        if(PieCalculator.boostList != null) {
            for (PieCalculator.TempPieBoost boost : PieCalculator.boostList) {
                addTempBoost(boost.type, boost.appliedTime, boost.duration);
            }
        }
    }

    /**
     * Collectables of the pie baker grade are keyed by display order, then each id is resolved and
     * wrapped by UpgradeItemFactory for the current type. For example, display orders 3, 1 and 2
     * yield items in the order 1, 2, 3.
     */
    public static List<UpgradeItem> fetchUpgradeItems() {
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Fetching Upgrade Items");
        List<Collectable> itemList = getPieBakerUpgradeItems();
        sortedItemList = sortCollectablesInDisplayOrder(itemList);
        // The size is only a capacity hint; the list gets one entry per map entry.
        List<UpgradeItem> upgradableItemList = new ArrayList<UpgradeItem>(itemList.size());
        for(Map.Entry<Integer, String> item : sortedItemList.entrySet()) {
            upgradableItemList.add(UpgradeItemFactory.getUpgradeItem(AssetHelper.getPieBakerCollectableById(item.getValue()),type));
        }
        return upgradableItemList;
    }

    public static List<Collectable> getPieBakerUpgradeItems() {
        return AssetHelper.getCollectableFromGrade(Config.PIE_BAKER_ITEM_GRADE);
    }

    /**
     * Puts into the shared static map and returns that same map, not a copy.
     */
    private static Map<Integer, String> sortCollectablesInDisplayOrder(List<Collectable> itemList) {
        for (Collectable collectable : itemList) {
            sortedItemList.put(collectable.getDisplayOrder(), collectable.id);
        }
        return sortedItemList;
    }
    
    /**
     * Refill: deducts one ENERGY resource and credits energy_collectable with its maxCount. If a
     * quest is bound, updateMainPopup then starts an energy boost.
     */
    public static void deductRefillAndCreditEnergy(String minigameSource, String subCategory, String minigameId){
        Collectable collectable = Collectable.findById("energy_collectable");
        int count = collectable.maxCount;
        DbResource.Resource resource = DbResource.Resource.ENERGY;
        Map<DbResource.Resource, Integer> resMap = User.getNewResourceDifferenceMap();
        // -1 is the resource difference that is applied by updateResourceCount below.
        resMap.put(resource, -1);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("session_id", "" + Utility.getCurrentEpochTime());
        paramMap.put("minigame_source", minigameSource);
        paramMap.put("minigame_id", minigameId);
        paramMap.put("category", "refill");
        paramMap.put("sub_category", subCategory);
        
        
        // These puts replace the "category" and "minigame_id" values set above, because
        // HashMap.put overwrites the value for an existing key.
        if(pieBakerQuest != null){
            paramMap.put("category", "challenge");
            paramMap.put("minigame_id", "team");
            paramMap.put("item_type_3", "pie_baker");
            paramMap.put("position", pieBakerQuest.id);
            paramMap.put("item_type_5", "energy_collectable");
        }else if (minigameSource.equals("tower_type_mini_game")) {
            paramMap.put("category", "challenge");
            paramMap.put("minigame_id", "team");
            paramMap.put("item_type_3", "pearl_diver");
            // position falls back to an empty string when there is no challenge quest or it has no
            // id.
            if(Quest.getFirstChallengeQuest() != null && Quest.getFirstChallengeQuest().id != null){
                paramMap.put("position", Quest.getFirstChallengeQuest().id);
            }else{
                paramMap.put("position", "");
            }
            paramMap.put("item_type_5", "energy_collectable");
        }
        
        paramMap.put("mode", "purchased");
        paramMap.put("activity_type", "invest");
        User.addCollectableCountFromMinigame(AssetHelper.getCollectableById("energy_collectable"), count, true, resMap, paramMap);
        User.updateResourceCount(resMap);
        if(pieBakerQuest != null){
            updateMainPopup();
        }
    }

    /**
     * Starts a boost timed from server time only when no energy boost is running; an active boost
     * is not extended.
     */
    public static void updateMainPopup(){
        if(energyBoostState == EnergyBoostState.PLAIN){
            PieBakerActor.addTempBoost(TempBoostType.ENERGY, Utility.getCurrentEpochTimeOnServer(),PieBakerProperties.energyBoostDuration);
            PieBakerFactory.getPieBakerPopup(type).addTempBoost(TempBoostType.ENERGY);
        }else if(Config.DEBUG){
            EventLogger.PIE_BAKER.debug("Already Active Energy Boost");
        }
    }

    /**
     * Spends resourceAmount and grants buyAmount of the item when the balance covers the cost. For
     * example, with a balance of 50 and a cost of 40, resMap gets -40 and the method returns true;
     * with a balance of 30, it opens JamPopup for the shortfall and returns false with no change.
     */
    public static boolean updateResources(Collectable item, int buyAmount, final DbResource.Resource resource, final int resourceAmount) {
        Map<DbResource.Resource, Integer> resMap = User.getNewResourceDifferenceMap();
        if (User.getResourceCount(resource) >= resourceAmount) {
            resMap.put(resource, 0 - resourceAmount);
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("session_id", "" + Utility.getCurrentEpochTime());
            paramMap.put("minigame_id", "team_challenge");
            paramMap.put("minigame_source", pieBakerQuest.id);
            paramMap.put("mode", "purchased");
            paramMap.put("activity_type", "invest");
            paramMap.put("collectable_id", item.id);
            if(pieBakerQuest != null){
                paramMap.put("category", "challenge");
                paramMap.put("minigame_id", "team");
                paramMap.put("item_type_3", "pie_baker");
                paramMap.put("position", pieBakerQuest.id);
                paramMap.put("item_type_5", item.id);
            }
            
            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(item.id), buyAmount, resMap, paramMap);
            User.updateResourceCount(resMap);
            return true;
        } else {
            JamPopup.show(null, resource, resourceAmount, JamPopup.JamPopupSource.PIE_BAKER, "", "");
            return false;
        }
    }
    
    /**
     * Builds the same challenge analytics tags that deductRefillAndCreditEnergy sets for a bound
     * quest, with minigame_source added as the quest id.
     */
    public static Map<String,String> getExtraParamsForEnergyRefill(){
    	   Map<String,String> extraParams = new HashMap<String,String>();
    	   extraParams.put("category", "challenge");
           extraParams.put("minigame_id", "team");
           extraParams.put("item_type_3", "pie_baker");
           extraParams.put("position", pieBakerQuest.id);
           extraParams.put("item_type_5", "energy_collectable");
           if(pieBakerQuest != null){
        	   extraParams.put("minigame_source", pieBakerQuest.id);
           }
           return extraParams;
    }
    
    /**
     * True only when the first challenge quest's first task is PIE_BAKER, the quest is active and
     * onboarding is not active. The GUE check may compute and cache its state, and on that first
     * evaluation it may call resetBoosts.
     */
    public static boolean isPieBakingStarted() {
        boolean isPieBakerQuestActive = false;
        Quest firstChallenge = Quest.getFirstChallengeQuest();
        if( firstChallenge != null) {
            if(((ChallengeTask) firstChallenge.getQuestTasks().get(0)).getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && firstChallenge.isActiveQuest()) {
                isPieBakerQuestActive = true;
            }
        }
        return !isPieBakerGUEActive() && isPieBakerQuestActive;
    }
    
    public static enum TempBoostType{
        CHERRY,
        ENERGY,
    }
    
    /**
     * resetCherry and disposeOnFinish set PLAIN; addTempBoost with CHERRY sets CHERRY_PARTICLES.
     */
    public static enum CherryState{
        PLAIN,
        CHERRY_ON_TOP,
        FADED_CHERRY_ON_TOP,
        CHERRY_PARTICLES,
    }
    
    public static enum EnergyBoostState{
        PLAIN,
        BOOST_ACTIVE,
    }
    
    public static enum PieUpgradeItem {
        BEN,
        TAD,
        ABERNATHY,
        DOUBLE_CHERRY,
        ITEMS,
    }
    
    public static enum TYPE{
        PIE_BAKER,
        PIRATE_SMASH,
    }
    
    /**
     * Removes every held unit of each upgrade item's collectable, building the item list if
     * needed. A NegativeCountException is printed, and the loop moves on to the next item.
     */
    public static void resetBoosts(){
        if(Config.DEBUG)
            EventLogger.PIE_BAKER.debug("Resetting Pie Baker Data");
        List<UpgradeItem> itemList = getUpgradeItemList();
        for(UpgradeItem item : itemList) {
            int itemCount = User.getCollectableCount(item.collectable.id);
            if(itemCount > 0){
                try {
                    User.reduceCollectableCount(item.collectable, itemCount, true);
                } catch (User.NegativeCountException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns the static state to its initial values, including the GUE cache reset to 0, and
     * disposes both popup variants and the calculator. Because pieBakerQuest becomes null, the
     * next initialize binds a quest again.
     */
    public static void disposeOnFinish(){
        isPieBakerGueActive = 0;
        pieEngageStartTime = 0;
        energyBoostState = EnergyBoostState.PLAIN;
        cherryState = CherryState.PLAIN;
        pieBakerQuest = null;
        upgradeItemList = null;
        PieBakerPopup.disposeOnFinish();
        PirateSmashPopup.disposeOnFinish();
        PieCalculator.disposeOnFinish();
    }
    
    /**
     * Marks onboarding as finished in the cache, then posts the pie count so far with the default
     * rate and server time; needs pieBakerQuest to be non-null.
     */
    public static void onGUEComplete(){
    	isPieBakerGueActive = -1;
    	PieBakerSocialProperties.updateUserSocialProperties(PieCalculator.getPieCountTillNow(),
    			PieBakerProperties.DEFAULT_PIE_PER_SEC, Utility.getCurrentEpochTimeOnServer(), PieBakerActor.pieBakerQuest.id);
    }
}
