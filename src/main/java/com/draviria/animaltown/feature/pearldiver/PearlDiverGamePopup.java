/*
 * Runs one round of a pearl-finding board game inside a popup. The constructor builds the side
 * panels, then hides the level's patterns on a square grid of cells. Each revealed cell reports
 * back through onMoveConsumed, which updates the shared visible, cellMap and positions state,
 * scores completed patterns, tracks streaks and spends a move. Game over, from running out of
 * moves, clearing the board or forcing every cell open, waits on a delay action whose completion
 * in onActionCompleted opens either the out-of-moves popup or the scoreboard.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.GrottoShopItem;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.grotto.Grid;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The popup receives its own delayed actions as an ActionCompleteListener, and the give-up
 * confirmation as an IGenericConfirmationPopup.
 */
public class PearlDiverGamePopup extends PopUp implements ActionCompleteListener, IGenericConfirmationPopup 
{
	private VerticalContainer windowBg;

	/**
	 * Background image of the board; placeCells centres the grid of cells inside the container
	 * built from it.
	 */
	private String path_scrollViewGB = PearlDiverConfig.assetSubfolder + "gameboard/gameboard.png"; 

	Container scrollContainer = new Container();
	int zIndex = 100;

	GrottoLevel level = null;
	/**
	 * Starts at the level's attempts plus the user's extra moves; decremented once per revealed
	 * cell and raised by addMoves.
	 */
	int movesRemaining = 0;
	
	Label movesLabel;
	Label pointsLabel;
	
	/**
	 * Shop items owned by the user mapped to their expiry time, where -1 means the item does not
	 * expire; handed on to the scoreboard popup.
	 */
	Map<GrottoShopItem, Long> shopItemMap = null;
	
	Grid grid;
	int gridSize;
	
	boolean extraMovesEnabled = true;
	
	/**
	 * One info tile per hidden pattern; it holds the per-pattern pearl count (found) and the
	 * points credited to that pattern (pointsGained).
	 */
	Map<Pattern, PatternInfoTile> patterInfoTileMap = new HashMap<Pattern, PatternInfoTile>();
	/**
	 * Cells grouped by the pattern they hide, filled in placeCells; allPatternsFound and
	 * checkIfPatternFound read their isOpen flags.
	 */
	Map<Pattern, List<PearlDiverCell>> cellMap = new HashMap<Pattern, List<PearlDiverCell>>();
	/**
	 * Patterns chosen for this round; createGrid sorts this list in place before placing them.
	 */
	List<Pattern> patternsToPlace = new ArrayList<Pattern>();
	
	/**
	 * Pattern hidden at each [x][y] cell, or null for an empty cell.
	 */
	Pattern[][] patterns;
	PearlDiverCell[][] cells;
	/**
	 * Set only by onMoveConsumed, so it marks cells revealed by moves. Cells opened through
	 * forceOpenAllCells stay false here and their patterns are not counted as complete by
	 * isPatternComplete.
	 */
	boolean[][] visible;
	
	TextureAssetImage leftImg1;
	TextureAssetImage leftImg2;
	TextureAssetImage leftImg3;
	
	/**
	 * Id of the pattern hit by the latest consecutive pearl moves, with -1 before any hit;
	 * miniStreakCount counts those hits.
	 */
	Integer miniStreakPatternId = -1;
	Integer miniStreakCount = 0;
	
	/**
	 * Set by forceOpenAllCells so that onActionCompleted goes straight to the scoreboard instead
	 * of the out-of-moves popup.
	 */
	boolean forceOpened = false;
	
	HashMap<String,PunchBlock> punchList = new HashMap<String, PunchBlock>();
	
	Random rand = new Random();
	
	/**
	 * Board coordinates of every cell of each placed pattern, built by fillPositionsMap and read
	 * by isPatternComplete.
	 */
	HashMap<Pattern, List<Position>> positions = new HashMap<Pattern, List<Position>>();
	
	/**
	 * Points from this round only; each addition is also passed to PearlDiverUserData.addPoints.
	 */
	private int pointsEarned;
	/**
	 * Base cell edge in unscaled units; placeCells lowers it to 55 for grids wider than 6.
	 */
	int cellSize = 60;
	
	/**
	 * Read once when the popup is built and used as the key for recording completed patterns,
	 * level completion and streak rewards.
	 */
	String challengeId = Quest.getFirstChallengeQuest().id;
	
	/**
	 * The order of the steps matters. The patterns must be chosen before initializeContent,
	 * because addPatternInfoTiles builds one tile per pattern. showGrid must run last, because
	 * placeCells sizes and adds the cells against windowBg, which addBackgroundWindow creates.
	 */
	public PearlDiverGamePopup(GrottoLevel level)
	{
		super(UiAsset.PEARL_DIVER_MAIN_POPUP_BG, WidgetId.PEARL_DIVER_GAME_BOARD_POPUP);
		this.level = level;
		movesRemaining = level.attempts + PearlDiverUserData.getExtraMovesWithUser();
		patternsToPlace = this.level.getRandomPatternsToPlace(null);
		initializeContent();		
		showGrid();
	}
	
