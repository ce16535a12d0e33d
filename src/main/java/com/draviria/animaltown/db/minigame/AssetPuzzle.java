/*
 * Describes a puzzle from the asset_puzzles table: a parent asset that is completed by having
 * enough placed child assets, listed in child as "id:count" pairs separated by ";". checkForPuzzle
 * scans every puzzle and uses getPlaceableActors to test whether the stage holds the needed
 * finished pieces. On a full set it sends a quest event and opens PuzzleCompletePopup. If the
 * given id is only one piece of a puzzle, it opens PuzzleInCompletePopup instead. The parsed
 * counts are cached per instance by getMap.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.collect.PuzzleCompletePopup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "asset_puzzles")
public class AssetPuzzle extends BaseDaoEnabled<AssetPuzzle, Integer>
{
	public static final String NAME = "puzzle";

	@DatabaseField(columnName = "asset_puzzle_id", id = true)
	public Integer id;

	@DatabaseField(columnName = "child")
	public String child;

	@DatabaseField(columnName = "parent")
	public String parent;

	@DatabaseField(columnName = "count")
	public String count;

	/**
	 * Built lazily by getMap and never rebuilt, so later changes to child aren't seen.
	 */
	private Map<String, Integer> childCountMap = null;

	public AssetPuzzle()
	{

	}

	/**
	 * Parses child into a map from id to count, so "fence:2;tree:1" gives {fence=2, tree=1}. A
	 * pair without ":" or with a non-numeric count throws, and a repeated id keeps its last count.
	 */
	private Map<String, Integer> getMap()
	{
		if(childCountMap == null)
		{
			childCountMap = new HashMap<String, Integer>();
			String[] childrens = child.split(";");
			for(String children : childrens)
			{
				String[] childAndCount = children.split(":");
				childCountMap.put(childAndCount[0], Integer.parseInt(childAndCount[1]));
			}
		}
		return childCountMap;
	}
	
	/**
	 * For each child id, collects up to count stage actors whose asset has that id and whose state
	 * is last or regenerating. It returns null if any id falls short: with "fence:2" and one
	 * finished fence, count ends at 1 and the call returns null, dropping the actors already
	 * gathered. A count of 0 or less never reaches 0 on decrement, so every matching actor is
	 * taken.
	 */
	public List<PlaceableActor> getPlaceableActors()
	{
		List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
		Map<String, Integer> childAssetMap = getMap();
		Iterator<Entry<String, Integer>> itr = childAssetMap.entrySet().iterator();
		while(itr.hasNext())
		{
			Entry<String, Integer> entry = itr.next();
			int count = entry.getValue();
			for(PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
			{
				if(actor.userAsset != null && actor.userAsset.getAsset().id.equals(entry.getKey()) && (actor.userAsset.getState().isLastState() || (actor.userAsset.getState().isRegenerationState())))
				{
					actors.add(actor);
					if(--count == 0)
					{
						break;
					}
				}
			}
			if(count > 0)
			{
				return null;
			}
		}
		return actors;
	}

	/**
	 * An exact test on the id part of each "id:count" pair, so only a pair whose id equals the
	 * given string matches.
	 */
	public boolean isPuzzlePiece(String parent)
	{
		String[] childrens = child.split(";");
		for(String children : childrens)
		{
			if(children.split(":")[0].equals(parent))
			{
				return true;
			}
		}
		return false;
	}

	public static void checkForPuzzle(String parent)
	{
		// Neighbor villages are never checked.
		if(KiwiGame.isNeighborVillage)
			return;
		
		List<AssetPuzzle> assetPuzzles;
		assetPuzzles = AssetHelper.getAllAssetPuzzles();
		for (AssetPuzzle assetPuzzle : assetPuzzles)
		{
			Asset asset = AssetHelper.getAsset(assetPuzzle.parent);
			// A puzzle without a parent id is never reported complete, though it can still trigger
			// the incomplete popup below.
			if(assetPuzzle.parent != null && !assetPuzzle.parent.equals(""))
			{
				List<PlaceableActor> presentActors = assetPuzzle.getPlaceableActors();
				if(presentActors != null)
				{
					// The quest event fires for each complete puzzle reached, for example
					// "puzzle_12" for id 12, even when a complete popup is already open or the
					// parent asset is missing.
					QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "puzzle" + "_" + assetPuzzle.id);
					if(asset != null && !GameAreaPopup.isPresent(PuzzleCompletePopup.class))
					{
						PuzzleCompletePopup.showPopup(assetPuzzle, presentActors);
						// Returning here ends the scan, so at most one complete popup opens per
						// call.
						return;
					}
				}
			}
			if(asset != null && parent != null && assetPuzzle.isPuzzlePiece(parent))
			{
				boolean isPopupNotPresent = PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_COMPLETE_POPUP) == null;
				if(isPopupNotPresent)
				{
					boolean isIncompletePopupNotPresent = PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP) == null;
					if(isIncompletePopupNotPresent)
					{
						PopupGroup.getInstance().addPopUp(new PuzzleInCompletePopup(parent));
					}
					// The scan goes on, so a later complete puzzle still notifies and shows its
					// popup. The check above keeps it to one incomplete popup per call.
				}
			}
		}
		
	}
}
