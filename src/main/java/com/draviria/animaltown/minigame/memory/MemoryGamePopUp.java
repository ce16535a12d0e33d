/*
 * Plays the memory game rounds. nextRound places treasures on random cells and draws the grid with
 * them shown. After SHOW_TIME seconds it redraws them hidden and enables tapping. Each tile click
 * reaches onTileTapped, which ends the game on a miss or records a find. Finding all of a round's
 * treasures sets roundsWon, then either offers claim or next round, or pays at once on the last
 * playable round. The tapping flag gates input between these phases.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.ConfirmCloseMiniGamePopup;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The treasure hunt's rounds on the grid of the memory game starting grid parameter
 * ("rows,cols"): round r hides r + 2 treasures, shows them for a moment and turns them over; the
 * player then taps tiles, and a wrong tile ends the game with nothing. A won round's chest (the
 * r-th memory game reward) can be claimed, or the next round played for a better one, up to the
 * playable grids parameter.
 */
public class MemoryGamePopUp extends ConfirmCloseMiniGamePopup {
	/**
	 * Its plan name is null, so here it is used only to read the memory game rewards and credit
	 * them; the play cost is paid in the intro.
	 */
	public static MiniGameTickets chests = new MiniGameTickets(null, "memory_mini_game", "memory_mini_game", JamPopup.JamPopupSource.MEMORY_GAME);
	/**
	 * Seconds the treasures stay visible at the start of a round; static, so it applies to every
	 * instance.
	 */
	public static float SHOW_TIME = 2f;

	/**
	 * From "rows,cols", e.g. "3,4" gives 12 cells, numbered 0 to 11 row by row.
	 */
	int rows, cols;
	/**
	 * Incremented at the start of nextRound, so the first round is 1, with 3 treasures.
	 */
	int round = 0;
	/**
	 * The last won round, or 0 after a miss or a claim; claimChest uses it to pick the chest.
	 */
	int roundsWon = 0;
	Set<Integer> treasures = new HashSet<Integer>();
	Set<Integer> found = new HashSet<Integer>();
	/**
	 * True only in the tap phase; false while treasures are shown, after a miss and after a win.
	 */
	boolean tapping = false;
	Random random = new Random();
	Container grid;
	Label info;
	Container claim;

