package com.draviria.core.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.PathFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * An extended PlaceableActor which has health. Such an actor can be used as a
 * combat target. Provides a simple damage simulation
 * 
 * health can repair and damage as well as boost health
 * 
 */
public abstract class CombatPlaceableActor extends CorePlaceableActor {
	/**
	 * The type of the damage: from a passive ability, from an active ability,
	 * or none.
	 */
	public static enum DamageType {
		PASSIVE_ABILITY, ACTIVE_ABILITY, NONE
	}

	/**
	 * The source of the damage. <li>splash</li> - when the attacker is
	 * splashing its damage on all nearby objects within its range. <li>targeted
	 * </li> - when the attacker is targeting a specific object.
	 */
	public static enum DamageSource {
		TARGETED_ATTACK, SPLASH_ATTACK
	}

	/**
	 * Pool of damage details.
	 * 
	 */
	public static class DamagePool extends Pool<DamageDetail> {

		public DamagePool(int initialCapacity, int max) {
			super(initialCapacity, max);
		}

		@Override
		protected DamageDetail newObject() {
			return new DamageDetail();
		}

		@Override
		public void free(DamageDetail damage) {
			super.free(damage);
		}

	}

	/**
	 * Contains details about the damage performed
	 * 
	 */
	public static class DamageDetail implements Pool.Poolable {
		public float damage = 0;
		public CombatPlaceableActor attacker = null;
		public CombatPlaceableActor target = null;
		public DamageSource damageSource = null;
		public DamageType damageType = null;
		public String abilityId = null;

		public static DamageDetail get(CombatPlaceableActor attacker, CombatPlaceableActor target, float damage,
				DamageSource source, DamageType type, String abilityId) {

			// The pool is created lazily and again after disposeOnFinish. It keeps at most 16 free
			// details; extra freed ones are not kept.
			if (damagePool == null) {
				damagePool = new DamagePool(1, 16);
			}

			DamageDetail detail = damagePool.obtain();

			detail.damage = damage;
			detail.attacker = attacker;
			detail.target = target;
			detail.damageSource = source;
			detail.damageType = type;
			detail.abilityId = abilityId;

			return detail;
		}

		public static DamageDetail get(CombatPlaceableActor attacker, CombatPlaceableActor target, float damage,
				float damageMult, DamageSource source, DamageType type, String abilityId) {
			// The multiplier is folded into the stored damage, e.g. 40 with 1.5 is stored as 60.
			return get(attacker, target, damage * damageMult, source, type, abilityId);
		}

		public static DamageDetail get(CombatPlaceableActor attacker, CombatPlaceableActor target, float damage,
				float damageMult, DamageSource source) {

			return get(attacker, target, damage * damageMult, source, DamageType.NONE, null);
		}

		public static DamageDetail get(CombatPlaceableActor attacker, CombatPlaceableActor target, float damage,
				DamageSource source) {

			return get(attacker, target, damage, source, DamageType.NONE, null);
		}

		public void setDamage(float damage) {
			this.damage = damage;
		}

		public float getDamage() {
			return damage;
		}

		public CombatPlaceableActor getAttacker() {
			return attacker;
		}

		public CombatPlaceableActor getTarget() {
			return target;
		}

		public DamageSource getDamageSource() {
			return damageSource;
		}

		public void setAbility(String id) {
			this.abilityId = id;
		}

		/**
		 * Nothing is cleared here. Every get() overload overwrites all six fields, so stale
		 * attacker and target references stay only while a freed detail sits in the pool.
		 */
		@Override
		public void reset() {
		}

		public void setDamageSource(DamageSource source) {
			this.damageSource = source;
		}

		public void setDamageType(DamageType type) {
			this.damageType = type;
		}

		/**
		 * Call at most once per obtained detail. After this the instance may be handed out again
		 * by get().
		 */
		public void onDamageComplete() {
			damagePool.free(this);
		}

	}

	private static DamagePool damagePool;

	// health
	private float health = 0;
	/**
	 * Until setFullHealth is called, full health is -1 plus any boost, and setHealth caps health
	 * at that value.
	 */
	protected float fullHealth = -1;
	public float fullHealthBoost = 0;
	// health

