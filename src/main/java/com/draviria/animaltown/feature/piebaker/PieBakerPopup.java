/*
 * A single baking screen that reads and writes shared static state in PieCalculator,
 * PieBakerProperties and PieBakerActor rather than holding its own. Every frame, act() refreshes
 * the count and rate labels about once a second and runs the cherry cycle. A plate tap pays energy
 * and then calls PieCalculator.tap. Boosts are recorded through PieCalculator.addBoost and shown
 * in one boost box. When the box's TimerLabel runs out it calls endTimer, which clears finished
 * states and shows whichever boost is still running. The constructor must build the layout before
 * restoring boosts.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUtil;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The baking screen: the pie count and rate, the plate (a tap spends energy and bakes pies at
 * once), the upgrades, and the cherry that now and then shows on the plate and, tapped, starts a
 * cherry boost. One instance lives until disposeOnFinish.
 */
public class PieBakerPopup extends PieBakerPopupInterface implements TimerListener {
	/**
	 * The screen is created lazily by getInstance and reused until disposeOnFinish clears it; the
	 * next getInstance then builds a new layout. PirateSmashPopup keeps its own separate instance
	 * field.
	 */
	private static PieBakerPopup instance;

	Label pieCountLabel;
	Label piePerSecondLabel;
	Container cherry;
	Container boostContainer;
	Label boostLabel;
	TimerLabel boostTimer;
	/**
	 * Frame seconds since the labels were last refreshed. It is reset to 0 rather than reduced by
	 * 1, so the refresh interval drifts slightly above one second.
	 */
	float sinceLabelUpdate = 0;

	public static PieBakerPopupInterface getInstance() {
		if (instance == null)
			instance = new PieBakerPopup();
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}

	protected PieBakerPopup() {
		super(UiAsset.PIE_BAKER_BG, WidgetId.PIE_BAKER_POPUP);
		// The layout must come first, because showLastSessionBoosts reaches showBoost, which
		// writes to boostLabel and boostContainer; those are null before initializeLayout.
		initializeLayout();
		showLastSessionBoosts();
	}

	/**
	 * Boosts still running from an earlier session show their remaining time.
	 */
	void showLastSessionBoosts() {
		// boostList stays null until PieCalculator.initialize or addBoost creates it, and in that
		// case there is nothing to restore.
		if (PieCalculator.boostList == null)
			return;
		long now = Utility.getCurrentEpochTimeOnServer();
		// If several boosts are active, each call to showBoost replaces the text and timer, so the
		// box shows the one that comes last in the list.
		for (PieCalculator.TempPieBoost boost : PieCalculator.boostList) {
			if (!boost.isActive(now))
				continue;
			if (boost.type == PieBakerActor.TempBoostType.CHERRY) {
				PieBakerActor.cherryState = PieBakerActor.CherryState.CHERRY_PARTICLES;
				// The timer end is the start plus the duration in server seconds; for example, a
				// boost applied at 1000 with a duration of 30 counts down to 1030.
				restartCherryBoostTimer(boost.appliedTime + boost.duration);
			} else {
				PieBakerActor.energyBoostState = PieBakerActor.EnergyBoostState.BOOST_ACTIVE;
				restartEnergyBoostTimer(boost.appliedTime + boost.duration);
			}
		}
	}

