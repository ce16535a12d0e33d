package com.draviria.animaltown.backend;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.GameAsyncTaskNotifier;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that build query-string URLs for game server actions and hand them to the server
 * call methods. Every sending method returns without doing anything while
 * ServerConfig.SEND_ACTION_TO_SERVER is false.
 */
public class ServerApi {

	public static void getLatestMessages(Long fromId, Long toId, GameAsyncTaskNotifier db_conn) 
	{ 
	}
	
	public static void markRewarded(int bingoId, int round) {
		if(!ServerConfig.SEND_ACTION_TO_SERVER)
		{
			return;
		}
		ServerAction action = ServerAction.BINGO_MARK_REWARDED;
		// This URL is built by hand rather than through getUrl, so each separator is written out
		// explicitly.
		String url = ServerConfig.BINGO_MARK_REWARDED + "user_id="+User.getUserId()+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&level_xp="+User.getLevel(Resource.XP)+"&bingo="+bingoId+"&round="+round;
		// The URL passes through finalUrlWithResourcesAndTimestamp with no resources. The null
		// notifier and async flag below make this a fire-and-forget call.
		url = finalUrlWithResourcesAndTimestamp(url, action, null);
		makeCallToServer(action, url, null, null, true);	
	}

	public static void validateText(String text, GameServerNotifier notifier) {
	}
	
