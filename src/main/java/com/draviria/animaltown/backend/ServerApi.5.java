package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Asset.SaleSource;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import java.util.List;
import java.util.Map;

public class ServerApi {

	private static ServerSyncManager syncManager;

	/**
	 * Nesting counter for pauses on sending absolute resources. Each disableSendingAbsResources()
	 * adds one and each enableSendingAbsResources() removes one, so sending resumes only after
	 * every disable has been matched.
	 */
	private static int sendAbsResourcesDisableCount = 0;
	
	/**
	 * Guards the on/off switching of single-URL mode in singleOutUrlInBatch, so one caller cannot
	 * switch the mode off while another caller's request is still running.
	 */
	private static Object changeBatchModeLock = new Object();

    /**
     * Read by the URL builders below. Most of those builders call initializeReferrerDetails()
     * before reading them.
     */
    private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmMedium = "";
    private static String utmContent = "";

    private static String fbAttributionId;

    /**
     * Reads the static syncManager field, not KiwiGame.serverSyncManager, which the mode switching
     * in this class uses.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }

    public static String newUserIdURL(UserPreference userPrefs) {
        String email = userPrefs.getPrimaryEmail();
        String appVersion = userPrefs.getAppVersion();
        String deviceId = userPrefs.getDeviceId();
        int osVersion = userPrefs.getSdkVersion();
        String connectionDetails = userPrefs.getConnectionDetails();
        String deviceManufacturer = userPrefs.getDeviceManufacturer();
        String deviceModel = userPrefs.getDeviceModel();
        String carrierName = userPrefs.getCarrierName();
        String userLocation = userPrefs.getUserLocation();
        String androidId = userPrefs.getAndroidId();
        String adId = userPrefs.getADID();
        String googlePlayServicesVersion = userPrefs.getGooglePlayServicesVersion();
        boolean isAdIdLimitTrackingEnabled = userPrefs.getIsLimitTrackingEnabled();
        // Get referrer details from shared prefs.
        Map<String, String> currentReferrerMap = Utilities.getReferrerDetailsFromCommonPrefs(KiwiGame.deviceApp.getContextObject());
        // These locals shadow the static utm fields. This URL reads the referrer map directly, and
        // a missing key is concatenated as the text "null".
        String utmSource = currentReferrerMap.get("utm_source");
        String utmCampaign = currentReferrerMap.get("utm_campaign");
        String utmMedium = currentReferrerMap.get("utm_medium");
        String utmContent = currentReferrerMap.get("utm_content");
        String utmOthers = currentReferrerMap.get("utm_other");
        // Side effect: the attribution id is also kept in the static field.
        fbAttributionId = User.getUserPreferences().getFBAttributionId();
        String url = ServerConfig.NEW_USER_ID_URL +
                "email=" + email +
                "&device_id=" + deviceId +
                "&utm_source=" + utmSource +
                "&utm_campaign=" + utmCampaign +
                "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent +
                "&utm_other=" + utmOthers +
                "&app_version=" + appVersion +
                "&os_id=" + osVersion +
                "&conn_details=" + connectionDetails +
                "&manufacturer=" + deviceManufacturer +
                "&device_model=" + deviceModel +
                "&carrier_name=" + carrierName +
                AssetConfig.getHDFlagExt() +
                "&level_xp=" + User.getLevel(Resource.XP) +
                "&country=" + userLocation + "&android_id=" + androidId +
                "&fb_attr_id=" + fbAttributionId + "&adid=" + adId +
                "&is_limit_track_enabled=" + isAdIdLimitTrackingEnabled +
                "&play_services_version=" + googlePlayServicesVersion;
        // Appended last, and only when the V3 security flag is on.
        if (com.draviria.util.Config.NEW_SECURITY_V3) {
            url += "&security_v3=true";
        }
    	return url;
    }

    private static String animalHelperURL(ServerAction serverAction, HelperActor helperActor, PlaceableActor hostActor, Map<Resource, Integer> refillResourceMap) {
    	String url;
    	switch (serverAction) {
    		case HELPER_PURCHASE:
                initializeReferrerDetails();
                url = ServerConfig.PURCHASE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&helper_name=" + helperActor.getHelper().id +
                        "&user_animal_helper_id=" + helperActor.getUserAnimalHelper().id + "&sale_source=" + SaleSource.MARKET.getName() +
                        "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&xpos=" + (int)helperActor.getBasePrimaryTile().isoX +
                        "&ypos=" + (int)helperActor.getBasePrimaryTile().isoY + "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                        "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
    			break;
    		case HELPER_ADD:
                initializeReferrerDetails();
                url = ServerConfig.ADD_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&helper_name=" + helperActor.getHelper().id +
                        "&user_animal_helper_id=" + helperActor.getUserAnimalHelper().id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                        "&xpos=" + (int)helperActor.getBasePrimaryTile().isoX + "&ypos=" + (int)helperActor.getBasePrimaryTile().isoY + "&level_xp=" + User.getLevel(Resource.XP) +
                        AssetConfig.getHDFlagExt() + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
    			break;
    		case HELPER_MOVE:
                url = ServerConfig.MOVE_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&user_animal_helper_id=" + helperActor.getUserAnimalHelper().id + "&helper_name=" + helperActor.getHelper().id +
                        "&xpos=" + (int)helperActor.getBasePrimaryTile().isoX + "&ypos=" + (int)helperActor.getBasePrimaryTile().isoY;
    			break;
            case HELPER_ACT:
                url = ServerConfig.ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                        "&user_animal_helper_id=" + helperActor.getUserAnimalHelper().id
                        + "&helper_name=" + helperActor.getHelper().id + "&xpos=" + (int)helperActor.getBasePrimaryTile().isoX +
                        "&ypos=" + (int)helperActor.getBasePrimaryTile().isoY + "&user_asset_id=" +hostActor.userAsset.id;
                break;
            case HELPER_FINISH_ACT:
                // With no base tile, placeholder coordinates 1,1 are sent. Both branches always
                // send user_asset_id=-1.
                if (helperActor.getBasePrimaryTile() == null) {
                    url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                            "&user_animal_helper_id=" + helperActor.getUserAnimalHelper().id
                            + "&helper_name=" + helperActor.getHelper().id + "&xpos=1" +
                            "&ypos=1" + "&user_asset_id=-1";
                }
                else {
                    url = ServerConfig.FINISH_ACT_ANIMAL_HELPER_URL + "user_id=" + User.getUserId() +
                            "&user_animal_helper_id=" + helperActor.getUserAnimalHelper().id
                            + "&helper_name=" + helperActor.getHelper().id + "&xpos=" + (int)helperActor.getBasePrimaryTile().isoX +
                            "&ypos=" + (int)helperActor.getBasePrimaryTile().isoY + "&user_asset_id=-1";
                }
                break;
    		default:
    			// An action this switch does not handle is logged, and null is returned instead of
    			// a URL.
    			System.err.println("Undefined Action - " + serverAction);
    			return null;
    	}
    	return finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap);
    }

    private static String mgSlotsSpinActionURL(ServerAction serverAction, SlotMachine slotMachine, int wagerQuantity, SlotReward reward, int rewardQuantity, Map<Resource, Integer> refillResourceMap, SlotPayout payout) {
        // asset_id is sent with an empty value. The utm fields are read here without calling
        // initializeReferrerDetails() first.
        String url = ServerConfig.MGSLOTS_SPIN_URL + "user_id=" + User.getUserId() +
                "&asset_id=" + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() +
                "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                "&slotmachine=" + slotMachine.id + "&payout_id=" + payout.id +
                "&min_wager=" + (int)slotMachine.minimumWager + "&wager_quantity=" + wagerQuantity +
                "&wager=" + slotMachine.getResourceName() + "&reward=" + reward.getName() + "&reward_quantity=" + rewardQuantity;
        return finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap);
    }

    /**
     * Only logs, and only in debug mode. It never blocks the call.
     */
    private static void warnSyncCall() {
		if (ServerConfig.DEBUG_MODE) {
			Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
		}
	}

