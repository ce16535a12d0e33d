package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;

/**
 * The challenge settings of a challenge quest (same id): its rating season, whether teams play
 * it, and the limited asset it is played with.
 */
@DatabaseTable(tableName = "challenges")
public class Challenge extends BaseDaoEnabled<Challenge, String> {

	private static final IUserPrefs[] TOWER_TYPE_PREFS = { IUserPrefs.TC_PD_IS_FIRST_TIME, IUserPrefs.TC_PD_SHOP_ITEMS,
			IUserPrefs.TC_PD_GROTTO_LEVEL, IUserPrefs.TC_PD_COMPLETED_PATTERNS, IUserPrefs.TC_PD_UNLOCKED_PATTERNS,
			IUserPrefs.TC_PD_STREAK };

	@DatabaseField(columnName = "challenge_id", id = true)
	public String id;

	@DatabaseField
	public String season;

	@DatabaseField(columnName = "player_multiplier")
	public String playerMultiplier;

	@DatabaseField(width = 511)
	public String payload;

	@DatabaseField(columnName = "is_team_challenge")
	public boolean isTeamChallenge;

	@DatabaseField(columnName = "limited_asset_id")
	public String limitedAssetId;

	@DatabaseField(columnName = "zoom_to_asset")
	public boolean zoomToAsset;

	@DatabaseField(columnName = "go_to_market")
	public boolean goToMarket;

	@DatabaseField
	public int version;

	public Challenge() {
	}

	/**
	 * Called when the challenge quest activates: starts fetching the challenge's art.
	 */
	public void initialize(Quest quest) {
		ChallengeAssetsDownloader.assetsDownloaded(quest);
	}

	/**
	 * A setting of the challenge, read from its payload (encoded as Utility.decodeString reads).
	 */
	public static String getProperty(Challenge challenge, String key) {
		return Utility.decodeString(challenge.payload).get(key);
	}

	public Asset getLimitedChallengeAsset() {
		if (limitedAssetId == null || limitedAssetId.length() == 0) {
			return null;
		}
		return AssetHelper.getAsset(limitedAssetId);
	}

	public boolean zoomToAsset() {
		return zoomToAsset;
	}

	/**
	 * Whether the challenge info opens the market on the limited asset when none is placed.
	 */
	public boolean goToMarketIfAssetNotPlaced() {
		return goToMarket && limitedAssetId != null && UserAsset.getUserAssetsbyAssetId(limitedAssetId).isEmpty();
	}

	/**
	 * Takes the placed limited assets out of town.
	 */
	public void removeAsset() {
		Asset asset = getLimitedChallengeAsset();
		if (asset == null) {
			return;
		}
		List<PlaceableActor> actors = UserAsset.getActors(asset, false);
		for (int i = actors.size() - 1; i >= 0; --i) {
			ServerApi.takeAction(ServerAction.DELETE, actors.get(i).userAsset, null, true);
			KiwiGame.gameStage.removeActor(actors.get(i));
		}
	}

	/**
	 * Takes the limited asset out of the market.
	 */
	public void onChallengeEnd() {
		Asset asset = getLimitedChallengeAsset();
		if (asset != null && KiwiGame.uiStage != null && KiwiGame.uiStage.market != null) {
			KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
		}
	}

	/**
	 * Deletes the player's tower-type (pearl diver) progress kept for this challenge.
	 */
	public void deleteTowerTypePrefsOnServer() {
		for (IUserPrefs pref : TOWER_TYPE_PREFS) {
			pref.removeOnServer(id);
		}
	}
}
