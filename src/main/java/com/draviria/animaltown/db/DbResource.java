/*
 * Maps rows of the resources table onto game items and pairs each row with a Resource enum
 * constant, found lazily by upper-casing the row id and calling valueOf. Item-interface calls
 * mostly delegate to that constant for textures and to User for counts, while the map-based add
 * and reduce calls only write a signed quantity into the caller's map. The nested enum caches
 * assets, plan lists and location-dependent base and location resources in its constants. Because
 * the constants are shared across the app, those caches persist until disposeOnFinish clears them,
 * and the static disposeOnFinish does so for every constant.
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
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.Size;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem{
	
	public static String NAME="resource";
	public static String RESOURCEID_COLUMN_NAME = "resource_id";
	/**
	 * Matches case-insensitively against enum constant names, not their display keys, so "gold"
	 * and "AXE" return true while "sword" returns false; a null name also gives false.
	 */
	public static boolean isResource(String name){
		for (Resource resource : Resource.values()) {
			if (resource.name().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Must equal an enum constant name after upper-casing, otherwise getResource throws
	 * IllegalArgumentException from valueOf.
	 */
	@DatabaseField(columnName="resource_id", id=true)
	public String id;
	
	@DatabaseField
	public String name;
	
	@DatabaseField
	private String description;
	/**
	 * Not a column; filled lazily by getResource from id.
	 */
	private Resource resource;
	
	/**
	 * Marked transient, so Java serialization skips it, though it is still annotated as a column.
	 */
	@DatabaseField
	public transient int version;

	DbResource(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}
	
	public DbResource() {
		// needed by ormlite
	}
	
	public Resource getResource() {
		// An unknown id leaves the cache null, so every call throws again rather than caching a
		// failure.
		if (this.resource == null) {
			this.resource = Resource.valueOf(Utility.toUpperCase(id));
		}
		return resource;
	}

	/**
	 * Only five constants have HUD buttons; XP and HAPPINESS return null, which callers must
	 * handle.
	 */
	public static WidgetId getWidgetId(Resource resource) {
		switch (resource) {
		case GOLD:
			return WidgetId.GOLD_BUTTON;
		case SILVER:
			return WidgetId.SILVER_BUTTON;
		case AXE:
			return WidgetId.AXE_BUTTON;
		case ENERGY:
			return WidgetId.ENERGY_BUTTON;
		case CHEER:
			return WidgetId.CHEER_BUTTON;
		default:
			return null;
		}
	}

	public static DbResource findById(String id) {
		return AssetHelper.getDbResource(id);
	}
	
	/**
	 * Same lookup as getResource but without caching; unknown ids throw IllegalArgumentException.
	 */
	public static Resource findByResourceId(String resourceId) {
		return Resource.valueOf(Utility.toUpperCase(resourceId));
	}
	 
	public static void disposeOnFinish() {
		for (Resource resource : Resource.values()) {
			resource.disposeOnFinish();
		}
	}

	/**
	 * Same case-insensitive constant-name check as isResource.
	 */
	public static boolean contains(String name) {
		for (Resource resource : Resource.values()) {
			if (resource.name().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * XP and HAPPINESS fall back to the silver slot image.
	 */
	public static UiAsset getImage3(Resource resource) {
		switch (resource) {
		case AXE:
			return UiAsset.SLOT_AXE3;
		case GOLD:
			return UiAsset.SLOT_GOLD3;
		case SILVER:
			return UiAsset.SLOT_SILVER3;
		case ENERGY:
			return UiAsset.SLOT_ENERGY3;
		case CHEER:
			return UiAsset.SLOT_CHEER3;
		default:
			return UiAsset.SLOT_SILVER3;
		}
	}

	/**
	 * XP and HAPPINESS fall back to SLOT_SILVER3 rather than a button asset.
	 */
	public static UiAsset getButtonImage(Resource resource) {
		switch (resource) {
		case AXE:
			return UiAsset.AXE_BUY_BUTTON;
		case GOLD:
			return UiAsset.GOLD_BUTTON;
		case SILVER:
			return UiAsset.SILVER_BUTTON;
		case ENERGY:
			return UiAsset.ENERGY_BUY_BUTTON;
		case CHEER:
			return UiAsset.CHEER_BUTTON;
		default:
			return UiAsset.SLOT_SILVER3;
		}
	}

	@Override
	public int getAdjustedTimeCost() {
		return 0;
	}

	//-------------IGAMEITEM METHODS-------------------------
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TextureAsset getDooberTextureAsset() {
		return getResource().getDooberTextureAsset();
	}

	@Override
	public TextureAsset getDefaultDooberTextureAsset() {
		return getResource().getDefaultDooberTextureAsset();
	}

	@Override
	public TextureAsset getInventoryTextureAsset() {
		return getResource().getInventoryTextureAsset();
	}

	@Override
	public TextureAsset getDefaultInventoryTextureAsset() {
		return getResource().getDefaultInventoryTextureAsset();
	}

	/**
	 * The count lives in User, keyed by the enum constant, not in this row.
	 */
	@Override
	public int getUserCurrentQuantity() {
		return User.getResourceCount(getResource());
	}

	@Override
	public void addToUserGameItem(int quantity) {
		// The quantity is passed through unchanged, so its sign decides whether the count rises or
		// falls.
		User.updateResourceCount(getResource(), quantity);
	}

	@Override
	public GameItemType getGameItemType() {
		return GameItemType.RESOURCE;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * The generic texture is the inventory image, the "0-" frame from the resource pack.
	 */
	@Override
	public TextureAsset getTextureAsset() {
		return getInventoryTextureAsset();
	}

	@Override
	public int getPurchaseCost() {
		return 1;
	}

	/**
	 * Resources produce no doober here; callers get null.
	 */
	@Override
	public Doober throwDooberAroundTileActor(TileActor tileActor, int quantity) {
		return null;
	}

	/**
	 * Puts rather than adds, so an existing entry for the same resource is overwritten; the User
	 * count is not touched, and source and id are not used.
	 */
	@Override
	public Map<Resource, Integer> addToUserGameItem(int quantity,Map<Resource, Integer> multiResourceMap, JamPopup.JamPopupSource source, String id) {
		multiResourceMap.put(this.getResource(),quantity);
		return multiResourceMap;
	}

	/**
	 * Stores the negated quantity, e.g. 5 becomes -5; shouldConsume is not read.
	 */
	@Override
	public Map<Resource, Integer> reduceFromUserGameItem(int quantity, Map<Resource, Integer> multiResourceMap, boolean shouldConsume) {
		multiResourceMap.put(this.getResource(),-quantity);
		return multiResourceMap;
	}

	@Override
	public Vector2 getDooberTerminationPoint() {
		// Expects the active-mode HUD to hold a cell for this resource's button; the x is the
		// widget's x minus its left pad, and the y is a fixed 20 units scaled by AssetConfig.
		Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(getResource()));
		return new Vector2(cell.getWidgetX() - cell.getPadLeft(), AssetConfig.scale(20));
	}

	@Override
	public Label.LabelStyle getFloatingTextLabelStyle() {
		// The style name is the floating-text skin prefix, an underscore, then the lower-case
		// constant name of the current location's base resource for this one.
		String resourceAbsName = Config.CURRENT_LOCATION.getBaseResource(getResource()).getAbsoluteName();
		return KiwiGame.getSkin().get(Config.SKIN_FLOATING_TEXT_LABEL + "_"+ resourceAbsName, Label.LabelStyle.class);
	}

	@Override
	public boolean isLimitReached(int limit) {
		return false;
	}
	
	/**
	 * Each constant's name and description strings are UiText keys, which can differ from the
	 * constant name: AXE looks up "SWORD" and HAPPINESS looks up "COURAGE".
	 */
	public enum Resource {
		
		SILVER("silver", "Silver"),
		GOLD("gold", "Gold"),
		CHEER("spirit", "Spirit"),
		AXE("sword", "Sword"),
		XP("xp", "Xp"),
		HAPPINESS("courage", "Courage"),
		ENERGY("energy", "Energy");
		
		/**
		 * The nullable fields below are caches filled on first use and reset by disposeOnFinish.
		 */
		private UiAsset shopHeaderAsset;
		private List<Plan> plans;
		private Resource locationResource;
		private Resource baseResource;
		private Size dimensions = null;
		private TextureAsset marketRewardIcon = null;
		private TextureAsset largeResourceIcon = null;
		/**
		 * Market images cached per limit value, filled by getMarketAsset.
		 */
		private Map<Integer, TextureAsset> resourceLimitAssets = new HashMap<Integer, TextureAsset>();
		
		private String defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS+"/loading_collectable_market.png";
		private String defaultimagePathDoobers= Config.ASSET_FOLDER_DOOBERS+"/placeholder_last.png";
		
		/**
		 * Upper-cased into UiText keys by the name getters.
		 */
		private transient String name;
		private transient String description;

		Resource() {
			this.name = getAbsoluteName();
			this.description = name;
		}

		Resource(String name, String description) {
			this.name = name;
			this.description = description;
		}
		
		/**
		 * Cached from the current location, so a value stays as it was until disposeOnFinish
		 * clears it.
		 */
		public Resource getLocationResource() {
			if (locationResource == null) {
				locationResource = Config.CURRENT_LOCATION.getLocationResource(this);
			}
			return locationResource;
		}
		
		public Resource getBaseResource() {
			if (baseResource == null) {
				baseResource = Config.CURRENT_LOCATION.getBaseResource(this);
			}
			return baseResource;
		}
		
		public String getPlanName() {
			return "exclusive_" + getAbsoluteName();
		}
		
		/**
		 * Plans are loaded once from the shop's exclusive list for this resource; the result for
		 * each limit is cached, so later plan changes do not alter it.
		 */
		public TextureAsset getMarketAsset(int limit) {
			if (!resourceLimitAssets.containsKey(limit)) {
				if (plans == null) {
					plans = Shop.getExclusivePlanList(getPlanName());
				}
				
				// index of the first plan whose quantity reaches the limit
				int index = 0;
				Iterator<Plan> iterator = plans.iterator();
				// next() runs inside the condition, so the loop stops on the first plan at or
				// above the limit without counting it; with quantities 10, 50, 200 and limit 60
				// the index is 2, and if no plan reaches the limit the index is the list size.
				while (iterator.hasNext() && iterator.next().getResourceQuantity(this) < limit) {
					++index;
				}

				// Caps at frame 4, so with seven plans and none reaching the limit, 7 becomes 4
				// and the "4-" image is used.
				if (index > 4) {
					index = 4;
				}
				
				// Base resources take frames from the shared resource pack, others from the
				// current location's pack.
				if (isBaseResource()) {
					resourceLimitAssets.put(limit, PackedAsset.get("resource", index + "-" + getAbsoluteName()));
				} else {
					resourceLimitAssets.put(limit, PackedAsset.get(Config.CURRENT_LOCATION.getPackFileName(), index + "-" + getAbsoluteName()));
				}
			}
			
			return resourceLimitAssets.get(limit);
		}
		
		/**
		 * Lower-cased constant name, e.g. AXE gives "axe", independent of the "sword" key.
		 */
		public String getAbsoluteName() {
			return Utility.toLowerCase(name());
		}

		public String getName() {
			// The check is on description, but the lookup uses the name key, e.g. CHEER reads
			// "SPIRIT" and lower-cases the text.
			if (description != null) {
				return Utility.toLowerCase(UiText.getUiText(name.toUpperCase(Locale.ENGLISH)).getText());
			}
			return getAbsoluteName();
		}

		public String getCamelName() {
			if (name != null) {
				String text = UiText.getUiText(name.toUpperCase(Locale.ENGLISH)).getText();
				// Upper-cases the first character and lower-cases the rest; expects the UiText
				// text to be non-empty, since substring(0, 1) throws on an empty string.
				return Utility.toUpperCase(text.substring(0, 1)) + Utility.toLowerCase(text.substring(1));
			}
			return getAbsoluteName();
		}

		public String getCamelNamePlural() {
			if (description != null) {
				// Uses the description key, e.g. HAPPINESS reads "COURAGE".
				return UiText.getUiText(description.toUpperCase(Locale.ENGLISH)).getText();
			}
			return getAbsoluteName();
		}

		public String getDisplayCamelPlural() {
			switch (this) {
			case AXE:
				// Only AXE gets an extra "s" appended to its plural text.
				return getCamelNamePlural() + "s";
			default:
				return getCamelNamePlural();
			}
		}
		
		private boolean isBaseResource() {
			// Compares by identity with the location-mapped base, so a resource the location maps
			// to another counts as location-specific.
			return this == getBaseResource();
		}
		
		public UiAsset getShopHeaderAsset() {
			if (shopHeaderAsset == null) {
				// Base resources read the header from the shared shop pack, others from the
				// location pack.
				if (isBaseResource()) {
					shopHeaderAsset = new UiAsset("category_shop2", "shop-" + getAbsoluteName() + "display", 0, 0);
				} else {
					shopHeaderAsset = new UiAsset(Config.CURRENT_LOCATION.getPackFileName(), "shop-" + getAbsoluteName() + "display", 0, 0);
				}
			}
			return shopHeaderAsset;
		}
		
		public UiAsset getHudAsset(UiAsset.UiAssetType type) {
			String packName = isBaseResource() ? "hud" : Config.CURRENT_LOCATION.getPackFileName();
			// Not cached; a new UiAsset is built on every call.
			return new UiAsset(packName, type.getFileName("a-" + getAbsoluteName() + "Data"), 0, 0);
		}

		public PackedAsset getMarketTabAsset(UiAsset.UiAssetType type) {
			String packName = isBaseResource() ? "resources_shop2" : Config.CURRENT_LOCATION.getPackFileName();
			return PackedAsset.get(packName, type.getFileName(getAbsoluteName() + "-button-large"), Config.RESOURCE_ICON_WIDTH, Config.RESOURCE_ICON_HEIGHT);
		}
		
		public TextureAsset getDooberTextureAsset() {
			// Path uses the lower-cased constant name with a "_last.png" suffix, at 64 by 64.
			return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS +"/"+Utility.toLowerCase(this.name()) + "_last.png", 0, 0, 64, 64, true);
		}
		
		public TextureAsset getDefaultDooberTextureAsset() {
			return TextureAsset.get(defaultimagePathDoobers, 0, 0, 64, 64, true);
		}
		
		public TextureAsset getInventoryTextureAsset() {
			return PackedAsset.get("resource", "0-" + getAbsoluteName());
		}
		
		public TextureAsset getDefaultInventoryTextureAsset() {
			return TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, false);
		}
		
		public TextureAsset getLargeResourceIcon() {
			if (largeResourceIcon == null) {
				largeResourceIcon = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(this.name()) + "_button_large.png", 0, 0, getIconDimensions().getWidth(), getIconDimensions().getHeight(), false);
			}
			return largeResourceIcon;
		}
		
		public Size getIconDimensions() {
			// Read once from the config table keyed by this constant.
			if (dimensions == null) {
				dimensions = Config.RESOURCE_ICON_DIMENSIONS .get(this);
			}
			return dimensions;
		}
		
		public TextureAsset getMarketRewardIcon() {
			if (marketRewardIcon == null) {
				marketRewardIcon = PackedAsset.get("category_shop2", "shop-"+ Utility.toLowerCase(this.name()) + "-small");
			}
			return marketRewardIcon;
		}
		
		/**
		 * Resets this constant's caches and clears the plan list obtained from Shop before
		 * dropping it.
		 */
		public void disposeOnFinish() {
			dimensions = null;
			largeResourceIcon = null;
			marketRewardIcon = null;
			shopHeaderAsset = null;
			resourceLimitAssets.clear();
			if (plans != null) {
				plans.clear();
				plans = null;
			}
			// Clears the location mappings on every constant, not just this one, so the static
			// disposeOnFinish repeats this loop once per constant.
			for (Resource r : Resource.values()) {
				r.locationResource = null;
				r.baseResource = null;
			}
		}
		
		public float getGoldExchangeRate() {
			// Both rates come from game parameters, "tapjoy_gold" and "tapjoy_" plus this
			// constant's lower-case name; a missing or non-numeric value makes parseFloat throw.
			float goldRate = Float.parseFloat(AssetHelper.getGameParameter("tapjoy_gold").value);
			float resourceRate = Float.parseFloat(AssetHelper.getGameParameter("tapjoy_"+Utility.toLowerCase(this.getAbsoluteName())).value);
			// Returns 0 instead of dividing by zero; otherwise gold 10 against resource 100 yields
			// 0.1.
			if (resourceRate == 0) {
				return 0;
			}
			return goldRate/resourceRate;
		}

		public int getUserCurrentQuantity() {
			return User.getResourceCount(this);
		}
		
		public UiAsset getResourceRewardIcon() {
			UiAsset asset = null;
			
			switch (this) {
			case GOLD:
				asset = UiAsset.GOLD_REWARD_ICON;
				break;
			case SILVER:
				asset = UiAsset.SILVER_REWARD_ICON;
				break;
			case AXE:
				asset = UiAsset.AXE_REWARD_ICON;
				break;
			case ENERGY:
				asset = UiAsset.ENERGY_REWARD_ICON;
				break;
			default:
				// CHEER, XP and HAPPINESS all get the cheer reward icon.
				asset = UiAsset.CHEER_REWARD_ICON;
				break;
			}
			return asset;
		}
	}
}
