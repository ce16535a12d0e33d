/*
 * A popup that holds one bet count per character, each raised by a tap on that character's button.
 * Rolling charges the total bet and pays the winnings as one net resource change, sent to the
 * server and applied locally. After each roll the bets are saved in lastBets and cleared, so
 * "repeat" can restore them and "clear" can zero them. Closing with bets on the board asks first;
 * the confirmation's OK stashes the popup through the inherited onConfirm.
 */
package com.draviria.animaltown.minigame.DiceGame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.ConfirmCloseMiniGamePopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Dice: the player bets on the characters (the dice game characters parameter, one bet costs 1
 * of the dice game resource), then rolls dice whose faces are those characters, and wins 1 of
 * the resource per die that lands on a character for each bet on it.
 */
public class DiceGamePopup extends ConfirmCloseMiniGamePopup {
	public static final int DICE_COUNT = 3;
	/**
	 * Character i of the parameter pairs with id i here, which is why getCharacters() keeps at
	 * most six names.
	 */
	static final WidgetId[] CHARACTER_IDS = {WidgetId.DICE_GAME_CHARACTER_CARSON, WidgetId.DICE_GAME_CHARACTER_GUS, WidgetId.DICE_GAME_CHARACTER_MAID,
			WidgetId.DICE_GAME_CHARACTER_MARSHALL, WidgetId.DICE_GAME_CHARACTER_NORMA, WidgetId.DICE_GAME_CHARACTER_RUBYMAE};

	String[] characters;
	int[] bets;
	/**
	 * Starts all zeros, so "repeat" before any roll sets no bets.
	 */
	int[] lastBets;
	Label[] betLabels;
	Label resultLabel;
	Random random = new Random();

