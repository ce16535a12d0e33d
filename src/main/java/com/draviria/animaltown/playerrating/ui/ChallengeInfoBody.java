/*
 * Builds the challenge-info tab body inside the leaderboard popup and picks its layout from the
 * ChallengeState it is given. The constructor sets a fixed size and position. For the ended and
 * no-challenge states it shows only an icon and a message. For the other handled states it adds a
 * countdown clock, a tappable bouncing description panel on the left, a column of reward-grade
 * banners on the right, and a row of buttons that depends on the state. Panel and button taps come
 * back to click(), which either sends the player to the challenge target and stashes the parent
 * popup, or switches the parent's tab. The subPath field is filled while the left panel is built
 * and is read later in click(), so navigation depends on that build having run.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeAssetsDownloader;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.ChallengeTask.ChallengeType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.feature.Raid.RaidFishingPopup;
import com.draviria.animaltown.feature.pearldiver.AnimationHelperFunctions;
import com.draviria.animaltown.feature.pearldiver.PearlDiverMainPopup;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup.ChallengeState;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Size;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.SocialNeighbor;

import java.util.List;

/**
 * Registers itself as listener for its own widgets, as timer listener for the countdown label, and
 * as callback for the join-random-team confirmation dialog.
 */
public class ChallengeInfoBody extends Container implements TimerListener, IGenericConfirmationPopup {

	private Container leftContainer;
	private VerticalContainer rightContainer;
	private LeaderboardPopup parent;
	private ChallengeState currentState;
	/**
	 * Holds the text after the first slash in the first comma field of the popup definition's
	 * announcerImage. It stays empty when there is no slash, and when it is non-empty the default
	 * branch of click() turns it into a market asset lookup.
	 */
	private String subPath = "";
	private Quest challengeQuest;

	/**
	 * Maps each reward boost kind to the UiAsset used as its icon; several kinds share one icon,
	 * e.g. both BOOSTCHEER and BOOSTAXE resolve to BOOST_SPIRIT.
	 */
	public enum ChallengeRewardImage {
		BOOSTSILVER(UiAsset.BOOST_SILVER),
		BOOSTGOLD(UiAsset.BOOST_SILVER),
		BOOSTCHEER(UiAsset.BOOST_SPIRIT),
		BOOSTAXE(UiAsset.BOOST_SPIRIT),
		BOOSTXP(UiAsset.BOOST_XP),
		BOOSTHAPPINESS(UiAsset.BOOST_XP),
		ACTIVITYBOOSTWATER(UiAsset.BOOST_WATERING),
		ACTIVITYBOOSTCLEAN(UiAsset.BOOST_CONSTRUCTION),
		ACTIVITYBOOSTCONSTRUCT(UiAsset.BOOST_CONSTRUCTION),
		CHALLENGEBOOST(UiAsset.BOOST_CHALLENGE_POINTS),

		;

		UiAsset uiAssset;

		private ChallengeRewardImage(UiAsset uiAssset) {
			this.uiAssset = uiAssset;
		}

		public UiAsset getUiAsset() {
			return uiAssset;
		}

	}

