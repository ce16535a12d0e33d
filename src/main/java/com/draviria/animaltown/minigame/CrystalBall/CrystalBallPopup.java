/*
 * A popup that shows the ball, the remaining fortune count, up to three ticket buttons for the
 * fortune plans and a hidden collect button. A tap on the ball calls rub() and holds the prize in
 * prizeItem and prizeQuantity until collect credits it. While a prize is pending, further ball
 * taps are ignored and the close warning says rewards will be lost. The free-play and
 * first-paid-play flags are user preferences holding the string "true".
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.minigame.ConfirmCloseMiniGamePopup;
import com.draviria.animaltown.minigame.MiniGameTickets;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * The crystal ball: rubbing it spends a fortune (bought with the fortune plans) and reveals a
 * prize, collected with a tap. The player's first play is free, and the free play and the first
 * paid play give the fixed rewards their parameters name ("item:quantity"); later fortunes draw
 * from the game's prizes.
 */
public class CrystalBallPopup extends ConfirmCloseMiniGamePopup {
	/**
	 * Static, so every crystal ball popup shares one ticket store: its count, plans, purchases,
	 * prize draws and crediting.
	 */
	public static MiniGameTickets fortunes = new MiniGameTickets("crystal_ball", "crystal_ball", "crystal_ball", JamPopup.JamPopupSource.CRYSTAL_BALL);
	public static String FREE_PLAY_USED = "crystal_ball_free_play_used";
	public static String PAID_PLAY_DONE = "crystal_ball_paid_play_done";
	/**
	 * Button i buys plan i, so plans beyond the third get no button.
	 */
	static final WidgetId[] TICKETS = {WidgetId.CRYSTAL_BALL_TICKET1, WidgetId.CRYSTAL_BALL_TICKET2, WidgetId.CRYSTAL_BALL_TICKET3};

	Label fortunesLabel;
	Label prizeLabel;
	Container collect;
	/**
	 * Non-null only between a ball tap that revealed a prize and the tap that collects it.
	 */
	String prizeItem;
	int prizeQuantity;

	public CrystalBallPopup() {
		this("auto");
	}

	public CrystalBallPopup(String source) {
		super(UiAsset.CRYSTALBALL_BG, WidgetId.MG_CRYSTAL_BALL_POPUP, "crystal_ball", source);
		// The ball's art is taller than the window; the popup keeps to the window's height.
		setBackground((int) getWidth(), Math.min((int) getHeight(), Config.UI_VIEWPORT_HEIGHT));
		initializeLayout();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(CrystalBallHUDIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<CrystalBallPopup>(CrystalBallPopup.class, CrystalBallHUDIcon.class, UiAsset.CRYSTALBALL_HUD_ICON.getAsset()));
	}

	static void open(String source) {
		// Skips the popup when one with the crystal ball widget id is already in the popup group,
		// so taps never stack two of them.
		if (PopupGroup.getInstance().findPopUp(WidgetId.MG_CRYSTAL_BALL_POPUP) == null)
			PopupGroup.getInstance().addPopUp(new CrystalBallPopup(source));
	}

	public static boolean hasFreePlay() {
		// Any stored value other than "true", including an absent preference, counts as the free
		// play still being available.
		return !User.getPreference(FREE_PLAY_USED, "false").equals("true");
	}

