/*
 * Builds the raid fishing screen and runs each cast through RaidPopupModel, which pays the cost,
 * rolls for failure and draws the reward. A drawn fish becomes a RaidFishActor in the aquarium,
 * and act() checks it every frame: its reward is credited once it reports CAUGHT and dropped once
 * it leaves the aquarium's bounds. A found kraken is registered and credited at once, then kept in
 * currentKraken so the feed buttons can spend on it until a feed succeeds. While a fish or an
 * unexpired kraken is held, further casts neither charge nor draw.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUtil;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The raid fishing screen. "Start fishing" pays a cast and draws what comes up: nothing, a fish
 * that swims in the aquarium until the player has turned it enough times with taps on either
 * side (one that swims out is lost), or a kraken, which the player then feeds with some or a lot
 * of clams. The points bar opens the milestones.
 */
public class RaidFishingPopup extends PopUp {
	public RaidPopupModel raidModel;
	String source;
	Container aquarium;
	Container feedButtons;
	Label pointsLabel;
	RaidFishActor fish;
	/**
	 * Reward drawn for the fish now in the aquarium; it is credited only in act() when the fish is
	 * caught, and cleared if the fish escapes.
	 */
	FeatureReward pendingReward;
	/**
	 * Kraken from this screen's last cast that has not yet been fed; while it is set and
	 * unexpired, startFishing returns early.
	 */
	UserKraken currentKraken;
	/**
	 * The single result panel on screen; showResult removes the previous one before adding a new
	 * one.
	 */
	RaidFishingCongratulations congratulations;

