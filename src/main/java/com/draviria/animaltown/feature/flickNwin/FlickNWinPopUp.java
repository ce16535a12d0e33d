/*
 * Runs one flick'n win round at a time on a 3x3 board, using three pieces of state: pieces (the
 * hidden tiles), flicked (the turned tiles) and moves (the flicks left, above zero only while a
 * round runs). startPlay pays for the round, hides the pieces and sets the moves. Each tile tap
 * goes through click to flick, which spends a move and, when the round ends, credits the prize for
 * the number of pieces found. drawBoard rebuilds every cell from these sets after each change
 * instead of updating the board in place. Closing while moves remain goes through a confirmation.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.ConfirmCloseMiniGamePopup;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Flick'n win: a play (paid with the flick'n win play axe count) hides the four missing pieces
 * under the tiles of a 3x3 board and gives the moves the feature's extra info names. Each flick
 * turns a tile over and takes a move; when the moves run out or all pieces are found, the flick'n
 * win reward info ("item:pieces found:quantity,...") pays for the pieces found.
 */
public class FlickNWinPopUp extends ConfirmCloseMiniGamePopup {
	/**
	 * Shared by all popups, it takes the payment for each round and credits the prizes.
	 */
	public static MiniGameTickets plays = new MiniGameTickets(null, null, "flick_n_win", JamPopup.JamPopupSource.FLICK_N_WIN);
	public static final int SIZE = 3;
	public static final int PIECES = 4;
	/**
	 * Widget ids of the cells in row-major order; a cell's position in this array is the tile
	 * index stored in pieces and flicked.
	 */
	static final WidgetId[] TILES = {WidgetId.FLICK_N_WIN_GRID_0X0, WidgetId.FLICK_N_WIN_GRID_0X1, WidgetId.FLICK_N_WIN_GRID_0X2,
			WidgetId.FLICK_N_WIN_GRID_1X0, WidgetId.FLICK_N_WIN_GRID_1X1, WidgetId.FLICK_N_WIN_GRID_1X2,
			WidgetId.FLICK_N_WIN_GRID_2X0, WidgetId.FLICK_N_WIN_GRID_2X1, WidgetId.FLICK_N_WIN_GRID_2X2};
	static final UiAsset[] PIECE_ART = {UiAsset.FLICK_N_WIN_MAIN_REWARD_1, UiAsset.FLICK_N_WIN_MAIN_REWARD_2, UiAsset.FLICK_N_WIN_MAIN_REWARD_3,
			UiAsset.FLICK_N_WIN_MAIN_REWARD_4};

	Random random = new Random();
	Set<Integer> pieces = new HashSet<Integer>();
	Set<Integer> flicked = new HashSet<Integer>();
	int moves = 0;
	Container board;
	Label movesLabel;
	Label resultLabel;