	public boolean isImmune = false;

	// damage listeners
	private Array<IDamageListener> damageListeners = new Array<IDamageListener>(false, 5);
	// damage listeners

	protected Vector2 defaultBodyTileBasedPosition = new Vector2(0, 0);

	private Vector2 defaultBodyActorBasedPosition = new Vector2();
	private Body defaultBody;

	private SnapshotArray<Action> customActions = new SnapshotArray<Action>(false, 4);

	public CombatPlaceableActor(String name, TextureAsset asset, TextureAsset secondaryAsset, boolean flipped) {
		super(name, asset, secondaryAsset, flipped);
	}

	/**
	 * Invoke complete damage. This means that the actor just became destroyed
	 * and is no longer part in the game
	 */
	protected boolean onCompleteDamage() {

		// The bodies are deactivated before listeners run, so listeners already see this actor as
		// non-colliding.
		deactivateBodies();

		// After the listeners, walkable tiles are rechecked because isWalkable now turns true.
		// Failed paths are then reset, since routes blocked by this actor may now exist.
		for (int i = 0; i < damageListeners.size; i++) {
			damageListeners.get(i).onCompleteDamage(this);
		}
		// a damage event has occurred, therefore recheck the walkable tiles
		checkWalkableTiles();

		// reset all failed attempts of previous pathfinding requests
		PathFinder.resetFailedPaths();

		return true;
	}

	/**
	 * Add a damage listener
	 * 
	 * @param listener
	 */
	public void addDamageListener(IDamageListener listener) {
		if (listener == null) {
			return;
		}
		// Duplicates are allowed and are notified once per registration. removeDamageListener
		// removes only one registration, compared by identity.
		damageListeners.add(listener);
	}

	/**
	 * Remove a damage listener
	 * 
	 * @param listener
	 */
	public void removeDamageListener(IDamageListener listener) {
		if (listener == null) {
			return;
		}
		damageListeners.removeValue(listener, true);
	}

	/**
	 * Remove all damage listeners
	 * 
	 */
	public void clearDamageListener() {
		damageListeners.clear();
	}

	/**
	 * Invoke damage
	 * 
	 * @param damage
	 */
	protected void onDamage(float damage) {

		if (damage > 0) {
			for (int i = 0; i < damageListeners.size; i++) {
				damageListeners.get(i).onDamage(this, damage);
			}
		}

		if (getHealth() <= 0) {
			onCompleteDamage();
		}
	}

	protected void onRepair(float repair) {
		if (repair > 0) {
			for (int i = 0; i < damageListeners.size; i++) {
				damageListeners.get(i).onRepair(this, repair);
			}
		}
	}

	public void repair(float repair) {

		// Only positive repairs count, and they are capped at the missing health. For example,
		// full 100, health 90 and repair 25 adds 10.
		if (repair > 0 && getFullHealth() != health) {

			if (repair > getFullHealth() - health) {
				repair = getFullHealth() - health;
			}

			health += repair;

			onRepair(repair);
		}
	}

	/**
	 * Initiate a basic damage detail and apply it. Also notify its attacker
	 * 
	 * @param attacker
	 * @param damage
	 * @param damageMult
	 *            damage multiplier
	 */
	public float damage(CombatPlaceableActor attacker, float damage, float damageMult) {
		// The detail is always a targeted attack with DamageType NONE and no ability.
		return damage(DamageDetail.get(attacker, this, damage, damageMult, DamageSource.TARGETED_ATTACK));
	}