	public RaidFishingPopup(String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.RAID_FISHING_POPUP);
		this.source = source;
		// The challenge id is read once here, so the model keeps this challenge for the popup's
		// lifetime.
		raidModel = new RaidPopupModel(PearlDiverUtil.getCurrentChallengeId());
		initializeLayout();
	}

	void initializeLayout() {
		initTitleAndCloseButton(raidModel.getMetadata("raid_popup_title"), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);

		Container points = new Container(UiAsset.RAID_FISH_LEVEl_BAR_BG, WidgetId.RAID_HUD_POINTS_CONTAINER);
		points.addImage(UiAsset.RAID_POINTS_ICON);
		pointsLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		points.add(pointsLabel).padLeft(AssetConfig.scale(5));
		// Made touchable with this popup as its listener so a tap reaches click() as
		// RAID_HUD_POINTS_CONTAINER and opens the milestones.
		points.setTouchable(Touchable.enabled);
		points.setListener(this);
		points.addListener(points.getListener());
		points.setPosition(AssetConfig.scale(30), getHeight() - AssetConfig.scale(110));
		addActor(points);

		// Width minus 60 scaled, placed at x 30, leaves an equal 30 scaled margin on both sides.
		aquarium = new Container(WidgetId.RAID_AQUARIUM, getWidth() - AssetConfig.scale(60), AssetConfig.scale(250));
		aquarium.setPosition(AssetConfig.scale(30), AssetConfig.scale(90));
		addActor(aquarium);
		// Each side covers half the aquarium's width and all its height, left at x 0 and right at
		// half the width, so every tap inside the aquarium lands on exactly one side.
		addSide(WidgetId.RAID_POPUP_LEFT_BUTTON, 0);
		addSide(WidgetId.RAID_POPUP_RIGHT_BUTTON, aquarium.getWidth() / 2);

		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.RAID_START_FISHING_BUTTON, raidModel.getMetadata("raid_start_fishing"),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
		buttons.setPosition(getWidth() / 2, AssetConfig.scale(45));
		addActor(buttons);

		feedButtons = new Container();
		feedButtons.setListener(this);
		feedButtons.addTextButton(UiAsset.BUTTON_MID, WidgetId.RAID_SOME_CLAM_BUTTON, raidModel.getMetadata("raid_some_clams"),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true);
		feedButtons.addTextButton(UiAsset.BUTTON_MID, WidgetId.RAID_LOT_OF_CLAM_BUTTON, raidModel.getMetadata("raid_lot_of_clams"),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
		feedButtons.setPosition(getWidth() / 2, AssetConfig.scale(350));
		// Hidden until a kraken is waiting; the click paths show it again.
		feedButtons.setVisible(false);
		addActor(feedButtons);
		updatePoints();
	}

	void addSide(WidgetId id, float x) {
		Container side = new Container(id, aquarium.getWidth() / 2, aquarium.getHeight());
		side.setX(x);
		side.setTouchable(Touchable.enabled);
		side.setListener(this);
		side.addListener(side.getListener());
		aquarium.addActor(side);
	}

	void updatePoints() {
		pointsLabel.setText("" + raidModel.getUserPoints());
	}

	/**
	 * Called only from the start fishing click.
	 */
	void startFishing() {
		if (currentKraken != null && Utility.getCurrentEpochTimeOnServer() >= currentKraken.end_time) {
			// its time is over: it can no longer be fed
			currentKraken = null;
			feedButtons.setVisible(false);
		}
		// Checked before payment, so a cast made while a fish or kraken is in play costs nothing.
		if (fish != null || currentKraken != null)
			return;
		if (!raidModel.payFishingCost(this))
			return;
		// The failure roll comes first and the draw is skipped on failure, so getState gets a null
		// reward and answers FAILURE.
		boolean failed = raidModel.isCastFailed();
		FeatureReward reward = failed ? null : raidModel.drawReward();
		RaidState state = raidModel.getState(failed, reward);
		if (state == RaidState.FISH_FOUND) {
			pendingReward = reward;
			fish = new RaidFishActor(this, reward.imagename);
			// Centres the fish: an aquarium 600 wide and a fish 100 wide give x = (600 - 100) / 2
			// = 250.
			fish.setPosition((aquarium.getWidth() - fish.getWidth()) / 2, (aquarium.getHeight() - fish.getHeight()) / 2);
			// Lets taps pass through the fish to the side containers beneath it, which drive the
			// fish.
			fish.setTouchable(Touchable.disabled);
			aquarium.addActor(fish);
		} else if (state == RaidState.KRAKEN_FOUND) {
			// Null when the kraken id is unknown or no time is left before the challenge ends; the
			// cast then shows as a failure and nothing is credited.
			currentKraken = raidModel.createKraken(reward.imagename);
			if (currentKraken == null) {
				showResult(null, RaidState.FAILURE, null);
				return;
			}
			// A kraken's reward is credited when it is found, unlike a fish's, which waits for the
			// catch.
			raidModel.creditReward(reward);
			showResult(reward, state, null);
		} else {
			showResult(null, RaidState.FAILURE, null);
		}
	}

	void showResult(FeatureReward reward, RaidState state, String fishId) {
		if (congratulations != null)
			congratulations.remove();
		congratulations = new RaidFishingCongratulations(reward, this, state, fishId);
		congratulations.setPosition((getWidth() - congratulations.getWidth()) / 2, AssetConfig.scale(100));
		addActor(congratulations);
		updatePoints();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (fish != null && fish.getFishState() == RaidFishActor.FishState.CAUGHT) {
			String fishId = fish.fishId;
			// Cleared before crediting so the next frame cannot credit the same catch again.
			fish = null;
			raidModel.creditReward(pendingReward);
			showResult(pendingReward, RaidState.FISH_FOUND, fishId);
			pendingReward = null;
		} else if (fish != null && (fish.getRight() < 0 || fish.getX() > aquarium.getWidth())) {
			// the fish swam out of the aquarium before it was turned: the cast is lost
			fish.remove();
			fish = null;
			pendingReward = null;
			showResult(null, RaidState.FAILURE, null);
		}
	}

	/**
	 * false feeds with a net (some clams), true with a cage (a lot of clams).
	 */
	void feed(boolean cage) {
		if (currentKraken == null)
			return;
		// feedKraken returns -1 when the kraken's time is over or the cost was not paid; the
		// kraken then stays set, so a single successful feed is the only way to release it here.
		if (raidModel.feedKraken(currentKraken, cage, this) >= 0) {
			feedButtons.setVisible(false);
			currentKraken = null;
			updatePoints();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			// With a kraken still waiting, the feed buttons reappear and startFishing returns
			// early; if its end time has passed, startFishing hides them again and casts.
			case RAID_START_FISHING_BUTTON:
				if (congratulations != null) {
					congratulations.remove();
					congratulations = null;
				}
				if (currentKraken != null)
					feedButtons.setVisible(true);
				startFishing();
				break;
			case RAID_POPUP_LEFT_BUTTON:
				if (fish != null)
					fish.onLeftSideClicked();
				break;
			case RAID_POPUP_RIGHT_BUTTON:
				if (fish != null)
					fish.onRightSideClicked();
				break;
			case RAID_FEED_KRAKEN_BUTTON:
				// the feed buttons show where the congratulations panel lies
				congratulations.remove();
				congratulations = null;
				feedButtons.setVisible(true);
				break;
			case RAID_SOME_CLAM_BUTTON:
				feed(false);
				break;
			case RAID_LOT_OF_CLAM_BUTTON:
				feed(true);
				break;
			// Dismissing the result panel brings the feed buttons back while a kraken waits.
			case RAID_FISHING_CONGRATULATIONS:
				congratulations.remove();
				congratulations = null;
				if (currentKraken != null)
					feedButtons.setVisible(true);
				break;
			case RAID_HUD_POINTS_CONTAINER:
				PopupGroup.getInstance().addPopUp(new MileStonesPopup(raidModel.getMileStones(), raidModel));
				break;
			case PIE_BAKER_USE_REFILL:
				// notice of energy paid or refilled: act() refreshes the labels
				break;
			default:
				super.click(widgetId);
				break;
		}
	}

	@Override
	public Map<String, String> getExtraParams(boolean isClosing) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("popup_source", source);
		return params;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
