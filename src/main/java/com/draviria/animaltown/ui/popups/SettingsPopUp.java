/*
 * Builds a scrollable settings window made of toggle rows (music, sound, three notification
 * kinds), an optional Google sign-in row, and a column of text buttons that open further popups.
 * Each row is a SettingsItem that handles its own button click, updates its caption, then forwards
 * the WidgetId found from the row's name to this popup's click method. That method flips the
 * matching UserGameSettings flag or opens another popup. The popup is also a social-network
 * response listener that finishes pending requests on the game runnable queue. The Google
 * achievement cell and sign-in label are kept in fields so enableGoogleAchievementPopupButton and
 * disableGoogleAchievementButton can show or hide the button later.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.gdpr.GdprController;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Size;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.facebook.FacebookLoginHandler;

/**
 * Rows and buttons call back into click(IWidgetId), and social logout results arrive through the
 * SocialNetworkEmptyResponseListener methods at the bottom.
 */
public class SettingsPopUp extends SettingsBasicPopUp implements SocialNetworkEmptyResponseListener {

    /**
     * Skin key for the TextButtonStyle shared by the lower column of text buttons. Each button
     * gets its own clone of that style.
     */
    public static String SETTINGS_MAIN_BUTTON = "settings_main_button";
    /**
     * Written from inside SettingsItem's constructor, and only for the Google sign-in row. It
     * stays null when that row is not built, which turns both achievement methods into no-ops.
     */
    Cell<TransformableButton> achivementCell = null;
    /**
     * Caption label inside the Google sign-in button. It is set in the same branch as
     * achivementCell, so a non-null cell means this is non-null too.
     */
    Label googleSignTextLabel = null;

    /**
     * Vertical list inside the scroll pane. This popup is its listener, so its text buttons report
     * to click().
     */
    VerticalContainer itemsTable = null;