	void initializeLayout() {
		initTitleAndCloseButton(UiText.RUB_CRYSTAL_BALL_TITLE.getText().replace("\n", ""), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
		Container ball = new Container(UiAsset.CRYSTALBALL, WidgetId.CRYSTAL_BALL_WIDGET);
		ball.setScale(0.6f);
		ball.setTouchable(Touchable.enabled);
		ball.setListener(this);
		// Registering this popup as the ball's listener routes ball taps into click() as
		// CRYSTAL_BALL_WIDGET.
		ball.addListener(ball.getListener());
		ball.setPosition(AssetConfig.scale(40), AssetConfig.scale(30));
		addActor(ball);

		fortunesLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		fortunesLabel.setPosition(getWidth() - AssetConfig.scale(320), getHeight() - AssetConfig.scale(120));
		addActor(fortunesLabel);
		prizeLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		prizeLabel.setPosition(getWidth() - AssetConfig.scale(320), getHeight() / 2);
		addActor(prizeLabel);

		Container tickets = new Container();
		tickets.setListener(this);
		List<Plan> plans = fortunes.getPlans();
		for (int i = 0; i < plans.size() && i < TICKETS.length; i++) {
			int quantity = plans.get(i).getPlanItems().get(0).getQuantity();
			// The label uses the quantity of the plan's first item, so each plan needs at least
			// one item; for quantity 5 and cost 100 it reads the plural fortune text with "#"
			// replaced by 5, then " - 100".
			String text = (quantity == 1 ? UiText.FORTUNE_TICKET_BUTTON_TEXT : UiText.FORTUNES_TICKET_BUTTON_TEXT).getText().replace("#", "" + quantity) + " - " + plans.get(i).getCost();
			tickets.addTextButton(UiAsset.CRYSTALBALL_TICKET_BG, TICKETS[i], text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(6));
			tickets.row();
		}
		tickets.setPosition(getWidth() - AssetConfig.scale(200), AssetConfig.scale(120));
		addActor(tickets);

		collect = new Container();
		collect.setListener(this);
		collect.addTextButton(UiAsset.BUTTON_MID, WidgetId.CRYSTAL_BALL_TAP_COLLECT_BUTTON, UiText.TAP_TO_COLLECT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
		collect.setPosition(getWidth() - AssetConfig.scale(250), getHeight() / 2 - AssetConfig.scale(60));
		// Hidden until a rub reveals a prize, and hidden again once the prize is collected.
		collect.setVisible(false);
		addActor(collect);
		updateFortunes();
	}

	void updateFortunes() {
		// The shown count adds one while the free play is unused: 2 fortunes plus the free play
		// shows 3.
		fortunesLabel.setText(UiText.TICKET_REMAINING.getText() + " " + (fortunes.getCount() + (hasFreePlay() ? 1 : 0)));
	}

	/**
	 * The prize of the next rub ("item:quantity"), spending the free play or a fortune; null when
	 * there is nothing to play with.
	 */
	public static String[] rub() {
		String fixed = null;
		// The free play is checked first, so no fortune is spent while it remains.
		if (hasFreePlay()) {
			// The flag is written before the reward is read, so the free play is used up even when
			// its fixed reward is not in "item:quantity" form.
			User.setPreference(FREE_PLAY_USED, "true");
			fixed = GameParameter.crystalBallFirstFreeplayFixedReward;
		} else {
			if (!fortunes.use())
				return null;
			// Only the first paid rub sets this flag and gets the fixed reward; later paid rubs
			// draw a prize.
			if (!User.getPreference(PAID_PLAY_DONE, "false").equals("true")) {
				User.setPreference(PAID_PLAY_DONE, "true");
				fixed = GameParameter.crystalBallFirstPaidplayFixedReward;
			}
		}
		// A fixed reward is used only when it contains ":", e.g. "gold:50" gives {"gold", "50"};
		// without one, the rub falls through to a drawn prize.
		if (fixed != null && fixed.contains(":"))
			return fixed.split(":");
		FeatureReward reward = fortunes.drawReward();
		return reward == null ? null : new String[]{reward.reward, "" + reward.quantity};
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		// Ticket ids are matched before the switch; a successful purchase refreshes the count, and
		// the method returns either way.
		for (int i = 0; i < TICKETS.length; i++) {
			if (id == TICKETS[i]) {
				List<Plan> plans = fortunes.getPlans();
				if (i < plans.size() && fortunes.buy(plans.get(i)))
					updateFortunes();
				return;
			}
		}
		switch (id) {
			case CRYSTAL_BALL_WIDGET:
				// Ignoring taps while a prize is pending keeps a second rub from spending another
				// fortune before collection.
				if (prizeItem != null)
					return;
				String[] prize = rub();
				if (prize != null) {
					onGamePlayed();
					prizeItem = prize[0];
					// The quantity is parsed from the second part after trimming, so "gold: 50"
					// gives 50.
					prizeQuantity = Integer.parseInt(prize[1].trim());
					prizeLabel.setText(prizeQuantity + " " + prizeItem);
					collect.setVisible(true);
				}
				// Refreshes the count even when rub() returned null.
				updateFortunes();
				break;
			case CRYSTAL_BALL_TAP_COLLECT_BUTTON:
				if (prizeItem != null) {
					// The prize is credited before the pending fields are cleared, so each
					// revealed prize is credited at most once.
					fortunes.credit(prizeItem, prizeQuantity);
					prizeItem = null;
					prizeLabel.setText("");
					collect.setVisible(false);
				}
				break;
			case CLOSE_BUTTON:
				// Closing always asks; the text warns of losing rewards only while a prize waits
				// to be collected.
				closeOrConfirm(true, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CRYSTAL_BALL_EXIT_POPUP_TITLE.getText(),
						prizeItem != null ? UiText.CRYSTAL_BALL_EXIT_POPUP_LOSE_REWARDS_TEXT.getText() : UiText.CRYSTAL_BALL_EXIT_POPUP_TEXT.getText());
				break;
			default:
				// Ids not handled here go to the mini-game popup's own handling.
				super.click(widgetId);
				break;
		}
	}
}
