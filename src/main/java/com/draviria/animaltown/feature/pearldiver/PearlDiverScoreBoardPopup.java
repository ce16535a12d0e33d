/*
 * Builds the end-of-dive score popup for the pearl diver game and handles its buttons. The
 * constructor stores the completed and incomplete pattern maps, the level and the shop items, then
 * `init` builds the title, the inset, the scroll row of pattern cells, the buttons and the score
 * band. `addPatterns` sums each completed pattern's bonus and, when no pattern is left unfinished,
 * multiplies that sum by the level, booster and streak multipliers, storing the result in `score`
 * for `addTotalScore`. Clicks either restart the dive, grant six extra moves, or stash this popup
 * and the parent game popup and return to the main pearl diver popup.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.GrottoShopItem;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.Iterator;
import java.util.Map;

/**
 * Each cell in the scroll row shows either a pattern or a multiplier, joined by "+" and "x" labels
 * so the row reads as the score formula.
 */
public class PearlDiverScoreBoardPopup extends PopUp {

    /**
     * Stays null until `addBG` runs, and `addScrollPane` adds to it, so the build order in `init`
     * matters.
     */
    Container bgCnt = null;
    Container scrollContainer = new Container();
    /**
     * Holds the constructor argument until `addPatterns` overwrites it with the computed total;
     * only that computed value is displayed.
     */
    private int score;
    Map<Pattern, Integer> finishedPatternMap;
    Map<Pattern, Integer> unFinishedPatternMap;
    PearlDiverGamePopup parent;
    GrottoLevel level;
    private int energyCost;
    /**
     * Stays 0 and the resource stays null unless `populateCosts` parses a valid PLUS_6_COST
     * parameter.
     */
    private int plus6Cost;
    private DbResource.Resource plus6Resource;
    Map<GrottoShopItem, Long> userShopItemMap;

