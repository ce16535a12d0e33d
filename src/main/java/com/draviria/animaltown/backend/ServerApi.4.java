package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the URLs for the server actions of the client.
 */
public class ServerApi {

    // It will be added to the AXE count in the absolute resource string.
    private static int sendAbsResourcesDisableCount;

    /**
     * The utm fields start empty and are shared by all builders. The builders that call
     * initializeReferrerDetails do so before reading them.
     */
    private static String utmSource = "";
    private static String utmMedium = "";
    private static String utmCampaign = "";
    private static String utmContent = "";



    /**
     * Builds the expansion URL with the added and deleted border actors.
     */
    private static String expansionActionURL(ServerAction serverAction, String userId, BorderActor borderActor,
                                            List<BorderActor> addedBorderActors, List<BorderActor> deletedBorderActors,
                                            Map<DbResource.Resource, Integer> diffResourceCounts) {
        final String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        // dimension and tiles_unlocked are fixed literals, not read from borderActor. The utm
        // values are whatever the static fields hold at this moment, because this builder does not
        // call initializeReferrerDetails.
        String url = ServerConfig.EXPANSION_URL + "user_id=" + userId + "&asset_id=" + "" + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&dimension=2*2&tiles_unlocked=4&" +
                "utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + location;
        // deleted string
        String sDeleted = "";
        // Both lists must be non-null here because the for-each dereferences them. Deleted user
        // asset ids are joined by ':', e.g. ids 12 and 15 give "deleted=12:15".
        for (BorderActor oBorderActor : deletedBorderActors) {
            sDeleted += ":" + oBorderActor.userAsset.id;
        }
        // The parameter is left out when nothing was deleted; substring(1) removes the leading
        // ':'.
        if (sDeleted.length() >= 1) {
            url = url + "&deleted=" + sDeleted.substring(1);
        }
        // added string
        String sAdded = "";
        // Each added entry is assetId_stateId_isoX_isoY_userAssetId, with tile coordinates
        // truncated by the int cast.
        for (BorderActor oBorderActor : addedBorderActors) {
            sAdded += ":" + oBorderActor.userAsset.getAsset().id + "_" +
                    oBorderActor.userAsset.getState().id + "_" +
                    (int) oBorderActor.getBasePrimaryTile().isoX + "_" +
                    (int) oBorderActor.getBasePrimaryTile().isoY + "_" +
                    oBorderActor.userAsset.id;
        }
        // Like deleted, added is sent only when at least one actor was added.
        if (sAdded.length() >= 1) {
            url = url + "&added=" + sAdded.substring(1);
        }
        // Resource counts and the timestamp go last, after the added and deleted lists.
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
        return url;
    }


    private static String userExpansionActionURL(ServerAction serverAction, String userId, String asset,
                                                List<UserExpansion> addedBorderActors, List<UserExpansion> deletedBorderActors,
                                                Map<DbResource.Resource, Integer> diffResourceCounts, BorderActor borderActor) {
        final String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        String url = ServerConfig.USER_EXPANSION_URL + "user_id=" + userId + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&dimension=2*2&tiles_unlocked=4&" +
                "utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + location;

        url = url + "&existing=" + asset;
        // Always sends 2147483647.
        url = url + "&max_integer_value="+Integer.MAX_VALUE;

        // deleted string
        String sDeleted = "";
        // Null lists are skipped here, unlike in expansionActionURL. Entries are x_y, truncated by
        // the int cast, e.g. "3_4:5_6".
        if (deletedBorderActors != null) {
            for (UserExpansion oBorderActor : deletedBorderActors) {
                sDeleted += ":" + (int) oBorderActor.x + "_" + (int) oBorderActor.y;
            }
        }
        if (sDeleted.length() >= 1) {
            url = url + "&deleted=" + sDeleted.substring(1);
            sDeleted.substring(1);
        }
        // added string
        String sAdded = "";
        if (addedBorderActors != null) {
            for (UserExpansion oBorderActor : addedBorderActors) {
                sAdded += ":" + (int) oBorderActor.x + "_" + (int) oBorderActor.y;
            }
            if (sAdded.length() >= 1) {
                url = url + "&added=" + sAdded.substring(1);
                sAdded.substring(1);
            }
        }
        // The actor position is appended as "(x,y)" only when both the actor and its base tile are
        // present.
        if (borderActor != null) {
            if (borderActor.getBasePrimaryTile() != null)
                url = url + "$borderactor" + "=(" + (int) borderActor.getBasePrimaryTile().isoX + "," + (int) borderActor.getBasePrimaryTile().isoY + ")";
        }
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
        return url;
    }


