/*
 * Drives a town helper character on the tile map: it picks a free land tile beside a placeable
 * target, walks or teleports there, and reacts to state changes by notifying the Helper registry
 * or letting the target act on it. moveTo and teleportTo both pick the tile through
 * findNearestTargetTile, which also records which way the sprite must face, and then call
 * walkToTile or teleportToTarget. Reaching a tile goes through setState(REACHED), which calls
 * Helper.helperReached. startActivity later switches to the activity sprite and applies the
 * recorded facing. Purchased and active outfits are kept as integer ids parsed from strings.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.utility.ActorUtility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor implements Comparator<HelperActor> {

    /**
     * Shared ordering that just delegates to compareTo, so helpers with more outfits come first.
     */
    public static Comparator<HelperActor> HaComparator = new Comparator<HelperActor>() {
        @Override
        public int compare(HelperActor o1, HelperActor o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * Database row this actor was built from; it supplies the id, the animation lookup and the
     * numTilesX and numTilesY passed to every tile scan.
     */
    private Helper helper;

    /**
     * Placeable the helper is working on; setState(RESUMED) hands control back to it, or frees the
     * helper when it is null or no longer has a base tile.
     */
    public PlaceableActor lastTargetActor;

    public int activeOutfit = 1;
    /**
     * Starts holding only Config.DEFAULT_OUTFIT_ID; setPurchasedOutfits replaces the whole list,
     * so that default stays only if the string lists it.
     */
    public List<Integer> purchasedOutfits;

    /**
     * Saved record of the helper; teleportToTarget writes the new tile coordinates into it, so it
     * must be set before any teleport or a NullPointerException follows.
     */
    private UserAnimalHelper userAnimalHelper;
    private boolean teleport = false;
    /**
     * Facing chosen along with the last target tile: true for tiles on the left sides and the
     * corner, false for the right sides; startActivity flips the sprite to match.
     */
    private boolean flipWhenReached = false;

    public HelperActor(Helper helper, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor initialTargetTileActor, boolean flipped) {
        super(helper.name, asset, fallbackAsset, initialTargetTileActor, TileActor.TileType.LAND, flipped);
        this.helper = helper;
        setState(ActionActorComponent.ActionActorState.IDLE);
        activeOutfit = 1;
        purchasedOutfits = new ArrayList<Integer>();
        purchasedOutfits.add(Config.DEFAULT_OUTFIT_ID);
    }

    /**
     * Orders by outfit count, largest first: with 3 outfits here and 1 on o the result is 1 - 3 =
     * -2, so this helper sorts ahead. Each call builds two HelperItem objects with a null first
     * argument just to read the counts.
     */
    public int compareTo(HelperActor o) {
        HelperItem helperItem1 = new HelperItem(null, this);
        HelperItem helperItem2 = new HelperItem(null, o);
        return helperItem2.getHelperOutfitCount() - helperItem1.getHelperOutfitCount();
    }

    @Override
    public int compare(HelperActor o1, HelperActor o2) {
        return o1.compareTo(o2);
    }

    @Override
    public boolean setState(ActionActorComponent.ActionActorState state) {
        boolean result = super.setState(state);
        // Switches on the state the component holds after super.setState, not on the requested
        // one, so a refused change runs the handling of the current state.
        switch (actionActorComponent.getCurrentState()) {
            case BUSY:
                // BUSY leaves the sprite alone, so the activity animation set by startActivity
                // stays in place.
                break;

            case REACHED:
                Helper.helperReached(this);
                break;

            case RESUMED:
                // The helper is released when its target is gone or has no base tile; the nested
                // setState(IDLE) falls into the default branch and restores the default sprite
                // before Helper.freeHelper runs.
                if (lastTargetActor != null && lastTargetActor.getBasePrimaryTile() != null) {
                    lastTargetActor.doHelperAction(this);
                } else {
                    setState(ActionActorComponent.ActionActorState.IDLE);
                    Gdx.app.debug(this.getClass().toString(), getName() + " is free. There is no actor to act upon");
                    Helper.freeHelper(this);
                }
                break;
            // Any other state, IDLE included, goes back to the default sprite.
            default:
                setAsset(defaultAsset);
                break;

        }

        return result;
    }

    @Override
    public float getWalkSpeed() {
        return AssetConfig.scale(200);
    }

    @Override
    protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
        return SpriteAnimation.getAnimation(helper, actionType);
    }

    @Override
    public TileActor getNextTile() {
        // Without a path finder there is no route, and null is returned.
        if (actionActorComponent.getPathFinder() != null)
            return (TileActor) actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile());
        return null;
    }

    @Override
    public void onNextTileUnavailable() {
        // A blocked step is not retried; the helper jumps straight to the destination tile and
        // gets REACHED.
        teleportToTarget(actionActorComponent.destinationTile);
    }

    public Helper getHelper() {
        return helper;
    }

    public void setUserAnimalHelper(UserAnimalHelper uah) {
        this.userAnimalHelper = uah;
    }

    public UserAnimalHelper getUserAnimalHelper() {
        return userAnimalHelper;
    }

    public void startActivity(Activity activity) {
        if (activity == null)
            return;

        // Builds the ACTIVITY action type with the activity's helperAction suffix and looks up its
        // sprite; when no sprite exists the helper goes IDLE instead of working.
        ActionActorComponent.ActionType actionType = ActionActorComponent.ActionType.ACTIVITY.setSuffix(activity.helperAction);
        SpriteAsset asset = getAsset(actionType);
        if (asset != null) {
            // The asset is set after the state change, so whatever setState does to the sprite,
            // the activity sprite is the one that stays.
            setState(ActionActorComponent.ActionActorState.BUSY);
            setAsset(asset);
            // Flips only when the current facing differs from flipWhenReached, an exclusive-or of
            // the two flags.
            if ((flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped))
                flip();
        } else {
            setState(ActionActorComponent.ActionActorState.IDLE);
        }
    }

    /**
     * Scans the row isoY + length + level over x from isoX - level to isoX + width - 1 + level;
     * for isoX 10, isoY 20, width 2, length 3 and level 0 that is x 10..11 on row 23. Hits are
     * marked true.
     */
    private void backLeft(int isoX, int isoY, int width, int length, int level, Map<CoreTileActor, Boolean> mapCand) {
        int x = isoX - level;
        int y = x + width - 1 + 2 * level;

        List<CoreTileActor> scan = ActorUtility.scanXForAvailableTile(helper.numTilesX,
                helper.numTilesY, x, y, isoY + length + level, true, TileActor.TileType.LAND);
        for (CoreTileActor coreTileActor : scan) {
            mapCand.put(coreTileActor, true);
        }
    }

    /**
     * Scans the column isoX + width + level over y from isoY - level to isoY + length + level - 1;
     * with the same numbers at level 0 that is column 12, y 20..22. Hits are marked false.
     */
    private void backRight(int isoX, int isoY, int width, int length, int level, Map<CoreTileActor, Boolean> mapCand) {
        int x = isoX + width + level;
        int y = isoY - level;
        int l = length + 2 * level;

        List<CoreTileActor> scan = ActorUtility.scanYForAvailableTile(helper.numTilesX,
                helper.numTilesY, x, y, y + l - 1, true, TileActor.TileType.LAND);
        for (CoreTileActor coreTileActor : scan) {
            mapCand.put(coreTileActor, false);
        }
    }

    /**
     * Scans the column isoX - level - 1 between y = isoY + length + level and isoY - level; at
     * level 0 with the same numbers that is column 9, y 23 to 20. Hits are marked true.
     */
    private void frontLeft(int isoX, int isoY, int width, int length, int level, Map<CoreTileActor, Boolean> mapCand) {
        int y = isoY + length + level;
        int x = isoX - level - 1;

        List<CoreTileActor> scan = ActorUtility.scanYForAvailableTile(helper.numTilesX,
                helper.numTilesY, x, y, y - length - 2 * level, true, TileActor.TileType.LAND);
        for (CoreTileActor coreTileActor : scan) {
            mapCand.put(coreTileActor, true);
        }
    }

    /**
     * Scans the row isoY - level - 1 between x = isoX + width + level and isoX - level - 1; at
     * level 0 with the same numbers that is row 19, x 12 to 9. Hits are marked false.
     */
    private void frontRight(int isoX, int isoY, int width, int length, int level, Map<CoreTileActor, Boolean> mapCand) {
        int y = isoY - (level + 1);
        int x = isoX + width + level;
        int w = width + 2 * (level + 1);

        List<CoreTileActor> scan = ActorUtility.scanXForAvailableTile(helper.numTilesX,
                helper.numTilesY, x, x - w + 1, y, true, TileActor.TileType.LAND);
        for (CoreTileActor coreTileActor : scan) {
            mapCand.put(coreTileActor, false);
        }
    }

    /**
     * Tries the four sides of one ring in an order set by priorityIsLeft and returns as soon as
     * one side adds a tile, so the map holds tiles from a single side. If all four are empty it
     * tries the single corner tile at (isoX + width + level, isoY + length + level), marked true,
     * and otherwise returns the still empty map.
     */
    private Map<CoreTileActor, Boolean> findActualTargetTile(int isoX, int isoY, int width, int length, int level,
                                                             Map<CoreTileActor, Boolean> mapCand, boolean priorityIsLeft) {
        if (priorityIsLeft) {
            //check last left tile
            backLeft(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;

            //check last right tile
            backRight(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;

            //check first left tile
            frontLeft(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;

            //check first right tile
            frontRight(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;
        } else {
            //check last right tile
            backRight(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;

            //check last left tile
            backLeft(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;

            //check first right tile
            frontRight(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;

            //check first left tile
            frontLeft(isoX, isoY, width, length, level, mapCand);
            if (!mapCand.isEmpty())
                return mapCand;
        }

        //check left diamond corner tile
        int xl = isoX + width + level;
        int yl = isoY + length + level;
        List<CoreTileActor> scanXL = ActorUtility.scanXForAvailableTile(helper.numTilesX,
                helper.numTilesY, xl, xl, yl, true, TileActor.TileType.LAND);
        if (!scanXL.isEmpty()) {
            mapCand.put(scanXL.get(0), true);
            return mapCand;
        }

        return mapCand;
    }


    /**
     * Searches rings around the target, one tile wider per level from 0 to 4, and returns the
     * first tile found; if none of the five rings has one it returns the helper's own tile, so the
     * result is not null.
     */
    private CoreTileActor findNearestTargetTile(PlaceableActor targetActor, Activity.HelperPosition hp) {
        short x = targetActor.getBasePrimaryTile().isoX;
        short y = targetActor.getBasePrimaryTile().isoY;
        int xl = x + targetActor.getTilesX();
        int yl = y + targetActor.getTilesY();

        short xh = getBasePrimaryTile().isoX;
        short yh = getBasePrimaryTile().isoY;

        // Cross product of the target's diagonal (xl - x, yl - y) with the helper's offset (xh -
        // x, yh - y) tells which side of the diagonal the helper stands on. Target at (10,20)
        // sized 2x3 and helper at (10,30): 10*2 - 3*0 = 20 > 0, so left sides first; helper at
        // (20,20): 0*2 - 3*10 = -30, so right sides first.
        int cpdct = (yh - y) * (xl - x) - (yl - y) * (xh - x);
        boolean priorityIsLeft = cpdct > 0;

        // LinkedHashMap keeps insertion order, so the first key is the first tile the winning scan
        // returned.
        Map<CoreTileActor, Boolean> possibleTargetTiles = new LinkedHashMap<CoreTileActor, Boolean>();

        /*
        for each level
        check back left tile
        check back right tile
        check front left tile
        check front right tile
        check bottom diamond corner tile
        if tile available then break;
         */
        int level = 0;
        while (level < 5 && possibleTargetTiles.isEmpty()) {
            possibleTargetTiles = findActualTargetTile(x, y, targetActor.getTilesX(), targetActor.getTilesY(),
                    level, possibleTargetTiles, priorityIsLeft);

            if (possibleTargetTiles != null && possibleTargetTiles.size() > 0) {
                Iterator<CoreTileActor> it = possibleTargetTiles.keySet().iterator();
                if (it.hasNext()) {
                    CoreTileActor coreTileActor = it.next();
                    // The facing stored with the chosen tile is kept for startActivity.
                    flipWhenReached = possibleTargetTiles.get(coreTileActor);
                    return coreTileActor;
                }
            }

            level++;
        }

        return getBasePrimaryTile();
    }

    public void teleportTo(PlaceableActor placeableActor) {
        // Does nothing when the target's current state has no activity.
        Activity activity = placeableActor.userAsset.getState().getActivity();
        if (activity != null)
            teleportTo(placeableActor, activity.getHelperPosition());
    }

    @Override
    public void walkToTile(CoreTileActor targetTileActor) {
        // diff is the Euclidean distance truncated to an int: offsets 8 and 7 give sqrt(113) =
        // 10.6, so 10, and the helper walks; 9 and 7 give sqrt(130) = 11.4, so 11, and it
        // teleports once the XP level is above 2.
        int diffX = targetTileActor.isoX - getBasePrimaryTile().isoX;
        int diffY = targetTileActor.isoY - getBasePrimaryTile().isoY;
        int diff = (int) Math.sqrt(diffX * diffX + diffY * diffY);
        // A teleport also happens when the teleport flag is set or when the number of walking
        // helpers has reached GameParameter.maxWalkingHelpers; the flag is cleared after one use.
        if (teleport || Helper.countWalkingActors() >= GameParameter.maxWalkingHelpers
                || (diff > 10 && User.getLevel(DbResource.Resource.XP) > 2)) {
            teleportToTarget(targetTileActor);
            teleport = false;
        } else {
            super.walkToTile(targetTileActor);
        }
    }

    public void teleportTo(PlaceableActor placeableActor, Activity.HelperPosition hp) {
        Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to teleport to "
                + placeableActor.getName() + " at pos (" + placeableActor.getBasePrimaryTile().isoX + "," + placeableActor.getBasePrimaryTile().isoY + ")");
        CoreTileActor targetTile = findDestinationTile(placeableActor, hp);
        if (targetTile != null) {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to teleport to ("
                    + targetTile.isoX + "," + targetTile.isoY + ")");
            teleportToTarget(targetTile);
        } else {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName()
                    + "cannot teleport. Acting on " + placeableActor.getName() + " from wherever it was standing.");
            teleportToTarget(getBasePrimaryTile());
        }
    }

    /**
     * Moves the helper at once: saved coordinates, stage position and base tile are all updated
     * before REACHED is set, so Helper.helperReached sees the new tile.
     */
    public void teleportToTarget(CoreTileActor targetTile) {
        userAnimalHelper.xpos = targetTile.isoX;
        userAnimalHelper.ypos = targetTile.isoY;
        this.setX(targetTile.getX());
        this.setY(targetTile.getY());
        setBasePrimaryTile(targetTile);
        setState(ActionActorComponent.ActionActorState.REACHED);
    }

    public void moveTo(PlaceableActor placeableActor) {
        try {
            // A null userAsset or state makes this throw; the handler logs the asset id and state
            // to both loggers when userAsset exists and rethrows the same exception.
            Activity activity = placeableActor.userAsset.getState().getActivity();
            if (activity != null)
                moveTo(placeableActor, activity.getHelperPosition());

        } catch (NullPointerException e) {
            if (placeableActor.userAsset != null) {
                EventLogger.GENERAL.info("UserAsset is " + placeableActor.userAsset.assetId + " State is " + placeableActor.userAsset.getState());
                AndroidCustomLogger.getInstance().log("UserAsset is " + placeableActor.userAsset.assetId + " State is " + placeableActor.userAsset.getState());
            }
            throw e;
        }
    }

    public void moveTo(PlaceableActor placeableActor, Activity.HelperPosition hp) {
        Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to move to "
                + placeableActor.getName() + " at pos (" + placeableActor.getBasePrimaryTile().isoX + "," + placeableActor.getBasePrimaryTile().isoY + ")");
        CoreTileActor targetTile = findDestinationTile(placeableActor, hp);
        if (targetTile != null) {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to move to (" + targetTile.isoX + "," + targetTile.isoY + ")");
            // walkToTile may still turn this walk into a teleport.
            walkToTile(targetTile);
        } else {
            Gdx.app.debug(this.getClass().toString(), "Helper " + getName()
                    + "cannot move. Acting on " + placeableActor.getName() + " from wherever it was standing.");
            walkToTile(getBasePrimaryTile());
        }
    }

    private CoreTileActor findDestinationTile(PlaceableActor placeableActor, Activity.HelperPosition hp) {
        return findNearestTargetTile(placeableActor, hp);
    }

    public String getHelperId() {
        if (helper != null)
            return helper.id;

        return null;
    }

    /**
     * Replaces the list with the comma-separated ids, so "1,4,7" gives [1, 4, 7]; null keeps the
     * current list, and a part that is not an integer throws NumberFormatException from
     * Integer.parseInt.
     */
    public void setPurchasedOutfits(String outfits) {
        if (outfits != null) {
            purchasedOutfits = new ArrayList<Integer>();
            for (String str : outfits.split(",")) {
                purchasedOutfits.add(Integer.parseInt(str));
            }
        }
    }

    /**
     * Appends without checking for duplicates, creating the list first if it is null.
     */
    public void addPurchasedOutfit(String outfit) {
        if (purchasedOutfits == null)
            purchasedOutfits = new ArrayList<Integer>();

        purchasedOutfits.add(Integer.parseInt(outfit));
    }

    public void setActiveOutfit(int outfit) {
        activeOutfit = outfit;
    }

    public void updateActiveOutfit(String outfit) {
        activeOutfit = Integer.parseInt(outfit);
    }

    @Override
	/** Always keeps the viewport visible, whatever is passed in */
    public void setViewportVisible(boolean visible) {
        super.setViewportVisible(true);
    }


    public boolean checkIfBusy() {
        // Busy means the helper is a key of Helper.assignedHelpers; a null map counts as not busy.
        return Helper.assignedHelpers != null && Helper.assignedHelpers.containsKey(this);
    }

    @Override
    public boolean remove() {
        // Drops every registry entry with this helper's id through the iterator, so the collection
        // is not changed under the loop, before the actor leaves the stage.
        for (Iterator<HelperActor> iter = Helper.getAllHelpers().iterator(); iter.hasNext(); ) {
            HelperActor actor = iter.next();
            if (actor.getHelperId().equals(helper.id)) {
                iter.remove();
            }
        }
        return super.remove();
    }

    

	@Override
	public boolean canWalk() {
		// Helpers can always walk and always start walking at once.
		return true;
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}
	
	@Override
	public void onPathFailed() {
		// A failed path ends with a jump to the destination tile before the parent handles the
		// failure.
		teleportToTarget(actionActorComponent.destinationTile);
		super.onPathFailed();
	}
	

}