	void initializeLayout() {
		// When no quest is set, the title is an empty string.
		initTitleAndCloseButton(PieBakerActor.pieBakerQuest != null ? PieBakerActor.pieBakerQuest.name : "", (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_40_CUSTOM_BROWN, false);

		pieCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		pieCountLabel.setPosition(AssetConfig.scale(60), getHeight() - AssetConfig.scale(120));
		addActor(pieCountLabel);
		piePerSecondLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		piePerSecondLabel.setName(WidgetId.PIE_PER_SECOND_LABEL.getName());
		piePerSecondLabel.setPosition(AssetConfig.scale(60), getHeight() - AssetConfig.scale(145));
		addActor(piePerSecondLabel);

		Container plate = new Container(UiAsset.PIE_PLATE, WidgetId.PIE_PLATE);
		plate.setScale(0.6f);
		plate.setPosition(AssetConfig.scale(40), AssetConfig.scale(30));
		// The plate and the cherry both send their taps to click() on this screen, which tells
		// them apart by widget id.
		plate.setTouchable(Touchable.enabled);
		plate.setListener(this);
		plate.addListener(plate.getListener());
		addActor(plate);
		// a table's background does not scale here, so the full-size plate lies under the labels
		plate.toBack();

		cherry = new Container(UiAsset.PIE_CHERRY, WidgetId.PIE_CHERRY_MADNESS);
		cherry.setPosition(AssetConfig.scale(160), AssetConfig.scale(160));
		cherry.setTouchable(Touchable.enabled);
		cherry.setListener(this);
		cherry.addListener(cherry.getListener());
		// The cherry starts hidden; actCherry shows it once the recurrence time has passed.
		cherry.setVisible(false);
		addActor(cherry);

		boostContainer = new Container(UiAsset.PIE_BOOST_BG);
		boostLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		boostContainer.add(boostLabel);
		boostContainer.row();
		boostContainer.setPosition(AssetConfig.scale(60), getHeight() - AssetConfig.scale(210));
		// The box stays hidden until showBoost fills it, and endTimer hides it again.
		boostContainer.setVisible(false);
		addActor(boostContainer);

		EnergyRegenerateProgressBarContainer energyBar = new EnergyRegenerateProgressBarContainer();
		energyBar.setPosition(getWidth() / 2 - AssetConfig.scale(80), getHeight() - AssetConfig.scale(120));
		addActor(energyBar);

		VerticalContainer upgrades = new VerticalContainer();
		upgrades.add(new Label(UiText.PIE_BAKER_UPGRADES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN)));
		upgrades.row();
		// One tile per upgrade, stacked top to bottom in the order of the actor's list.
		for (UpgradeItem item : PieBakerActor.getUpgradeItemList()) {
			upgrades.add(item).padTop(AssetConfig.scale(4));
			upgrades.row();
		}
		upgrades.pack();
		upgrades.setPosition(getWidth() - AssetConfig.scale(200), AssetConfig.scale(40));
		addActor(upgrades);
		// Filled once here so the labels are not blank during the first second before act()
		// refreshes them.
		updateLabels();
	}

	void updateLabels() {
		// Reading the count also advances PieCalculator's bake up to now. It reads 0 while no
		// challenge is initialized.
		pieCountLabel.setText("" + PieCalculator.getPieCountTillNow());
		// This is the current rate including active boost multipliers; for example, a base rate of
		// 2.5 with an active cherry multiplier of 2 shows "5.0/s".
		piePerSecondLabel.setText(String.format("%.1f/s", PieCalculator.getPiePerSecond()));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		sinceLabelUpdate += delta;
		if (sinceLabelUpdate >= 1f) {
			sinceLabelUpdate = 0;
			updateLabels();
		}
		actCherry(delta);
	}

	void actCherry(float delta) {
		// While a cherry boost runs, no new cherry appears and the wait toward the next one does
		// not advance.
		if (PieBakerActor.cherryState == PieBakerActor.CherryState.CHERRY_PARTICLES)
			return;
		long now = Utility.getCurrentEpochTimeOnServer();
		if (!cherry.isVisible()) {
			// The hidden wait is counted in frame seconds only while this screen acts, so time
			// spent with the screen closed does not bring the next cherry closer.
			PieBakerProperties.timeSinceLastCherry += delta;
			if (PieBakerProperties.timeSinceLastCherry >= PieBakerProperties.cherryRecurrenceTime) {
				cherry.setVisible(true);
				PieBakerActor.cherryState = PieBakerActor.CherryState.CHERRY_ON_TOP;
				// The display start is taken from the server clock, so the visible stretch keeps
				// running while the screen is closed. For example, a cherry shown at 500 with a
				// display duration of 10 is hidden on the first act() at 510 or later.
				PieBakerProperties.cherryDisplayStartTime = now;
			}
		} else if (now - PieBakerProperties.cherryDisplayStartTime >= PieBakerProperties.cherryDisplayDuration) {
			cherry.setVisible(false);
			// An untapped cherry expires; the actor resets the cherry state.
			PieBakerActor.resetCherry();
		}
	}

	@Override
	public void addTempBoost(PieBakerActor.TempBoostType type) {
		// The start time is read from the stored properties field, so that field must already hold
		// this boost's start before the call.
		long start = type == PieBakerActor.TempBoostType.CHERRY ? PieBakerProperties.cherryTempBoostStartTime : PieBakerProperties.energyTempBoostStartTime;
		long duration = type == PieBakerActor.TempBoostType.CHERRY ? PieBakerProperties.cherryBoostDuration : PieBakerProperties.energyBoostDuration;
		// addBoost bakes up to now at the old rate before adding the boost, then saves when a
		// challenge is set.
		PieCalculator.addBoost(type, start, duration);
		updateLabels();
	}

