/*
 * Decides, from the user's segmentation state, whether to start, keep or end segment-targeted
 * features and sales, and keeps a static copy of the activations the server reports. check() gets
 * the state from getUserState and hands one runnable per valid FeaturesAndSale to
 * KiwiGame.setRunnable. It uses the first-time path when the server copy is empty and the
 * server-data path otherwise. Both paths build a window from a start time plus getDeltaTime. They
 * either activate through the inherited helpers or end the sale through SaleSystemNetwork, adding
 * or removing the same UserFeaturesAndSale in both activatedFeatureAndSales and the server copy.
 * All state is static and lives until disposeOnFinish resets it.
 */
package com.draviria.animaltown.sale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.List;

public class PlayerSegmentationSaleSystem extends SaleSystem {

    /**
     * getUserState tests PRE_PROGRAM first, so a pre-program user never reports a segmentation
     * state even when segment data exists; getValue yields 0 to 3 in declaration order.
     */
    public enum UserState {
        LIVE_OPS(0),            //not pre program & not player segmentation active for user.
        PRE_PROGRAM(1),         //Is a pre program user.
        PLAY_SEG_ON(2),         //Player segmentation is currently active on user
        PLAY_SEG_EXPIRED(3);    //Player segmentation expired.

        private int value;

        UserState(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Set to true at the end of every check, and cleared by activatePlayerSegmentationSales before
     * it reruns check and by disposeOnFinish.
     */
    private static boolean checkingFirstTimeForSession = false;

    // Sales active for user as per server.
    private static List<UserFeaturesAndSale> activatedFeaturesAndSalesOnServer = new ArrayList<UserFeaturesAndSale>();

    public static void setActivatingPlayerSegmentationSalesForFirstTimeInSession(boolean check) {
        checkingFirstTimeForSession = check;
    }

    /**
     * Appends without clearing or removing duplicates, so passing the same array twice stores each
     * entry twice; getUserFeatureAndSale then finds only the first. Null or empty input leaves the
     * list as it is.
     */
    public static void updateActivatedFeaturesAndSales(UserFeaturesAndSale[] userFeaturesAndSales) {
        if (userFeaturesAndSales != null && userFeaturesAndSales.length > 0) {
            for (UserFeaturesAndSale uAndS : userFeaturesAndSales) {
                activatedFeaturesAndSalesOnServer.add(uAndS);
            }
        }
    }

    /**
     * Precedence is pre-program, then a non-empty User.userSegmentAction (active), then any
     * server-recorded activation (expired), else live ops. For example, an empty segment action
     * with one stored entry gives PLAY_SEG_EXPIRED.
     */
    public static UserState getUserState() {
        if(isPreProgramUser()) {
            return UserState.PRE_PROGRAM;
        }
        if(User.userSegmentAction != null && !User.userSegmentAction.isEmpty()){
            return UserState.PLAY_SEG_ON;
        }
        else if(!activatedFeaturesAndSalesOnServer.isEmpty()) {
            return UserState.PLAY_SEG_EXPIRED;
        }
        else {
            return UserState.LIVE_OPS;
        }
    }

    public static void check() {
        UserState state = getUserState();
        // Only the two segmentation states go on; LIVE_OPS and PRE_PROGRAM log and return without
        // touching the sale lists.
        if (state != UserState.PLAY_SEG_ON && state != UserState.PLAY_SEG_EXPIRED) {
            EventLogger.PLAYER_SEGMENTATION.info("player segmentation sale system: user state not segment related " + state.toString());
            return;
        }

        // featureAndSaleList comes from SaleSystem and is replaced on every call.
        featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
        final UserState userState = state;
        EventLogger.PLAYER_SEGMENTATION.info("player segmentation sale system: check called");

        // The path is chosen once, when the runnables are queued, not when each one runs; the
        // first-time path adds to this list as it activates.
        if (activatedFeaturesAndSalesOnServer.isEmpty()) {
            for (final FeaturesAndSale featuresAndSale : featureAndSaleList) {
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {checkAndActivatePlayerSegmentationFeatureForFirstTime(featuresAndSale);}
                });
            }
        } else {
            for (FeaturesAndSale fAndS : featureAndSaleList) {
                final FeaturesAndSale sale = fAndS;
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {checkAndActivatePlayerSegmentationFeatureFromServerData(sale, userState);}
                });
            }
        }
        checkingFirstTimeForSession = true;
        // load rewards of the first XP level and the segmentation info quest; failures are ignored
        try {
            AssetHelper.getLevelObject(1, DbResource.Resource.XP).getRewards();
            AssetHelper.getQuest(GameParameter.segmentationInfoPopupQuest).getRewards();
        }catch (Exception e){
        }
    }

    // called from check if no player segmentation sale is activated yet
    public static void checkAndActivatePlayerSegmentationFeatureForFirstTime(FeaturesAndSale featuresAndSale) {
        // A null or empty triggerLevel skips the sale; a non-numeric one throws
        // NumberFormatException.
        if (featuresAndSale.triggerLevel == null || featuresAndSale.triggerLevel.equals("")) return;
        int triggerLevel = Integer.parseInt(featuresAndSale.triggerLevel);
        // Only negative trigger levels are handled here; zero or positive returns at once.
        if (triggerLevel >= 0) return;

        long userStartTime, userEndTime;

        EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating sales/features for first time is :" + featuresAndSale.id);
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        long deltaTime = featuresAndSale.getDeltaTime();
        // Window is [now + level trigger offset, start + delta). For example, now 1000, offset 60
        // and delta 3600 give start 1060 and end 4660.
        userStartTime = featuresAndSale.getLeveltriggerOffsetTime() + currentTime;
        userEndTime = deltaTime + userStartTime;

        // This equals the level trigger offset, so only a positive offset schedules the start and
        // records the activation in both lists. An offset of 0 records nothing, yet the window
        // check below still activates because now equals start.
        long specialTimeOffset = userStartTime - currentTime;
        if (specialTimeOffset > 0) {
            SaleSystemNetwork.setSalestartTime(featuresAndSale, specialTimeOffset);
            UserFeaturesAndSale userFeaturesAndSale = new UserFeaturesAndSale();
            userFeaturesAndSale.setFeaturesAndSaleId(featuresAndSale.id);
            userFeaturesAndSale.setStartTime(userStartTime);
            activatedFeatureAndSales.add(userFeaturesAndSale);

            // keeping a copy of the activated sales data
            activatedFeaturesAndSalesOnServer.add(userFeaturesAndSale);

            EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Keep a copy of activated feature/sale");
        }

        // Half-open window. After a positive offset, start is still in the future, so this is
        // false on the same call; activation here needs an offset of 0 or less.
        if (currentTime >= userStartTime && currentTime < userEndTime) {
            System.out.println("Activating player segmentation features/sales with id" + featuresAndSale.id);

            // A special feature is tried first; activateFeature runs only when
            // checkAndActivateSpecialFeature returns false.
            if (!checkAndActivateSpecialFeature(featuresAndSale, userStartTime, userEndTime, true)) {
                activateFeature(featuresAndSale, userStartTime, userEndTime, true);
            }
        }
    }

    // called from check when activated features and sales data is available
    public static void checkAndActivatePlayerSegmentationFeatureFromServerData(FeaturesAndSale featuresAndSale, UserState userState) {
        long userStartTime, userEndTime;

        EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating/Deactivating feature/sale using server data");
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        featuresAndSale.getSpecialTime("startTime");
        featuresAndSale.getSpecialTime("endTime");

        // User start time is the time at which this feature sale was activate (from server data)
        UserFeaturesAndSale activatedSale = getUserFeatureAndSale(featuresAndSale.id);

        // A sale with no server record is neither activated nor ended here; only the re-check at
        // the bottom can affect it.
        if (activatedSale != null) {
            userStartTime = activatedSale.getStartTime();
            userEndTime = userStartTime + featuresAndSale.getDeltaTime();

            // In the expired state, a recorded sale whose start is still ahead is ended and
            // dropped from both lists. One already started is reported to AndroidCustomLogger and
            // falls through to the normal window check.
            if(userState == UserState.PLAY_SEG_EXPIRED){
                if (currentTime < userStartTime) {
                    System.out.println("Deactivating features/sales through player segmentation with id" + featuresAndSale.id);
                    SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                    activatedFeatureAndSales.remove(activatedSale);
                    activatedFeaturesAndSalesOnServer.remove(activatedSale);
                    return;
                } else {
                    System.out.println("Not deactivating features/sales through player segmentation with id"
                            + featuresAndSale.id+" startTime = "+userStartTime+"currentTime = "+currentTime);
                    AndroidCustomLogger.getInstance().handleException(new Exception("PLAY_SEG_EXPIRED featuresAndSale : "+featuresAndSale.id));
                }
            }

            // With start 1060 and delta 3600: now 2000 activates and now 5000 ends the sale. At
            // exactly 4660 neither branch runs, because the end test below is strictly greater.
            if (userStartTime <= currentTime && currentTime < userEndTime) {
                EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Activating features/sales with id" + featuresAndSale.id);

                if (!checkAndActivateSpecialFeature(featuresAndSale, userStartTime, userEndTime, true)) {
                    activateFeature(featuresAndSale, userStartTime, userEndTime, true);
                }
            } else if (Utility.getCurrentEpochTimeOnServer() > userEndTime) {
                EventLogger.PLAYER_SEGMENTATION.info("Player segmentation sale system: Deactivating features/sales with id" + featuresAndSale.id);
                SaleSystemNetwork.setSaleEndTime(featuresAndSale);
                activatedFeatureAndSales.remove(activatedSale);
                activatedFeaturesAndSalesOnServer.remove(activatedSale);
            }
        }

        // When the server copy becomes empty, check runs once more per session. With an empty list
        // it either stops (the state becomes LIVE_OPS) or takes the first-time path if a segment
        // action is still set.
        if (activatedFeaturesAndSalesOnServer.isEmpty() && !called) {
            called = true;
            System.out.println("First app init after pre-program end. Calling player segmentation check again");
            activatePlayerSegmentationSales();
        }
    }

    /**
     * Limits that rerun to one per session until disposeOnFinish resets it. The rerun's own
     * runnables can reach the same test again, so without this flag check could run repeatedly.
     */
    private static boolean called = false;
    private static void activatePlayerSegmentationSales() {
        setActivatingPlayerSegmentationSalesForFirstTimeInSession(false);
        check();
    }


    /**
     * Linear search that returns the first entry with a matching FeaturesAndSale id, or null when
     * none matches.
     */
    private static UserFeaturesAndSale getUserFeatureAndSale(int id) {
        if (activatedFeaturesAndSalesOnServer == null) return null;
        UserFeaturesAndSale userFeaturesAndSale = null;
        for (UserFeaturesAndSale activeSale : activatedFeaturesAndSalesOnServer) {
            if (activeSale.getFeaturesAndSaleId() == id) {
                userFeaturesAndSale = activeSale;
                break;
            }
        }
        return userFeaturesAndSale;
    }


    // called when the game is finished
    public static void disposeOnFinish() {
        // Resets only this class's session state; the inherited activatedFeatureAndSales and
        // featureAndSaleList are left as they are.
        checkingFirstTimeForSession = false;
        called = false;
        activatedFeaturesAndSalesOnServer.clear();
    }
}