	/**
	 * Opens the board for the first level in the list returned by AssetHelper.getGrottoLevelFCNew.
	 */
	public static void TESTUI()
	{
		GrottoLevel grottoLevel;
		List<GrottoLevel> levels = AssetHelper.getGrottoLevelFCNew();
		grottoLevel = levels.get(0);
		PopupGroup.getInstance().addPopUp(new PearlDiverGamePopup(grottoLevel));
	}
	/**
	 * Opens the board for the level at index 55, so the level list must hold at least 56 entries.
	 */
	public static void showPopup(){
		GrottoLevel grottoLevel;
		List<GrottoLevel> levels = AssetHelper.getGrottoLevelFCNew();
		grottoLevel = levels.get(55);
		PopupGroup.getInstance().addPopUp(new PearlDiverGamePopup(grottoLevel));
	}
	void initializeContent() 
	{

		/**************************************************
		 *  Bubbles animation 
		 **************************************************/

		UiAsset bubble = new UiAsset(PearlDiverConfig.assetSubfolder  + "gameboard/bubble2.png", 0, 0, 100, 100, false);
		// Adds the oxygen bubble animation behind the panels added below, so it is drawn
		// underneath them.
		AnimationHelperFunctions.addOxygenBubbleAnim(this, bubble, .5f, 20, -10, 10, 700, 500, 40);

		
		/**************************************************
		 *  Add title, board, scoring and shop
		 **************************************************/
		addTitleAndCloseButton();
		// The panels are plain actors added at fixed scaled coordinates; addRightContainer must
		// run before anything calls refresh, because it creates movesLabel and pointsLabel.
		addName();
		addBackgroundWindow();
		addRightContainer();
		addPatternInfoTiles();
		addShopItems();
		
		setTransform(true); 
		
		checkAndApplyIntroGue();
	}

	/**
	 * On the first visit to the current challenge, an intro overlay is added on top of the board.
	 * Because it is added last, it is drawn above every panel.
	 */
	private void checkAndApplyIntroGue() {
		if(PearlDiverUserData.isFirstTime(PearlDiverUtil.getCurrentChallengeId()))
		{
			PearlDiverIntroData data = new PearlDiverIntroData(this);
			PearlDiverIntro intro = new PearlDiverIntro(WidgetId.PEARL_DIVER_INTRO, AssetConfig.scale(.70f), data);
			this.addActor(intro);
		}
		
	}

	void addTitleAndCloseButton()
	{		
		//Title
		initTitleAndCloseButton(
				IntlUtils.StringUtility.toUpperCase(level.name),
				(int) AssetConfig.scale(420),					// int titleY
				(int)(getWidth()-AssetConfig.scale(20)),			// int closeButtonX
				UiAsset.CLOSE_BUTTON,									// UiAsset closeButtonUiAsset
				LabelStyleName.BOLD_36_WHITE,			// String titleStyle
				false,											// boolean verticallyCenterTitle
				new boolean[]{false}							// boolean..
				);
		
	}

