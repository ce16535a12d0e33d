/*
 * Runs the three-door mini game as a popup. Each round picks a prize door at random. A door click
 * spends a key from the shared keys holder and hides that door. If the hidden door was the prize
 * door, a reward is drawn and credited and a new round starts. The fields prizeDoor and opened
 * hold the round state that newRound, open and click share. newRound must run after
 * initializeLayout, because it uses the door containers and the keys label. A timer on the
 * feature's end time stashes the popup when it runs out.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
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
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.List;
import java.util.Random;

/**
 * Davy Jones' locker: one of three lockers hides the prize. A key (bought with the key plans)
 * opens one locker; the prize locker pays the game's prize and a new round hides it again.
 */
public class ThreeDoorChoicePopup extends ConfirmCloseMiniGamePopup implements TimerListener {
	/**
	 * Static, so every instance shares one key count; keys are sold by the "three_door_key" plans
	 * and prizes come from the "three_door" reward type.
	 */
	public static MiniGameTickets keys = new MiniGameTickets("three_door_key", "three_door", "three_door", JamPopup.JamPopupSource.THREE_DOOR);
	/**
	 * Index i in DOORS, opened and doorContainers always refers to the same door.
	 */
	static final WidgetId[] DOORS = {WidgetId.THREE_DOOR_CHOICE_1, WidgetId.THREE_DOOR_CHOICE_2, WidgetId.THREE_DOOR_CHOICE_3};

	Random random = new Random();
	/**
	 * 0, 1 or 2; redrawn in each newRound.
	 */
	int prizeDoor;
	/**
	 * Replaced by a new all-false array each round.
	 */
	boolean[] opened = new boolean[DOORS.length];
	Container[] doorContainers = new Container[DOORS.length];
	Label keysLabel;
	Label resultLabel;

	public ThreeDoorChoicePopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, "three_door", "hud");
		initializeLayout();
		// Runs after the layout because newRound sets door visibility and the keys label, which
		// are null until then.
		newRound();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(ThreeDoorGameHudIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<ThreeDoorChoicePopup>(ThreeDoorChoicePopup.class, ThreeDoorGameHudIcon.class, UiAsset.THREE_DOOR_HUD_IMAGE.getAsset()));
	}

	void initializeLayout() {
		initTitleAndCloseButton(UiText.THREE_DOOR_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		Container texts = new Container();
		texts.add(new Label(UiText.THREE_DOOR_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN)));
		texts.row();
		texts.add(new Label(UiText.THREE_DOOR_WHICH_DOOR_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN)));
		texts.row();
		Container timer = new Container();
		timer.add(new Label(UiText.THREE_DOOR_TIME_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN)));
		// Counts down to the three_door feature's end time; this popup is the listener, so
		// endTimer fires when it runs out.
		timer.add(new TimerLabel(SaleSystem.FeatureClass.three_door.getEndTime(), "", false, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN), this));
		texts.add(timer);
		texts.setPosition(getWidth() / 2, getHeight() - AssetConfig.scale(140));
		addActor(texts);

		Container lockers = new Container();
		for (int i = 0; i < DOORS.length; i++) {
			doorContainers[i] = new Container(UiAsset.THREE_DOOR_INTERIOR_BACK);
			Container door = new Container();
			door.setListener(this);
			// Button text is the 1-based door number: "1", "2", "3".
			door.addTextButton(UiAsset.BUTTON_MID, DOORS[i], "" + (i + 1), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false);
			doorContainers[i].add(door);
			lockers.add(doorContainers[i]).pad(AssetConfig.scale(10));
		}
		lockers.setPosition(getWidth() / 2, AssetConfig.scale(190));
		addActor(lockers);

		keysLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		resultLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		Container bottom = new Container();
		bottom.setListener(this);
		bottom.add(keysLabel).padRight(AssetConfig.scale(20));
		bottom.addTextButton(UiAsset.BUTTON_MID, WidgetId.THREE_DOOR_BUY_TICKET, UiText.THREE_DOOR_BUTTON_TEXT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		bottom.add(resultLabel).padLeft(AssetConfig.scale(20));
		bottom.setPosition(getWidth() / 2, AssetConfig.scale(40));
		addActor(bottom);
	}

	void newRound() {
		// nextInt(3) gives 0, 1 or 2 with equal odds.
		prizeDoor = random.nextInt(DOORS.length);
		opened = new boolean[DOORS.length];
		// Shows again every door hidden during the previous round.
		for (Container door : doorContainers)
			door.setVisible(true);
		updateKeys();
	}

	void updateKeys() {
		keysLabel.setText(UiText.TICKET_REMAINING.getText() + " " + keys.getCount());
	}

	/**
	 * Opens a locker with a key; returns the prize when it was the prize locker, else null.
	 */
	FeatureReward open(int door) {
		// opened is checked first, so clicking an open door costs no key; when use() fails (no key
		// left), nothing changes.
		if (opened[door] || !keys.use())
			return null;
		opened[door] = true;
		// Counted as a play for every key spent, whether or not the door wins.
		onGamePlayed();
		if (door != prizeDoor)
			return null;
		// Null when the reward type has no rewards; then nothing is credited.
		FeatureReward reward = keys.drawReward();
		if (reward != null)
			keys.credit(reward);
		return reward;
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		for (int i = 0; i < DOORS.length; i++) {
			if (id == DOORS[i]) {
				// Same checks as open, done here so that a click without keys or on an open door
				// leaves the door visible.
				if (keys.getCount() <= 0 || opened[i])
					return;
				FeatureReward reward = open(i);
				// Hidden on a win too; on a win, newRound below shows it again.
				doorContainers[i].setVisible(false);
				if (reward != null) {
					resultLabel.setText(reward.quantity + " " + reward.reward);
					// A win starts the next round at once, and that also refreshes the key count.
					newRound();
				} else {
					resultLabel.setText("");
					updateKeys();
				}
				return;
			}
		}
		switch (id) {
			case THREE_DOOR_BUY_TICKET:
				List<Plan> plans = keys.getPlans();
				// Only the first plan is bought; when the buy fails, the count is not refreshed.
				if (!plans.isEmpty() && keys.buy(plans.get(0)))
					updateKeys();
				break;
			case CLOSE_BUTTON:
				// The first argument is true only while keys remain.
				closeOrConfirm(keys.getCount() > 0, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.THREE_DOOR_CONFIRMATION_TITLE.getText(), UiText.THREE_DOOR_CONFIRMATION_TEXT.getText());
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		// Puts the popup away when the feature's end time is reached.
		stash(true);
	}
}
