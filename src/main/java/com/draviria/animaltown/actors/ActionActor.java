/*
 * Drives a placeable actor that walks between tiles and swaps its sprite per action. Walking,
 * state changes and frame updates are delegated to an ActionActorComponent built in the
 * constructor, which this actor also serves as the callback interface for. Sprite assets for each
 * ActionType are resolved lazily through the subclass's getSpriteAnimation and cached by action
 * name. When walking, setWalkDirectionAsset maps a rotation to one of four diagonal directions and
 * reuses the left-facing sprites, flipped, for the right-facing ones.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.actors.TileActor.TileType;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.actors.ActionActorComponent.WalkDirection;
import com.draviria.core.actors.ActionActorInterface;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for actors that walk between tiles and switch sprite assets per action type.
 * Subclasses map each action type to a sprite animation through getSpriteAnimation.
 */

public abstract class ActionActor extends PlaceableActor implements ActionActorInterface
{
	
	/**
	 * Tile footprint size; values below 1 are reported as 1 by the getters.
	 */
	private int tilesX = 1;
	private int tilesY = 1;	
	// Cached assets keyed by actiontype.getName()
	private Map<String, SpriteAsset> actionAssetMap = new HashMap<String, SpriteAsset>();
	public SpriteAsset defaultAsset;
	//Walk actions
	public ActionActorComponent actionActorComponent;
	/**
	 * The component is created before setInitialBasePrimaryTile runs, because placing around the
	 * tile and updating the viewport state both go through it.
	 */
	public ActionActor(String name, SpriteAsset defaultAsset, SpriteAsset fallbackAsset, TileActor tileActor, TileType type, boolean flipped) {
		super(name, defaultAsset, fallbackAsset, null, flipped, false);
		actionActorComponent = new ActionActorComponent(this, this, tileActor, true, false);
		this.defaultAsset = defaultAsset;
		this.setTouchable(Touchable.disabled);
		
		// The drawable is replaced only when the current asset is a SpriteAsset, so that its
		// offsets are applied when it is drawn.
		setTileType(type);
		if(getAsset() instanceof SpriteAsset)
			setDrawable(new SpriteOffsetDrawable((SpriteAsset)getAsset()), true);
		setInitialBasePrimaryTile(tileActor);
	}

	protected void setInitialBasePrimaryTile(CoreTileActor tileActor) {
		setBasePrimaryTile(tileActor);
		actionActorComponent.placeAroundBasePrimaryTile();
	}
	
	@Override
	public void pause()
	{
		setVisible(false);
		actionActorComponent.pause();
		super.pause();
	}
	
	@Override
	public void resume()
	{
		setVisible(true);
		actionActorComponent.resume();
		super.resume();
	}
	
	/**
	 * 
	 * @return Total tiles occupied on x axis considering ActionActor takes a rectangle space
	 */
	public int getTilesX() {
		// A setter value of 0 or a negative value still yields 1, so the footprint is never empty.
		return Math.max(1, tilesX);
	}
	
	/**
	 * 
	 * @return Total tiles occupied on y axis considering ActionActor takes a rectangle space
	 */
	public int getTilesY() {
		return Math.max(1, tilesY);
	}
	
	/**
	 * This will return the asset for the actiontype specified
	 * Subclass should implement getSpriteAnimation and map the actiontype accordingly
	 */
	protected SpriteAsset getAsset(ActionType type) {
		// Cache key is the type's name, so each action type resolves its animation once per actor.
		String assetName = type.getName();
		if(!actionAssetMap.containsKey(assetName)) {

			SpriteAsset actionAsset = null;
			SpriteAnimation action = getSpriteAnimation(type);
			if(action == null) {
				// A missing animation falls back to the ACTIVITY_MISC asset, resolved and cached
				// recursively. If ACTIVITY_MISC itself has no animation, the loading asset is
				// used, which ends the recursion.
				if(type != ActionType.ACTIVITY_MISC) {
					actionAsset = getAsset(ActionType.ACTIVITY_MISC);
				} else {
					actionAsset = LoaderSpriteAsset.getLoadingAsset();
				}
			} 
			// Reached with a null asset only when an animation was found, so action is non-null
			// here.
			if(actionAsset == null) {
				actionAsset = action.getAsset(false);
			}
			actionAssetMap.put(assetName, actionAsset);
			// Walk assets are marked with setAsInDisposableAsset. When a walk type fell back to
			// ACTIVITY_MISC, the shared misc asset is the one that gets marked.
			switch (type) {
				case WALK_DOWNLEFT : 
				case WALK_DOWNRIGHT : 
				case WALK_UPRIGHT : 
				case WALK_UPLEFT : 
				case WALK : actionAsset.setAsInDisposableAsset();break;
			}
		}
		return actionAssetMap.get(assetName);
	}
	
	public SpriteAsset getAsset(WalkDirection direction)
	{
		// Converts the direction to its matching walk ActionType so walk sprites share the same
		// cache.
		return getAsset(ActionType.valueOf(direction));
	}
	
	public void setTilesX(int tilesX) {
		this.tilesX = tilesX;
	}
	
