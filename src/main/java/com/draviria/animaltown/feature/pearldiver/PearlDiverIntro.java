/*
 * Builds a full-screen dark overlay that explains the pearl diving minigame and removes itself
 * when tapped. The constructor sizes the root to 800 by 480 scaled units. It puts a nine-patch
 * background under a layout container, then calls initializeLayout to fill that container with an
 * announcer picture and a dialogue box of three icon-and-caption rows. The scale field must be set
 * before initializeLayout runs, because every pad and preferred size there is multiplied by it.
 * The root is made touchable and listens to itself, so a tap reaches click, which detaches the
 * overlay.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.drawables.CoreDrawable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class PearlDiverIntro extends Container {

    /**
     * Table target for the announcer and the dialogue box; it is added with add, so it takes a
     * table cell, while the background is a free child.
     */
    Container bgContainer;
    /**
     * Multiplier for the hard-coded pixel values in initializeLayout; the overlay and background
     * sizes go through AssetConfig.scale instead and do not follow it.
     */
    float     scale;

    public PearlDiverIntro(IWidgetId widgetId, float parentScale, UICreatorDataProvider.UICreatorContainerData uiData) {
        super(WidgetId.PEARL_DIVER_INTRO);
        // Must be assigned before initializeLayout, which reads scale for every cell.
        scale = parentScale;
        setWidth(AssetConfig.scale(800));
        setHeight(AssetConfig.scale(480));
        // The nine-patch keeps 40-pixel borders on each side unstretched, so the dark panel can be
        // sized to the whole overlay without distorting its edges.
        CoreNinePatchDrawable bgDrawable = new CoreNinePatchDrawable(TextureAsset.get("ui/backgrounds/transparent_dark.png", false), 40, 40, 40, 40);
        Container background = new Container(bgDrawable, WidgetId.PEARL_DIVER_INTRO);
        background.setWidth(AssetConfig.scale(800));
        background.setHeight(AssetConfig.scale(480));
        // Added with addActor before bgContainer, so it is drawn first and sits beneath the
        // laid-out content instead of taking a table cell.
        addActor(background);
        bgContainer = new Container();
        bgContainer.setWidth(AssetConfig.scale(800));
        bgContainer.setHeight(AssetConfig.scale(480));
        add(bgContainer);
        setName("GrottoIntro");
        initializeLayout();
        setTouchable(Touchable.enabled);
        setListener(this);
        addListener(getListener());
    }

    protected void initializeLayout() {
        // Children are drawn through this group's transform, so the whole overlay can be scaled or
        // rotated as one.
        setTransform(true);
        // Announcer
        Container announcer = new Container(this);
        CoreDrawable drawable = UICreatorContainer.getBg("ui/quest/quest_intro/panda.png");
        announcer.setBackground(drawable);
        Cell announcerCell = bgContainer.add(announcer);
        ((Actor) announcerCell.getWidget()).setName("Announcer");
        // In table layout a cell's pads count toward its column width, so this column needs 512 +
        // (-480) = 32 units at scale 1. That lets the dialogue box cell sit mostly over the
        // picture, and the -300 bottom pad does the same vertically.
        announcerCell.padLeft(scale * (-480));
        announcerCell.padRight(scale * (0));
        announcerCell.padBottom(scale * (-300));
        announcerCell.expandX();
        announcerCell.right();
        announcerCell.prefWidth(scale * (512));
        announcerCell.prefHeight(scale * (512));
        // Dialogue box
        Container dialogueBox = new Container(this);
        drawable = UICreatorContainer.getBg("ui/quest/quest_intro/quest_introDialogue.png");
        dialogueBox.setBackground(drawable);
        dialogueBox.setWidth(scale * 360);
        dialogueBox.setHeight(scale * 300);
        // "Shells" image
        Container container = new Container(this);
        drawable = UICreatorContainer.getBg("" + PearlDiverConfig.assetSubfolder + "fue/tiles.png");
        container.setBackground(drawable);
        container.setWidth(scale * 60);
        container.setHeight(scale * 60);
        // Icons go in the left column and captions in the right; row is called on each caption
        // cell, so the next icon starts a new row and three rows result.
        Cell shellsCell = dialogueBox.add(container);
        ((Actor) shellsCell.getWidget()).setName("shells");
        shellsCell.padLeft(scale * (45));
        shellsCell.expandX();
        shellsCell.expandY();
        shellsCell.left();
        shellsCell.top();
        // Uses AssetConfig.scale rather than the scale field, so this gap does not follow
        // parentScale.
        shellsCell.padTop(AssetConfig.scale(10));
        shellsCell.prefWidth(scale * (60));
        shellsCell.prefHeight(scale * (60));
        // "Tap the tiles...." label
        Label label = new Label("Tap the tiles to find treasures", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        label.setAlignment(Align.center, Align.center);
        // Wrapping lets the caption break inside its 200-unit preferred width instead of widening
        // the right column.
        label.setWrap(true);
        Cell shellLabelCell = dialogueBox.add(label);
        ((Actor) shellLabelCell.getWidget()).setName("shellLabel");
        shellLabelCell.padRight(scale * (40));
        shellLabelCell.right();
        shellLabelCell.top();
        shellLabelCell.row();
        shellLabelCell.prefWidth(scale * (200));
        shellLabelCell.prefHeight(scale * (60));
        // pearls
        Container pearls = new Container(this);
        drawable = UICreatorContainer.getBg("" + PearlDiverConfig.assetSubfolder + "fue/find_all.png");
        pearls.setBackground(drawable);
        pearls.setWidth(scale * 58);
        pearls.setHeight(scale * 59);
        Cell pearlsCell = dialogueBox.add(pearls);
        ((Actor) pearlsCell.getWidget()).setName("pearls");
        pearlsCell.padLeft(scale * (45));
        // Pulls this row up by 60 scaled units; the caption beside it uses the same -60, so the
        // icon and its text stay level.
        pearlsCell.padTop(scale * (-60));
        pearlsCell.expandX();
        pearlsCell.expandY();
        pearlsCell.left();
        pearlsCell.top();
        pearlsCell.prefWidth(scale * (58));
        pearlsCell.prefHeight(scale * (59));
        // "Each treasure...." label
        Label pearlLabel = new Label("Each treasure has a unique pattern", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        pearlLabel.setAlignment(Align.center, Align.center);
        pearlLabel.setWrap(true);
        Cell pearlLabelCell = dialogueBox.add(pearlLabel);
        ((Actor) pearlLabelCell.getWidget()).setName("pearlLabel");
        pearlLabelCell.padRight(scale * (30));
        pearlLabelCell.padTop(scale * (-60));
        pearlLabelCell.padBottom(scale * (10));
        pearlLabelCell.expandY();
        pearlLabelCell.right();
        pearlLabelCell.top();
        pearlLabelCell.row();
        pearlLabelCell.prefWidth(scale * (200));
        pearlLabelCell.prefHeight(scale * (60));
        // Keeps the caption cell at least 52 scaled units tall even when the table has less room
        // than the preferred 60.
        pearlLabelCell.minHeight(scale * (52));
        // "Patterns"
        Container patterns = new Container(this);
        drawable = UICreatorContainer.getBg("" + PearlDiverConfig.assetSubfolder + "fue/gem_gue.png");
        patterns.setBackground(drawable);
        patterns.setWidth(scale * 58);
        patterns.setHeight(scale * 59);
        Cell patternsCell = dialogueBox.add(patterns);
        ((Actor) patternsCell.getWidget()).setName("patterns");
        patternsCell.padLeft(scale * (45));
        // The third row is pulled up a little more, by 70, and its caption uses the same value.
        patternsCell.padTop(scale * (-70));
        patternsCell.expandX();
        patternsCell.expandY();
        patternsCell.left();
        patternsCell.top();
        patternsCell.prefWidth(scale * (58));
        patternsCell.prefHeight(scale * (59));
        // "Try to ...."
        Label patternLabel = new Label("Try to find all the treasures!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        patternLabel.setAlignment(Align.center, Align.center);
        patternLabel.setWrap(true);
        Cell patternLabelCell = dialogueBox.add(patternLabel);
        ((Actor) patternLabelCell.getWidget()).setName("patternLabel");
        patternLabelCell.padRight(scale * (30));
        patternLabelCell.padTop(scale * (-70));
        // Reserves 60 scaled units below the last row inside the box.
        patternLabelCell.padBottom(scale * (60));
        patternLabelCell.expandY();
        patternLabelCell.right();
        patternLabelCell.top();
        patternLabelCell.prefWidth(scale * (200));
        patternLabelCell.prefHeight(scale * (60));
        patternLabelCell.minHeight(scale * (52));
        // height sets min, pref and max at once; the prefHeight call below replaces only the
        // preferred value, so min and max stay at 300 scaled units.
        Cell dialogueBoxCell = bgContainer.add(dialogueBox).height(AssetConfig.scale(300));
        ((Actor) dialogueBoxCell.getWidget()).setName("DialogBox");
        // The large top pad with bottom alignment and a negative left pad place the box at the
        // lower left, overlapping the announcer's column.
        dialogueBoxCell.padTop(scale * (180));
        dialogueBoxCell.expandX();
        dialogueBoxCell.expandY();
        dialogueBoxCell.padLeft(AssetConfig.scale(-180));
        dialogueBoxCell.padBottom(AssetConfig.scale(-30));
        dialogueBoxCell.left();
        dialogueBoxCell.bottom();
        dialogueBoxCell.prefWidth(scale * (360));
        dialogueBoxCell.prefHeight(scale * (512));
    }

    @Override
    public void click(IWidgetId widget) {
        WidgetId widgetId = (WidgetId) widget;
        remove();
    }

}