	/**
	 * Perform a damage according to the given details
	 * 
	 * @param details
	 */
	public float damage(DamageDetail details) {

		beforeDamage(details);

		// Immune, non-positive and already-destroyed cases still go through afterDamage, so the
		// detail is released to the pool on every path. Callers must not use the detail after this
		// method returns.
		if (isImmune || details.getDamage() <= 0 || getHealth() <= 0) {
			afterDamage(details);
			return 0;
		}

		float damage = details.getDamage();

		// Damage is capped at the remaining health. For example, health 30 and damage 50 applies
		// 30, and the detail then reports 30.
		if (getHealth() - damage < 0) {
			damage = getHealth();
		}

		setHealth(getHealth() - damage);

		details.setDamage(damage);

		// The attacker is notified before the damage listeners and before any destruction
		// handling, and it sees the capped amount.
		if (details.getAttacker() != null) {
			details.getAttacker().onTargetDamage(details);
		}

		// Because damage() returns early once health is at or below zero, destruction is triggered
		// only on the hit that brings health down to zero.
		onDamage(damage);

		afterDamage(details);

		return damage;
	}

	// HEALTH
	public float getFullHealth() {
		return fullHealth + fullHealthBoost;
	}

	public void setFullHealth(float amount) {
		this.fullHealth = amount;
	}

	public void removeDamage() {
		setHealth(getFullHealth());
	}

	/**
	 * Check if the health of this actor is at it's full
	 */
	public boolean isCompleteHealth() {
		return getHealth() >= getFullHealth();
	}

	protected float getRepairHealth() {
		return getFullHealth() - health;
	}

	/**
	 * Check if there's a damage
	 * 
	 * @return
	 */
	public boolean isDamaged() {
		// This is true only when health is zero or less, meaning the actor is destroyed. A merely
		// hurt actor returns false.
		return getHealth() <= 0;
	}

	@Override
	public boolean isWalkable() {
		// must be walkable for collisions
		return isPath() || isDamaged();
	}

	public boolean shouldCollide() {
		return !isDamaged();
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		// Only the upper bound is clamped, so negative values are stored as given.
		this.health = health > getFullHealth() ? getFullHealth() : health;
	}

	// HEALTH

	// BODY
	protected void resetInWorld() {
		// The default body must already exist here.
		resetInWorld(getDefaultBody().getWorld());
	}

	protected void resetInWorld(World world) {
		if (CoreConfig.isWorldEnabled) {
			removeBodies();

			addToWorld(world);
		}
	}

	protected void removeBodies() {
		removeBody(getDefaultBody());
	}

	protected void removeBody(Body body) {
		if (body == null)
			return;
		body.getWorld().destroyBody(body);
	}

	public void deactivateBodies() {
		// The default body exists only after addToWorld.
		if (getDefaultBody() != null) {
			getDefaultBody().setActive(false);
		}
	}

	public void activateBodies() {
		getDefaultBody().setActive(true);
	}

	public BodyDef.BodyType getBodyType() {
		return BodyDef.BodyType.StaticBody;
	}

	public boolean isBody() {
		return CoreConfig.isWorldEnabled;
	}

	public BodyDef getBodyDef() {
		BodyDef def = new BodyDef();
		def.type = getBodyType();
		def.position.set(getDefaultBodyTileBasedPosition());
		return def;
	}

	protected Vector2 getDefaultBodyTileBasedPosition() {
		CoreTileActor base = getNonWalkableBasePrimaryTile();

		// Without a base tile, the previous value is returned unchanged, starting at (0, 0). The
		// same vector instance is returned on every call.
		if (base != null) {
			defaultBodyTileBasedPosition.set(
					// the max farthest position of this actor
					ObjectGroup.getWorldCoords(base.getX() - (getTilesY() - getWalkTilesY() - 1)
							* TiledAsset.getTileWidth() / 2),

					ObjectGroup.getWorldCoords(base.getY()));
		}

		return defaultBodyTileBasedPosition;
	}

