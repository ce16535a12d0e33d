/*
 * Builds and runs the treasure-diving main popup, a window with team stats, a countdown, the
 * player's score and energy, a shop button and a scrolling list of level tiles. The constructor
 * calls initializeContent, which builds each section in a fixed order; later steps read fields set
 * by earlier ones, such as windowBg and leftContainer. Button presses come back through click,
 * which opens the shop, closes the popup or jumps to the team leaderboard. When the quest
 * countdown expires, the timer calls endTimer, which closes the popup.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.LeaderboardPopup;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing TimerListener lets the "Ends In" TimerLabel built in addTop report expiry back to
 * this popup.
 */
public class PearlDiverMainPopup extends PopUp implements TimerListener {

	/**
	 * Created in addLeft before addLeftContainer runs, because addLeftContainer adds the energy
	 * panel into it.
	 */
	Container leftContainer;

	private String path_leftImage1 = PearlDiverConfig.assetSubfolder + "mainpopup/energybg.png";
	private String path_leftImage2 = PearlDiverConfig.assetSubfolder + "mainpopup/energybg.png";
	private String path_leftImage3 = PearlDiverConfig.assetSubfolder + "mainpopup/character_tab.png";
	private String path_scrollViewGB = PearlDiverConfig.assetSubfolder + "mainpopup/inset.png";

	/**
	 * Set in addBackgroundWindow; addScrollPane sizes the scroll pane from its width and height,
	 * so it must be built first.
	 */
	private VerticalContainer windowBg;
	/**
	 * Default heading, replaced by the stored definition title only when a definition exists and a
	 * challenge quest is active.
	 */
	private String titleStr = "TREASURE DIVER";


	TextureAssetImage leftImg1;
	TextureAssetImage leftImg2;
	TextureAssetImage leftImg3;

	/**
	 * Created with the popup so addScrollPane can wrap it before addContentToScrollView fills it
	 * with tiles.
	 */
	Container scrollContainer = new Container();

	public PearlDiverMainPopup() {
		super(UiAsset.PEARL_DIVER_MAIN_POPUP_BG, WidgetId.PEARL_DIVER_MAIN_POPUP);
		initializeContent();
	}

	public static void TESTUI(){
		PopupGroup.getInstance().addPopUp(new PearlDiverMainPopup());
	}

	/**
	 * Each call builds a fresh popup and hands it to the shared PopupGroup.
	 */
	public static void showPopup(){
		PopupGroup.getInstance().addPopUp(new PearlDiverMainPopup());
	}


	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Order matters: the title is read before it is drawn, and the background window must exist
	 * before the scroll pane is sized against it.
	 */
	void initializeContent(){
		getUIContentFromDB();
		addTitle();
		addBackgroundWindow();
		addTop();
		addLeft();
		addScrollPane();
		addContentToScrollView();
	}

	void getUIContentFromDB(){
		// The definition is found by the popup's widget name; if none is found, the default title
		// stays.
		PopupDefinition def = PopupDefinition.queryByName(WidgetId.PEARL_DIVER_MAIN_POPUP.getName());
		String[] sentences;
		if (def != null) {
			if (PearlDiverUtil.getCurrentChallengeQuest() != null) {
				titleStr = def.title;
			}
			sentences = def.description.split("\\|");
		}
	}