	public MemoryGamePopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_MEMORY_GAME_POPUP, "memory_mini_game", "intro");
		String[] size = GameParameter.memoryMiniGameStartingGrid.split(",");
		rows = Integer.parseInt(size[0].trim());
		cols = Integer.parseInt(size[1].trim());
		initTitleAndCloseButton(UiText.MEMORY_GAME_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		grid = new Container();
		grid.setPosition(AssetConfig.scale(60), AssetConfig.scale(30));
		addActor(grid);
		info = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		info.setPosition(getWidth() - AssetConfig.scale(300), getHeight() / 2);
		addActor(info);
		claim = new Container();
		claim.setListener(this);
		claim.addTextButton(UiAsset.BUTTON_MID, WidgetId.MEMORY_GAME_CLAIM_BUTTON, UiText.CLAIM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
		claim.addTextButton(UiAsset.BUTTON_MID, WidgetId.MEMORY_GAME_START_LABEL, UiText.START.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true)
				.padLeft(AssetConfig.scale(10));
		claim.setPosition(getWidth() - AssetConfig.scale(250), AssetConfig.scale(60));
		addActor(claim);
		nextRound();
	}

	/**
	 * Round 1 gives 3 treasures, round 2 gives 4.
	 */
	public static int getTreasureCount(int round) {
		return round + 2;
	}

	public static Set<Integer> placeTreasures(Random random, int cells, int count) {
		Set<Integer> placed = new HashSet<Integer>();
		// Draws until enough distinct cells are held, since the set drops repeats; Math.min stops
		// a count above the cell count from looping forever, e.g. 14 treasures on 12 cells fills
		// all 12.
		while (placed.size() < Math.min(count, cells))
			placed.add(random.nextInt(cells));
		return placed;
	}

	void nextRound() {
		round++;
		treasures = placeTreasures(random, rows * cols, getTreasureCount(round));
		found.clear();
		claim.setVisible(false);
		// "@" becomes the round number and "#" the number of treasures actually placed.
		info.setText(UiText.NEXT_ROUND_TEXT.getText().replace("@", "" + round).replace("#", "" + treasures.size()));
		drawGrid(true);
		tapping = false;
		// After SHOW_TIME the task passes the redraw to KiwiGame.setRunnable instead of changing
		// the widgets itself.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						// Hides the treasures, and only then allows taps.
						drawGrid(false);
						tapping = true;
					}
				});
			}
		}, SHOW_TIME);
	}

	void drawGrid(boolean showTreasures) {
		grid.clear();
		for (int cell = 0; cell < rows * cols; cell++) {
			// A tile is open when found, or when it is a treasure and treasures are shown; after a
			// miss, drawGrid(true) reveals every treasure.
			boolean open = found.contains(cell) || (showTreasures && treasures.contains(cell));
			grid.add(new Tile(cell, open)).pad(AssetConfig.scale(3));
			// Ends a row after each cols-th cell: with cols = 4, after cells 3, 7 and 11.
			if (cell % cols == cols - 1)
				grid.row();
		}
		grid.pack(); // no parent lays it out: its size is its tiles'
	}

	void onTileTapped(int cell) {
		// Ignores taps outside the tap phase and taps on treasures already found.
		if (!tapping || found.contains(cell))
			return;
		if (!treasures.contains(cell)) {
			tapping = false;
			// A miss also loses any chest not yet claimed from earlier rounds.
			roundsWon = 0;
			info.setText(UiText.BETTER_LUCK_NEXT_TIME.getText());
			drawGrid(true);
			return;
		}
		found.add(cell);
		drawGrid(false);
		if (found.size() == treasures.size()) {
			tapping = false;
			// Winning round r makes r the chest's 1-based index.
			roundsWon = round;
			// "#" becomes the rounds won and "$" the number of playable grids.
			info.setText(UiText.MEMORY_REWARD_POPUP_DESC.getText().replace("#", "" + roundsWon).replace("$", "" + GameParameter.memoryMiniGamePlayableGrids));
			// On the last playable round no choice is offered: the chest is paid at once.
			if (round >= GameParameter.memoryMiniGamePlayableGrids) {
				claimChest();
			} else {
				claim.setVisible(true);
			}
		}
	}

	/**
	 * Pays the chest of the last won round.
	 */
	void claimChest() {
		List<FeatureReward> rewards = chests.getRewards();
		if (roundsWon > 0 && !rewards.isEmpty()) {
			// Clamped to the last reward: roundsWon 1 picks index 0; with 3 rewards, roundsWon 5
			// picks index 2.
			FeatureReward chest = rewards.get(Math.min(roundsWon, rewards.size()) - 1);
			chests.credit(chest);
			info.setText(UiText.MEMORY_REWARD_POPUP_TITLE.getText() + "\n" + chest.quantity + " " + chest.reward);
		}
		// Reset even when nothing was paid, so a second claim pays nothing.
		roundsWon = 0;
		claim.setVisible(false);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case MEMORY_GAME_CLAIM_BUTTON:
				claimChest();
				break;
			case MEMORY_GAME_START_LABEL:
				// Plays on instead of claiming; roundsWon stays until the next win replaces it or
				// a miss clears it.
				nextRound();
				break;
			case CLOSE_BUTTON:
				// The first argument is true while a chest is unclaimed or a round is being
				// tapped.
				closeOrConfirm(roundsWon > 0 || tapping, UiAsset.MEMORY_GAME_CANCEL_ANNOUNCER, UiText.MEMORY_GAME_CANCEL_POPUP_TITLE.getText(), UiText.MEMORY_GAME_CANCEL_DESC.getText());
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	/**
	 * One grid cell as a clickable container; drawGrid makes new tiles on every redraw.
	 */
	class Tile extends Container {
		int cell;

		Tile(int cell, boolean open) {
			// Open tiles use the broken image, closed tiles use the star image.
			super(open ? UiAsset.BROKEN_TILE_0 : UiAsset.STAR_TILE_0, WidgetId.MG_MEMORY_GAME_POPUP);
			this.cell = cell;
			// The tile is its own listener, so its click below receives taps on it.
			setListener(this);
			addListener(getListener());
			setTouchable(Touchable.enabled); // a Table hits only its children by default
		}

		@Override
		public void click(IWidgetId widgetId) {
			onTileTapped(cell);
		}
	}
}
