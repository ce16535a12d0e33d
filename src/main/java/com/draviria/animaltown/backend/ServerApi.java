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
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import java.util.Collection;
import java.util.Map.Entry;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.Asset.SaleSource;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.util.Utilities;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.backend.UserPrivateKeyGameServerNotifier;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import java.util.ArrayList;
import java.util.Iterator;

public class ServerApi {
	/**
	 * Referrer campaign values, empty strings until initializeReferrerDetails copies them from the
	 * user's referrer preferences. Many URL builders append them, so a builder that does not call
	 * initializeReferrerDetails itself sends whatever was loaded last, or the empty defaults.
	 */
	private static String utmSource = "";
	private static String utmCampaign = "";
	private static String utmMedium = "";
	private static String utmContent = "";
	private static String utmOther = "";
	/**
	 * Refreshed both by initializeReferrerDetails and by newUserIdURL, and appended only by
	 * newUserIdURL.
	 */
	private static String fbAttributionId;
	
	/**
	 * Queue used by makeAsyncCallToServer and getPendingActions; null until setSyncManager runs.
	 * diffCall, singleOutUrlInBatch and makeChunkDiffCall switch single-URL mode through
	 * KiwiGame.serverSyncManager instead of through this field.
	 */
	private static ServerSyncManager syncManager;
    /**
     * Guard for initializeReferrerDetails so the preferences are read once; resetReferrerDetails
     * clears it so that the next URL builder reloads them.
     */
    private static boolean isInitialised = false;
    /**
     * Monitor held while single-URL mode is switched on, one call is issued and the mode is
     * switched off again. Holding it across all three steps keeps two threads from interleaving
     * their toggles, where one thread could turn the mode off while the other's call is still
     * being issued.
     */
    private static Object changeBatchModeLock = new Object();
    /**
     * Calls dispatched since the last absolute-resource upload. makeCallToServer adds one per
     * call, takeAction(ServerAction, boolean) sets it back to zero, and sendAbsResourcesToServer
     * fires the upload once it reaches 20.
     */
    private static int serverCallCount = 0;
    
    /**
     * Must be called before any asynchronous request; until then makeAsyncCallToServer drops
     * requests and getPendingActions has no manager to ask.
     */
    public static void setSyncManager(ServerSyncManager syncManager) {
		ServerApi.syncManager = syncManager;
	}
    
	/**
	 * Loads the five referrer values and the attribution id on the first call after start or after
	 * resetReferrerDetails; later calls return at once. URL builders that send utm fields call it
	 * first so their values are loaded before the URL is concatenated.
	 */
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

	/**
	 * Only clears the guard. The cached values stay in the fields until the next
	 * initializeReferrerDetails call replaces them.
	 */
	public static void resetReferrerDetails() {
		isInitialised = false;
	}

