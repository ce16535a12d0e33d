/*
 * Tile actors pick their sprite from how many of their four straight neighbours (left, right, top,
 * bottom) hold an item of the same category. Every instance is kept in a static list: the
 * constructor adds it, delete removes it, and disposeOnFinish empties the list. The corner check
 * runs once on the first visible draw. It runs again on unfocus for the actor itself, for the
 * tiles it left and for the tiles it now touches. The static list also lets the darkness shader
 * methods start, reverse or stop the effect on all instances at once.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.shaders.DarknessLightUpEffectShader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelativeActor extends DraggableActor {

	/**
	 * Shared by all instances; setRelativeActorList swaps in a different list object, and the
	 * static shader methods iterate whichever list is current.
	 */
	private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();;
	private Asset.RelativePosition relativePosition = null;
	/**
	 * Set after the first corner check from draw, so the check does not repeat every frame.
	 */
	boolean isCornerInitialize = false;
	/**
	 * Filled in focus with the neighbours around the old spot, so unfocus can also recompute the
	 * tiles the actor left; entries may be null at map edges, which checkForCorner ignores.
	 */
	private Set<TileActor> neighbourTiles = new HashSet<TileActor>();
	private DarknessLightUpEffectShader darknessLightUpEffectShader;

	public RelativeActor(String id, TiledAsset tiledAsset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor tileActor, boolean isflip) {
		super(id, tiledAsset, fallbackAsset, userAsset, tileActor, isflip);
		relativePosition = Asset.RelativePosition.NONE;
		relativeActorList.add(this);
		// The shader helper is only used through this cast field, and it is stopped at creation so
		// a new actor starts without darkness.
		darknessLightUpEffectShader = (DarknessLightUpEffectShader) shaderHelper;
		if (darknessLightUpEffectShader != null)
			darknessLightUpEffectShader.stopShaderEffect();
	}

	private void updateRelativePosition(Asset.RelativePosition position) {
		// Skips an unchanged position, but NONE is always re-applied, so resetting to NONE in
		// focus guarantees the next computed position reaches setStateAsset.
		if (position == relativePosition && position != Asset.RelativePosition.NONE)
			return;
		relativePosition = position;
		if (userAsset != null) {
			// Undoes any existing flip first, so each branch below starts from an unflipped
			// sprite.
			if (isFlipped)
				flip();
			// TOP_LEFT uses the BOTTOM_RIGHT art mirrored, and ROTATED uses the NONE art mirrored;
			// every other position uses its own art unflipped.
			if (relativePosition == Asset.RelativePosition.TOP_LEFT) {
				if (!isFlipped)
					flip();
				setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
			} else if (relativePosition == Asset.RelativePosition.ROTATED) {
				if (!isFlipped)
					flip();
				setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
			} else {
				setStateAsset(userAsset.getState(), position);
			}
		}
	}

	private void setStateAsset(AssetState state, Asset.RelativePosition relativePosition) {
		// The tiled asset is chosen by state, relative position, level and UI level together.
		setAsset(state.getTiledAsset(relativePosition, getLevel(), getUiLevel()));
	}

	public void checkForCorner() {
		checkForCorner(getBasePrimaryTile());
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (isViewportVisible() && !isCornerInitialize) {
			checkForCorner();
			isCornerInitialize = true;
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * Static so it can reclassify whatever RelativeActor sits on any tile, including neighbours of
	 * the actor being moved.
	 */
	private static void checkForCorner(TileActor tileActor) {
		if (tileActor == null)
			return;

		if (!(tileActor.placedActor instanceof RelativeActor))
			return;
		RelativeActor relativeActor = (RelativeActor) tileActor.placedActor;
		int countCorner = 0;
		boolean hasSameCategoryTileOnLeft = tileActor.hasSameCategoryPlaced(tileActor.getPrevTileActorOnXAxis()) ? true : false;
		boolean hasSameCategoryTileOnRight = tileActor.hasSameCategoryPlaced(tileActor.getNextTileActorOnXAxis()) ? true : false;
		boolean hasSameCategoryTileOnTop = tileActor.hasSameCategoryPlaced(tileActor.getPrevTileActorOnYAxis()) ? true : false;
		boolean hasSameCategoryTileOnBottom = tileActor.hasSameCategoryPlaced(tileActor.getNextTileActorOnYAxis()) ? true : false;
		if (hasSameCategoryTileOnLeft)
			countCorner++;
		if (hasSameCategoryTileOnTop)
			countCorner++;
		if (hasSameCategoryTileOnRight)
			countCorner++;
		if (hasSameCategoryTileOnBottom)
			countCorner++;
		// Three or four matching sides give INTERSECTION. Two adjacent sides map to a corner; for
		// example, left plus top gives TOP_RIGHT. Top and/or bottom alone give ROTATED. Left plus
		// right only, a single left or right, or nothing all fall through to NONE.
		if (countCorner >= 3) {
			relativeActor.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
		} else if (hasSameCategoryTileOnLeft && hasSameCategoryTileOnTop) {
			relativeActor.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
		} else if (hasSameCategoryTileOnLeft && hasSameCategoryTileOnBottom) {
			relativeActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
		} else if (hasSameCategoryTileOnRight && hasSameCategoryTileOnTop) {
			relativeActor.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
		} else if (hasSameCategoryTileOnRight && hasSameCategoryTileOnBottom) {
			relativeActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
		} else if ((hasSameCategoryTileOnBottom || hasSameCategoryTileOnTop) && !hasSameCategoryTileOnLeft && !hasSameCategoryTileOnRight) {
			relativeActor.updateRelativePosition(Asset.RelativePosition.ROTATED);
		} else {
			relativeActor.updateRelativePosition(Asset.RelativePosition.NONE);
		}
	}

	/**
	 * Replaces the set with the four straight neighbours of the base tile; it does nothing when
	 * the actor has no base tile.
	 */
	private void addNeighbourTiles() {
		if (getBasePrimaryTile() != null) {
			neighbourTiles.clear();
			neighbourTiles.add((TileActor) getBasePrimaryTile().getNextTileActorOnXAxis());
			neighbourTiles.add((TileActor) getBasePrimaryTile().getPrevTileActorOnXAxis());
			neighbourTiles.add((TileActor) getBasePrimaryTile().getNextTileActorOnYAxis());
			neighbourTiles.add((TileActor) getBasePrimaryTile().getPrevTileActorOnYAxis());
		}
	}

	@Override
	public void focus() {
		super.focus();
		// Forces the position to NONE, so the corner check after the drag always re-applies an
		// asset.
		this.relativePosition = Asset.RelativePosition.NONE;
		neighbourTiles.clear();
		// Captures the neighbours at the spot the actor is leaving.
		addNeighbourTiles();
	}

	@Override
	public void unfocus() {
		super.unfocus();
		if (getBasePrimaryTile() != null) {
			// Order matters: recompute this actor at its new spot, then the old neighbours that
			// lost it, then capture the new neighbours and recompute those that gained it.
			checkForCorner(getBasePrimaryTile());
			for (TileActor neighbour : neighbourTiles) {
				checkForCorner(neighbour);
			}
			addNeighbourTiles();
			for (TileActor neighbour : neighbourTiles) {
				checkForCorner(neighbour);
			}
		}
	}

	public static void setRelativeActorList(List<RelativeActor> relativeActorList) {
		RelativeActor.relativeActorList = relativeActorList;
	}

	@Override
	public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
		// in case of paths we will rely on TileActor's onTouchDown features.
		if (!KiwiGame.gameStage.editMode && isPath()) {
			return false;
		} else {
			return super.onTouchDown(event, x, y, pointer, button);
		}
	}

	@Override
	public void delete() {
		// Removes the actor from the shared list before the parent delete, so shader loops no
		// longer reach it.
		relativeActorList.remove(this);
		super.delete();
	}

	/*
	 * ###################################################################### ######## Public Methods ##############################################
	 * ######################################################################
	 */
	public static List<RelativeActor> getRelativeActorList() {
		return relativeActorList;
	}

	public static int getNumberOfRelativeActors() {
		return relativeActorList.size();
	}

	/**
	 * Only empties the shared list; the actors themselves are not deleted.
	 */
	public static void disposeOnFinish() {
		relativeActorList.clear();
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	@Override
	public void tap(float x, float y, int taps) {
		if (!KiwiGame.gameStage.editMode && isPath()) {
			// Outside edit mode, path taps go to the base tile, which must be non-null here.
			getBasePrimaryTile().tap(x, y, taps);
		} else {
			super.tap(x, y, taps);
		}
	}

	public static void startDarkenessEffectForDuration(float darknessFactor, float time) {
		for (RelativeActor relativeActor : relativeActorList) {
			if (relativeActor.darknessLightUpEffectShader != null) {
				relativeActor.darknessLightUpEffectShader.initSetup();
				// The message is printed only for a positive duration; startDarkenessEffect passes
				// -1.
				if (time > 0) {
					System.out.println("RelativeActor.startDarkenessEffectForDuration()");
				}
				relativeActor.darknessLightUpEffectShader.setDarknessFactor(darknessFactor);
				relativeActor.darknessLightUpEffectShader.setEffectTimeDuration(time);
			}
		}
	}

	/**
	 * Same steps as startDarkenessEffectForDuration, plus a call to reverse() after the factor is
	 * set and before the duration.
	 */
	public static void increaseDarkenessEffectOverDuration(float darknessFactor, float time) {
		for (RelativeActor relativeActor : relativeActorList) {
			if (relativeActor.darknessLightUpEffectShader != null) {
				relativeActor.darknessLightUpEffectShader.initSetup();
				relativeActor.darknessLightUpEffectShader.setDarknessFactor(darknessFactor);
				relativeActor.darknessLightUpEffectShader.reverse();
				relativeActor.darknessLightUpEffectShader.setEffectTimeDuration(time);
			}
		}
	}

	public static void startDarkenessEffect(float darknessFactor) {
		startDarkenessEffectForDuration(darknessFactor, -1);
	}

	public static void stopDarkenessEffect() {
		for (RelativeActor relativeActor : relativeActorList) {
			if (relativeActor.darknessLightUpEffectShader != null)
				relativeActor.darknessLightUpEffectShader.stopShaderEffect();
		}
	}

}