	public static class IndividualChallengeServerApi {
		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, int rating ,String challengeId, String season, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url = ServerConfig.INDIVIDUAL_CHALLENGE_UPDATE_FEATURE_META_DATA;
			// The basic data and extra params are appended to the base URL before it is finalized.
			// rating, challenge_id and season are appended after that.
			url = finalUrlWithResourcesAndTimestamp(url+ServerApi.addBasicDataAndExtraParam("", extraParams), action, resources);
			url = url + "&rating_given="+ rating;
			// challenge_id is omitted when the id is null or empty.
			url = (challengeId !=null && challengeId.length()>0)? (url + "&challenge_id="+ challengeId ):url;
			// season is always appended, so a null season is sent as the text "null".
			url = url + "&season="+ season;
			ServerApi.makeCallToServer(action, url, notifier, null,isAsyncCall);
		}
		public static void deleteUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url;
				url = ServerConfig.INDIVIDUAL_CHALLENGE_DELETE_FEATURE_META_DATA;
			// This builds the same URL as the update call without the rating, challenge or season
			// parameters.
			url = finalUrlWithResourcesAndTimestamp(url+ServerApi.addBasicDataAndExtraParam("", extraParams), action, resources);
			ServerApi.makeCallToServer(action, url, notifier, null, isAsyncCall);
		}
	}

	public static class GeneratorBoostServerApi {
		public static void addOrUpdateUserFeatureMetaData(ServerAction action, GameServerNotifier notifier, Map<String, String> extraParams,Map<Resource, Integer> resources, boolean isAsyncCall)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String url = ServerConfig.GENERATOR_BOOST_UPDATE_FEATURE_META_DATA;
			// This follows the same URL shape as the individual challenge update, without the
			// rating, challenge or season suffix.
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
	public static class PlayerSegmentationServerApi {
		public static void getUpdatedPlayerSegmentationData(GameServerNotifier notifier)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.PLAYER_SEGMENTATION_GET_UPDATED_SEGMENTS;
			ServerApi.makeCallToServer(action,getUrl(action, null,"user_id", User.getUserId()), notifier, null,true);
		}
	}
	
	public static class SalesAndFeatureServerApi {
		public static void setLevelTimeStamp(int level, long timeStamp, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
			// Only the timestamp and the current XP level are sent. The level and extraParams
			// arguments do not reach the URL.
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_reached_time",timeStamp,  "level_xp",User.getLevel(Resource.XP)), notifier, null,true);
		}
		public static void getLevelTimeStamp(int level, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
			// This call goes through singleOutUrlInBatch rather than makeCallToServer.
			ServerApi.singleOutUrlInBatch(action,getUrl(action, null,"level",level), notifier, null,true);
		}
		public static void setSalestartTime(FeaturesAndSale sale,long timeOffsetInMilliSeconds, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
			// The start time is sent as a delta offset in milliseconds, not as an absolute time.
			ServerApi.makeCallToServer(action,getUrl(action, null,"features_id",sale.id,"start_time_delta",timeOffsetInMilliSeconds), notifier, null,true);
		}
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
		
		public static void newKiwiUser(String kiwiId, String alias, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			// The last argument is false here, unlike most calls in this class, which pass true.
			ServerApi.makeCallToServer(action,getUrl(action,null, "name", kiwiId, "alias", alias, "level_xp",User.getLevel(Resource.XP) ), gameServerNotifier,null,false);	
		}
		public static void newKiwiUser(SocialUser socialUser, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
			ServerApi.makeCallToServer(action,getUrl(action, null,"name", socialUser.getNetworkUserNameForServer(), "alias", "Default", "level_xp", User.getLevel(Resource.XP),"profile_pic_id",socialUser.picture,"network_source",socialUser.networkSource,"user_id",User.getUserId() ), gameServerNotifier,null,false);	
		}
		public static void getKiwiRecommendedFriends(String kiwiId, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
			ServerApi.makeCallToServer(action,getUrl(action, null,"user_id", User.getUserId(), "kiwi_user_id", kiwiId,"level_xp", User.getLevel(Resource.XP),"&payer_flag=",User.getPreference("kiwi_payer_flag_007") ), gameServerNotifier,null,true);	
		}
		public static void getUserAssets(GameServerNotifier conn)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			// This reads the first entry of RandomNeighbor.randomUsers, so that array must hold at
			// least one user before the call.
			ServerApi.singleOutUrlInBatch(ServerAction.SOCIAL_NEW_KIWI_USER,ServerConfig.USER_ASSETS+"user_id="+RandomNeighbor.randomUsers[0].userId,conn,null,true);
		}
		public static void getTeamChallengeDiff(GameServerNotifier conn) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.TEAM_CHALLENGE_DIFF;
			Season cs = Season.currentSeason();
			// When no season is running, the last ended season is used instead. If there is
			// neither, season is sent as an empty string.
			if(cs == null)
			{
				cs = Season.lastEndedSeason();
			}
			String season = cs!=null? cs.id: "";
			Quest quest = Quest.getFirstChallengeQuest();
			String challengeId = "";
			if(quest !=null)
			{
				// This assumes the first challenge quest has at least one task and that its first
				// task is a ChallengeTask.
				ChallengeTask task = (ChallengeTask) quest.getQuestTasks().get(0);
				// challenge_id stays empty unless that first task is of type PIE_BAKER and the
				// quest is active.
				if (task.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) && quest.isActiveQuest())
				{
					challengeId = quest.id;
				}
			}
			// The HD flag extension is appended to the level value itself, not added as a separate
			// parameter.
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_xp", User.getLevel(Resource.XP)+AssetConfig.getHDFlagExt(),"&payer_flag=",User.getPreference("kiwi_payer_flag_007"),"&page_size",GameParameter.pageSize+"","&season",season,"&challenge_id",challengeId), conn,null, true);
		}
		public static void getTeamInviteDiff(GameServerNotifier conn) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_TEAM_INVITE_DIFF;
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_xp", User.getLevel(Resource.XP)+AssetConfig.getHDFlagExt(),"&payer_flag=",User.getPreference("kiwi_payer_flag_007")), conn,null, true);
		}


		public static void getSocialDiff(GameServerNotifier conn)
		{			
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			// Here the HD flag extension is appended after getUrl has built the full URL.
			ServerApi.makeCallToServer(action,getUrl(action, null,"level_xp", User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007"),"flag",SocialConfig.NeighBorCompressionFlag)+AssetConfig.getHDFlagExt(), conn,null, true);
		}
		

		public static void newSocialNotification(int maxNeighborId, int maxGiftId,
				GameServerNotifier conn) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
			ServerApi.makeCallToServer(action,getUrl(action, null,"max_global_nbrid", maxNeighborId,"max_social_gift_id",maxGiftId,"flag",SocialConfig.NeighBorCompressionFlag), conn, null, true);
		}

		public static void sendGCMNotification(String userIds, String title, String message, String type, Long teamId, String challengeId)
		{
			// The GCM flag and the server send flag must both be set for anything to be sent.
			if(Config.GCM_ENABLED && ServerConfig.SEND_ACTION_TO_SERVER)
			{
				ServerAction action = ServerAction.GCM_SEND_NOTIFICATION;
				// Values are concatenated into the URL as given. A null teamId or challengeId
				// appears as "null".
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

		public static void registerUserReturnInvite(SocialUser socialUser,
				GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source",socialUser.networkSource,"network_user_id",socialUser.networkUserId,"network_user_name",socialUser.getNetworkUserNameForServer(),"profile_pic_id",socialUser.picture,"level_xp", User.getLevel(Resource.XP),"flag",SocialConfig.NeighBorCompressionFlag), gameServerNotifier, null, true);

		}

		public static void registerUser(SocialUser user) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source",user.networkSource,"network_user_id",user.networkUserId,"network_user_name",user.getNetworkUserNameForServer(),"level_xp", User.getLevel(Resource.XP),"profile_pic_id",user.picture), null,null,true);
		}
		public static void inviteFriends(SocialUser socialUser, Set<SocialFriend> selectedFriends,
				GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			// ids and installed are filled in the same loop, so position i in both refers to the
			// same friend. The server can pair them only while they stay in step.
			CommaList ids = new CommaList();
			CommaList installed = new CommaList();
			for( SocialFriend f : selectedFriends)
			{
				ids.add(f.networkUserId);
				// The installed state is sent as 1 or 0, not as a boolean.
				if(f.getInstalled())installed.add(1);
				else installed.add(0);
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
			ServerApi.makeCallToServer(action,getUrl(action, "network_source", socialUser.networkSource, "to_network_user_ids",ids,"installed",installed,"nbr_count",SocialNeighbor.getNeighborSize(),"level_xp", User.getLevel(Resource.XP)  ), gameServerNotifier,null,true);
			
		}
		public static void inviteDefaultFriend(SocialUser socialUser,SocialNeighbor defaultFriend, GameServerNotifier gameServerNotifier)
		{
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}

			ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
			// The default friend is always invited on the KIWI network with installed fixed at 1,
			// and the call goes through makeAsyncCallToServer.
			ServerApi.makeAsyncCallToServer(action,getUrl(action, "network_source", SocialNetworkName.KIWI.getName(), "to_network_user_ids", defaultFriend.networkUserId,"friend_ids",defaultFriend.userId,"from_network_user_id",socialUser.networkUserId,"installed",1,"from_network_user_name",socialUser.getNetworkUserNameForServer(),"level_xp", User.getLevel(Resource.XP) ), gameServerNotifier);
		}
		public static void validateKiwiId(String text,GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
			ServerApi.makeCallToServer(action,getUrl(action, "kiwi_id",text ), gameServerNotifier,null,true);
		}
		public static void searchNeighbours(String kiwiId, String email, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
			ServerApi.makeCallToServer(action,getUrl(action, "kiwi_id",kiwiId,"email",email ), gameServerNotifier,null,true);
			
		}
		
		public static void giftNeighbors(Set<SocialNeighbor> selected,
				SocialGift socialObject, GameServerNotifier gameServerNotifier, int expiryTimeInMilliSeconds) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			// ids and networkSource are parallel lists in the set's iteration order. Each neighbor
			// contributes one entry to each.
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

		public static void inviteTeamMemberForNeighbor(
				TeamChallenge.TeamMember teamMember,GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
			// to_network_user_ids carries this member's network user id and user id as one
			// comma-joined pair.
			ServerApi.makeCallToServer(action,getUrl(action, "network_source", teamMember.networkSource,"to_network_user_ids",teamMember.networkUserId+","+teamMember.userId,"nbr_count",SocialNeighbor.getNeighborSize(),"level_xp",User.getLevel(Resource.XP)), gameServerNotifier,null,true);
		}
		
		public static void respondToNeighborRequest(
				PendingSocialNeighbor pendingNeighbor, GameServerNotifier gameServerNotifier, int acceptFlag) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
			// acceptFlag is passed through unchanged as request_response.
			ServerApi.singleOutUrlInBatch(action,getUrl(action, "request_response", acceptFlag,"network_source",pendingNeighbor.networkSource,"to_user_ids", pendingNeighbor.userId,"level_xp",User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007")), gameServerNotifier,null,true);
		}
		
		public static void removeNeighbors(List<SocialNeighbor> selected, GameServerNotifier gameServerNotifier) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			String ids = "";
			for( SocialNeighbor n : selected)
			{
				// Each neighbor is encoded as "userId,networkUserId,source", with the source
				// lowercased, and entries are separated by colons. Two neighbors give
				// "12,n1,kiwi:34,n2,kiwi:" before trimming.
				ids = ids + n.userId+","+n.networkUserId+","+n.networkSource.toLowerCase()+":";
			}
			// This strips the colon left after the last entry. An empty list leaves ids as "",
			// which is still sent as the neighbors value.
			if(ids!=null && !ids.equals(""))
			{
				ids = ids.substring(0, ids.lastIndexOf(":"));
			}

			ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
			ServerApi.singleOutUrlInBatch(action,getUrl(action, "neighbors",ids,"level_xp",User.getLevel(Resource.XP),"payer_flag",User.getPreference("kiwi_payer_flag_007")), gameServerNotifier,null,true);
		}
		
		
		/**
		 * This wraps a single neighbor so it shares the batch encoding and the send-flag check in
		 * removeNeighbors.
		 */
		public static void removeNeighbor(SocialNeighbor neighbor, GameServerNotifier watcher) {
			List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
			neighbors.add(neighbor);
			removeNeighbors(neighbors, watcher);
		}

		public static void respondToGiftRequest(
				PendingSocialGift pendingGift, GameServerNotifier gameServerNotifier, SocialGift socialObject, int expiryTimeInMilliSeconds
				,Map<Resource, Integer> resources) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
			// resources is passed to getUrl here, so this is the only social call whose URL
			// carries a resources map.
			ServerApi.makeCallToServer(action,getUrl(action, resources, "accepted", pendingGift.getStatus().getValue(),
					"user_social_gift_id",pendingGift.getSocialGiftReqId(),
					"network_source",pendingGift.getRequestingNeighbor().networkSource,
					"expiry_time",expiryTimeInMilliSeconds, "type",socialObject.type, "name",socialObject.name, "quantity",socialObject.quantity,"level_xp",User.getLevel(Resource.XP)), gameServerNotifier,null,true);

		}
		
		
		
		public static void takeAction(ServerAction action, Map<Resource, Integer> resources, String data, boolean async) {
			if(!ServerConfig.SEND_ACTION_TO_SERVER)
			{
				return;
			}
			switch (action) {
		        default: 
		        	// The URL starts empty and is built only from the action, the resources and
		        	// the timestamp step. data is not included.
		        	String jsonTextUrl = finalUrlWithResourcesAndTimestamp("", action, resources);	
					ServerApi.makeCallToServer(action,jsonTextUrl, null ,null,async);
					break;
			}			
		}


	}
	
	
	// List whose string form is its elements joined by commas
	private static class CommaList<T> extends ArrayList<T>
	{
		/**
		 * Joins the elements with commas and drops the trailing one, so a list holding 3 and 7
		 * gives "3,7". An empty list falls back to ArrayList's own form, "[]", not an empty
		 * string.
		 */
		public String toString()
		{
			Iterator<T> i = iterator();
			String s = "";
			while(i.hasNext())
			{
				// Each element is appended through string concatenation, so a null element is
				// written as "null".
				T t = (T) i.next();
				s = s + t + ",";
			}
			if(s.length()>0)
			{
				// Only the final comma is cut off, which is the one the loop added after the last
				// element.
				return s.substring(0, s.length()-1);
			}
			else
			return super.toString();	
		}
	}
	
	

}