	void addName()
	{
		
		// Fixed plaque at the upper left that shows the level name, wrapped to a width of 150
		// scaled units.
		Container labelCont = new Container(UiAsset.PEARL_DIVER_TILE_WITH_GRASS);
		labelCont.setPosition(AssetConfig.scale(6), AssetConfig.scale(325));
		this.addActor(labelCont);
		Label nameLabel = new Label(IntlUtils.StringUtility.toUpperCase(level.name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		nameLabel.setWrap(true);
		nameLabel.setAlignment(Align.center);
		labelCont.add(nameLabel).width(AssetConfig.scale(150)).padBottom(AssetConfig.scale(15));
		AnimationHelperFunctions.addSlideInAnim(labelCont, .6f);
		this.setTransform(true);
	}
	
	void addBackgroundWindow()
	{
		windowBg = new VerticalContainer(new BaseUiAsset(path_scrollViewGB, 0, 0, 405, 425, false));
		windowBg.setX(AssetConfig.scale(205));
		windowBg.setY(AssetConfig.scale(5));
		this.addActor(windowBg);
	}

	/**
	 * Builds the "Hidden Treasures" column: a vertically scrolling list with one PatternInfoTile
	 * per pattern, one tile per row. Each tile is registered in patterInfoTileMap so that moves
	 * can update it later.
	 */
	private void addPatternInfoTiles() {
		Container mainContainer = new Container();
		
		Label headingLabel = new Label("Hidden Treasures:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		mainContainer.setPosition(AssetConfig.scale(95), AssetConfig.scale(320));
		mainContainer.add(headingLabel);
		AnimationHelperFunctions.addSlideInAnim(mainContainer, .6f);
		this.addActor(mainContainer);
		
		Container cont = new Container();
		Container patternInfoTileContainer = new Container();
		Table patternInfoTileTable = new Container();
		patternInfoTileTable.add(patternInfoTileContainer).top();	
		GameScrollPane pane = new GameScrollPane(patternInfoTileTable,100); 
		patternInfoTileTable.align(Align.top);
		pane.setTouchable(Touchable.enabled);
		pane.layout();
		// Horizontal scrolling is turned off and vertical scrolling is left on.
		pane.setScrollingDisabled(true, false);
		cont.add(pane).width(AssetConfig.scale(180)).height(AssetConfig.scale(270));

		for(Pattern pattern : patternsToPlace)
		{
			PatternInfoTile tile = new PatternInfoTile(this, pattern, level);
			patterInfoTileMap.put(pattern, tile);
			patternInfoTileContainer.add(tile); patternInfoTileContainer.row();
		}
		
		cont.setPosition(AssetConfig.scale(105), AssetConfig.scale(170));
		AnimationHelperFunctions.addSlideInAnim(cont, .6f);
		this.addActor(cont);
	}
	
	/**
	 * Shows the user's shop items, two per row, in a vertically scrolling panel on the right.
	 * Energy items are left out.
	 */
	private void addShopItems() {
		
		Container mainContainer = new Container();
		Container shopItemsContainer = new Container();
		Table shopItemsTable = new Container();
		shopItemsTable.add(shopItemsContainer).top();
		GameScrollPane pane = new GameScrollPane(shopItemsTable, 200); 
		shopItemsTable.align(Align.top);
		pane.setTouchable(Touchable.enabled);
		pane.layout();
		pane.setScrollingDisabled(true, false);
		mainContainer.add(pane).width(AssetConfig.scale(230)).height(AssetConfig.scale(220));
		
		shopItemsContainer.setTransform(true);
		
		int count = 0;
		
		shopItemMap = PearlDiverUserData.getValidShopItemsWithUser();
		
		for(GrottoShopItem item : shopItemMap.keySet())
		{
			// The server time is read on each pass of the loop, so each expiry is compared with
			// the current time.
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			Long expiry = shopItemMap.get(item);
			// Items of the two energy types are skipped. The rest are shown when they never expire
			// (-1) or when their expiry is still in the future.
			if(item.getType() != GrottoShopItem.TYPE.INCREASE_MAX_ENERGY && item.getType() != GrottoShopItem.TYPE.BOOST_ENERGY_GEN_RATE && (shopItemMap.get(item) == -1 || expiry>currentTime))
			{
				shopItemsContainer.add(new PearlDiverShopTileSmall(item)).padRight(AssetConfig.scale(5));
				count++;
				// Starts a new row after every second tile shown; skipped items do not count
				// toward the pair.
				if(count%2 == 0)
				{
					shopItemsContainer.row();
				}
			}
		}
		
		mainContainer.setPosition(AssetConfig.scale(705), AssetConfig.scale(120));
		AnimationHelperFunctions.addSlideInAnim(mainContainer, .6f);
		this.addActor(mainContainer);
	}

	/**
	 * Builds the stats column with the MOVES counter, the POINTS counter and the streak progress.
	 * It stores movesLabel and pointsLabel, which refresh(false) later rewrites.
	 */
	private void addRightContainer() 
	{
		Container xScoringContainer = new Container(UiAsset.PEARL_DIVER_ENERGYPOINT_CONTAINER);	
		xScoringContainer.align(Align.top);
		xScoringContainer.setPosition(AssetConfig.scale(617), AssetConfig.scale(230));
		addActor(xScoringContainer);

		//moves label
		Label energyLabel = new Label("MOVES", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		xScoringContainer.add(energyLabel).expandX().padTop(AssetConfig.scale(6));
		xScoringContainer.row();
		Container pointsContainer1 = new Container(new UiAsset(TextureAsset.get(PearlDiverConfig.assetSubfolder + "mainpopup/energy_bg.png", true)));
		pointsContainer1.setPosition(AssetConfig.scale(5), AssetConfig.scale(68));
		xScoringContainer.add(pointsContainer1);

		//moves icon
		TextureAssetImage lightning = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder  + "shop/moveicon.png", true));
		pointsContainer1.addActor(lightning);
		lightning.setPosition(AssetConfig.scale(-5), AssetConfig.scale(-5));
		movesLabel = new Label(""+movesRemaining, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		pointsContainer1.add(movesLabel).expandX().padTop(AssetConfig.scale(-5));
		xScoringContainer.row();

		//points label
		Label points = new Label("POINTS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		xScoringContainer.add(points).expandX().padTop(AssetConfig.scale(0));
		xScoringContainer.row();
		Container pointsContainer2 = new Container(new UiAsset(TextureAsset.get( PearlDiverConfig.assetSubfolder  + "mainpopup/energy_bg.png", true)));
		pointsContainer2.setPosition(AssetConfig.scale(5), AssetConfig.scale(68));
		xScoringContainer.add(pointsContainer2);

		//point icon
		TextureAssetImage diamond = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder  + "shop/tcicon.png", true));
		pointsContainer2.addActor(diamond);
		diamond.setPosition(AssetConfig.scale(-7), AssetConfig.scale(-5));
		pointsLabel = new Label("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		pointsContainer2.add(pointsLabel).expandX().padTop(AssetConfig.scale(-5));
		xScoringContainer.row();

		// StreakLabel
		Label streakLabel = new Label("STREAK", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		xScoringContainer.add(streakLabel).expandX().padTop(AssetConfig.scale(0));
		xScoringContainer.row();
		xScoringContainer.add(new StreakProgressContainer(false)).padTop(2);
		
		AnimationHelperFunctions.addSlideInAnim(xScoringContainer, .8f);

	}

	/**
	 * Reports whether the popup was opened from the HUD or automatically, under the key sub_type.
	 */
	@Override
	public Map<String, String> getExtraParams(boolean isClose) 
	{

		Map<String, String>  extraParams = new HashMap<String, String>();
		extraParams.put("sub_type", getIsHudClicked()?"hud":"auto");

		return extraParams; 

	}

	/**
	 * Runs when a delay started by onGameOver or forceOpenAllCells finishes. It splits the
	 * patterns by isPatternComplete; an unfinished round that was not force-opened leads to the
	 * out-of-moves popup, and every other case leads to the scoreboard. Any open pattern-info
	 * popup is stashed afterwards.
	 */
	public void onActionCompleted(Action action) 
	{
		Map<Pattern, Integer> patternsFound = new HashMap<Pattern, Integer>();
		Map<Pattern, Integer> patternsNotFound = new HashMap<Pattern, Integer>();
		for(Pattern pattern : patterInfoTileMap.keySet())
		{
			// found is the tile's pearl count for the pattern; it is passed on as the map value
			// whether the pattern is complete or not.
			int pearls = patterInfoTileMap.get(pattern).found;
			if(isPatternComplete(pattern))
			{
				patternsFound.put(pattern, pearls);
			}
			else
			{
				patternsNotFound.put(pattern, pearls);
			}
		}
		
		if(!forceOpened && patternsNotFound.size() > 0)
		{
			PearlDiverOutOfMovesPopup outOfMovesPopup = new PearlDiverOutOfMovesPopup(this, patternsFound, patternsNotFound, level);
			PopupGroup.getInstance().addPopUp(outOfMovesPopup);
		}
		else
		{
			PearlDiverScoreBoardPopup scoreBoardPopup = new PearlDiverScoreBoardPopup(this, shopItemMap, patternsFound, patternsNotFound, pointsEarned, level);
			PopupGroup.getInstance().addPopUp(scoreBoardPopup);
		}
		
		PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PEARL_DIVER_PATTERN_INFO_POPUP);
		if(popUp != null)
		{
			popUp.stash();
		}
	}
	
	@Override
	public void click(IWidgetId widgetId) 
	{

		WidgetId id = (WidgetId)widgetId;

		switch (id) 
		{

		// Closing asks for confirmation first; onConfirm handles giving up and onCancel leaves the
		// round running.
		case CLOSE_BUTTON:
			PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER ,UiText.GIVE_UP.getText(), UiText.CONFIRMATION_DESC.getText()));
			break;
		default:
			super.click(widgetId);
			break;
		}

	}
	
	public int getMovesLeft()
	{
		return movesRemaining;
	}
	
	/**
	 * True when every cell in cellMap is open. This also holds when cellMap is empty, for example
	 * before placeCells has run.
	 */
	public boolean allPatternsFound()
	{
		boolean allOpen = true;
		for(List<PearlDiverCell> cells : cellMap.values())
		{
			for(PearlDiverCell cell : cells)
			{
				if(!cell.isOpen)
				{
					allOpen = false; break;
				}
			}
		}
		
		return allOpen;
	}
	
	/**
	 * Scores a pattern once all of its cells are open. The points are the completion bonus times
	 * the shop multiplier cut to a whole number. For example, a bonus of 50 with a multiplier of
	 * 2.0 gives 100, and any fraction in the multiplier is dropped. The method then records the
	 * completed pattern, queues it for unlocking if it has an unlock cost, and marks the level
	 * complete once the required number of patterns is reached.
	 */
	public boolean checkIfPatternFound(Pattern pattern, PearlDiverCell cell)
	{
		boolean found = true;
		List<PearlDiverCell> list = cellMap.get(pattern);
		int size = list.size();
		// A pattern with no cells never counts as found.
		found = size>0;
		for(PearlDiverCell cellTemp : list)
		{
			 if(!cellTemp.isOpen)
			 {
				 found = false; break; 
			 }
		 }		
		
		if(found)
		{
			for(PearlDiverCell cellTemp : list)
			{
				cellTemp.onPatternFound();
			}
			
			int completionBonus = pattern.getCompletionBonus(level.id);
			float multiplier = PearlDiverUserData.getPointsMultiplierFromShopItems();
			int multiplierInt = (int) multiplier;
			int pointsGained = multiplierInt*completionBonus;
			patterInfoTileMap.get(pattern).pointsGained += pointsGained;
			addPoints(pointsGained);
			
			// The cell's offset from this popup's origin, in stage units, places the floating
			// points text near the cell.
			Vector2 p1 = cell.localToStageCoordinates(new Vector2(0,0)).sub(localToStageCoordinates(new Vector2(0,0)));
			
			if(multiplier>1)
			{
				AnimationHelperFunctions.addFloatingText(PearlDiverGamePopup.this, completionBonus+"x"+multiplierInt +" Pts", p1.x+AssetConfig.scale(20), p1.y + AssetConfig.scale(50), 6);
			}
			else
			{
				AnimationHelperFunctions.addFloatingText(PearlDiverGamePopup.this, completionBonus+" Pts", p1.x+AssetConfig.scale(20), p1.y + AssetConfig.scale(50), 6);
			}
			
			// The count for this level and challenge is read again just below, so this recording
			// must stay before the requiredPatterns check.
			PearlDiverUserData.addCompletedPatternsForLevel(level, pattern.id, challengeId);
			
			if(pattern.getUnlockCost() > 0)
			{
				PearlDiverUserData.addToUnlockPatterns(pattern);
			}
			
			if(PearlDiverUserData.getCompletedPatternsForLevel(level, challengeId) >= level.requiredPatterns)
			{
				PearlDiverUserData.onGrottoLevelComplete(level.id, challengeId);
			}
		}
		
		return found;
	}
	
	/**
	 * The single place where points go up: it adds to the round total and the user's stored total,
	 * then redraws the counters.
	 */
	private void addPoints(int points)
	{
		pointsEarned = pointsEarned + points;
		PearlDiverUserData.addPoints(points);
		refresh(false);
	}
	public int getPointsGainedForPattern(Pattern pattern)
	{
		return patterInfoTileMap.get(pattern).pointsGained;
	}

	/**
	 * Called for each cell the player reveals. It marks the cell visible. On a pearl, it flies a
	 * pearl image to the pattern's tile, scores the pattern and the board if they are now
	 * complete, and updates the mini streak. In every case it spends one move and ends the round
	 * when no moves are left and pearls are still hidden.
	 */
	public void onMoveConsumed(final PearlDiverCell cell) 
	{
		visible[cell.position.getX()][cell.position.getY()] = true;
		
		if(cell.pattern != null)
		{
			PatternInfoTile tile = patterInfoTileMap.get(cell.pattern);
			tile.setTransform(true);
			tile.setOrigin(tile.getWidth()/2, tile.getHeight()/2);
			// p1 and p2 are the positions of the cell and the tile relative to this popup; the
			// pearl animation travels from p1 to p2, nudged by fixed scaled offsets.
			Vector2 p1 = cell.localToStageCoordinates(new Vector2(0,0)).sub(localToStageCoordinates(new Vector2(0,0)));
			Vector2 p2 = tile.localToStageCoordinates(new Vector2(0,0)).sub(localToStageCoordinates(new Vector2(0,0)));
			p2 = new Vector2(p2.x+AssetConfig.scale(-8), p2.y+AssetConfig.scale(-10));
			UiAsset asset = new UiAsset(cell.pattern.getPearlImagePath(), 0, 0, 88, 91, false);   

			// If every pearl cell already reports open, the game-over banner and its delay start
			// here, before this pattern is scored below.
			if(allPatternsFound()) 
			{
				onGameOver();
			}
			AnimationHelperFunctions.addMultiMoveAnim(this, asset, 1.5f, .35f, p1.x-AssetConfig.scale(20), p1.y-AssetConfig.scale(18), p2.x, p2.y, 2.0f, null);
			checkIfPatternFound(cell.pattern, cell);
			if(allPatternsFound()) 
			{
				float multipler = level.completionMultiplier;
				// Board-clear bonus of (completionMultiplier − 1) times the points so far: a
				// multiplier of 1.5 with 200 points earned adds 100, and a multiplier of 1 adds
				// nothing.
				addPoints((int)((multipler-1)*pointsEarned));
				if(multipler > 1)
				{
					AnimationHelperFunctions.addFloatingText(PearlDiverGamePopup.this, "Bonus: "+multipler, AssetConfig.scale(400), AssetConfig.scale(370), 6);
				}
				
				//track streak here
				StreakReward reward = PearlDiverUserData.checkAndGiveStreakRewards(level, challengeId);
				if(reward != null)
				{
					Container container = new Container();
					container.setTransform(true);
					String text = reward.getDisplayString();
					Label label = new Label("STREAK!", KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_32));
					container.setPosition(AssetConfig.scale(400), AssetConfig.scale(420));
					container.add(label);
					addActor(container);
					AnimationHelperFunctions.addStampAnim(container, 0.6f);
					AnimationHelperFunctions.addFloatingText(PearlDiverGamePopup.this, text, AssetConfig.scale(400), AssetConfig.scale(350), 6);
					// The streak bonus uses pointsEarned after the board-clear bonus has been
					// added. For example, with 300 points and a streak multiplier of 2, it adds
					// 300 more.
					addPoints((int)((reward.getPointsMultiplier() - 1) * pointsEarned));
					reward.addRewardsToUserGame(-1, level.level);
				}
			}
			
			// Counts consecutive pearls from the same pattern. Hitting every cell of a pattern in
			// a row shows "Awesome !", and a hit on a different pattern starts the count again at
			// 1.
			if(miniStreakPatternId == cell.pattern.id)
			{
				miniStreakCount++;
				if(miniStreakCount == cell.pattern.getPositions().size())
				{
					AnimationHelperFunctions.addStampLabel(this, KiwiGame.getSkin().getStyle(LabelStyleName.EXTRABOLD_BORDER_40), "Awesome !", AssetConfig.scale(400), AssetConfig.scale(350), .6f);
				}
			}
			else
			{
				miniStreakPatternId = cell.pattern.id;
				miniStreakCount = 1;
			}

			tile.onPearlFound();
		}
		else
		{
			// An empty cell resets the count but keeps the pattern id, so the next hit on that
			// pattern counts from 1.
			miniStreakCount= 0;
		}
		
		movesRemaining--;
		refresh(false);
		
		// Reaching zero with the board cleared does not trigger this branch; that case was handled
		// above.
		if(movesRemaining <= 0 && !allPatternsFound())
		{
			onGameOver();
		}
	}
	