	void showBoost(String text, long endTime) {
		boostLabel.setText(text);
		// Only one timer lives in the box. The old timer is removed so that only the new end time
		// can call endTimer.
		if (boostTimer != null)
			boostTimer.remove();
		// This screen is the timer's listener, so endTimer runs when endTime is reached.
		boostTimer = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), this);
		boostContainer.add(boostTimer);
		boostContainer.setVisible(true);
	}

	@Override
	public void restartCherryBoostTimer(long endTime) {
		// The multiplier is cut to an int for display, so 2.5 shows as "2".
		showBoost(UiText.CHERRY_MADNESS.getText() + (int) PieBakerProperties.cherryBoostMultiplier, endTime);
	}

	@Override
	public void restartEnergyBoostTimer(long endTime) {
		showBoost(UiText.ENERGY_BOOST.getText() + (int) PieBakerProperties.energyBoostMultiplier, endTime);
	}

	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * The box shows one boost at a time. When its timer ends, this re-checks both boost kinds
	 * against the server clock and re-shows whichever is still running.
	 */
	@Override
	public void endTimer() {
		boostContainer.setVisible(false);
		long now = Utility.getCurrentEpochTimeOnServer();
		PieCalculator.TempPieBoost cherryBoost = findActiveBoost(true, now);
		PieCalculator.TempPieBoost energyBoost = findActiveBoost(false, now);
		// The cherry state is reset only when no cherry boost remains and the state still says
		// particles, so a cherry showing on the plate is left alone.
		if (cherryBoost == null && PieBakerActor.cherryState == PieBakerActor.CherryState.CHERRY_PARTICLES)
			PieBakerActor.resetCherry();
		if (energyBoost == null)
			PieBakerActor.energyBoostState = PieBakerActor.EnergyBoostState.PLAIN;
		else
			restartEnergyBoostTimer(energyBoost.appliedTime + energyBoost.duration);
		// The energy boost takes the box first; the cherry boost is shown only when no energy
		// boost remains. For example, if both are active, energy is shown, and when it ends the
		// cherry boost returns.
		if (energyBoost == null && cherryBoost != null)
			restartCherryBoostTimer(cherryBoost.appliedTime + cherryBoost.duration);
		updateLabels();
	}

	/**
	 * Returns the first active boost of the asked kind, in list order, or null when there is none
	 * or the list is unset.
	 */
	private PieCalculator.TempPieBoost findActiveBoost(boolean cherryType, long now) {
		if (PieCalculator.boostList == null)
			return null;
		for (PieCalculator.TempPieBoost boost : PieCalculator.boostList) {
			// The test compares "is cherry" with cherryType, so false matches every boost type
			// that is not CHERRY.
			if ((boost.type == PieBakerActor.TempBoostType.CHERRY) == cherryType && boost.isActive(now))
				return boost;
		}
		return null;
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case PIE_PLATE:
				// short of energy: the pie baker's own refill popup, which credits a used refill to this challenge
				if (User.getCollectableCount("energy_collectable") < PieBakerProperties.energyPerTap) {
					PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp(PieBakerActor.pieBakerQuest.id, EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this, ""));
				} else if (PearlDiverUtil.checkAndDeductCost(DbResource.Resource.ENERGY, PieBakerProperties.energyPerTap, this, 0)) {
					// tap() bakes up to now, adds piesPerTap and counts the tap so that
					// checkAndCreditTappedCount later saves and reports it.
					PieCalculator.tap();
					updateLabels();
				}
				break;
			case PIE_CHERRY_MADNESS:
				// The cherry is hidden at once so it cannot be tapped twice for one boost.
				cherry.setVisible(false);
				PieBakerActor.addTempBoost(PieBakerActor.TempBoostType.CHERRY, Utility.getCurrentEpochTimeOnServer(), PieBakerProperties.cherryBoostDuration);
				// The actor records the boost first; this then adds it to PieCalculator, which
				// changes the rate and saves it.
				addTempBoost(PieBakerActor.TempBoostType.CHERRY);
				break;
			case PIE_BAKER_USE_REFILL:
				// notice of energy paid or refilled: act() refreshes the labels
				break;
			default:
				// Every other id, such as the close button, goes to PopUp.
				super.click(widgetId);
				break;
		}
	}

	@Override
	public Map<String, String> getExtraParams(boolean isClosing) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("popup_source", popupSource);
		// Reading the count here also advances the bake to now.
		params.put("pie_count", "" + PieCalculator.getPieCountTillNow());
		return params;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
