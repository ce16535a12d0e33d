/*
 * Lets the player choose the game language. The popup lists one row per active language, with an
 * ON button for the current locale and OFF for the rest. A tap anywhere in a row goes to select(),
 * which ignores the current language. Otherwise select() stores the chosen locale code in
 * HDConfirmationPopup's static pendingLocale and opens that confirmation popup. The close button
 * returns to the main settings popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator.IntlLanguages;
import com.draviria.intl.IntlUtils;

/**
 * Lists the languages active in this game; picking another than the current one asks for the
 * restart that applies it (HDConfirmationPopup under LANGUAGE_CONFIRMATION_POPUP).
 */
public class LanguageSettingsPopUp extends SettingsBasicPopUp implements IClickListener {

    public LanguageSettingsPopUp(WidgetId id) {
        super(id);
        Cell<Container> title = initTitleAndCloseButton(UiText.LANGUAGE_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, true);
        title.padTop(AssetConfig.scale(12));
        setListener(this);
        initializeContents();
    }

    /**
     * Inactive languages are skipped; the rows sit in a scroll pane sized from the window
     * background, so lists taller than the window scroll.
     */
    @Override
    protected void initializeContents() {
        VerticalContainer rows = new VerticalContainer();
        for (IntlLanguages language : IntlLanguages.values()) {
            if (language.isActive()) {
                rows.add(new LanguageRow(language)).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
            }
        }
        ScrollPane pane = new ScrollPane(rows);
        add(pane).prefHeight(windowBg.getHeight() - AssetConfig.scale(10)).prefWidth(windowBg.getWidth()).padTop(AssetConfig.scale(28))
                .padBottom(AssetConfig.scale(28));
    }

    /**
     * Records the language to switch to and asks for the restart; the current language does
     * nothing.
     */
    void select(IntlLanguages language) {
        // Locale codes are compared case-insensitively with IntlUtils.LOCALE, the same test that
        // decides which row shows ON.
        if (language.getLocaleCode().equalsIgnoreCase(IntlUtils.LOCALE)) {
            return;
        }
        // The locale is stored before the confirmation popup is created, and this popup is stashed
        // so the confirmation replaces it.
        HDConfirmationPopup.pendingLocale = language.getLocaleCode();
        stash(false);
        PopupGroup.getInstance().addPopUp(new HDConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.LANGUAGE_CONFIRMATION_POPUP));
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (widgetId == WidgetId.CLOSE_BUTTON) {
            // Closing reopens the main settings instead of only dismissing this popup.
            stash(false);
            PopUpCallOuts.showSettings();
        }
    }

    /**
     * Keeps its own language, so a click needs no lookup. The row is its own listener, so any
     * widget in it, including the ON/OFF button, selects that language.
     */
    private class LanguageRow extends Container implements IClickListener {
        private final IntlLanguages language;

        LanguageRow(IntlLanguages language) {
            super(UiAsset.SETTINGS_ROW, WidgetId.LANGUAGE_SETTINGS_ROW);
            this.language = language;
            setListener(this);
            addLabel(IntlLanguages.getLanguageText(language), KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM), false).left()
                    .padLeft(Config.SETTINGS_ITEM_LEFT_PADDING);
            boolean current = language.getLocaleCode().equalsIgnoreCase(IntlUtils.LOCALE);
            addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_D, WidgetId.SETTINGS_TEXT_BUTTON,
                    (current ? UiText.ON : UiText.OFF).getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                    .right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING);
        }

        @Override
        public void click(IWidgetId widgetId) {
            select(language);
        }

        /**
         * Rows need no visual reaction to focus changes.
         */
        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }
    }
}
