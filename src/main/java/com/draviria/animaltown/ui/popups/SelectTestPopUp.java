/*
 * Lists every QAConsole command in a scroll pane, one row per command, with a button showing its
 * name and a label with its help text. A row click goes through CommandRow to select. For most
 * commands, select hands the command to the TestListener and stashes this popup. For
 * ACTIVATE_FEATURES it opens the feature selection popup on top instead, passing it the same
 * listener and this popup, and this one stays open. The close button stashes the popup without
 * reporting any command.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The QA console's command list: each row names a command and what it does. Picking the feature
 * activation opens the feature choice first; any other command goes back to the console.
 */
public class SelectTestPopUp extends PopUp implements IClickListener {

    /**
     * Receives the command picked here.
     */
    public interface TestListener {
        void setTest(QAConsole.COMMAND command);
    }

    private final TestListener listener;

    public SelectTestPopUp(TestListener listener) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.QA_CONSOLE_SELECT_TEST_POPUP);
        this.listener = listener;
        initTitleAndCloseButton("Select Test", (int) AssetConfig.scale(310), (int) getWidth(), UiAsset.CLOSE_BUTTON,
                LabelStyleName.BOLD_32_CUSTOM_BROWN, false);
        setListener(this);
        VerticalContainer rows = new VerticalContainer();
        // Rows follow the order in which the enum declares its values.
        for (QAConsole.COMMAND command : QAConsole.COMMAND.values()) {
            rows.add(new CommandRow(command)).left().pad(AssetConfig.scale(3));
        }
        // The scroll height is fixed at 240 scaled pixels, and the width leaves 60 scaled pixels
        // of margin.
        add(new ScrollPane(rows)).prefHeight(AssetConfig.scale(240)).prefWidth(getWidth() - AssetConfig.scale(60)).padTop(AssetConfig.scale(30));
    }

    void select(QAConsole.COMMAND command) {
        if (command == QAConsole.COMMAND.ACTIVATE_FEATURES) {
            // Makes no listener call and no stash here; the feature popup receives the listener
            // and this popup instead.
            PopupGroup.getInstance().addPopUp(new FeatureSelectionTestPopup(listener, WidgetId.QA_CONSOLE_FEATURE_SELECT_POPUP, this));
        } else {
            // The listener is told about the command before the popup is stashed.
            listener.setTest(command);
            stash(false);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (widgetId == WidgetId.CLOSE_BUTTON) {
            stash(false);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private class CommandRow extends Container implements IClickListener {
        private final QAConsole.COMMAND command;

        CommandRow(QAConsole.COMMAND command) {
            this.command = command;
            // Each row is its own listener, so a click on its button reaches that row's click with
            // that row's command.
            setListener(this);
            addTextButton(UiAsset.BUTTON_MID, WidgetId.EXECUTE_COMMAND_BUTTON, command.getName(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false);
            add(new IntlLabel(command.getHelp(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE), false)).left()
                    .padLeft(AssetConfig.scale(10));
        }

        @Override
        public void click(IWidgetId widgetId) {
            select(command);
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }
}