    private static String resourceUpdateURL(ServerAction serverAction, boolean newSessionFlag) {
        String userId = User.getUserId();
        UserPreference userPrefs = User.getUserPreferences();
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();
        String appVersion = userPrefs.getAppVersion();
        String deviceId = userPrefs.getDeviceId();
        int osVersion = userPrefs.getSdkVersion();
        String connectionDetails = userPrefs.getConnectionDetails();
        String deviceManufacturer = userPrefs.getDeviceManufacturer();
        String deviceModel = userPrefs.getDeviceModel();
        String carrierName = userPrefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        long version = MarketVersion.getMarketVersion();
        String androidId = userPrefs.getAndroidId();
        String url = ServerConfig.RESOURCE_UPDATE_URL +
                     "user_id=" + userId + "&version=" + version +
                     "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                     "&new_session=" + newSessionFlag +
                     "&creation_time=" + creationTime +
                     "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                     "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                     "&app_version=" + appVersion + "&os_id=" +  osVersion +
                     "&conn_details=" + connectionDetails + "&manufacturer=" + deviceManufacturer +
                     "&device_model=" + deviceModel + "&carrier_name=" + carrierName +
                     "&payer_flag=" + payerFlag + "&level_xp=" + User.getLevel(Resource.XP) +
                     AssetConfig.getHDFlagExt();
        // Passes no refill map, so only the timestamp/resource suffix applied by
        // finalUrlWithResourcesAndTimestamp is added.
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    private static String rewardsUpdateURL(ServerAction serverAction, boolean newSessionFlag) {
        String userId = User.getUserId();
        UserPreference userPrefs = User.getUserPreferences();
        String creationTime = User.getPreference("kiwi_creation_time_007", "");
        initializeReferrerDetails();
        String appVersion = userPrefs.getAppVersion();
        String deviceId = userPrefs.getDeviceId();
        int osVersion = userPrefs.getSdkVersion();
        String connectionDetails = userPrefs.getConnectionDetails();
        String deviceManufacturer = userPrefs.getDeviceManufacturer();
        String deviceModel = userPrefs.getDeviceModel();
        String carrierName = userPrefs.getCarrierName();
        String payerFlag = User.getPreference("kiwi_payer_flag_007");
        long version = MarketVersion.getMarketVersion();
        String url = ServerConfig.REWARDS_UPDATE_URL +
                     "user_id=" + userId + "&version=" + version +
                     "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                     "&new_session=" + newSessionFlag +
                     "&creation_time=" + creationTime +
                     "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                     "&utm_medium=" + utmMedium + "&utm_content=" + utmContent +
                     "&app_version=" + appVersion + "&os_id=" +  osVersion +
                     "&conn_details=" + connectionDetails + "&manufacturer=" + deviceManufacturer +
                     "&device_model=" + deviceModel + "&carrier_name=" + carrierName +
                     "&payer_flag=" + payerFlag + "&level_xp=" + User.getLevel(Resource.XP) +
                    AssetConfig.getHDFlagExt();
        // Same query as resourceUpdateURL except for the base URL.
        return finalUrlWithResourcesAndTimestamp(url, serverAction,null);
    }

	private static String sendAbsResourcesToServerURL() {
		String userId = User.getUserId();
		Map<Resource, Integer> absMap = User.getResources();
		String resourceUrl = resourceStringAddingPendingAxe(absMap);
		
		// Unlike most builders here, this URL is not passed through
		// finalUrlWithResourcesAndTimestamp. The resource string already carries the totals from
		// User.getResources().
		String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
                     "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
                     "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() + "&" + resourceUrl;
		return url;
	}

	private static String sendExchangeResourcesToServerURL(Map<Resource, Integer> resourcesDiff) {
		String userId = User.getUserId();
		String url = ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
                     "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                     "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
		for (Map.Entry<Resource, Integer> entry: resourcesDiff.entrySet()) {
			// The whole pair is lowercased, including the enum key name. A key FOO with value 5
			// becomes "&foo=5".
			url += ("&" + entry.getKey() + "=" +entry.getValue()).toLowerCase();
		}
		
		return url;
	}
	
	/**
	 * True only when no disable is outstanding and the UI stage shows no doobers. Either condition
	 * on its own blocks sending.
	 */
	public static boolean canSendAbsResources() {
		return (sendAbsResourcesDisableCount == 0) && !KiwiGame.uiStage.hasDoobers();
	}
	
	public static void disableSendingAbsResources() {
		sendAbsResourcesDisableCount ++;
	}
	
	/**
	 * The counter never goes below zero, so extra enable calls have no effect. Two disables
	 * followed by three enables leave it at 0, not -1.
	 */
	public static void enableSendingAbsResources() {
		if (sendAbsResourcesDisableCount > 0) {
			sendAbsResourcesDisableCount--;
		}
	}
	
	/**
	 * Clears every outstanding disable at once, whatever the earlier calls were.
	 */
	public static void disposeOnFinish() {
		sendAbsResourcesDisableCount = 0;
	}

    private static String socialActionUrl(ServerAction serverAction, String socialSource, List<String> socialFriendsKiwi, List<String> socialFriendsFb) {
        String url = "";
        switch(serverAction) {
        }
        return url;
    }

    /**
     * Sends exactly one request with the shared sync manager in single-URL mode, then switches the
     * mode off again. Holding the lock makes these three steps atomic with respect to other
     * callers of this method.
     */
    private static void singleOutUrlInBatch(ServerAction serverAction, String baseUrl, GameServerNotifier listener, String postData, boolean syncCall) {

        // Switching into single-URL mode and back is done under one lock.
        synchronized (changeBatchModeLock) {

            KiwiGame.serverSyncManager.setSingleURLMode(true);
            makeCallToServer(serverAction, baseUrl, listener, postData, syncCall);
            KiwiGame.serverSyncManager.setSingleURLMode(false);

        }
    }

    // Asks the server whether a Kiwi user already exists for this user.
    public static void checkForExistingKiwiUser(GameServerNotifier gameServerNotifier) {
        // When sending is switched off this returns at once and the notifier is never called.
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        ServerAction serverAction = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;

        String baseURL = getUrl(serverAction,
                "user_id", User.getUserId(),
                "level_xp", User.getLevel(Resource.XP),
                "network_source", "kiwi");


        // This check always runs as a synchronous call.
        makeCallToServer(serverAction, baseURL, gameServerNotifier, null, true);
    }

    /**
     * Overload for user assets. Whether the call is synchronous is up to the caller.
     */
    public static void takeAction(ServerAction serverAction, List<UserAsset> assetsList, Map<Resource, Integer> refillResourceMap, int ratio, boolean synchronous) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // ratio is passed through unchanged as the "ratio" parameter.
        String baseURL = assetBOGOURL(serverAction, assetsList, refillResourceMap, ratio);
        makeCallToServer(serverAction, baseURL, null, null, synchronous);
    }