    /**
     * The title row is added first, so the scroll pane lands in the cell below it. The scroll
     * edges are added last as free actors, so they are drawn over the pane's top and bottom.
     */
    public SettingsPopUp() {
        super(WidgetId.SETTINGS_POPUP);
        initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(12));
        initializeContents();
        addScrollEdge();
    }

    /**
     * Places the edge images at fixed scaled coordinates with addActor, outside the table layout.
     * Moving or resizing the window background needs these numbers changed by hand.
     */
    private void addScrollEdge() {
        TextureAssetImage bottomEdge = new TextureAssetImage(UiAsset.FULLSCREEN_SCROLL_BOTTOM);
        bottomEdge.setX(AssetConfig.scale(26));
        bottomEdge.setY(AssetConfig.scale(18));

        addActor(bottomEdge);
        TextureAssetImage topEdge = new TextureAssetImage(UiAsset.FULLSCREEN_SCROLL_TOP);
        topEdge.setX(AssetConfig.scale(30));
        topEdge.setY(AssetConfig.scale(368));
        addActor(topEdge);
    }

    /**
     * Fills the list before adding the pane to the table. The pane's preferred size follows
     * windowBg, with the height 10 scaled units shorter than the background.
     */
    @Override
    protected void initializeContents() {
        itemsTable = new VerticalContainer();
        itemsTable.setListener(this);
        ScrollPane scrollItemPane = new ScrollPane(itemsTable);
        fillInItemMenuTable(scrollItemPane);
        Cell cell = add(scrollItemPane);
        cell.prefHeight((int) windowBg.getHeight() - AssetConfig.scale(10));
        cell.prefWidth((int) windowBg.getWidth());
        cell.padBottom(AssetConfig.scale(28)).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(28));
        // Starts the pane 20 scaled units down from the top instead of at zero.
        scrollItemPane.setScrollY(AssetConfig.scale(20));
    }

    /**
     * Reads the list back from the pane, which here is the same object as itemsTable. Children are
     * added top to bottom in the order they should appear.
     */
    private void fillInItemMenuTable(ScrollPane scrollItemPane) {
        VerticalContainer itemsTable1 = (VerticalContainer) scrollItemPane.getWidget();
        Label.LabelStyle style = skin.get(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);
        itemsTable1.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic(), null)).
                padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        itemsTable1.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound(), null)).
                padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        // The Google row appears only when the app store name equals "google" (case ignored) and a
        // Google service listener exists. deviceApp and its store name must be non-null here. The
        // row's initial state is the current signed-in flag.
        if (KiwiGame.deviceApp.getAppStoreName().equalsIgnoreCase("google") && KiwiGame.googleServiceListener != null) {
            // The negative bottom padding pulls the following heading 3 scaled units up into this
            // row.
            itemsTable1.add(new SettingsItem(UiText.GOOGLE_SIGN_IN_TITLE.getText(), WidgetId.SETTINGS_GOOGLE_SIGN_IN, this, KiwiGame.googleServiceListener.isSignedIn(), "Sign In")).
                    padBottom(AssetConfig.scale(-3));
        }
        // Plain heading label above the three notification toggles. It is not clickable.
        itemsTable1.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), style)).padRight(AssetConfig.scale(12));

        itemsTable1.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications(), null)).
                padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        itemsTable1.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications(), null)).
                padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING));
        itemsTable1.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications(), null)).
                padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING1));
        // Each button pads its own cell, then pads the first cell inside the button (its label) by
        // 10 scaled units at the bottom to lift the text.
        TextButton.TextButtonStyle style1 = skin.get(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);
        ((TransformableButton) itemsTable1.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(style1), true).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));

        ((TransformableButton) itemsTable1.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(style1), true).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        ((TransformableButton) itemsTable1.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON, UiText.SETTINGS_HELP_AND_SUPPORT.getText(), UiUtility.cloneTextButtonStyle(style1), true).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        ((TransformableButton) itemsTable1.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, WidgetId.PRIVACY_SETTINGS, "PRIVACY SETTINGS", UiUtility.cloneTextButtonStyle(style1), true).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        // The QA console button is built only when the server config is not real production, so
        // click() can receive QA_CONSOLE_BUTTON only in those builds.
        if (!ServerConfig.isRealEnvProduction()) {
            ((TransformableButton) itemsTable1.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, WidgetId.QA_CONSOLE_BUTTON, "QA Console", UiUtility.cloneTextButtonStyle(style1), false).padBottom(AssetConfig.scale(Config.SETTINGS_ITEM_BOTTOM_PADDING2)).getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        }
        itemsTable1.addLabel(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), Label.LabelStyle.class), true);
    }

    /**
     * Central dispatch for row forwards, list buttons and the close button. The id is cast to
     * WidgetId, so any other IWidgetId type throws ClassCastException, and ids with no case are
     * ignored. Toggle cases invert the stored value, and the row has already updated its ON/OFF
     * caption before forwarding.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // Passing false to stash closes the popup, unlike the QA console case.
            case CLOSE_BUTTON:
                stash(false);
                break;
            case SETTINGS_MUSIC_BUTTON:
                UserGameSettings.setMusic(!UserGameSettings.getMusic());
                break;
            case SETTINGS_SOUND_BUTTON:
                UserGameSettings.setSound(!UserGameSettings.getSound());
                break;
            // Logout runs only when deviceApp exists and the game mode is ANDROID. Success and
            // exception errors both queue BaseSocialNetwork.onRequestFinish through
            // KiwiGame.setRunnable, so the pending request is closed either way. The other two
            // callbacks do nothing.
            case SETTINGS_SOCIAL_LOGOUT_BUTTON:
                if (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)) {
                    SocialNetwork.logout(SocialNetworkName.FACEBOOK, new SocialNetworkEmptyResponseListener() {
                        @Override
                        public void onSuccess(Object object) {
                            KiwiGame.setRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    BaseSocialNetwork.onRequestFinish();
                                }
                            }, true);

                        }

                        @Override
                        public void onError(Exception e) {
                            KiwiGame.setRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    BaseSocialNetwork.onRequestFinish();
                                }
                            }, true);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(SocialErrors socialErrors) {
                        }
                    });

                }
                break;
            // Sends the opposite of the current state: a signed-in user gets GOOGLE_SIGN_OUT,
            // otherwise GOOGLE_SIGN_IN. The row's caption and achievement button are updated
            // separately through the enable/disable methods.
            case SETTINGS_GOOGLE_SIGN_IN:
                if (KiwiGame.googleServiceListener != null) {
                    if (KiwiGame.googleServiceListener.isSignedIn()) {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_OUT);
                    } else {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_SIGN_IN);
                    }
                }

                break;

            case SETTINGS_LANGUAGE_BUTTON:
                PopupGroup.getInstance().addPopUp(new LanguageSettingsPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP));
                break;

            case SETTINGS_HD_BUTTON:
                PopupGroup.getInstance().addPopUp(new HDConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.HD_CONFIRMATION_POPUP));
                break;
            case SETTINGS_SOCIAL_BUTTON:
                UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
                break;
            case SETTINGS_HARVEST_BUTTON:
                UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
                break;
            case SETTINGS_REMINDERS_BUTTON:
                UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
                break;
            // Each misc page first deactivates this popup, then pushes a SettingsMiscPopUp titled
            // with the upper-cased text. Here "!" is appended before upper-casing, so a text of
            // "More games" becomes "MORE GAMES!".
            case MORE_GAMES_BUTTON:
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
                break;
            case ABOUT_KIWI_BUTTON:
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
                break;
            case SETTINGS_HELP_AND_SUPPORT_BUTTON:
                deactivate();
                PopupGroup.getInstance().addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_HELP_AND_SUPPORT.getText().toUpperCase(), WidgetId.SETTINGS_HELP_AND_SUPPORT_BUTTON));
                break;

            // Deactivates this popup before handing control to the GDPR controller.
            case PRIVACY_SETTINGS:
                deactivate();
                GdprController.getInstance().onClick();
                break;
            // Turns on the global isometric debug flag, opens the console, then stashes this popup
            // with true.
            case QA_CONSOLE_BUTTON:
                Config.DEBUG_ISOMETRIC_RENDERING = true;
                PopupGroup.getInstance().addPopUp(new QAConsole());
                stash(true);
                break;
        }
    }

    /**
     * One settings row: a left-aligned caption plus a right-hand button chosen from the row's name
     * and the last constructor argument. The row handles its own button clicks and forwards to
     * superListener.
     */
    private class SettingsItem extends Container implements IClickListener {

        IClickListener superListener;
        TextButton button;

        /**
         * The last parameter is button text, not a listener. Null selects an ON/OFF toggle;
         * otherwise its value is shown on the button, or passed to getLanguageText for the
         * language row. buttonEnabled sets the initial state, and the button is left unchecked
         * when it is true.
         */
        public SettingsItem(String labelText, WidgetId name, IClickListener superListener, boolean buttonEnabled, String listener) {
            super(UiAsset.SETTINGS_ROW, name);
            setListener(this);
            this.superListener = superListener;
            String text = labelText;
            addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class), true).left().padLeft(Config.SETTINGS_ITEM_LEFT_PADDING).padBottom(AssetConfig.scale(5));
            KiwiGame.getSkin().useOrigFont = true;
            // Toggle rows use the Config.SETTINGS_BUTTON skin style, and rows with text use
            // BOLD_24_CUSTOMBROWN.
            TextButton.TextButtonStyle style = listener == null ? KiwiGame.getSkin().get(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class) : KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
            Cell cell;
            // The logout row's button reports SETTINGS_GOOGLE_SIGN_IN. The click handler then
            // forwards the row's own name, so the popup still receives
            // SETTINGS_SOCIAL_LOGOUT_BUTTON. Its caption reads DISCONNECT when enabled and CONNECT
            // otherwise.
            if (WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == name) {
                TextButton.TextButtonStyle style1 = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
                cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_D, WidgetId.SETTINGS_GOOGLE_SIGN_IN, (buttonEnabled ? UiText.DISCONNECT : UiText.CONNECT).getText(), style1, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
            } else if (WidgetId.SETTINGS_GOOGLE_SIGN_IN == name) {
                TextButton.TextButtonStyle style1 = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
                // The Google button uses the same image for both states. Its caption is SIGN_OUT
                // when signed in and SIGN_IN otherwise.
                cell = addTextButton(UiAsset.GOOGLE_SIGN_IN, UiAsset.GOOGLE_SIGN_IN, WidgetId.SETTINGS_GOOGLE_SIGN_IN, (buttonEnabled ? UiText.SIGN_OUT : UiText.SIGN_IN).getText(), style1, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                // Stores the achievement button's cell in the outer popup's field so the popup's
                // enable/disable methods can reach it.
                achivementCell = addButton(UiAsset.GOOGLE_GAMES_CONTROLLER, WidgetId.SETTINGS_GOOGLE_ACHIEVEMENT).right().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                ((TransformableButton) cell.getWidget()).getButton().getCells().get(0).padLeft(AssetConfig.scale(58));
                TransformableButton button = (TransformableButton) cell.getWidget();
                // Caches the caption label before the disable call below, because
                // disableGoogleAchievementButton writes to it.
                googleSignTextLabel = (Label) button.getButton().getCells().get(0).getWidget();
                // When signed out, the achievement cell is ignored by layout and hidden from the
                // start.
                if (!buttonEnabled) {
                    disableGoogleAchievementButton();
                }
            } else if (listener == null) {
                // Plain toggle: the caption is ON when enabled and OFF otherwise, and pressed and
                // unpressed use different images.
                cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_D, WidgetId.SETTINGS_BUTTON, (buttonEnabled ? UiText.ON : UiText.OFF).getText(), style, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
            } else if (name == WidgetId.SETTINGS_LANGUAGE_BUTTON) {
                if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "", style, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                    addTextButton(UiAsset.LANGUAGE_JAPANESE, WidgetId.SETTINGS_TEXT_BUTTON, "", style).padLeft(-AssetConfig.scale(280)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
                } else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.KOREAN.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "", style, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                    addTextButton(UiAsset.LANGUAGE_KOREAN, WidgetId.SETTINGS_TEXT_BUTTON, "", style).padLeft(-AssetConfig.scale(280)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
                } else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.PORTUGUESE.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "", style, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                    // The Portuguese artwork is shrunk to half width and 70% height, and the cell
                    // is sized to match. For example, 200x60 becomes 100x42.
                    Cell cell1 = addTextButton(UiAsset.LANGUAGE_PORTUGUESE, WidgetId.SETTINGS_TEXT_BUTTON, "", style).padLeft(-AssetConfig.scale(270)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
                    TextButton textButton = (TextButton) cell1.getWidget();
                    textButton.setSize(textButton.getWidth() * 0.5f, textButton.getHeight() * 0.7f);
                    cell1.width(textButton.getWidth());
                    cell1.height(textButton.getHeight());
                } else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.FRENCH.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, "", style, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                    // French artwork uses a fixed scaled size of 128x44 instead of scaling the
                    // image.
                    addTextButton(new Size((int) AssetConfig.scale(128), (int) AssetConfig.scale(44)), UiAsset.LANGUAGE_FRENCH, WidgetId.SETTINGS_TEXT_BUTTON, "", style).padLeft(-AssetConfig.scale(270)).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(-120));
                } else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.GERMAN.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(listener), style, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                } else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(listener), style, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                } else if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.SPANISH.getLocaleCode())) {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(listener), style, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                } else {
                    cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, IntlFontGenerator.IntlLanguages.getLanguageText(listener), style, false).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
                }
            } else {
                // Generic text row: the button shows the passed text as its caption.
                cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, listener, style, true).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(AssetConfig.scale(2));
            }
            // Every branch above assigns cell, so the inner TextButton can be taken here for later
            // caption and checked-state changes.
            TransformableButton button = (TransformableButton) cell.getWidget();
            this.button = (TextButton) button.getButton();
            this.button.getCells().get(0).padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(10));
            // The checked state means off or disconnected. An enabled row starts unchecked.
            this.button.setChecked(!buttonEnabled);
            // A disconnected logout row cannot be touched, so it never forwards a click.
            if (WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == name && !buttonEnabled) {
                this.button.setTouchable(Touchable.disabled);
            }
        }


        /**
         * Row-level handler for clicks from the row's own buttons. Each case except the
         * achievement button forwards the row's name as a WidgetId to superListener.
         */
        @Override
        public void click(IWidgetId widgetId) {
            switch ((WidgetId) widgetId) {
                // Updates the caption from the current checked state before the popup flips the
                // stored setting.
                case SETTINGS_BUTTON:
                    toggleOnOffButton();
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                case SETTINGS_SOCIAL_LOGOUT_BUTTON:
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                case SETTINGS_TEXT_BUTTON:
                    toggleTextButton();
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                case SETTINGS_GOOGLE_SIGN_IN:
                    superListener.click(WidgetId.getValue(getName()));
                    break;
                // The achievement button is handled here and never forwarded. Nothing happens when
                // there is no Google service listener.
                case SETTINGS_GOOGLE_ACHIEVEMENT:
                    if (KiwiGame.googleServiceListener != null) {
                        KiwiGame.googleServiceListener.onClick(WidgetId.GOOGLE_ACHIEVEMENTS);
                    }
                    break;
            }
        }

        /**
         * Only acts when the button is checked: it shows the connect text and disables touch. An
         * unchecked button keeps its text.
         */
        private void toggleTextButton() {
            if (button.isChecked()) {
                button.setText(UiText.SETTINGS_CONNECT_LABEL.getText());
                button.setTouchable(Touchable.disabled);
            }

        }

        /**
         * An unchecked button shows ON and a checked button shows OFF, which matches the mapping
         * set in the constructor.
         */
        private void toggleOnOffButton() {
            if (!button.isChecked()) {
                button.setText(UiText.ON.getText());
                return;
            }
            button.setText(UiText.OFF.getText());
        }

        /**
         * Focus hooks required by IClickListener. Rows need no focus handling.
         */
        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }
    }

    /**
     * Adds the row and button textures to the parent's list, so they are loaded before the popup
     * is drawn.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        super.pushRequiredTextureAssets();
        // Covers the textures for rows and toggle buttons (plain and pressed) and the middle and
        // large text buttons.
        setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(), UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(), UiAsset.SETTINGS_BUTTON_SMALL.getAsset(), UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(), UiAsset.SETTINGS_BUTTON_LARGE.getAsset());
    }

    /**
     * A different-user Facebook error logs out the network named in the exception, with no
     * listener. It then finishes the request and shows the wrong-account popup through
     * setRunnable. Any other exception only finishes the request.
     */
    @Override
    public void onError(Exception e) {
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) e).networkSource.getName()), null);
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                    FBWrongAccountLoginPopUp.getPopup();
                }
            }, true);
        } else {
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    BaseSocialNetwork.onRequestFinish();
                }
            }, true);

        }
    }

    /**
     * Remaining listener callbacks do nothing for this popup.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(SocialErrors socialErrors) {

    }

    @Override
    public void onSuccess(Object object) {

    }

    /**
     * Brings the achievement button back into layout, makes it visible, and forces the layout to
     * recompute. It also switches the caption to SIGN_OUT. Does nothing when no Google row was
     * built.
     */
    public void enableGoogleAchievementPopupButton() {
        if (achivementCell != null) {
            achivementCell.ignore(false);
            achivementCell.getWidget().setVisible(true);
            achivementCell.getLayout().invalidateHierarchy();
            googleSignTextLabel.setText(UiText.SIGN_OUT.getText());
        }
    }


    /**
     * Mirrors the enable method: the cell is ignored so it takes no space, the button is hidden,
     * layout is invalidated, and the caption becomes SIGN_IN. The constructor calls it only after
     * googleSignTextLabel is set.
     */
    public void disableGoogleAchievementButton() {
        if (achivementCell != null) {
            achivementCell.ignore(true);
            achivementCell.getWidget().setVisible(false);
            achivementCell.getLayout().invalidateHierarchy();
            googleSignTextLabel.setText(UiText.SIGN_IN.getText());
        }
    }
}
