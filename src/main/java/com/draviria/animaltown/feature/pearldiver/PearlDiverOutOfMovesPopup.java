/*
 * Shows the pearl-diving out-of-moves dialog: an inset that lists each still-unfinished pattern on
 * its rarity tile with a cross mark and its completion bonus, an optional red streak warning, and
 * two buttons, one buying extra moves and one finishing the dive. The constructor builds
 * everything through init in a fixed order, because the subtitle, scroll pane and streak label are
 * all attached to the inset container that addBG creates. Clicks come back through click, which
 * either charges the configured resource and hands extra moves to the parent game popup, or ends
 * the dive by revealing the parent's cells and clearing the streak, or moves on to the start-over
 * popup or the main pearl-diver popup.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PearlDiverOutOfMovesPopup extends PopUp {

	/**
	 * Null until addBG runs; addSubtitle, addScrollPane and addStreakLabel all dereference it, so
	 * addBG must come before them.
	 */
	Container bgCnt = null;
	/**
	 * Single row that addPatterns fills with one tile per unfinished pattern; addScrollPane wraps
	 * it in the scroll pane before the tiles are added.
	 */
	Container scrollContainer = new Container();
	/**
	 * Per-pattern count read only to build each tile's progress text.
	 */
	Map<Pattern, Integer> finishedPatternMap;
	/**
	 * Its keys decide which tiles are built; its size picks the subtitle wording and gates both
	 * the start-over redirect on close and the streak popup after a click.
	 */
	Map<Pattern, Integer> unFinishedPatternMap;
	PearlDiverGamePopup parent;
	GrottoLevel level;
	private int energyCost;
	/**
	 * Both stay at 0 and null when PLUS_6_COST is missing or malformed, because populateCosts only
	 * assigns them after a successful parse.
	 */
	private int plus6Cost;
	private DbResource.Resource plus6Resource;

	public PearlDiverOutOfMovesPopup(PearlDiverGamePopup parent,
			Map<Pattern, Integer> finishedPatternMap, Map<Pattern, Integer> unFinishedPatternMap, GrottoLevel level) {
		super(UiAsset.BACKGROUND_MID_WIDE, WidgetId.PEARL_DIVER_OUTOF_MOVES_POPUP);
		this.finishedPatternMap = finishedPatternMap;
		this.unFinishedPatternMap = unFinishedPatternMap;
		this.parent = parent;
		this.level = level;
		this.energyCost = level.energyCost;
		init();
	}

	/**
	 * Order matters: addBG before the parts that attach to bgCnt, and addScrollPane before
	 * addPatterns so the tiles land in a row that is already inside the pane.
	 */
	public void init() {
		addTitle();
		addBG();
		addSubtitle();
		addScrollPane();
		addPatterns();
		addStreakLabel();
		addButtons();
	}

	void addTitle() {
		initTitle("OUT OF MOVES", (int)AssetConfig.scale(320), (int)(getWidth() - AssetConfig.scale(20)), LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
	}

	void addBG() {
		UiAsset inset = new UiAsset(PearlDiverConfig.assetSubfolder + "dive_complete/inset.png",0,0,590,210, false);
		bgCnt = new Container(inset);
		bgCnt.setPosition(AssetConfig.scale(30), AssetConfig.scale(100));
		addActor(bgCnt);
	}

	void addScrollPane() {
		Table mainC = new Container();
		mainC.add(scrollContainer);
		GameScrollPane scrollPanein = new GameScrollPane(mainC, 100);
		scrollPanein.setTouchable(Touchable.enabled);
		scrollPanein.layout();
		// The pane fills the inset's width less 20 scaled units and its full height.
		bgCnt.add(scrollPanein).width(bgCnt.getWidth() - AssetConfig.scale(20)).height(bgCnt.getHeight() - AssetConfig.scale(0)).center();
		mainC.align(Align.center);
	}

	void addSubtitle() {
		Label subTitle;
		// Singular wording only for exactly one unfinished pattern; any other size, zero included,
		// gets the plural text.
		if (unFinishedPatternMap.size() == 1)
			subTitle = new Label("Only one treasure left !", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		else
			subTitle = new Label("There are treasures left !", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		bgCnt.addActor(subTitle);
		subTitle.setPosition(bgCnt.getWidth() / 2 - subTitle.getWidth() / 2, AssetConfig.scale(170));
	}

	private void addPatterns() {
		for (Pattern p : unFinishedPatternMap.keySet()) {
			// The bonus depends on the level number, so the same pattern can show different points
			// on different levels.
			int patternBonusPoints = p.getCompletionBonus(level.level);
			TextureAssetImage imageView = new TextureAssetImage(TextureAsset.get(
					p.getImagePath(), true));
			imageView.setScale(0.65f);
			// Progress text is "found/total", e.g. 2 found of 5 positions gives "2/5"; the final
			// false selects the cross mark.
			Container patternContainer = getPatternContainer(
					p,
					imageView,
					p.getPearlImagePath(),
					String.valueOf(finishedPatternMap.get(p)) + "/"+ p.getPositions().size(),
					patternBonusPoints + " Pts", false);
			// Every tile goes into the same row, so the tiles sit side by side, each 120 scaled
			// units wide with 17 units of right padding.
			scrollContainer.add(patternContainer).width(AssetConfig.scale(120)).padRight(AssetConfig.scale(17)).padBottom(AssetConfig.scale(0));
		}
	}

	/**
	 * Builds a 90 by 120 cell from back to front: rarity background, pattern image, tick or cross,
	 * value strip, then the bonus label; the pearl image path and progress text play no part in
	 * the drawing.
	 */
	private Container getPatternContainer(Pattern pattern,TextureAssetImage patternImage,String pearlImagePath,String progressText,String bonusText,boolean patternStatus) {
		Container mainContainer = new Container();
		mainContainer.setSize(AssetConfig.scale(90), AssetConfig.scale(120));
		
		Container tileContainer = new Container(AssetConfig.scale(80), AssetConfig.scale(80));
		// With a null pattern the rarity background is skipped and only the image, mark and bonus
		// are drawn.
		if (pattern != null) {
			String imageFolder = PearlDiverConfig.assetSubfolder + "patterninfopopup/found_tile_" + pattern.rarity + ".png";
			TextureAssetImage cellBackgroundImage = new TextureAssetImage(
					TextureAsset.get(imageFolder, false));
			cellBackgroundImage.setScale(1.5f);
			cellBackgroundImage.setPosition(AssetConfig.scale(3), AssetConfig.scale(0));
			tileContainer.addActor(cellBackgroundImage);
		}
		
		patternImage.setPosition(AssetConfig.scale(15), AssetConfig.scale(10));
		tileContainer.addActor(patternImage);
		tileContainer.setPosition(AssetConfig.scale(5), AssetConfig.scale(30));
		mainContainer.addActor(tileContainer);
		
		// True selects the tick, false the cross.
		String imageFolder = patternStatus ? PearlDiverConfig.assetSubfolder+"SUCCESSPOPUP/tick.png" : PearlDiverConfig.assetSubfolder+"SUCCESSPOPUP/cross.png";
		TextureAssetImage imageTick = new TextureAssetImage(TextureAsset.get(imageFolder, true));
		imageTick.setPosition(AssetConfig.scale(65), AssetConfig.scale(65));
		tileContainer.addActor(imageTick);
		
		TextureAssetImage valueDisplayImage = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder+"patterninfopopup/valuedisplay.png", true));
		valueDisplayImage.setScale(0.85f,1.4f);
		valueDisplayImage.setPosition(AssetConfig.scale(-5), AssetConfig.scale(-10));
		mainContainer.addActor(valueDisplayImage);
		
		Label patternBonusLabel = new Label(bonusText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE));
		// Centred horizontally in the 90-unit cell and aligned with the bottom of the value strip.
		patternBonusLabel.setPosition(mainContainer.getWidth()/2 - patternBonusLabel.getWidth()/2, valueDisplayImage.getY());
		mainContainer.addActor(patternBonusLabel);
		return mainContainer;
	}
	
	public void addStreakLabel() {
		List<StreakReward> streakRewardList = AssetHelper.getAllStreakRewards(PearlDiverUtil.getCurrentChallengeId());		
		// Only the first reward's threshold is compared: with a first threshold of 3, a streak of
		// 2 returns early and a streak of 3 shows the warning; an empty list also returns.
		if (streakRewardList.size() == 0 || PearlDiverUserData.getUserCurrentStreak() < streakRewardList.get(0).streak.intValue()) {
			return;
		}
		Label streakText = new Label("If you leave now, you'll lose your streak!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		streakText.setColor(Color.RED);
		bgCnt.addActor(streakText);
		streakText.setPosition(bgCnt.getWidth()/2 - streakText.getWidth()/2, AssetConfig.scale(6));
	}

	/**
	 * Expects PLUS_6_COST as two parts split by Config.P_DELIMITER, resource name first and amount
	 * second; a non-numeric amount makes Integer.parseInt throw NumberFormatException.
	 */
	public void populateCosts() {
		String plus6Parameter = GameParameter.GameParam.PLUS_6_COST.getValue();
		if (plus6Parameter != null && plus6Parameter != "") {
			String[] valueStringArr = plus6Parameter.split(Config.P_DELIMITER);
			if (valueStringArr.length == 2) {
				plus6Cost = Integer.parseInt(valueStringArr[1]);
				// The resource is set only when DbResource recognises the name, and it is
				// upper-cased before valueOf; otherwise plus6Resource stays as it was.
				if (DbResource.contains(valueStringArr[0])) {
					plus6Resource = DbResource.Resource.valueOf(valueStringArr[0]
							.toUpperCase());
				}
			}
		}
	}

	private void addButtons() {		
		// Must run first, because the button's cost text and icon type are read from plus6Cost and
		// plus6Resource.
		populateCosts();
		Container table = new Container();

		Label.LabelStyle style = skin.getStyle(
				LabelStyleName.BUTTON_VIEW_VALUE.getName(),
				Label.LabelStyle.class);
		Label.LabelStyle labelStyle = skin.get(
				LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(),
				Label.LabelStyle.class);
		int buttonType = HorizontalButtonViewNew.getButtonTypeFromResource(plus6Resource);
		HorizontalButtonViewNew plus6Button = new HorizontalButtonViewNew(
				UiAsset.BUTTON_MID,
				WidgetId.P_D_GAME_OVER_MORE_MOVES, plus6Cost+"       ", style,
				"+"+GameParameter.pearlDiverExtraMoves+" Moves",
				labelStyle, this, buttonType);
		TransformableContainer plus6ButtonContainer = new TransformableContainer(
				plus6Button);
		plus6ButtonContainer.setPosition(AssetConfig.scale(160),
				AssetConfig.scale(45));
		table.add(plus6ButtonContainer).padLeft(AssetConfig.scale(10));

		Container mainMenuButtonContainer = new Container();
		// Routes the Finish Dive button's clicks to this popup's click method.
		mainMenuButtonContainer.setListener(this);
		TransformableButton mainMenuButton = mainMenuButtonContainer.addTextButton(UiAsset.BUTTON_LARGE,
				WidgetId.P_D_GAME_OVER_MAIN_MENU, "Finish Dive",
				KiwiGame.getSkin().getStyle(
						TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).getWidget();
		mainMenuButton.padTop(10);
		table.add(mainMenuButtonContainer).padLeft(AssetConfig.scale(35)).padBottom(AssetConfig.scale(10));
		table.setPosition(AssetConfig.scale(320), AssetConfig.scale(50));
		this.addActor(table);
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId btnId = (WidgetId)widgetId;
		switch (btnId) {
		// Finish Dive: hides this popup, reveals the parent's cells over 0.5 seconds and clears
		// the user's streak.
		case P_D_GAME_OVER_MAIN_MENU:
			this.stash(true);
			parent.forceOpenAllCells(0.5f);
			PearlDiverUserData.clearStreak();
			break;
		case P_D_GAME_OVER_START_OVER:
			// The level's energy cost goes through the shared check; only when it succeeds is the
			// game restarted and this popup hidden.
			if (PearlDiverUtil.checkAndDeductCost(DbResource.Resource.ENERGY, energyCost, this, level.id)) {//cost
				parent.refresh(true);
				this.stash(true);
			}
			break;
		
		case P_D_GAME_OVER_MORE_MOVES:
			// The purchase runs only when JamPopup.show returns false; otherwise nothing is
			// charged and this popup stays open.
			if(!JamPopup.show(null, plus6Resource, plus6Cost, JamPopup.JamPopupSource.PEARL_DIVING, "", "", false)){
				Map<DbResource.Resource, Integer> changeMap = User.getNewResourceDifferenceMap();
				// The change is recorded as negative, e.g. a cost of 10 becomes -10 for
				// plus6Resource.
				changeMap.put(plus6Resource, -plus6Cost);
				
				Map<String,String> paramMap = new HashMap<String, String>();
				paramMap.put("minigame_source", PearlDiverConfig.minigame_id);
				paramMap.put("probability_table_id", PearlDiverUtil.getCurrentChallengeId());
				paramMap.put("totol_rounds",""+PearlDiverUserData.getCurrentGrottoLevel(PearlDiverUtil.getCurrentChallengeId()));
				paramMap.put("category", "challenge");
				paramMap.put("minigame_id", "team");
				paramMap.put("total_rounds", ""+parent.level.level);
				paramMap.put("subcategory", "add_moves_collectable");
				// Reports the exchange to the server, then applies the same deduction to the local
				// resource count.
				ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, changeMap, "invest", paramMap, true);
				
				User.updateResourceCount(plus6Resource, -plus6Cost);
				parent.addMoves(GameParameter.pearlDiverExtraMoves);
				// Turns extra moves off on the parent; the CLOSE_BUTTON branch reads this through
				// isExtraMovesEnabled.
				parent.disableExtraMoves();
				this.stash(true);
			}
			break;
		case CLOSE_BUTTON:
			// With patterns still unfinished and extra moves still offered, closing opens the
			// start-over popup instead, and the return skips the streak check below.
			if(unFinishedPatternMap != null && unFinishedPatternMap.size() > 0 && parent.isExtraMovesEnabled()) {
				PearlDiverPlayAgainPopup popup = new PearlDiverPlayAgainPopup(parent, level);
				this.stash(true);
				PopupGroup.getInstance().addPopUp(popup);
				return;
			}

			// Otherwise both this popup and the game popup are hidden and the main pearl-diver
			// popup is shown.
			this.stash(true);
			parent.stash(true);
			PearlDiverMainPopup.showPopup();
        break;
		
		default:
			break;			
		}	
		// Runs after every branch except the early close return, opening the streak popup when the
		// unfinished map is null or empty.
		if(unFinishedPatternMap == null || unFinishedPatternMap.size() == 0)
			PearlDiverStreakPopup.Show();
		
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	/**
	 * Back and backspace overrides have empty bodies, so these key presses trigger nothing in this
	 * popup.
	 */
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onBackSpacePressed() {
		
	}

}
