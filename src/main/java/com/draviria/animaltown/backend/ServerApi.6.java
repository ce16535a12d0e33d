package com.draviria.animaltown.backend;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.Raid.UserKraken;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.UserPrivateKeyGameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import java.util.Map;

/**
 * Static helpers that build a query URL for each game-server call and hand it to makeCallToServer,
 * makeAsyncCallToServer or singleOutUrlInBatch. Most of them open with the same user_id,
 * payer_flag, HD flag and level_xp prefix, so a change to that shared prefix has to be repeated in
 * every copy below.
 */
public class ServerApi {

    public static void deleteBonusCenterData(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        // When sending is turned off, nothing is built or sent. Several methods further down skip
        // this check and always send.
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = addBasicDataAndExtraParam(ServerConfig.BONUS_CENTER_DELETE, extras);
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);
        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }

    /**
     * Builds the shared prefix, then the extras, then the neighbour parameters. reqUrl is joined
     * straight to "user_id=", so it must already end in "?" or "&".
     */
    public static String addBasicDataAndExtraParam(String reqUrl, Map<String, String> extras) {

        String url = reqUrl + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + AssetConfig.getHDFlagExt()
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        // A null or empty extras map adds nothing. Entries go in the map's iteration order, with
        // keys and values copied exactly as given, so a value containing "&" or "=" would split
        // into extra parameters.
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        // visiting_nbr_user_id is added only while a neighbour is being visited. is_nbr_village
        // below is always added, as 1 or 0.
        if (KiwiGame.visitingNeighbor != null) {
            url = url + "&visiting_nbr_user_id=" + KiwiGame.visitingNeighbor.userId;
        }
        url = url + "&is_nbr_village=" + ((KiwiGame.isNeighborVillage) ? 1 : 0);
        return
                url;

    }

    public static void raffleTakeAction(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        // Same prefix, extras and neighbour parameters as addBasicDataAndExtraParam, built inline
        // against RAFFLE_UPDATE_URL.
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

        // Resources and timestamp are added last, after every query parameter.
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, resourceChanged);

        makeCallToServer(serverAction, url, gameServerNotifier, null, synchronous);
    }
    public static void raffleAddToInventory(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        // Same prefix as addBasicDataAndExtraParam, built against RAFFLE_INVENTORY_URL.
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

    public static void raffleReset(ServerAction serverAction, GameServerNotifier gameServerNotifier, Map<String, String> extras, Map<DbResource.Resource, Integer> resourceChanged, boolean synchronous) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        // Same prefix as addBasicDataAndExtraParam, built against RAFFLE_RESET_URL.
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
     * This call has no SEND_ACTION_TO_SERVER check and no notifier. key and value are appended
     * exactly as given.
     */
    public static void addUserPreferencesOnServer(String key, String value, boolean synchronous) {
        String url = ServerConfig.USER_PREFERENCE_SAVE_URL;
        url += "user_id=" + User.getUserId() + "&key=" + key + "&val=" + value;
        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, null, null, synchronous);
    }

    public static void deleteUserPreferencesOnServer(String key, boolean synchronous) {
        String url = ServerConfig.USER_PREFERENCE_DELETE_URL;
        url += "user_id=" + User.getUserId() + "&key=" + key;
        makeCallToServer(ServerAction.USER_PREFERENCE_DELETE, url, null, null, synchronous);
    }


    /**
     * Always sent asynchronously, with no notifier and no SEND_ACTION_TO_SERVER check.
     */
    public static void sendDiffAcknowledgement(String location, long uasset_version_num) {
        String url = ServerConfig.DIFF_ACKNOWLEDGEMENT_URL;
        url += "user_id=" + User.getUserId() + "&" + "location" + "=" + location + "&" + "uasset_version" + "=" + uasset_version_num;
        makeAsyncCallToServer(ServerAction.DIFF_ACK, url, null);
    }

    public static void getKrakensToShow(String challengeId, GameServerNotifier gameServerNotifier) {
        // Here the parameters start with "&" instead of "user_id=", so GET_KRAKENS_URL must
        // already carry a query string. The same holds for GET_RAID_PENDING_REWARDS_URL below.
        String url = ServerConfig.GET_KRAKENS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challengeId;
        makeAsyncCallToServer(ServerAction.GET_KRAKENS, url, gameServerNotifier);
    }

    public static void getRaidPendingRewards(String challengeId, GameServerNotifier gameServerNotifier) {
        String url = ServerConfig.GET_RAID_PENDING_REWARDS_URL + "&user_id=" + User.getUserId() + "&challenge_id=" + challengeId;
        makeAsyncCallToServer(ServerAction.GET_PENDING_REWARDS, url, gameServerNotifier);
    }

    /**
     * Sends the kraken with the player's display name. If there is no preferred identity, the name
     * is sent empty.
     */
    public static void createNewKraken(long userKrakenId, String krakenId, int people, String challengeId, long endTime, String status){
        String name = "";
        SocialUser preferredUser = User.PreferredUserSocialIdentity();
        if (preferredUser != null) {
            name = preferredUser.getNetworkUserName();
            // The null test comes first so equals is never called on null. An empty name or
            // "unknown" also falls back to the KIWI profile. If that profile's name is null,
            // concatenation writes the text "null" into the URL.
            if (name == null || "".equals(name) || name.equals("unknown")){
                SocialUser kiwiProfile = User.socialProfiles.get(SocialNetworkSource.KIWI);
                if (kiwiProfile != null)
                {
                    name = kiwiProfile.getNetworkUserName();
                }
            }
        }

        // Parameter order does not matter to the query, but every value is appended without
        // encoding.
        String url = ServerConfig.CREATE_KRAKEN_URL + "user_kraken_id=" + userKrakenId + "&user_name=" + name + "&user_id=" + User.getUserId() + "&challenge_id=" + challengeId + "&end_time=" + endTime +
                "&kraken_id=" + krakenId + "&kraken_status=" + status+"&max_people_seeing=" + people;
        makeAsyncCallToServer(ServerAction.CREATE_KRAKEN, url, null);
    }

    public static void feedKraken(long userKrakenId, int feed, String challengeId){
        String url = ServerConfig.FEED_KRAKEN_URL + "user_id=" + User.getUserId() + "&feed=" + feed + "&challenge_id=" + challengeId + "&user_kraken_id=" + userKrakenId;
        makeAsyncCallToServer(ServerAction.FEED_KRAKEN, url, null);
    }

    public static void updateKrakenStatus(UserKraken userKraken, GameServerNotifier gameServerNotifier){
        // This call sends the key "challengeId", while the other kraken calls send "challenge_id".
        String url = ServerConfig.UPDATE_KRAKEN_STATUS_URL + "user_id=" + User.getUserId() + "&user_kraken_id=" + userKraken.getUser_kraken_id() + "&status=" + userKraken.getStatus().getName()+"&challengeId="+userKraken.getChallenge_id();
        makeAsyncCallToServer(ServerAction.UPDATE_KRAKEN_STATUS, url, gameServerNotifier);
    }

    public static void expireKraken(long userKrakenId){
        String url = ServerConfig.EXPIRE_KRAKEN_URL + "user_id=" + User.getUserId()+ "&user_kraken_id=" + userKrakenId;
        makeAsyncCallToServer(ServerAction.EXPIRE_KRAKEN,url,null);
    }

    /**
     * This overload goes to TRAILSWEEPER_GET_MAP_DATA through singleOutUrlInBatch and adds no
     * resources or timestamp. The overload that takes a boolean goes to
     * TRAILSWEEPER_STORE_NODE_PROGRESS instead.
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

        // No resource changes are sent with trail sweeper progress.
        url = finalUrlWithResourcesAndTimestamp(url, serverAction, null);

        makeCallToServer(serverAction, url, null, null, synchronous);
    }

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

    public static void takeTrailSweeperUpdateUserMapAction(ServerAction serverAction, Map<String, String> extras, GameServerNotifier gameServerNotifier, boolean raiseAlert) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url;
        // raiseAlert picks the endpoint: true uses TRAILSWEEPER_GET_USER_MAP_LIST and false uses
        // TRAILSWEEPER_UPDATE_USER_MAP_DATA. Everything after that is identical for both.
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

    public static void updateSellFlag(UserAsset userAsset){
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        // This call carries no HD flag, extras or neighbour parameters. It sends only the sell
        // value and the asset id, and always runs synchronously.
        String url = ServerConfig.UPDATE_SELL + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&sell=" + userAsset.getSell()
                + "&user_asset_id=" + userAsset.id
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);
        makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);
    }

    public static void fetchUserPrivateKey() {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        // The key request is keyed by the stored primary email and device id. It is sent with
        // synchronous set to false, and the reply goes to the shared
        // UserPrivateKeyGameServerNotifier instance.
        UserPreference preference = User.getUserPreferences();
        String email = preference.getPrimaryEmail();
        String deviceId = preference.getDeviceId();
        ServerAction serverAction = ServerAction.GET_USER_PRIVATE_KEY;
        makeCallToServer(serverAction,
                getSecureUrl(serverAction, "email", email, "device_id", deviceId),
                UserPrivateKeyGameServerNotifier.gameServerNotifier, null, false);
    }

    /**
     * This call has no SEND_ACTION_TO_SERVER check, so it is sent even when sending is off. xpos
     * and ypos are always 0.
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
        // Either flag being set assumes visitingNeighbor is non-null, because its userId is read
        // without a check.
        if (KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
            url += "&from_user_id=" +  KiwiGame.visitingNeighbor.userId;
        }
        // resourceString output is joined with "&" instead of going through
        // finalUrlWithResourcesAndTimestamp, so no timestamp is added here.
        url = url + "&" + resourceString(resourceChanged);
        makeCallToServer(ServerAction.SOCIAL_NEW_KIWI_USER, url, null, null, true);
    }

    public static void deleteRequest(GameServerNotifier gameServerNotifier, String name, String loginValue) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;

        String url = ServerConfig.DELETE_REQUEST + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP);

        // The email comes from the caller's loginValue, not from stored preferences.
        // cancelDeleteRequest reads the stored primary email instead.
        url = url + "&email=" + loginValue + "&name=" + name;


        url = finalUrlWithResourcesAndTimestamp(url, ServerAction.USER_PREFERENCE_ADD, null);

        makeCallToServer(ServerAction.USER_PREFERENCE_ADD, url, gameServerNotifier, null, true);
    }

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

    public static void takeAmazonPurchaseAction(ServerAction serverAction, Map<String, String> extras,
                                                boolean async, GameServerNotifier gameServerNotifier) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        String url = "";
        // Only these five actions have a base URL. For any other action url stays "", and the
        // result begins with "user_id=".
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

        // Unlike most calls here, the caller decides the flag passed to singleOutUrlInBatch.
        singleOutUrlInBatch(serverAction, url, gameServerNotifier, null, async);
    }

    public static void purchaseBingoTicket(long userTicketId, int bingoId, int roundId, String numbers, String code) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        // The ticket numbers and code are sent exactly as passed. For example, nums=1,5,9 goes
        // through unchanged.
        String url = finalUrlWithResourcesAndTimestamp(
                ServerConfig.BINGO_TICKET_PURCHASE + "user_id=" + User.getUserId()
                        + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                        + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
                        + "&name=" + code  + "&nums=" + numbers + "&bingo_id=" + bingoId + "&round_id=" + roundId + "&user_ticket_id=" + userTicketId,
                ServerAction.BINGO_TICKET_PURCHASE, null);
        makeCallToServer(ServerAction.BINGO_TICKET_PURCHASE, url, null, null, true);
    }

    public static void getBingoWinner(GameServerNotifier gameServerNotifier, int bingoId, int roundId) {
        if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
        // The winners call uses the keys "bingo" and "round", not the "bingo_id" and "round_id"
        // used for the ticket purchase.
        String url = finalUrlWithResourcesAndTimestamp((ServerConfig.BINGO_WINNERS + "user_id=" + User.getUserId()
                + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
                + "&level_xp=" + User.getLevel(DbResource.Resource.XP) + "&bingo=" + bingoId + "&round=" + roundId),
                ServerAction.BINGO_WINNERS, null);
        makeCallToServer(ServerAction.BINGO_WINNERS, url, gameServerNotifier, null, true);
    }
}