	public void setTilesY(int tilesY) {
		this.tilesY = tilesY;
	}
	
	@Override
	protected void afterLoadAsset()
	{
		// While walking, the superclass's post-load handling is skipped.
		if(!actionActorComponent.isWalking())
			super.afterLoadAsset();
	}
	
	@Override
	public TileActor setBasePrimaryTile(CoreTileActor basePrimaryTile) {
		// A null tile leaves the current placement unchanged and returns null.
		if(basePrimaryTile == null)
			return null;
		TileActor tile = super.setBasePrimaryTile(basePrimaryTile);
		// The null check covers calls made before the constructor has assigned the component, such
		// as during superclass construction.
		if(actionActorComponent != null)
			actionActorComponent.updateViewportState();
		return tile;
	}
		
	@Override
	public Vector2 updatePositionOffsets(Vector2 offsetXY)
	{
		return null;
	}
	
	@Override
	public Vector2 getCenter()
	{
		final Vector2 center = super.getCenter();
		if(getBackedAsset() != null)
		{
			// Gives the horizontal middle of the backed asset and the vertical offset point.
			// Example: x 100, offsetX 10, scaleX 2, width 40 gives 100 + 20 + 20 = 140; the width
			// itself is not scaled.
			center.x = getX() + getOffsetX() * getScaleX() + getBackedAsset().getWidth() / 2;
			center.y = getY() + getOffsetY() * getScaleY();
		}
		return center;
	}
	
	/////////////////////////////// Action Actor functions
	public void walkToTile(CoreTileActor targetTile) {
		actionActorComponent.walkToTile(targetTile);
	}
	
	@Override
	public boolean setState(ActionActorState state) {
		return actionActorComponent.setState(state);
	}
	
	@Override
	public ActionActorState getDefaultState() {
		return ActionActorState.IDLE;
	}
	
	public boolean isWalking() {
		return actionActorComponent.isWalking();
	}
	
	@Override
	public void act(float delta) {
		// The component steps before the superclass actions in the same frame.
		actionActorComponent.act(delta);
		super.act(delta);
	}
	
	protected WalkDirection getDirectionFromAngle(float rotation) {
		// Quadrants of degrees: 45 gives UPRIGHT, 135 UPLEFT, 200 DOWNLEFT, 300 DOWNRIGHT. A value
		// outside 0 to 360, such as -10 or 360, keeps the DOWNRIGHT default.
		WalkDirection walkDirection = WalkDirection.DOWNRIGHT;
		if(rotation < 90 && rotation >= 0) {
			walkDirection = WalkDirection.UPRIGHT;
		} else if(rotation < 180 && rotation >= 90) {
			walkDirection = WalkDirection.UPLEFT;
		} else if(rotation < 270 && rotation >= 180) {
			walkDirection = WalkDirection.DOWNLEFT;
		} else if (rotation < 360 && rotation >= 270) {
			walkDirection = WalkDirection.DOWNRIGHT;
		}
		return walkDirection;
	}
	
	@Override
	public void setWalkDirectionAsset(float rotation) {
		SpriteAsset spriteAsset;
		WalkDirection direction = getDirectionFromAngle(rotation);
		// Right-facing directions draw the matching left-facing sprite and make sure the actor is
		// flipped; left-facing ones make sure it is not. The asset is set only when it differs
		// from the current one.
		switch (direction) {
		case DOWNRIGHT:
			spriteAsset = getAsset(WalkDirection.DOWNLEFT);
			if(getAsset() != spriteAsset)
				setAsset(spriteAsset);
			if(!isFlipped)
				flip();
			break;
		case UPRIGHT:
			spriteAsset = getAsset(WalkDirection.UPLEFT);
			if(getAsset() != spriteAsset)
				setAsset(spriteAsset);
			if(!isFlipped)
				flip();
			break;
		default:
			spriteAsset = getAsset(direction);
			if(getAsset() != spriteAsset)
				setAsset(spriteAsset);
			if(isFlipped)
				flip();
			break;
		}
	}
	
	protected abstract SpriteAnimation getSpriteAnimation(ActionType type);

	/**
	 * The walk hooks below give default behaviour: walking and starting a walk are allowed, speed
	 * and rotation report 0, there is no next tile, tiles are not lockable, and the callbacks do
	 * nothing.
	 */
	@Override
	public boolean canWalk() {
		return true;
	}

	@Override
	public float getWalkSpeed() {
		return 0;
	}

	@Override
	public void setVelocity(float x, float y) {
		
	}

	@Override
	public CoreTileActor getNextTile() {
		return null;
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}

	@Override
	public void onNextTileReached() {
		
	}
	
	public boolean shouldWalk() {
		return true;
	}

	@Override
	public void onDestinationTileReached() {		
	}

	@Override
	public void afterStopWalking() {		
	}

	@Override
	public int getCurrentWalkRotation() {
		 return 0;
	}

	@Override
	public void setCurrentWalkRotation(int rotation) {
	}

	@Override
	public boolean tileLockable() {
		return false;
	}
	@Override
	public void onPathFailed() {
	}
}
