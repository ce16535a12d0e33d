/*
 * Checks which puzzle is reported to the quests when a shell is placed. The market defines two
 * puzzles: one needs two shells, the other one pearl. One shell and one pearl are on the stage.
 * The game stage is allocated without its constructor, and the private quest game-event map is
 * replaced by reflection so the action passed to finish is recorded.
 */
package com.draviria.animaltown.db.minigame;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.ui.popup.PopupGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Puzzles: a puzzle whose pieces are all placed is reported to the quests when a piece is placed.
 */
public class AssetPuzzleTest {

	static {
		// Native libraries are not loaded in this JVM test, so loading is switched off.
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * Puzzle 1 needs two shells for grotto, and puzzle 2 needs one pearl for necklace; states 31
	 * and 32 are the pieces' last states.
	 */
	private static final String MARKET = "{\"version\":1400000000,"
			+ "\"assetCategories\":[{\"id\":\"decorations\",\"name\":\"Decorations\"}],"
			+ "\"assets\":[{\"id\":\"shell\",\"name\":\"Shell\",\"assetCategory\":{\"id\":\"decorations\"}},"
			+ "{\"id\":\"pearl\",\"name\":\"Pearl\",\"assetCategory\":{\"id\":\"decorations\"}},"
			+ "{\"id\":\"grotto\",\"name\":\"Grotto\",\"assetCategory\":{\"id\":\"decorations\"}}],"
			+ "\"assetStates\":[{\"id\":31,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"shell\"}},"
			+ "{\"id\":32,\"name\":\"last\",\"state\":\"last\",\"asset\":{\"id\":\"pearl\"}}],"
			+ "\"assetPuzzles\":[{\"id\":1,\"child\":\"shell:2\",\"parent\":\"grotto\"},{\"id\":2,\"child\":\"pearl:1\",\"parent\":\"necklace\"}]}";

	/** A placed piece; its own state machine is not run here. */
	public static class Piece extends PlaceableActor {
		Piece() {
			super(null, null, null, null, false, false); // never run: allocated without a constructor
		}
	}

	@Before
	public void setUp() throws Exception {
		PopupTestSupport.install();
		PopupTestSupport.openGameDb();
		PopupTestSupport.loadMarket(MARKET);
		// Allocating skips the stage's constructor, so the actor list it would build is set here.
		KiwiGame.gameStage = PopupTestSupport.allocate(FluidStage.class);
		KiwiGame.gameStage.placeableActorsList = new ArrayList<PlaceableActor>();
	}

	@After
	public void tearDown() throws Exception {
		QuestTask.disposeOnFinish();
		PopupTestSupport.uninstall();
	}

	@Test
	public void aFinishedPuzzleIsReportedAfterAnUnfinishedOneHoldingThePlacedPiece() throws Exception {
		// One shell in state 31 and one pearl in state 32 go on the stage.
		KiwiGame.gameStage.placeableActorsList.add(PopupTestSupport.placedActor(Piece.class, 1, "shell", 31, 2, 2));
		KiwiGame.gameStage.placeableActorsList.add(PopupTestSupport.placedActor(Piece.class, 2, "pearl", 32, 4, 4));
		final List<Object> reported = new ArrayList<Object>();
		// activityTaskMap is private and static, so it is reached by reflection; the GAME_EVENT
		// entry is replaced so finish only records the action.
		Field taskMaps = QuestTask.class.getDeclaredField("activityTaskMap");
		taskMaps.setAccessible(true);
		((Map<ActivityTaskType, QuestTask.TaskMap>) taskMaps.get(null)).put(ActivityTaskType.GAME_EVENT, new QuestTask.TaskMap<Object, Object>() {
			@Override
			public synchronized void finish(Object target, Object action, int quantity, QuestTask verifyTask) {
				reported.add(action);
			}
		});
		// the incomplete-puzzle popup of an earlier shell is still up
		Field hidden = PopupGroup.class.getDeclaredField("invisiblePopUpMap");
		hidden.setAccessible(true);
		Map<String, Object> hiddenPopups = (Map<String, Object>) hidden.get(PopupGroup.getInstance());
		// The popup is allocated without its constructor and registered under the
		// incomplete-puzzle popup's name; the finally removes it so the PopupGroup singleton does
		// not carry it into other tests.
		hiddenPopups.put(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName(), PopupTestSupport.allocate(PuzzleInCompletePopup.class));
		try {
			AssetPuzzle.checkForPuzzle("shell");
		} finally {
			hiddenPopups.remove(WidgetId.PUZZLE_INCOMPLETE_POPUP.getName());
		}
		// Only puzzle_2 is reported: the single shell is short of the two that puzzle 1 needs,
		// while the single pearl completes puzzle 2.
		assertEquals("[puzzle_2]", reported.toString());
	}
}
