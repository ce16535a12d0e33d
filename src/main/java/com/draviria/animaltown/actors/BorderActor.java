/*
 * Turns a 2x2 block of border tiles into land when one of its border actors finishes its expansion
 * state transition, then pushes the border outward. TileGroup gathers the aligned block around a
 * tile and registers itself on every border and second-border actor inside it. It decides whether
 * the block can be expanded and, during expansion, replaces surrounding second-border actors with
 * new BorderActors. A first tap selects one border through the static selectedForExpansion and a
 * second tap starts the transition; cancelling unlocks the block and refunds the cost. When the
 * transition ends with no next state, expandGameArea clears the block, records the base tile as
 * land, grows the neighbours and reports the change.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TiledAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus{
	
	/**
	 * Side codes stored in borderSide: 0 to 3 are the four edges, 4 to 7 the diagonal corners, and
	 * NONE is what getExpansionSide returns when neither side matches.
	 */
	public static final int TOP = 0;
	public static final int RIGHT = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 3;
	
	public static final int TOPLEFT = 4; 
	public static final int TOPRIGHT = 5;
	public static final int BOTTOMRIGHT = 6;
	public static final int BOTTOMLEFT = 7;

	public static final int NONE = 8;
	
	/**
	 * Half-width of the search square in findNearestBorderActor, so 3 gives offsets from -3 to 3
	 * on each axis.
	 */
	private static int SPIRAL_ORDER = 3;
	/**
	 * Added to the iso coordinates before the parity test in blockMembers, so these offsets decide
	 * which pair of rows and columns forms a block.
	 */
	public static int gameAreaStartX = 1;
	public static int gameAreaStartY = 1;

	/**
	 * Shared with the other border and second-border actors of the same block once a TileGroup
	 * registers itself on them.
	 */
	private TileGroup tileGroup = null;
	public static BorderActor selectedForExpansion; // Border actor currently selected for expansion, or null
	/**
	 * Cleared only by the two dispose methods below.
	 */
	public static List<AssetState> firstBorderAssetStates = null;

    /**
     * Assigned by TileGroup.addBorderActor when the actor is created during an expansion, and
     * passed to addSecondBorderNeighbours.
     */
    public int borderSide;
	/**
	 * Both lists are recreated at the start of every expandGameArea call; addedInExpansion is
	 * filled by TileGroup.addBorderActor and deletedInExpansion with the block's own border
	 * actors.
	 */
	public List<BorderActor> addedInExpansion;
	public List<BorderActor> deletedInExpansion;

	/**
	 * Aligned 2x2 block of tiles that is expanded as a unit, with its corner coordinates and the
	 * actor whose expansion it belongs to.
	 */
	public static class TileGroup {
		//0 : Top
		//1 : Right
		//2 : Bottom
		//3 : Left 
		public static final int GROUPSIZE = 2;
		public TileActor currentTile;
		/**
		 * Both values are filled by initializeMemberActors, which the constructor runs once.
		 */
		private boolean hasSecondBorderActors = false; 
		private int numberOfBorderActorsInGroup = 0;
		public TileActor basePrimaryTile;
		public List<TileActor> members;
		/**
		 * Must be set before initializeNeighbourTiles, which appends new actors to this actor's
		 * addedInExpansion.
		 */
		private BorderActor inExpansionBorderActor;
		public int leftCornerIsoX;
		public int leftCornerIsoY;
		public int rightCornerIsoX;
		public int rightCornerIsoY;
		
		public TileGroup(TileActor pTileActorAt) {
			currentTile = pTileActorAt;
			initializeMemberTiles();
			setCornerIsoCoordinates();
		}

		public void setInExpansionBorderActor(BorderActor targetBorderActor) {
			Gdx.app.debug(getClass().getSimpleName(), "Setting the target expansion border actor : " + targetBorderActor);
			this.inExpansionBorderActor = targetBorderActor;
		}

		private void initializeMemberTiles() {
			members = blockMembers(currentTile);
			basePrimaryTile = members.get(0);
			initializeMemberActors();
		}

		/**
		 * Snaps to the lower tile of each aligned pair: with gameAreaStartX 1, isoX 4 gives 5 % 2
		 * = 1, so x1 = 3, and isoX 3 gives 4 % 2 = 0, so x1 stays 3; both tiles land in block
		 * 3..4. The first entry becomes basePrimaryTile.
		 */
		private static List<TileActor> blockMembers(TileActor currentTile) {
			List<TileActor> members = new ArrayList<TileActor>();
			int x1 = currentTile.isoX;
			int y1 = currentTile.isoY;
			
			if ((currentTile.isoX + gameAreaStartX) % GROUPSIZE != 0) {
				x1 = currentTile.isoX - 1;
			}

			if ((currentTile.isoY + gameAreaStartY) % GROUPSIZE != 0) {
				y1 = currentTile.isoY - 1;
			}

			members.add(TileActor.getTileActorAt(x1, y1, true));//x,y
			members.add(TileActor.getTileActorAt(x1, y1 + 1, true));//x,y+1
			members.add(TileActor.getTileActorAt(x1 + 1, y1, true));//x+1,y
			members.add(TileActor.getTileActorAt(x1 + 1, y1 + 1, true));//x+1,y+1
			return members;
		}

		/**
		 * Giving each member the same group makes a tap on any of them resolve to the same
		 * inExpansionBorderActor.
		 */
		public void initializeMemberActors() {
			for(TileActor current : members) {
				if (current.placedActor instanceof BorderActor) {
					((BorderActor)current.placedActor).setTileGroup(this);
					numberOfBorderActorsInGroup++;
				} else if (current.placedActor instanceof SecondBorderActor) {
					((SecondBorderActor)current.placedActor).setTileGroup(this);
					hasSecondBorderActors = true;
				}
			}
		}

		/**
		 * At least two of the four tiles must hold BorderActors; after that the block is blocked
		 * only when a fully bordered neighbour block exists and the block also holds second-border
		 * actors.
		 */
		public boolean isExpandable() {
			if (numberOfBorderActorsInGroup < GROUPSIZE) {
				return false;
			}
			return !hasFourConsecutiveBorderAsNeighbours() || !hasSecondBorderActors;
		}

		/**
		 * Checks the four blocks sharing an edge with this one. With base (3,5) the tile pairs are
		 * (3,7),(4,7); (2,6),(2,5); (5,5),(5,6); (4,4),(3,4). Both edge tiles must be borders
		 * before the whole neighbour block is counted.
		 */
		public boolean hasFourConsecutiveBorderAsNeighbours() {
			//Left Neighbour
			int numberOfBorderActorsDownTileGroupEdge = 0;
			TileActor firstTileActor = TileActor.getTileActorAt(leftCornerIsoX, leftCornerIsoY, false);
			if(firstTileActor != null && firstTileActor.placedActor instanceof BorderActor) {
				numberOfBorderActorsDownTileGroupEdge++;
			}

			TileActor secondTileActor = TileActor.getTileActorAt(leftCornerIsoX + 1, leftCornerIsoY, false);
			if(secondTileActor != null && secondTileActor.placedActor instanceof BorderActor) {
				numberOfBorderActorsDownTileGroupEdge++;
			}

			// A count of 2 means secondTileActor is non-null. The neighbour block is only counted
			// here, so its border actors keep their current group.
			if(numberOfBorderActorsDownTileGroupEdge >= GROUPSIZE && (countBorderActorsInBlock(secondTileActor) == 4)) {
				return true;
			}

			//Top Neighbour
			int numberOfBorderActorsOnRowTileGroupEdge = 0;
			TileActor firstTileActor1 = TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY - 1, false);
			if(firstTileActor1 != null && firstTileActor1.placedActor instanceof BorderActor) {
				numberOfBorderActorsOnRowTileGroupEdge++;
			}

			TileActor secondTileActor1 = TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY - 2, false);
			if(secondTileActor1 != null && secondTileActor1.placedActor instanceof BorderActor) {
				numberOfBorderActorsOnRowTileGroupEdge++;
			}
			
			// As above, a count of 2 guarantees secondTileActor1 is non-null before it is passed
			// to countBorderActorsInBlock.
			if(numberOfBorderActorsOnRowTileGroupEdge >= GROUPSIZE && (countBorderActorsInBlock(secondTileActor1) == 4)) {
				return true;
			}

			//Right Neighbour
			int numberOfBorderActorsUpTileGroupEdge = 0;
			TileActor firstTileActor2 = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY, false);
			if(firstTileActor2 != null && firstTileActor2.placedActor instanceof BorderActor) {
				numberOfBorderActorsUpTileGroupEdge++;
			}

			TileActor secondTileActor2 = TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY + 1, false);
			if(secondTileActor2 != null && secondTileActor2.placedActor instanceof BorderActor) {
				numberOfBorderActorsUpTileGroupEdge++;
			}
			
			if(numberOfBorderActorsUpTileGroupEdge >= GROUPSIZE && (countBorderActorsInBlock(secondTileActor2) == 4)) {
				return true;
			}
			
			//Bottom Neighbour
			int numberOfBorderActorsOnColumnTileGroupEdge = 0;
			TileActor firstTileActor3 = TileActor.getTileActorAt(rightCornerIsoX - 1, rightCornerIsoY - 1, false);
			if(firstTileActor3 != null && firstTileActor3.placedActor instanceof BorderActor) {
				numberOfBorderActorsOnColumnTileGroupEdge++;
			}

			TileActor secondTileActor3 = TileActor.getTileActorAt(rightCornerIsoX - 2, rightCornerIsoY - 1, false);
			if(secondTileActor3 != null && secondTileActor3.placedActor instanceof BorderActor) {
				numberOfBorderActorsOnColumnTileGroupEdge++;
			}
			
			if(numberOfBorderActorsOnColumnTileGroupEdge >= GROUPSIZE && (countBorderActorsInBlock(secondTileActor3) == 4)) {
				return true;
			}
			
			return false;
		}

		/**
		 * Counts only BorderActors, so a block filled with second-border actors counts 0.
		 */
		private static int countBorderActorsInBlock(TileActor pTileActor) {
			int count = 0;
			for (TileActor member : blockMembers(pTileActor)) {
				if (member.placedActor instanceof BorderActor) {
					count++;
				}
			}
			return count;
		}
		
		public void setTouchableTrue() {
			for (TileActor current : members) {
				if(current.placedActor != null) {
					current.placedActor.setTouchable(Touchable.enabled);
				}
			}
		}

		/**
		 * Fades each member to half alpha over 0.05 seconds, disables touch and flags it for
		 * removal. Also pauses absolute resource sending, which resumes in setUnLockedForExpansion
		 * or at the end of expandGameArea.
		 */
		public void setLockedForExpansion() {
			for (TileActor current : members) {
				if(current.placedActor != null) {
					current.placedActor.addAction(Actions.alpha(0.5f, 0.05f, Interpolation.fade), null);
					current.placedActor.setTouchable(Touchable.disabled);
					((PlaceableActor)current.placedActor).isBeingRemovedInExpansion = true;
				}
			}
			ServerApi.disableSendingAbsResources();
		}
		
		/**
		 * Restores full opacity at once but leaves touch disabled; setTouchableTrue, reached
		 * through fadeIn, re-enables it.
		 */
		public void setUnLockedForExpansion() {
			for (TileActor current : members) {
				if(current.placedActor != null) {
					current.placedActor.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Color.WHITE.a);
					((PlaceableActor)current.placedActor).isBeingRemovedInExpansion = false;
				}
			}
			ServerApi.enableSendingAbsResources();
		}

		/**
		 * With base (3,5) the left corner is (3,7), the first tile past the block in y, and the
		 * right corner is (5,5), the first past it in x.
		 */
		private void setCornerIsoCoordinates() {
			leftCornerIsoX = basePrimaryTile.isoX;
			rightCornerIsoX = basePrimaryTile.isoX + GROUPSIZE;
			leftCornerIsoY = basePrimaryTile.isoY + GROUPSIZE;
			rightCornerIsoY = basePrimaryTile.isoY;

		}

		/**
		 * Replaces second-border actors on the eight edge tiles and four corner tiles. With base
		 * (3,5) the corners are (2,7), (5,7), (5,4) and (2,4). Needs inExpansionBorderActor with a
		 * non-null addedInExpansion, which expandGameArea provides.
		 */
		public void initializeNeighbourTiles() {
			for (int index = 0; index < GROUPSIZE; index++) {
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX + index, leftCornerIsoY, false), TOP);
				
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY - index - 1, false), LEFT);
			
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY + index, false), RIGHT);
				
				removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX - index - 1, rightCornerIsoY - 1, false), BOTTOM);
			}

			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY, false), TOPLEFT);
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(leftCornerIsoX + 2, leftCornerIsoY, false), TOPRIGHT);
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY - 1, false), BOTTOMRIGHT);
			removeSecondBorderActorAndAddBorderActor(TileActor.getTileActorAt(rightCornerIsoX - 3, rightCornerIsoY - 1, false), BOTTOMLEFT);

			// Runs over every BorderActor created by this pass, each with the side recorded when
			// it was made.
			for (BorderActor fbActor : inExpansionBorderActor.addedInExpansion) {
                UserAssetRenderer.addSecondBorderNeighbours(fbActor, fbActor.borderSide, true);
			}

		}
		
		/**
		 * Same tiles and order as the edge loop in initializeNeighbourTiles; an entry is null
		 * where no tile exists.
		 */
		public List<TileActor> getEdgeNeigbourTileActors() {
			List<TileActor> edgeTiles = new ArrayList<TileActor>();
			for(int index = 0; index < GROUPSIZE; index++) {
				edgeTiles.add(TileActor.getTileActorAt(leftCornerIsoX + index, leftCornerIsoY, false));
				edgeTiles.add(TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY - index - 1, false));
				edgeTiles.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY + index, false));
				edgeTiles.add(TileActor.getTileActorAt(rightCornerIsoX - index - 1, rightCornerIsoY - 1, false));
			}
			return edgeTiles;
		}
		
		/**
		 * Same four corner tiles as initializeNeighbourTiles, in TOPLEFT, TOPRIGHT, BOTTOMRIGHT,
		 * BOTTOMLEFT order.
		 */
		public List<TileActor> getCornerNeigbourTileActors() {
			List<TileActor> cornerTiles = new ArrayList<TileActor>();
			cornerTiles.add(TileActor.getTileActorAt(leftCornerIsoX - 1, leftCornerIsoY, false));
			cornerTiles.add(TileActor.getTileActorAt(leftCornerIsoX + 2, leftCornerIsoY, false));
			cornerTiles.add(TileActor.getTileActorAt(rightCornerIsoX, rightCornerIsoY - 1, false));
			cornerTiles.add(TileActor.getTileActorAt(rightCornerIsoX - 3, rightCornerIsoY - 1, false));
			return cornerTiles;
		}
		
		private void removeSecondBorderActorAndAddBorderActor(TileActor pTileActor, int pSide){
			
			// Only tiles holding a second-border actor are converted; anything else is left
			// untouched.
			if(pTileActor == null || pTileActor.placedActor == null || !pTileActor.isPlacedActorSecondBorder()) {
				return;
			}

			TileGroup parentInExpansionTileGroup = null;

			// If the second border belongs to another block already locked for expansion, the
			// replacement takes over that lock and that group, so taps on it still forward to that
			// group's expanding actor.
			boolean isExpansionMode = false;
			if(((PlaceableActor)pTileActor.placedActor).isBeingRemovedInExpansion) {
				isExpansionMode = true;
				parentInExpansionTileGroup =((SecondBorderActor)pTileActor.placedActor).getTileGroup();
			}

			KiwiGame.gameStage.removeActor(pTileActor.placedActor);			
			BorderActor borderActor = addBorderActor(pTileActor, pSide);

			if(isExpansionMode) {
				borderActor.addAction(Actions.alpha(0.5f, 0.05f, Interpolation.fade), null);
				borderActor.setTouchable(Touchable.disabled);
				borderActor.isBeingRemovedInExpansion = true;
				borderActor.setTileGroup(parentInExpansionTileGroup);
			}
		}
		
		/**
		 * Recording each created border on the expanding actor lets the EXPANSION server action
		 * include it.
		 */
		private BorderActor addBorderActor(TileActor pTileAt, int pSide) {
            BorderActor actor = UserAssetRenderer.createBorderAsset(pTileAt);
            actor.borderSide = pSide;
            inExpansionBorderActor.addedInExpansion.add(actor);
			return actor;
		}
	}

	/**
	 * Only drops the cached first-border states.
	 */
	public static void disposeOnFinish() {
		firstBorderAssetStates = null;
	}

    public static void disposeOnVisitingLocation() {
        firstBorderAssetStates = null;
    }

	public BorderActor(String assetId, TiledAsset tiledAsset, TiledAsset fallbackAsset, UserAsset userAsset, TileActor primaryTile, boolean flipped) {
		super(assetId, tiledAsset, fallbackAsset, userAsset, primaryTile, flipped);
	}
	
	@Override
	public void cancelStateTransition(Map<DbResource.Resource,Integer> resourceUpdateMap) {
		// Clears the flag first so deselectForExpansion can hide the status, then unlocks the
		// block and refunds the cost. tileGroup must already be set, which tap does.
		super.cancelStateTransition(resourceUpdateMap);
		isBeingRemovedInExpansion = false;
		disableLastSelectedExpansion();
		deselectForExpansion();
		this.tileGroup.setUnLockedForExpansion();
		User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForRefund()); 
	}
	
	@Override
	public void afterStateTransition(AssetState previousState,AssetState currentState, Map<DbResource.Resource, Integer> costsAndRevenues, int level) {
		// A null current state marks the end of the expansion transition; the stage cache is
		// refreshed only once everything has loaded.
		if (currentState == null) {
			expandGameArea(previousState);
			if (KiwiGame.gState == KiwiGame.GState.ALL_LOADED) {
				KiwiGame.gameStage.updateCache();
			}
		}
	}
	
	/**
	 * Builds the group lazily, or always when forced. Building it re-registers the new group on
	 * every border and second-border actor in the block. Returns the existing, possibly null,
	 * group when there is no base primary tile.
	 */
	public TileGroup getTileGroup(boolean pForced) {

		if((tileGroup == null || pForced) && getBasePrimaryTile()!=null) {
			tileGroup = new TileGroup(getBasePrimaryTile());
			tileGroup.setInExpansionBorderActor(this);
			return tileGroup;
		}

		return tileGroup;
	}

	public void setTileGroup(final TileGroup pGroup) {
		tileGroup = pGroup;
	}

	/**
	 * Null-safe, so an actor without a base primary tile is simply not expandable.
	 */
	public boolean isExpandable() {
		TileGroup expTileGroup = getTileGroup(false);
		return (expTileGroup != null && expTileGroup.isExpandable());
	}

	@Override
	public boolean canTransition() {
		return isExpandable();
	}

	public static void disableLastSelectedExpansion() {
		BorderActor lastSelected = selectedForExpansion;
		if (lastSelected != null) {
			lastSelected.deselectForExpansion();
		}
		selectedForExpansion = null;
	}

	/**
	 * Keeps at most one selection: the previous one is deselected first. Uses the superclass
	 * overload of initializeStateTransitions with false, unlike the tap path.
	 */
	private void selectForExpansion() {
		BorderActor lastSelected = selectedForExpansion;
		if (lastSelected != null) {
			lastSelected.deselectForExpansion();
		}
		super.initializeStateTransitions(false);
		isUserActive = true;
		selectedForExpansion = this;
		activateActivityStatus();
	}

	private void deselectForExpansion() {
		// An actor locked in a running expansion keeps its activity status visible.
		if (!isBeingRemovedInExpansion) {
			deactivateActivityStatus();
		}
	}

	@Override
	public void delete() {
		// Stops the static selection from holding a deleted actor.
		if(selectedForExpansion == this)
			selectedForExpansion = null;
		super.delete();
	}

	@Override
	public void tap(float x, float y, int count) {	
		if(KiwiGame.gameStage.editMode){
			return;	
		}
		if(KiwiGame.isNeighborVillage && RandomNeighbor.isTaskOver()){
			return;
		}
		// A locked member that is not the expanding actor forwards the tap to the group's
		// expanding actor, so every tile in the block acts like one button.
		if(isBeingRemovedInExpansion) {
			BorderActor inExpBA = getTileGroup(false).inExpansionBorderActor;
			if(inExpBA == null)
				return;

			if(this != inExpBA) {
				Gdx.app.debug(getClass().getSimpleName(), "Tapped on some other border actor in the group : " + this);
				inExpBA.tap(x, y, count);
				return;
			}
		}

		// A lacking resource opens JamPopup instead of expanding.
		DbResource.Resource resourceType = userAsset.getAsset().getLackingResource();
		int resourceAmount=userAsset.getAsset().getResourceQuantity(resourceType);

		if (resourceType != null) {
			JamPopup.show(userAsset.getAsset(), resourceType, resourceAmount, JamPopup.JamPopupSource.EXPANSION,"","");
		} else {
			// The first tap on an unselected border only selects it and returns; the second tap
			// starts the expansion.
			if(isExpandable()) {
				if(!isBeingRemovedInExpansion) {
					if (selectedForExpansion != this) {
						selectForExpansion();
						return;
					} else{
						// The cost is deducted here only when a free helper is found near the base
						// tile.
						if(Helper.getNearestFreeHelper(getBasePrimaryTile())!=null){
							User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
						}
					}
					// Forcing a rebuild makes the group reflect the current board before
					// transitions start.
					tileGroup = getTileGroup(true);
					tileGroup.setInExpansionBorderActor(this);
                    initializeStateTransitions();
				}
				// The expanding actor itself, already locked, skips selection and goes straight to
				// the superclass tap.
				super.tap(x, y, count);
			}
		}
	}

	@Override
	protected void onActivityStatusCalloutClick(){
		// A callout click behaves like a single tap.
		tap(0.0f,0.0f,1);
	}

	private void expandGameArea(AssetState previousAssetState) {
		deletedInExpansion = new ArrayList<BorderActor>();
		addedInExpansion = new ArrayList<BorderActor>();
		// Stays an empty map when visiting a neighbour; at home it holds the doobers result.
		Map<DbResource.Resource, Integer> AbsResourceDiffMap = User.getNewResourceDifferenceMap(); 
		boolean amIAtHome = !KiwiGame.isNeighborVillage;
		if (amIAtHome)
			AbsResourceDiffMap = doDoobersWork(previousAssetState, 1);
		if(Config.USE_USER_EXPANSION){
			Map<DbResource.Resource, Integer> preResDiffMap =  User.getNewResourceDifferenceMap(); 
			// When visiting, both maps stay empty; at home pre holds the cost and post holds the
			// cost combined with the doobers result.
			preResDiffMap =  !amIAtHome ? preResDiffMap : userAsset.getAsset().getResourcesDifferenceForCost(preResDiffMap);
			Map<DbResource.Resource, Integer> postResDiffMap =  User.getNewResourceDifferenceMap(); 
			postResDiffMap = !amIAtHome ? postResDiffMap : User.combineResourceDifferenceMaps(preResDiffMap, AbsResourceDiffMap);
			// Receives the group as it stands before the refresh below.
			UserExpansion.afterExpansion(this.tileGroup, postResDiffMap, this);	
		}
		// Group and expanding actor must be set before initializeNeighbourTiles, which appends to
		// addedInExpansion.
		this.tileGroup = getTileGroup(false);
		this.tileGroup.setInExpansionBorderActor(this);
		if(tileGroup != null) {
			boolean doesGroupContainFirstBorder = false;
			int firstBorderActorSide = TOP;

			for(TileActor tileActor : tileGroup.members) {
				PlaceableActor pActor = (PlaceableActor)tileActor.placedActor;
				// A member based at BORDER_START_ISOX marks this as a first-border block; its side
				// comes from getExpansionSide and otherwise defaults to TOP.
				if(pActor != null && pActor.getBasePrimaryTile().isoX == Config.BORDER_START_ISOX) {
					doesGroupContainFirstBorder = true;
					firstBorderActorSide = getExpansionSide();
				}

				if(pActor instanceof BorderActor) {
					deletedInExpansion.add((BorderActor)pActor);
				}
				
				// Every placed actor in the block is removed, border or not, and only the block's
				// BorderActors are listed as deleted.
				if(pActor != null) {
					KiwiGame.gameStage.removeActor(pActor);
				}

				// Only the base tile is recorded as LAND, with its iso coordinates.
				if(tileActor == tileGroup.basePrimaryTile) {
					UserAssetRenderer.addToBaseTiles(TileActor.TileType.LAND, new Short[]{tileActor.isoX, tileActor.isoY});
				}
			}
			tileGroup.initializeNeighbourTiles();

			if(doesGroupContainFirstBorder) {
				// Runs after the neighbours are converted, using the side found in the member
				// loop.
				FinalBorderActor.createSeaInExpansion(this.tileGroup, firstBorderActorSide);
			}
		}

		if(!Config.USE_USER_EXPANSION){
			Map<DbResource.Resource, Integer> resCostMap = User.getNewResourceDifferenceMap();
			resCostMap = userAsset.getAsset().getResourcesDifferenceForCost(resCostMap);
			Map<DbResource.Resource, Integer> resourceDifferenceMap = User.combineResourceDifferenceMaps(resCostMap, AbsResourceDiffMap);
			// Without user expansion the server receives the added and deleted borders plus the
			// cost combined with the doobers result.
			ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, resourceDifferenceMap,true);
		}

		ExpansionHandler.afterExpansion(this.tileGroup.basePrimaryTile);	

		// Resumes the sending paused by setLockedForExpansion.
		ServerApi.enableSendingAbsResources();
		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION){
			UserExpansion.debugThings();
		}
	}

	/**
	 * Reads corner fields of this actor, not the TileGroup's same-named ones: TOP if the
	 * left-corner tile holds a second border, BOTTOM if the tile at (leftCornerIsoX,
	 * rightCornerIsoY - 1) does, otherwise NONE.
	 */
	private int getExpansionSide() {
		TileActor leftActor = TileActor.getTileActorAt(leftCornerIsoX, leftCornerIsoY, false);
		if(leftActor != null && leftActor.placedActor != null && leftActor.isPlacedActorSecondBorder()) {
			return TOP;
		}

		TileActor bottomActor = TileActor.getTileActorAt(leftCornerIsoX, rightCornerIsoY - 1, false);
		if(bottomActor != null && bottomActor.placedActor != null && bottomActor.isPlacedActorSecondBorder()) {
			return BOTTOM;
		}

		return NONE;
	}
	
	@Override
	public void fade() {
		// Locks every member of the group, not just this actor.
		getTileGroup(false).setLockedForExpansion();
	}
	
	@Override
	public void fadeIn() {
		// Re-enables touch for every member that the lock disabled.
		getTileGroup(false).setTouchableTrue();
	}

	/**
	 * Returns the first expandable border in search order. If there is none, it returns the last
	 * border seen, or null when no border is found. The order runs along the axes first, not
	 * strictly by distance.
	 */
	public static BorderActor findNearestBorderActor(PlaceableActor pPlaceableActor) {
		List<TileActor> edgesList =  spiralSearchTileActors(pPlaceableActor.getBasePrimaryTile().isoX, pPlaceableActor.getBasePrimaryTile().isoY, SPIRAL_ORDER);
		BorderActor mostAppropriateFreeBorder=null;
		for (TileActor current : edgesList) {
			if(current!=null && (current.placedActor instanceof BorderActor)){

				mostAppropriateFreeBorder = (BorderActor) current.placedActor;
				if(mostAppropriateFreeBorder.isExpandable())
					break;
			}
		}
		return mostAppropriateFreeBorder;
	}

	/**
	 * With order 3 this lists 48 tiles: 6 on the center row, 6 on the center column, then 36
	 * off-axis tiles; the center itself is never included.
	 */
	private static List<TileActor> spiralSearchTileActors(int centerIsoX, int centerIsoY, int order) {

		List<TileActor> tileActors = new ArrayList<TileActor>();
		// offsets from the center tile, excluding the center row/column itself
		int firstOffset = -order;
		int lastOffset = order;

		for(int tempIsoX=firstOffset; tempIsoX<=lastOffset; tempIsoX++) {
			if(tempIsoX==0)
				continue;
			TileActor tileActor=TileActor.getTileActorAt(centerIsoX+tempIsoX,centerIsoY);
			tileActors.add(tileActor);
		}
		for(int tempIsoY=firstOffset; tempIsoY<=lastOffset; tempIsoY++) {
			if(tempIsoY==0)
				continue;
			TileActor tileActor=TileActor.getTileActorAt(centerIsoX,centerIsoY+tempIsoY);
			tileActors.add(tileActor);
		}
		for(int tempIsoX=firstOffset; tempIsoX<=lastOffset; tempIsoX++) {
			if(tempIsoX==0)
				continue;
			for(int tempIsoY=firstOffset; tempIsoY<=lastOffset; tempIsoY++) {
				if(tempIsoY==0)
					continue;
				TileActor tileActor=TileActor.getTileActorAt(centerIsoX+tempIsoX,centerIsoY+tempIsoY);
				tileActors.add(tileActor);
			}
		}

		return tileActors;		
	}

    @Override
    public void completeStateTransitionAtGameStart() {
        // Restoring a transition at game start deducts the cost again, matching the deduction made
        // by a live tap.
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
        super.completeStateTransitionAtGameStart();
    }

    @Override
    public void startStateTransitionAtGameStart() {
        User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForCost());
        super.startStateTransitionAtGameStart();
    }

    @Override
    public void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> resourceUpdateMap){
        // These server events are suppressed under either flag; the expansion itself is still
        // reported from expandGameArea through UserExpansion or the EXPANSION action.
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.sendActvityStartEventToServer(resourceUpdateMap);
    }

    @Override
    protected void syncStateChange(AssetState stateTo, Map<DbResource.Resource, Integer> resourceUpdateMap){
        if(!Config.USE_USER_EXPANSION  && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.syncStateChange(stateTo, resourceUpdateMap);
    }
    @Override
    protected void sendCancelActivityEventToServer(final Map<DbResource.Resource, Integer> map) {
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.sendCancelActivityEventToServer(map);
    }

    @Override
    protected void sendHelperActorEventToServer(HelperActor pHelperActor){
        if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED)
            super.sendHelperActorEventToServer(pHelperActor);
    }

    @Override
    public boolean isValidForFUE() {
        // Valid when there is no base tile or either probed neighbour is missing. Otherwise the
        // tile two steps back on x must be LAND, the next tile on y must not hold a second border,
        // and the block must be expandable.
        if(getBasePrimaryTile() != null) {
            final CoreTileActor prevTileOnIsoX = getBasePrimaryTile().getPrevTileActorOnXAxis(2);
            final CoreTileActor nextTileOnIsoY = getBasePrimaryTile().getNextTileActorOnYAxis();

            if(prevTileOnIsoX == null || nextTileOnIsoY == null)
                return true;

            else if(prevTileOnIsoX.getTileType() != TileActor.TileType.LAND)
                return false;

            else if(((TileActor) nextTileOnIsoY).isPlacedActorSecondBorder())
                return false;

            else if(!isExpandable())
                return false;
        }
        return true;
    }
}
