/*
 * Base class for objects placed on an isometric tile grid. It records the primary base tile and
 * the tiles the object occupies, and turns their iso coordinates into a draw order that it pushes
 * to a parent ObjectGroup. It also owns a list of attached effect images: each frame they are
 * acted and pruned when complete, drawn in a back pass and a front pass around the body, and
 * shifted with the actor when it moves. Placement goes through the tile's place method, and
 * afterPlace then refreshes path status, z index and tile walkability in that order.
 * getClosestTile searches the ring of tiles around another placeable for a walkable tile, nearest
 * to this actor or chosen at random.
 */
package com.draviria.core.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.drawables.ParticleEffectDrawable;
import com.draviria.core.groups.ObjectGroup;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.utility.Utility;

import java.util.Random;

public abstract class CorePlaceableActor extends BaseActor {

	/**
	 * Anchor tile for the footprint; setting it to a non-null tile re-derives the z index.
	 */
	protected CoreTileActor basePrimaryTile;
	/**
	 * Unordered array, so removal may reorder it; clearBaseTiles unlocks every entry before
	 * emptying it.
	 */
	private Array<CoreTileActor> allBaseTiles = new Array<CoreTileActor>(false, 4);

	/**
	 * Filled only by setNewCornerIsoCoordinates, e.g. primary tile (3,5) with a 2x4 footprint
	 * gives left (3,9) and right (5,5).
	 */
	protected int leftCornerIsoX, leftCornerIsoY;
	protected int rightCornerIsoX, rightCornerIsoY;

	/**
	 * Created lazily and reused, so the vector returned by getTileCenter is overwritten on the
	 * next call.
	 */
	protected Vector2 tileCenter;
	protected boolean lastFlipStatus;
	
	/**
	 * animations
	 */
	private SnapshotArray<AnimationPartImage> animationPartActors = null;

	/**
	 * just checking whether its path or not
	 */
	protected boolean isPath = false;

	/**
	 * Every new actor starts as the DEFAULT tile type until setTileType is called.
	 */
	private ITileType tileType = TileGroup.TileType.DEFAULT;

	/**
	 * Flip state is applied after the base constructor, so both lastFlipStatus and isFlipped start
	 * equal to the argument.
	 */
	public CorePlaceableActor(String name, TextureAsset asset, TextureAsset assetLowRes, boolean flipped) {
		super(name, asset, assetLowRes);
		setFlippedStatus(flipped);
	}

	public CorePlaceableActor(String name, TextureAsset asset, TextureAsset assetLowRes, boolean flipped, boolean tileLockable) {
		super(name, asset, assetLowRes, tileLockable);
		setFlippedStatus(flipped);
	}

	public abstract void beforePlace();

	/**
	 * Footprint sizes in tiles; they feed the z index, the tile center and the corner search.
	 */
	public abstract int getTilesY();

	public abstract int getTilesX();

	/**
	 * Particle parts get onComplete before their nested effects are removed; unlike actActors, the
	 * actor's own onEffectComplete is not called here.
	 */
	public void removeAllEffects() {

		if (animationPartActors == null) {
			return;
		}

		for (int i = 0; i < animationPartActors.size; i++) {
			AnimationPartImage partImage = animationPartActors.get(i);
			if (partImage.isParticleEffect) {
				partImage.getEffect().onComplete();
			}
			partImage.removeAllEffects();
		}
		
		animationPartActors.clear();
	}