	/**
	 * Chooses between the short ended layout and the full layout. In the full layout the timer and
	 * the left and right containers share the first table row, and the buttons go on a second row.
	 * Any state not listed leaves the body empty apart from its size and position.
	 */
	public ChallengeInfoBody(ChallengeState currentState, LeaderboardPopup parent, Quest challengeQuest) {
		this.parent = parent;
		this.currentState = currentState;
		this.challengeQuest = challengeQuest;
		setListener(this);

		// Insets the body from the default viewport: 300 scaled units narrower and 180 shorter,
		// with its lower-left corner at scaled (130, 80).
		setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300));
		setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180));
		setX(AssetConfig.scale(130));
		setY(AssetConfig.scale(80));

		switch (currentState) {
			case TEAM_CHALLENGE_NOT_STARTED:
			case NO_CHALLENGE_FOR_USER:
				initForChallengeNotStarted();
				break;
			case TEAM_ACTIVITY_STARTED_GUE:
			case TEAM_JOINED:
			case NO_TEAM_JOINED:
			case TEAM_FORMATION_GUE:
			case CHALLENGE_ACTIVITY_STARTED:
				initTimer();
				initLeftContainer();
				initRightContainer();
				// Starting a new table row here keeps the buttons below both containers instead of
				// beside them.
				this.row();
				initButtons();

				break;
		}

	}

	/**
	 * The two team-forming states get the Start a Team and Join a Random Team buttons, and the
	 * other active states get See My Team. The large negative right pads, -140 and -400, shift the
	 * buttons across the row rather than leaving them in their default cells.
	 */
	private void initButtons() {
		Size buttonSize = new Size((int) AssetConfig.scale(240), (int) AssetConfig.scale(55));
		switch (currentState) {
			case TEAM_FORMATION_GUE:
			case NO_TEAM_JOINED:
				// The chain adds the button, pads its table cell, then reaches into the
				// TransformableButton's first child, a CustomDisablingTextButton, and takes that
				// button's first cell. This lets the label be moved, and the casts fail if that
				// child order changes.
				Cell cell = ((CustomDisablingTextButton) ((TransformableButton) addTextButton(buttonSize, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, WidgetId.FORM_TEAM_BUTTON, "Start a Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).getWidget()).getChildren().get(0)).getCells().get(0);
				Cell cell2 = ((CustomDisablingTextButton) ((TransformableButton) addTextButton(buttonSize, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, WidgetId.JOIN_RANDOM_TEAM_BUTTON, "Join a Random Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-140)).padLeft(AssetConfig.scale(-100)).getWidget()).getChildren().get(0)).getCells().get(0);
				// Moves each button's label cell 8 scaled units relative to the button art; both
				// buttons need the same shift to stay matched.
				cell2.padTop(AssetConfig.scale(-8));
				cell.padTop(AssetConfig.scale(-8));
				break;

			case TEAM_CHALLENGE_NOT_STARTED:
			case TEAM_ACTIVITY_STARTED_GUE:
			case TEAM_JOINED:
			case CHALLENGE_ACTIVITY_STARTED:

				Cell teamButtonCell = ((CustomDisablingTextButton) ((TransformableButton) addTextButton(buttonSize, UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE, WidgetId.SEE_MY_TEAM_BUTTON, "See My Team", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15)).padRight(AssetConfig.scale(-400)).getWidget()).getChildren().get(0)).getCells().get(0);
				teamButtonCell.padTop(AssetConfig.scale(-8));
				break;

		}
	}

	/**
	 * Places a clock graphic at scaled (340, 346) and overlays a countdown whose target time and
	 * caption depend on the state. Starting states count to userStartTime and active states count
	 * to userEndTime.
	 */
	private void initTimer() {
		Container clockContainer = new Container(WidgetId.CHALLENGE_TIMER);
		TextureAssetImage timerAssetActor = new TextureAssetImage(UiAsset.SALE_TIMER_MEDIUM);
		timerAssetActor.setScale(1.1f, 0.8f);
		clockContainer.addActor(timerAssetActor);
		TimerLabel timerLabel = null;

		switch (currentState) {
			case TEAM_FORMATION_GUE:
				// In the guided states Math.max keeps the target no earlier than server time plus
				// 10. For example, a userStartTime already in the past still gives a short running
				// countdown instead of an expired one.
				timerLabel = new TimerLabel(Math.max(challengeQuest.getSpecialTime("userStartTime"), Utility.getCurrentEpochTimeOnServer() + 10), "Starts In:", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
				break;
			case TEAM_JOINED:
			case NO_TEAM_JOINED:
				timerLabel = new TimerLabel(challengeQuest.getSpecialTime("userStartTime"), "Starts In:", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
				break;

			case TEAM_ACTIVITY_STARTED_GUE:
				timerLabel = new TimerLabel(Math.max(challengeQuest.getSpecialTime("userEndTime"), Utility.getCurrentEpochTimeOnServer() + 10), "Ends In:", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
				break;

			case CHALLENGE_ACTIVITY_STARTED:
				timerLabel = new TimerLabel(challengeQuest.getSpecialTime("userEndTime"), "Ends In:", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, false), this);
				break;

			case TEAM_CHALLENGE_NOT_STARTED:
				// This state gets static text instead of a countdown, so timerLabel stays null and
				// is not attached below.
				clockContainer.add(new IntlLabel("Challenge Ended", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true));
				break;

		}
		// The label is null for states that show static text or have no case, so only a created
		// countdown is positioned inside the clock graphic.
		if (timerLabel != null) {
			timerLabel.setX(AssetConfig.scale(35));
			timerLabel.setY(AssetConfig.scale(12));
			clockContainer.addActor(timerLabel);
		}
		clockContainer.setX(AssetConfig.scale(340));
		clockContainer.setY(AssetConfig.scale(346));
		addActor(clockContainer);
	}

	@Override
	public void click(IWidgetId widgetId) {

		// In both guided states every tap on this body is ignored, so the tutorial flow cannot be
		// left from here.
		if (this.currentState == ChallengeState.TEAM_FORMATION_GUE || this.currentState == ChallengeState.TEAM_ACTIVITY_STARTED_GUE) {
			return;
		}
		WidgetId clickedId = (WidgetId) widgetId;

		switch (clickedId) {
			// Tapping the left panel or its go button arrives here as OKAY_BUTTON. The targets are
			// tried in order: pan to the placed limited asset, then the market for that asset,
			// then a target chosen by task type.
			case OKAY_BUTTON:
				/*
				 * Navigate to the challenge target: game area, market or event popup
				 */
				if (this.currentState != ChallengeState.CHALLENGE_ACTIVITY_STARTED)
					return;

				// Only the first quest task drives navigation, so the quest must hold at least one
				// task.
				QuestTask curTask = challengeQuest.getQuestTasks().get(0);
				ActivityTaskType taskType = curTask.getActivityTaskType();
				IActivityTask activityTask = taskType.getActivityTask(curTask.taskActivity);
				Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
				Asset asset = challenge.getLimitedChallengeAsset();

				boolean zoomToAsset = challenge.zoomToAsset();

				// Panning needs three things: the challenge enables zoom, a limited asset exists,
				// and the first user-owned instance of that asset has an actor allowing zoom.
				// Break then leaves the outer switch, so none of the later targets run.
				if (zoomToAsset && asset != null) {

					List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(asset.id);
					if (userAssets != null && userAssets.size() > 0 && userAssets.get(0).associatedActor != null && userAssets.get(0).associatedActor.allowZoomOnStart()) {

						TileActor tileActor = TileActor.getTileActorAt(userAssets.get(0).x, userAssets.get(0).y);
						KiwiGame.gameStage.panToTileActor(tileActor, 2f, RelativePosition.CENTER);
						parent.setEventPayloadOnClose("game_area");
						parent.stash(true);
						break;
					}
				}

				// Reached only when no pan happened. With a limited asset and this flag set, it
				// opens the market on that asset's category and returns before the task-type
				// switch.
				if (asset != null && challenge.goToMarketIfAssetNotPlaced()) {
					KiwiGame.uiStage.market.rePopulateCategory(asset.getAssetCategory().id);
					parent.setEventPayloadOnClose("market");
					parent.stash(true);
					Shop.goToMarket(asset);
					return;
				}

				switch (taskType) {
					case ASSET_ACTIVITY:
					case ASSET_STATE:
						Asset taskAsset = (Asset) activityTask.getTarget();
						// A displayOrder of -1 sends the player back to the game area instead of
						// the market. The same rule is used for categories and for the subPath
						// asset below.
						if (taskAsset.displayOrder != -1) {
							KiwiGame.uiStage.market.rePopulateCategory(taskAsset.getAssetCategory().id);
							parent.setEventPayloadOnClose("market");
							parent.stash(true);
							Shop.goToMarket(taskAsset);
						} else {
							parent.setEventPayloadOnClose("game_area");
							parent.stash(true);
						}
						break;

					case CATEGORY_ACTIVITY:
					case CATEGORY_STATE:
						AssetCategory assetCategory = (AssetCategory) activityTask.getTarget();
						if (assetCategory.displayOrder != -1) {
							KiwiGame.uiStage.market.rePopulateCategory(assetCategory.id);
							parent.setEventPayloadOnClose("market");
							parent.stash(true);
							Shop.goToMarket(assetCategory, null, null);
						} else {
							parent.setEventPayloadOnClose("game_area");
							parent.stash(true);
						}
						break;

					// Adds the shared Shop popup first, then switches it to the resource shop for
					// this resource, tagging the source as team_challenges.
					case RESOURCE_ACTIVITY:
						Resource resource = (Resource) activityTask.getTarget();
						Shop shop = KiwiGame.uiStage.market;
						parent.setEventPayloadOnClose("market");
						parent.stash(true);
						PopupGroup.getInstance().addPopUp(shop);
						shop.initResourceShop(resource, "team_challenges");
						break;

					// Game-event tasks open their own feature popup. The parent is stashed only
					// once that popup is actually shown, so when assets are still downloading the
					// parent stays open under the downloading popup.
					case GAME_EVENT:
						ChallengeTask challengeTask = (ChallengeTask) curTask;
						ChallengeType type = challengeTask.getType();
						switch (type) {
							case PIE_BAKER:
								// The parent is stashed only if the pie baker popup reports that
								// it was shown.
								if (PieBakerActor.showPieBakerPopup(Config.POPUP_SOURCE_HUD))
									parent.stash(true);
								break;
							case TOWER_TYPE:
								if (!ChallengeAssetsDownloader.assetsDownloaded()) {
									PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.PEARL_DIVER_MAIN_POPUP.getName()));
								} else {
									PearlDiverMainPopup.showPopup();
									parent.stash(true);
								}
								break;
							case RAID_FISHING:
								if (!ChallengeAssetsDownloader.assetsDownloaded()) {
									PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(WidgetId.RAID_FISHING_POPUP.getName()));
								} else {
									// When activating the guided quest series returns true, no
									// raid popup is added here. The parent is stashed in both
									// cases.
									if(!Quest.QuestSeries.RAID_FISHING_GUE_CLIENTQUEST.checkAndActivateQuestSeries()){
										RaidFishingPopup raidFishingPopup = new RaidFishingPopup(parent.getWidgetId().getName());
										PopupGroup.getInstance().addPopUp(raidFishingPopup);
									}
									parent.stash(true);								
								}
								break;
						}

						break;

					default:
						if (!subPath.equals("")) {
							// Drops the last 11 characters of subPath and uses the rest as an
							// asset id. For example, a 20-character subPath gives its first 9
							// characters. An unknown id does nothing, and the parent stays open.
							Asset assetdef = AssetHelper.getAsset(subPath.substring(0, (this.subPath.length() - 11)));
							if (assetdef != null) {
								if (assetdef.displayOrder != -1) {
									KiwiGame.uiStage.market.rePopulateCategory(assetdef.getAssetCategory().id);
									parent.setEventPayloadOnClose("market");
									parent.stash(true);
									Shop.goToMarket(assetdef);
								} else {
									parent.setEventPayloadOnClose("game_area");
									parent.stash(true);
								}
							}
						} else {
							parent.setEventPayloadOnClose("game_area");
							parent.stash(true);

						}
				}

				break;
			case SEE_MY_TEAM_BUTTON:
				parent.initTab(WidgetId.MY_TEAM_TAB, false);
				break;

			case JOIN_RANDOM_TEAM_BUTTON:
				// Passes this body as the dialog callback, so confirming runs onConfirm below and
				// cancelling runs the empty onCancel.
				PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(), UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));
				break;

			case FORM_TEAM_BUTTON:
				// With more than one neighbour the changed-state invites body opens; with zero or
				// one, the plain invites body opens.
				if (SocialNeighbor.getAllNeighbors().size() > 1)
					parent.initTab(WidgetId.INVITES_BODY_CHANGED_STATE, false);
				else
					parent.initTab(WidgetId.INVITES_BODY, false);
				break;
			default:
				break;
		}

	}

	/**
	 * Shows the big team icon and the challenge-ended text, replaced by the challenge_info_tab
	 * popup description when that description is non-empty. It also retitles the parent, so
	 * parent.titleLabel must already exist.
	 */
	private void initForChallengeNotStarted() {
		// left container addition
		VerticalContainer left = new VerticalContainer();
		left.addImage(UiAsset.MY_TEAM_ICON_BIG).padLeft(AssetConfig.scale(-30));
		Label textLabel = new IntlLabel(UiText.CHALLENGE_ENDED.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
		PopupDefinition challengeInfoPopup = GenericDbHelper.getInstance(PopupDefinition.class, "challenge_info_tab");
		if (challengeInfoPopup != null && challengeInfoPopup.description != null && challengeInfoPopup.description.length() > 0) {
			textLabel.setText(challengeInfoPopup.description);
		}
		textLabel.setAlignment(Align.center, Align.center);
		textLabel.setWrap(true);
		left.add(textLabel).width(AssetConfig.scale(280)).padTop(AssetConfig.scale(40));
		this.add(left).padRight(AssetConfig.scale(100)).padLeft(AssetConfig.scale(90));

		parent.titleLabel.setText("Challenge Ended");
	}

	/**
	 * Parses GameParameter text of the form "r,g,b,a" into a colour; for example "1,0.5,0,1" gives
	 * opaque orange and extra fields are ignored. A null value, fewer than four fields or a
	 * non-number prints the stack trace and keeps GREEN, because the Color is built only after all
	 * four parse.
	 */
	private Color getplaynowTextColor() {
		Color blinkingColor = Color.GREEN;
		try {
			String textColor = GameParameter.team_challenge_playnow_text_color;
			String[] args = textColor.split(",");
			float r = Float.parseFloat(args[0]);
			float g = Float.parseFloat(args[1]);
			float b = Float.parseFloat(args[2]);
			float a = Float.parseFloat(args[3]);
			blinkingColor = new Color(r, g, b, a);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return blinkingColor;
	}

	/**
	 * Builds the left panel from the quest description and the base_challenge_popup definition,
	 * which must exist because its fields are read without a null check. The panel carries the id
	 * OKAY_BUTTON and this body as listener, so a tap anywhere on it runs the navigation in
	 * click().
	 */
	private void initLeftContainer() {
		leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG_TAPPABLE, WidgetId.OKAY_BUTTON);
		leftContainer.top();
		leftContainer.setTouchable(Touchable.enabled);
		leftContainer.setListener(this);
		leftContainer.addListener(this.getListener());
		// Sizes the cell from the plain description background plus 5 scaled units, not from the
		// tappable background the container was built with.
		add(leftContainer).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(5)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight());

		VerticalContainer rowsContainer = new VerticalContainer();

		PopupDefinition challengeInfoPopup = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");

		// title Container
		VerticalContainer titleContainer;
		titleContainer = new VerticalContainer();

		Label titleLabel;
		Label desc1Label = null;
		Label desc2Label = null;

		String description = this.challengeQuest.description;
		String playNow = "";
		// Semicolon fields: [0] white title, [1] yellow line, [2] white line, [3] large wrapped
		// title used only when [0] is empty, [4] play-now text. For example "Win;100 pts;now;;GO"
		// gives three lines and play-now "GO". Java's split drops trailing empty fields, which the
		// length checks allow for.
		String[] split = description.split(";");
		if (split[0].length() > 0) {
			titleLabel = new IntlLabel(split[0], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
			titleContainer.add(titleLabel).center();
			if (split.length > 1) {
				desc1Label = new IntlLabel(split[1], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW));
				titleContainer.add(desc1Label).center().padTop(-AssetConfig.scale(10));
			}
			if (split.length > 2) {
				desc2Label = new IntlLabel(split[2], KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
				titleContainer.add(desc2Label).center().padTop(-AssetConfig.scale(10));

			}
		} else {
			// For a description like ";;;Big Title", field 0 is empty and field 3 becomes a bold
			// 32-point title wrapped to 200 scaled units.
			if (split.length > 3 && split[3].length() > 0) {
				titleLabel = new IntlLabel(split[3], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
				((IntlLabel) titleLabel).setWrap(true);
				((IntlLabel) titleLabel).setAlignment(Align.center);
				titleContainer.add(titleLabel).center().width(AssetConfig.scale(200));
			}
		}
		if (split.length > 4) {
			playNow = split[4];
		}
		titleContainer.top();
		rowsContainer.top();
		rowsContainer.add(titleContainer).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(20));
		titleContainer.align(Align.center);

		ChallengeTask curTask = (ChallengeTask) challengeQuest.getQuestTasks().get(0);
		ActivityTaskType taskType = curTask.getActivityTaskType();
		IActivityTask activityTask = taskType.getActivityTask(curTask.taskActivity);

		// announcerImage is "image[/subPath],goButtonId,playNowBackground"
		String announcerImage = "";
		String goButtonId = "";
		String playnow = "";
		// For example "pic/item,go_button,glow" gives announcerImage "pic/item", subPath "item",
		// goButtonId "go_button" and a play-now background "glow". Without a slash, subPath keeps
		// its previous value.
		if (challengeInfoPopup.announcerImage != null && !challengeInfoPopup.announcerImage.equals("")) {
			String[] split3 = challengeInfoPopup.announcerImage.split(",");
			announcerImage = split3[0];
			int index = announcerImage.indexOf("/");

			if (index != -1) {
				String resXMLfileName = announcerImage.substring(0, index);
				subPath = announcerImage.substring(index + 1, announcerImage.length());
			}

			if (split3.length > 1) {
				goButtonId = split3[1];
			}
			if (split3.length > 2) {
				playnow = split3[2];
			}
		}
		if (!playnow.equals("")) {
			// Loads a 193 by 291 region and centres it in the panel before the other images are
			// added, so later actors draw on top of it.
			TextureAsset asset = TextureAsset.get(playnow, 0, 0, 193, 291, false);
			TextureAssetImage textureAssetImage = new TextureAssetImage(asset);
			textureAssetImage.setX((leftContainer.getWidth() / 2) - (textureAssetImage.getWidth() / 2));
			textureAssetImage.setY((leftContainer.getHeight() / 2) - (textureAssetImage.getHeight() / 2));
			textureAssetImage.setScaleX(1.05f);
			leftContainer.addActor(textureAssetImage);
		}
		// Set to false for tower events and for unlisted categories. When it is false the play-now
		// label is placed at y 90 instead of y 10.
		boolean isImageAdded = true;
		// With no announcer image, the picture comes from the task target. Types not handled below
		// fall back to the default placeholder.
		if (announcerImage.equals("")) {
			switch (taskType) {
				case ASSET_ACTIVITY:
				case ASSET_STATE:
					Asset conAsset = (Asset) activityTask.getTarget();
					TextureAsset textureAsset = conAsset.getMarketTextureAsset();
					TextureAsset defaultTextureAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();
					TextureAssetImage textureAssetImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
					textureAssetImage.setX(AssetConfig.scale(0));
					textureAssetImage.setY(AssetConfig.scale(40));
					leftContainer.addActor(textureAssetImage);
					break;

				case CATEGORY_ACTIVITY:
				case CATEGORY_STATE:
					AssetCategory cat = (AssetCategory) activityTask.getTarget();
					// An unlisted category (displayOrder -1) gets the placeholder image, and break
					// skips the category artwork.
					if (cat.displayOrder == -1) {
						UiAsset defaultUiAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET;
						TextureAssetImage img = new TextureAssetImage(defaultUiAsset);
						rowsContainer.add(img).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(60));
						isImageAdded = false;
						break;
					}

					Container innerContainer = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
					TextureAsset categoryAssetForTeamChallenge = cat.getCategoryAssetForTeamChallenge();
					TextureAssetImage textureAssetImageCategory = new TextureAssetImage(categoryAssetForTeamChallenge);
					textureAssetImageCategory.setWidth(AssetConfig.scale(128));
					textureAssetImageCategory.setHeight(AssetConfig.scale(128));
					innerContainer.add(textureAssetImageCategory);
					rowsContainer.add(innerContainer);
					break;

				case GAME_EVENT:
					ChallengeTask challengeTask = curTask;
					if (challengeTask.getType().equals(ChallengeTask.ChallengeType.TOWER_TYPE)) {
						isImageAdded = false;
					}
					else if (challengeTask.getType().equals(ChallengeTask.ChallengeType.PIE_BAKER) || challengeTask.getType().equals(ChallengeTask.ChallengeType.RAID_FISHING)) {
						Challenge challenge = challengeQuest.getChallenge();
						Asset limitedChallengeAsset = challenge.getLimitedChallengeAsset();
						// Pie baker and raid fishing events show the limited asset's market
						// picture, or the default asset when the challenge has none.
						TextureAsset textureAssetLimited = limitedChallengeAsset == null ? UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset() : limitedChallengeAsset.getMarketTextureAsset();
						TextureAsset defaultAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();
						TextureAssetImage limitedAssetImage = new TextureAssetImage(textureAssetLimited, defaultAsset, true);
						limitedAssetImage.setX(AssetConfig.scale(0));
						limitedAssetImage.setY(AssetConfig.scale(40));
						leftContainer.addActor(limitedAssetImage);
					}
					else {
						UiAsset defaultUiAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET;
						TextureAssetImage img = new TextureAssetImage(defaultUiAsset);
						rowsContainer.add(img).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(60));
					}
					break;

				case RESOURCE_ACTIVITY:
					DbResource.Resource resource = (DbResource.Resource) activityTask.getTarget();
					Container rewardscountTextContainer = new Container(AssetConfig.scale(128), AssetConfig.scale(128));
					TextureAsset marketAsset = resource.getMarketAsset(15600);
					TextureAssetImage goldImage = new TextureAssetImage(marketAsset);
					rewardscountTextContainer.add(goldImage);
					// Gold gets a larger upward pad (-35) than other resources (-10).
					if (resource == Resource.GOLD)
						rowsContainer.add(rewardscountTextContainer).padTop(AssetConfig.scale(-35));
					else
						rowsContainer.add(rewardscountTextContainer).padTop(AssetConfig.scale(-10));
					break;
				case COLLECTABLE_ACTIVITY:
					Collectable target = (Collectable) activityTask.getTarget();
					TextureAsset inventoryAsset = target.getInventoryTextureAsset();
					TextureAsset defaultInventoryAsset = target.getDefaultInventoryTextureAsset();
					TextureAssetImage inventoryImg = new TextureAssetImage(inventoryAsset, defaultInventoryAsset, true);
					rowsContainer.add(inventoryImg).padTop(AssetConfig.scale(-25)).padLeft(AssetConfig.scale(60));
					break;

				default:
					UiAsset placeHolderAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET;
					TextureAssetImage image = new TextureAssetImage(placeHolderAsset);
					rowsContainer.add(image).padTop(AssetConfig.scale(-105)).padLeft(AssetConfig.scale(60));
					break;
			}
		}
		else {
			// A configured announcer image is loaded at market item size, with the default
			// challenge asset as its fallback.
			TextureAsset textureAsset = TextureAsset.get(announcerImage, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
			TextureAsset defaultTextureAsset = UiAsset.CHALLENGES_START_POPUP_DEFAULT_ASSET.getAsset();
			TextureAssetImage textureAssetImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
			textureAssetImage.setX(AssetConfig.scale(0));
			textureAssetImage.setY(AssetConfig.scale(40));
			leftContainer.addActor(textureAssetImage);
		}

		// Before the start, the definition's title is laid over the panel at scaled (30, 10),
		// limited to 150 scaled units. Once the activity is running, the play-now text and the
		// optional go button are shown instead.
		switch (currentState) {
			case TEAM_FORMATION_GUE:
			case NO_TEAM_JOINED:
			case TEAM_JOINED:
				if (challengeInfoPopup.title != null && !challengeInfoPopup.title.equals("")) {
					IntlLabel titlelabel = CustomSkin.getOptimizedLabel(null, challengeInfoPopup.title, ((int) AssetConfig.scale(18)), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, (int) AssetConfig.scale(150));
					titlelabel.setX(AssetConfig.scale(30));
					titlelabel.setY(AssetConfig.scale(10));
					leftContainer.addActor(titlelabel);

				}
				break;
			case TEAM_ACTIVITY_STARTED_GUE:
			case CHALLENGE_ACTIVITY_STARTED:
				if (!playNow.equals("")) {
					IntlLabel playNowLabel = new IntlLabel(playNow, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE), true);
					playNowLabel.setColor(getplaynowTextColor());
					playNowLabel.setWidth(AssetConfig.scale(190));
					playNowLabel.setAlignment(Align.center);
					playNowLabel.setX(AssetConfig.scale(8));
					if (isImageAdded)
						playNowLabel.setY(AssetConfig.scale(10));
					else
						playNowLabel.setY(AssetConfig.scale(90));
					leftContainer.addActor(playNowLabel);
				}
				// A goButtonId of "go_button" gives a text GO button scaled to 0.7. Any other
				// non-empty value gives the market button image. Both use OKAY_BUTTON, so they run
				// the same navigation as tapping the panel.
				if (!goButtonId.equals("")) {
					Container container = new Container(WidgetId.GO_BUTTON);
					container.setListener(this);
					if (goButtonId.equals("go_button")) {
						container.setTransform(true);
						Cell cell = ((CustomDisablingTextButton) container.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.OKAY_BUTTON, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).getWidget().getChildren().get(0)).getCells().get(0);
						cell.padTop(AssetConfig.scale(-8));
						container.setScaleX(0.7f);
						container.setScaleY(0.7f);
					}
					else
						container.addButton(UiAsset.CHALLENGES_WEEK_WINDOW_ASSET_GOTO_MARKET, WidgetId.OKAY_BUTTON);

					container.setListener(this);
					container.setX(rowsContainer.getX() + AssetConfig.scale(155));
					container.setY(rowsContainer.getY() + AssetConfig.scale(30));
					leftContainer.addActor(container);
				}

				break;
			default:
				break;
		}
		leftContainer.add(rowsContainer);
		// The origin is set to the panel's centre first so that the endless bounce animation
		// pivots around the middle of the panel instead of its corner.
		leftContainer.setOrigin(leftContainer.getWidth() / 2, leftContainer.getHeight() / 2);
		AnimationHelperFunctions.addInfiniteBounceAnim(leftContainer, 0.99F, 1.03f, 1, 0.3f, 5.0F);

	}

	/**
	 * Adds one banner per reward grade in the order getGrades returns them. The running index 0,
	 * 1, 2 and so on is passed to each banner as its grade position.
	 */
	private void initRightContainer() {
		rightContainer = new VerticalContainer();
		this.add(rightContainer).padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(-8));
		List<ChallengeReward.Grade> rewardGrades = ChallengeReward.getGrades(challengeQuest.id);
		int rewardGradeId = 0;
		for (ChallengeReward.Grade grade : rewardGrades) {
			ChallengeInfoBannerWidget widget = new ChallengeInfoBannerWidget(grade.challengeReward, rewardGradeId);
			rightContainer.add(widget).padTop(AssetConfig.scale(10));
			rewardGradeId++;
		}
	}

	/**
	 * Grades 0 to 4 each have their own background; any other value, including negatives and 5 or
	 * more, reuses the grade-4 background.
	 */
	public static UiAsset getChallengeRewardBanners(int grade) {
		switch (grade) {
			case 0:
				return UiAsset.CHALLENGE_REWARD_BG_0;
			case 1:
				return UiAsset.CHALLENGE_REWARD_BG_1;
			case 2:
				return UiAsset.CHALLENGE_REWARD_BG_2;
			case 3:
				return UiAsset.CHALLENGE_REWARD_BG_3;
			case 4:
				return UiAsset.CHALLENGE_REWARD_BG_4;
			default:
				return UiAsset.CHALLENGE_REWARD_BG_4;
		}
	}

	@Override
	public void endTimer() {
		// Guided states ignore expiry, since their targets were clamped in initTimer. Every other
		// state posts a runnable that rebuilds the challenge-info tab, so the body is recreated
		// for the state that follows.
		switch (this.currentState) {
			case TEAM_FORMATION_GUE:
			case TEAM_ACTIVITY_STARTED_GUE:
				break;
			default:
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						parent.initTab(WidgetId.CHALLENGE_INFO_TAB, false);
					}
				}, true);
				break;
		}
	}

	/**
	 * Dismissing the join confirmation changes nothing here.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {
		// The join button is disabled before the parent sends the join request for this quest, so
		// the button cannot start a second request from this body.
		disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
		parent.prsJoinRandomTeam(challengeQuest);

	}

	/**
	 * Per-tick updates are not used; only expiry through endTimer is handled.
	 */
	@Override
	public void notifyTimerUpdate() {
	}
}
