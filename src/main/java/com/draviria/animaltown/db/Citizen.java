/*
 * Describes a citizen and tracks its live actors in a static map keyed by citizen id and shared by
 * all instances. initialize builds an actor by reflection, adds it to the game stage and records
 * it; remove drops an actor; isUnlocked reports whether any actors remain; disposeOnFinish empties
 * the map. getCitizen and getAllAssociatedActors follow AssetCitizen links in the game database,
 * from an asset to its citizen and from a citizen to the actors of the assets that produce it.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An animal (or ship) that walks the town once a building producing it reaches its trigger state.
 * A citizen is unlocked while at least one of its actors is in town.
 */
@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

	@DatabaseField(columnName = "citizen_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	/**
	 * Footprint in tiles, 1 by 1 unless the row sets it; initialize copies it onto each actor it
	 * creates.
	 */
	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;

	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;

	@DatabaseField
	public String imageZipMd5;

	@DatabaseField
	public int version;

	/**
	 * Static, so it outlives any one Citizen object. Keying by id lets every loaded copy of a row
	 * share one list, because equals is not overridden here.
	 */
	private static Map<String, List<CitizenActor>> citizenActors = new HashMap<String, List<CitizenActor>>();

	/**
	 * Cached on the first successful lookup; while no idle animation is found, each initialize
	 * call looks again.
	 */
	private transient SpriteAsset idleAnimationAsset;
	private transient TextureAsset marketTextureAsset;

	public Citizen() {
	}

	public String getName() {
		// Falls back to the id when the row has no name.
		return name != null ? name : id;
	}

	/**
	 * The citizen the given asset produces, or null.
	 */
	public static Citizen getCitizen(Asset asset) {
		// Asset to citizen goes through the AssetCitizen link in the game database; no link gives
		// null.
		AssetCitizen assetCitizen = AssetHelper.getAssetCitizen(DbType.GAME_DB, asset);
		return assetCitizen == null ? null : assetCitizen.getCitizen();
	}

	public boolean isUnlocked() {
		List<CitizenActor> actors = citizenActors.get(id);
		return actors != null && !actors.isEmpty();
	}

	/**
	 * Creates an actor of the given class (CitizenActor or a subclass) for this citizen next to
	 * its producer and puts it on the stage; null when the citizen has no idle animation.
	 */
	public CitizenActor initialize(CitizenProducerActor producer, TileActor tile, Class actorClass) {
		if (idleAnimationAsset == null) {
			// Looks up the citizen's IDLE animation; its sprite asset becomes the first sprite
			// passed to the actor.
			SpriteAnimation animation = SpriteAnimation.getAnimation(this, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.IDLE));
			if (animation != null) {
				idleAnimationAsset = animation.getAsset(false);
			}
		}
		if (idleAnimationAsset == null) {
			return null;
		}
		CitizenActor actor;
		try {
			// The actor class must have a public constructor taking exactly (Citizen, SpriteAsset,
			// SpriteAsset, TileActor, CitizenProducerActor, boolean), because getConstructor finds
			// only public ones. Any reflection failure is printed and returns null, and nothing is
			// then added to the stage or the map.
			Constructor<?> constructor = actorClass.getConstructor(Citizen.class, SpriteAsset.class, SpriteAsset.class,
					TileActor.class, CitizenProducerActor.class, boolean.class);
			// The shared loading sprite goes in the second sprite slot, and true is passed as the
			// boolean argument.
			actor = (CitizenActor) constructor.newInstance(this, idleAnimationAsset, LoaderSpriteAsset.getLoadingAsset(), tile, producer, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		actor.setTilesX(numTilesX);
		actor.setTilesY(numTilesY);
		// The actor is recorded only after the stage holds it, and recording it is what makes the
		// citizen count as unlocked.
		KiwiGame.gameStage.addPlaceableActor(actor);
		List<CitizenActor> actors = citizenActors.get(id);
		// The list for this id is created on the first actor and then reused.
		if (actors == null) {
			actors = new ArrayList<CitizenActor>();
			citizenActors.put(id, actors);
		}
		actors.add(actor);
		return actor;
	}

	/**
	 * Removing the last actor leaves an empty list, which isUnlocked treats as locked. An actor
	 * that is not in the list is ignored.
	 */
	public void remove(CitizenActor actor) {
		List<CitizenActor> actors = citizenActors.get(id);
		if (actors != null) {
			actors.remove(actor);
		}
	}

	/**
	 * The placed actors of every asset that produces this citizen.
	 */
	public List<PlaceableActor> getAllAssociatedActors() {
		List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
		// Each link whose asset still resolves adds all of that asset's placed actors, so the
		// result can hold actors of several producing assets.
		for (AssetCitizen assetCitizen : AssetHelper.getAssetCitizens(DbType.GAME_DB, this)) {
			Asset asset = assetCitizen.getAsset();
			if (asset != null) {
				actors.addAll(UserAsset.getActors(asset, false));
			}
		}
		return actors;
	}

	public TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset == null) {
			// For id cat the path is citizens/cat/cat_market.png, cut from 0,0 at the market item
			// size.
			marketTextureAsset = TextureAsset.get("citizens/" + id + "/" + id + "_market.png", 0, 0,
					Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
		}
		return marketTextureAsset;
	}

	/**
	 * Clears the shared actor map, so every citizen reads as locked until initialize runs again.
	 */
	public static void disposeOnFinish() {
		citizenActors.clear();
	}
}
