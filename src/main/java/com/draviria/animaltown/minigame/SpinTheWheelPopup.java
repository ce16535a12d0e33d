/*
 * Runs the spin-wheel mini game as a popup. The constructor reads the prize list once from the
 * shared spins holder and builds a wheel whose slices and odds come from that list. A spin click
 * spends one ticket and starts the wheel. The wheel later calls onSpinCompleted with a slice
 * index, and that prize is credited. The spinning flag is the only thing stopping a second spin
 * before that callback arrives.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.feature.saleballoon.SaleBalloonSpinWheel;
import com.draviria.animaltown.feature.saleballoon.SpinWheelEventListener;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.animaltown.ui.sale.SpinTheWheelHudIcon;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.ArrayList;
import java.util.List;

/**
 * Spin to win: each spin (bought with the spin plans) turns the wheel, whose slices are the
 * game's prizes, and pays the prize it stops on.
 */
public class SpinTheWheelPopup extends ConfirmCloseMiniGamePopup implements SpinWheelEventListener {
	/**
	 * Static, so the ticket count and plans are shared by every instance and by any other code
	 * that reads spins; plan name, reward type and minigame id are all "spin_wheel".
	 */
	public static MiniGameTickets spins = new MiniGameTickets("spin_wheel", "spin_wheel", "spin_wheel", JamPopup.JamPopupSource.SPIN_THE_WHEEL);

	/**
	 * Fixed at construction: slice i of the wheel stands for rewards.get(i), so the list must keep
	 * its order while the popup is open.
	 */
	List<FeatureReward> rewards;
	SaleBalloonSpinWheel wheel;
	Label spinsLabel;
	/**
	 * Set by a successful spin click and cleared in onSpinCompleted; while true, further spin
	 * clicks do nothing.
	 */
	boolean spinning = false;

	public SpinTheWheelPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_SPIN_THE_WHEEL_POPUP, "spin_wheel", "hud");
		// Must be read before initializeLayout, which builds the slices from it.
		rewards = spins.getRewards();
		initializeLayout();
	}

	public static void checkandActivate() {
		KiwiGame.uiStage.initializeHudInUIThread(SpinTheWheelHudIcon.class);
		PopupAgg.addToPopupAgg(new PopupControlDefault<SpinTheWheelPopup>(SpinTheWheelPopup.class, SpinTheWheelHudIcon.class, UiAsset.SPIN_WHEEL_HUD_ICON.getAsset()));
	}

	void initializeLayout() {
		initTitleAndCloseButton(UiText.SPIN_THE_WHEEL.getText(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
		List<TextureAssetImage> images = new ArrayList<TextureAssetImage>();
		List<Label> names = new ArrayList<Label>();
		List<Float> probabilities = new ArrayList<Float>();
		// One name label and one probability per reward, in list order, so the wheel's slice index
		// equals the reward index; the images list stays empty.
		for (FeatureReward reward : rewards) {
			names.add(new Label(reward.quantity + " " + reward.reward, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE)));
			probabilities.add(reward.probability);
		}
		DistributedProbabilityModel model = new DistributedProbabilityModel(probabilities, true);
		// Math.max gives the wheel at least one slice even when the reward list is empty; click
		// then refuses to spin, so that slice is never paid.
		wheel = new SaleBalloonSpinWheel(WidgetId.SPIN_WHEEL, UiAsset.SPIN_WHEEL, UiAsset.SPIN_WHEEL_POINTER, null, Math.max(rewards.size(), 1), model, images, names, this);
		// The wheel ignores touches, so a spin can only start from the button, after a ticket is
		// spent.
		wheel.setTouchable(Touchable.disabled);
		wheel.setPosition(AssetConfig.scale(40), AssetConfig.scale(20));
		addActor(wheel);

		Label intro = new Label(UiText.SPIN_THE_WHEEL_INTRO.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
		intro.setWrap(true);
		intro.setWidth(AssetConfig.scale(320));
		intro.setPosition(AssetConfig.scale(430), AssetConfig.scale(320));
		addActor(intro);
		spinsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN));
		spinsLabel.setPosition(AssetConfig.scale(430), AssetConfig.scale(260));
		addActor(spinsLabel);

		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.SPIN_WHEEL_BUY_BUTTON_MAIN, WidgetId.SPIN_WHEEL_MAIN, UiText.SPIN_THE_WHEEL.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(10));
		buttons.row();
		buttons.addTextButton(UiAsset.SPIN_WHEEL_BUY_BUTTON_MAIN, WidgetId.SPIN_WHEEL_BUY_SPIN, UiText.SPIN_WHEEL_BUY_TEXT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
		buttons.setPosition(AssetConfig.scale(580), AssetConfig.scale(150));
		addActor(buttons);

		Label expire = new Label(UiText.SPIN_THE_WHEEL_END_EVENT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
		expire.setPosition(AssetConfig.scale(430), AssetConfig.scale(30));
		addActor(expire);
		// Shows the starting count once spinsLabel exists.
		updateSpins();
	}

	void updateSpins() {
		// Reads the count from the user on each call, so it must be called again after every use
		// or buy.
		spinsLabel.setText(UiText.TICKET_REMAINING.getText() + " " + spins.getCount());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case SPIN_WHEEL_MAIN:
				// use() is checked last, so no ticket is spent while the wheel turns or when there
				// are no prizes; if use() fails, nothing changes.
				if (!spinning && !rewards.isEmpty() && spins.use()) {
					spinning = true;
					onGamePlayed();
					wheel.spin();
					updateSpins();
				}
				break;
			case SPIN_WHEEL_BUY_SPIN:
				List<Plan> plans = spins.getPlans();
				// Only the first plan is ever bought; when the buy fails the label is left as it
				// is.
				if (!plans.isEmpty() && spins.buy(plans.get(0)))
					updateSpins();
				break;
			case CLOSE_BUTTON:
				// The first argument is true only when spins remain and the spin_wheel feature is
				// off.
				closeOrConfirm(spins.getCount() > 0 && !SaleSystem.FeatureClass.spin_wheel.isFeatureOn(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.EXIT_SPIN_THE_WHEEL.getText(), UiText.EXIT_SPIN_THE_WHEEL_TEXT.getText());
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	public void onSpinCompleted(int index) {
		// Cleared first, so a new spin may start once the prize is paid.
		spinning = false;
		FeatureReward reward = rewards.get(index);
		spins.credit(reward);
		// Payload is the reward name and quantity joined by an underscore, e.g. reward "gems" with
		// quantity 5 gives "gems_5".
		setEventPayloadOnClose(reward.reward + "_" + reward.quantity);
	}

	@Override
	public void onWheelStartRotating() {
	}

	@Override
	public void onSliceIndexChanged(int index) {
	}
}