	/**
	 * Sends a RESOURCES_DIFF request ahead of queued traffic. Under changeBatchModeLock it enters
	 * single-URL mode, flushes queued actions, queues the diff call and leaves single-URL mode
	 * again. It calls makeAsyncCallToServer directly, so the neighbour-visit filter in
	 * makeCallToServer does not apply and serverCallCount is not incremented.
	 */
	public static void diffCall(String url,GameServerNotifier callback) {
		// The caller's url must already contain a query string, because the server epoch timestamp
		// is appended with '&'. Unlike the url_timestamp added elsewhere, this value comes from
		// Utility.getCurrentEpochTimeOnServer rather than System.nanoTime.
		url = url + "&timestamp=" + Utility.getCurrentEpochTimeOnServer();
		synchronized (changeBatchModeLock) {
			// expedite queued local actions to the server first
			KiwiGame.serverSyncManager.setSingleURLMode(true);
			KiwiGame.serverSyncManager.flushPendingActions(true);
			// The request is only queued here; leaving single-URL mode right afterwards does not
			// wait for the server's answer, which reaches the callback later.
			ServerApi.makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, url, callback);
			
			KiwiGame.serverSyncManager.setSingleURLMode(false);
		}
	}
	
	/**
	 * Maps the two actions that are still sent while visiting a neighbour, but with a rewritten
	 * URL, to their NeighborCall. Every other action gets null, and makeCallToServer then leaves
	 * its URL unchanged.
	 */
	public static NeighborCall getValidNeighborCall(ServerAction action) {
		if( action == ServerAction.EXPANSION)
			return NeighborCall.EXPANSION;
		else if(action == ServerAction.INDIVIDUAL_CHALLENGE_UPDATE)
			return NeighborCall.INDIVIDUAL_CHALLENGE_UPDATE;
		return null;
	}

	/**
	 * Single dispatch point for most builders. While the player is in a neighbour's village or
	 * visiting, DRAG and FLIP are dropped, URLs whose user_id parameter equals the visited
	 * neighbour's id are dropped, and EXPANSION or INDIVIDUAL_CHALLENGE_UPDATE URLs are rewritten
	 * through NeighborCall. Dropped calls return silently, so their callback is never invoked and
	 * they are not counted. Surviving calls go either to the async queue or to the blocking path,
	 * which also receives payLoad.
	 */
	public static void makeCallToServer(ServerAction action,String url,GameServerNotifier callback,String payLoad,boolean isAsync) {
		if(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) {
			if( ignoreActionsOnVisit.contains(action) )
				return;
			else if(KiwiGame.visitingNeighbor != null) {
				// The id is matched only as '?user_id=' or '&user_id='. A parameter such as
				// '&friend_id=42' or '&from_user_id=42' therefore does not drop the call, while
				// '?user_id=42' does when the visited neighbour's id is 42.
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
		// payLoad is only used on the synchronous path; the asynchronous ServerRequestParam is
		// built from action, url and callback alone.
		if( isAsync )
			makeAsyncCallToServer(action,url,callback);
		else
			makeSyncCallToServer(action,url,callback,payLoad);
		// Incremented after either path, including when the async path found no sync manager,
		// because the increment does not depend on whether the request was actually queued.
		serverCallCount++;
	}

	/**
	 * Periodic trigger for the full resource upload. It fires only when canSendAbsResources allows
	 * it and at least 20 calls have gone through makeCallToServer since the last upload. The
	 * upload resets the counter, so while the gate stays open it runs no more than once every 20
	 * counted calls. If the gate is closed the counter keeps growing and the upload fires at the
	 * first check after it opens.
	 */
	public static void sendAbsResourcesToServer() {
		// send abs resources to server once enough server calls have been made
		if (canSendAbsResources() && serverCallCount >= 20 )
			takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
	}

	// Non blocking call
	private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier callback) {
        // Wraps action, url and callback in a ServerRequestParam inside a ServerTask and hands it
        // to syncManager. With no manager the request is lost: it is logged and reported to the
        // crash logger as a SERVER_SYNC_MANAGER event, and the callback never hears back. The two
        // nanoTime readings measure only the time spent queuing, not the network round trip, and
        // the result is printed only in DEBUG_MODE.
        long startTime = System.nanoTime();
        if( syncManager != null )
        	syncManager.execute(new ServerTask(new ServerRequestParam(action, url, callback)));
        else {
        	Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
        	AndroidCustomLogger.getInstance().handleException(new Exception("syncManager is Null"), LogEventType.SERVER_SYNC_MANAGER);
        }
        long endTime = System.nanoTime();
        if(ServerConfig.DEBUG_MODE)
        	Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took " + (endTime-startTime) + " nanoseconds");
    }
	
	/**
	 * Blocking path: emits the DEBUG_MODE warning, then hands the request straight to
	 * ServerTask.takeActionWithURL instead of queuing it, passing payLoad along.
	 */
	private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier callback, String payLoad) {
		warnSyncCall();
        takeActionWithURL(action,url,callback, payLoad);
	}

	/**
	 * Same as the five-argument actor form with no extra parameters.
	 */
	@Deprecated
	public static boolean takeAction(ServerAction action, PlaceableActor actor, Map<Resource, Integer> absResourceChange, boolean isAsync) {
		return takeAction(action, actor, absResourceChange, isAsync, null);
	}
	
	/**
	 * Builds a single-asset action from an actor's on-map state. It returns true when sending is
	 * disabled, false only when the actor has no base primary tile, and true otherwise, including
	 * when makeCallToServer then drops the call. Contract level, craft item and break index are
	 * worked out first because actionURL takes them as arguments.
	 */
	@Deprecated
	public static boolean takeAction(ServerAction action, PlaceableActor actor,Map<Resource,Integer> absResourceChange, boolean isAsync, Map<String, String> extraParams) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return true;

        // Coordinates come from the actor's primary tile, not from userAsset.x/y, so the URL
        // carries where the actor currently sits on the map.
        TileActor tileActor = actor.getBasePrimaryTile();
		if (tileActor == null) {
			Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
			return false;
		}
        
		// Both start at -1, which actionURL treats as unset: contract_id is then omitted.
		// ACTIVITY_START still writes num_assets_inuse, so it is sent as -1 unless the lost-cargo
		// branch below sets it.
		int breakIndex = -1;
		int contractLevel = -1;
		// A ContractActor inside the ZCONTRACT activity sends its contract level, except that
		// ACTIVITY_CANCEL sends 0. An actor whose previous activity was POSTCONTRACT also sends 0.
		// Example: a level 3 contract started sends contract_id=3, the same contract cancelled
		// sends contract_id=0.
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
		// The selected craft item's id is stored on the user asset before the URL is built. It
		// stays stored even if makeCallToServer later drops the call.
		if (actor instanceof CraftActor) {
			craftitem = ((CraftActor) actor).getCraftitem();
			if (null != craftitem) {
				actor.userAsset.setCraftitem(craftitem.id);
			}
		}
		
		// For a lost-cargo actor starting a break activity, breakIndex counts the lost-cargo
		// assets that are mid-transition in a break activity or already at their last state, plus
		// one, and is sent as num_assets_inuse. Example: two such assets in the list give
		// breakIndex 3.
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
		// Gift actors and speed-ups are sent through singleOutUrlInBatch, in single-URL mode under
		// the lock; every other action goes through makeCallToServer in the manager's current
		// mode. In both cases the actor itself is the callback.
		if( (actor instanceof NeighborGiftActor) || (action.equals(ServerAction.SPEED_UP)) ) {
			singleOutUrlInBatch(action, url, actor, null, isAsync);
		}
		else {
			makeCallToServer(action, url, actor, null, isAsync);
		}
		
		return true;
    }

	/**
	 * Asset action without an actor: position comes from the user asset's stored x and y, elapsed
	 * time is 0, and contract, craft item and in-use count stay unset. Unlike the actor form it
	 * returns false when sending is disabled, and no callback is attached.
	 */
	public static boolean takeAction(ServerAction action,UserAsset userAsset,Map<Resource,Integer> absResourceChange, boolean isAsync, Map<String, String> extraParams) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return false;
		String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, absResourceChange,0,-1,null,-1, extraParams);
		makeCallToServer(action, url, null,null,isAsync);
		return true;
	}
	
	/**
	 * Same as the form above without extra parameters.
	 */
	public static boolean takeAction(ServerAction action,UserAsset userAsset,Map<Resource,Integer> absResourceChange, boolean isAsync) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return false;
		String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, absResourceChange,0,-1,null,-1);
		makeCallToServer(action, url, null,null,isAsync);
		return true;
	}
	
	/**
	 * Builds the reset-expansion URL by hand, without the timestamp or resource tail. A null
	 * location leaves the location parameter out.
	 */
	public static void takeResetExpansionAction(ServerAction action, boolean isAsync, String location) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
        String urlToUse = ServerConfig.RESET_USER_EXPANSION_URL + "user_id=" + User.getUserId();
        if(location != null) {
        	urlToUse += "&location="+location;
        }
		makeCallToServer(action, urlToUse, null,null,isAsync);
	}
	
	/**
	 * Expansion described by border actors: expansionActionURL encodes the borders to add and
	 * remove, and the borderActor is also passed as the callback, so it receives the server's
	 * reply.
	 */
	public static void takeAction(ServerAction action,BorderActor borderActor,List<BorderActor> unlockingBorders,List<BorderActor> lockingBorders,Map<Resource,Integer> absResourceChange, boolean isAsync) {
        if( !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
		String url = expansionActionURL(action, User.getUserId(), borderActor, unlockingBorders, lockingBorders, absResourceChange);
		makeCallToServer(action, url, borderActor,null,isAsync);
	}

	/**
	 * Expansion described by UserExpansion coordinates. typeString is sent as the existing
	 * parameter and borderActor only contributes its tile as the borderactor parameter; no
	 * callback is attached.
	 */
	public static void takeAction(ServerAction action, String typeString, List<UserExpansion> unlockingBorders, List<UserExpansion> lockingBorders, Map<DbResource.Resource, Integer> absResourceChange, boolean isAsync, BorderActor borderActor){
		if( !ServerConfig.SEND_ACTION_TO_SERVER )
			return;
		
		String url = userExpansionActionURL(action, User.getUserId(), typeString, unlockingBorders, lockingBorders, absResourceChange, borderActor);
		makeCallToServer(action, url, null,null,isAsync);
	}

	/**
	 * Registers a push registration id. It is skipped unless both Config.GCM_ENABLED and
	 * ServerConfig.SEND_ACTION_TO_SERVER are true, and it is always asynchronous.
	 */
	public static void takeAction(ServerAction action,String registrationId, String oneSignalUserId) {
		if( !Config.GCM_ENABLED || !ServerConfig.SEND_ACTION_TO_SERVER )
        	return;
		String url = ServerConfig.GCM_REGISTRATION_URL + "user_id=" + User.getUserId() + "&registration_id="+registrationId
				+"&is_gcm=1"
				+"&app_version="+User.getUserPreferences().getAppVersion()
				+"&one_signal_user_id="+oneSignalUserId;

		makeCallToServer(action, url, null,null,true);
	}

	/**
	 * Builds the URL for one social team action chosen by action, then appends the current season
	 * id, falling back to the last ended season and to an empty value when neither exists. It does
	 * not check SEND_ACTION_TO_SERVER. isUserActionSync picks plain makeCallToServer over
	 * single-URL mode, and isQuestSocialChallenge is passed on as the async flag in both cases. An
	 * action without a case is printed to stderr and nothing is sent.
	 */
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
				// invited_team is added whenever an invitation object is passed; nothing else from
				// the invitation is read in this case.
				if(invitation != null) {
					url += "&invited_team=true";
				}
				break;
			case SOCIAL_RANDOM_TEAM_JOIN:
				url = ServerConfig.SOCIAL_RANDOM_TEAM_JOIN_URL + "team_id=" + nTeam.teamId + "&challenge_id=" + nTeam.challengeId + "&required_count=" + nTeam.requiredCount + appendCommonFields();
				break;
			// Reads both user ids from invitation, so this case needs a non-null invitation, while
			// the team supplies team and challenge ids.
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
			// max_items is the required quantity of the quest's first task, or -1 when the
			// challenge id has no quest, and rank_tier is what AssetHelper gives for the team's
			// rank. Example: a first task requiring 500 items with the team at rank 2 sends
			// max_items=500 and the tier AssetHelper returns for rank 2.
			case SOCIAL_TEAM_CHALLENGE_SET_STATUS: {
                int maxItems = -1;
				Quest q = AssetHelper.getQuest(nTeam.challengeId);
                if (q != null) {
                    maxItems = q.getQuestTasks().get(0).requiredQuantity;
                }
                int rankTier = AssetHelper.getRankTier(nTeam.challengeId, nTeam.rank);
                url = ServerConfig.SOCIAL_TEAM_CHALLENGE_SET_STATUS_URL + "team_id=" + nTeam.teamId + "&challenge_id=" + nTeam.challengeId + "&rank=" + nTeam.rank
                        + "&max_items=" + maxItems + "&rank_tier=" + rankTier
                        + "&score=" + nTeam.getTotalScore() + "&status=" + nTeam.status + appendCommonFields();
				// is_team_challenge is sent only when a Challenge object is passed.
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

	/**
	 * Fetches ranks around the player. isBefore chooses a window of PRS_BEFORE_COUNT entries
	 * before or PRS_AFTER_COUNT after, a rank above 0 anchors it as last_position, and a non-null
	 * tier narrows it. It always goes out in single-URL mode, with isAbsoluteRank as the async
	 * flag.
	 */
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

	/**
	 * Sends a user challenge's status with its reward name and amount. It does not check
	 * SEND_ACTION_TO_SERVER, is always asynchronous and is not finished with the timestamp tail.
	 */
	public static void takeAction(ServerAction action, UserChallenge challenge, String challengeReward, String challengeRewardAmount) {
		String url = ServerConfig.USER_CHALLENGE_UPDATE_URL + "&team_id=" + challenge.teamId + "&challenge_id=" + challenge.challengeId + "&status=" + challenge.status + "&reward=" + challengeReward + "&amount=" + challengeRewardAmount + appendCommonFields();
		makeCallToServer(action, url, null, null, true);
	}

	/**
	 * Only TRADE_CONTRACT_START is handled; any other action sends nothing. The trade actor
	 * appends its own fields for stepIndex through buildBiInfoUrl.
	 */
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

	/**
	 * Common suffix of user id, payer flag and XP level with the HD suffix. It starts with '&', so
	 * the caller's URL must already contain a query string.
	 */
	public static String appendCommonFields() {
		return "&user_id=" + User.getUserId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
					+"&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
	}
	
	/**
	 * Bulk move or flip of a set of actors; any other action, or an empty set, sends nothing. The
	 * first actor the set's iterator yields becomes the callback, so which actor hears back
	 * depends on the set's iteration order. For DRAG, building the URL also copies each actor's
	 * tile position into its user asset.
	 */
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
	
	/**
	 * Reports a completed store purchase. planPurchaseURL builds the plan part and logs a purchase
	 * event on the device app, then token, nonce, notification id, purchase time, developer
	 * payload and IAP version are appended. Only the first map in paramsMap is used, and its
	 * entries are added as raw key=value pairs. The reply goes to the shared
	 * PlanPurchaseGameServerNotifier.
	 */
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

	/**
	 * Variant without store receipt data. It builds iz from the current millisecond time followed
	 * by the user id, prefixes it plus 'orId' to subscriptionId, and sends it with 'pt' appended
	 * as purchaseToken. Example: time 1000 and user id 55 give iz '100055', the id argument
	 * '100055orId' plus subscriptionId, and purchaseToken '100055pt'. A null first map is skipped.
	 */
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
	
	/**
	 * Adds game id, XP level, payer flag, a fixed 'inapp' purchase mode and the current
	 * verification toggle to paramsMap, writing into the caller's map when one is given and
	 * overwriting any entries with the same keys. The URL is built from PURCHASE_VERIFICATION_URL
	 * and the answer goes to the PurchaseVerificationNotifier singleton.
	 */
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
	
	/**
	 * Actions that makeCallToServer drops outright while visiting. The list comes from
	 * Arrays.asList and is fixed-size, so adding to it at run time throws.
	 */
	private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(new ServerAction[]{ServerAction.DRAG, ServerAction.FLIP});
	/**
	 * Nesting counter: each disableSendingAbsResources adds one and each enableSendingAbsResources
	 * removes one, never going below zero, and the upload is allowed only at zero. The same value
	 * is added to the AXE count in the absolute-resource URL.
	 */
	private static int sendAbsResourcesDisableCount = 0;


    /**
     * Grants a plan's asset items. For each unit of each Asset item a new UserAsset is created in
     * its first state, marked as an inventory item and added to the inventory. Its rewards are
     * split into happiness on the asset and other resources in a diff map, and one async action is
     * sent per unit. Plan items that are not Assets are skipped here.
     */
    public static void takeAction(ServerAction serverAction, Plan plan) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
	        int items = 0;
            for(PlanItem planItem : plan.getPlanItems()) {
                Object item = planItem.getItem();
                if(item instanceof Asset) {
                    Asset asset = (Asset) item;
	                    // items counts Asset plan items, not units, that arrive when no inventory
	                    // slot is free and the inventory holds no entry for that asset yet. The
	                    // check runs once per plan item, before its units are added. Example:
	                    // collectable count 10 minus 10 occupied slots leaves 0 free, so two such
	                    // new assets give items = 2.
	                    if((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount) <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
	                        items++;
	                    }
                    for(int i=0; i<planItem.getQuantity(); i++) {
                        // A fresh diff map per unit, so each URL reports only that unit's rewards.
                        Map<Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
                    	UserAsset userAsset = new UserAsset(asset.getFirstState(),0,0);
			userAsset.setInventoryItem(true);
	                        userAsset.addUserAssetToInventory();
	                        Collection<AssetStateReward> assetStateRewards = userAsset.getState().getAllRewards(userAsset.getLevel());

	                        if(assetStateRewards != null) {

	                            for(AssetStateReward assetStateReward : assetStateRewards) {
	                                // Happiness is set on the asset rather than sent as a
	                                // resource. A later reward for the same resource replaces an
	                                // earlier one in the map, since put overwrites the value.
	                                if(assetStateReward.getResource().equals(Resource.HAPPINESS)) {
                                userAsset.setHappiness(assetStateReward.quantity);
	                                } else {
	                                    resourceDiffMap.put(assetStateReward.getResource(), assetStateReward.quantity);
	                                }
	                            }
	                        }

	                        makeCallToServer(serverAction, actionURL(serverAction, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDiffMap, 0, -1, null,-1), null, null, true);
	                    }
	                }
	            }
	
	            // update inventory count
	            if(items > 0 && User.getCollectables().containsKey("inventorycollectable")) {
	                // Runs only when items is positive and the user already has the inventory
	                // collectable. It raises the local count by items and reports it, passing
	                // items as existingCount and the new total as diffCount; the
	                // COLLECTABLE_UPDATE builder writes them to diff_count and count. Example: 10
	                // slots and 2 items send count=12 and diff_count=2.
	                int previousCollectableCount = User.getCollectableCount("inventorycollectable");
	                int newCollectableCount = previousCollectableCount+items;
                User.getCollectables().put("inventorycollectable", newCollectableCount);
	                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", items, newCollectableCount, null, true , null);
	            }
                
    }
    
    /**
     * Only HELPER_OUTFIT_PURCHASE_AND_UPDATE and HELPER_OUTFIT_UPDATE build a URL; the outfit id
     * is sent as user_animal_helper_id and userOutfitId as outfit_id.
     */
    public static void takeAction(ServerAction serverAction, long outfitId, String userOutfitId) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
    	if(serverAction == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
            url = purchaseAndUpdateOutfitURL(serverAction, User.getUserId(), outfitId, userOutfitId);
        } else if (serverAction == ServerAction.HELPER_OUTFIT_UPDATE) {
            url = updateOutfitURL(serverAction, User.getUserId(), outfitId, userOutfitId);
    	}
        makeCallToServer(serverAction, url, null, null, true);
    }
    
    /**
     * Single-pair BOGO purchase URL: the XP level is sent as level, amount as ratio and the two
     * asset names as asset1 and asset2. It ends with the timestamp tail and no resources.
     */
    private static String bogoPurchaseURL(ServerAction serverAction, String userId, int level, int amount, String assetCategory, String asset1Name, String asset2Name, int cost) {
    	String finalUrl = ServerConfig.PURCHASE_BOGO_ITEMS 
    			+ "user_id=" + userId 
    			+ "&level=" + level
    			+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
    			+ "&assetcategory=" + assetCategory
    			+ "&asset1=" + asset1Name
    			+ "&asset2=" + asset2Name
    			+ "&ratio=" + amount
    			+ "&cost=" + cost;
    	
    	return finalUrlWithResourcesAndTimestamp(finalUrl, serverAction, null);
    }
	
	/**
	 * Sends the BOGO purchase asynchronously with the player's current XP level; the arguments are
	 * reordered to match bogoPurchaseURL's parameters.
	 */
	public static void takeAction(ServerAction serverAction, int cost, String assetName1, String assetName2, String assetCategory, int amount) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        makeCallToServer(serverAction, bogoPurchaseURL(serverAction,User.getUserId(), User
                        .getLevel(Resource.XP), amount, assetCategory, assetName1,
                assetName2, cost), null, null, true);
		
	}

	/**
	 * Looks up the plan by product id and copies the quantities of its resource items into a diff
	 * map. If any item is not a resource, the plan's asset purchase runs first. It then forwards
	 * to the receipt-less purchase variant, with code as the subscription id and the four
	 * extraData fields as country, currency, price and order id.
	 */
	@Deprecated
	public static void takeAction(ServerAction serverAction, String productId,
			String code, String extraData, boolean isChallengerIDAvailable) {
		if (serverAction == ServerAction.PURCHASE_PLAN) {
			if (!ServerConfig.SEND_ACTION_TO_SERVER) {
				return;
			}
			
			Plan plan = AssetHelper.getPlansWithProductId(productId);
			int size = plan.getPlanItems().size();
			PlanItem[] planItems = plan.getPlanItems()
					.toArray(new PlanItem[size]);
			Map<Resource, Integer> resourcesMap = User
					.getNewResourceDifferenceMap();
			boolean isAssetPlan = false;
			for (int i = 0; i < size; i++) {
				if (!(planItems[i].getItem() instanceof DbResource)) {
					isAssetPlan = true;
					continue;
				}
				resourcesMap.put(planItems[i].getDBResource().getResource(),
						planItems[i].getQuantity());
			}
			if (isAssetPlan) {
				plan.assetPlansPurchase(isAssetPlan, false, isChallengerIDAvailable);
			}
			// split with limit -1 keeps empty fields, so 'a,b,,d' yields four fields and passes;
			// any other field count, such as 'a,b', is replaced by four empty strings.
			String[] extraDataArray = extraData.split(",", -1);
			if (extraDataArray.length != 4) {
				extraDataArray = new String[] { "", "", "", "" };
			}
			takeAction(serverAction, plan, code, extraDataArray[0],
					extraDataArray[1], extraDataArray[2], extraDataArray[3],
					resourcesMap, isChallengerIDAvailable);
		}
	}

	/**
	 * Reports a failed plan purchase. A null plan is allowed and sends plan id -1, cost -1.0 and
	 * name 'unknown'. By planPurchaseFailureURL's parameter order, challengeID is sent as
	 * failure_reason and extraData as iap_version, and isChallengerIDAvailable is the async flag.
	 */
	public static void takeAction(ServerAction serverAction, Plan plan,
			String code, String challengeID,
			Map<Resource, Integer> resources, String extraData,
			boolean isChallengerIDAvailable) {

        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
		int planID = -1;
		double actualCost = -1d;
		String planName = "unknown";
		if (plan != null) {
			planID = plan.id;
			actualCost = plan.getActualCost();
			planName = plan.name;
		}
		makeCallToServer(serverAction, planPurchaseFailureURL(serverAction,
				User.getUserId(), planID, code, actualCost, planName,
				challengeID, extraData,
				resources), null, null, isChallengerIDAvailable);
	}

	/**
	 * QUEST_TASK_UPDATE and QUEST_TASK_SKIP each pick their URL builder; shouldPing is passed as
	 * the async flag.
	 */
	public static void takeAction(ServerAction serverAction, QuestTask questTask, Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = "";
        if(serverAction == ServerAction.QUEST_TASK_UPDATE) {
        	url = questTaskUpdateURL(serverAction, User.getUserId(), questTask, resourcesEarned);
        }
        else if(serverAction == ServerAction.QUEST_TASK_SKIP) {
        	url = questTaskSkipURL(serverAction, User.getUserId(), questTask, resourcesEarned);
        }
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	/**
	 * Reports progress on a team challenge task; teamChallengeUpdateURL reads the task, the team
	 * and the challenge, so none of them may be null.
	 */
	public static void takeAction(ServerAction serverAction,
			ChallengeTask questTask, Map<Resource, Integer> resourcesEarned,
			TeamChallenge teamChallenge, Challenge challenge,
			boolean shouldPing) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String url = teamChallengeUpdateURL(serverAction, User.getUserId(), questTask,
				resourcesEarned, teamChallenge, challenge);
		makeCallToServer(serverAction, url, null, null, shouldPing);
	}

	/**
	 * Reports which reward index was chosen for a transaction. The explicit null second argument
	 * makes Java pick getUrl's Map overload, so the URL also gets the payer flag after getUrl's
	 * own timestamp, and no resource string because the map is null.
	 */
	public static void updateReward(String orderId, int rewardIndex,
			boolean isChallengerIDAvailable) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		ServerAction serverAction = ServerAction.UPDATE_REWARD;
		// The transaction id and the reward index are appended to getUrl's result. The level is
		// sent with the HD flag suffix attached.
		String url = getUrl(serverAction, null,
				new Object[] { "level_xp",
				(User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt()) })
				+ "&transaction_id=" + orderId + "&updated=" + rewardIndex;
		makeCallToServer(serverAction, url, null, null, true);
	}

	/**
	 * Same base as updateReward, then each property becomes a raw key=value pair in the map's
	 * iteration order.
	 */
	public static void updateUserSocialProperties(
			Map<String, String> properties, boolean isChallengerIDAvailable) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		ServerAction serverAction = ServerAction.USER_SOCIAL_PROPERTIES_UPDATE;
		String url = getUrl(serverAction, null,
				new Object[] { "level_xp",
				(User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt()) });

		if (properties != null && properties.size() > 0) {
			Set<Entry<String, String>> entrySet = properties.entrySet();

			for (Entry<String, String> entry : entrySet) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}

		makeCallToServer(serverAction, url, null, null, true);
	}

	/**
	 * Sends the new rating and the given delta for a season and challenge; old_rating is added
	 * only when updateOfflineValues is true. Example: newRating 1235, oldRating 1200 and
	 * deltaRating 35 send new_rating=1235&delta=35, plus old_rating=1200 when flagged.
	 */
	public static void takeAction(ServerAction serverAction, String seasonID,
			int newRating, int oldRating, int deltaRating, String challengeId,
			boolean updateOfflineValues, boolean isChallengerIDAvailable) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		String url = ServerConfig.PLAYER_RATING_UPDATE_URL + "user_id="
				+ User.getUserId() + "&new_rating=" + newRating
				+ "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007")
				+ "&level_xp=" + User.getLevel(Resource.XP)
				+ AssetConfig.getHDFlagExt() + "&season=" + seasonID
				+ "&delta=" + deltaRating + "&challenge_id=" + challengeId;

		if (updateOfflineValues == true) {
			url += "&old_rating=" + oldRating;
		}
		url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

		makeCallToServer(serverAction, url, null, null, true);
	}

	/**
	 * Reports the player's status for one season. No resource map is passed, so the tail adds only
	 * the timestamp and the hacker flag.
	 */
	public static void takeAction(ServerAction serverAction,
			UserSeason userSeason, boolean isChallengerIDAvailable) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		String url = ServerConfig.UPDATE_USER_SEASON_STATUS_URL + "user_id="
				+ User.getUserId() + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007")
				+ "&level_xp=" + User.getLevel(Resource.XP)
				+ AssetConfig.getHDFlagExt() + "&season="
				+ userSeason.seasonId + "&status=" + userSeason.status;

		url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

		makeCallToServer(serverAction, url, null, null, true);
	}

	/**
	 * Invites neighbours from several networks to one team in a single request, then finishes the
	 * URL with the timestamp tail.
	 */
	public static void takeAction(ServerAction serverAction,
			Map<String, List<Long>> invitedNeighbors, TeamChallenge teamChallenge) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		// builds "network:id1,id2::network:id3" from the invited neighbours
		String url = "";
		String userIdsString = "";
		for (Entry<String, List<Long>> entry : invitedNeighbors.entrySet()) {
			userIdsString += entry.getKey() + ":";
			for (Long userID : entry.getValue()) {
				userIdsString += userID + ",";
			}

			// Replaces the trailing comma of each network's id list with '::'. A network with an
			// empty list loses the colon after its name instead, because the last character is
			// then ':'.
			userIdsString = userIdsString.substring(0,
					userIdsString.length() - 1)
					+ "::";
		}

		// Drops the final '::' and adds the parameter name; with no entries at all, to_users is
		// left out. Example: {a:[1,2], b:[3]} gives '&to_users=a:1,2::b:3', with networks in the
		// map's iteration order.
		if (userIdsString.length() > 0) {
			userIdsString = "&to_users=" + userIdsString.substring(0,
					userIdsString.length() - 2);
		}

		url = ServerConfig.TEAM_INVITE_ALL_NEIGHBORS_URL + "team_id="
				+ teamChallenge.teamId + "&challenge_id="
				+ teamChallenge.challengeId + "&from_user_id="
				+ User.getUserId() + "&game_id=" + Config.GAME_ID
				+ "&network_source=kiwi" + appendCommonFields() + userIdsString;

		url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

		makeCallToServer(serverAction, url, null, null, true);
	}

    /**
     * aroundMe is sent as after and topRanked as before; a count of zero or less leaves its
     * parameter out.
     */
    public static void takeAction(ServerAction serverAction, String seasonID, int aroundMe, int topRanked, boolean isChallengerIDAvailable){
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        
        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" + User.getUserId() 
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() 
                + "&season=" + seasonID;

        if(aroundMe > 0) {
            url += "&after=" + aroundMe;
        }

        if(topRanked > 0) {
            url += "&before=" + topRanked;
        }
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

        makeCallToServer(serverAction, url, null, null, true);
    }

	/**
	 * Only QUEST_UPDATE builds a URL; questOfTheDay supplies the list encoded after the main
	 * quest.
	 */
	public static void takeAction(ServerAction serverAction, Quest quest,List<Quest> questOfTheDay,
			Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
        // create a url with update quest action and the data specific to quest instance
        if(serverAction == ServerAction.QUEST_UPDATE) {
        	url = questUpdateURL(serverAction, User.getUserId(), quest,questOfTheDay, resourcesEarned);
        }
        makeCallToServer(serverAction, url, null, null , shouldPing);
    }

	/**
	 * QUEST_SKIP sends skip_type buyall or skip according to skipTask, and
	 * QUEST_FORCE_UPDATE_STATE sends the quest's current status.
	 */
	public static void takeAction(ServerAction serverAction, Quest quest,
			Map<Resource, Integer> resourcesEarned, boolean shouldPing,
			boolean skipTask) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		String url = null;
		if (serverAction == ServerAction.QUEST_SKIP) {
			url = questSkipURL(serverAction, User.getUserId(), quest,
					resourcesEarned, skipTask);
		} else if (serverAction == ServerAction.QUEST_FORCE_UPDATE_STATE) {
			url = leQuestForceUpdateState(serverAction, User.getUserId(),
					quest, resourcesEarned);
		}
		makeCallToServer(serverAction, url, null, null, shouldPing);
	}

	/**
	 * Generic feature resource update. Social properties become raw key=value pairs, the visited
	 * neighbour's id is added when there is one, and is_nbr_village is 1 or 0. Resources are
	 * appended only if the action requires resource sync.
	 */
	public static void takeAction(ServerAction serverAction,
			Map<Resource, Integer> resourcesEarned,
			Map<String, String> socialProperties, boolean shouldPing) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String url = ServerConfig.FEATURE_RESOURCE_UPDATE + "user_id="
				+ User.getUserId() + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007")
				+ AssetConfig.getHDFlagExt() + "&level_xp="
				+ User.getLevel(Resource.XP);

		if (socialProperties != null && socialProperties.size() > 0) {
			Set<Entry<String, String>> entrySet = socialProperties.entrySet();

			for (Entry<String, String> entry : entrySet) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}

		if (KiwiGame.visitingNeighbor != null) {
			url += "&visiting_nbr_user_id="
					+ KiwiGame.visitingNeighbor.userId;
		}

		url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

		url = finalUrlWithResourcesAndTimestamp(url, serverAction,
				resourcesEarned);
		makeCallToServer(serverAction, url, null, null, shouldPing);
	}

	/**
	 * Jackpot request: jackpotAction picks the endpoint, and the default case keeps
	 * JACKPOT_DATA_URL. The same property and neighbour fields as the feature update are added, no
	 * timestamp tail is appended, and the call always runs in single-URL mode with getResponse as
	 * the async flag.
	 */
	public static void takeAction(ServerAction serverAction,
			Map<String, String> socialProperties,
			GameServerNotifier gameListener, boolean getResponse,
			JackpotPopup.JackpotAction jackpotAction) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String url = ServerConfig.JACKPOT_DATA_URL;
		switch (jackpotAction) {
		case FETCH:
			url = ServerConfig.JACKPOT_DATA_URL;
			break;
		case REWARD:
			url = ServerConfig.JACKPOT_CALCULATE_REWARDS;
			break;
		case USER_DATA:
			url = ServerConfig.JACKPOT_USER_DATA;
			break;
		default:
			break;
		}
		url = url + "user_id=" + User.getUserId() + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007")
				+ AssetConfig.getHDFlagExt() + "&level_xp="
				+ User.getLevel(Resource.XP);
		if (socialProperties != null && socialProperties.size() > 0) {
			for (Entry<String, String> entry : socialProperties.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}

		if (KiwiGame.visitingNeighbor != null) {
			url += "&visiting_nbr_user_id="
					+ KiwiGame.visitingNeighbor.userId;
		}

		url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

		singleOutUrlInBatch(serverAction, url, gameListener, null, getResponse);
	}

	/**
	 * Picks one of three quest state builders by action. timeTaken is sent as expiry_time or
	 * last_time and is ignored for QUEST_UPDATE_STATE. These three builders return their URL
	 * without the timestamp tail.
	 */
	public static void takeAction(ServerAction serverAction, Quest quest,long timeTaken, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
        // create a url with update quest action and the data specific to quest instance
        if(serverAction == ServerAction.QUEST_UPDATE_STATE) {
        	url = questUpdateStateURL(serverAction, User.getUserId(), quest);
        } else if(serverAction == ServerAction.QUEST_ACTUAL_EXPIRY_TIME) {
        	url = questSetActualExpiryTime(serverAction, User.getUserId(), quest, timeTaken);
        } else if(serverAction == ServerAction.QUEST_LAST_TIME ) {
        	url = questSetLastTime(serverAction, User.getUserId(), quest, timeTaken);
        }
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	/**
	 * Sends the daily bonus timing fields and mini-game odds with the earned resources.
	 */
	public static void takeAction(ServerAction serverAction,
			UserDailyBonus userDailyBonus, Map<Resource, Integer> resourcesEarned,
			boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
        // create a url with update dailybonus action and the data specific to user daily bonus instance
    	url = dailyBonusUpdateURL(serverAction, User.getUserId(), userDailyBonus, resourcesEarned);
    	makeCallToServer(serverAction, url, null, null, shouldPing);
    }
    
    /**
     * animalHelperURL picks the helper endpoint by action; helpeeActor is only read for
     * HELPER_ACT.
     */
    public static void takeAction(ServerAction serverAction, HelperActor helperActor, PlaceableActor helpeeActor, Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
        url = animalHelperURL(serverAction, helperActor, helpeeActor, resourcesEarned);
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	/**
	 * Level-progress report with ad id, limit-tracking flag and play services version from the
	 * device app's preferences, plus the cached referrer values loaded just before. The
	 * SocialNetworkSource.KIWI profile fields, when present, are added after
	 * finalUrlWithResourcesAndTimestamp, so they follow the timestamp and hacker flag.
	 */
	public static void takeAction(ServerAction serverAction,String levelId, String levelPhase,
			int levelsCleared, Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        
		initializeReferrerDetails();
		UserPreference userPref=KiwiGame.deviceApp.getPreference();
		String adID=userPref.getADID();
		String playServicesVersion=userPref.getGooglePlayServicesVersion();
		boolean isLimitTrackEnabled=userPref.getIsLimitTrackingEnabled();
        String url = ServerConfig.UPDATE_LEVEL_URL + "user_id=" + User.getUserId()+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&level_id="
            + levelId + "&level_xp=" + User.getLevel(Resource.XP)+AssetConfig.getHDFlagExt()+"&level_type="+levelPhase+"&new_level="+levelsCleared
            +"&utm_source="+utmSource+"&utm_campaign="+utmCampaign+"&utm_medium="+utmMedium+"&utm_content="+utmContent
            +"&is_first_time="+KiwiGame.deviceApp.isFirstTimePlay()+"&app_version="+userPref.getAppVersion()
            +"&adid="+adID+"&is_limit_track_enabled="+isLimitTrackEnabled+"&play_services_version="+playServicesVersion;
             url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesEarned);

            // GETTING KIWI DETAILS 
            SocialUser kiwiDetails = User.socialProfiles.get(SocialNetworkSource.KIWI);
            if( kiwiDetails != null ) {
            	url += "&kiwi_user_id="+ kiwiDetails.networkUserId + "&kiwi_user_name="+ kiwiDetails.getNetworkUserNameForServer() + "&picture=" + kiwiDetails.picture;
            }
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	/**
	 * Handles two actions independently. RATEAPP_RESOURCE_UPDATE goes through makeCallToServer,
	 * while SEND_EXCHANGE_RESOURCES calls the async or sync path directly, so the visit filter and
	 * serverCallCount do not apply to it.
	 */
	public static void takeAction(ServerAction serverAction,
			Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		if (serverAction == ServerAction.RATEAPP_RESOURCE_UPDATE) {
			String url = ServerConfig.RATE_APP_UPDATE_RESOURCE_URL + "user_id="
					+ User.getUserId() + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007")
					+ "&level_xp=" + User.getLevel(Resource.XP)
					+ AssetConfig.getHDFlagExt();
			url = finalUrlWithResourcesAndTimestamp(url, serverAction,
					resourcesEarned);
			makeCallToServer(serverAction, url, null, null, shouldPing);
		}
		if (serverAction == ServerAction.SEND_EXCHANGE_RESOURCES) {
			String url = sendExchangeResourcesToServerURL(resourcesEarned);
			// the flag picks an asynchronous or a synchronous call
			if (shouldPing) {
				makeAsyncCallToServer(serverAction, url, null);
			} else {
				makeSyncCallToServer(serverAction, url, null, null);
			}
		}
	}

	/**
	 * Only CITIZEN_UNLOCKED builds a URL, with the citizen id, referrer values and first-play
	 * flag.
	 */
	public static void takeAction(ServerAction serverAction, Citizen citizen,
			Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        
        String url ="";
        
        if(serverAction == ServerAction.CITIZEN_UNLOCKED) {
	        initializeReferrerDetails();
	          url = ServerConfig.UNLOCKED_CITIZEN_URL + "user_id=" + User.getUserId()+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&animal_citizen_id="
	            + citizen.id + "&level_xp=" + User.getLevel(Resource.XP)+AssetConfig.getHDFlagExt()
	            +"&utm_source="+utmSource+"&utm_campaign="+utmCampaign+"&utm_medium="+utmMedium+"&utm_content="+utmContent
	            +"&is_first_time="+KiwiGame.deviceApp.isFirstTimePlay();
            
	        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesEarned);
      }
            
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	/**
	 * Collectable count update for COLLECTABLE_UPDATE or MINIGAME_COLLECTABLE_UPDATE. diffCount is
	 * written to count and existingCount to diff_count, which is why the inventory update in the
	 * Plan form passes items first and the new total second. Extra values, the visited neighbour
	 * and is_nbr_village precede the common tail.
	 */
	public static void takeAction(ServerAction action, String collectableName, int existingCount, int diffCount, Map<Resource, Integer> existingResources, boolean sync, Map<String, String> extraValues) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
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
			
			if (extraValues != null && extraValues.size() > 0) {					
				for (Entry<String, String> entry : extraValues.entrySet()) {
					url += "&" + entry.getKey() + "=" + entry.getValue();
				}			
			}
			if(KiwiGame.visitingNeighbor != null) {
				url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
			}
			url = ServerApi.finalUrlWithResourcesAndTimestamp(url + "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0), action, existingResources);
		}
		makeCallToServer(action, url, null, null, sync);
	}
	
	/**
	 * Sets an asset's maximum regenerate count to the quantity of the plan's first item, so the
	 * plan needs at least one item.
	 */
	public static void takeAction(ServerAction action, Plan plan, String animalId, UserAsset userAsset, Map<Resource, Integer> existingResources) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		
		String urlBuilder = ServerConfig.UPDATE_MAX_REGENERATE_COUNT_URL + 
				"user_id=" + User.getUserId() + 
				"&user_asset_id=" + userAsset.id + 
				"&max_regenerate_count=" + plan.getPlanItems().get(0).getQuantity() +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
				"&level_xp=" + User.getLevel(Resource.XP) +
				AssetConfig.getHDFlagExt() + 
				"&asset_id=" + userAsset.getAsset().id;
		
		
		makeCallToServer(action, ServerApi.finalUrlWithResourcesAndTimestamp(urlBuilder, action, existingResources), null, null, true);
	}

	
	/**
	 * Slot machine spin; mgSlotsSpinActionURL encodes the wager and reward, and the call is always
	 * asynchronous.
	 */
	public static void takeAction(ServerAction action, SlotMachine slotMachine, int rollCount, SlotReward reward, int rewardCount, Map<Resource, Integer> existingResources, SlotPayout slotPayout) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		} 
		makeCallToServer(action, mgSlotsSpinActionURL(action, slotMachine, rollCount, reward, rewardCount, existingResources, slotPayout), null, null, true);
	}

	// args holds alternating key/value pairs
	private static String getUrl(ServerAction action, Object ... args) {
		// The endpoint path comes from action.path. Pairs are read two at a time while a following
		// value exists, so an unpaired trailing argument is ignored: ("a", 1, "b") adds &a=1 and
		// drops "b". Values become text by string concatenation, so a CommaList prints
		// comma-joined. The timestamp is a System.nanoTime reading, a relative counter rather than
		// epoch time.
		String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
		for (int i = 0; i < args.length - 1; i = i + 2) {
			url = url + "&" + args[i] + "=" + args[i + 1];
		}
		return url + "&url_timestamp=" + System.nanoTime();
	}
	
	/**
	 * Same pairing and timestamp as getUrl, on SECURE_SERVER_BASE_URL.
	 */
	private static String getSecureUrl(ServerAction action, Object ... args) {
		String url = ServerConfig.SECURE_SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
		for (int i = 0; i < args.length - 1; i = i + 2) {
			url = url + "&" + args[i] + "=" + args[i + 1];
		}
		return url + "&url_timestamp=" + System.nanoTime();
	}
	
	/**
	 * Chosen by Java whenever the second argument is a Map or a literal null, since this overload
	 * is more specific than the plain varargs one. It appends level and payer flag after getUrl's
	 * timestamp, and the resource string only for actions that require resource sync.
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
	 * Common tail for most builders: resource key=value pairs when the action requires resource
	 * sync and the map is non-null, then the nanoTime timestamp, then potential_hacker from the
	 * user preferences when they exist. An empty map still adds a lone '&', because resourceString
	 * returns empty text for it.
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
	 * Collectable counterpart of finalUrlWithResourcesAndTimestamp: collectables are appended
	 * whatever the action, and no hacker flag is added.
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
	
	/**
	 * RESOURCES_DIFF uses resourceUpdateURL and every other action uses rewardsUpdateURL.
	 * overrideRegionCheck is sent as new_session by both builders.
	 */
	public static void takeAction(ServerAction action, GameServerNotifier gameServerNotifier, boolean overrideRegionCheck, boolean sync) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		} 
		String url = "";
		if(action == ServerAction.RESOURCES_DIFF){
			url = resourceUpdateURL(action, overrideRegionCheck);
		}else{
			url = rewardsUpdateURL(action, overrideRegionCheck);
		}
		makeCallToServer(action, url, gameServerNotifier, null, sync);
	}
	
	/**
	 * Uploads the player's absolute resource totals. It is governed by
	 * Config.SEND_ABS_RESOURCES_TO_SERVER rather than the usual switch, and it calls the async or
	 * sync path directly, so the upload is not counted in serverCallCount.
	 */
	public static void takeAction(ServerAction action, boolean async) {
		if (!Config.SEND_ABS_RESOURCES_TO_SERVER) {
			return;
		} 
		// The counter is reset before the neighbour check below, so it is cleared even when that
		// check then skips the send.
		serverCallCount = 0;
		String sendResourceUrl = sendAbsResourcesToServerURL();
		// Skip when the resources being sent belong to the neighbour being visited
		if((KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) && sendResourceUrl.contains("user_id=" + Long.toString(KiwiGame.visitingNeighbor.userId)))
			return;
		
		if(async)
			ServerApi.makeAsyncCallToServer(action, sendResourceUrl, null);
		else
			ServerApi.makeSyncCallToServer(action, sendResourceUrl, null, null);		
	}
	
	/**
	 * Two cross-promotion actions whose paths are written inline on SERVER_BASE_URL; any other
	 * action sends nothing. Both are asynchronous and carry no timestamp tail.
	 */
	public static void takeAction(ServerAction action, int targetGameId, String type, String userResources) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String url;
		String userId = User.getUserId();
		if (action == ServerAction.XPROMO_SOURCE_UPDATE) {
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
			return;
		}
		makeCallToServer(action, url, null, null, true);
	}
	
	/**
	 * Last gate on the synchronous path. The absolute-resource upload reaches it without checking
	 * ServerConfig.SEND_ACTION_TO_SERVER first, so this check is what stops a sync upload when
	 * sending is off.
	 */
	private static void takeActionWithURL(ServerAction action, String serverUrl, GameServerNotifier notifier, String payLoad) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			ServerTask.takeActionWithURL(action, notifier, serverUrl, payLoad);
		}
	}
	
	/**
	 * Delegates with no extra parameters.
	 */
	private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xpos, int ypos, Map<Resource, Integer> existingResources, long timeTaken, int contractItemId, Craftitem craftitem, int inUseCount) {
		return actionURL(action, userId, userAsset, xpos, ypos, existingResources, timeTaken, contractItemId, craftitem, inUseCount, null);	
	}
	
	/**
	 * Builds the URL for one single-asset action. Without an Asset record the asset id falls back
	 * to thicket and the category to bgs, and a missing state gives an empty state name, but cases
	 * that call getAsset() or getState() directly need them non-null. After the action part come
	 * friend_id when visiting, the extra parameters, then the common tail. An action without a
	 * case prints to stderr and returns null.
	 */
	private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xpos, int ypos, Map<Resource, Integer> existingResources, long timeTaken, int contractItemId, Craftitem craftitem, int inUseCount, Map<String, String> extraParams) {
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
		// epic_debris is the negation of the category check against DEBRIS, and the state id is
		// read directly from the current state.
		case ADD:
			url = ServerConfig.ADD_ASSET_URL + "user_id=" + userId + 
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
		// Flip status comes from the associated actor, so the asset must already have one;
		// sale_source is always MARKET here.
		case PURCHASE:
			url = ServerConfig.PURCHASE_ASSET_URL + "user_id=" + userId + "&asset_id=" +  assetId + "&user_asset_id=" + userAsset.id +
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
			url = ServerConfig.SELL_ASSET_URL + "user_id=" + userId +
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
		// isFlipped comes from the stored flip status instead of an actor, so inventory moves work
		// for assets that are not on the map.
		case INVENTORY:
			url = ServerConfig.INVENTORY_ASSET_URL + "user_id=" + userId +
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
		// Single-asset form of the id_x_y drag encoding; dragActionURL builds the multi-asset form
		// joined by ':'.
		case DRAG:
			url = ServerConfig.DRAG_ASSET_URL + "user_id=" + userId + "&user_asset_x_y=" + userAsset.id + "_" + xpos + "_" + ypos +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt();
			break;
		case CHANGE_ASSET_STATE:
			url = ServerConfig.UPDATE_ASSET_URL + "user_id=" + userId +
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
			// contract_id is sent only when set. For a TradeActor with contract 0, the trade
			// actor's own fields for its current contract level are appended as well.
			if (contractItemId != -1) {
				url += "&contract_id=" + contractItemId;
				if(userAsset.associatedActor instanceof TradeActor && contractItemId == 0){
					TradeActor tradeActor = (TradeActor) userAsset.associatedActor;
					url += tradeActor.buildBiInfoUrl(userAsset.getContractLevel());
				}
			}
			break;
		// num_assets_inuse is always present; it carries the lost-cargo break index or -1. Craft
		// item id and name follow when the actor is crafting.
		case ACTIVITY_START:
			url = ServerConfig.UPDATE_ASSET_ACTIVITY_URL + "user_id=" + userId +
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
			url = ServerConfig.CANCEL_ASSET_ACTIVITY_URL + "user_id=" + userId +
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
			url = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId +
			"&user_asset_id=" + userAsset.id +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt();
			break;
		// Uses the same endpoint as DELETE but also sends asset id, category and payer flag,
		// reading the category from getAsset() directly.
		case HARVEST_AND_REMOVE:
			url = ServerConfig.DELETE_ASSET_URL + "user_id=" + userId +
			"&user_asset_id=" + userAsset.id + 
			"&asset_id=" + assetId +
			"&asset_category=" + userAsset.getAsset().getAssetCategory().id +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&level_xp=" + User.getLevel(Resource.XP)  +
			AssetConfig.getHDFlagExt();
			break;
		case AUTO_GENERATED_ACTOR_CLEAR:
			url = ServerConfig.AUTO_GENERATED_ACTOR_CLEAR_URL + "user_id=" + userId +
			"&user_asset_id=" + userAsset.id + 
			"&asset_id=" + assetId +
			"&asset_category=" + userAsset.getAsset().getAssetCategory().id +
			"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
			"&level_xp=" + User.getLevel(Resource.XP)  +
			AssetConfig.getHDFlagExt();
			break;
		case ADD_HAPPINESS:
			url = ServerConfig.ADD_HAPPINESS_ASSET_URL + "user_id=" + userId +
			"&user_asset_id=" + userAsset.id +
			"&happiness=" + userAsset.getHappinessCount() +
			"&level_xp=" + User.getLevel(Resource.XP) +
			AssetConfig.getHDFlagExt();
			break;
		// time_taken is the actor's elapsed time from the actor form of takeAction and 0 from the
		// other callers. stateName is empty when the asset has no state.
		case SPEED_UP:
			url = ServerConfig.SPEED_UP_ASSET_URL + "user_id=" + userId + "&asset_id=" + assetId  + "&user_asset_id=" + userAsset.id +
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
			url = ServerConfig.ADD_SALE_ASSET + "user_id=" + userId +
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
		default:
			System.err.println("Undefined Action - " + action);
			return null;
		}
		// friend_id carries the visited neighbour's id. makeCallToServer matches only the user_id
		// parameter, so this field alone does not get the call dropped.
		if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
			url += "&" + "friend_id" + "=" + KiwiGame.visitingNeighbor.userId;
		}

		// Extra parameters come after friend_id and before the resource tail, in the map's
		// iteration order.
		if (extraParams != null && extraParams.size() > 0) {					
			for (Entry<String, String> entry : extraParams.entrySet()) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}			
		}

		return finalUrlWithResourcesAndTimestamp(url, action, existingResources);
	}
	
	/**
	 * Sends the helper id as user_animal_helper_id and the outfit id as outfit_id, without the
	 * timestamp tail.
	 */
	private static String purchaseAndUpdateOutfitURL(ServerAction action, String userId, long animalHelperId, String outfitId) {
		return ServerConfig.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + userId + 
		"&user_animal_helper_id=" + animalHelperId +
		"&outfit_id=" + outfitId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt();
	}
	
	/**
	 * Same fields as the purchase form, on the update-only endpoint.
	 */
	private static String updateOutfitURL(ServerAction action, String userId, long animalHelperId, String outfitId) {
		return ServerConfig.UPDATE_ANIMAL_HELPER_OUTFIT + "user_id=" + userId + 
		"&user_animal_helper_id=" + animalHelperId +
		"&outfit_id=" + outfitId +
		"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
		"&level_xp=" + User.getLevel(Resource.XP) +
		AssetConfig.getHDFlagExt();
	}



    /**
     * Builds the expansion URL with the added and deleted border actors.
     */
    private static String expansionActionURL(ServerAction serverAction, String userId, BorderActor borderActor,
                                            List<BorderActor> addedBorderActors, List<BorderActor> deletedBorderActors,
                                            Map<DbResource.Resource, Integer> diffResourceCounts) {
        // Location is the lower-cased name of the current location constant.
        final String location = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
        // dimension and tiles_unlocked are fixed literals and asset_id is sent empty; the border
        // lists below carry the real changes.
        String url = ServerConfig.EXPANSION_URL + "user_id=" + userId + "&asset_id=" + "" + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&dimension=2*2&tiles_unlocked=4&" +
                "utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium +
                "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + location;
        // deleted string
        String sDeleted = "";
        // Deleted borders are their user asset ids joined by ':'; substring(1) drops the leading
        // separator. Example: ids 7 and 9 give deleted=7:9, and an empty list leaves the parameter
        // out.
        for (BorderActor oBorderActor : deletedBorderActors) {
            sDeleted += ":" + oBorderActor.userAsset.id;
        }
        if (sDeleted.length() >= 1) {
            url = url + "&deleted=" + sDeleted.substring(1);
        }
        // added string
        String sAdded = "";
        // Added borders are encoded assetId_stateId_x_y_userAssetId, with tile coordinates cast to
        // int. Example: a border on tile (10,12) with user asset 55 ends in _10_12_55.
        for (BorderActor oBorderActor : addedBorderActors) {
            sAdded += ":" + oBorderActor.userAsset.getAsset().id + "_" +
                    oBorderActor.userAsset.getState().id + "_" +
                    (int) oBorderActor.getBasePrimaryTile().isoX + "_" +
                    (int) oBorderActor.getBasePrimaryTile().isoY + "_" +
                    oBorderActor.userAsset.id;
        }
        if (sAdded.length() >= 1) {
            url = url + "&added=" + sAdded.substring(1);
        }
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
        return url;
    }


    /**
     * Encodes expansions by coordinates instead of ids: deleted and added are ':'-joined x_y pairs
     * with coordinates cast to int, and null lists are skipped. Example: added (2,3) and (4,5)
     * give added=2_3:4_5. existing carries the caller's type string, max_integer_value is
     * Integer.MAX_VALUE, and borderactor is '(x,y)' when the actor has a tile.
     */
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
        url = url + "&max_integer_value="+Integer.MAX_VALUE;

        // deleted string
        String sDeleted = "";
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
        if (borderActor != null) {
            if (borderActor.getBasePrimaryTile() != null)
                url = url + "&borderactor" + "=(" + (int) borderActor.getBasePrimaryTile().isoX + "," + (int) borderActor.getBasePrimaryTile().isoY + ")";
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
        // Each entry is id_x_y from the actor's current tile, and the same position is written
        // into userAsset.x/y, so building the URL also updates local state. Example: asset 5 at
        // (3,4) and asset 6 at (7,8) give user_asset_x_y=5_3_4:6_7_8 in the set's order.
        // substring(1) needs at least one entry, which the caller guarantees by checking the set's
        // size.
        for (PlaceableActor oPlaceableActor : dragList) {
            sDragList += ":" + oPlaceableActor.userAsset.id +
                    "_" + (int) oPlaceableActor.getBasePrimaryTile().isoX +
                    "_" + (int) oPlaceableActor.getBasePrimaryTile().isoY;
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
        // Entries are id_flag with 1 for flipped and 0 otherwise, joined by ':'. Example: asset 5
        // flipped and asset 6 not give 5_1:6_0. Like the drag list, it needs a non-empty set.
        for (PlaceableActor oPlaceableActor : flipList) {
            sFlipActionList += ":" + oPlaceableActor.userAsset.id +
                    "_" + (oPlaceableActor.isFlipped() ? 1 : 0);
        }
        final String url = ServerConfig.BULK_FLIP_ASSET_URL + "user_id=" + User.getUserId() + "&user_asset_flip_status=" + sFlipActionList.substring(1);
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    /**
     * Refreshes the referrer values and logs a purchase event on the device app with the plan's
     * actual cost every time it builds a URL, before anything is sent. The ad id, limit-tracking
     * flag and play services version come from the device app's preferences, and plan name and
     * product id are concatenated as they are.
     */
    private static String planPurchaseURL(ServerAction serverAction, String userId, Plan plan,
                                          String orderId, String source, String assetId, String questId,
                                          String activityId, Map<DbResource.Resource, Integer> diffResourceCounts) {
        initializeReferrerDetails();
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

    /**
     * Failure report with plan id, cost, name, order id, reason, app version and IAP version,
     * followed by the common tail.
     */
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

    /**
     * completed is 1 or 0 from isCompleted, and the counts are the task's current and required
     * quantities.
     */
    public static String questTaskUpdateURL(ServerAction serverAction, String userId, QuestTask questTask,
                                            Map<DbResource.Resource, Integer> diffResourceCounts) {
        final String url = ServerConfig.QUEST_TASK_UPDATE_URL + "user_id=" + userId +
                "&quest_task_id=" + questTask.getId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + questTask.requiredQuantity + "&current_count=" + questTask.currentQuantity +
                "&completed=" + (questTask.isCompleted() ? 1 : 0) + "&quest_id=" + questTask.getQuestId() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }


    /**
     * challenge_id is the task's quest id, while status and team_id come from the team challenge.
     */
    public static String teamChallengeUpdateURL(ServerAction serverAction, String userId, ChallengeTask questTask,
                                                Map<DbResource.Resource, Integer> diffResourceCounts, TeamChallenge challenge, Challenge quest) {
        final String url = ServerConfig.SOCIAL_TEAM_CHALLENGE_PROGRESS_URL + "user_id=" + userId +
                "&challenge_id=" + questTask.getQuestId() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                "&required_count=" + questTask.requiredQuantity + "&current_count=" + questTask.currentQuantity +
                "&is_team_challlenge=" + quest.isTeamChallenge +
                "&status=" + challenge.status +
                "&" + "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt() +
                "&team_id=" + challenge.teamId;
        return finalUrlWithResourcesAndTimestamp(url, serverAction, diffResourceCounts);
    }

    /**
     * Refreshes the referrer values and adds the quest type of the task's parent quest.
     */
    private static String questTaskSkipURL(ServerAction serverAction, String userId, QuestTask questTask,
                                          Map<DbResource.Resource, Integer> diffResourceCounts) {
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
        // Encodes the main quest as id;status;dependsDone; and then each current quest as
        // ':id;status;dependsDone;' followed by its task ids joined by commas. Example: main quest
        // q1 active with 0 done and one current quest q2 done with 1 and tasks 7 and 8 give
        // quests=q1;active;0;:q2;done;1;7,8. Status is its lower-cased toString.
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
                // Removes only the trailing comma; a quest without tasks keeps its trailing ';'.
                sQuest = sQuest.substring(0, sQuest.length()-1);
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
        // Status comes from getName rather than toString, and the URL is returned without the
        // timestamp tail.
        String sQuest = "";
        sQuest = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&substatus=" + quest.getSubstatus() +
                "&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();
        final String url = ServerConfig.QUEST_UPDATE_STATE_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }


    /**
     * Builds the URL with the expiry time of the quest
     */
    private static String questSetActualExpiryTime(ServerAction serverAction, String userId, Quest quest, long time) {
        // Sends the given time as expiry_time with the quest's current status; no timestamp tail.
        String sQuest = "";
        sQuest = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&expiry_time=" + time;
        final String url = ServerConfig.QUEST_SET_ACTUAL_EXPIRY_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    /**
     * Sends the given time as last_time with the quest's current status; no timestamp tail.
     */
    private static String questSetLastTime(ServerAction serverAction, String userId, Quest quest, long time) {
        String sQuest = "";
        sQuest = "&quest_id=" + quest.id + "&state=" + quest.getStatus().getName() +
                "&last_time=" + time;
        final String url = ServerConfig.QUEST_SET_LAST_TIME_URL + "user_id=" + userId + sQuest + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&is_first_time=" +
                KiwiGame.deviceApp.isFirstTimePlay() + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP) + AssetConfig.getHDFlagExt();
        return url;
    }

    /**
     * Forces the quest's current status on the server, with referrer values but no referrer
     * refresh here.
     */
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
        return url;
    }

    /**
     * Refreshes the referrer values; buyAll picks skip_type buyall instead of skip.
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
     * Sends the last played time, last bonus shown time and mini-game odds from the daily bonus
     * record.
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
        // Sent under the USER_PREFERENCE_ADD action with the UI level and start time. It has no
        // send check and no timestamp, and resources are always appended.
        String url = ServerConfig.UPGRADE_ASSET_UI_URL + "user_id=" + User.getUserId() + "&payer_flag=" +
                User.getPreference("kiwi_payer_flag_007") + "&asset_id=" + userAsset.getAsset().id +
                "&uilvl=" + userAsset.getUiLevel() + "&uist=" + userAsset.getUiStartTime() + "&" + "user_asset_id" + "=" + userAsset.id + "&" +
                "level_xp" + "=" + User.getLevel(DbResource.Resource.XP);
        url += "&" + resourceString(diffResourceCounts);
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, true);
    }

    /**
     * Converts map of resources and its count to url parameters
     */
    private static String resourceString(Map<DbResource.Resource, Integer> diffResourceCounts) {
        String sResources = "";
        // Each resource becomes its lower-cased enum name = count, joined by '&' in map order.
        // Example: {A:5, B:10} gives a=5&b=10. A null or empty map returns empty text and logs a
        // debug line.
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
    private static String collectableString(Map<Collectable, Integer> diffCollectableCounts) {
        String sCollectables = "";
        // Pairs are indexed from 0 in map order, e.g.
        // collectable_id_0=name&collectable_quantity_0=3&collectable_id_1=..., and names are
        // lower-cased.
        if (null != diffCollectableCounts && diffCollectableCounts.size() >= 1) {
            int i = 0;
            for (Collectable oCollectable : diffCollectableCounts.keySet()) {
                // Send the collectable name
                sCollectables += "collectable_id" + "_" + i + "=" + Utility.toLowerCase(oCollectable.name) + "&";
                // Send the count
                sCollectables += "collectable_quantity" + "_" + i + "=" + String.valueOf(diffCollectableCounts.get(oCollectable)) + "&";
                i++;
            }
            return sCollectables.substring(0, sCollectables.length() - 1);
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
                // Example: AXE 3 with two outstanding disables sends axe=5.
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

    /**
     * Reads the stored sync manager directly, so setSyncManager must have run.
     */
    public static int getPendingActions() {
        return syncManager.pendingActions();
    }

    /**
     * Builds, without sending, the URL that asks for a new user id from device details. Referrer
     * values are read from the shared preferences through Utilities, not from the cached fields,
     * so a missing key appears as the text 'null'. It also refreshes the static fbAttributionId,
     * and the security_v3 flag is added only when NEW_SECURITY_V3 is on.
     */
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
        String utmSource = currentReferrerMap.get("utm_source");
        String utmCampaign = currentReferrerMap.get("utm_campaign");
        String utmMedium = currentReferrerMap.get("utm_medium");
        String utmContent = currentReferrerMap.get("utm_content");
        String utmOthers = currentReferrerMap.get("utm_other");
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
        if (com.draviria.util.Config.NEW_SECURITY_V3) {
            url += "&security_v3=true";
        }
    	return url;
    }

    /**
     * Picks the helper endpoint by action; purchase and add refresh and send the referrer values.
     * HELPER_ACT needs a host actor for user_asset_id, and HELPER_FINISH_ACT sends -1 there. A
     * helper without a tile sends fixed coordinates 1,1. An action without a case returns null.
     */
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
                // Coordinates fall back to 1,1 when the helper has no tile, so finishing an act
                // does not need the helper on the map.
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
    			System.err.println("Undefined Action - " + serverAction);
    			return null;
    	}
    	return finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap);
    }

    /**
     * The minimum wager is cast to int, the wager is the machine's resource name, and asset_id is
     * sent empty.
     */
    private static String mgSlotsSpinActionURL(ServerAction serverAction, SlotMachine slotMachine, int wagerQuantity, SlotReward reward, int rewardQuantity, Map<Resource, Integer> refillResourceMap, SlotPayout payout) {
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
     * Only logs, and only in DEBUG_MODE; the synchronous call goes ahead either way.
     */
    private static void warnSyncCall() {
		if (ServerConfig.DEBUG_MODE) {
			Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
		}
	}

    /**
     * Session request with market version, creation time, referrer and device details.
     * newSessionFlag is sent as new_session, and the tail adds no resources.
     */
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
        return finalUrlWithResourcesAndTimestamp(url, serverAction, null);
    }

    /**
     * Same fields as resourceUpdateURL, on REWARDS_UPDATE_URL.
     */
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
        return finalUrlWithResourcesAndTimestamp(url, serverAction,null);
    }

	/**
	 * Uses the user's full resource map, with pending AXE added, and no timestamp tail.
	 */
	private static String sendAbsResourcesToServerURL() {
		String userId = User.getUserId();
		Map<Resource, Integer> absMap = User.getResources();
		String resourceUrl = resourceStringAddingPendingAxe(absMap);
		
		String url = ServerConfig.SEND_ABS_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
                     "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+
                     "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() + "&" + resourceUrl;
		return url;
	}

	/**
	 * Each entry becomes &name=value from the enum's toString, lower-cased as a whole after
	 * concatenation. Example: an entry RESOURCE_X mapped to 4 gives &resource_x=4.
	 */
	private static String sendExchangeResourcesToServerURL(Map<Resource, Integer> resourcesDiff) {
		String userId = User.getUserId();
		String url = ServerConfig.SEND_EXCHANGE_RESOURCES_TO_SERVER_URL + "user_id=" + userId +
                     "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") +
                     "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt();
		for (Map.Entry<Resource, Integer> entry: resourcesDiff.entrySet()) {
			url += ("&" + entry.getKey() + "=" +entry.getValue()).toLowerCase();
		}
		
		return url;
	}
	
	/**
	 * The upload is allowed only when nothing has disabled it and the UI stage reports no doobers.
	 */
	public static boolean canSendAbsResources() {
		return (sendAbsResourcesDisableCount == 0) && !KiwiGame.uiStage.hasDoobers();
	}
	
	/**
	 * Should be paired with enableSendingAbsResources; each unmatched call keeps the upload off
	 * and adds one more to the AXE value sent.
	 */
	public static void disableSendingAbsResources() {
		sendAbsResourcesDisableCount ++;
	}
	
	/**
	 * Never drops below zero, so extra enables have no effect.
	 */
	public static void enableSendingAbsResources() {
		if (sendAbsResourcesDisableCount > 0) {
			sendAbsResourcesDisableCount--;
		}
	}
	
	/**
	 * Clears every outstanding disable at once.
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
     * Sends one call in single-URL mode through makeCallToServer, so the visit filter and call
     * counting still apply. syncCall is passed as makeCallToServer's isAsync.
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
        // The second argument is a String, so getUrl's plain varargs overload is used and no payer
        // flag is added.
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }

        ServerAction serverAction = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;

        String baseURL = getUrl(serverAction,
                "user_id", User.getUserId(),
                "level_xp", User.getLevel(Resource.XP),
                "network_source", "kiwi");


        makeCallToServer(serverAction, baseURL, gameServerNotifier, null, true);
    }

    /**
     * Batch BOGO purchase of several assets, built by assetBOGOURL.
     */
    public static void takeAction(ServerAction serverAction, List<UserAsset> assetsList, Map<Resource, Integer> refillResourceMap, int ratio, boolean synchronous) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String baseURL = assetBOGOURL(serverAction, assetsList, refillResourceMap, ratio);
        makeCallToServer(serverAction, baseURL, null, null, synchronous);
    }

    /**
     * Encodes parallel comma lists: the i-th entries of asset_id, user_asset_id, xpos, ypos,
     * max_regenerate_count and asset_state_id belong to the same asset. Example: assets 11 at
     * (1,2) and 12 at (3,4) give user_asset_id=11,12&xpos=1,3&ypos=2,4. Category and inventory
     * flag come from the first asset only. An empty list leaves only the optional friend_id and
     * the tail.
     */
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

        int assetsLength = assets.size();
        if (assetsLength > 0) {
            asset = assets.get(0).getAsset();
            if (asset != null) {
                assetId = assets.get(0).getAsset().id;
            } else {
                assetId = "thicket";
            }

            // Only the first asset falls back to thicket and bgs; the loop below reads getAsset()
            // of the later ones directly.
            assetCategory = assets.get(0).getAsset() != null ? assets.get(0).getAsset().getAssetCategory().id : "bgs";
            inventoryFlag = assets.get(0).isInventoryItem() ? "1" : "0";
            userAssetId = ""+assets.get(0).id;
            xPosition = ""+assets.get(0).x;
            yPosition = ""+assets.get(0).y;
            assetMaxRegenerateCount = "" + assets.get(0).getAsset().maxRegenerateCount;
            assetState = assets.get(0).getState();
            assetStateId = "" + assetState.id;

            for (int i = 1; i < assets.size(); i++) {
                assetId = assetId + "," + assets.get(i).getAsset().id;
                userAssetId = userAssetId + "," + assets.get(i).id;
                xPosition = xPosition + "," + assets.get(i).x;
                yPosition = yPosition + "," + assets.get(i).y;
                assetMaxRegenerateCount = assetMaxRegenerateCount + "," + assets.get(i).getAsset().maxRegenerateCount;
                assetState = assets.get(i).getState();
                assetStateId = assetStateId + "," + assetState.id;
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
        // friend_id is added even when the list was empty.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&friend_id=" + KiwiGame.visitingNeighbor.userId;
        }
        return finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap);
    }

    public static void takeAction(ServerAction serverAction, List<HelperActor> assets, PlaceableActor hostActor, Map<Resource, Integer> refillResourceMap, int ratio, boolean synchronous) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String baseURL = helperBogoURL(serverAction, assets,hostActor, refillResourceMap, ratio);
        makeCallToServer(serverAction, baseURL, null, null, synchronous);
    }

    /**
     * Same parallel comma-list scheme for helpers: names, user helper ids and tile coordinates
     * cast to int, with an empty list giving only the tail.
     */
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
     * Requests a row range from an admin chunk endpoint in single-URL mode, tagged with
     * ServerAction.ADD, and calls makeAsyncCallToServer directly.
     */
    public static void makeChunkDiffCall(int startRow, int endRow, GameServerNotifier listener) {
        KiwiGame.serverSyncManager.setSingleURLMode(true);
        String url = ServerConfig.SERVER_BASE_URL +  "/admin/chunk_get?start_row=" + startRow +"&end_row=" +endRow;
        makeAsyncCallToServer(ServerAction.ADD, url, listener);
        KiwiGame.serverSyncManager.setSingleURLMode(false);
    }

    /**
     * Minigame resource update: activity_type names the activity, and extraParams, including
     * minigame_id, are appended in full.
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
                url += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url += "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

        makeCallToServer(serverAction, finalUrlWithResourcesAndTimestamp(url, serverAction, refillResourceMap), null, null, synchronous);
    }

    /**
     * addBasicDataAndExtraParam gets an empty prefix, so the endpoint is placed in front of its
     * result.
     */
    public static void addOrUpdateBonusCenterData(ServerAction serverAction, GameServerNotifier listener, Map<String, String> paramsMap, Map<Resource, Integer> resourceToUpdate, boolean syncCall) {
        if (! ServerConfig.SEND_ACTION_TO_SERVER) {
            return;
        }
        String url = ServerConfig.BONUS_CENTER_ADD + addBasicDataAndExtraParam("", paramsMap);
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceToUpdate);
        makeCallToServer(serverAction, url, listener, null, syncCall);
    }

    /**
     * Same shape as the add call, on BONUS_CENTER_DELETE.
     */
    public static void deleteBonusCenterData(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = addBasicDataAndExtraParam(ServerConfig.BONUS_CENTER_DELETE, extras);
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);
        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }

    /**
     * Appends user id, payer flag, HD suffix and XP level straight after reqUrl, so reqUrl must
     * end where a parameter can start. Then come the raw extras, the visited neighbour id and
     * is_nbr_village. No timestamp is added here.
     */
    public static String addBasicDataAndExtraParam(String reqUrl, Map<String, String> extras) {

        String url = reqUrl + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);
        return
                url;

    }

    /**
     * Same parameters as addBasicDataAndExtraParam on RAFFLE_UPDATE_URL, then the common tail with
     * resources.
     */
    public static void raffleTakeAction(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.RAFFLE_UPDATE_URL  + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);

        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }
    /**
     * Same shape on RAFFLE_INVENTORY_URL.
     */
    public static void raffleAddToInventory(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.RAFFLE_INVENTORY_URL  + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);

        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }

    /**
     * Same shape on RAFFLE_RESET_URL.
     */
    public static void raffleReset(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.RAFFLE_RESET_URL  + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);

        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }

    /**
     * Saves a key/value pair on the server without the send check or timestamp tail.
     */
    public static void addUserPreferencesOnServer(String key, String value, boolean synchronous) {
        String url = ServerConfig.USER_PREFERENCE_SAVE_URL;
        url += "user_id=" + User.getUserId() + "&key=" + key + "&val=" + value;
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, synchronous);
    }

    /**
     * Deletes a preference key on the server without the send check or timestamp tail.
     */
    public static void deleteUserPreferencesOnServer(String key, boolean synchronous) {
        String url = ServerConfig.USER_PREFERENCE_DELETE_URL;
        url += "user_id=" + User.getUserId() + "&key=" + key;
        makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, url, null, null, synchronous);
    }


    /**
     * Acknowledges an applied diff for a location and asset version; it calls the async path
     * directly, bypassing makeCallToServer.
     */
    public static void sendDiffAcknowledgement(String location, long uasset_version_num) {
        String url = ServerConfig.DIFF_ACKNOWLEDGEMENT_URL;
        url += "user_id=" + User.getUserId() + "&" + "location" + "=" + location + "&" + "uasset_version" + "=" + uasset_version_num;
        makeAsyncCallToServer(ServerAction.DIFF_ACK, url, null);
    }

    /**
     * Asynchronous fetch that bypasses makeCallToServer; the reply goes to gameServerNotifier.
     */
    public static void getKrakensToShow(String challengeId, GameServerNotifier gameServerNotifier) {
        String url = ServerConfig.GET_KRAKENS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challengeId;
        makeAsyncCallToServer(ServerAction.GET_KRAKENS, url, gameServerNotifier);
    }

    /**
     * Asynchronous fetch of pending raid rewards for a challenge; the reply goes to
     * gameServerNotifier.
     */
    public static void getRaidPendingRewards(String challengeId, GameServerNotifier gameServerNotifier) {
        String url = ServerConfig.GET_RAID_PENDING_REWARDS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challengeId;
        makeAsyncCallToServer(ServerAction.GET_PENDING_REWARDS, url, gameServerNotifier);
    }

    /**
     * The display name comes from the preferred social identity. If that name is null, empty or
     * 'unknown', the SocialNetworkSource.KIWI profile's name replaces it when that profile exists.
     * With no preferred identity the name stays empty.
     */
    public static void createNewKraken(long userKrakenId, String krakenId, int people, String challengeId, long endTime, String status){
        String name = "";
        SocialUser preferredUser = User.PreferredUserSocialIdentity();
        if (preferredUser != null) {
            name = preferredUser.getNetworkUserName();
            if (name == null || "".equals(name) || name.equals("unknown")){
                SocialUser kiwiProfile = User.socialProfiles.get(SocialNetworkSource.KIWI);
                if (kiwiProfile != null)
                {
                    name = kiwiProfile.getNetworkUserName();
                }
            }
        }

        String url = ServerConfig.CREATE_KRAKEN_URL + "user_kraken_id=" + userKrakenId + "&user_name=" + name + "&user_id=" + User.getUserId() + "&challenge_id=" + challengeId + "&end_time=" + endTime +
                "&kraken_id=" + krakenId + "&kraken_status=" + status+"&max_people_seeing=" + people;
        makeAsyncCallToServer(ServerAction.CREATE_KRAKEN, url, null);
    }

    /**
     * Reports a feed amount for a user kraken; asynchronous with no callback.
     */
    public static void feedKraken(long userKrakenId, int feed, String challengeId){
        String url = ServerConfig.FEED_KRAKEN_URL + "user_id=" + User.getUserId() + "&feed=" + feed + "&challenge_id=" + challengeId + "&user_kraken_id=" + userKrakenId;
        makeAsyncCallToServer(ServerAction.FEED_KRAKEN, url, null);
    }

    /**
     * Sends the kraken's status name and challenge id; the reply goes to gameServerNotifier.
     */
    public static void updateKrakenStatus(UserKraken userKraken, GameServerNotifier gameServerNotifier){
        String url = ServerConfig.UPDATE_KRAKEN_STATUS_URL + "user_id=" + User.getUserId() + "&user_kraken_id=" + userKraken.getUser_kraken_id() + "&status=" + userKraken.getStatus().getName()+"&challengeId="+userKraken.getChallenge_id();
        makeAsyncCallToServer(ServerAction.UPDATE_KRAKEN_STATUS, url, gameServerNotifier);
    }

    /**
     * Marks a user kraken expired; asynchronous with no callback.
     */
    public static void expireKraken(long userKrakenId){
        String url = ServerConfig.EXPIRE_KRAKEN_URL + "user_id=" + User.getUserId()+ "&user_kraken_id=" + userKrakenId;
        makeAsyncCallToServer(ServerAction.EXPIRE_KRAKEN,url,null);
    }

    /**
     * Fetches map data in single-URL mode, always asynchronous and without the timestamp tail.
     */
    public static void takeTrailSweeperAction(ServerAction serverAction, Map<String, String> extras, GameServerNotifier gameServerNotifier) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.TRAILSWEEPER_GET_MAP_DATA + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        singleOutUrlInBatch(serverAction, url, gameServerNotifier, null, true);
    }

    /**
     * Stores node progress, finished with the timestamp tail and no resources.
     */
    public static void takeTrailSweeperAction(ServerAction serverAction, Map<String, String> extras, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.TRAILSWEEPER_STORE_NODE_PROGRESS + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

        makeCallToServer(serverAction, url, null, null, synchronous);
    }

    /**
     * Resets the map, finished with the timestamp tail and no resources.
     */
    public static void takeTrailSweeperResetMapAction(ServerAction serverAction, Map<String, String> extras, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.TRAILSWEEPER_RESET_MAP  + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

        makeCallToServer(serverAction, url, null, null, synchronous);
    }

    /**
     * raiseAlert picks the map-list endpoint when true and the update endpoint otherwise; both go
     * out in single-URL mode without the timestamp tail.
     */
    public static void takeTrailSweeperUpdateUserMapAction(ServerAction serverAction, Map<String, String> extras, GameServerNotifier gameServerNotifier, boolean raiseAlert) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url;
        if(raiseAlert){
            url = ServerConfig.TRAILSWEEPER_GET_USER_MAP_LIST + "user_id=" + User.getUserId()
                    + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + AssetConfig.getHDFlagExt()
                    + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        }else {
            url = ServerConfig.TRAILSWEEPER_UPDATE_USER_MAP_DATA + "user_id=" + User.getUserId()
                    + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                    + AssetConfig.getHDFlagExt()
                    + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        }

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        singleOutUrlInBatch(serverAction, url, gameServerNotifier, null, true);
    }

    /**
     * Writes feature metadata with the same shape as addBasicDataAndExtraParam, then the common
     * tail with resources.
     */
    public static void addUserFeatureMetaData(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.FEATURE_META_DATA_SET  + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);
        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }

    /**
     * Reports the asset's sell flag; asynchronous and without the timestamp tail.
     */
    public static void updateSellFlag(UserAsset userAsset){
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = ServerConfig.UPDATE_SELL + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&sell=" + userAsset.getSell()
                + "&user_asset_id=" + userAsset.id
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);
    }

    /**
     * Requests the per-user key from the secure base URL, identifying the device by email and
     * device id. isAsync is false, so it takes the blocking path, and the reply goes to the shared
     * UserPrivateKeyGameServerNotifier.
     */
    public static void fetchUserPrivateKey() {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        UserPreference preference = User.getUserPreferences();
        String email = preference.getPrimaryEmail();
        String deviceId = preference.getDeviceId();
        ServerAction serverAction = ServerAction.GET_USER_PRIVATE_KEY;
        makeCallToServer(serverAction,
                getSecureUrl(serverAction, "email", email, "device_id", deviceId),
                UserPrivateKeyGameServerNotifier.gameServerNotifier, null, false);
    }

    /**
     * Buys an asset from another player. from_user_id is the neighbour's id while visiting,
     * positions are sent as 0,0, and resources are appended without a timestamp or send check.
     */
    public static void buyAssetFromPlayer(UserAsset userAsset, Map<DbResource.Resource, Integer> resourceChanged){
        String url =  ServerConfig.USER_SELL + "user_id=" + User.getUserId()
                + "&asset_id=" + userAsset.getAsset().id
                + "&user_asset_id=" + userAsset.id
                + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
                + "&happiness=" + userAsset.getHappinessCount()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&asset_state_id=" + userAsset.getState().id
                + "&xpos=" + 0
                + "&ypos=" + 0
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                + AssetConfig.getHDFlagExt();
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&from_user_id=" +  KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&" + resourceString(resourceChanged);
        makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);
    }

    /**
     * Account deletion request; loginValue is sent as email and name as name.
     */
    public static void deleteRequest(GameServerNotifier gameServerNotifier, String name, String loginValue) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.DELETE_REQUEST + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        url = url + "&email=" + loginValue + "&name=" + name;


        url = finalUrlWithResourcesAndTimestamp(url, ServerAction.USER_PREFERENCE_ADD, null);

        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, gameServerNotifier, null, true);
    }

    /**
     * Cancels a deletion request using the primary email stored in the user preferences.
     */
    public static void cancelDeleteRequest() {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.CANCEL_DELETE_REQUEST + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        String emailValue = User.getUserPreferences().getPrimaryEmail();

        url = url + "&email=" + emailValue;

        url = finalUrlWithResourcesAndTimestamp(url, ServerAction.USER_PREFERENCE_ADD, null);

        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, true);
    }

    /**
     * Store purchase step chosen by action, sent in single-URL mode with async as the async flag
     * and no timestamp tail.
     */
    public static void takeAmazonPurchaseAction(ServerAction serverAction, Map<String, String> extras,
                                                boolean async, GameServerNotifier gameServerNotifier) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = "";
        switch (serverAction){
            case AMAZON_PURCHASE_CREATE:
                url = ServerConfig.AMAZON_PURCHASE_CREATE_URL;
                break;
            case AMAZON_PURCHASE_UPDATE_STATUS:
                url = ServerConfig.AMAZON_PURCHASE_UPDATE_STATUS_URL;
                break;
            case AMAZON_PURCHASE_VERIFY_RECEIPT:
                url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_URL;
                break;
            case AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT:
                url = ServerConfig.AMAZON_PURCHASE_CHECK_RECEIPT_FULLFILLMENT_URL;
                break;
            case AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FULLFILLEMENT:
                url = ServerConfig.AMAZON_PURCHASE_VERIFY_RECEIPT_AND_CHECK_FILLMENT_URL;
                break;
        }

        url = url  + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }

        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);

        singleOutUrlInBatch(serverAction, url, gameServerNotifier, null, async);
    }

    /**
     * Buys a bingo ticket; code is sent as name and numbers as nums.
     */
    public static void purchaseBingoTicket(long userTicketId, int bingoId, int roundId, String numbers, String code) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = finalUrlWithResourcesAndTimestamp(
                ServerConfig.BINGO_TICKET_PURCHASE + "user_id=" + User.getUserId()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + "&name=" + code  + "&nums=" + numbers + "&bingo_id=" + bingoId + "&round_id=" + roundId + "&user_ticket_id=" + userTicketId,
                ServerAction.BINGO_TICKET_PURCHASE, null);
        makeCallToServer(ServerAction.BINGO_TICKET_PURCHASE, url, null, null, true);
    }

    /**
     * Asks for a bingo round's winners; the reply goes to gameServerNotifier.
     */
    public static void getBingoWinner(GameServerNotifier gameServerNotifier, int bingoId, int roundId) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = finalUrlWithResourcesAndTimestamp((ServerConfig.BINGO_WINNERS + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&bingo=" + bingoId + "&round=" + roundId),
                ServerAction.BINGO_WINNERS, null);
        makeCallToServer(ServerAction.BINGO_WINNERS, url, gameServerNotifier, null, true);
    }

	public static void getLatestMessages(Long fromId, Long toId, GameAsyncTaskNotifier notifier) 
	{ 
	}
	
	/**
	 * Marks a bingo round as rewarded, finished with the timestamp tail.
	 */
	public static void markRewarded(int bingoId, int round) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
		{
			return;
		}
		ServerAction action = ServerAction.BINGO_MARK_REWARDED;
		String url = ServerConfig.BINGO_MARK_REWARDED + "user_id="+User.getUserId()+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&level_xp="+User.getLevel(Resource.XP)+"&bingo="+bingoId+"&round="+round;
		url = finalUrlWithResourcesAndTimestamp(url, action, null);
		makeCallToServer(action, url, null, null, true);	
	}

	public static void validateText(String text, GameServerNotifier notifier) {
	}
	
	/**
	 * Feature metadata calls for individual challenges.
	 */
	public static class IndividualChallengeServerApi {
		/**
		 * rating_given, the challenge id and season are appended after the timestamp tail; a null
		 * or empty challenge id is left out.
		 */
		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, int rating ,String challengeId, String season, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url = ServerConfig.INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA;
			url = finalUrlWithResourcesAndTimestamp(url+ServerApi.addBasicDataAndExtraParam("", extraParams), action, resources);
			url = url + "&rating_given="+ rating;
			url = (challengeId !=null && challengeId.length()>0)? (url + "&challenge_id="+ challengeId ):url;
			url = url + "&season="+ season;
			ServerApi.makeCallToServer(action, url, notifier, null,isAsyncCall);
		}
		/**
		 * Same shape on the delete endpoint, without rating or season.
		 */
		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url;
				url = ServerConfig.INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA;
			url = finalUrlWithResourcesAndTimestamp(url+ServerApi.addBasicDataAndExtraParam("", extraParams), action, resources);
			ServerApi.makeCallToServer(action, url, notifier, null, isAsyncCall);
		}
	}

	/**
	 * Feature metadata calls for generator boosts, with the same URL shape as the individual
	 * challenge calls.
	 */
	public static class GeneratorBoostServerApi {
		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url = ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA;
			url = finalUrlWithResourcesAndTimestamp(url+ServerApi.addBasicDataAndExtraParam("", extraParams), action, resources);
			ServerApi.makeCallToServer(action, url, notifier, null, isAsyncCall);
		}
		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url;
				url = ServerConfig.GENERATOR_BOOST_DELETE_FEATURE_META_DATA;
			url = finalUrlWithResourcesAndTimestamp(url+ServerApi.addBasicDataAndExtraParam("", extraParams), action, resources);
			ServerApi.makeCallToServer(action, url, notifier, null, isAsyncCall);
		}
	}
	/**
	 * Fetches updated player segments.
	 */
	public static class PlayerSegmentationServerApi {
		public static void getUpdatedPlayerSegmentationData(GameServerNotifier notifier)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.PLAYER_SEGMENTATION_GET_UPDATED_SEGMENTS;
			// The null second argument selects getUrl's Map overload, so level and payer flag are
			// added.
			ServerApi.makeCallToServer(action,getUrl(action, null,"user_id", User.getUserId()), notifier, null,true);
		}
	}
	
	/**
	 * Sale and feature timing calls built with getUrl's Map overload.
	 */
	public static class SalesAndFeatureServerApi {
		/**
		 * Sends the level-reached time with the XP level; level and extraParams are not part of
		 * the URL.
		 */
		public static void setLevelTimeStamp(int level, long timeStamp, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_reached_time",timeStamp,  "level_xp",User.getLevel(Resource.XP)), notifier, null,true);
		}
		public static void getLevelTimeStamp(int level, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
			// The only getter here, sent in single-URL mode.
			ServerApi.singleOutUrlInBatch(action,getUrl(action, null,"level",level), notifier, null,true);
		}
		/**
		 * Sets a sale's start time for the user.
		 */
		public static void setSalestartTime(FeaturesAndSale sale,long timeOffsetInSeconds, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
			// The start time is sent as a delta offset in seconds, not as an absolute time.
			ServerApi.makeCallToServer(action,getUrl(action, null,"features_id",sale.id,"start_time_delta",timeOffsetInSeconds), notifier, null,true);
		}
		/**
		 * Sets a sale's end time; only the sale id is added besides the common fields.
		 */
		public static void setSaleEndTime(FeaturesAndSale sale, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
			ServerApi.makeCallToServer(action,getUrl(action, null,"features_id",sale.id,"user_id", User.getUserId()), notifier, null,true);
		}
	}
	
	// This class Contains all Social network related api calls
	public static class SocialServerApi
	{
		
		/**
		 * Sent on the blocking path (isAsync false).
		 */
		public static void newKiwiUser(String kiwiId, String alias, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			ServerApi.makeCallToServer(action,getUrl(action,null, "name", kiwiId, "alias", alias, "level_xp",User.getLevel(Resource.XP) ), gameServerNotifier,null,false);	
		}
		/**
		 * Registers the social user's name, picture and network source with a fixed alias; sent on
		 * the blocking path.
		 */
		public static void newKiwiUser(SocialUser socialUser, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			ServerApi.makeCallToServer(action,getUrl(action, null,"name", socialUser.getNetworkUserNameForServer(), "alias", "Default", "level_xp", User.getLevel(Resource.XP),"profile_pic_id",socialUser.picture,"network_source",socialUser.networkSource,"user_id",User.getUserId() ), gameServerNotifier,null,false);	
		}
		/**
		 * Asks for recommended friends for an id, sent asynchronously.
		 */
		public static void getKiwiRecommendedFriends(String kiwiId, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
			ServerApi.makeCallToServer(action,getUrl(action, null,"user_id", User.getUserId(), "kiwi_user_id", kiwiId,"level_xp", User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007") ), gameServerNotifier,null,true);	
		}
		public static void getUserAssets(GameServerNotifier conn)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			// Loads the assets of the first random neighbour, so RandomNeighbor.randomUsers must
			// be filled first; sent in single-URL mode.
			ServerApi.singleOutUrlInBatch(ServerAction.SOCIAL_NEW_KIWI_USER,ServerConfig.USER_ASSETS+"user_id="+RandomNeighbor.randomUsers[0].userId,conn,null,true);
		}
		/**
		 * Asks for team challenge changes for the current or last ended season, with page size
		 * from GameParameter.
		 */
		public static void getTeamChallengeDiff(GameServerNotifier conn) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.TEAM_CHALLENGE_DIFF;
			Season cs = Season.currentSeason();
			if(cs == null)
			{
				cs = Season.lastEndedSeason();
			}
			String season = cs!=null? cs.id: "";
			// challenge_id is sent only when the first challenge quest is active and its first
			// task is a PIE_BAKER task; otherwise it is empty. The cast requires that first task
			// to be a ChallengeTask.
			Quest quest = Quest.getFirstChallengeQuest();
			String challengeId = "";
			if(quest !=null)
			{
				ChallengeTask task = (ChallengeTask) quest.getQuestTasks().get(0);
				if (task.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && quest.isActiveQuest())
				{
					challengeId = quest.id;
				}
			}
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_xp", User.getLevel(Resource.XP)+AssetConfig.getHDFlagExt(),"payer_flag",User.getPreference("kiwi_payer_flag_007"),"page_size",GameParameter.pageSize+"","season",season,"challenge_id",challengeId), conn,null, true);
		}
		/**
		 * Asks for team invite changes.
		 */
		public static void getTeamInviteDiff(GameServerNotifier conn) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_TEAM_INVITE_DIFF;
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_xp", User.getLevel(Resource.XP)+AssetConfig.getHDFlagExt(),"payer_flag",User.getPreference("kiwi_payer_flag_007")), conn,null, true);
		}


		/**
		 * The HD suffix is appended after getUrl's tail rather than to the level value.
		 */
		public static void getSocialDiff(GameServerNotifier conn)
		{			
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_xp", User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007"),"flag",SocialConfig.NeighBorCompressionFlag)+AssetConfig.getHDFlagExt(), conn,null, true);
		}
		

		/**
		 * Asks for notifications newer than the given neighbour and gift ids.
		 */
		public static void newSocialNotification(int maxNeighborId, int maxGiftId,
				GameServerNotifier conn) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			ServerApi.makeCallToServer(action,getUrl(action, null,"max_global_nbrid", maxNeighborId,"max_social_gift_id",maxGiftId,"flag",SocialConfig.NeighBorCompressionFlag), conn, null, true);
		}

		/**
		 * Sent only when both push and sending flags are on; team id and challenge id are
		 * concatenated as given.
		 */
		public static void sendGCMNotification(String userIds, String title, String message, String type, Long teamId, String challengeId)
		{
			if(Config.GCM_ENABLED && ServerConfig.SEND_ACTION_TO_SERVER)
			{
				ServerAction action = ServerAction.GCM_SEND_NOTIFICATION;
				String url = ServerConfig.GCM_SEND_NOTIFICATION_URL
						+ "&user_ids=" + userIds
						+ "&title=" + title
						+ "&message=" + message
						+ "&type=" + type
						+ "&team_id=" + teamId
						+ "&challengeid=" + challengeId
						+ ServerApi.appendCommonFields();
				ServerApi.makeCallToServer(action, url, null, null , true);
			}
		}

		/**
		 * The String second argument selects getUrl's plain overload, so no payer flag is added.
		 */
		public static void registerUserReturnInvite(SocialUser socialUser,
				GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source",socialUser.networkSource,"network_user_id",socialUser.networkUserId,"network_user_name",socialUser.getNetworkUserNameForServer(),"profile_pic_id",socialUser.picture,"level_xp", User.getLevel(Resource.XP),"flag",SocialConfig.NeighBorCompressionFlag), gameServerNotifier, null, true);

		}

		/**
		 * Registers a social identity; asynchronous and without a callback.
		 */
		public static void registerUser(SocialUser user) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source",user.networkSource,"network_user_id",user.networkUserId,"network_user_name",user.getNetworkUserNameForServer(),"level_xp", User.getLevel(Resource.XP),"profile_pic_id",user.picture), null,null,true);
		}
		/**
		 * ids and installed are parallel CommaLists. Example: two friends, only the first
		 * installed, give to_network_user_ids=a,b&installed=1,0.
		 */
		public static void inviteFriends(SocialUser socialUser, Set<SocialFriend> selectedFriends,
				GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			CommaList ids = new CommaList();
			CommaList installed = new CommaList();
			for( SocialFriend f : selectedFriends)
			{
				ids.add(f.networkUserId);
				if(f.getInstalled())installed.add(1);
				else installed.add(0);
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source", socialUser.networkSource, "to_network_user_ids",ids,"installed",installed,"nbr_count",SocialNeighbor.getNeighborSize(),"level_xp", User.getLevel(Resource.XP)  ), gameServerNotifier,null,true);
			
		}
		/**
		 * Calls the async path directly, bypassing makeCallToServer; installed is always 1.
		 */
		public static void inviteDefaultFriend(SocialUser socialUser,SocialNeighbor defaultFriend, GameServerNotifier gameServerNotifier)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}

			ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
			ServerApi.makeAsyncCallToServer(action,getUrl(action, "network_source", SocialNetworkName.KIWI.getName(), "to_network_user_ids", defaultFriend.networkUserId,"friend_ids",defaultFriend.userId,"from_network_user_id",socialUser.networkUserId,"installed",1,"from_network_user_name",socialUser.getNetworkUserNameForServer(),"level_xp", User.getLevel(Resource.XP) ), gameServerNotifier);
		}
		/**
		 * Checks an id with the server; the reply goes to gameServerNotifier.
		 */
		public static void validateKiwiId(String text,GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
			ServerApi.makeCallToServer(action,getUrl(action, "kiwi_id",text ), gameServerNotifier,null,true);
		}
		/**
		 * Searches neighbours by id or email.
		 */
		public static void searchNeighbours(String kiwiId, String email, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
			ServerApi.makeCallToServer(action,getUrl(action, "kiwi_id",kiwiId,"email",email ), gameServerNotifier,null,true);
			
		}
		
		/**
		 * ids and networkSource are parallel CommaLists built from the selected neighbours; the
		 * gift fields come from socialObject.
		 */
		public static void giftNeighbors(Set<SocialNeighbor> selected,
				SocialGift socialObject, GameServerNotifier gameServerNotifier, int expiryTimeInMilliSeconds) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			CommaList ids = new CommaList();
			CommaList networkSource = new CommaList();
			for( SocialNeighbor n : selected)
			{
				ids.add(n.userId);
				networkSource.add(n.networkSource);
			}
			ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
			ServerApi.makeCallToServer(action,getUrl(action, "to_users", ids,"network_source",networkSource,"name",socialObject.name,"type",socialObject.type, "quantity",socialObject.quantity,"expiry_time", socialObject.expiryTime,"social_gift_status",expiryTimeInMilliSeconds,"nbr_count",SocialNeighbor.getNeighborSize(),"level_xp",User.getLevel(Resource.XP)), gameServerNotifier,null,true);
	
		}

		/**
		 * Invites a team member as a neighbour, sending network user id and user id joined by a
		 * comma.
		 */
		public static void inviteTeamMemberForNeighbor(
				TeamChallenge.TeamMember teamMember,GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source", teamMember.networkSource,"to_network_user_ids",teamMember.networkUserId+","+teamMember.userId,"nbr_count",SocialNeighbor.getNeighborSize(),"level_xp",User.getLevel(Resource.XP)), gameServerNotifier,null,true);
		}
		
		/**
		 * Answers a neighbour request with acceptFlag, in single-URL mode.
		 */
		public static void respondToNeighborRequest(
				PendingSocialNeighbor pendingNeighbor, GameServerNotifier gameServerNotifier, int acceptFlag) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
			ServerApi.singleOutUrlInBatch(action,getUrl(action, "request_response", acceptFlag,"network_source",pendingNeighbor.networkSource,"to_user_ids", pendingNeighbor.userId,"level_xp",User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007")), gameServerNotifier,null,true);
		}
		
		/**
		 * Each neighbour becomes userId,networkUserId,source with the source lower-cased, joined
		 * by ':' with the trailing ':' removed. Example: two neighbours give 1,a,x:2,b,y. An empty
		 * list sends an empty neighbors value.
		 */
		public static void removeNeighbors(List<SocialNeighbor> selected, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String ids = "";
			for( SocialNeighbor n : selected)
			{
				ids = ids + n.userId+","+n.networkUserId+","+n.networkSource.toLowerCase()+":";
			}
			if(ids!=null && !ids.equals(""))
			{
				ids = ids.substring(0, ids.lastIndexOf(":"));
			}

			ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
			ServerApi.singleOutUrlInBatch(action,getUrl(action, "neighbors",ids,"level_xp",User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007")), gameServerNotifier,null,true);
		}
		
		
		/**
		 * Wraps one neighbour in a list and reuses removeNeighbors.
		 */
		public static void removeNeighbor(SocialNeighbor neighbor, GameServerNotifier watcher) {
			List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
			neighbors.add(neighbor);
			removeNeighbors(neighbors, watcher);
		}

		/**
		 * Uses getUrl's Map overload with resources, so resource counts are added when the action
		 * requires resource sync.
		 */
		public static void respondToGiftRequest(
				PendingSocialGift pendingGift, GameServerNotifier gameServerNotifier, SocialGift socialObject, int expiryTimeInMilliSeconds
				,Map<Resource, Integer> resources) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
			ServerApi.makeCallToServer(action,getUrl(action, resources, "accepted", pendingGift.getStatus().getValue(),
					"user_social_gift_id",pendingGift.getSocialGiftReqId(),
					"network_source",pendingGift.getRequestingNeighbor().networkSource,
					"expiry_time",expiryTimeInMilliSeconds, "type",socialObject.type, "name",socialObject.name, "quantity",socialObject.quantity,"level_xp",User.getLevel(Resource.XP)), gameServerNotifier,null,true);

		}
		
		
		
		/**
		 * Every action takes the default branch, sending only the common tail as the URL.
		 */
		public static void takeAction(ServerAction action, Map<Resource, Integer> resources, String data, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			switch (action) {
		        default: 
					ServerApi.makeCallToServer(action,finalUrlWithResourcesAndTimestamp("", action, resources), null ,null,async);
					break;
			}			
		}


	}
	
	
	// List whose string form is its elements joined by commas
	private static class CommaList<T> extends ArrayList<T>
	{
		/**
		 * Joins the elements with ',' and drops the last comma; an empty list falls back to
		 * ArrayList's '[]'.
		 */
		public String toString()
		{
			Iterator<T> i = iterator();
			String s = "";
			while(i.hasNext())
			{
				s = s + i.next() + ",";
			}
			if(s.length()>0)
			{
				return s.substring(0, s.length()-1);
			}
			else
			return super.toString();	
		}
	}
}
