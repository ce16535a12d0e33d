package com.draviria.animaltown.backend;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ServerApi {

	/**
	 * The utm fields start empty so the URLs carry empty utm parameters rather than the text
	 * "null".
	 */
	private static String utmSource = "";
    private static String utmCampaign = "";
    private static String utmContent = "";
    private static String utmMedium = "";

    public static void takeAction(ServerAction serverAction, Plan plan) {
        // Every entry point returns before building a URL when sending is disabled, so no request
        // is prepared.
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
	        int items = 0;
            for(PlanItem planItem : plan.getPlanItems()) {
                Object item = planItem.getItem();
                if(item instanceof Asset) {
                    Asset asset = (Asset) item;
	                    // Counted once per plan item, not per unit of quantity. It counts only
	                    // when no inventory slot is free (collectable count minus occupied slots
	                    // is zero or below) and the asset has no inventory list yet. The check
	                    // runs before this item's units are added.
	                    if((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount) <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
	                        items++;
	                    }
                    for(int i=0; i<planItem.getQuantity(); i++) {
                        // A fresh difference map for every unit, so each server call reports only
                        // that one unit's rewards.
                        Map<Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
                    	UserAsset userAsset = new UserAsset(asset.getFirstState(),0,0);
			userAsset.setInventoryItem(true);
	                        userAsset.addUserAssetToInventory();
	                        Collection<AssetStateReward> assetStateRewards = userAsset.getState().getAllRewards(userAsset.getLevel());

	                        if(assetStateRewards != null) {

	                            for(AssetStateReward assetStateReward : assetStateRewards) {
	                                // Happiness is stored on the asset itself; every other reward
	                                // resource goes into the map sent to the server.
	                                if(assetStateReward.getResource().equals(Resource.HAPPINESS)) {
                                userAsset.setHappiness(assetStateReward.quantity);
	                                } else {
	                                    resourceDiffMap.put(assetStateReward.getResource(), assetStateReward.quantity);
	                                }
	                            }
	                        }

	                        // Inventory assets are created at 0,0, so those are the coordinates
	                        // reported. One call is made per unit of quantity.
	                        makeCallToServer(serverAction, actionURL(serverAction, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDiffMap, 0, -1, null,-1), null, null, true);
	                    }
	                }
	            }
	
	            // update inventory count
	            if(items > 0 && User.getCollectables().containsKey("inventorycollectable")) {
	                int previousCollectableCount = User.getCollectableCount("inventorycollectable");
	                int newCollectableCount = previousCollectableCount+items;
                User.getCollectables().put("inventorycollectable", newCollectableCount);
	                // Reports the inventory growth through the collectable update overload with
	                // the delta and the new total.
	                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", items, newCollectableCount, null, true , null);
	            }
                
    }
    
    public static void takeAction(ServerAction serverAction, long outfitId, String userOutfitId) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
    	// The outfit action picks the URL builder. Purchase-and-update and plain update produce
    	// different requests for the same outfit ids.
    	if(serverAction == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
            url = purchaseAndUpdateOutfitURL(serverAction, User.getUserId(), outfitId, userOutfitId);
        } else if (serverAction == ServerAction.HELPER_OUTFIT_UPDATE) {
            url = updateOutfitURL(serverAction, User.getUserId(), outfitId, userOutfitId);
    	}
        makeCallToServer(serverAction, url, null, null, true);
    }
    
    /**
     * The purchase ratio travels as "ratio" and the price as "cost". The payer flag is read from
     * preferences each time the URL is built.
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
	
	public static void takeAction(ServerAction serverAction, int cost, String assetName1, String assetName2, String assetCategory, int amount) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        makeCallToServer(serverAction, bogoPurchaseURL(serverAction,User.getUserId(), User
                        .getLevel(Resource.XP), amount, assetCategory, assetName1,
                assetName2, cost), null, null, true);
		
	}

	@Deprecated
	public static void takeAction(ServerAction serverAction, String productId,
			String code, String extraData, boolean isChallengerIDAvailable) {
		// Only PURCHASE_PLAN does anything here; every other action returns without sending.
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
				// Any item that is not a DbResource marks the plan as an asset plan and is kept
				// out of the resource map. Only resource items carry quantities to the server.
				if (!(planItems[i].getItem() instanceof DbResource)) {
					isAssetPlan = true;
					continue;
				}
				resourcesMap.put(planItems[i].getDBResource().getResource(),
						planItems[i].getQuantity());
			}
			// Asset delivery happens locally before the purchase call is made.
			if (isAssetPlan) {
				plan.assetPlansPurchase(isAssetPlan, false, isChallengerIDAvailable);
			}
			// The -1 limit keeps trailing empty fields, so "a,b,," yields four elements. Any other
			// field count, such as "a,b,c", is replaced by four empty strings.
			String[] extraDataArray = extraData.split(",", -1);
			if (extraDataArray.length != 4) {
				extraDataArray = new String[] { "", "", "", "" };
			}
			takeAction(serverAction, plan, code, extraDataArray[0],
					extraDataArray[1], extraDataArray[2], extraDataArray[3],
					resourcesMap, isChallengerIDAvailable);
		}
	}

	public static void takeAction(ServerAction serverAction, Plan plan,
			String code, String challengeID,
			Map<Resource, Integer> resources, String extraData,
			boolean isChallengerIDAvailable) {

        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
		// Defaults sent when there is no plan: id -1, cost -1 and name "unknown".
		int planID = -1;
		double actualCost = -1d;
		String planName = "unknown";
		if (plan != null) {
			planID = plan.id;
			actualCost = plan.getActualCost();
			planName = plan.name;
		}
		// The failure URL carries the plan fields resolved above. The caller's
		// isChallengerIDAvailable flag is passed where other actions pass true.
		makeCallToServer(serverAction, planPurchaseFailureURL(serverAction,
				User.getUserId(), planID, code, actualCost, planName,
				challengeID, extraData,
				resources), null, null, isChallengerIDAvailable);
	}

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

	public static void updateReward(String orderId, int rewardIndex,
			boolean isChallengerIDAvailable) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER)
			return;

		ServerAction serverAction = ServerAction.UPDATE_REWARD;
		// getUrl's result is cast to String before the transaction id and the reward index are
		// appended. The level is sent with the HD flag suffix attached.
		String url = (String) getUrl(serverAction, null,
				new Object[] { "level_xp",
				(User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt()) })
				+ "&transaction_id=" + orderId + "&updated=" + rewardIndex;
		makeCallToServer(serverAction, url, null, null, true);
	}

	public static void updateUserSocialProperties(
			Map<String, String> properties, boolean isChallengerIDAvailable) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}

		ServerAction serverAction = ServerAction.USER_SOCIAL_PROPERTIES_UPDATE;
		String url = (String) getUrl(serverAction, null,
				new Object[] { "level_xp",
				(User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt()) });

		// Each property is appended as its own key=value parameter in map iteration order. A null
		// or empty map adds nothing.
		if (properties != null && properties.size() > 0) {
			Set<Entry<String, String>> entrySet = properties.entrySet();

			for (Entry<String, String> entry : entrySet) {
				url += "&" + entry.getKey() + "=" + entry.getValue();
			}
		}

		makeCallToServer(serverAction, url, null, null, true);
	}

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

		// old_rating is sent only when offline values are being updated; otherwise the server
		// receives only the new rating and the delta.
		if (updateOfflineValues == true) {
			url += "&old_rating=" + oldRating;
		}
		url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

		makeCallToServer(serverAction, url, null, null, true);
	}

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

			// Drops the character just written, then appends "::". For {"fb":[1,2]} that turns
			// "fb:1,2," into "fb:1,2::". For a network with an empty list the colon is the
			// character dropped, so "fb:" becomes "fb::".
			userIdsString = userIdsString.substring(0,
					userIdsString.length() - 1)
					+ "::";
		}

		// Removes the final "::", so {"fb":[1,2],"g":[3]} is sent as "&to_users=fb:1,2::g:3". An
		// empty map sends no to_users parameter at all.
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

    public static void takeAction(ServerAction serverAction, String seasonID, int aroundMe, int topRanked, boolean isChallengerIDAvailable){
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        
        String url = ServerConfig.PLAYER_RATING_AROUND_ME_URL + "user_id=" + User.getUserId() 
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(Resource.XP) + AssetConfig.getHDFlagExt() 
                + "&season=" + seasonID;

        // A value of zero or below omits that bound from the request.
        if(aroundMe > 0) {
            url += "&after=" + aroundMe;
        }

        if(topRanked > 0) {
            url += "&before=" + topRanked;
        }
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

        makeCallToServer(serverAction, url, null, null, true);
    }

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

		// The neighbour id is added only while a neighbour is being visited. is_nbr_village is
		// always sent, as 1 or 0.
		if (KiwiGame.visitingNeighbor != null) {
			url += "&visiting_nbr_user_id="
					+ KiwiGame.visitingNeighbor.userId;
		}

		// Sent on every request so the server can tell a neighbour's village from the user's own.
		url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

		url = finalUrlWithResourcesAndTimestamp(url, serverAction,
				resourcesEarned);
		makeCallToServer(serverAction, url, null, null, shouldPing);
	}

	public static void takeAction(ServerAction serverAction,
			Map<String, String> socialProperties,
			GameServerNotifier gameListener, boolean getResponse,
			JackpotPopup.JackpotAction jackpotAction) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		String url = ServerConfig.JACKPOT_DATA_URL;
		// A null jackpotAction throws NullPointerException at this switch. Any unlisted value
		// keeps the data URL set just above.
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

		// Same neighbour fields as the resource update, so jackpot requests carry the same visit
		// context.
		if (KiwiGame.visitingNeighbor != null) {
			url += "&visiting_nbr_user_id="
					+ KiwiGame.visitingNeighbor.userId;
		}

		url += "&is_nbr_village=" + (KiwiGame.isNeighborVillage ? 1 : 0);

		// Goes through singleOutUrlInBatch rather than makeCallToServer, passing the listener and
		// the getResponse flag.
		singleOutUrlInBatch(serverAction, url, gameListener, null, getResponse);
	}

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

	public static void takeAction(ServerAction serverAction,
			UserDailyBonus userDailyBonus, Map<Resource, Integer> resourcesEarned,
			boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
        // create a url with update dailybonus action and the data specific to user daily bonus instance
    	url = dailyBonusUpdateURL(serverAction, User.getUserId(), userDailyBonus, resourcesEarned);
    	makeCallToServer(serverAction, url, null, null, shouldPing);
    }
    
    public static void takeAction(ServerAction serverAction, HelperActor helperActor, PlaceableActor helpeeActor, Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        String url = null;
        url = animalHelperURL(serverAction, helperActor, helpeeActor, resourcesEarned);
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	public static void takeAction(ServerAction serverAction,String levelId, String levelPhase,
			int levelsCleared, Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        
		// Must run before the URL is built, because the utm_* fields are read into it at
		// concatenation time.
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
             // Resources and timestamp are appended here, so the Kiwi profile fields below end up
             // after them in the query string.
             url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourcesEarned);

            // GETTING KIWI DETAILS 
            SocialUser kiwiDetails = User.socialProfiles.get(SocialNetworkSource.KIWI);
            // Kiwi identity and picture are appended only when the user has a Kiwi social profile.
            if( kiwiDetails != null ) {
            	url += "&kiwi_user_id="+ kiwiDetails.networkUserId + "&kiwi_user_name="+ kiwiDetails.getNetworkUserNameForServer() + "&picture=" + kiwiDetails.picture;
            }
        makeCallToServer(serverAction, url, null, null, shouldPing);
    }

	public static void takeAction(ServerAction serverAction,
			Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return;
		}
		// These two checks are independent. Any action other than these two sends nothing.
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

	public static void takeAction(ServerAction serverAction, Citizen citizen,
			Map<Resource, Integer> resourcesEarned, boolean shouldPing) {
        if(ServerConfig.SEND_ACTION_TO_SERVER == false)return;
        
        String url ="";
        
        // Only an unlock builds a URL here, with the referrer and first-play details attached.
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



}