    private static String assetBOGOURL(ServerAction serverAction, List<UserAsset> assets, Map<Resource, Integer> refillResourceMap, int ratio) {
        String url = "";
        initializeReferrerDetails();
        Asset asset;
        String assetId;
        String assetCategory;
        String userAssetId;
        String xPosition;
        String yPosition;
        String assetMaxRegenerateCount;
        AssetState assetState;
        String assetStateId;
        String inventoryFlag;

        // With an empty list, url stays "". Only the neighbor parameter and the final
        // resource/timestamp suffix are then added.
        int assetsLength = assets.size();
        if (assetsLength > 0) {
            asset = assets.get(0).getAsset();
            // A null asset on the first entry falls back to id "thicket" and category "bgs".
            // Entries after the first are dereferenced without that fallback.
            if (asset != null) {
                assetId = assets.get(0).getAsset().id;
            } else {
                assetId = "thicket";
            }

            assetCategory = assets.get(0).getAsset() != null ? assets.get(0).getAsset().getAssetCategory().id : "bgs";
            inventoryFlag = assets.get(0).isInventoryItem() ? "1" : "0";
            userAssetId = ""+assets.get(0).id;
            xPosition = ""+assets.get(0).x;
            yPosition = ""+assets.get(0).y;
            assetMaxRegenerateCount = "" + assets.get(0).getAsset().maxRegenerateCount;
            assetState = assets.get(0).getState();
            assetStateId = "" + assetState.ID_COLUMN_NAME;

            // Builds parallel comma-separated lists, so position i in every list describes the
            // same user asset. Two assets at (3,4) and (5,6) give xpos=3,5 and ypos=4,6.
            for (int i = 1; i < assets.size(); i++) {
                assetId = assetId + "," + assets.get(i).getAsset().id;
                userAssetId = userAssetId + "," + assets.get(i).id;
                xPosition = xPosition + "," + assets.get(i).x;
                yPosition = yPosition + "," + assets.get(i).y;
                assetMaxRegenerateCount = assetMaxRegenerateCount + "," + assets.get(i).getAsset().maxRegenerateCount;
                assetState = assets.get(i).getState();
                assetStateId = assetStateId + "," + assetState.ID_COLUMN_NAME;
            }

            url = ServerConfig.PURCHASE_BOGO_ITEMS + "user_id=" + User.getUserId() +
                    "&asset_id=" + assetId + "&user_asset_id=" + userAssetId +
                    "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id=" + assetStateId +
                    "&max_regenerate_count=" + assetMaxRegenerateCount + "&xpos=" + xPosition + "&ypos=" + yPosition +
                    "&level_xp=" + User.getLevel(Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign +
                    "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() +
                    "&asset_category=" + assetCategory + "&sale_source=" + SaleSource.MARKET.getName() + "&ratio=" + ratio
                    + "&inventory_flag=" + inventoryFlag;
        }
        // Either flag adds friend_id, which reads KiwiGame.visitingNeighbor.userId.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }
        return finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap);
    }

