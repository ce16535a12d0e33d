package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.NeighborCall;
import com.draviria.animaltown.PurchaseVerificationNotifier;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.core.assets.AssetConfig;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerApi {
	private static String utmSource = "";
	private static String utmCampaign = "";
	private static String utmMedium = "";
	private static String utmContent = "";
	private static String utmOther = "";
	private static String fbAttributionId;
	
	private static ServerSyncManager syncManager;
    private static boolean isInitialised = false;
    private static Object changeBatchModeLock = new Object();
    private static int serverCallCount = 0;
    
    public static void setSyncManager(ServerSyncManager syncManager) {
		ServerApi.syncManager = syncManager;
	}
    
	public static void initializeReferrerDetails() {
		if(isInitialised)
			return;
		isInitialised = true;
		utmSource = User.getReferrerPreference("utm_source");
		utmCampaign = User.getReferrerPreference("utm_campaign");
		utmMedium = User.getReferrerPreference("utm_medium");
		utmContent = User.getReferrerPreference("utm_content");
		utmOther = User.getReferrerPreference("utm_other");
		fbAttributionId = User.getUserPreferences().getFBAttributionId();
	}

	public static void resetReferrerDetails() {
		isInitialised = false;
	}

	public static void diffCall(String url,GameServerNotifier callback) {
		url = url + "&timestamp=" + Utility.getCurrentEpochTimeOnServer();
		synchronized (changeBatchModeLock) {
			// expedite queued local actions to the server first
			KiwiGame.serverSyncManager.setSingleURLMode(true);
			KiwiGame.serverSyncManager.flushPendingActions(true);
			ServerApi.makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, url, callback);
			
			KiwiGame.serverSyncManager.setSingleURLMode(false);
		}
	}
	
	public static NeighborCall getValidNeighborCall(ServerAction action) {
		if( action == ServerAction.EXPANSION)
			return NeighborCall.EXPANSION;
		else if(action == ServerAction.INDIVIDUAL_CHALLENGE_UPDATE)
			return NeighborCall.INDIVIDUAL_CHALLENGE_UPDATE;
		return null;
	}

	public static void makeCallToServer(ServerAction action,String url,GameServerNotifier callback,String extraInputForBR5000,boolean isAsync) {
		if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
			if( ignoreActionsOnVisit.contains(action) )
				return;
			else if(KiwiGame.visitingNeighbor != null) {
				String userId = Long.toString(KiwiGame.visitingNeighbor.userId);
				// calls made on behalf of the visited neighbor are not sent
				if(url.contains("?user_id="+userId) || url.contains("&user_id="+userId)) {
					return;
				}
				NeighborCall nNeighborCall = getValidNeighborCall(action);
				if(nNeighborCall != null){
					url = nNeighborCall.updateUrl(url);
				}
			}
		}
		if( isAsync )
			makeAsyncCallToServer(action,url,callback);
		else
			makeSyncCallToServer(action,url,callback,extraInputForBR5000);
		serverCallCount++;
	}

	public static void sendAbsResourcesToServer() {
		// send abs resources to server once enough server calls have been made
		if (canSendAbsResources() && serverCallCount >= 20 )
			takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
	}

	// Non blocking call
	private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier callback) {
        long adT = System.nanoTime();
        if( syncManager != null )
        	syncManager.execute(new ServerTask(new ServerRequestParam(action, url, callback)));
        else {
        	Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
        	AndroidCustomLogger.getInstance().handleException(new Exception("syncManager is Null"), LogEventType.SERVER_SYNC_MANAGER);
        }
        long ad = System.nanoTime();
        if(ServerConfig.DEBUG_MODE)
        	Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (ad-adT) + " nanoseconds");
    }
	
	private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier callback, String extraInputForBR5000) {
		warnSyncCall();
        takeActionWithURL(action,url,callback, extraInputForBR5000);
	}

	@Deprecated
	public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<Resource, Integer> absResourceChange, boolean isAsync) {
		return takeAction(action, actor, absResourceChange, isAsync, null);
	}
	
	@Deprecated
	public static boolean takeAction(ServerAction action, PlaceableActor actor,Map<Resource,Integer> absResourceChange, boolean isAsync, Map<String, String> extraParams) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return true;

        TileActor tileActor = actor.getBasePrimaryTile();
		if (tileActor == null) {
			Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
			return false;
		}
        
		int breakIndex = -1;
		int contractLevel = -1;
		if (actor instanceof ContractActor) {
			if (actor.userAsset.getState() != null && AssetHelper.getActivity(Config.ActivityName.ZCONTRACT.getName()).equals(actor.userAsset.getState().getActivity())) {
				contractLevel = action.equals(ServerAction.ACTIVITY_CANCEL) ? 0 : actor.userAsset.getContractLevel();
			}
			else if (actor.userAsset.getPreviousState() != null && AssetHelper.getActivity(Config.ActivityName.POSTCONTRACT.getName()).equals(actor.userAsset.getPreviousState().getActivity()))
				contractLevel = 0;	//picking up money after a contract
		}
		
		if (extraParams == null) {
			extraParams = new HashMap<String, String>() ;
		}
		Craftitem craftitem = null;
		if (actor instanceof CraftActor) {
			craftitem = ((CraftActor) actor).getCraftitem();
			if (null != craftitem) {
				actor.userAsset.setCraftitem(craftitem.id);
			}
		}
		
		if (actor instanceof LostCargoActor && action.equals(ServerAction.ACTIVITY_START) && actor.userAsset.getState().getActivity().isBreak()) {
			int n = 0;
			for (UserAsset t : UserAssetRenderer.lostCargoAssetList) {
				if ((t.getState().getActivity().isBreak() && t.isInTransition()) || t.getState().isLastState()) {
					n++;
				}
			}
			breakIndex = n + 1;
		}
		String url = actionURL(action, User.getUserId(), actor.userAsset, tileActor.isoX, tileActor.isoY,absResourceChange,actor.getElapsedTime(), contractLevel, craftitem, breakIndex, extraParams);
		if( (actor instanceof NeighborGiftActor) || (action.equals(ServerAction.SPEED_UP)) ) {
			singleOutUrlInBatch(action, url, actor, null, isAsync);
		}
		else {
			makeCallToServer(action, url, actor, null, isAsync);
		}
		
		return true;
    }

	public static boolean takeAction(ServerAction action,UserAsset userAsset,Map<Resource,Integer> absResourceChange, boolean isAsync, Map<String, String> extraParams) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return false;
		String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, absResourceChange,0,-1,null,-1, extraParams);
		makeCallToServer(action, url, null,null,isAsync);
		return true;
	}
	
	public static boolean takeAction(ServerAction action,UserAsset userAsset,Map<Resource,Integer> absResourceChange, boolean isAsync) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return false;
		String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, absResourceChange,0,-1,null,-1);
		makeCallToServer(action, url, null,null,isAsync);
		return true;
	}
	
	public static void takeResetExpansionAction(ServerAction action, boolean isAsync, String location) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
        String urlToUse = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId();
        if(location != null) {
        	urlToUse += "&location="+location;
        }
		makeCallToServer(action, urlToUse, null,null,isAsync);
	}
	
	public static void takeAction(ServerAction action,BorderActor borderActor,List<BorderActor> unlockingBorders,List<BorderActor> lockingBorders,Map<Resource,Integer> absResourceChange, boolean isAsync) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
		String url = expansionActionURL(action, User.getUserId(), borderActor, unlockingBorders, lockingBorders, absResourceChange);
		makeCallToServer(action, url, borderActor,null,isAsync);
	}

	public static void takeAction(ServerAction action, String typeString, List<UserExpansion> unlockingBorders, List<UserExpansion> lockingBorders, Map<DbResource.Resource, Integer> absResourceChange, boolean isAsync, BorderActor borderActor){
		if( !ServerConfig.SEND_ACTION_TO_SERVER )
			return;
		
		String url = userExpansionActionURL(action, User.getUserId(), typeString, unlockingBorders, lockingBorders, absResourceChange, borderActor);
		makeCallToServer(action, url, null,null,isAsync);
	}

	public static void takeAction(ServerAction action,String registrationId, String oneSignalUserId) {
		if( !Config.GCM_ENABLED || !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
		String url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id="+registrationId
				+"&is_gcm=1"
				+"&app_version="+User.getUserPreferences().getAppVersion()
				+"&one_signal_user_id="+oneSignalUserId;

		makeCallToServer(action, url, null,null,true);
	}

	public static void takeAction(ServerAction action, TeamChallenge nTeam, GameServerNotifier callback, UserTeamInvite invitation, Challenge quest, boolean isQuestSocialChallenge, boolean isUserActionSync) {
		String url = "";
		switch (action) {
			case SOCIAL_TEAM_LOCK:
				url = ServerConfig.SOCIAL_TEAM_LOCK_URL + "team_id=" + nTeam.teamId + "&challenge_id=" + nTeam.challengeId + "&team_scores="+nTeam.getMemberScoreString()
						+ "&lock_flag=" + nTeam.lockedFlag + "&status="+nTeam.status + appendCommonFields();
				break;
			case SOCIAL_TEAM_CREATE:
				url = ServerConfig.SOCIAL_TEAM_CREATE_URL + "team_id=" + nTeam.teamId + "&member_scores=" + nTeam.getMemberScoreString() + 
				"&lock_flag=" + nTeam.lockedFlag + "&status="+nTeam.status + "&network_source=kiwi&challenge_id="+nTeam.challengeId + "&required_count=" + nTeam.requiredCount + appendCommonFields();
				if(invitation != null) {
					url += "&invited_team=true";
				}
				break;
			case SOCIAL_RANDOM_TEAM_JOIN:
				url = ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL + "team_id=" + nTeam.teamId + "&challenge_id=" + nTeam.challengeId + "&required_count=" + nTeam.requiredCount + appendCommonFields();
				break;
			case SOCIAL_TEAM_INVITE: 
				url = ServerConfig.SOCIAL_TEAM_INVITE_URL + "team_id="+nTeam.teamId + "&challenge_id=" + nTeam.challengeId + "&from_user_id=" + invitation.fromUserId + "&to_user_id=" + invitation.toUserId + "&game_id=" + Config.GAME_ID + "&network_source=kiwi" + appendCommonFields();
				break;
			case SOCIAL_TEAM_INVITE_ACCEPT: {
				url = ServerConfig.SOCIAL_TEAM_INVITE_ACCEPT_URL + "team_invite_id=" + invitation.id + "&from_user_id=" + invitation.fromUserId + "&to_user_id=" + invitation.toUserId
						+ "&network_source=kiwi&status=" + invitation.status + "&challenge_id=" + invitation.challengeId + appendCommonFields();
				if (nTeam != null) {
					url += "&challenge_id=" + nTeam.challengeId;
				}
			}
				break;
			case SOCIAL_TEAM_INVITE_REJECT: {
				url = ServerConfig.SOCIAL_TEAM_INVITE_REJECT_URL + "team_invite_id=" + invitation.id + "&from_user_id=" + invitation.fromUserId + "&to_user_id=" + invitation.toUserId
						+ "&network_source=kiwi&status=" + invitation.status + "&challenge_id=" + invitation.challengeId + appendCommonFields();
			}
				break;
			case SOCIAL_TEAM_CHALLENGE_SET_STATUS: {
                int maxItems = -1;
				Quest q = AssetHelper.getQuest(nTeam.challengeId);
                if (q != null) {
                    maxItems = ((QuestTask) q.getQuestTasks().get(0)).requiredQuantity;
                }
                int rankTier = AssetHelper.getRankTier(nTeam.challengeId, nTeam.rank);
                url = ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL + "team_id=" + nTeam.teamId + "&challenge_id=" + nTeam.challengeId + "&rank=" + nTeam.rank
                        + "&max_items=" + maxItems + "&rank_tier=" + rankTier
                        + "&score=" + nTeam.getTotalScore() + "&status=" + nTeam.status + appendCommonFields();
				if(quest != null)
					url += "&is_team_challenge=" + quest.isTeamChallenge;
				
			}
				break;
			default:
				System.err.println("Undefined Action - " + action);
				return;
		}
		Season season = Season.currentSeason();
		if (season == null) {
			season = Season.lastEndedSeason();
		}
		url += "&season=" + (season != null ? season.id : "");
		if (isUserActionSync) {
			makeCallToServer(action, url, callback, null ,isQuestSocialChallenge);
		} else {
			singleOutUrlInBatch(action, url, callback, null, isQuestSocialChallenge);
		}
	}

	public static void takeAction(ServerAction action,GameServerNotifier callback, String tier, long rank, boolean isBefore, String season,boolean isAbsoluteRank){

		if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;

		int total = isBefore?Config.PRS_BEFORE_COUNT:Config.PRS_AFTER_COUNT;

		String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" + User.getUserId() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
				"&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
		url += "&season="+season;

		if(isBefore){
			url += "&before="+total;
		}else{
			url += "&after="+total;
		}
		if(rank>0){
			url += "&last_position="+rank;
		}

		if(tier!=null){
			url += "&tier="+tier;
		}

		String urlToUse = url;
		urlToUse = finalUrlWithResourcesAndTimestamp(urlToUse, action, null);

		singleOutUrlInBatch(action, urlToUse, callback, null, isAbsoluteRank);
	}

	public static void takeAction(ServerAction action, UserChallenge challenge, String challengeReward, String challengeRewardAmount) {
		String url = ServerConfig.USER_CHALLENGE_UPDATE_URL + "&team_id=" + challenge.teamId + "&challenge_id=" + challenge.challengeId + "&status=" + challenge.status + "&reward=" + challengeReward + "&amount=" + challengeRewardAmount + appendCommonFields();
		makeCallToServer(action, url, null, null, true);
	}

	public static void takeAction(ServerAction action, TradeActor tradeActor, int stepIndex) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		//notify server about contract start
		if (ServerAction.TRADE_CONTRACT_START.equals(action)) {
			String url = ServerConfig.TRADE_CONTRACT_START_URL + "user_id=" + User.getUserId();
			url += "&asset_id="+tradeActor.userAsset.getAsset().id+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")
					+"&level_xp="+User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
			String urlToUse = url + tradeActor.buildBiInfoUrl(stepIndex);
			makeCallToServer(action, urlToUse, null, null, true);
		}
	}

	public static String appendCommonFields() {
		String url = "&user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
					+"&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
		return url;
	}
	
	public static void takeAction(ServerAction action, Set<PlaceableActor> placeableList, boolean isAsync) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
        if (ServerAction.DRAG.equals(action) && placeableList.size() > 0) {
        	PlaceableActor primary = placeableList.iterator().next();
        	String url = dragActionURL(action, User.getUserId(), placeableList);
			makeCallToServer(action, url, primary, null, isAsync);
		} else if (ServerAction.FLIP.equals(action) && placeableList.size() > 0){
			PlaceableActor primary = placeableList.iterator().next();
        	String url = flipActionURL(action, User.getUserId(), placeableList);
			makeCallToServer(action, url, primary, null, isAsync);
		}
	}
	
	public static void takeAction(ServerAction action, Plan plan, String subscriptionId, String countryCode, String currencyCode, String price, String orderId, Map<Resource, Integer> absResourceChange, String packageName,
			String purchaseToken, String notificationId , String devPayLoad, long purchaseTime, long nonce, String iapVersion,		boolean isAsync, Map<String, String>... paramsMap) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
		String url = planPurchaseURL(action, User.getUserId(), plan, subscriptionId, countryCode, currencyCode, price, orderId, absResourceChange);
		url += "&packageName="+packageName+"&purchaseToken="+purchaseToken+"&nonce="+nonce
				+"&notificationId="+notificationId+"&purchaseTime="+purchaseTime+"&devPayload="+devPayLoad + "&iap_version=" + iapVersion;
		if (paramsMap != null && paramsMap.length > 0) {
			Map<String, String> _map = paramsMap[0];
			for (String key : _map.keySet()) {
				url += "&";
				url += key + "=";
				url += _map.get(key);
			}
		}
		makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, isAsync);
	}

	public static void takeAction(ServerAction action, Plan plan, String subscriptionId, String countryCode, String currencyCode, String price, String orderId, Map<Resource, Integer> absResourceChange,
			boolean isAsync, Map<String, String>... paramsMap) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
        String iz = Long.toString(System.currentTimeMillis())+User.getUserId();
		String url = planPurchaseURL(action, User.getUserId(), plan, iz+"orId"+subscriptionId, countryCode, currencyCode, price, orderId, absResourceChange);
		url += "&purchaseToken="+iz+"pt";
		if (paramsMap != null && paramsMap.length > 0) {
			Map<String, String> _map = paramsMap[0];
			if (_map != null && _map.size() > 0) {
				for (Map.Entry<String , String> key : _map.entrySet()) {
					url += "&" + key.getKey() + "=" + key.getValue();
				}
			}
		}
		makeCallToServer(action, url, PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier, null, isAsync);
	}
	
	public static void takeActionForPurchaseVerification(ServerAction action, Map<String, String> paramsMap, boolean isAsync) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER)
			return;
		
		if (null == paramsMap) {
			paramsMap = new HashMap<String, String>();
		}
		
		paramsMap.put("game_id", Config.GAME_ID);
		paramsMap.put("level_xp", ""+User.getLevel(Resource.XP));
		paramsMap.put("payer_flag", User.getPreference("kiwi_payer_flag_007"));
		paramsMap.put("purchase_mode", "inapp");
		boolean verificationFlag = GameParameter.verifyAndProcessInappTransactionEnabled;
		paramsMap.put("verification_enabled", ""+verificationFlag);
		String url = ServerConfig.PURCHASE_VERIFICATION_URL;
		url = addBasicDataAndExtraParam(url, paramsMap);
		url = finalUrlWithResourcesAndTimestamp(url, action, null);
		makeCallToServer(action, url, PurchaseVerificationNotifier.getInstance(), null, isAsync);
	}
	
	private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(new ServerAction[]{ServerAction.DRAG, ServerAction.FLIP});
	private static int sendAbsResourcesDisableCount = 0;
}
