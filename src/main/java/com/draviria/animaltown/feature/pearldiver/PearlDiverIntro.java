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

/**
 * Full-screen intro overlay sized 800x480 through AssetConfig.scale. It has a darkened backdrop,
 * announcer art and a dialogue box with three icon-and-text rows. A tap anywhere removes it.
 */
public class PearlDiverIntro extends Container {

    Container bgContainer;
    float     scale;

    public PearlDiverIntro(IWidgetId widgetId, float parentScale, UICreatorDataProvider.UICreatorContainerData uiData) {
        super(WidgetId.PEARL_DIVER_INTRO);
        scale = parentScale;
        setWidth(AssetConfig.scale(800));
        setHeight(AssetConfig.scale(480));
        // The nine-patch keeps 40px borders on every side, so the dark backdrop stretches to
        // 800x480 without distorting its corners.
        CoreNinePatchDrawable bgDrawable = new CoreNinePatchDrawable(TextureAsset.get("ui/backgrounds/transparent_dark.png", false), 40, 40, 40, 40);
        Container background = new Container(bgDrawable, WidgetId.PEARL_DIVER_INTRO);
        background.setWidth(AssetConfig.scale(800));
        background.setHeight(AssetConfig.scale(480));
        // Added before bgContainer so it is drawn underneath the layout table.
        addActor(background);
        bgContainer = new Container();
        bgContainer.setWidth(AssetConfig.scale(800));
        bgContainer.setHeight(AssetConfig.scale(480));
        add(bgContainer);
        setName("GrottoIntro");
        // Must run after bgContainer is created, because every cell in the layout is added to it.
        initializeLayout();
        // Touchable plus this as listener route taps on the whole overlay to click().
        setTouchable(Touchable.enabled);
        setListener(this);
        addListener(getListener());
    }

    protected void initializeLayout() {
        // Enables transforms so scaling this group also scales its children.
        setTransform(true);
        // Announcer
        Container announcer = new Container(this);
        CoreDrawable drawable = UICreatorContainer.getBg("ui/quest/quest_intro/panda.png");
        announcer.setBackground(drawable);
        Cell announcerCell = bgContainer.add(announcer);
        ((Actor) announcerCell.getWidget()).setName("Announcer");
        // Negative left and bottom pads let the 512x512 art spill outside its cell. At scale 1 it
        // reaches 480 left and 300 down, overlapping the dialogue box instead of pushing it aside.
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
        // The dialogue box is a table of three rows: shells/shellLabel, pearls/pearlLabel and
        // patterns/patternLabel. Each icon cell is followed by its label cell.
        Cell _root_3_cell = dialogueBox.add(container);
        ((Actor) _root_3_cell.getWidget()).setName("shells");
        _root_3_cell.padLeft(scale * (45));
        _root_3_cell.expandX();
        _root_3_cell.expandY();
        _root_3_cell.left();
        _root_3_cell.top();
        _root_3_cell.padTop(AssetConfig.scale(10));
        _root_3_cell.prefWidth(scale * (60));
        _root_3_cell.prefHeight(scale * (60));
        // "Tap the tiles...." label
        Label label = new Label("Tap the tiles to find treasures", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        Cell _root_4_cell = dialogueBox.add(label);
        ((Actor) _root_4_cell.getWidget()).setName("shellLabel");
        _root_4_cell.padRight(scale * (40));
        _root_4_cell.right();
        _root_4_cell.top();
        // Ends the first row, so the pearls icon starts a new one.
        _root_4_cell.row();
        _root_4_cell.prefWidth(scale * (200));
        _root_4_cell.prefHeight(scale * (60));
        // pearls
        Container _root_5_container = new Container(this);
        drawable = UICreatorContainer.getBg("" + PearlDiverConfig.assetSubfolder + "fue/find_all.png");
        _root_5_container.setBackground(drawable);
        _root_5_container.setWidth(scale * 58);
        _root_5_container.setHeight(scale * 59);
        Cell _root_5_cell = dialogueBox.add(_root_5_container);
        ((Actor) _root_5_cell.getWidget()).setName("pearls");
        _root_5_cell.padLeft(scale * (45));
        // Negative top pads (-60 here, -70 for the third row) pull the later rows upward, packing
        // them tighter than expandY alone would.
        _root_5_cell.padTop(scale * (-60));
        _root_5_cell.expandX();
        _root_5_cell.expandY();
        _root_5_cell.left();
        _root_5_cell.top();
        _root_5_cell.prefWidth(scale * (58));
        _root_5_cell.prefHeight(scale * (59));
        // "Each treasure...." label
        Label _root_6_label = new Label("Each treasure has a unique pattern", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        _root_6_label.setAlignment(Align.center, Align.center);
        _root_6_label.setWrap(true);
        Cell _root_6_cell = dialogueBox.add(_root_6_label);
        ((Actor) _root_6_cell.getWidget()).setName("pearlLabel");
        _root_6_cell.padRight(scale * (30));
        _root_6_cell.padTop(scale * (-60));
        _root_6_cell.padBottom(scale * (10));
        _root_6_cell.expandY();
        _root_6_cell.right();
        _root_6_cell.top();
        _root_6_cell.row();
        _root_6_cell.prefWidth(scale * (200));
        _root_6_cell.prefHeight(scale * (60));
        // Keeps the wrapped label at least 52 units tall at scale 1.
        _root_6_cell.minHeight(scale * (52));
        // "Patterns"
        Container _root_7_container = new Container(this);
        drawable = UICreatorContainer.getBg("" + PearlDiverConfig.assetSubfolder + "fue/gem_gue.png");
        _root_7_container.setBackground(drawable);
        _root_7_container.setWidth(scale * 58);
        _root_7_container.setHeight(scale * 59);
        Cell _root_7_cell = dialogueBox.add(_root_7_container);
        ((Actor) _root_7_cell.getWidget()).setName("patterns");
        _root_7_cell.padLeft(scale * (45));
        _root_7_cell.padTop(scale * (-70));
        _root_7_cell.expandX();
        _root_7_cell.expandY();
        _root_7_cell.left();
        _root_7_cell.top();
        _root_7_cell.prefWidth(scale * (58));
        _root_7_cell.prefHeight(scale * (59));
        // "Try to ...."
        Label _root_8_label = new Label("Try to find all the treasures!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
        _root_8_label.setAlignment(Align.center, Align.center);
        _root_8_label.setWrap(true);
        Cell _root_8_cell = dialogueBox.add(_root_8_label);
        ((Actor) _root_8_cell.getWidget()).setName("patternLabel");
        _root_8_cell.padRight(scale * (30));
        _root_8_cell.padTop(scale * (-70));
        _root_8_cell.padBottom(scale * (60));
        _root_8_cell.expandY();
        _root_8_cell.right();
        _root_8_cell.top();
        _root_8_cell.prefWidth(scale * (200));
        _root_8_cell.prefHeight(scale * (60));
        _root_8_cell.minHeight(scale * (52));
        // height() sets min, preferred and max height. The prefHeight call below then replaces
        // only the preferred value.
        Cell dialogueBoxCell = bgContainer.add(dialogueBox).height(AssetConfig.scale(300));
        ((Actor) dialogueBoxCell.getWidget()).setName("DialogBox");
        dialogueBoxCell.padTop(scale * (180));
        dialogueBoxCell.expandX();
        dialogueBoxCell.expandY();
        // Negative left and bottom pads shift the box left and down so it sits beside the
        // announcer.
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