	/**
	 * Alignment bits are 1 for center, 8 for left and 4 for bottom. Left and bottom are applied
	 * after center, so each overrides center on its own axis. With no bit set, the last value
	 * stands.
	 */
	protected Vector2 getDefaultBodyActorBasedPosition() {

		// center alignment bit
		if ((getAlignment() & Align.center) != 0) {

			defaultBodyActorBasedPosition.set(
					ObjectGroup.getWorldCoords(getX() + getWidth() / 2 - getTilesX() * TiledAsset.getTileWidth() / 2),
					ObjectGroup
							.getWorldCoords(getY() + getHeight() / 2 - getTilesY() * TiledAsset.getTileHeight() / 2));
		}

		// left alignment bit
		if ((getAlignment() & Align.left) != 0) {
			defaultBodyActorBasedPosition.x = ObjectGroup.getWorldCoords(getX() + getImageWidth() / 2 - getTilesX()
					* TiledAsset.getTileWidth() / 2);
		}

		// bottom alignment bit
		if ((getAlignment() & Align.bottom) != 0) {
			defaultBodyActorBasedPosition.y = ObjectGroup.getWorldCoords(getY() + getImageHeight() / 2 - getTilesY()
					* TiledAsset.getTileHeight() / 2);
		}

		return defaultBodyActorBasedPosition;
	}

	public void resetTileBasedBodyPosition() {
		if (getDefaultBody() != null) {
			getDefaultBody().setTransform(getDefaultBodyTileBasedPosition(), 0);
		}
	}

	public void resetActorBasedBodyPosition() {
		if (getDefaultBody() != null) {
			getDefaultBody().setTransform(getDefaultBodyActorBasedPosition(), 0);
		}
	}

	@Override
	public Vector2 getCenter() {

		if (center == null) {
			center = new Vector2();
		}

		return center.set(this.getDefaultBodyActorBasedPosition()).add(
				getTilesX() * TiledAsset.getTileWidth() / 2,
				getTilesY() * TiledAsset.getTileHeight() / 2);
	}

	@Override
	public Vector2 getTileCenter() {
		if (tileCenter == null) {
			tileCenter = new Vector2();
		}

		return tileCenter.set(this.getDefaultBodyTileBasedPosition()).add(
				getTilesX() * TiledAsset.getTileWidth() / 2,
				getTilesY() * TiledAsset.getTileHeight() / 2);
	}

	/**
	 * Box2D copies the shape into the fixture, so the shapes can be disposed right after the
	 * bodies are built.
	 */
	public void addToWorld(World world) {
		List<Shape> createdShapes = initBodies(world);

		for (Shape shape : createdShapes) {
			shape.dispose();
		}
	}

	protected Body createBody(World world, BodyDef.BodyType type, Vector2 worldPosition, Shape shape,
			PlaceableActorBodyData bodyData) {

		BodyDef def = new BodyDef();
		def.type = type;
		def.position.set(worldPosition);
		Body body = world.createBody(def);

		// create a fixtures definition to apply our shape to

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.friction = 0;
		// The fixture is a sensor, so overlaps are reported without any collision response.
		fixtureDef.isSensor = true;

		// The filter is written before createFixture, because the fixture takes its filter at
		// creation.
		bodyData.setFilter(fixtureDef.filter);

		Fixture fix = body.createFixture(fixtureDef);
		fix.setSensor(true);
		fix.setUserData(bodyData);

		return body;
	}

	/**
	 * Return a list of created shapes by this actor, which will be disposed
	 * after being added to the world.
	 * 
	 * @param world
	 * @return
	 */
	protected List<Shape> initBodies(World world) {
		Shape bodyShape = getDefaultBodyShape();

		List<Shape> createdShapes = new ArrayList<Shape>();
		createdShapes.add(bodyShape);

		defaultBody = createBody(world, getBodyType(), getDefaultBodyTileBasedPosition(), bodyShape,
				getDefaultBodyData());

		return createdShapes;
	}

	public PlaceableActorBodyData getDefaultBodyData() {

		PlaceableActorBodyData bodyData = new PlaceableActorBodyData(this);

		bodyData.setFilter(getDefaultFilterCategoryBits(), getDefaultFilterMaskBits());

		return bodyData;
	}

	public Body getDefaultBody() {
		return defaultBody;
	}

	/**
	 * Get the collision category bits of this actor.
	 * 
	 * @return
	 */
	protected short getDefaultFilterCategoryBits() {
		return 1;
	}

	/**
	 * Get the collision mask bits of this actor
	 * 
	 * @return
	 */
	protected short getDefaultFilterMaskBits() {
		// The value -1 sets every mask bit, so this actor collides with all categories.
		return -1;
	}