	public FlickNWinPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_FLICK_N_WIN_POPUP, "flick_n_win", "hud");
		initTitleAndCloseButton(UiText.FLICK_N_WIN_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		// The goal line shows the quantity of the prize for finding all four pieces, or 0 if the
		// reward info has no entry for four.
		String[] prize = getPrize(PIECES);
		Label goal = new Label(UiText.FLICK_N_WIN_SUB_TITLE_2.getText() + " " + UiText.FLICK_N_WIN_SUB_TITLE_3.getText()
				+ (prize != null ? prize[2] : 0) + UiText.FLICK_N_WIN_SUB_TITLE_4.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		goal.setPosition(AssetConfig.scale(40), getHeight() - AssetConfig.scale(110));
		addActor(goal);
		movesLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		movesLabel.setPosition(AssetConfig.scale(40), getHeight() - AssetConfig.scale(140));
		addActor(movesLabel);
		resultLabel = new Label(UiText.FLICK_N_WIN_TAP_TO_PLAY_1.getText() + " " + UiText.FLICK_N_WIN_TAP_TO_PLAY_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		resultLabel.setPosition(getWidth() - AssetConfig.scale(300), getHeight() / 2);
		addActor(resultLabel);
		board = new Container(UiAsset.FLICK_N_WIN_BACKGROUND);
		board.setTransform(true); // drawn at the scale its touches are read at
		board.setScale(0.6f);
		board.setPosition(AssetConfig.scale(40), AssetConfig.scale(30));
		addActor(board);
		board.toBack(); // its background is drawn full size: keep the texts above it
		Container play = new Container();
		play.setListener(this);
		play.addTextButton(UiAsset.FLICK_N_WIN_PLAY_BUTTON, WidgetId.FLICK_N_WIN_PLAY_BUTTON, UiText.FLICK_N_WIN_TAP_TO_PLAY_1.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
		play.setPosition(getWidth() - AssetConfig.scale(200), AssetConfig.scale(60));
		addActor(play);
		// Draws the covered board and the moves count, which is 0 before the first round.
		drawBoard();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(FlickNWinHUDIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<FlickNWinPopUp>(FlickNWinPopUp.class, FlickNWinHUDIcon.class, UiAsset.FLICK_N_WIN_HUD_ICON.getAsset()));
	}

	public static int getMovesPerPlay() {
		try {
			// The extra info holds only the moves per round; a missing or non-numeric value gives
			// 0, which keeps startPlay from starting a round.
			return Integer.parseInt(SaleSystem.FeatureClass.flick_n_win_mini_game.getExtraInfo().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The prize ("item:pieces:quantity") for finding that many pieces, or null.
	 */
	public static String[] getPrize(int found) {
		// Entries are separated by commas, and any entry that does not split into exactly 3 parts
		// is skipped; for example "gems:2:50" matches found 2 and returns {"gems","2","50"}.
		for (String prize : GameParameter.flickNWinRewardInfo.split(",")) {
			String[] parts = prize.trim().split(":");
			if (parts.length == 3 && Integer.parseInt(parts[1].trim()) == found)
				return parts;
		}
		return null;
	}

	void startPlay() {
		// No new round starts while one is running, when no moves are set, or when the axe payment
		// fails. The payment comes before any state change, so a failed one leaves the board as it
		// was.
		if (moves > 0 || getMovesPerPlay() <= 0 || !plays.pay(DbResource.Resource.AXE, Integer.parseInt(GameParameter.flickNwinBuyPlayAxeCount)))
			return;
		onGamePlayed();
		pieces.clear();
		// The set ignores a repeated random tile, so the loop runs until four distinct tiles out
		// of the nine have been drawn.
		while (pieces.size() < PIECES)
			pieces.add(random.nextInt(SIZE * SIZE));
		flicked.clear();
		moves = getMovesPerPlay();
		resultLabel.setText("");
		drawBoard();
	}

	int getFound() {
		// Counts the flicked tiles that hide a piece.
		int found = 0;
		for (int tile : flicked)
			if (pieces.contains(tile))
				found++;
		return found;
	}

	void flick(int tile) {
		// Ignores taps outside a round and taps on tiles already turned, so neither costs a move.
		if (moves <= 0 || flicked.contains(tile))
			return;
		flicked.add(tile);
		moves--;
		int found = getFound();
		// Finding all four pieces ends the round at once, even with moves left.
		if (found == PIECES)
			moves = 0;
		// The prize is looked up only when the round has just ended. For example, five moves spent
		// with two pieces found pays the entry whose count is 2; a count with no entry shows the
		// try-again text instead.
		String[] prize = moves == 0 ? getPrize(found) : null;
		if (prize != null) {
			plays.credit(prize[0].trim(), Integer.parseInt(prize[2].trim()));
			resultLabel.setText(UiText.FLICK_N_WIN_SUCCESS_TITLE.getText() + "\n" + UiText.FLICK_N_WIN_SUCCESS_SUB_TEXT.getText());
		} else if (moves == 0) {
			resultLabel.setText(UiText.FLICK_N_WIN_CONFIRMATION_TITLE.getText() + "\n" + UiText.FLICK_N_WIN_CONFIRMATION_TEXT_1.getText() + " "
					+ UiText.FLICK_N_WIN_CONFIRMATION_TEXT_2.getText());
		}
		drawBoard();
	}

	void drawBoard() {
		board.clear();
		int pieceIndex = 0;
		for (int tile = 0; tile < SIZE * SIZE; tile++) {
			boolean open = flicked.contains(tile);
			// Covered tiles show the tile art, open empty tiles show the block, and open pieces
			// show piece art in tile order: with pieces at tiles 2 and 7 both open, tile 2 gets
			// the first art and tile 7 the second.
			UiAsset art = !open ? UiAsset.FLICK_N_WIN_TILE_IMAGE : pieces.contains(tile) ? PIECE_ART[pieceIndex++ % PIECE_ART.length] : UiAsset.FLICK_N_WIN_BLOCK_BG;
			Container cell = new Container(art, TILES[tile]);
			cell.setListener(this);
			cell.addListener(cell.getListener());
			cell.setTouchable(Touchable.enabled); // a Table hits only its children by default
			board.add(cell).pad(AssetConfig.scale(4));
			// Ends a row after every third cell, at tiles 2, 5 and 8.
			if (tile % SIZE == SIZE - 1)
				board.row();
		}
		movesLabel.setText(UiText.FLICK_N_WIN_SUB_TITLE_1.getText() + " " + moves);
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		// Tile ids are matched against TILES first, because their index is what flick needs.
		for (int i = 0; i < TILES.length; i++) {
			if (id == TILES[i]) {
				flick(i);
				return;
			}
		}
		switch (id) {
			case FLICK_N_WIN_PLAY_BUTTON:
				startPlay();
				break;
			case CLOSE_BUTTON:
				// Passes whether moves remain, so a confirmation is asked for only in the middle
				// of a round.
				closeOrConfirm(moves > 0, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.FLICK_N_WIN_CLOSE_POPUP_TITLE.getText(), UiText.FLICK_N_WIN_CLOSE_POPUP_TEXT_2.getText());
				break;
			default:
				super.click(widgetId);
				break;
		}
	}
}