    public PearlDiverScoreBoardPopup(PearlDiverGamePopup parent, Map<GrottoShopItem, Long> gameSpecificShopResult, Map<Pattern, Integer> patternMapWithCompleted, Map<Pattern, Integer> patternMapWithInComplete, int score, GrottoLevel level) {
        super(UiAsset.BACKGROUND_MID_WIDE, WidgetId.PEARL_DIVER_SCORE_BOARD_POPUP);
        this.score = score;
        this.finishedPatternMap = patternMapWithCompleted;
        this.unFinishedPatternMap = patternMapWithInComplete;
        this.parent = parent;
        this.level = level;
        // Read from the level here, so `level` must be non-null; it is also used later for
        // bonuses, multipliers and cost deduction.
        this.energyCost = level.energyCost;
        this.userShopItemMap = gameSpecificShopResult;
        // The whole layout is built during construction, so every map and the level must already
        // be filled when the popup is created.
        init();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * `addBG` must run before `addScrollPane`, which places the pane inside `bgCnt`, and
     * `addPatterns` must run before `addTotalScore`, which shows the `score` it computes.
     */
    public void init() {
        addTitle();
        addBG();
        addScrollPane();
        addPatterns();
        addButtons();
        addTotalScore();
    }

    void addTitle() {
        // Keeps a 20-unit margin so the title fits inside the popup background.
        int width = (int) (getWidth() - AssetConfig.scale(20));
        initTitle("Dive Complete", (int) AssetConfig.scale(320), width, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);
    }

    void addBG() {
        bgCnt = new Container(new UiAsset(PearlDiverConfig.assetSubfolder + "dive_complete/inset.png", 0, 0, 590, 210, false));
        bgCnt.setPosition(AssetConfig.scale(30), AssetConfig.scale(100));
        this.addActor(bgCnt);
    }

    void addScrollPane() {
        // The row container is wrapped in a second table so it can be centered within the scroll
        // pane's viewport.
        Table dummyContainer = new Container();
        dummyContainer.add(scrollContainer);
        GameScrollPane scrollPane = new GameScrollPane(dummyContainer, 100);
        scrollPane.setTouchable(Touchable.enabled);
        scrollPane.layout();
        // The pane takes the inset's full height and its width minus 20 units, so the pattern row
        // scrolls inside the inset box.
        bgCnt.add(scrollPane).width(bgCnt.getWidth() - AssetConfig.scale(20)).height(bgCnt.getHeight() - AssetConfig.scale(0)).center();
        dummyContainer.align(Align.center);
    }

    private void addPatterns() {
        int totalScore = 0;
        // all patterns finished: show the flare and apply the multipliers
        boolean is6MoreApplied = unFinishedPatternMap == null || unFinishedPatternMap.size() == 0;
        if (is6MoreApplied)
            addFlare();

        int k = 0;
        // Scoring and display share one loop: each completed pattern adds its level-specific
        // completion bonus, and every cell after the first is preceded by a "+" label.
        for (Pattern pattern : finishedPatternMap.keySet()) {
            int patternScore = pattern.getCompletionBonus(level.level);
            if (k > 0) {
                Label plusLabel = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
                scrollContainer.add(plusLabel).padBottom(AssetConfig.scale(60)).padLeft(AssetConfig.scale(-10));
            }
            TextureAssetImage patternImage = new TextureAssetImage(TextureAsset.get(pattern.getImagePath(), true));
            patternImage.setScale(0.6f);
            Container patternCnt = getPatternContainer(pattern, patternImage, pattern.getPearlImagePath(), String.valueOf(finishedPatternMap.get(pattern)) + "/" + pattern.getPositions().size(), patternScore + " pts", true);
            scrollContainer.add(patternCnt).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(40));
            k++;
            totalScore += patternScore;
        }

        // The incomplete patterns are shown with a cross, and only when nothing was completed, so
        // the row is never left empty; they add nothing to the total.
        if (finishedPatternMap.size() == 0) {
            for (Pattern pattern : unFinishedPatternMap.keySet()) {
                TextureAssetImage patternImage = new TextureAssetImage(TextureAsset.get(pattern.getImagePath(), true));
                patternImage.setScale(0.6f);
                Container patternCnt = getPatternContainer(pattern, patternImage, pattern.getPearlImagePath(), String.valueOf(finishedPatternMap.get(pattern)) + "/" + pattern.getPositions().size(), pattern.getCompletionBonus(level.level) + " pts", false);
                scrollContainer.add(patternCnt).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(40));
            }

        }
        // Multipliers apply only when every pattern was completed, which is the same condition
        // that shows the flare.
        if (is6MoreApplied) {
            Label multiplyLabel = new Label("x", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
            scrollContainer.add(multiplyLabel).padBottom(AssetConfig.scale(60)).padLeft(AssetConfig.scale(0));
            float completionMultiplier = level.completionMultiplier;
            Container patternCnt = getPatternContainer(null, new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "SUCCESSPOPUP/bonusiicon.png", true)), null, String.valueOf(1), "x" + completionMultiplier, true);
            scrollContainer.add(patternCnt).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(45));
            Iterator<GrottoShopItem> gssItr = userShopItemMap.keySet().iterator();
            // `totalScore` is an int, so each compound multiply by a float truncates. For example,
            // 125 times 1.5 gives 187, not 187.5. Because truncation happens after every step, the
            // result can depend on the order of the multipliers.
            totalScore *= completionMultiplier;
            while (gssItr.hasNext()) {
                GrottoShopItem item = gssItr.next();
                // Only POINT_MULTIPLY shop items scale the score, each by its reward quantity and
                // each with its own "x" cell; other item types are skipped.
                if (item.getType() == GrottoShopItem.TYPE.POINT_MULTIPLY) {
                    multiplyLabel = new Label("x", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
                    scrollContainer.add(multiplyLabel).padBottom(AssetConfig.scale(60)).padLeft(AssetConfig.scale(0));
                    float boosterMultiplier = item.rewardQuantity;
                    patternCnt = getPatternContainer(null, new TextureAssetImage(TextureAsset.get(item.getImagePath(), true)), null, String.valueOf(1), "x" + boosterMultiplier, true);
                    scrollContainer.add(patternCnt).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(45));
                    totalScore *= boosterMultiplier;
                }
            }

            int currentStreak = PearlDiverUserData.getUserCurrentStreak();
            // A streak multiplier is considered only from a streak of 2 upward, and it is shown
            // and applied only when it is greater than 1.
            if (currentStreak >= 2) {
                StreakReward streakReward = PearlDiverUserData.getStreakRewardForStreak(currentStreak);
                if (streakReward != null && streakReward.getPointsMultiplier() > 1) {
                    multiplyLabel = new Label("x", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
                    scrollContainer.add(multiplyLabel).padBottom(AssetConfig.scale(60)).padLeft(AssetConfig.scale(10));
                    patternCnt = getPatternContainer(null, new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "SUCCESSPOPUP/streakrewards.png", true)), null, "", "x" + streakReward.getPointsMultiplier(), true);
                    scrollContainer.add(patternCnt).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(45));
                    totalScore *= streakReward.getPointsMultiplier();
                }
            }
        }
        // Saves the total for `addTotalScore`. If no pattern was completed, the total stays 0.
        score = totalScore;
    }

    /**
     * Builds a 90 by 120 cell with an 80 by 80 tile at (5, 30). Patterns get a tile chosen by
     * their rarity, and a null pattern gets the green bonus tile. A tick or cross marks `success`,
     * and a value band with the `info` text sits near the bottom.
     */
    private Container getPatternContainer(Pattern pattern, TextureAssetImage icon, String patternGemIcon, String count, String info, boolean success) {
        Container patternCnt = new Container();
        patternCnt.setSize(AssetConfig.scale(90), AssetConfig.scale(120));
        Container patternBgCnt = new Container(AssetConfig.scale(80), AssetConfig.scale(80));
        if (pattern != null) {
            TextureAssetImage bg = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "patterninfopopup/found_tile_" + pattern.rarity + ".png", false));
            bg.setScale(1.5f);
            bg.setPosition(AssetConfig.scale(3), AssetConfig.scale(0));
            patternBgCnt.addActor(bg);
        } else {
            patternBgCnt.addActor(new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "SUCCESSPOPUP/greenbg.png", false)));
        }
        // Centers the icon using its scaled size. For example, a 50-wide icon at scale 0.6 is 30
        // wide, so on an 80-wide tile its x is 40 minus 15, which is 25.
        icon.setPosition(patternBgCnt.getWidth() / 2 - (icon.getScaleX() * icon.getWidth() / 2), patternBgCnt.getHeight() / 2 - (icon.getScaleY() * icon.getHeight() / 2));
        patternBgCnt.addActor(icon);
        patternBgCnt.setPosition(AssetConfig.scale(5), AssetConfig.scale(30));
        patternCnt.addActor(patternBgCnt);
        String tickOrCross = PearlDiverConfig.assetSubfolder;
        tickOrCross += success ? "SUCCESSPOPUP/tick.png" : "SUCCESSPOPUP/cross.png";
        TextureAssetImage tickImage = new TextureAssetImage(TextureAsset.get(tickOrCross, true));
        // The tick sits further left on bonus cells than on pattern cells.
        if (pattern != null)
            tickImage.setPosition(AssetConfig.scale(65), AssetConfig.scale(65));
        else
            tickImage.setPosition(AssetConfig.scale(50), AssetConfig.scale(65));
        patternBgCnt.addActor(tickImage);

        TextureAssetImage textBgCnt = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "patterninfopopup/valuedisplay.png", true));
        textBgCnt.setScale(0.75f, 1.1f);
        textBgCnt.setPosition(AssetConfig.scale(-5), AssetConfig.scale(5));

        patternCnt.addActor(textBgCnt);
        Label text = new Label(info, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        // Centers the label horizontally in the cell and aligns it with the bottom of the value
        // band.
        text.setPosition(patternCnt.getWidth() / 2 - text.getWidth() / 2, textBgCnt.getY());
        patternCnt.addActor(text);
        return patternCnt;
    }

    public void addTotalScore() {
        TextureAssetImage scoreBand = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "dive_complete/scoreband.png", false));
        // Draws the band at half opacity at the same position as the inset, so the score sits over
        // the inset area.
        scoreBand.setColor(1, 1, 1, 0.5f);
        scoreBand.setPosition(AssetConfig.scale(30), AssetConfig.scale(100));
        this.addActor(scoreBand);
        // The score container matches the band's size, so the coin icon and the score label are
        // laid out within the band's bounds.
        Container scoreCnt = new Container(scoreBand.getWidth(), scoreBand.getHeight());
        scoreCnt.setPosition(AssetConfig.scale(10), AssetConfig.scale(100));
        this.addActor(scoreCnt);
        TextureAssetImage orbImage = new TextureAssetImage(TextureAsset.get(PearlDiverConfig.assetSubfolder + "shop/tcicon.png", true));
        orbImage.setScale(1.2f);
        scoreCnt.add(orbImage).padTop(AssetConfig.scale(5));
        scoreCnt.add(new Label("" + score, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_WHITE))).padLeft(AssetConfig.scale(40)).padBottom(AssetConfig.scale(10));
    }

    /**
     * PLUS_6_COST is expected to split into exactly two parts around `Config.P_DELIMITER`: a
     * resource name, then an integer cost. With any other number of parts, both fields keep their
     * defaults.
     */
    public void populateCosts() {
        String plus6StringCost = GameParameter.GameParam.PLUS_6_COST.getValue();
        if (plus6StringCost != null && plus6StringCost != "") {
            String costsSplit[] = plus6StringCost.split(Config.P_DELIMITER);
            if (costsSplit.length == 2) {
                // `parseInt` throws `NumberFormatException` if the second part is not an integer.
                plus6Cost = Integer.parseInt(costsSplit[1]);
                // The resource is set only when `DbResource` recognizes the name; the name is
                // upper-cased before the enum lookup.
                if (DbResource.contains(costsSplit[0]))
                    plus6Resource = DbResource.Resource.valueOf(costsSplit[0].toUpperCase(java.util.Locale.ROOT));
            }
        }
    }

    private void addButtons() {
        // Must run before any P_D_GAME_OVER_MORE_MOVES click, which charges `plus6Resource` and
        // `plus6Cost`.
        populateCosts();
        Container buttonCnt = new Container();
        Label.LabelStyle buttonStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
        Label.LabelStyle buttonStyleTitle = skin.get(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
        // The energy button shows the level's energy cost as its value and reports clicks to this
        // popup as P_D_GAME_OVER_START_OVER.
        HorizontalButtonViewNew energyButton = new HorizontalButtonViewNew(UiAsset.BUTTON_MID, WidgetId.P_D_GAME_OVER_START_OVER, "   " + energyCost + "    ", buttonStyle, "Dive Again", buttonStyleTitle, this, HorizontalButtonViewNew.ENERGY);
        TransformableContainer resourceButtonCnt = new TransformableContainer(energyButton);
        resourceButtonCnt.setPosition(AssetConfig.scale(160), AssetConfig.scale(45));
        buttonCnt.add(resourceButtonCnt).padRight(AssetConfig.scale(10));

        Container closeButtonCnt = new Container();
        // Clicks on the Level Select button are routed to this popup's `click` as
        // P_D_GAME_OVER_MAIN_MENU.
        closeButtonCnt.setListener(this);
        TransformableButton closeButton = closeButtonCnt.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.P_D_GAME_OVER_MAIN_MENU, "Level Select", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).getWidget();
        closeButton.padTop(10);
        buttonCnt.add(closeButtonCnt).padLeft(AssetConfig.scale(5)).padBottom(AssetConfig.scale(10));
        buttonCnt.setPosition(AssetConfig.scale(320), AssetConfig.scale(50));
        this.addActor(buttonCnt);
    }

    public void addFlare() {
        // The flare is placed right of and above the popup's center.
        float x = this.getWidth() / 2 + AssetConfig.scale(80);
        float y = this.getHeight() / 2 + AssetConfig.scale(180);
        particleEmitter flareEmitter = new particleEmitter(x, y, 50, 0, 3);
        addActor(flareEmitter);
    }

    @Override
    public void click(IWidgetId w) {
        WidgetId id = (WidgetId) w;
        switch (id) {
            case P_D_GAME_OVER_MAIN_MENU: {
                // Both popups are stashed before the main popup is shown, and only then is the
                // streak popup checked.
                this.stash();
                parent.stash();
                PearlDiverMainPopup.showPopup();
                checkAndShowStreakPopup();
            }
            break;
            case P_D_GAME_OVER_START_OVER: {
                // The game restarts only if the energy cost was deducted for this level; if it was
                // not, this popup stays open.
                if (PearlDiverUtil.checkAndDeductCost(DbResource.Resource.ENERGY, energyCost, this, level.id)) {
                    parent.refresh(true);
                    checkAndShowStreakPopup();
                    this.stash();
                }
            }
            break;
            case P_D_GAME_OVER_MORE_MOVES: {
                // On a successful charge the game gets six more moves, and extra moves are then
                // disabled on the parent.
                if (PearlDiverUtil.checkAndDeductCost(plus6Resource, plus6Cost, this, level.id)) {
                    parent.addMoves(6);
                    parent.disableExtraMoves();
                    checkAndShowStreakPopup();
                    this.stash();
                }
            }
            break;
            case CLOSE_BUTTON: {
                // The retry path requires unfinished patterns and extra moves still being
                // available on the parent. Otherwise the close button acts like Level Select.
                if (unFinishedPatternMap != null && unFinishedPatternMap.size() > 0 && parent.isExtraMovesEnabled()) {
                    PearlDiverPlayAgainPopup playAgainPopup = new PearlDiverPlayAgainPopup(parent, level);
                    this.stash();
                    checkAndShowStreakPopup();
                    PopupGroup.getInstance().addPopUp(playAgainPopup);
                } else {
                    this.stash();
                    parent.stash();
                    checkAndShowStreakPopup();
                    PearlDiverMainPopup.showPopup();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Back presses do nothing while this popup is shown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onBackSpacePressed() {

    }

    /**
     * Shows the streak popup only when the current challenge has a reward for the user's current
     * streak and every pattern was completed.
     */
    public void checkAndShowStreakPopup() {
        int streak = PearlDiverUserData.getUserCurrentStreak();
        if (AssetHelper.getStreakReward(PearlDiverUtil.getCurrentChallengeId(), streak) != null) {
            if (unFinishedPatternMap == null || unFinishedPatternMap.size() == 0) {
                PearlDiverStreakPopup.Show();
            }
        }
    }
}
