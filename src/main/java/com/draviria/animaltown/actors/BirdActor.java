/*
 * Moves a sprite endlessly along the edges of a rectangle built from the UserExpansion position
 * maps. The constructor computes four corner points from the smallest and largest iso keys and
 * places the actor at the centre of the bottom-left to top-right diagonal. It then chains scene2d
 * moveTo actions to random points on random edges; after each leg, a reusable action starts the
 * next one. Before each leg it picks a directional sprite, mirrors it for right-facing directions
 * when shouldFlip is set, and tilts the actor. Every addEffect overload returns null, so no effect
 * is attached.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.actors.ActionActorComponent.WalkDirection;
import com.draviria.core.actors.AnimationPartImage;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.el.SharedConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BirdActor extends BaseActor{

	public Citizen citizen = null;
	Vector2 boundaryBottomLeft, boundaryBottomRight, boundaryTopRight, boundaryTopLeft;
	Action moveCompleteListener = null;
	WalkDirection currentWalkDirection;
	float moveAngle = 0;
	boolean shouldFlip;

	/**
	 * Holds one sprite asset per action type name, so each SpriteAnimation lookup and fallback
	 * resolution runs once per type.
	 */
	private Map<String, SpriteAsset> actionAssetMap= new HashMap<String, SpriteAsset>();
	
	/**
	 * The order matters: the corners must exist before initPosition reads them, and
	 * moveToNextDestination measures distance and angle from that position.
	 */
	public BirdActor(Citizen citizen, SpriteAsset asset, SpriteAsset fallbackAsset, boolean hasMask, boolean shouldFlip) {
		super(citizen.getName(), asset, fallbackAsset);
		this.citizen = citizen;
		this.shouldFlip = shouldFlip;
		this.setBoundaryFromUserExpansion();
		this.initPosition();
		moveToNextDestination();
	}
	
	public void setBoundaryFromUserExpansion()	{
		// The min and max values start at 0, so the range always contains 0. For example, keys {2,
		// 5} give minY 0 and maxY 5, and an empty map puts every corner at iso (0, 0).
		short maxY = 0;
		short minY = 0;
		for(Short y : UserExpansion.userExpansionYPositionMap.keySet()){
			if(y > maxY){
				maxY = y;
			}
			if(y < minY){
				minY = y;
			}
		}
		short maxX = 0;
		short minX = 0;
		for(Short x : UserExpansion.userExpansionXPositionMap.keySet()){
			if(x > maxX){
				maxX = x;
			}
			if(x < minX){
				minX = x;
			}
		}
		
		// Each iso extreme is converted to map coordinates using the default map height, giving
		// the four corners in drawing space.
		boundaryBottomLeft = TileActor.getMapCoordinatesFromIsoCoordinates(minX, minY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		boundaryBottomRight = TileActor.getMapCoordinatesFromIsoCoordinates(maxX, minY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		boundaryTopRight = TileActor.getMapCoordinatesFromIsoCoordinates(maxX, maxY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
		boundaryTopLeft = TileActor.getMapCoordinatesFromIsoCoordinates(minX, maxY, SharedConfig.MAP_INITIAL_DEFAULT_SIZE_Y, new Vector2());
	
	}
	
	public void initPosition()	{
		this.setX((boundaryBottomLeft.x + boundaryTopRight.x)/2);
		this.setY((boundaryBottomLeft.y + boundaryTopRight.y)/2);
	}
	
	/**
	 * Replaces the corners directly and leaves any running move untouched; only the next leg
	 * picked uses the new edges.
	 */
	public void setBoundary(Vector2 boundaryBottomLeft, Vector2 boundaryBottomRight, Vector2 boundaryTopRight, Vector2 boundaryTopLeft){
		this.boundaryBottomLeft = boundaryBottomLeft;
		this.boundaryBottomRight = boundaryBottomRight;
		this.boundaryTopRight = boundaryTopRight;
		this.boundaryTopLeft = boundaryTopLeft;
	}
	
	/**
	 * Chooses one of the four edges with equal chance, then interpolates along it by percentile.
	 * For example, case 0 with percentile 0.25 lands a quarter of the way from bottom-left to
	 * bottom-right.
	 */
	protected Vector2 getNextDestination(){
		Random random = new Random();
		float percentile = random.nextFloat();
		int randNumber = random.nextInt(4);
		switch(randNumber){
		case 0 : 
			return new Vector2(boundaryBottomLeft.x + (boundaryBottomRight.x - boundaryBottomLeft.x)*percentile, boundaryBottomLeft.y + (boundaryBottomRight.y - boundaryBottomLeft.y)*percentile);
		case 1 :
			return new Vector2(boundaryBottomRight.x + (boundaryTopRight.x - boundaryBottomRight.x)*percentile, boundaryBottomRight.y + (boundaryTopRight.y - boundaryBottomRight.y)*percentile);
		case 2 : 
			return new Vector2(boundaryTopLeft.x + (boundaryTopRight.x - boundaryTopLeft.x)*percentile, boundaryTopLeft.y + (boundaryTopRight.y - boundaryTopLeft.y)*percentile);
		case 3 : 
			return new Vector2(boundaryBottomLeft.x + (boundaryTopLeft.x - boundaryBottomLeft.x)*percentile, boundaryBottomLeft.y + (boundaryTopLeft.y - boundaryBottomLeft.y)*percentile);
		}
		return new Vector2(0, 0);
	}
	
	protected float getSpeed(){
		// The value is used as units per second, because moveToNextDestination divides distance by
		// it to get the move duration.
		return GameParameter.saleBalloonActorWalkSpeed;
	}
	
	protected void moveToNextDestination(){		
		// Created once and reused. When the sequence reaches this action, it starts the next leg
		// and returns true, which keeps the flight looping.
		if(moveCompleteListener == null){
			moveCompleteListener = new Action(){
				@Override
				public boolean act(float delta) {
					moveToNextDestination();
					return true;
				}
			};
		}
		Vector2 destination = getNextDestination(); 
		float distance  = destination.dst(this.getX(), this.getY());
		// radians to degrees
		moveAngle = (float)Math.atan2(destination.y - this.getY(), destination.x - this.getX()) * MathUtils.radiansToDegrees;
		// atan2 yields -180..180 degrees, and this maps it into 0..360. For example, -90 becomes
		// 270, which getDirectionFromAngle reads as DOWNRIGHT.
		if(moveAngle < 0){
			moveAngle += 360; 
		}
		currentWalkDirection = getDirectionFromAngle(moveAngle);
		setWalkDirectionAsset(moveAngle);
		setCurrectedRotation();
		// A duration of distance / speed keeps the speed constant whatever the leg length: 300
		// units at speed 100 take 3 seconds.
		this.addAction(Actions.sequence(Actions.moveTo(destination.x, destination.y, distance / getSpeed()), moveCompleteListener));
	}
	
	void setCurrectedRotation(){
		// The tilt is the angle within its quadrant shifted to -45..45. For example, 30 degrees
		// gives -15 and 100 degrees gives 10 - 45 = -35.
		float modValue = moveAngle % 90;
		this.setRotation(modValue - 45);
	}
	
	/**
	 * Quadrants map as 0-90 UPRIGHT, 90-180 UPLEFT, 180-270 DOWNLEFT and 270-360 DOWNRIGHT; any
	 * other angle keeps the DOWNRIGHT default.
	 */
	protected WalkDirection getDirectionFromAngle(float angle){
		WalkDirection direction = WalkDirection.DOWNRIGHT;
		if(angle < 90 && angle >= 0){
			direction = WalkDirection.UPRIGHT;
		}
		if(angle < 180 && angle >= 90){
			direction = WalkDirection.UPLEFT;
		}
		if(angle < 270 && angle >= 180){
			direction = WalkDirection.DOWNLEFT;
		}
		if(angle < 360 && angle >= 270){
			direction = WalkDirection.DOWNRIGHT;
		}
		return direction;
	}
	
	public void setWalkDirectionAsset(float angle) {		
		WalkDirection direction = getDirectionFromAngle(angle); 
		SpriteAsset assetChange; 
		// Right-facing directions reuse the matching left-facing sprite and mirror it when
		// shouldFlip is set. Left-facing directions undo the mirror, and the asset is replaced
		// only when it differs from the current one.
		switch(direction){
		case UPRIGHT:
			assetChange = getAsset(WalkDirection.UPLEFT);
			if(this.getAsset() != assetChange){
				this.setAsset(assetChange);
			}
			if(!isFlipped && shouldFlip){
				flip();
			}
			break;
		case DOWNRIGHT:
			assetChange = getAsset(WalkDirection.DOWNLEFT);
			if(this.getAsset() != assetChange){
				this.setAsset(assetChange);
			}
			if(!isFlipped && shouldFlip){
				flip();
			}
			break;
		default:
			assetChange = getAsset(direction);
			if(this.getAsset() != assetChange){
				this.setAsset(assetChange);
			}											
			if(isFlipped && shouldFlip){
				flip();
			}
		}
	}
	
	public SpriteAsset getAsset(WalkDirection direction){
		// Converts the walk direction to its action type through ActionType.valueOf, then uses the
		// cached lookup below.
		return getAsset(ActionType.valueOf(direction));
	}
	
	protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
		return SpriteAnimation.getAnimation(citizen, actionType);
	}
	
	protected SpriteAsset getAsset(ActionType actionType) {
		SpriteAsset asset = null;
		String actionTypeName =  actionType.getName();
		// On a miss, the lookup falls back when the citizen has no animation for the type: to the
		// ACTIVITY_MISC asset, resolved and cached by recursion, or to the loading asset when
		// ACTIVITY_MISC itself has none.
		if(!actionAssetMap.containsKey(actionTypeName)){
			SpriteAnimation spriteAnimation = getSpriteAnimation(actionType);
			if(spriteAnimation == null){
				if(actionType != ActionType.ACTIVITY_MISC) {
					asset = getAsset(ActionType.ACTIVITY_MISC);
				}else {
					asset = LoaderSpriteAsset.getLoadingAsset();
				}
			}
			
			if(asset == null) {
				asset = spriteAnimation.getAsset(false);
			}
			// The asset is cached under the type name, whichever branch produced it, so later
			// calls return the same instance.
			actionAssetMap.put(actionTypeName, asset);
			// Walking assets are marked with setAsInDisposableAsset once, at the moment they are
			// first cached.
			switch(actionType){
			case WALK_DOWNLEFT:
			case WALK_DOWNRIGHT:
			case WALK_UPRIGHT:
			case WALK_UPLEFT:
			case WALK:
				asset.setAsInDisposableAsset();
			default:
			}
		}
		asset = actionAssetMap.get(actionTypeName);
		return asset;
	}
	
	@Override
	public void tap(float x, float y, int count)	{
		
	}
	
	
	public Vector2 getIsoPosition()	{
		// Hit-tests the base tile group at the bird's map position and reports that tile's iso
		// coordinates, or (0, 0) when no tile is under it.
		CoreTileActor tile = KiwiGame.gameStage.baseTileGroup.hit(this.getX(), this.getY(), true);
		if(tile != null){
			return new Vector2(tile.isoX, tile.isoY);	
		}
		else{
			return new Vector2(0, 0);
		}
	}
	
	public void removeFromStage()	{
		KiwiGame.gameStage.getBirdGroup().removeActor(this);
	}
	
	//effects are not supported on birds
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float scaleX, float scaleY, boolean playLooping) {
		return null;
	}
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, float scale, boolean playLooping) {
		return null;
	}
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float x, float y, boolean playLooping) {
		return null;
	}
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, Actor actor, boolean playLooping) {
		return null;
	}
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, boolean playLooping) {
		return null;
	}
}