	/**
	 * Reveals every cell with a staggered delay, using one of three timings chosen at random.
	 * Timing 0 grows with the squared distance from cell (0,0): cell (3,4) waits 0.1 × 25 = 2.5 s.
	 * Timing 1 waits a random 0 to 3 s. Timing 2 grows with the squared distance from the centre:
	 * on a 6-wide board, cell (0,0) waits 0.1 × 18 = 1.8 s. The startDelay is added to each wait.
	 */
	public void forceOpenAllCells(float startDelay) 
	{
		float delay = startDelay;
		Random rand = new Random();
		int selection = rand.nextInt(3);
		
		int size = level.size;
		
		for(int i = 0; i < size ; i++)
		{
			for(int j = 0; j < size; j++)
			{
				PearlDiverCell cell = cells[i][j];
				
				float time = .1f;
				
				if(selection == 0)
				{
					time = i*i + j*j;
					time *= .1f;
				}
				else if (selection == 1)
				{
					time = 3*rand.nextFloat();
				}
				else if (selection == 2)
				{
					int mid = size/2;
					int b = i - mid;
					int c = j-mid;
					time = .1f*(b*b + c*c);
				}
				else
				{
					time = 1;
				}
				
				cell.forceOpenWithDelay(delay+time);
				
			}
		}
		// After 6 s this popup, as the listener, gets onActionCompleted. forceOpened is set on the
		// same call, so that callback goes to the scoreboard.
		addAction(Actions.delay(6.0f), PearlDiverGamePopup.this);
		forceOpened = true;
	}

