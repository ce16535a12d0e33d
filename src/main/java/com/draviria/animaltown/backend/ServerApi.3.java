package com.draviria.animaltown.backend;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerTask;
import com.draviria.core.assets.AssetConfig;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * These are static helpers that build query-string URLs for game actions and pass them to the
 * server call paths. Every value is concatenated without URL encoding.
 */
public class ServerApi {

	private static int serverCallCount;
	/**
	 * The UTM fields start empty. actionURL calls initializeReferrerDetails before any case reads
	 * them.
	 */
	private static String utmCampaign = "";
	private static String utmContent = "";
	private static String utmMedium = "";
	private static String utmSource = "";

	public static void takeAction(ServerAction action, String collectableName, int existingCount, int diffCount, Map<Resource, Integer> existingResources, boolean sync, Map<String, String> extraValues) {
		// Every takeAction overload that uses this flag sends nothing while it is off.
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		// For any action other than the two collectable updates, url stays empty and is still
		// passed to makeCallToServer.
		String url = "";
		if ((action == ServerAction.COLLECTABLE_UPDATE) || (action == ServerAction.MINIGAME_COLLECTABLE_UPDATE)) {
			if (action == ServerAction.COLLECTABLE_UPDATE) {
				url = ServerConfig.COLLECTABLE_UPDATE_URL;
			}
			if (action == ServerAction.MINIGAME_COLLECTABLE_UPDATE) {
				url = ServerConfig.MINIGAME_COLLECTABLE_UPDATE_URL;
			}
			
			url += "user_id=" + User.getUserId() + 
			"&collectable_id=" + collectableName + 
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + 
			"&count=" + diffCount + 
			"&diff_count=" + existingCount + 
			AssetConfig.getHDFlagExt() +
			"&level_xp=" + User.getLevel(Resource.XP);
			
			// Extra values are appended unencoded, in map iteration order, before the neighbour id
			// and resources.
			if (extraValues != null && extraValues.size() > 0) {					
				for (Entry<String, String> entry : extraValues.entrySet()) {
					url += "&" + entry.getKey() + "=" + entry.getValue();
				}			
			}
			if(KiwiGame.visitingNeighbor != null) {
				url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
			}
			// is_nbr_village is appended before the resources and timestamp, so it always precedes
			// them. It is 1 or 0.
			url = ServerApi.finalUrlWithResourcesAndTimestamp(url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), action, existingResources);
		}
		makeCallToServer(action, url, null, null, sync);
	}
	
	public static void takeAction(ServerAction action, Plan plan, String animalId, UserAsset userAsset, Map<Resource, Integer> existingResources) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		
		// max_regenerate_count comes from the first plan item, so the plan needs at least one
		// item, and userAsset must be non-null.
		String urlBuilder = ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL + 
				"user_id=" + User.getUserId() + 
				"&user_asset_id=" + userAsset.id + 
				"&max_regenerate_count=" + ((PlanItem) plan.getPlanItems().get(0)).getQuantity() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				AssetConfig.getHDFlagExt() + 
				"&asset_id=" + userAsset.getAsset().id;
		
		
		// This call is always made synchronously.
		makeCallToServer(action, ServerApi.finalUrlWithResourcesAndTimestamp(urlBuilder, action, existingResources), null, null, true);
	}

	
	public static void takeAction(ServerAction action, SlotMachine slotMachine, int rollCount, SlotReward reward, int rewardCount, Map<Resource, Integer> existingResources, SlotPayout slotPayout) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		} 
		// Slot spins are always sent synchronously.
		makeCallToServer(action, mgSlotsSpinActionURL(action, slotMachine, rollCount, reward, rewardCount, existingResources, slotPayout), null, null, true);
	}

	// args holds alternating key/value pairs
	private static String getUrl(ServerAction action, Object ... args) {
		// args is read in key/value pairs, and an odd trailing element is dropped. For example,
		// ("a", 1, "b") yields only "&a=1". Values are concatenated unencoded, so a null value is
		// sent as "null".
		String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
		for (int i = 0; i < args.length - 1; i = i + 2) {
			url = url + "&" + args[i] + "=" + args[i + 1];
		}
		// System.nanoTime() is monotonic and not wall-clock time. It only makes each URL distinct.
		return url + "&url_timestamp=" + System.nanoTime();
	}
	
	private static String getSecureUrl(ServerAction action, Object ... args) {
		String url = ServerConfig.SECURE_SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
		for (int i = 0; i < args.length - 1; i = i + 2) {
			url = url + "&" + args[i] + "=" + args[i + 1];
		}
		return url + "&url_timestamp=" + System.nanoTime();
	}
	
	/**
	 * getUrl has already appended url_timestamp, so level_xp, payer_flag and resources follow it
	 * in the query string.
	 */
	private static String getUrl(ServerAction action, Map<Resource, Integer> existingResources, Object ... args) {
		String url = getUrl(action, args);
                
		url += "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
		url += "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
		
		if (ServerAction.requireResourceSync(action) && existingResources != null) {
			url += "&" + resourceString(existingResources);
		}
		return url;
	}
	
	/**
	 * Parameters are appended in this order: resources (only for actions that require resource
	 * sync and a non-null map), then url_timestamp, then potential_hacker. potential_hacker is
	 * added only when user preferences exist.
	 */
	public static String finalUrlWithResourcesAndTimestamp(String url, ServerAction action, Map<Resource, Integer> existingResources) {	
		if (ServerAction.requireResourceSync(action) && existingResources != null) {			
			url += "&" + resourceString(existingResources);		
		}
		url += "&url_timestamp=" + System.nanoTime();
		if(User.getUserPreferences() != null)
			url += "&potential_hacker=" + User.getUserPreferences().getString(com.draviria.util.Config.POTENTIAL_HACKER);
		return url;
	}
	
	/**
	 * Collectables are appended only when the map is non-null, and the timestamp always comes
	 * last.
	 */
	public static String finalUrlWithCollectablesAndTimestamp(String url, ServerAction action, Map<Collectable, Integer> existingCollectables) {	
		if(existingCollectables != null)
			url += "&" + collectableString(existingCollectables);
		url += "&url_timestamp=" + System.nanoTime();
		return url;
	}
	
	
	public static void takeAction(ServerAction action, Map<Resource, Integer> existingResources, String otherFriendId, List<String> friendsId, List<String> messageIds, boolean sync) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		} 
		makeCallToServer(action, ServerApi.finalUrlWithResourcesAndTimestamp(socialActionUrl(action, otherFriendId, friendsId, messageIds), action, existingResources), null, null, sync);
	}
	
	public static void takeAction(ServerAction action, GameServerNotifier gameServerNotifier, boolean overrideRegionCheck, boolean sync) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		} 
		String url = "";
		// Only RESOURCES_DIFF uses the resource update URL. Every other action gets the rewards
		// update URL.
		if(action == ServerAction.RESOURCES_DIFF){
			url = resourceUpdateURL(action, overrideRegionCheck);
		}else{
			url = rewardsUpdateURL(action, overrideRegionCheck);
		}
		makeCallToServer(action, url, gameServerNotifier, null, sync);
	}
	
	/**
	 * This overload is gated by Config.SEND_ABS_RESOURCES_TO_SERVER, not
	 * ServerConfig.SEND_ACTION_TO_SERVER. It also resets serverCallCount on every call.
	 */
	public static void takeAction(ServerAction action, boolean async) {
		if (!Config.SEND_ABS_RESOURCES_TO_SERVER) {
			return;
		} 
		serverCallCount = 0;
		String sendResourceUrl = sendAbsResourcesToServerURL();
		// Skip when the resources being sent belong to the neighbour being visited
		if((KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) && sendResourceUrl.contains("user_id=" + Long.toString(KiwiGame.visitingNeighbor.userId)))
			return;
		
		// A true argument takes the async path and false takes the sync path.
		if(async)
			ServerApi.makeAsyncCallToServer(action, sendResourceUrl, null);
		else
			ServerApi.makeSyncCallToServer(action, sendResourceUrl, null, null);		
	}
	
	public static void takeAction(ServerAction action, int targetGameId, String type, String userResources) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String url;
		String userId = User.getUserId();
		if (action == ServerAction.XPROMO_SOURCE_UPDATE) {
			// userResources is inserted as given, without encoding.
			url = ServerConfig.SERVER_BASE_URL + "/xapppromo/trigger_action?user_id=" + userId + "&target_game_id=" + targetGameId + "&action=" + type + "&resources=" + userResources + "&user_id=" + userId 
			+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
			+ "&level_xp=" + User.getLevel(Resource.XP)
			+ AssetConfig.getHDFlagExt();
		} else if (action == ServerAction.XPROMO_CREDIT_SOURCE) {
			url = ServerConfig.SERVER_BASE_URL + "/kiwirewards/give_incentive_to_source?&action=" + type + "&user_id=" + userId 
			+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
			+ "&level_xp=" + User.getLevel(Resource.XP)
			+ AssetConfig.getHDFlagExt();
		} else {
			// Other actions send nothing.
			return;
		}
		makeCallToServer(action, url, null, null, true);
	}
	
	/**
	 * This does nothing when SEND_ACTION_TO_SERVER is off.
	 */
	private static void takeActionWithURL(ServerAction action, String serverUrl, GameServerNotifier notifier, String payLoad) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			ServerTask.takeActionWithURL(action, notifier, serverUrl, payLoad);
		}
	}
	
	/**
	 * This is the same as the full overload with no extra params.
	 */
	private static String actionURL(ServerAction action, String username, UserAsset userAsset, int xpos, int ypos, Map<Resource, Integer> existingResources, long timeTaken, int contractItemId, Craftitem craftitem, int inUseCount) {
		return actionURL(action, username, userAsset, xpos, ypos, existingResources, timeTaken, contractItemId, craftitem, inUseCount, null);	
	}
	
	/**
	 * The "thicket"/"bgs" defaults only cover cases that read assetId or assetCategory. ADD,
	 * PURCHASE, ADD_SALE_ASSET, HARVEST_AND_REMOVE and AUTO_GENERATED_ACTOR_CLEAR call getAsset()
	 * directly, and ADD, PURCHASE, CHANGE_ASSET_STATE and ADD_SALE_ASSET call getState().id, so
	 * those actions need a non-null asset and state.
	 */
	private static String actionURL(ServerAction action, String username, UserAsset userAsset, int xpos, int ypos, Map<Resource, Integer> existingResources, long timeTaken, int contractItemId, Craftitem craftitem, int inUseCount, Map<String, String> extraParams) {
		initializeReferrerDetails();
		String assetId = "thicket";
		String assetCategory = "bgs";
		String stateName = "";
		if (userAsset.getAsset() != null) {
			assetId = userAsset.getAsset().id;
			assetCategory = userAsset.getAsset().getAssetCategory().id;
		}
		if (userAsset.getState() != null) {
			stateName = userAsset.getState().name;
		}
		String url;
		switch (action) {
		case ADD:
			// epic_debris is true when the asset's category is anything other than DEBRIS.
			url = ServerConfig.ADD_ASSET_URL + "user_id=" + username + 
			"&asset_id=" +  assetId +
			"&user_asset_id=" + userAsset.id + 
			"&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") +
			"&asset_category=" + assetCategory +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&asset_state_id=" + userAsset.getState().id +
			"&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false)) +
			"&xpos=" + xpos + "&ypos=" + ypos +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() +
			"&max_regenerate_count=" + (userAsset.getAsset().maxRegenerateCount);
			break;
		case PURCHASE:
			// flip_status reads the associated actor, so PURCHASE also needs userAsset to have
			// one.
			url = ServerConfig.PURCHASE_ASSET_URL + "user_id=" + username + "&asset_id=" +  assetId + "&user_asset_id=" + userAsset.id +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&asset_state_id=" + userAsset.getState().id +
			"&max_regenerate_count=" + (userAsset.getAsset().maxRegenerateCount) +
			"&xpos=" + xpos + "&ypos=" + ypos +
			"&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1 : 0) +
			"&level_xp=" + User.getLevel(Resource.XP)  +
			AssetConfig.getHDFlagExt() + 
			"&utm_source=" + utmSource + 
			"&utm_campaign=" + utmCampaign + 
			"&utm_medium=" + utmMedium +
			"&utm_content=" + utmContent +
			"&is_first_time=" + com.draviria.animaltown.KiwiGame.deviceApp.isFirstTimePlay() + 
			"&asset_category=" + assetCategory + 
			"&sale_source=" + Asset.SaleSource.MARKET.getName();
			break;
		case SELL:
			url = ServerConfig.SELL_ASSET_URL + "user_id=" + username +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&level=" + userAsset.getLevel() +
			"&asset_id=" + assetId +
			"&user_asset_id=" + userAsset.id +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() +
			"&utm_source=" + utmSource + 
			"&utm_campaign=" + utmCampaign + 
			"&utm_medium=" + utmMedium +
			"&utm_content=" + utmContent +
			"&is_first_time=" + com.draviria.animaltown.KiwiGame.deviceApp.isFirstTimePlay() + 
			"&asset_category=" + assetCategory; 
			break;
		case INVENTORY:
			url = ServerConfig.INVENTORY_ASSET_URL + "user_id=" + username +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&asset_id=" + assetId +
			"&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") +
			"&xpos=" + xpos + "&ypos=" + ypos + "&isFlipped=" + (userAsset.getFlipStatus() ? "1" : "0") +
			"&user_asset_id=" + (userAsset.id) + 
			"&level_xp=" + User.getLevel(Resource.XP) + 
			AssetConfig.getHDFlagExt()  +
			"&utm_source=" + utmSource + 
			"&utm_campaign=" + utmCampaign + 
			"&utm_medium=" + utmMedium +
			"&utm_content=" + utmContent +
			"&is_first_time=" + com.draviria.animaltown.KiwiGame.deviceApp.isFirstTimePlay(); 
			break;
		case DRAG:
			url = ServerConfig.DRAG_ASSET_URL + "user_id=" + username + "&user_asset_x_y=" + userAsset.id + "_" + xpos + "_" + ypos +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt();
			break;
		case CHANGE_ASSET_STATE:
			url = ServerConfig.UPDATE_ASSET_URL + "user_id=" + username +
			"&asset_id=" + assetId +
			"&user_asset_id=" + userAsset.id + 
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&asset_state_id=" + userAsset.getState().id +
			"&state_id=" + userAsset.getState().state +
			"&level=" + userAsset.getLevel() +
			"&prev_activity_id=" + userAsset.getPreviousActivityId() +
			"&prev_time_taken=" + userAsset.getPreviousActivityTime() +
			"&xpos=" + xpos + "&ypos=" + ypos +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() +
			"&asset_category=" + assetCategory;
			// A contractItemId of -1 means no contract and adds nothing. The TradeActor info is
			// appended only for contract id 0.
			if (contractItemId != -1) {
				url += "&contract_id=" + contractItemId;
				if(userAsset.associatedActor instanceof TradeActor && contractItemId == 0){
					TradeActor tradeActor = (TradeActor) userAsset.associatedActor;
					url += tradeActor.buildBiInfoUrl(userAsset.getContractLevel());
				}
			}
			break;
		case ACTIVITY_START:
			url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL + "user_id=" + username +
			"&asset_id=" + assetId +
			"&user_asset_id=" + userAsset.id +
			"&xpos=" + xpos + "&ypos=" + ypos + 
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&activity_id=" + userAsset.getAssetStateActivityName() +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() + 
			"&level=" + userAsset.getLevel() +
			"&asset_category=" + assetCategory +
			"&num_assets_inuse=" + inUseCount;
			if (craftitem != null) {
				url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
			}
			if (contractItemId != -1) {
				url += "&contract_id=" + contractItemId;
			}
			break;
		case ACTIVITY_CANCEL:
			url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL + "user_id=" + username +
			"&asset_id=" + assetId +
			"&user_asset_id=" + userAsset.id + 
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007")  +
			"&activity_id=" + userAsset.getAssetStateActivityName() +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() + 
			"&level=" + userAsset.getLevel() +
			"&asset_category=" + assetCategory;
			if (craftitem != null) {
				url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
			}
			if (contractItemId != -1) {
				url += "&contract_id=" + contractItemId;
			}
			break;
		case DELETE:
			url = ServerConfig.DELETE_ASSET_URL + "user_id=" + username +
			"&user_asset_id=" + userAsset.id +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt();
			break;
		// This reuses the DELETE endpoint, but it also sends asset id, category and payer flag,
		// unlike DELETE.
		case HARVEST_AND_REMOVE:
			url = ServerConfig.DELETE_ASSET_URL + "user_id=" + username +
			"&user_asset_id=" + userAsset.id + 
			"&asset_id=" + assetId +
			"&asset_category=" + userAsset.getAsset().getAssetCategory().id +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&level_xp=" + User.getLevel(Resource.XP)  +
			AssetConfig.getHDFlagExt();
			break;
		case AUTO_GENERATED_ACTOR_CLEAR:
			url = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL + "user_id=" + username +
			"&user_asset_id=" + userAsset.id + 
			"&asset_id=" + assetId +
			"&asset_category=" + userAsset.getAsset().getAssetCategory().id +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&level_xp=" + User.getLevel(Resource.XP)  +
			AssetConfig.getHDFlagExt();
			break;
		case ADD_HAPPINESS:
			url = ServerConfig.ADD_HAPPINESS_ASSET_URL + "user_id=" + username +
			"&user_asset_id=" + userAsset.id +
			"&happiness=" + userAsset.getHappinessCount() +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt();
			break;
		case SPEED_UP:
			url = ServerConfig.SPEED_UP_ASSET_URL + "user_id=" + username + "&asset_id=" + assetId  + "&user_asset_id=" + userAsset.id +
			"&asset_category=" + assetCategory +
			"&level=" + userAsset.getLevel() +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&activity_id=" + userAsset.getAssetStateActivityName() +
			"&time_taken=" + timeTaken +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() + 
			"&utm_source=" + utmSource + 
			"&utm_campaign=" + utmCampaign + 
			"&utm_medium=" + utmMedium +
			"&utm_content=" + utmContent +
			"&is_first_time=" + com.draviria.animaltown.KiwiGame.deviceApp.isFirstTimePlay() + 
			"&state=" + stateName;
			if (craftitem != null) {
				url += "&craftitem=" + craftitem.id + "&craftitem_name=" + craftitem.item;
			}
			if (contractItemId != -1) {
				url += "&contract_id=" + contractItemId;
			}
			break;
		case ADD_SALE_ASSET:
			url = ServerConfig.ADD_SALE_ASSET + "user_id=" + username +
			"&asset_id=" +  assetId +
			"&user_asset_id=" + userAsset.id + 
			"&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") +
			"&happiness=" + (userAsset.getHappinessCount()) + 
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&asset_state_id=" + userAsset.getState().id +
			"&epic_debris=" + (!userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.DEBRIS, false)) +
			"&xpos=" + xpos + "&ypos=" + ypos +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt() +
			"&max_regenerate_count=" + (userAsset.getAsset().maxRegenerateCount);
			break;
		// Any action without a case logs and returns null instead of a URL, so callers must handle
		// a null result.
		default:
			System.err.println("Undefined Action - " + action);
			return null;
		}
		// This is reached only when a case built a URL. Either neighbour flag requires
		// visitingNeighbor to be non-null, or this line throws.
		if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
			url += "&" + "friend_id" + "=" + KiwiGame.visitingNeighbor.userId;
		}

		// Extra params go after friend_id and before the resources and timestamp. They are
		// appended unencoded in map iteration order, and a key that is already present is sent
		// twice.
		if (extraParams != null && extraParams.size() > 0) {					
			for (Entry<String, String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}			
		}

		return finalUrlWithResourcesAndTimestamp(url, action, existingResources);
	}
	
	/**
	 * Unlike the asset URLs, the outfit URLs get no resources, timestamp or neighbour id appended.
	 */
	private static String purchaseAndUpdateOutfitURL(ServerAction action, String username, long animalHelperId, String outfitId) {
		String url = "";
		
		url = ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + username + 
		"&user_animal_helper_id=" + animalHelperId +
		"&outfit_id=" + outfitId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt();
		
		return url;
	}
	
	/**
	 * This builds the same query as purchaseAndUpdateOutfitURL; only the base URL differs.
	 */
	private static String updateOutfitURL(ServerAction action, String username, long animalHelperId, String outfitId) {
		String url = "";
		
		url = ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + username + 
		"&user_animal_helper_id=" + animalHelperId +
		"&outfit_id=" + outfitId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt();
		
		return url;
	}
}
