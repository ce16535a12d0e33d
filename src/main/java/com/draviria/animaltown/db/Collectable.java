/*
 * Collectable maps one row of the "collectables" table to a game item: it builds its textures from
 * its id, reports its name, description and exchange count, and passes count changes to User. When
 * the item belongs to a content bundle that is no longer live, the description and a zero exchange
 * count are replaced. The static helpers find which asset produces a collectable. A user asset in
 * a producing state is preferred, then a market-visible asset, and each list is sorted by category
 * order. Equality and hashing depend on id alone.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String>  implements IGameItem {
	public static DbResource.Resource exchangeResource =  DbResource.Resource.GOLD;
	public static int INVISIBLE_COLLECTABLE_GRADE = 1000;
	public static int TEAM_CHALLENGE_COLLECTABLE_GRADE = 1002;
	public static int INDIVIDUAL_CHALLENGE_COLLECTABLE_GRADE = 1001;	
	@DatabaseField(columnName = "collectable_id", id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	private String description;
	@DatabaseField
	public String imageZipMd5 = null;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	@DatabaseField(columnName = "exchange_count")
	private int exchangeCount;
	@DatabaseField(columnName = "max_count")
	public int maxCount = 99;
	@DatabaseField(columnName = "grade")
	public int grade = 0;
	@DatabaseField(columnName = "adjusted_minute_cost")
	public int adjustedMinuteCost = 0;
	@DatabaseField(columnName = "bundle_id")
	public String bundleid;
	@DatabaseField(columnName = "trade_unlock_level")
	public int tradeUnlockLevel = 0;
	@DatabaseField(columnName = "trade_probability")
	public int tradeProbability = 0;
	/**
	 * Not a database column; computeNormalizedProbabilities fills it with this item's integer
	 * percentage share of the list's summed tradeProbability.
	 */
	public int normalizedProbability = 0;
	@DatabaseField(columnName = "source_asset")
	public String sourceAsset;

	/**
	 * Fallback paths used by the two getDefault*TextureAsset methods when no id-specific image is
	 * wanted.
	 */
	private String defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + "loading_collectable_market" + ".png";
	private String defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last" + ".png";
	public static String NAME = "collectable";
	
	/**
	 * Lazily built by getSocialReceivableGift; while no qualifying gift exists it stays null, so
	 * the lookup is repeated on every call.
	 */
	private SocialGift receivableSocialGift = null;
	public Collectable() {
	}

	/**
	 * Sets only these four fields; all others keep their declared initial values, such as maxCount
	 * 99 and grade 0.
	 */
	Collectable(String id, String name, String description, int exchangeCount) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.exchangeCount = exchangeCount;

	}

	public static Collectable findById(String collectableId) {
		return AssetHelper.getCollectableById(collectableId);
	}
	
	@Override
	public TextureAsset getDooberTextureAsset() {
		// The path is the doober folder plus the id passed through Utility.toLowerCase plus
		// "_doober.png".
		return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_doober.png", true);
	}
	
	@Override
	public TextureAsset getDefaultDooberTextureAsset() {
		return TextureAsset.get(defaultimagePathDoobers, true);
	}

	@Override
	public TextureAsset getInventoryTextureAsset() {
		// Same file as getTextureAsset, but requested with the extra 0, 0, 256, 256 arguments.
		return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png", 0, 0, 256, 256, true);
	}

	@Override
	public TextureAsset getTextureAsset() {
		return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png", true);
	}

	@Override
	public TextureAsset getDefaultInventoryTextureAsset() {
		return TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, true);
	}

	@Override
	public int hashCode() {
		// Only id feeds the hash, matching equals; a null id gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public boolean isSocialReceivable() {
		return getSocialReceivableGift() != null;
	}

	public SocialGift getSocialReceivableGift() {
		// A gift qualifies only if the looked-up gift is visible ON_DEMAND and its quantity is not
		// -1; the cached copy then carries onDemandQuantity rather than quantity, plus a fresh
		// expiry time.
		if (receivableSocialGift == null) {
			SocialGift socialGift = AssetHelper.SocialHelper.getSocialGift(this);
			if (socialGift != null && socialGift.isVisible(SocialGift.GiftVisibility.ON_DEMAND) && socialGift.quantity != -1) {
				receivableSocialGift = new SocialGift(id, socialGift.onDemandQuantity, SocialGift.SocialGiftType.COLLECTABLE, AssetHelper.SocialHelper.getGiftRequestExpiryTime());
			}
		}
		return receivableSocialGift;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Collectable other = (Collectable) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public String getImageMd5() {
		// A null md5 is returned as "", so callers can compare strings without a null check.
		return imageZipMd5 == null ? "" : imageZipMd5;
	}
	
	@Override
	public String getName() {
		return IntlTranslation.getTranslation(name);
	}

	@Override
	public GameItemType getGameItemType() {
		return IGameItem.GameItemType.COLLECTABLE;
	}
	
	@Override
	public String getDescription() {
		// No bundle or a live bundle yields the raw description, untranslated unlike getName; an
		// expired bundle yields the expired-collectable text instead.
		if(bundleid == null || bundleid.equals("")){
			return description;
		}
		return ContentBundle.isLiveBundle(bundleid) ? description : UiText.COLLECTABLE_EXPIRED_TEXT.getText();
	}

	public int getExchangeCount() {
		if(bundleid == null || bundleid.equals("")){
			return exchangeCount;
		}
		if(ContentBundle.isLiveBundle(bundleid)){
			return exchangeCount;
		}else{
			// For an expired bundle, only a stored count of 0 is replaced by
			// Config.EXPIRED_COLLECTABLE_EXCHANGE_COUNT; any non-zero count is returned unchanged.
			return exchangeCount == 0 ? Config.EXPIRED_COLLECTABLE_EXCHANGE_COUNT : exchangeCount;
		}

	}

	@Override
	public int getUserCurrentQuantity() {
		return User.getCollectableCount(id);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int getPurchaseCost() {
		// Returns the stored exchangeCount directly, without the expired-bundle substitution that
		// getExchangeCount applies.
		return exchangeCount;
	}

	@Override
	public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> cost, JamPopup.JamPopupSource source, String assetId) {

		// The analytics extras always include asset_id, which may be null, and include the sink
		// category only when a source is given; the cost map is handed to User and returned
		// unchanged.
		Map<String, String> extras = new HashMap<String, String>();
		if(source != null) {
			extras.put("collectable_sink_category", source.getName());
		}

		extras.put("asset_id", assetId);

		User.addCollectableCount(this, quantity, cost, extras);

		return cost;
	}
	
	public static boolean isCollectable(String object){
		// Suffix test against NAME, so "gold_collectable" is true and "collectables" is false; a
		// null argument throws NullPointerException.
		if(object.endsWith(NAME)){
			return true;
		}
		return false;
	}
	
	@Override
	public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> refund, boolean rewardRemove) {
		// If the count would go negative, the exception is only printed and the call continues;
		// the refund map is returned unchanged either way.
		try {
			User.reduceCollectableCount(this, quantity, rewardRemove);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
		}
		return refund;
	}
	
	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getExchangeCount(boolean defaultFlag){
		// Only when defaultFlag is true and the stored count is 0 does it read
		// DEFAULT_TRADE_EXCHANGE_COUNT through getIntValue(10); every other case goes through the
		// bundle-aware getExchangeCount().
		if((!defaultFlag) || (exchangeCount != 0) )
			return getExchangeCount();
		else
			return GameParameter.GameParam.DEFAULT_TRADE_EXCHANGE_COUNT.getIntValue(10);
	}
	
	/**
	 * Two passes: sum the raw probabilities, then give each item (p * 100) / sum with integer
	 * truncation. For example, probabilities 1, 1, 1 sum to 3 and each becomes 33, so the shares
	 * total 99, not 100. An empty list does nothing, but a non-empty list whose probabilities sum
	 * to 0 throws ArithmeticException.
	 */
	public static void computeNormalizedProbabilities(List<Collectable> receivingCollectables) {
		int sum = 0;
		for (Collectable collectable : receivingCollectables)
			sum = sum + collectable.tradeProbability;
		
		for (Collectable collectable : receivingCollectables)
			collectable.normalizedProbability = (collectable.tradeProbability * 100)/ sum;
	}

	@Override
	public int getAdjustedTimeCost() {
		return adjustedMinuteCost;
	}

	// Collectables throw no doober
	@Override
	public Doober throwDooberAroundTileActor(final TileActor tileActor,final int startingAngle) {
		return null;
	}

	@Override
	public Vector2 getDooberTerminationPoint() {
		// Doobers fly to the HUD market button: its x minus the left pad, and its y minus the top
		// pad plus a third of the widget height.
		final Cell cellCollectItem = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
		return new Vector2(cellCollectItem.getWidgetX() - (int)cellCollectItem.getPadLeft(), cellCollectItem.getWidgetY() - (int)cellCollectItem.getPadTop() + cellCollectItem.getWidgetHeight()/3f);
	}

	@Override
	public Label.LabelStyle getFloatingTextLabelStyle() {
		return KiwiGame.getSkin().get(Config.SKIN_FLOATING_TEXT_LABEL+"_specialitems", Label.LabelStyle.class);
	}

	@Override
	public void addToUserGameItem(int quantity) {
		User.addCollectableCount(this, quantity, null, null);
	}

	@Override
	public boolean isLimitReached(int quantity) {
		// Strict comparison. With 97 held and maxCount 99, adding 2 reaches exactly 99 and is
		// allowed, while adding 3 hits the limit.
		return User.getCollectableCount(this.id) + quantity > this.maxCount;
	}

	private static void addAssetToList(List<Asset> assetList, Asset asset) {

		// Filters out assets not shown in the market, so the market lookup never suggests
		// something the player cannot buy.
		if(asset.isVisibleInMarket()) {
			assetList.add(asset);
		}

	}


	/**
	 * Finds a market-visible asset that sources this collectable.
	 * @param collectableId collectable id to check which assets source it
	 * @return the first source asset by category order, or null if there is none
	 */
	public static Asset getCollectableSourceFromMarket(String collectableId) {

		// Reward-producing assets and craft-source assets go into one list with no deduplication;
		// an asset reached both ways appears twice, and only the first element after sorting is
		// used.
		List<AssetStateRewardCollectable> rewards = AssetHelper.getAssetStateRewardCollectables(collectableId);
		List<Asset> sourceAssets = new ArrayList<Asset>();

		for(AssetStateRewardCollectable reward: rewards) {
			Asset asset = reward.getAssetState().getAsset();
			addAssetToList(sourceAssets, asset);
		}

		List<Asset> craftAssets = AssetHelper.getCraftAssetCollectableSource(collectableId);
		for(Asset asset: craftAssets) {
			addAssetToList(sourceAssets, asset);
		}

		// Sorting by collectableSourceCategoriesOrder decides which source wins when several
		// exist; an empty list leads to null.
		Collections.sort(sourceAssets, UserAsset.assetComparatorByCategoryOrder(UserAsset.collectableSourceCategoriesOrder));

		if(sourceAssets.size()>0){
			return sourceAssets.get(0);
		}
		
		return null;
	}

	private static void addUserAssetToList(List<UserAsset> userAssetList, AssetState assetState) {
		List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(assetState.getAsset().id);
		for(UserAsset userAsset: userAssets) {
			// A placed asset counts only while its current state is regeneration, last, contract
			// or post-contract.
			if(userAsset.getState().isRegenerationState() ||
					userAsset.getState().isLastState() ||
					userAsset.getState().isContractState() ||
					userAsset.getState().isPostContractState()) {
				userAssetList.add(userAsset);
			}
		}
	}
	public static UserAsset getCollectableSourceUserAsset(String collectableId) {
		List<AssetStateRewardCollectable> rewards = AssetHelper.getAssetStateRewardCollectables(collectableId);
		List<UserAsset> sourceUserAssets = new ArrayList<UserAsset>();

		for(AssetStateRewardCollectable reward: rewards) {
			addUserAssetToList(sourceUserAssets, reward.getAssetState());
		}

		List<Asset> craftAssets = AssetHelper.getCraftAssetCollectableSource(collectableId);
		for(Asset asset: craftAssets) {
			// Craft-source user assets are added whatever their current state, unlike the
			// reward-based ones filtered above.
			sourceUserAssets.addAll(UserAsset.getUserAssetsbyAssetId(asset.id));
		}

		Collections.sort(sourceUserAssets, UserAsset.userAssetComparatorByCategoryOrder(UserAsset.collectableSourceCategoriesOrder));

		if(sourceUserAssets.size()>0){
			return sourceUserAssets.get(0);
		}

		return null;
	}

	public static Asset getCollectableSourceAsset(String collectableId) {

		// Prefers an asset the user already owns, falls back to a market-visible source, and
		// returns null when neither exists.
		UserAsset userAsset = getCollectableSourceUserAsset(collectableId);
		if(userAsset != null) {
			return userAsset.getAsset();
		}

		Asset asset = getCollectableSourceFromMarket(collectableId);
		if(asset!=null){
			return asset;
		}
		
		return null;
	}
}
