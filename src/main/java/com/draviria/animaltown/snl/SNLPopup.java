package com.draviria.animaltown.snl;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.BackButtonHandler;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Snakes and ladders. The board is the snl game parameter, "cells;from-to,from-to,...": a jump
 * upwards is a ladder, downwards a snake. A game is bought at the SNL_POPUP definition's price
 * ("resource:quantity" in its announcer image, as the dungeon's); each roll of the die moves the
 * token and the last cell ends the game with a prize drawn from the "snl" slot payouts.
 */
public class SNLPopup extends PopUp {
	public static SNLPopup instance = null;
	public static String LAST_SHOWN_PREFERENCE = "snl_popup_last_shown";
	public static final String PAYOUT_TYPE = "snl";

	int cells;
	Map<Integer, Integer> jumps;
	int position = -1;
	DbResource.Resource costResource;
	int cost;
	Random random = new Random();
	PopupDefinition popDef;
	Label statusLabel;
	TextureAssetImage token;

	public SNLPopup() {
		super(UiAsset.SNLGRID, WidgetId.SNL_POPUP);
		instance = null;
		cells = readCells(GameParameter.snl);
		jumps = readJumps(GameParameter.snl);
		popDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.SNL_POPUP.name());
		String[] price = popDef.announcerImage.split(":");
		costResource = DbResource.findByResourceId(price[0]);
		cost = Integer.parseInt(price[1]);
		initializeLayout();
	}

	/**
	 * The board's size, the first part of "cells;from-to,..."; 0 when no board is set.
	 */
	public static int readCells(String board) {
		if (board == null || board.trim().length() == 0)
			return 0;
		return Integer.parseInt(board.split(";")[0].trim());
	}

	/**
	 * The board's snakes and ladders, from cell to cell.
	 */
	public static Map<Integer, Integer> readJumps(String board) {
		Map<Integer, Integer> jumps = new HashMap<Integer, Integer>();
		String[] parts = board == null ? new String[0] : board.split(";");
		if (parts.length > 1) {
			for (String jump : parts[1].split(",")) {
				String[] ends = jump.split("-");
				if (ends.length == 2)
					jumps.put(Integer.parseInt(ends[0].trim()), Integer.parseInt(ends[1].trim()));
			}
		}
		return jumps;
	}

	/**
	 * Where a token on a cell ends after a roll: past the last cell it stops there, and a snake or
	 * ladder on the cell reached moves it on.
	 */
	public static int move(int cells, Map<Integer, Integer> jumps, int from, int roll) {
		int to = Math.min(from + roll, cells - 1);
		Integer jump = jumps.get(to);
		return jump != null ? jump : to;
	}

	void initializeLayout() {
		initTitleAndCloseButton(popDef.title, (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		statusLabel = new Label(popDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		statusLabel.setPosition(AssetConfig.scale(40), AssetConfig.scale(40));
		addActor(statusLabel);
		token = new TextureAssetImage(UiAsset.YELLOW);
		token.setVisible(false);
		addActor(token);
		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.PURCHASE_GAME, cost + " " + costResource.getName(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true)
				.padRight(AssetConfig.scale(10));
		buttons.addButton(UiAsset.ROLL_ACTIVE, WidgetId.DICE_ROLL_BUTTON);
		buttons.setPosition(getWidth() - AssetConfig.scale(220), AssetConfig.scale(40));
		addActor(buttons);
	}

	void placeToken() {
		// the board runs in rows of ten, left to right, bottom row first
		int column = position % 10, row = position / 10;
		token.setPosition(AssetConfig.scale(60 + column * 68), AssetConfig.scale(90 + row * 80));
		token.setVisible(position >= 0);
		statusLabel.setText(position >= 0 ? (position + 1) + " / " + cells : popDef.description);
	}

	boolean buyGame() {
		if (JamPopup.show(null, costResource, cost, JamPopup.JamPopupSource.SNL, "", "", false))
			return false;
		Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
		difference.put(costResource, -cost);
		Map<String, String> map = new HashMap<String, String>();
		map.put("category", "minigame");
		map.put("minigame_id", "snl");
		map.put("minigame_source", "purchase");
		map.put("activity_type", "invest");
		ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, difference, "invest", map, true);
		User.updateResourceCount(costResource, -cost);
		return true;
	}

	void roll() {
		int roll = random.nextInt(6) + 1;
		position = move(cells, jumps, position, roll);
		placeToken();
		if (position == cells - 1) {
			position = -1;
			onFinish(SlotProbabilityModel.getReward(PAYOUT_TYPE));
		}
	}

	void onFinish(SlotPayout payout) {
		if (payout == null)
			return;
		if (payout.isAsset()) {
			Asset wonAsset = AssetHelper.getAsset(AssetHelper.getSlotAsset(payout.quantity).asset);
			PopupGroup.getInstance().addPopUp(AssetRewardPopup.getInstance(WidgetId.SNL_REWARD_ASSET, wonAsset, null,
					AssetHelper.getInstance(PopupDefinition.class, WidgetId.SNL_REWARD_ASSET.name()), this));
		} else if (payout.isResource()) {
			PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.SNL_REWARD_RESOURCE.name());
			if (def != null) {
				GenericPopupBoth popup = new GenericPopupBoth(WidgetId.SNL_REWARD_RESOURCE);
				popup.miniGame = "snl";
				popup.miniGameId = "snl";
				popup.reward = new Reward();
				popup.reward.itemId = payout.reward;
				popup.reward.quantity = payout.quantity;
				popup.initData(def);
				PopupGroup.getInstance().addPopUp(popup);
			}
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case PURCHASE_GAME:
				if (position < 0 && buyGame()) {
					position = 0;
					placeToken();
				}
				break;
			case DICE_ROLL_BUTTON:
				if (position >= 0)
					roll();
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	/**
	 * While snl_popup runs, the board opens by itself at most once per snl popup frequency.
	 */
	public static void checkandActivate() {
		long now = Utility.getCurrentEpochTimeOnServer();
		long lastShown = Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE, "0"));
		if (now - lastShown < GameParameter.snlPopupFrequency || readCells(GameParameter.snl) == 0)
			return;
		User.setPreference(LAST_SHOWN_PREFERENCE, Long.toString(now));
		PopupGroup.getInstance().schedulePopup(new SNLPopup());
	}

	/**
	 * A won asset is being placed: the back button brings the board back as it was.
	 */
	public static void checkAndAddBackButton() {
		final SNLPopup popup = instance;
		if (popup == null)
			return;
		KiwiGame.uiStage.activeModeHud.backButton.enable(new BackButtonHandler() {
			@Override
			public void onBackPressed() {
				PopupGroup.getInstance().addPopUp(popup);
			}

			@Override
			public String getText() {
				return "snl";
			}
		});
		popup.setEventPayloadOnClose("auto");
		popup.stash(true);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