	/**
	 * Remove this actor from the stage, then invoke box2d system to remove the
	 * created bodies
	 */
	@Override
	public boolean remove() {
		boolean b = super.remove();
		World w;
		if (getDefaultBody() != null) {
			w = getDefaultBody().getWorld();
			w.destroyBody(getDefaultBody());
			defaultBody = null;
		}
		return b;
	}

	protected static PolygonShape getTiledShape(int tilesX, int tilesY) {
		PolygonShape shape = new PolygonShape();
		Vector2 v1 = new Vector2(ObjectGroup.getWorldCoords(TiledAsset.getTileWidth() * tilesX / 2), 0);
		Vector2 v2 = new Vector2(0, ObjectGroup.getWorldCoords(tilesX * TiledAsset.getTileHeight() / 2));
		Vector2 v3 = new Vector2(v2.x + ObjectGroup.getWorldCoords(TiledAsset.getTileWidth() * tilesY / 2), v2.y
				+ ObjectGroup.getWorldCoords(TiledAsset.getTileHeight() * tilesY / 2));
		Vector2 v4 = new Vector2(v1.x + ObjectGroup.getWorldCoords(TiledAsset.getTileWidth() * tilesY / 2), v1.y
				+ ObjectGroup.getWorldCoords(tilesY * TiledAsset.getTileHeight() / 2));
		// flip the vertices vertically around the highest point
		float y = v3.y;
		// The diamond is flipped around its highest point. For example, 1x1 tiles of width w and
		// height h give (w/2,0), (0,h/2), (w/2,h) and (w,h/2), which become (w/2,h), (0,h/2),
		// (w/2,0) and (w,h/2).
		v1.y = y - v1.y;
		v2.y = y - v2.y;
		v3.y = y - v3.y;
		v4.y = y - v4.y;
		shape.set(new Vector2[] { v1, v2, v3, v4 });
		return shape;
	}

	protected Shape getDefaultBodyShape() {
		// by default use all tiles except for the walkable tiles

		return getTiledShape(getTilesX() - getWalkTilesX(), getTilesY() - getWalkTilesY());
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (customActions.size > 0) {
			// begin and end let removeAction run while the loop is iterating.
			Object[] actions = customActions.begin();
			for (int i = 0, n = customActions.size; i < n; i++) {
				Action action = (Action) actions[i];
				if (action.act(delta))
					removeAction(action);
			}
			customActions.end();
		}
	}

	/**
	 * Actions are kept in this actor's own list, and act runs them there rather than in the base
	 * class.
	 */
	@Override
	public void addAction(Action action) {
		action.setActor(this);
		customActions.add(action);
	}

	@Override
	public void removeAction(Action action) {
		if (customActions.removeValue(action, true)) action.setActor(null);
	}

	@Override
	public Array<Action> getActions() {
		return customActions;
	}

	@Override
	public void clearActions () {
		// Each action is detached from this actor before the list is cleared.
		for (int i = customActions.size - 1; i >= 0; i--)
			customActions.get(i).setActor(null);
		customActions.clear();
	}

	@Override
	public Action addAction(Action action, ActionCompleteListener listener) {

		if (listener == null) {
			addAction(action);
			return action;
		}

		// The listener fires after the action finishes. The returned sequence, not the original
		// action, is the one to pass to removeAction.
		SequenceAction a = Actions.sequence(action,
				Actions.action(ActionWithCompleteListener.class).initialize(listener));
		addAction(a);
		return a;
	}

	public static void disposeOnFinish() {
		damagePool = null;
	}

	// OVERRIDE
	public boolean shouldCollideWith(CombatPlaceableActor actor) {
		return true;
	}

	protected void beforeDamage(DamageDetail details) {

	}

	/**
	 * Returns the detail to the shared pool. Overrides must call super, or the detail is never
	 * freed.
	 */
	protected void afterDamage(DamageDetail details) {
		details.onDamageComplete();
	}

	protected void onTargetDamage(DamageDetail details) {

	}
	// OVERRIDE
}