    /**
     * Builds the URL for the current drag action and stores the new positions in the user assets.
     * Drag action includes movement of one or more actors from one place to another.
     */
    private static String dragActionURL(ServerAction serverAction, String userId, Set<PlaceableActor> dragList) {
        // drag asset string
        String sDragList = "";
        // dragList must hold at least one actor, or substring(1) below throws
        // StringIndexOutOfBoundsException. Entries are userAssetId_isoX_isoY joined by ':', with
        // coordinates truncated by the int cast, e.g. ids 12 and 15 at (5,8) and (3,4) give
        // "12_5_8:15_3_4".
        for (PlaceableActor oPlaceableActor : dragList) {
            sDragList += ":" + oPlaceableActor.userAsset.id +
                    "_" + (int) oPlaceableActor.getBasePrimaryTile().isoX +
                    "_" + (int) oPlaceableActor.getBasePrimaryTile().isoY;
            // The new tile is written into the user asset while the URL is being built. The local
            // model therefore holds the position before any server reply, so building this URL has
            // side effects.
            oPlaceableActor.userAsset.x = oPlaceableActor.getBasePrimaryTile().isoX;
            oPlaceableActor.userAsset.y = oPlaceableActor.getBasePrimaryTile().isoY;
        }
        final String url = ServerConfig.DRAG_ASSET_URL + "user_id=" + User.getUserId() + "&user_asset_x_y=" + sDragList.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    /**
     * Builds the URL for the current flip actions.
     * Flip action refers to flipping assets sideways from one side to the other side.
     */
    private static String flipActionURL(ServerAction serverAction, String userId, Set<PlaceableActor> flipList) {
        // flip status string
        String sFlipActionList = "";
        // flipList must hold at least one actor, or substring(1) below throws
        // StringIndexOutOfBoundsException. Each entry is userAssetId_1 when flipped and
        // userAssetId_0 otherwise, e.g. "12_1:15_0".
        for (PlaceableActor oPlaceableActor : flipList) {
            sFlipActionList += ":" + oPlaceableActor.userAsset.id +
                    "_" + (oPlaceableActor.isFlipped() ? 1 : 0);
        }
        final String url = ServerConfig.BULK_FLIP_ASSET_URL + "user_id=" + User.getUserId() + "&user_asset_flip_status=" + sFlipActionList.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    private static String planPurchaseURL(ServerAction serverAction, String userId, Plan plan,
                                          String orderId, String source, String assetId, String questId,
                                          String activityId, Map<DbResource.Resource, Integer> diffResourceCounts) {
        // This must run before the concatenation below reads the utm fields.
        initializeReferrerDetails();
        // The purchase event is logged every time this URL is built, before any request is made,
        // with the same cost that is sent in the URL.
        KiwiGame.deviceApp.logFBPurchaseEvent(plan.getActualCost());
        final String url = ServerConfig.PURCHASE_PLAN_URL + "user_id=" + User.getUserId() + "&plan_id=" + plan.id + "&cost=" + plan.getActualCost() +
                "&plan_name=" + plan.name + "&order_id=" + orderId + "&source=" + source + "&asset_id=" + assetId +
                "&quest_id=" + questId + "&activity_id=" + activityId + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&apk_version=" + User.getUserPreferences().getAppVersion() + "&plan_type=" + plan.getType() +
                "&purchase_mode=inapp&product_id=" + plan.productIdentificationNumber +
                "&adid=" + KiwiGame.deviceApp.getPreference().getADID() +
                "&is_limit_track_enabled=" + KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled() +
                "&play_services_version=" + KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    private static String planPurchaseFailureURL(ServerAction serverAction, String userId, int planId,
                                                 String orderId, double cost, String planName, String failureReason, String iap_version,
                                                 Map<DbResource.Resource, Integer> diffResourceCounts) {
        final String url = ServerConfig.PURCHASE_PLAN_FAILURE_URL + "user_id=" + User.getUserId() + "&plan_id=" + planId + "&cost=" + cost + "&plan_name=" + planName +
                "&order_id=" + orderId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&failure_reason=" + failureReason + "&" + "level_xp" + "=" +
                User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&apk_version=" + User.getUserPreferences().getAppVersion() + "&iap_version=" + iap_version;
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    public static String questTaskUpdateURL(ServerAction serverAction, String userId, QuestTask questTask,
                                            Map<DbResource.Resource, Integer> diffResourceCounts) {
        // completed is sent as 1 or 0, next to the raw required and current counts.
        final String url = ServerConfig.QUEST_TASK_UPDATE_URL + "user_id=" + userId +
                "&quest_task_id=" + questTask.getId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + questTask.requiredQuantity + "&current_count=" + questTask.currentQuantity +
                "&completed=" + (questTask.isCompleted() ? 1 : 0) + "&quest_id=" + questTask.getQuestId() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }


    public static String teamChallengeUpdateURL(ServerAction serverAction, String userId, ChallengeTask questTask,
                                                Map<DbResource.Resource, Integer> diffResourceCounts, TeamChallenge challenge, Challenge quest) {
        // challenge_id is taken from the task's quest id, not from the challenge object.
        final String url = ServerConfig.SOCIAL_TEAM_CHALLENGE_PROGRESS_URL + "user_id=" + userId +
                "&challenge_id=" + questTask.getQuestId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + questTask.requiredQuantity + "&current_count=" + questTask.currentQuantity +
                "&is_team_challlenge=" + quest.isTeamChallenge +
                "&status=" + challenge.status +
                "&" + "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&team_id=" + challenge.teamId;
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    private static String questTaskSkipURL(ServerAction serverAction, String userId, QuestTask questTask,
                                          Map<DbResource.Resource, Integer> diffResourceCounts) {
        // Refreshes the referrer details before the utm fields are read below.
        initializeReferrerDetails();
        final String url = ServerConfig.QUEST_TASK_SKIP_URL + "user_id=" + userId + "&quest_id=" + questTask.getQuestId() +
                "&quest_task_id=" + questTask.getId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&quest_type=" + questTask.getQuest().getType() + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    /**
     * Builds the URL with the progress of the current quests
     */
    private static String questUpdateURL(ServerAction serverAction, String userId, Quest quest, List<Quest> currentQuests,
                                         Map<DbResource.Resource, Integer> diffResourceCounts) {
        // The given quest comes first as id;status;dependsCompleted;, then each current quest
        // follows after a ':' with its task ids separated by commas. E.g. quest 7 with 0 completed
        // dependencies plus quest 9 with 1 and tasks 3 and 4 gives
        // "7;<status>;0;:9;<status>;1;3,4". A quest without tasks ends with ';'.
        String sQuest = "&quests=" + quest.id + ";" +
                Utility.toLowerCase(quest.getStatus().toString()) + ";" + quest.getNumDependsOnQuestCompleted() + ";";
        for (Quest oQuest : currentQuests) {
            sQuest += ":" + oQuest.id +
                    ";" +
                    Utility.toLowerCase(oQuest.getStatus().toString()) + ";" + oQuest.getNumDependsOnQuestCompleted() + ";";

            Collection<QuestTask> questTasks = oQuest.getQuestTasks();
            if (questTasks != null && questTasks.size() > 0) {
                for (QuestTask questTask : questTasks) {
                    sQuest += questTask.getId()+",";
                }
                // This drops only the trailing comma after the last task id. The size check
                // guarantees a comma was appended, so the ';' before the ids is never cut.
                String tempString = sQuest.substring(0, sQuest.length()-1);
                sQuest = tempString;
            }
        }

        final String url = ServerConfig.QUEST_UPDATE_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&quest_type=" + quest.getType();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    /**
     * Builds the URL with the state of the quest
     */
    private static String questUpdateStateURL(ServerAction serverAction, String userId, Quest quest) {
        String sQuest = "";
        sQuest = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&substatus=" + quest.getSubstatus() +
                "&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();
        final String url = ServerConfig.QUEST_UPDATE_STATE_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        // Returned without passing through finalUrlWithResourcesAndTimestamp, so no resource
        // counts or timestamp are appended.
        return url;
    }


    /**
     * Builds the URL with the expiry time of the quest
     */
    private static String questSetActualExpiryTime(ServerAction serverAction, String userId, Quest quest, long time) {
        String sQuest = "";
        sQuest = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&expiry_time=" + time;
        final String url = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        // Like questUpdateStateURL, this returns without resource counts or timestamp.
        return url;
    }

    private static String questSetLastTime(ServerAction serverAction, String userId, Quest quest, long time) {
        String sQuest = "";
        sQuest = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&last_time=" + time;
        final String url = ServerConfig.QUEST_SET_LAST_TIME_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        // Returned without resource counts or timestamp.
        return url;
    }

    private static String leQuestForceUpdateState(ServerAction serverAction, String userId, Quest quest,
                                                  Map<DbResource.Resource, Integer> diffResourceCounts) {
        final String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&" + "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }


    private static String leQuestActualExpiryTime(ServerAction serverAction, String userId, Quest quest, long time) {
        final String url = ServerConfig.QUEST_FORCE_UPDATE_STATE_URL + "user_id=" + userId + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&" + "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
        // Returned without resource counts or timestamp.
        return url;
    }

    /**
     * skip_type is "buyall" when buyAll is true, otherwise "skip". The referrer details are
     * refreshed before the utm fields are read.
     */
    private static String questSkipURL(ServerAction serverAction, String userId, Quest quest,
                                       Map<DbResource.Resource, Integer> diffResourceCounts, boolean buyAll) {
        initializeReferrerDetails();
        final String url = ServerConfig.QUEST_SKIP_URL + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&quest_id=" + quest.id + "&" + "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) +
                AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&quest_type=" + quest.getType() + "&skip_type="+(buyAll?"buyall":"skip");
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    /**
     * All three bonus values are sent as returned by userBonus, with no conversion.
     */
    private static String dailyBonusUpdateURL(ServerAction serverAction, String userId, UserDailyBonus userBonus,
                                              Map<DbResource.Resource, Integer> diffResourceCounts) {
        final String url = ServerConfig.DAILY_BONUS_UPDATE_URL + "user_id=" + userId +
                "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&last_app_played_time=" + userBonus.getLastAppPlayedTime() +
                "&last_bonus_showed_time=" + userBonus.getLastBonusShowedTime() +
                "&mini_game_odds=" + userBonus.getMiniGameOdd() +
                "&level_xp=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    /**
     * Send upgraded  assets info to Server
     */
    public static void sendUpgradedUiToServer(UserAsset userAsset, Map<DbResource.Resource, Integer> diffResourceCounts) {
        String url = ServerConfig.UPGRADE_ASSET_UI_URL + "user_id=" + User.getUserId() + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&asset_id=" + userAsset.getAsset().id +
                "&uilvl=" + userAsset.getUiLevel() + "&uist=" + userAsset.getUiStartTime() + "&" + "user_asset_id" + "=" + userAsset.id + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP);
        // With a null or empty map this appends a bare '&'. This URL skips
        // finalUrlWithResourcesAndTimestamp, so no timestamp is added.
        url += "&" + resourceString(diffResourceCounts);
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, true);
    }

    /**
     * Converts map of resources and its count to url parameters
     */
    private static String resourceString(Map<DbResource.Resource, Integer> diffResourceCounts) {
        String sResources = "";
        // A null or empty map yields "" and only a debug log. Otherwise lowercase name=count pairs
        // follow keySet order, e.g. XP→10 and AXE→-2 give "xp=10&axe=-2" after the last '&' is
        // removed.
        if (null != diffResourceCounts && diffResourceCounts.size() >= 1) {
            for (DbResource.Resource oResource : diffResourceCounts.keySet()) {
                sResources += Utility.toLowerCase(oResource.name()) + "=" + String.valueOf(diffResourceCounts.get(oResource)) + "&";
            }
            return sResources.substring(0, sResources.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
            return "";
        }
    }

    /**
     * Converts map of collectables and their count to url parameters
     */
    private static String collectableString(Map<Collectable, Integer> diffResourceCounts) {
        String sResources = "";
        if (null != diffResourceCounts && diffResourceCounts.size() >= 1) {
            // i numbers each id and its quantity with the same suffix so they stay paired. E.g.
            // two entries give
            // "collectable_id_0=<name>&collectable_quantity_0=3&collectable_id_1=<name>&collectable_quantity_1=1".
            int i = 0;
            for (Collectable oResource : diffResourceCounts.keySet()) {
                // Send the collectable name
                sResources += "collectable_id" + "_" + i + "=" + Utility.toLowerCase(oResource.name) + "&";
                // Send the count
                sResources += "collectable_quantity" + "_" + i + "=" + String.valueOf(diffResourceCounts.get(oResource)) + "&";
                i++;
            }
            return sResources.substring(0, sResources.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "diff collectable counts is sent as null");
            return "";
        }
    }

    // Like resourceString, but adds sendAbsResourcesDisableCount to the AXE count.
    private static String resourceStringAddingPendingAxe(Map<DbResource.Resource, Integer> diffResourceCounts) {
        String sResources = "";
        if (null != diffResourceCounts && diffResourceCounts.size() >= 1) {
            for (DbResource.Resource oResource : diffResourceCounts.keySet()) {
                // Only AXE gets sendAbsResourcesDisableCount added, e.g. AXE=2 with a pending
                // count of 3 is sent as "axe=5". The sum unboxes the map value, so a null AXE
                // count throws NullPointerException, while null counts for other keys print as
                // "null".
                if (DbResource.Resource.AXE == oResource) {
                    sResources += Utility.toLowerCase(oResource.name()) + "=" + (diffResourceCounts.get(oResource) + sendAbsResourcesDisableCount) + "&";
                } else {
                    sResources += Utility.toLowerCase(oResource.name()) + "=" + String.valueOf(diffResourceCounts.get(oResource)) + "&";
                }
            }
            return sResources.substring(0, sResources.length() - 1);
        } else {
            Gdx.app.debug("AT_BACKEND", "Abs resource counts is sent as null");
            return "";
        }
    }

}
