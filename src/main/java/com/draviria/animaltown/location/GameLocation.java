package com.draviria.animaltown.location;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.GameAssetManager;

/**
 * The places the player can be in. The default town's ids carry no location prefix; every other
 * location's asset, category and quest target ids start with its prefix "loc_<name>_". The static
 * location takes the name of the static scene being visited (Config.CURRENT_STATIC_LOCATION).
 */
public enum GameLocation {

	DEFAULT("", new Color(0.24f, 0.56f, 0.76f, 1f)),
	ATLANTIS("loc_atlantis_", new Color(0.05f, 0.25f, 0.45f, 1f)),
	SNOW("loc_snow_", new Color(0.85f, 0.9f, 0.95f, 1f)),
	STATIC("loc_static_", new Color(0f, 0f, 0f, 1f));

	private static final String LOCATION_PREFIX = "loc_";

	public final Color backgroundColor;
	private String prefix;
	private Actor afterObjectGroup;
	private int secondBorderFogTiles = -1; // counted from the current border pack at the first fog tile

	GameLocation(String prefix, Color backgroundColor) {
		this.prefix = prefix;
		this.backgroundColor = backgroundColor;
	}

	public String getName() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	public String getPrefix() {
		return prefix;
	}

	/** The prefix without its trailing "_", e.g. "loc_atlantis"; "" for the default town. */
	public String getPrefixWithoutUnderScore() {
		return prefix.endsWith("_") ? prefix.substring(0, prefix.length() - 1) : prefix;
	}

	/** Points the static location at the scene being entered. */
	public void updatePrefix() {
		if (this == STATIC && Config.CURRENT_STATIC_LOCATION != null) {
			prefix = LOCATION_PREFIX + Config.CURRENT_STATIC_LOCATION.toLowerCase() + "_";
			secondBorderFogTiles = -1;
		}
	}

	/** The categories of a static location carry the same prefix as its assets. */
	public void updateCategoryPrefix() {
		updatePrefix();
	}

	public String removeLocationPrefix(String id) {
		if (id != null && prefix.length() > 0 && id.startsWith(prefix)) {
			return id.substring(prefix.length());
		}
		return id;
	}

	/** Pack holding this location's resource images. */
	public String getPackFileName() {
		return prefix + "resources";
	}

	public String getLoadingScreenPackFileName() {
		return prefix + "loading";
	}

	public void setAfterObjectGroup(Actor afterObjectGroup) {
		this.afterObjectGroup = afterObjectGroup;
	}

	/**
	 * An id belongs to this location when it starts with its prefix; the default town takes every
	 * id that has no location prefix. The same rule filters the location's assets in AssetHelper.
	 */
	public boolean isSupported(String id) {
		if (id == null) {
			return true;
		}
		String lowerId = id.toLowerCase();
		if (prefix.length() == 0) {
			return !lowerId.startsWith(LOCATION_PREFIX);
		}
		return lowerId.startsWith(prefix);
	}

	public boolean isSupported(String targetId, ActivityTaskType activityTaskType) {
		return isSupported(targetId);
	}

	public boolean isSupported(Asset asset) {
		return asset == null || isSupported(asset.id);
	}

	public boolean isSupported(Helper helper) {
		return helper == null || isSupported(helper.id);
	}

	/** Every location uses the base resources: the resource enum has no per-location variants. */
	public Resource getBaseResource(Resource resource) {
		return resource;
	}

	public Resource getLocationResource(Resource resource) {
		return resource;
	}

	/** Name of the static scene a static-location id belongs to: "loc_<name>_..." gives name. */
	public String getStaticLocationName(String targetId) {
		if (targetId == null) {
			return "";
		}
		String id = targetId.toLowerCase();
		int start = id.indexOf(LOCATION_PREFIX);
		if (start < 0) {
			return "";
		}
		start += LOCATION_PREFIX.length();
		int end = id.indexOf('_', start);
		return end < 0 ? id.substring(start) : id.substring(start, end);
	}

	/** The asset in the default town that leads here; the default town has none. */
	public Asset getPortalAsset() {
		if (this == DEFAULT || this == STATIC) {
			return null;
		}
		return AssetHelper.getAsset(getPortalAssetId());
	}

	private String getPortalAssetId() {
		return "sw_" + PortalActor.PORTAL_PREFIX + "_" + getName();
	}

	/** Where a portal leads: the location it names, or home for the portals inside a location. */
	public static GameLocation getPortalLocation(Asset portalAsset) {
		if (portalAsset != null) {
			for (GameLocation location : values()) {
				if (location != DEFAULT && location != STATIC && location.getPortalAssetId().equals(portalAsset.id)) {
					return location;
				}
			}
		}
		return DEFAULT;
	}

	public static GameLocation getLocationbyName(String name) {
		if (name != null) {
			for (GameLocation location : values()) {
				if (location.getName().equalsIgnoreCase(name.trim())) {
					return location;
				}
			}
		}
		return DEFAULT;
	}

	public static GameLocation getSupportedGameLocation(String targetId, ActivityTaskType activityTaskType) {
		if (targetId == null || !targetId.toLowerCase().startsWith(LOCATION_PREFIX)) {
			return DEFAULT;
		}
		for (GameLocation location : values()) {
			if (location != DEFAULT && location != STATIC && location.isSupported(targetId, activityTaskType)) {
				return location;
			}
		}
		return STATIC;
	}

	/** The location of the first task that belongs to one; the default town otherwise. */
	public static GameLocation getSupportedGameLocation(Quest quest) {
		if (quest != null && quest.getQuestTasks() != null) {
			for (QuestTask task : quest.getQuestTasks()) {
				if (task.activityTask == null) {
					continue;
				}
				GameLocation location = getSupportedGameLocation(task.activityTask.getTargetId(), task.getActivityTaskType());
				if (location != DEFAULT) {
					return location;
				}
			}
		}
		return DEFAULT;
	}

	/**
	 * Number of fog images of the second border: the regions secondborder-top-0-1..n (each side has
	 * as many) in the current location's border pack; UserAssetRenderer.create2xSecondBorder picks one.
	 */
	public static int countSecondBorderFogTiles() {
		GameLocation location = Config.CURRENT_LOCATION;
		if (location.secondBorderFogTiles < 0) {
			FileHandle pack = GameAssetManager.assetResolver.resolve(Config.BGS_FOLDER + location.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME);
			int count = 0;
			for (TextureAtlasData.Region region : new TextureAtlasData(pack, pack.parent(), false).getRegions()) {
				if (region.name.startsWith(Config.SECOND_BORDER_NAME + "-top-0-")) {
					count++;
				}
			}
			location.secondBorderFogTiles = count;
		}
		return location.secondBorderFogTiles;
	}
}