    /**
     * Overload for helper actors. hostActor is passed through, but helperBogoURL does not read it.
     */
    public static void takeAction(ServerAction serverAction, List<HelperActor> assets, PlaceableActor hostActor, Map<Resource, Integer> refillResourceMap, int ratio, boolean synchronous) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String baseURL = helperBogoURL(serverAction, assets,hostActor, refillResourceMap, ratio);
        makeCallToServer(serverAction, baseURL, null, null, synchronous);
    }

    private static String helperBogoURL(ServerAction serverAction, List<HelperActor> helperActors, PlaceableActor hostActor, Map<Resource, Integer> refillResourceMap, int ratio) {
        String url = "";
        initializeReferrerDetails();
        String helperName;
        String userHelperId;
        String xPosition;
        String yPosition;

        int assetsLength = helperActors.size();

        if (assetsLength > 0) {
            helperName = helperActors.get(0).getHelper().id;
            userHelperId = ""+helperActors.get(0).getUserAnimalHelper().id;
            xPosition = "" + (int)helperActors.get(0).getBasePrimaryTile().isoX;
            yPosition = "" + (int)helperActors.get(0).getBasePrimaryTile().isoY;

            // Same parallel-list scheme as assetBOGOURL. Every helper must have a base tile,
            // because its coordinates are read without a null check.
            for (int i = 1; i < helperActors.size(); i++) {
                helperName = helperName + "," + helperActors.get(i).getHelper().id;
                userHelperId = userHelperId + "," + helperActors.get(i).getUserAnimalHelper().id;
                xPosition = xPosition + "," + (int)helperActors.get(i).getBasePrimaryTile().isoX;
                yPosition = yPosition + "," + (int)helperActors.get(i).getBasePrimaryTile().isoY;
            }
            url = ServerConfig.PURCHASE_BOGO_HELPER_URL + "user_id=" + User.getUserId() +
                    "&helper_name=" + helperName + "&user_animal_helper_id=" + userHelperId +
                    "&sale_source=" + SaleSource.MARKET.getName() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                    "&xpos=" + xPosition + "&ypos=" + yPosition + AssetConfig.getHDFlagExt() + "&level_xp=" +
                    User.getLevel(Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                    "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&ratio=" + ratio;
        }
        return finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap);
    }

    /**
     * Switches single-URL mode on the shared sync manager around an async request for the chunk
     * rows from startRow to endRow. The request is sent as ServerAction.ADD.
     */
    public static void makeChunkDiffCall(int startRow, int endRow, GameServerNotifier listener) {
        // The mode is switched off again as soon as the async call is queued, not when it
        // completes.
        KiwiGame.serverSyncManager.setSingleURLMode(true);
        String url = ServerConfig.SERVER_BASE_URL +  "/admin/chunk_get?start_row=" + startRow +"&end_row=" +endRow;
        ServerAction serverAction = ServerAction.ADD;
        makeAsyncCallToServer(serverAction, url, listener);
        KiwiGame.serverSyncManager.setSingleURLMode(false);
    }

    /**
     * Minigame resource update. The jackpot minigame goes to its own base URL.
     */
    public static void takeAction(ServerAction serverAction, Map<Resource, Integer> refillResourceMap, String activityType, Map<String, String> extraParams, boolean synchronous) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String minigameUrl = ServerConfig.MINIGAME_RESOURCE_UPDATE_URL;
        // if extra params contain minigame id equal to jackpot then we change minigame's url
        if(extraParams != null && extraParams.containsKey("minigame_id") && extraParams.get("minigame_id").equalsIgnoreCase("jackpot")){
            minigameUrl = ServerConfig.JACKPOT_RESOURCE_UPDATE_URL;
        }
        String url = minigameUrl + "user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                AssetConfig.getHDFlagExt() + "&level_xp=" + User.getLevel(Resource.XP) +
                "&activity_type=" + activityType;
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                // Extra parameters are appended in the map's iteration order, exactly as given,
                // with no encoding.
                url += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        // The neighbor id is sent whenever a neighbor is set, whatever isNeighborVillage says.
        if (KiwiGame.visitingNeighbor != null) {
            url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        // Always sent, as 1 or 0.
        url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        // The resource/timestamp suffix is added after all extra and neighbor parameters.
        makeCallToServer(serverAction, finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap), null, null, synchronous);
    }

    public static void addOrUpdateBonusCenterData(ServerAction serverAction, GameServerNotifier listener, Map<String, String> paramsMap, Map<Resource, Integer> resourceToUpdate, boolean syncCall) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        // The empty string is the starting value that the basic data and paramsMap entries are
        // added to.
        String url = ServerConfig.BONUS_CENTER_ADD + addBasicDataAndExtraParam("", paramsMap);
        // resourceToUpdate is merged in by the same final step that the other actions use.
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceToUpdate);
        makeCallToServer(serverAction, url, listener, null, syncCall);
    }
}