	/**
	 * Shows the out-of-moves banner if any pattern is still incomplete, otherwise the all-found
	 * banner. It then waits 3 s before onActionCompleted picks the follow-up popup.
	 */
	private void onGameOver() 
	{
		Map<Pattern, Integer> patternsFound = new HashMap<Pattern, Integer>();
		Map<Pattern, Integer> patternsNotFound = new HashMap<Pattern, Integer>();
		for(Pattern pattern : patterInfoTileMap.keySet())
		{
			int pearls = patterInfoTileMap.get(pattern).found;
			if(isPatternComplete(pattern))
			{
				patternsFound.put(pattern, pearls);
			}
			else
			{
				patternsNotFound.put(pattern, pearls);
			}
		}
		TextureAssetImage image;
		if(patternsNotFound.size() > 0) // Failure
		{
			image = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder  + "gameboard/out_of_moves.png", false));
			addActor(image);
			AnimationHelperFunctions.slideInAndOutOfScreen(image, 2.0f);
			addAction(Actions.delay(3.0f), PearlDiverGamePopup.this);
		}
		else // Boo yahhh
		{
			image = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder  + "gameboard/all-treasuresfound.png", false));
			addActor(image);
			AnimationHelperFunctions.slideInAndOutOfScreen(image, 2.0f);
			addAction(Actions.delay(3.0f), PearlDiverGamePopup.this);
		}
	}
	
	/**
	 * With recreate set, it stashes this popup and opens a new one for the same level. The new
	 * popup has freshly chosen patterns and moves reset to attempts plus extra moves. Without
	 * recreate, it only rewrites the moves and points labels.
	 */
	public void refresh(boolean recreate)
	{
		if(recreate)
		{
			stash(true);
			PopupGroup.getInstance().addPopUp(new PearlDiverGamePopup(level));
		}
		else
		{
			movesLabel.setText(""+movesRemaining);
			pointsLabel.setText(""+pointsEarned);
		}
	}
	
	public void addMoves(int numMoves)
	{
		movesRemaining = movesRemaining+numMoves;
		refresh(false);
	}

	/**
	 * This flag is only stored here; other code reads and clears it through these two methods.
	 */
	public boolean isExtraMovesEnabled()
	{
		return extraMovesEnabled;
	}

	public void disableExtraMoves()
	{
		extraMovesEnabled = false;
	}

	public void showGrid()
	{
		createGrid(level.size, patternsToPlace);
	}

	/**
	 * A new container is built on each call.
	 */
	public Container getGridContainer()
	{
		return new Container(UiAsset.AXE_5_ITEMS);
	}
	
	/**
	 * Initializes the grid of the given size, places the given patterns on it and creates the cells.
	 * @param size
	 * @param patternList  patterns to place on the grid
	 */
	public void createGrid(final int size, List<Pattern> patternList)
	{
		// The three arrays share the indices [x][y], so they must all be sized to the same size.
		visible = new boolean[size][size];
		patterns = new Pattern[size][size];
		cells = new PearlDiverCell[size][size];
		
		// gridSize must be set before fillPatterns, because getAllAvailablePositions and
		// isPositionAvailableForPattern bound their checks with it.
		this.gridSize = size;
		grid = new Grid(size, getGridContainer());
		grid.populateMainContainer(punchList);
		// Patterns are placed in their natural sort order, and the caller's list is reordered as
		// well.
		Collections.sort(patternList);
		
		// The steps must run in this order: place patterns into the array, record each pattern's
		// coordinates in positions, then create cells that read both.
		fillPatterns((ArrayList<Pattern>) patternList, patterns);
		fillPositionsMap();
		placeCells();
	}
	
	
	/**
	 * Builds one cell per grid square and centres the block inside windowBg. For example, with a
	 * width of 405 and 6 cells of 60 at scale 1, offsetx = (405 − 360)/2 = 22.5. Each cell with a
	 * pattern is also added to cellMap.
	 */
	public void placeCells()
	{
		if(gridSize > 6)
		{
			cellSize = 55;
		}
		
		float offsetx = (windowBg.getWidth() - gridSize*AssetConfig.scale(cellSize))/2;
		float offsety = (windowBg.getHeight() - gridSize*AssetConfig.scale(cellSize))/2;
		
		for(int i = 0; i < gridSize; i++)
		{
			for(int j = 0; j < gridSize; j++)
			{
				Position position = Position.getFromXY(i, j);
				Pattern pattern = patterns[i][j];

				PearlDiverCell cell = new PearlDiverCell(position, pattern, this , true);
				cells[i][j] = cell;
				
				if(pattern != null)
				{
					if(cellMap.get(pattern) == null)
					{
						cellMap.put(pattern, new ArrayList<PearlDiverCell>());
					}
					cellMap.get(pattern).add(cell);
				}
				
				// i drives the x coordinate and j the y coordinate, matching the [x][y] indexing
				// of patterns and cells.
				cell.setPosition(i*AssetConfig.scale(cellSize) + offsetx, j*AssetConfig.scale(cellSize) + offsety);
				windowBg.addActor(cell);
			}
		}
	}
	
	/**
	 * Places the patterns by backtracking. It takes the first pattern, tries its free anchors in
	 * random order on a copy of the grid, and recurses on the remaining patterns. The first anchor
	 * that lets every later pattern fit is kept, and its rows are copied back into grid. It
	 * returns null when no arrangement fits, leaving grid unchanged. The list must not be empty.
	 */
	private Position fillPatterns(ArrayList<Pattern> patterns, Pattern[][] grid)
	{
		List<Position> available = new ArrayList<Position>();
		Position pos = null;
		
		ArrayList<Pattern> localPatterns = (ArrayList<Pattern>) patterns.clone();
		
		Pattern pattern = patterns.get(0);
		available = getAllAvailablePositions(pattern, grid);
		
		if(available.isEmpty()) return null;
		
		localPatterns.remove(0);
		
		// With only one pattern left, any free anchor works, so it is written straight into the
		// caller's grid.
		if(localPatterns.isEmpty())
		{
			pos = available.get(rand.nextInt(available.size()));
			fillGrid(pos, pattern, grid);
			return pos;
		}
		
		Pattern[][] clonedGrid = grid.clone();
		Position position = null;
		
		// keep iterating till you find a solution that works or till cant fill any further
		
		while(pos == null && !available.isEmpty())
		{
			// Each attempt copies every row so that a failed attempt does not leave marks in grid
			// or in the next attempt's copy.
			clonedGrid = new Pattern[grid.length][];
			for(int i = 0 ; i < grid.length; i++)
			{
				clonedGrid[i] = grid[i].clone();
			}
			
			int index = rand.nextInt(available.size());
			position = available.get(index);
			// A tried anchor is removed, so the loop ends after every anchor has failed.
			available.remove(index);
			
			fillGrid(position, pattern, clonedGrid);
			
			pos = fillPatterns(localPatterns, clonedGrid);
		}
		
		if(pos != null)
		{
			for(int i = 0 ; i < clonedGrid.length; i++)
			{
				// On success the filled rows are copied into the caller's grid, so the placement
				// carries up through each level of the recursion.
				grid[i] = clonedGrid[i].clone();
			}
			
			return position;
		}
		else
		{
			return null;
		}
		
	}
	
	/**
	 * Lists every anchor where the pattern fits without overlap. The anchor is limited by the
	 * pattern's span: on a 6-wide grid, a pattern spanning 2 in x tries x from 0 to 4.
	 */
	private List<Position> getAllAvailablePositions(Pattern pattern, Pattern[][] clonedGrid)
	{
		List<Position> available = new ArrayList<Position>();

		for(int i = 0; i < gridSize - pattern.getXSpan() + 1 ; i++)
		{
			for(int j = 0; j < gridSize -  pattern.getYSpan() + 1; j++)
			{
				if(isPositionAvailableForPattern(Position.getFromXY(i, j), pattern, clonedGrid))
				{
					available.add(Position.getFromXY(i, j));
				}
			}
		}
		
		return available;
	}

	/**
	 * Each of the pattern's positions is shifted by the anchor through the sum of their getValue()
	 * results and marked with the pattern. Nothing is checked here, so the anchor must come from
	 * getAllAvailablePositions.
	 */
	private void fillGrid(Position position, Pattern pattern, Pattern[][] grid)
	{
		List<Position> positions = new ArrayList<Position>();
		for(Position pos : pattern.positionsList)
		{
			Position pos1 = new Position(pos.getValue() + position.getValue());
			grid[pos1.getX()][pos1.getY()] = pattern;
		}
	}
	
	/**
	 * Picks a random free anchor on the live patterns grid, or returns null when the pattern fits
	 * nowhere.
	 */
	public Position getAvailablePositionForPattern(Pattern pattern)
	{
		List<Position> available = getAllAvailablePositions(pattern, patterns);
		
		if(!available.isEmpty())
		{
			return available.get(rand.nextInt(available.size()));
		}
			
		return null;
	}
	
	/**
	 * A null grid accepts any anchor. Otherwise every shifted position must stay below gridSize on
	 * both axes and land on an empty cell.
	 */
	private boolean isPositionAvailableForPattern(Position position, Pattern pattern, Pattern[][] grid)
	{
		if(grid == null) return true;
		
		for(Position pos : pattern.positionsList)
		{
			Position pos1 = new Position(pos.getValue() + position.getValue());
			if(pos1.getX() >= gridSize || pos1.getY() >= gridSize || grid[pos1.getX()][pos1.getY()] != null)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Complete means every recorded position of the pattern has been revealed by a move. A null
	 * pattern is never complete, and a pattern with no recorded positions counts as complete.
	 */
	public boolean isPatternComplete(Pattern pattern)
	{
		if(pattern == null)
		{
			return false;
		}
		List<Position> positionList = positions.get(pattern);
		if(positionList != null)
		{
			for(Position position: positionList)
			{
				if(!visible[position.getX()][position.getY()])
				{
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Writes the pattern at the anchor into the live grid and stores its absolute positions in
	 * positions, replacing any earlier entry for that pattern.
	 */
	private void placePattern(Position position, Pattern pattern)
	{
		List<Position> positionList = new ArrayList<Position>();
		for(Position pos : pattern.positionsList)
		{
			Position pos1 = new Position(pos.getValue() + position.getValue());
			patterns[pos1.getX()][pos1.getY()] = pattern;
			positionList.add(pos1);
		}
		positions.put(pattern, positionList);
	}
	
	/**
	 * Makes up to 10 passes, placing the sorted patterns one after another at random free anchors.
	 * A pass stops at the first pattern that fits nowhere and clears the positions map, and the
	 * next pass starts again from the first pattern.
	 */
	private boolean placePatterns(List<Pattern> patterns)
	{
		boolean placed = true;
		Collections.sort(patterns);
		
		for(int i = 0; i < 10; i ++)
		{
			placed = true;
			for(Pattern pattern: patterns)
			{
				Position pos = getAvailablePositionForPattern(pattern);
				if(pos != null)
				{
					placePattern(pos, pattern);
				}
				else
				{
					placed = false;
					positions.clear();
					for(Pattern[] row : this.patterns)
					{
						row = new Pattern[this.patterns.length];
					}
					break;
				}
			}
			
			if(placed)
			{
				break;
			}
		}
		
		return placed;
	}

	/**
	 * Rebuilds each pattern's coordinate list by scanning the grid column by column. It runs once
	 * after fillPatterns, because entries are only appended and never cleared.
	 */
	private void fillPositionsMap() 
	{
		for(int i = 0; i < gridSize; i++)
		{
			for(int j = 0; j < gridSize; j++)
			{
				Pattern pattern = patterns[i][j];
				if(pattern != null)
				{
					if(positions.get(pattern) == null)
					{
						positions.put(pattern, new ArrayList<Position>());
					}
					positions.get(pattern).add(Position.getFromXY(i, j));
				}
			}
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	/**
	 * Giving up closes this board, clears the user's streak and returns to the main Pearl Diver
	 * popup.
	 */
	@Override
	public void onConfirm() {
		stash(true);
		PearlDiverUserData.clearStreak();
		PearlDiverMainPopup.showPopup();
	}

	@Override
	public void onCancel() {
		//blank call 
	}
}