	void addTitle(){
		// The title area is scale(420) wide, and the close button sits scale(20) in from the
		// popup's right edge.
		initTitleAndCloseButton(titleStr, (int) AssetConfig.scale(420), (int) (this.getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_WHITE, false, new boolean[]{false});
	}

	void addBackgroundWindow(){
		// Uses a 568 by 352 region of the inset image as the panel behind the level list, placed
		// at scale(210), scale(16).
		windowBg = new VerticalContainer(new BaseUiAsset(path_scrollViewGB, 0, 0, 568, 352, false));
		windowBg.setX(AssetConfig.scale(210));
		windowBg.setY(AssetConfig.scale(16));
		addActor(windowBg);
	}

	private void addTop(){
		Container jeweledButton = new Container();
		jeweledButton.setListener(this);
		// The container is its own click listener, so a press on the icon reaches click with
		// PEARL_DIVER_GO_TO_LEADERBOARD.
		jeweledButton.addListener(jeweledButton.getListener());
		jeweledButton.addButton(UiAsset.MY_TEAM_TAB_ICON, WidgetId.PEARL_DIVER_GO_TO_LEADERBOARD);

		// -733+773 works out to 40, so the icon sits at scale(40), scale(446).
		jeweledButton.setPosition(AssetConfig.scale(-733+773), AssetConfig.scale(450-4));
		this.addActor(jeweledButton);

		Container topDetails = new Container();
		topDetails.setPosition(AssetConfig.scale(410), AssetConfig.scale(392+4));
		addActor(topDetails);

		TeamChallenge challenge = TeamChallenge.getFirstTeamChallenge();
		// Shows 0 when there is no team challenge.
		Label labelTC = new Label("Team Score: " + (challenge == null ? 0 : challenge.getTotalScore()), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		labelTC.setPosition(AssetConfig.scale(90), AssetConfig.scale(372+4));
		TextureAsset energyBg = TextureAsset.get(PearlDiverConfig.assetSubfolder + "mainpopup/energy_bg.png", true);
		Container tcBg = new Container(new UiAsset(energyBg));
		tcBg.add(labelTC).width(AssetConfig.scale(190)).padLeft(AssetConfig.scale(20)).padBottom(AssetConfig.scale(3));
		topDetails.add(tcBg);

		TeamChallenge challenge1 = TeamChallenge.getFirstTeamChallenge();
		Label labelTCRank = new Label("Team Rank: " + (challenge1 == null ? 0 : challenge1.rank), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		labelTCRank.setPosition(AssetConfig.scale(350), AssetConfig.scale(372+4));
		TextureAsset energyBg2 = TextureAsset.get(PearlDiverConfig.assetSubfolder + "mainpopup/energy_bg.png", true);
		Container tcBg2 = new Container(new UiAsset(energyBg2));
		tcBg2.add(labelTCRank).width(AssetConfig.scale(190)).padLeft(AssetConfig.scale(20)).padBottom(AssetConfig.scale(3));
		topDetails.add(tcBg2).padLeft(AssetConfig.scale(20));


		Container timeBg = new Container(new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder + "mainpopup/energy_bg.png", true)));
		Quest quest =PearlDiverUtil.getCurrentChallengeQuest();
		// Without an active quest, the box shows only the clock icon and no countdown.
		if (quest != null) {
			// Counts down to the quest's "userEndTime" and passes this popup as the listener, so
			// expiry triggers endTimer.
			TimerLabel timerLabel = new TimerLabel(quest.getSpecialTime("userEndTime"), "Ends In:", true, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE, false),  this);
			timeBg.add(timerLabel).width(AssetConfig.scale(180)).padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(3));
		}
		TextureAssetImage clockIcon = new TextureAssetImage(UiAsset.MEMORY_GAME_HUD_TIMER_ICON);
		clockIcon.setScale(1.4f);
		clockIcon.setPosition(AssetConfig.scale(3), AssetConfig.scale(3));
		// Added as a free actor rather than a table cell, so its manual position and 1.4 scale are
		// kept.
		timeBg.addActor(clockIcon);
		topDetails.add(timeBg).padLeft(AssetConfig.scale(20));


	}

	void addScrollPane(){
		Table table = new Container();
		table.add(scrollContainer);
		GameScrollPane gsp = new GameScrollPane(table, 100);
		gsp.setTouchable( Touchable.enabled );
		gsp.layout();
		// The pane is 20 scaled units narrower than the window and as tall as the window.
		windowBg.add(gsp).width(windowBg.getWidth() - AssetConfig.scale(20.0f)).height(windowBg.getHeight() - AssetConfig.scale(0.0f));
	}

	 void addContentToScrollView(){
		// Adds one tile per grotto level, in the order returned; each tile gets this popup. An
		// empty list leaves the pane blank.
		for (GrottoLevel grottoLevel : AssetHelper.getGrottoLevelFCNew()) {
			PearlDiverLevelTile tile = new PearlDiverLevelTile(this, grottoLevel);
			scrollContainer.add(tile);
		}
	}

	private void addLeft(){
		float width = AssetConfig.scale(170);
		float height = AssetConfig.scale(330);

		//setup left side container size
		leftContainer = new Container();
		leftContainer.setSize(width, height);
		// The score and energy panel goes on the first row, and the character art goes on the row
		// below it.
		addLeftContainer();
		leftContainer.row();
		float xPos = AssetConfig.scale(240);
		float yPos = AssetConfig.scale(115);
		TextureAssetImage characterImage = new TextureAssetImage(TextureAsset.get(path_leftImage3, true));
		characterImage.setPosition(xPos, yPos);
		leftContainer.add(characterImage);
		leftContainer.row();
		leftContainer.setPosition(AssetConfig.scale(30), AssetConfig.scale(30));
		addActor(leftContainer);

		Container shopContainer = new Container();
		shopContainer.setListener(this);
		// The listener is this popup, so the button reaches click as PEARL_DIVER_SHOP_BUTTON.
		shopContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.PEARL_DIVER_SHOP_BUTTON, UiText.PEARL_DIVING_MAIN_POPUP_DIVE_SHOP.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		// 83+30 gives an x of scale(113).
		shopContainer.setPosition(AssetConfig.scale(83+30), AssetConfig.scale(63));
		addActor(shopContainer);

	}

	private void addLeftContainer(){

		Container energyPointContainer = new Container(UiAsset.PEARL_DIVER_ENERGYPOINT_CONTAINER);
		energyPointContainer.align(Align.top);
		Label pointLabel = new Label("My Score", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		// The label's -30 bottom pad is offset by the next row's 30 top pad, which keeps the score
		// box close under the heading.
		energyPointContainer.add(pointLabel).expandX().padTop(AssetConfig.scale(10)).padBottom(AssetConfig.scale(-30));
		energyPointContainer.row();

		TextureAsset energyBg = TextureAsset.get(PearlDiverConfig.assetSubfolder + "mainpopup/energy_bg.png", true);
		Container energyBgContainer = new Container(new UiAsset(energyBg));
		energyPointContainer.add(energyBgContainer).padTop(AssetConfig.scale(30)).padLeft(AssetConfig.scale(7));
		TextureAsset energyImage = TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/tcicon.png", true);
		TextureAssetImage tcImage = new TextureAssetImage(energyImage);
		energyBgContainer.addActor(tcImage);
		tcImage.setPosition(AssetConfig.scale(-15), AssetConfig.scale(0));
		// Concatenating with "" turns the point count into label text.
		Label energyPointLabel = new Label(PearlDiverUserData.getUserTCPoints()+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		energyBgContainer.add(energyPointLabel).expandX().padTop(AssetConfig.scale(0)).padBottom(AssetConfig.scale(2));
		energyPointContainer.row();

		EnergyRegenerateProgressBarContainer energyRegenerateProgressBarContainer = new EnergyRegenerateProgressBarContainer();
		energyRegenerateProgressBarContainer.setPosition(AssetConfig.scale(88+30), AssetConfig.scale(270));
		energyRegenerateProgressBarContainer.setScale(0.95f);
		// In scene2d a group's scale only affects drawing when transform is on, so this makes the
		// 0.95 scale visible.
		energyRegenerateProgressBarContainer.setTransform(true);
		energyPointContainer.add(energyRegenerateProgressBarContainer).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(30)).padLeft(AssetConfig.scale(10));
		leftContainer.add(energyPointContainer).padBottom(AssetConfig.scale(5));
	}

	@Override
	public Map<String, String> getExtraParams(boolean isOpen) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		// "hud" marks an opening from a HUD click, and "auto" marks any other opening.
		extraParams.put("sub_type", getIsHudClicked() ? "hud" : "auto");
		return extraParams;
	}

	@Override
	public void click(IWidgetId actorName) {
		// Every id routed here is expected to be a WidgetId, since the switch works on that enum.
		WidgetId actor = (WidgetId) actorName;
		switch (actor){
			case PEARL_DIVER_SHOP_BUTTON:
				PearlDiverShopPopup.showPopup();
				break;
			case CLOSE_BUTTON:
				stash(true);
				break;
			case PEARL_DIVER_GO_TO_LEADERBOARD:
				// Closes this popup before opening the team tab. If a leaderboard popup is already
				// in the group, only its tab is switched. Otherwise, the challenge HUD is asked to
				// open its challenge view with the team tab, if that HUD exists.
				stash(true);
				LeaderboardPopup lp = (LeaderboardPopup) PopupGroup.getInstance().findPopUp(WidgetId.LEADERBOARD_POPUP);
				if(lp != null){
					lp.click(WidgetId.MY_TEAM_TAB);
					return;
				}
				else{
					ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
					if( activeModeHud != null && activeModeHud.challengeHud != null){
						activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.MY_TEAM_TAB);
					}
				}
				break;
			default:
				// Ids not handled here fall through to the base popup's handling.
				super.click(actorName);
				break;
		}
	}

	@Override
	public void endTimer() {
		// Quest time has run out, so the popup closes itself.
		stash(true);
	}

	@Override
	public void notifyTimerUpdate() {

	}
}
