/*
 * Builds one level card for the pearl diver level list and handles its taps. Each build step
 * derives the same challenge id, taken from the first challenge quest or left empty, and checks it
 * against the level. Unlocked levels show a progress row and a Dive button, locked ones make the
 * whole card tappable, and the current level gets a marker. Tapping Dive spends the level's energy
 * cost through PearlDiverUtil and, if that succeeds, stashes the parent popup and opens the game
 * popup. Tapping a locked card opens an unlock popup for the player's current grotto level.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;

class PearlDiverLevelTile extends VerticalContainer {

    GrottoLevel                  level;
    private PearlDiverMainPopup parentWidget;
    float                        tileWidth       = 0.0f;
    float                        tileHeight      = 0.0f;
    Action                       moveAction;
    TextureAssetImage            progressBG      = null;
    /**
     * Assigned only on the incomplete branch of addOrRefreshProgress, so it stays null for a
     * completed or locked level.
     */
    ProgressBar                  progressBar     = null;
    Label                        progressLabel   = null;
    Label                        descLabel;

    public PearlDiverLevelTile(PearlDiverMainPopup popup, GrottoLevel level) {
        super(UiAsset.PEARL_DIVER_LEVEL_TILE_BG, WidgetId.PEARL_DIVER_LEVEL_TILE);
        this.level = level;
        align(Align.top);
        this.parentWidget = popup;
        initializeLayout();
    }

    public void initializeLayout() {
        // Placeholder text, so the title label never receives a null name.
        String name = "level name=null";
        if (level.name != null)
            name = level.name;
        add(new Label(name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).padTop(AssetConfig.scale(10));
        Quest challengeQuest = Quest.getFirstChallengeQuest();
        // With no challenge quest the id stays empty, the same fallback addOrRefreshProgress and
        // addYouAreHere use.
        String challengeId = "";
        if (challengeQuest != null) {
            challengeId = challengeQuest.id;
        }
        boolean unlocked = level.isUnlocked(challengeId);
        // Only locked cards listen on the whole tile; an unlocked card gets its taps through the
        // Dive button, which is given this tile.
        if (!unlocked) {
            setTouchable(Touchable.enabled);
            setListener(this);
            addListener(getListener());
        }
        if (unlocked) {
            addOrRefreshProgress();
        }
        addChest(unlocked);
        addYouAreHere();
        addButtons(unlocked);
    }

    public void addChest(boolean unlocked) {
        // The chest picture is chosen by level id, so id 3 loads mainpopup/introicons/3.png under
        // the pearl diver asset subfolder.
        TextureAssetImage chestImg = new TextureAssetImage(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/introicons/" + level.id + ".png", false));
        chestImg.setPosition(AssetConfig.scale(35), AssetConfig.scale(140));
        addActor(chestImg);
    }

    public void addOrRefreshProgress() {
        int totalCount = level.requiredPatterns;
        Quest challengeQuest = Quest.getFirstChallengeQuest();
        String challengeId = "";
        if (challengeQuest != null) {
            challengeId = challengeQuest.id;
        }
        int count = PearlDiverUserData.getCompletedPatternsForLevel(level, challengeId);
        String progressText;

        // Below the requirement the text is "done/required", for example "4/10"; at or above it
        // only the count is shown, for example "10".
        if (count < totalCount) {
            progressText = count + "/" + totalCount;
        } else {
            progressText = count + "";
        }
        Container progressContainer;
        if (count < totalCount) {
            // progress bar
            UiAsset bgUi = new UiAsset(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/patterndisplaybig.png", false));
            UiAsset barUi = new UiAsset(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/leftpatternprogress.png", false));
            UiAsset middleIconAsset = new UiAsset(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/middle.png", false));
            UiAsset endIconAsset = new UiAsset(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/rightpatternprogrss.png", false));
            // Built from 0, the required total and the completed count, for example 0, 10 and 4.
            progressBar = new ProgressBar(bgUi, middleIconAsset, barUi, endIconAsset, 0, totalCount, count);
            progressBar.setPosition(AssetConfig.scale(30), AssetConfig.scale(80));
            addActor(progressBar);
        } else {
            // A completed level gets only the plain frame, at the same position the bar would
            // take.
            progressContainer = new Container(new UiAsset(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/patterndisplaybig.png", false)), WidgetId.PEARL_DIVER_CELL);
            progressContainer.setPosition(AssetConfig.scale(30), AssetConfig.scale(80));
            addActor(progressContainer);
        }
        progressContainer = new Container();
        progressContainer.setWidth(AssetConfig.scale(100));
        Label progressTextLabel = new Label(progressText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE));
        progressContainer.add(progressTextLabel).align(Align.center);
        // The text container is 100 scaled units wide and its x is scale(100) minus half that
        // width, so it is centred on scale(100); if scale(100) is 100, x is 50.
        progressContainer.setPosition(AssetConfig.scale(100) - progressContainer.getWidth() / 2f, AssetConfig.scale(100));
        addActor(progressContainer);
        progressTextLabel.setText(progressText);
        TextureAssetImage idImage = new TextureAssetImage(TextureAsset.get("" + PearlDiverConfig.assetSubfolder + "mainpopup/patternicon.png", false));
        // Added after the bar and text, so the pattern icon draws on top of them near the bar's
        // origin.
        addActor(idImage);
        idImage.setPosition(AssetConfig.scale(30), AssetConfig.scale(81));
    }

    public void addYouAreHere() {
        Quest challengeQuest = Quest.getFirstChallengeQuest();
        String challengeId = "";
        if (challengeQuest != null) {
            challengeId = challengeQuest.id;
        }
        // The marker appears only on the level that isCurrentLevel reports for this challenge id.
        if (level.isCurrentLevel(challengeId)) {
            TextureAssetImage youAreHere = new TextureAssetImage(UiAsset.PEARL_DIVER_LEVEL_YOU_ARE_HERE);
            youAreHere.setPosition(AssetConfig.scale(85), AssetConfig.scale(200));
            addActor(youAreHere);
        }
    }

    private void addButtons(boolean unlocked) {

        if (unlocked) {
            Label.LabelStyle numberStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
            Label.LabelStyle orangeStyle = KiwiGame.getSkin().get(LabelStyleName.BOLD_24_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            // The energy cost is padded with spaces for the number text, and this tile is handed
            // to the button, which tags its taps with PEARL_DIVER_LEVEL_TILE_GO.
            HorizontalButtonViewNew hb = new HorizontalButtonViewNew(UiAsset.BUTTON_LARGE, WidgetId.PEARL_DIVER_LEVEL_TILE_GO, "   " + level.energyCost + "    ", numberStyle, "Dive! ",
                    orangeStyle, this, HorizontalButtonViewNew.ENERGY);
            TransformableContainer tc = new TransformableContainer(hb);
            tc.setPosition((AssetConfig.scale(100)), (AssetConfig.scale(40)));
            addActor(tc);
        }
    }

    @Override
    public void click(IWidgetId widget) {
        // The base click runs for every tap before the id switch.
        super.click(widget);
        WidgetId widgetId = (WidgetId) widget;
        switch (widgetId) {
        case PEARL_DIVER_LEVEL_TILE_GO:
            // If the cost cannot be paid nothing else happens; if it is paid, the main popup is
            // stashed before the game popup is added.
            if (PearlDiverUtil.checkAndDeductCost(DbResource.Resource.ENERGY, level.energyCost, this, level.id)) {
                parentWidget.stash(true);
                PopupGroup.getInstance().addPopUp(new PearlDiverGamePopup(level));
            }
            break;
        case PEARL_DIVER_LEVEL_TILE:
            String challengeId = PearlDiverUtil.getCurrentChallengeId();
            // The unlock popup is built for the player's current grotto level, not this tile's
            // level, so its count and name refer to that level; a null result gets the popup's
            // generic message.
            int grottoLevelId = PearlDiverUserData.getCurrentGrottoLevel(challengeId);
            GrottoLevel gLevel = AssetHelper.getGrottoLevel(grottoLevelId);
            PopupGroup.getInstance().addPopUp(new PearlDiverLevelUnlockPopup(gLevel));
            break;
        default:
        }
    }
}
