package com.draviria.animaltown.feature.raffle;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A raffle: the assets the raffle feature names (comma-separated in its extra info), the raffle
 * tickets the player holds (bought with the ticket plans), and the tickets the player has put
 * on each asset. Entries are kept in the player's preferences and sent to the server, which
 * draws the winners when the raffle ends.
 */
public class RaffleModel {
	public static MiniGameTickets tickets = new MiniGameTickets("raffle_ticket", "raffle", "raffle", JamPopup.JamPopupSource.RAFFLE);
	public static String ENTRY_PREF = "raffle_entry_";
	public static String ENTERED_ASSETS_PREF = "raffle_entered_assets";
	public static String RAFFLE_ID_PREF = "raffle_entered_id";

	/**
	 * Tickets picked in the popup and not yet entered, by asset id.
	 */
	static Map<String, Integer> pending = new HashMap<String, Integer>();

	public static void disposeOnFinish() {
		pending = new HashMap<String, Integer>();
	}

	public static List<Asset> getAssets() {
		List<Asset> assets = new ArrayList<Asset>();
		String ids = SaleSystem.FeatureClass.raffle_mini_game.getExtraInfo();
		if (ids == null)
			return assets;
		for (String id : ids.split(",")) {
			Asset asset = AssetHelper.getAsset(id.trim());
			if (asset != null)
				assets.add(asset);
		}
		return assets;
	}

	public static int getEntered(String assetId) {
		return User.getIntPreference(ENTRY_PREF + assetId);
	}

	public static int getPending(String assetId) {
		Integer count = pending.get(assetId);
		return count == null ? 0 : count;
	}

	static int getPendingTotal() {
		int total = 0;
		for (int count : pending.values())
			total += count;
		return total;
	}

	/**
	 * Picks one more ticket for an asset; false when every ticket held is already picked.
	 */
	public static boolean addTicket(String assetId) {
		if (getPendingTotal() >= tickets.getCount())
			return false;
		pending.put(assetId, getPending(assetId) + 1);
		return true;
	}

	public static void removeTicket(String assetId) {
		if (getPending(assetId) > 0)
			pending.put(assetId, getPending(assetId) - 1);
	}

	/**
	 * Spends the picked tickets and enters them on their assets.
	 */
	public static void enterPending() {
		for (Map.Entry<String, Integer> entry : pending.entrySet()) {
			int count = entry.getValue();
			int used = 0;
			while (used < count && tickets.use())
				used++;
			if (used == 0)
				continue;
			int entered = getEntered(entry.getKey()) + used;
			User.setPreference(ENTRY_PREF + entry.getKey(), entered);
			List<String> enteredAssets = getEnteredAssets();
			if (!enteredAssets.contains(entry.getKey())) {
				enteredAssets.add(entry.getKey());
				StringBuilder ids = new StringBuilder();
				for (String id : enteredAssets)
					ids.append(ids.length() > 0 ? "," : "").append(id);
				User.setPreference(ENTERED_ASSETS_PREF, ids.toString());
				User.setPreference(RAFFLE_ID_PREF, getRaffleId());
			}
			Map<String, String> extras = new HashMap<String, String>();
			extras.put("asset_id", entry.getKey());
			extras.put("tickets", "" + entered);
			extras.put("raffle_id", getRaffleId());
			ServerApi.raffleTakeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, null, extras, null, true);
		}
		pending.clear();
	}

	/**
	 * The chance the player's entries on an asset give, as the raffle shows it: 0 none, 1 low,
	 * 2 average, 3 high, 4 very high, by the share of the player's tickets on it.
	 */
	public static int getChanceLevel(String assetId) {
		int onAsset = getEntered(assetId) + getPending(assetId);
		if (onAsset == 0)
			return 0;
		int all = 0;
		for (Asset asset : getAssets())
			all += getEntered(asset.id) + getPending(asset.id);
		float share = (float) onAsset / all;
		return share < 0.25f ? 1 : share < 0.5f ? 2 : share < 0.75f ? 3 : 4;
	}

	/**
	 * The raffle is told apart by its start time.
	 */
	public static String getRaffleId() {
		return "" + SaleSystem.FeatureClass.raffle_mini_game.getStartTime();
	}

	/**
	 * Assets the player has tickets on in the running (or just ended) raffle.
	 */
	public static List<String> getEnteredAssets() {
		String ids = User.getPreference(ENTERED_ASSETS_PREF, "");
		List<String> assets = new ArrayList<String>();
		for (String id : ids.split(","))
			if (id.length() > 0)
				assets.add(id);
		return assets;
	}

	public static boolean hasEntries() {
		return !getEnteredAssets().isEmpty();
	}

	/**
	 * Gives the asset won, and clears this raffle's entries for the next one.
	 */
	public static void onRaffleResult(String wonAssetId) {
		if (wonAssetId != null && wonAssetId.length() > 0) {
			Asset won = AssetHelper.getAsset(wonAssetId);
			if (won != null) {
				won.addToInventory();
				Map<String, String> extras = new HashMap<String, String>();
				extras.put("asset_id", wonAssetId);
				ServerApi.raffleAddToInventory(ServerAction.INVENTORY, null, extras, null, true);
			}
		}
		for (String assetId : getEnteredAssets())
			User.setPreference(ENTRY_PREF + assetId, 0);
		User.setPreference(ENTERED_ASSETS_PREF, "");
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("raffle_id", User.getPreference(RAFFLE_ID_PREF, getRaffleId()));
		ServerApi.raffleReset(ServerAction.MINIGAME_REPLAY, null, extras, null, true);
	}
}