	public DiceGamePopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_DICE_GAME_POPUP, "dice_game", "hud");
		characters = getCharacters();
		bets = new int[characters.length];
		lastBets = new int[characters.length];
		betLabels = new Label[characters.length];
		initializeLayout();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(DiceGameHudIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<DiceGamePopup>(DiceGamePopup.class, DiceGameHudIcon.class, UiAsset.DICE_GAME_HUD_IMAGE.getAsset()));
	}

	public static String[] getCharacters() {
		String[] names = GameParameter.dice_game_characters.split(":");
		// A parameter with eight colon-separated names keeps the first six; fewer names give fewer
		// buttons and fewer die faces.
		return names.length > CHARACTER_IDS.length ? java.util.Arrays.copyOf(names, CHARACTER_IDS.length) : names;
	}

	public static DbResource.Resource getResource() {
		return DbResource.findByResourceId(GameParameter.dice_game_resource);
	}

	/**
	 * The character index each die lands on.
	 */
	public static int[] roll(Random random, int faces) {
		// Each of the three dice is a uniform index below faces; with faces equal to the character
		// count, every result is a valid index into bets.
		int[] dice = new int[DICE_COUNT];
		for (int i = 0; i < DICE_COUNT; i++)
			dice[i] = random.nextInt(faces);
		return dice;
	}

	/**
	 * What bets win on rolled dice: each bet pays 1 per die showing its character.
	 */
	public static int getWinnings(int[] bets, int[] dice) {
		int winnings = 0;
		// Each die adds the bet on the character it shows: bets {2, 0, 1} with dice {0, 0, 2} pay
		// 2 + 2 + 1 = 5.
		for (int die : dice)
			winnings += bets[die];
		return winnings;
	}

	static int total(int[] bets) {
		int total = 0;
		for (int bet : bets)
			total += bet;
		return total;
	}

	void initializeLayout() {
		initTitleAndCloseButton(UiText.DICE_GAME_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		Label subtitle = new Label(UiText.DICE_GAME_BETTING_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		subtitle.setPosition(AssetConfig.scale(40), getHeight() - AssetConfig.scale(120));
		addActor(subtitle);

		Container board = new Container(UiAsset.DICE_GAME_CANVAS);
		for (int i = 0; i < characters.length; i++) {
			Container character = new Container();
			character.setListener(this);
			character.addTextButton(UiAsset.BUTTON_MID, CHARACTER_IDS[i], characters[i], KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			character.row();
			betLabels[i] = new Label("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
			character.add(betLabels[i]);
			board.add(character).pad(AssetConfig.scale(6));
			// Ends a row after every odd index, placing the characters two per row.
			if (i % 2 == 1)
				board.row();
		}
		board.setPosition(AssetConfig.scale(40), AssetConfig.scale(30));
		addActor(board);
		board.toBack(); // under the subtitle it frames

		Container room = new Container(UiAsset.DICE_GAME_ROLLING_ROOM);
		resultLabel = new Label(UiText.DICE_GAME_ROLLING_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		resultLabel.setWrap(true);
		room.add(resultLabel).width(AssetConfig.scale(280));
		room.row();
		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.DICE_ROLL_BUTTON, UiText.DICE_GAME_ROLL.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		buttons.row();
		buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.CLEAR_ALL_BET_BUTTON, UiText.DICE_GAME_CLEAR_BETS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		buttons.row();
		buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.REPEAT_LAST_BET_BUTTON, UiText.DICE_GAME_REPEAT_BET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		room.add(buttons);
		// Uses the room's width as measured at this point to keep a 40-unit margin from the right
		// edge.
		room.setPosition(getWidth() - room.getWidth() - AssetConfig.scale(40), AssetConfig.scale(30));
		addActor(room);
	}

	void updateBets() {
		for (int i = 0; i < bets.length; i++)
			betLabels[i].setText("" + bets[i]);
	}

	void rollDice() {
		// One bet costs one unit, so three bets cost 3.
		int cost = total(bets);
		DbResource.Resource resource = getResource();
		// Nothing happens with no bets; when JamPopup.show returns true the roll is abandoned and
		// the bets stay on the board.
		if (cost == 0 || JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.DICE_GAME, "", ""))
			return;
		int[] dice = roll(random, characters.length);
		int winnings = getWinnings(bets, dice);
		Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
		// A single net change of winnings minus cost: cost 3 and winnings 5 give +2, cost 3 and
		// winnings 0 give -3.
		difference.put(resource, winnings - cost);
		Map<String, String> gameInfo = new HashMap<String, String>();
		gameInfo.put("category", "minigame");
		gameInfo.put("minigame_id", mini_game_id);
		gameInfo.put("activity_type", "play");
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "play", gameInfo, true);
		// Applies locally the same net change that was sent to the server.
		User.updateResourceCount(resource, winnings - cost);
		onGamePlayed();
		StringBuilder rolled = new StringBuilder();
		for (int die : dice)
			rolled.append(characters[die]).append(' ');
		// The label lists the rolled characters and the gross winnings, not the net change.
		resultLabel.setText(rolled.toString() + "\n+" + winnings + " " + resource.getName());
		// Cloning keeps the saved bets independent of the new zeroed array.
		lastBets = bets.clone();
		bets = new int[characters.length];
		updateBets();
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		for (int i = 0; i < characters.length; i++) {
			if (id == CHARACTER_IDS[i]) {
				// Each tap adds one bet to that character; nothing here caps the count.
				bets[i]++;
				updateBets();
				return;
			}
		}
		switch (id) {
			case DICE_ROLL_BUTTON:
				rollDice();
				break;
			case CLEAR_ALL_BET_BUTTON:
				bets = new int[characters.length];
				updateBets();
				break;
			case REPEAT_LAST_BET_BUTTON:
				// The clone keeps later taps from altering the saved bets, so "repeat" can be used
				// again.
				bets = lastBets.clone();
				updateBets();
				break;
			case CLOSE_BUTTON:
				// Bets are only charged on a roll, and they are the only thing that triggers the
				// confirmation; with none, the popup closes at once.
				if (total(bets) > 0) {
					PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER,
							UiText.DICE_GAME_CONFIRMATION_TITLE.getText(), UiText.DICE_GAME_CONFIRMATION_TEXT.getText(),
							UiText.DICE_GAME_CONFIRM.getText(), UiText.DICE_GAME_CANCEL.getText()));
					return;
				}
				stash(true);
				break;
			default:
				// Ids not handled here go to the mini-game popup's own handling.
				super.click(widgetId);
				break;
		}
	}
}