	/**
	 * Removing the part first keeps one entry per part and moves a re-attached part to the end, so
	 * it draws last in its layer.
	 */
	public void attachActorToDraw(AnimationPartImage attachActor) {

		if (animationPartActors == null) {
			animationPartActors = new SnapshotArray<AnimationPartImage>(false, 1);
		}
		
		animationPartActors.removeValue(attachActor, false);
		animationPartActors.add(attachActor);
	}
	
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, boolean drawInFront) {
		return addEffect(effect, this, drawInFront);
	}
	
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, Actor centerActor, boolean drawInFront) {
		// Centers the effect on centerActor's bounds, with no rotation and no duration.
		return addEffect(effect, centerActor.getX() + centerActor.getWidth() / 2, centerActor.getY() + centerActor.getHeight() / 2, 0, drawInFront);
	}

	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float posX, float posY, boolean drawInFront) {
		return addEffect(effect, posX, posY, 0, drawInFront);
	}
	
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float posX, float posY, float rotation, boolean drawInFront) {
		return addEffect(effect, posX, posY, rotation, 0, drawInFront);
	}
	
	@Override
	public AnimationPartImage addEffect(IPooledEffect effect, float posX, float posY, float rotation, float time, boolean drawInFront) {
		AnimationPartImage attachActor = new AnimationPartImage();

		ParticleEffectDrawable drawable = new ParticleEffectDrawable(effect, attachActor);
		effect = drawable.getParticleEffect();
		if (time == 0) {
			effect.setContinous(false);
		} else {
			effect.setContinous(true);
		}
		attachActor.setAnimationDuration(time);
		
		attachActor.setDrawable(drawable);
		attachActor.setRotation(rotation);
		attachActor.drawInFront = drawInFront;
		attachActor.setAttached(false);
		attachActor.setPosition(posX, posY);
		attachActor.setParentActor(this);

		if (animationPartActors == null) {
			animationPartActors = new SnapshotArray<AnimationPartImage>(false, 1);
		}
		animationPartActors.add(attachActor);
		
		return attachActor;
	}

	/**
	 * The delta must be read before super.setPosition updates getX/getY; moving from (10,20) to
	 * (15,18) shifts every attached part by (5,-2).
	 */
	@Override
	public void setPosition(float x, float y) {
		

		if (animationPartActors != null && animationPartActors.size > 0) { 
			float dX = x - getX();
			float dY = y - getY();
			for (int i = 0; i < animationPartActors.size; i++) {
				AnimationPartImage partImage = animationPartActors.get(i);
				if (partImage.isAttached()) {
					partImage.translate(dX, dY);
				}
			}
		}

		super.setPosition(x, y);
	}

	/**
	 * begin/end let parts be removed mid-loop. Because the array is unordered, removeIndex moves
	 * the last element into slot i, and i-- re-checks that slot instead of skipping it.
	 */
	private void actActors(SnapshotArray<AnimationPartImage> actorsBeingAct, float delta) {

		actorsBeingAct.begin();
		for (int i = 0; i < actorsBeingAct.size; i++) {
			AnimationPartImage partImage = actorsBeingAct.get(i);
			if (partImage.isComplete) {
				actorsBeingAct.removeIndex(i);
				i--;
				if (partImage.isParticleEffect)
					onEffectComplete();
			} else {
				partImage.act(delta);
			}
		}
		actorsBeingAct.end();
	}

	/**
	 * Called twice per frame; each call draws only the parts whose drawInFront matches the
	 * requested layer.
	 */
	private void drawActors(SpriteBatch batch, float parentAlpha, SnapshotArray<AnimationPartImage> attachActors, boolean drawInFront) {

		if (animationHidden) {
			return;
		}

		attachActors.begin();
		for (int i = 0; i < attachActors.size; i++) {
			AnimationPartImage partImage = attachActors.get(i);
			boolean inFront = partImage.drawInFront;
			if (drawInFront && inFront || !drawInFront && !inFront) {
				partImage.draw(batch, parentAlpha);
			}
		}
		attachActors.end();
	}

	/**
	 * Only suppresses drawing; act still runs, so hidden effects keep advancing and completing.
	 */
	public void hideAnimations(boolean hideEffect) {
		this.animationHidden = hideEffect;
	}

	private boolean animationHidden = false;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		// Back-layer parts, then the body, then front-layer parts, which puts effects behind or
		// over the sprite.
		if (animationPartActors != null && animationPartActors.size > 0) { 
			drawActors(batch, parentAlpha, animationPartActors, false);
			super.draw(batch, parentAlpha);
			drawActors(batch, parentAlpha, animationPartActors, true);
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (animationPartActors != null && animationPartActors.size > 0) {
			actActors(animationPartActors, delta);
		}
	}
	
	public boolean hasEffects() {
		return (animationPartActors != null && animationPartActors.size > 0);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * isPath must be set first, because getTileBasedZIndex returns the path value based on it.
	 */
	public void afterPlace() {
		isPath = checkPath();
		setZIndex();
		checkWalkableTiles();
	}

	@Override
	public void loadAsset() {
		super.loadAsset();
		
		// Only a path actor is re-checked after loading, so it drops the flag if its new asset is
		// not a path; a non-path actor is not promoted here.
		if(isPath) {
			isPath = checkPath();
		}
	}

	public boolean isPath() {
		return isPath;
	}

	protected boolean checkPath() {
		// An actor counts as a path when its asset file name contains "path_"; with no asset it
		// never does.
		return getAsset() != null && getAsset().getFileName().contains("path_");
	}

	/**
	 * The tile does the placement work, which places this actor through tileActor.place.
	 */
	public void placeOn(CoreTileActor tileActor) {
		tileActor.place(this);
	}

	protected void checkWalkableTiles() {
		if (allBaseTiles == null) {
			return;
		}
		
		for(int i = 0; i < allBaseTiles.size; i++) {
			CoreTileActor tile = allBaseTiles.get(i);
			tile.checkWalkable();
		}
	}

	/**
	 * With no parent there is nothing to order, so the call does nothing.
	 */
	public void setZIndex() {
		Group group = getParent();
		if (group == null)  {
			return;
		}
		
		setNewZIndex(getTileBasedZIndex());
	}

	@Override
	public void toFront() {
		setNewZIndex(Integer.MAX_VALUE);
	}
	
	/**
	 * Unchanged values are skipped. The old index is passed so the group can re-slot the actor,
	 * and currentZIndex is recorded only when the parent is an ObjectGroup.
	 */
	public void setNewZIndex(int newZIndex) {
		if(newZIndex == currentZIndex) {
			return;
		}
		
		Group parent = this.getParent();
		if(!(parent instanceof ObjectGroup)) {
			return;
		}
		
		((ObjectGroup)parent).setZIndex(this, newZIndex, currentZIndex);
		currentZIndex = newZIndex;
	}

	public int getCurrentZIndex() {
		return currentZIndex;
	}

	protected void onMove() {
	}

	public CoreTileActor modifyBasePrimaryTile(CoreTileActor newBaseTile) {
		setBasePrimaryTile(newBaseTile);
		return getBasePrimaryTile();
	}

	/**
	 * Clearing to null leaves the current z index as it is.
	 */
	protected CoreTileActor setBasePrimaryTile(CoreTileActor tileActor) {
		basePrimaryTile = tileActor;

		if (tileActor != null) {
			setZIndex();
		}

		return basePrimaryTile;
	}

	/**
	 * Setting the sentinel first ensures the equality check in setNewZIndex cannot skip the
	 * recompute.
	 */
	public void resetZIndex() {
		currentZIndex = Integer.MAX_VALUE;
		setZIndex();
	}
	
	@Override
	public void delete() {
		Actor parentActor = getParent();
		if(parentActor instanceof ObjectGroup) {
			((ObjectGroup)parentActor).unsetZIndex(this, currentZIndex); 
		}
		
		super.delete();
	}

	/**
	 * Integer.MAX_VALUE is both the starting value and the value toFront requests.
	 */
	protected int currentZIndex = Integer.MAX_VALUE;

	public boolean getFlippedStatus() {
		return lastFlipStatus;
	}

	private void setFlippedStatus(boolean flipped) {
		lastFlipStatus = flipped;
		isFlipped = flipped;
	}

	public ITileType getTileType() {
		return tileType;
	}
	
	public void setTileType(ITileType tileType) {
		this.tileType = tileType;
	}
	
	/**
	 * Walkability of the object itself is the same as being a path.
	 */
	public boolean isWalkable() {
		return isPath();
	}

	public boolean isPlaceableOutSideBaseArea() {
		return false;
	}
	
	/**
	 * Defaults of 0 mean no walkable tiles are offset from the primary tile.
	 */
	public int getWalkTilesX() {
		return 0;
	}
	
	public int getWalkTilesY() {
		return 0;
	}
	
	public boolean tileLockable() {
		return true;
	}
	
	public boolean canPlaceOn(CoreTileActor tileActor) {
		return tileActor != null && tileActor.isAvailable(this);
	}
	
	public Array<CoreTileActor> getAllBaseTiles() {
		return allBaseTiles;
	}
	
	/**
	 * Tiles are unlocked before the list is cleared, then the primary tile is set to null through
	 * modifyBasePrimaryTile.
	 */
	public void clearBaseTiles() {
		for (int i = 0; i < allBaseTiles.size; i++) {
			allBaseTiles.get(i).unlock();
		}
		allBaseTiles.clear();
		modifyBasePrimaryTile(null);
	}
	
	public CoreTileActor getBasePrimaryTile() {
		return basePrimaryTile;
	}
	
	/**
	 * Steps past the walkable offset, e.g. walk tiles (1,0) give the tile one step along iso x; a
	 * null primary stays null.
	 */
	public CoreTileActor getNonWalkableBasePrimaryTile() {
		return getBasePrimaryTile() != null ? getBasePrimaryTile().getNextTile(getWalkTilesX(), getWalkTilesY()) : getBasePrimaryTile();
	}
	
	public Vector2 getTileCenter() {
		if (tileCenter == null) {
			tileCenter = new Vector2();
		}
		
		// With a 2x3 footprint, tile width 64 and height 32, the center is (x+64, y+48).
		return tileCenter.set(getX() + (this.getTilesX() * TiledAsset.getTileWidth() / 2), getY() + (this.getTilesY() * TiledAsset.getTileHeight() / 2));
	}
	
	public CoreTileActor getClosestTile(CorePlaceableActor closestTo) {
		// Looks at the ring one tile outside the footprint and returns the nearest walkable tile
		// rather than a random one.
		return getClosestTile(closestTo, 1, false);
	}
	
	// Picks the nearest corner around closestTo and walks along one of its edges looking for a walkable tile
	public CoreTileActor getClosestTile(CorePlaceableActor closestTo, int range, boolean findRandom) {
		// -1 marks that no corner distance has been recorded yet.
		float d1 = -1;
		CoreTileActor returnTile = null;
		CoreTileActor tile1 = null;
		CoreTileActor tile2 = null;
		CoreTileActor tile3 = null;
		CoreTileActor tile4 = null;

		CoreTileActor closestToBaseTile = closestTo.getNonWalkableBasePrimaryTile();
		// Offset from the base tile to the ring's far edge. For example, tilesX 3, walkTilesX 0
		// and range 1 give 3, so the ring runs from -1 to 3 around footprint columns 0..2.
		int closeToWidth = closestTo.getTilesX() - closestTo.getWalkTilesX() - 1 + range;
		int closeToHeight = closestTo.getTilesY() - closestTo.getWalkTilesY() - 1 + range;
		
		// The four ring corners: near, far, near-x/far-y and far-x/near-y; any can be null at the
		// map edge.
		tile1 = closestToBaseTile.getNextTile(-range, -range);
		tile2 = closestToBaseTile.getNextTile(closeToWidth, closeToHeight);
		tile3 = closestToBaseTile.getNextTile(-range, closeToHeight);
		tile4 = closestToBaseTile.getNextTile(closeToWidth, -range);
		
		// Keeps the corner with the smallest squared distance to this actor; ties keep the earlier
		// corner.
		if (tile1 != null) {
			d1 = squareDistanceFrom(tile1);
			returnTile = tile1;
		}

		if (tile2 != null) {
			float d2Temp = squareDistanceFrom(tile2);
			if (d2Temp < d1 || d1 == -1) {
				returnTile = tile2;
				d1 = d2Temp;
			}
		}

		if (tile3 != null) {
			float d3Temp = squareDistanceFrom(tile3);
			if (d3Temp < d1 || d1 == -1) {
				returnTile = tile3;
				d1 = d3Temp;
			}
		}

		if (tile4 != null) {
			float d4Temp = squareDistanceFrom(tile4);
			if (d4Temp < d1 || d1 == -1) {
				returnTile = tile4;
			}
		}

		// set when neither neighbour of the corner is walkable or a corner lies outside the map
		boolean useClosetWalkableTile = true;
		boolean walkAlongXAxis = false;
		CoreTileActor cornerTile1 = null;
		CoreTileActor cornerTile2 = null;
		// The neighbours step inward from the chosen corner, one along x and one along y, toward
		// the footprint's edges.
		if (returnTile != null) {
			if (returnTile == tile1) {
				cornerTile1 = returnTile.getNextTile(1, 0);
				cornerTile2 = returnTile.getNextTile(0, 1);
			}

			if (returnTile == tile2) {
				cornerTile1 = returnTile.getNextTile(-1, 0);
				cornerTile2 = returnTile.getNextTile(0, -1);
			}

			if (returnTile == tile3) {
				cornerTile1 = returnTile.getNextTile(1, 0);
				cornerTile2 = returnTile.getNextTile(0, -1);
			}

			if (returnTile == tile4) {
				cornerTile1 = returnTile.getNextTile(-1, 0);
				cornerTile2 = returnTile.getNextTile(0, 1);
			}

		}

		// Walk along x if the x neighbour is walkable; if both neighbours are, the closer one
		// decides the axis.
		walkAlongXAxis = cornerTile1 != null && cornerTile1.isWalkable();

		if (walkAlongXAxis || (cornerTile2 != null && cornerTile2.isWalkable())) {
			if (cornerTile1 != null && cornerTile1.isWalkable() && cornerTile2 != null && cornerTile2.isWalkable()) {
				walkAlongXAxis = squareDistanceFrom(cornerTile1) < squareDistanceFrom(cornerTile2);
			}
			// Even with a walkable neighbour, a missing corner forces the full ring scan, because
			// the edge length cannot be measured. With no walkable neighbour the flag stays true.
			useClosetWalkableTile = tile1 == null || tile2 == null || tile3 == null || tile4 == null;
		}

		CoreTileActor closestWalkableTile = null;
		if (useClosetWalkableTile == false) {
			// walkTill is the edge length to the adjacent corner, e.g. tile1 at iso x 4 and tile4
			// at 8 gives 4 steps in +x; -1 means walk to the map edge.
			if (returnTile == tile1) {
				int walkTill = 0;
				if (walkAlongXAxis) {
					if (tile4 != null) {
						walkTill = tile4.isoX - returnTile.isoX;
					} else {
						walkTill = -1;
					}
				} else {
					if (tile3 != null) {
						walkTill = tile3.isoY - returnTile.isoY;
					} else {
						walkTill = -1;
					}
				}
				closestWalkableTile = getClosestWalkableTileFromCorner(returnTile, walkTill, walkAlongXAxis, true, findRandom);
			}

			if (returnTile == tile2) {
				int walkTill = 0;
				if (walkAlongXAxis) {
					if (tile3 != null) {
						walkTill = returnTile.isoX - tile3.isoX;
					} else {
						walkTill = -1;
					}
				} else {
					if (tile4 != null) {
						walkTill = returnTile.isoY - tile4.isoY;
					} else {
						walkTill = -1;
					}
				}
				// From the far corner both edges run in the negative direction.
				closestWalkableTile = getClosestWalkableTileFromCorner(returnTile, walkTill, walkAlongXAxis, false, findRandom);
			}

			if (returnTile == tile3) {
				int walkTill = 0;
				if (walkAlongXAxis) {
					if (tile2 != null) {
						walkTill = tile2.isoX - returnTile.isoX;
					} else {
						walkTill = -1;
					}
				} else {
					if (tile1 != null) {
						walkTill = returnTile.isoY - tile1.isoY;
					} else {
						walkTill = -1;
					}
				}

				// Along x this walks +x toward tile2; along y the false flag walks -y toward
				// tile1.
				closestWalkableTile = getClosestWalkableTileFromCorner(returnTile, walkTill, walkAlongXAxis, walkAlongXAxis, findRandom);
			}

			if (returnTile == tile4) {
				int walkTill = 0;
				if (walkAlongXAxis) {
					if (tile1 != null) {
						walkTill = returnTile.isoX - tile1.isoX;
					} else {
						walkTill = -1;
					}
				} else {
					if (tile2 != null) {
						walkTill = tile2.isoY - returnTile.isoY;
					} else {
						walkTill = -1;
					}
				}

				// Along x the false flag walks -x toward tile1; along y it walks +y toward tile2.
				closestWalkableTile = getClosestWalkableTileFromCorner(returnTile, walkTill, walkAlongXAxis, !walkAlongXAxis, findRandom);
			}
		} else {
			closestWalkableTile = getClosestWalkableTile(closestTo, range);
		}
		
		// If no walkable tile is found, the object's own non-walkable base tile is returned
		// instead.
		if (closestWalkableTile != null) {
			return closestWalkableTile;
		}

		return closestToBaseTile;
		
	}
	
	/**
	 * Steps one tile at a time along the chosen axis and direction until walkTill is passed or
	 * getNextTile returns null. The start tile is a candidate only for the random pick, never for
	 * the nearest one.
	 */
	private CoreTileActor getClosestWalkableTileFromCorner(CoreTileActor startTile, int walkTill, boolean controlIsoX, boolean walkIsoXPlus, boolean findRandom) {
		
		Random random = new Random();

		
		Array<CoreTileActor> temp = new Array<CoreTileActor>();
		if (startTile.isWalkable()) {
			temp.add(startTile);
		}
		
		CoreTileActor returnTile = null;
		if (controlIsoX) {
			float d3 = -1;
			CoreTileActor targetTile = startTile;
			while ((targetTile = walkIsoXPlus ? targetTile.getNextTile(1, 0) : targetTile.getNextTile(-1, 0)) != null) {
				if (targetTile.isWalkable()) {
					temp.add(targetTile);
					if (findRandom == false) {
						float distance = squareDistanceFrom(targetTile);
						if (d3 == -1 || distance < d3) {
							returnTile = targetTile;
							d3 = distance;
						}
					}
				}
				// The bound is measured from the start tile, e.g. start iso x 4 with walkTill 4
				// stops after the tile at x 8 is checked.
				if (walkTill != -1 && (targetTile == null || (walkIsoXPlus && targetTile.isoX >= startTile.isoX + walkTill) || (walkIsoXPlus == false && targetTile.isoX <= startTile.isoX
						- walkTill))) {
					break;
				}
			}
		} else {
			float d3 = -1;
			CoreTileActor targetTile = startTile;
			while ((targetTile = walkIsoXPlus ? targetTile.getNextTile(0, 1) : targetTile.getNextTile(0, -1)) != null) {
				if (targetTile.isWalkable()) {
					temp.add(targetTile);
					if (findRandom == false) {
						float distance = squareDistanceFrom(targetTile);
						if (d3 == -1 || distance < d3) {
							returnTile = targetTile;
							d3 = distance;
						}
					}
				}
				if (walkTill != -1 && (targetTile == null || (walkIsoXPlus && targetTile.isoY >= startTile.isoY + walkTill) || (walkIsoXPlus == false && targetTile.isoY <= startTile.isoY
						- walkTill))) {
					break;
				}

			}
		}

		// Random mode picks uniformly from every walkable tile collected, including the start
		// tile; otherwise the nearest one found on the walk is kept.
		if (findRandom && temp.size > 0) {
			returnTile = temp.get(random.nextInt(temp.size));
		}
		
		return returnTile;
	}
	
/**
 * Scans the four edges of the ring range tiles outside the footprint, which excludes the walk
 * tiles, and keeps the walkable tile nearest this actor. Corner tiles are visited twice without
 * effect, and a null base tile yields null.
 */
private CoreTileActor getClosestWalkableTile(CorePlaceableActor closestTo, int range) {
		
		float d1 = -1;
		CoreTileActor returnTile = null;
		
		CoreTileActor closestToBaseTile = closestTo.getNonWalkableBasePrimaryTile();
		int widthInTiles = closestTo.getTilesX() - closestTo.getWalkTilesX() - 1;
		int heightInTiles = closestTo.getTilesY() - closestTo.getWalkTilesY() - 1;;

		if (closestToBaseTile != null) {
			for (int tileX = -range; tileX <= widthInTiles + range; tileX++) {
				CoreTileActor temp  = closestToBaseTile.getNextTile(tileX, -range);
				if (temp != null && temp.isWalkable()) {
					float d2 = squareDistanceFrom(temp);
					if (d2 < d1 || d1 == -1) {
						d1 = d2;
						returnTile = temp;
					}
				}
			}

			for (int tileX = -range; tileX <= widthInTiles + range; tileX++) {
				CoreTileActor temp  = closestToBaseTile.getNextTile(tileX, heightInTiles + range);
				if (temp != null && temp.isWalkable()) {
					float d2 = squareDistanceFrom(temp);
					if (d2 < d1 || d1 == -1) {
						d1 = d2;
						returnTile = temp;
					}
				}
			}

			for (int tileY = -range; tileY <= heightInTiles + range; tileY++) {
				CoreTileActor temp  = closestToBaseTile.getNextTile(-range, tileY);
				if (temp != null && temp.isWalkable()) {
					float d2 = squareDistanceFrom(temp);
					if (d2 < d1 || d1 == -1) {
						d1 = d2;
						returnTile = temp;
					}
				}
			}

			for (int tileY = -range; tileY <= heightInTiles + range; tileY++) {
				CoreTileActor temp  = closestToBaseTile.getNextTile(widthInTiles + range, tileY);
				if (temp != null && temp.isWalkable()) {
					float d2 = squareDistanceFrom(temp);
					if (d2 < d1 || d1 == -1) {
						d1 = d2;
						returnTile = temp;
					}
				}
			}
		}

		return returnTile;
	}
	
	/**
	 * When no base tiles are listed, only the primary tile's dirty flag is consulted.
	 */
	protected boolean hasDirtyTile() {
		Array<CoreTileActor> allTiles = getAllBaseTiles();

		if (allTiles.size != 0) {
			for (CoreTileActor actor : allTiles) {
				if(actor.isTileDirty()) {
					return true;
				}
			}
		} else if (getBasePrimaryTile() != null) {
			return getBasePrimaryTile().isTileDirty();
		}
		
		return false;
	}

	protected void placeAndSetBasePrimaryTile(CoreTileActor closestVisualTile) {
		if (closestVisualTile == null) {
			return;
		}

		closestVisualTile.place(this);
	}

	/**
	 * Requires a primary tile; the corners come from its iso coordinates plus the footprint size.
	 */
	public void setNewCornerIsoCoordinates() {
		leftCornerIsoX = getBasePrimaryTile().isoX;
		leftCornerIsoY = getBasePrimaryTile().isoY + getTilesY();
		rightCornerIsoX = getBasePrimaryTile().isoX + getTilesX();
		rightCornerIsoY = getBasePrimaryTile().isoY;
	}

	public float getXOffset() {
		// Centers the sprite over one tile, e.g. width 128, tile width 64 and no displacement give
		// -32.
		return -(getWidth() - TiledAsset.getTileWidth()) / 2.0f + getHorizontalDisplacement() / 2.0f;
	}

	public float getYOffset() {
		return getVerticalDisplacement();
	}
	
	public int getTileBasedZIndex() {
		
		if(isPath()) {
			// Paths get the lowest index so they sort beneath everything else.
			return -Integer.MAX_VALUE;
		}
		
		CoreTileActor mainTile = getBasePrimaryTile();
		if (mainTile != null) {
			// Deeper tiles sort further back, e.g. primary (2,3) with a 2x4 footprint gives
			// -(2+3+4-1) = -8.
			return -(mainTile.isoX + mainTile.isoY + Math.max(getTilesX(), getTilesY()) - 1);
		}
		
		// Without a primary tile the current index is kept, so setNewZIndex sees no change.
		return getCurrentZIndex();
	}
	
	protected void setBasePrimaryTile() {
		Vector2 tileHitCenter = getCenter();
		if(tileHitCenter == null) {
			return;
		}
		
		// Hits the base tile group at the actor's center; a missing or non-walkable tile leaves
		// the primary tile unchanged.
		CoreTileActor tile = Utility.getMainGame().getFluidStage().baseTileGroup.hit(tileHitCenter.x, tileHitCenter.y, true);
		if (tile == null || !tile.isWalkable())  {
			return;
		}
		
		modifyBasePrimaryTile(tile);
	}
	
	public CoreTileActor getHitTile() {
		Vector2 tileHitCenter = getCenter();
		if(tileHitCenter == null) {
			return null;
		}
		
		// Same lookup as setBasePrimaryTile but with no walkable filter and no change to state.
		return Utility.getMainGame().getFluidStage().baseTileGroup.hit(tileHitCenter.x, tileHitCenter.y, true);
	}
}
