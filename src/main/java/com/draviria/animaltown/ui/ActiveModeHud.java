/*
 * Builds and drives the in-game heads-up display: a name plate with XP, level and rating, four
 * resource counters, a right-hand column with the menu toggle, challenge and market buttons, and a
 * pop-out menu whose buttons depend on Config.CURRENT_LOCATION. Every button click is routed to
 * click(), which maps WidgetId values to game actions such as opening the market, edit mode,
 * storage, settings, the social widget or a neighbor visit. onVisitingNeighbor and onReturningHome
 * swap the right-hand column for neighbor-town controls and back, and must run in that order. The
 * pop-out menu slides with scene2d move actions. While it moves, draw() reveals or hides its
 * buttons, and completed() settles its final visibility. The slide state lives in static fields
 * shared by all instances.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.SellAsset;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.TimerContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveModeHud extends HudBase {
    TextButton silverButton;
    TextButton goldButton;
    TextButton cheerButton;
    TextButton axeButton;
    Button marketButton;

    Label xpButton;
    Label happinessLabel;
    Label socialNotifications;
    public BackButtonContainer backButton;
    public ChallengeHudContainer challengeHud;

    private boolean showExtraMenuHud = false;
    public VerticalContainer marketAndVHUDContainer;
    public NamePlate namePlate;
    public Container extraMenuHUD;
    private SocialWidget socialWidget;

    /**
     * Queue of neighbors for the next-town button; the HUD never fills it, it only reads the first
     * entry, and disposeOnFinish sets it to null.
     */
    public static List<SocialNeighbor> remainingNeighborsToVisit;
    /**
     * Slide direction and in-progress flag for the pop-out menu; show/hide methods set them and
     * draw() and completed() read them, and being static they are shared across every instance of
     * this HUD.
     */
    private static int VERTICAL_HUD_SHOWING = 1;
    private static int VERTICAL_HUD_HIDING = 0;
    private static int VERTICAL_HUD_STATUS = 1;
    private static boolean VERTICAL_HUD_MOVING = false;

    public static int linenumber=0;

    CustomSkin skin;

    Cell<TransformableButton> silverButtonCell;
    Cell<TransformableButton> goldButtonCell;
    Cell<TransformableButton> cheerButtonCell;
    Cell<TransformableButton> axeButtonCell;
    Button verticalHUDToggleButton;
    Cell<TransformableButton> marketButtonCell;
    Cell<TransformableButton> verticalHUDtoggleButtonCell;
    Cell<TransformableButton> socialHUDButtonCell;
    Cell<Container> namePlateCell;
    /**
     * Cells of extraMenuHUD, captured once at build time; draw() assumes every widget in them is a
     * TransformableButton.
     */
    private List<Cell> verticalHudCells;

    VerticalContainer socialVisitContainer;
    VerticalContainer neighborTownTimerContainer;
    TimerContainer neighborTownHarvestTimer;

    /**
     * Resource buttons and the right-hand column are built first, then the pop-out menu is added
     * as a free actor rather than a table cell, so the cell indices used by getCellByWidgetId stay
     * unaffected.
     */
    public ActiveModeHud(int width, int height, CustomSkin skin) {
        super(width, height);
        this.skin = skin;
        setListener(this);
        initializeButtons();
        initializeNewVerticalHUD();
        setX(Config.HUD_BASE_X);
        setY(Config.HUD_BASE_Y);
        setListener(this);
    }



    /**
     * Adds cells in a fixed order: name plate, silver, gold, cheer, axe, then the right-hand
     * column; getCellByWidgetId relies on these positions 0 to 5.
     */
    private void initializeButtons() {
        add(namePlate = new NamePlate());

        TextButton.TextButtonStyle textButtonStyleResources = skin.get(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);
        silverButtonCell = addTextButton(DbResource.Resource.SILVER.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.SILVER_BUTTON, "", textButtonStyleResources, false);
        silverButton = (TextButton) silverButtonCell.getWidget().getButton();

        goldButtonCell = addTextButton(DbResource.Resource.GOLD.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.GOLD_BUTTON, "", textButtonStyleResources, false);
        goldButton = (TextButton) goldButtonCell.getWidget().getButton();

        cheerButtonCell = addTextButton(DbResource.Resource.CHEER.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.CHEER_BUTTON, "", textButtonStyleResources, false);
        cheerButton = (TextButton) cheerButtonCell.getWidget().getButton();

        axeButtonCell = addTextButton(DbResource.Resource.AXE.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.AXE_BUTTON, "", textButtonStyleResources, false);
        axeButton = (TextButton) axeButtonCell.getWidget().getButton();


        add(marketAndVHUDContainer = new VerticalContainer()).expandX().right();
        marketAndVHUDContainer.setListener(this);

        verticalHUDtoggleButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
        // Registers the close-button asset up front because showVerticalHUD later swaps the
        // toggle's up drawable to it.
        setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
        verticalHUDToggleButton = verticalHUDtoggleButtonCell.getWidget().getButton();

        // Outside the default location the column gets a switch-location button; in the default
        // location it gets the back-button container, which listens to its own clicks instead of
        // this HUD's.
        if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            marketAndVHUDContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        }else{
            backButton = new BackButtonContainer(WidgetId.BACK_BUTTON);
            marketAndVHUDContainer.addActor(backButton);
            backButton.setListener(backButton);
            backButton.addListener(backButton.getListener());
        }

        challengeHud = new ChallengeHudContainer(WidgetId.HUD_CHALLENGE_BUTTON);
        challengeHud.setListener(this);
        challengeHud.addListener(challengeHud.getListener());
        marketAndVHUDContainer.add(new TransformableContainer(challengeHud)).padBottom(AssetConfig.scale(0)).padTop(AssetConfig.scale(-5));

        marketButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_SHOP_BUTTON, WidgetId.HUD_MARKET_BUTTON);
        marketButton = marketButtonCell.getWidget().getButton();

        // Runs after all top-level cells exist, so each of the six columns is pushed to the bottom
        // edge of the HUD.
        for(Cell cell:getCells()) {
            cell.expandY().bottom();
        }

        // Pads the first cell of each resource button to offset its count text from the left of
        // the icon.
        silverButton.getCells().get(0).padBottom(AssetConfig.scale(3)).padLeft(AssetConfig.scale(22));
        goldButton.getCells().get(0).padBottom(AssetConfig.scale(3)).padLeft(AssetConfig.scale(30));
        cheerButton.getCells().get(0).padBottom(AssetConfig.scale(3)).padLeft(AssetConfig.scale(8)).padLeft(AssetConfig.scale(20));
        axeButton.getCells().get(0).padBottom(AssetConfig.scale(3)).padLeft(AssetConfig.scale(22));
    }

    /**
     * Builds one of three menu layouts: the default location gets neighbor visit, edit, storage,
     * optional social and settings; the static location gets edit and storage; every other
     * location gets only a settings button.
     */
    private void initializeNewVerticalHUD(){
        if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            extraMenuHUD = new Container(UiAsset.HUDBACKGROUND) {
                @Override
                public boolean activate() {
                    // After the default menu activates, the HUD group is optimized again so the
                    // newly shown container is taken into account.
                    boolean b = super.activate();
                    KiwiGame.uiStage.getHudGroup().optimize();
                    return b;
                }
            };
            extraMenuHUD.addButton(UiAsset.ICON, WidgetId.NEIGHBOR_VISIT).padTop(AssetConfig.scale(8)).padLeft(AssetConfig.scale(7));
            extraMenuHUD.row();
            extraMenuHUD.addButton(UiAsset.NEW_EDIT_HUD, WidgetId.HUD_EDIT_BUTTON).padTop(AssetConfig.scale(8)).padLeft(AssetConfig.scale(7));
            extraMenuHUD.addButton(UiAsset.NEW_INVENTORY_HUD, WidgetId.HUD_STORAGE_BUTTON).padTop(AssetConfig.scale(8));
            extraMenuHUD.row();
            if (Config.SOCIAL_ENABLED) {
                socialHUDButtonCell = extraMenuHUD.addButton(UiAsset.SOCIAL_NEW_HUD_BUTTON, WidgetId.HUD_SOCIAL_BUTTON).padLeft(AssetConfig.scale(-3)).padBottom(AssetConfig.scale(6)).padTop(AssetConfig.scale(-4));
                UiAsset.SOCIAL_NEW_HUD_BUTTON.getAsset().setAsInDisposableAsset();
                // Caps the badge text at two characters, so a count of 12 shows "9+" and a count
                // of 7 shows "7".
                String notificationText = User.socialNotificationCount > 9 ? "9+" : User.socialNotificationCount + "";
                socialNotifications = new IntlLabel(notificationText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN));
                socialNotifications.setX(AssetConfig.scale(50));
                socialNotifications.setY(AssetConfig.scale(42));
                socialHUDButtonCell.getWidget().addActor(socialNotifications);
            }

           extraMenuHUD.addButton(UiAsset.NEW_SETTINGS_HUD, WidgetId.HUD_SETTINGS_BUTTON);

        }else if(Config.CURRENT_LOCATION.equals(GameLocation.STATIC)){
            extraMenuHUD = new Container(UiAsset.NEW_BG_SCROLL_HAlF);
            extraMenuHUD.setListener(extraMenuHUD);
            extraMenuHUD.addButton(UiAsset.NEW_EDIT_HUD, WidgetId.HUD_EDIT_BUTTON).padTop(AssetConfig.scale(8)).padLeft(AssetConfig.scale(10));
            extraMenuHUD.row();
            extraMenuHUD.addButton(UiAsset.NEW_INVENTORY_HUD, WidgetId.HUD_STORAGE_BUTTON).padLeft(AssetConfig.scale(10));
        }else{
            extraMenuHUD = new Container();
            extraMenuHUD.setListener(extraMenuHUD);
            extraMenuHUD.addButton(UiAsset.MENU_SETTINGS_DATA, WidgetId.HUD_SETTINGS_BUTTON).padTop(AssetConfig.scale(-90)).padLeft(AssetConfig.scale(70));
        }
        // Overrides the earlier self-listener in the static and other branches, so clicks from
        // every menu layout reach this HUD's click().
        extraMenuHUD.setListener(this);
        verticalHudCells = extraMenuHUD.getCells();
        for(Cell cell : verticalHudCells) {
            ((TransformableButton) cell.getWidget()).setVisible(true);
        }

        // The menu starts deactivated and hidden below; showVerticalHUD positions and activates it
        // on first use.
        extraMenuHUD.top();
        extraMenuHUD.deactivate();
        addActor(extraMenuHUD);
    }

    @Override
    public void slideDown() {
        // Closes an open pop-out menu before the HUD slides away so it does not remain on screen
        // by itself.
        if (!extraMenuHUD.isHidden()) {
            hideVerticalHUD(Config.HUD_HIDE_DURATION);
        }
        super.slideDown();
    }

    public void toggleVerticalHUD() {
        if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "toggle vertical hud");
        if (extraMenuHUD.isHidden()) {
            showVerticalHUD();
        } else {
            hideVerticalHUD(Config.HUD_HIDE_DURATION);
        }
    }

    /**
     * Slides the menu to a y just below the HUD, at minus its own height minus the market button
     * height, marks it hidden at once, and lets draw() hide buttons as they pass the threshold.
     */
    public void hideVerticalHUD(float duration) {
        showExtraMenuHud = false;
        VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
        VERTICAL_HUD_MOVING  = true;

        if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "hide vertical hud");
        // Changes the shared button style's up drawable, so the toggle image flips between open
        // and close without rebuilding the button.
        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_OPEN_BUTTON.getDrawable();
        extraMenuHUD.addAction(Actions.moveTo(extraMenuHUD.getX(), -extraMenuHUD.getHeight() - marketButton.getHeight(), duration), null);
        extraMenuHUD.setHidden(true);
    }

    /**
     * Target y is scale(cells * 67) where cells counts the right-hand column's cells, so the menu
     * sits above the column; for example three cells give scale(201).
     */
    public void showVerticalHUD() {
        showExtraMenuHud = true;
        VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
        VERTICAL_HUD_MOVING  = true;

        if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "show vertical hud");
        // The x position is set only while the menu is invisible: 60 scaled units left of the
        // column in the default location, 5 to the right elsewhere.
        if(!extraMenuHUD.isVisible()) {
            extraMenuHUD.setX(marketAndVHUDContainer.getX() - AssetConfig.scale(60));
            if(Config.CURRENT_LOCATION!=GameLocation.DEFAULT) {
                extraMenuHUD.setX(marketAndVHUDContainer.getX() + AssetConfig.scale(5));
            }
            extraMenuHUD.activate();
        }
        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_CLOSE_BUTTON.getDrawable();
        if(Config.CURRENT_LOCATION==GameLocation.DEFAULT)
            extraMenuHUD.addAction(Actions.moveTo(extraMenuHUD.getX(),AssetConfig.scale(marketAndVHUDContainer.getCells().size()*67), Config.HUD_HIDE_DURATION), null);
        else
           extraMenuHUD.addAction(getExtraMenuMoveAction(extraMenuHUD.getX(),AssetConfig.scale(marketAndVHUDContainer.getCells().size()*67)), null);
        extraMenuHUD.setHidden(false);
    }

    private Action getExtraMenuMoveAction(float x, float y) {
        return Actions.moveTo(x, y, Config.HUD_HIDE_DURATION);
    }

    /**
     * The old cell must be looked up before initializeNeighborTown replaces socialVisitContainer,
     * since getCell matches by widget. On the first visit no cell holds it yet, so the market
     * column's cell is reused instead.
     */
    public void onVisitingNeighbor() {
        Cell cell = getCell(socialVisitContainer);
        initializeNeighborTown();
        if(cell == null) {
            cell = getCell(marketAndVHUDContainer);
        }
        cell.setWidget(socialVisitContainer).padBottom(AssetConfig.scale(-7));

        // Resource counters are hidden and untouchable during a visit; onReturningHome restores
        // them.
        silverButton.setVisible(false);
        silverButton.setTouchable(Touchable.disabled);
        goldButton.setVisible(false);
        goldButton.setTouchable(Touchable.disabled);
        cheerButton.setVisible(false);
        cheerButton.setTouchable(Touchable.disabled);
        axeButton.setVisible(false);
        axeButton.setTouchable(Touchable.disabled);

        namePlate.onVisitingNeighbor();
        handleDefaultNeighborView();
    }

    /**
     * Recreates the neighbor controls on each call. A random visit gets only the return-home
     * button, while a friend visit also gets next-town and social buttons. The harvest timer
     * container is built here but only added to the HUD by checkAndActivateHarvestTimer.
     */
    public void initializeNeighborTown() {
        socialVisitContainer = new VerticalContainer();
        socialVisitContainer.setListener(this);
        if(!KiwiGame.isRandomVisit) {
            socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
            socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
        }
        socialVisitContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_RETURN_HOME_BUTTON);

        neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
        neighborTownTimerContainer.addLabel(UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK), false).center().expand();

        neighborTownHarvestTimer = new TimerContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime() + 1000L, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), 18);
        neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(AssetConfig.scale(-10)).bottom().padBottom(AssetConfig.scale(10));
        // Centers the timer panel horizontally: x = (viewport width - panel width) / 2.
        neighborTownTimerContainer.setX((Config.UI_VIEWPORT_WIDTH - neighborTownTimerContainer.getWidth()) / 2f);
    }

    //Hides the neighbor harvest timer when a manual harvest action is available,
    //otherwise shows it with the shortest remaining auto activity time.
    public void checkAndActivateHarvestTimer() {
        // With no neighbor gift assets the timer is left untouched, even if it is already on
        // screen.
        if(UserAssetRenderer.neighborGiftUserAssetList.isEmpty()) return;
        // Despite its name this keeps the smallest remaining time: durations of 90000 ms and 45000
        // ms become 90 and 45 seconds, and 45 is kept.
        long maxTime = Long.MAX_VALUE;
        boolean hasManualAction = false;
        for(UserAsset userAsset:UserAssetRenderer.neighborGiftUserAssetList) {
            // The first asset whose next activity is not automatic stops the scan, since any
            // manual action removes the timer regardless of the others.
            if(!userAsset.getNextActivity().isAuto()) {
                hasManualAction = true;
                break;
            }
            long totalTimeSeconds = userAsset.associatedActor.getRemainingActivityDuration() / 1000;
            if(maxTime > totalTimeSeconds) {
                maxTime = totalTimeSeconds;
            }
        }
        if(neighborTownTimerContainer == null) return;
        if(hasManualAction) {
            neighborTownTimerContainer.remove();
        }else {
            // Adds the remaining seconds to the server epoch time returned by Utility and re-adds
            // the panel; adding an actor already in this group keeps a single copy.
            neighborTownHarvestTimer.setExpiryTime(Utility.getCurrentEpochTimeOnServer() + maxTime);
            addActor(neighborTownTimerContainer);
        }
    }

    /**
     * Expects onVisitingNeighbor to have run, because it looks up the cell holding
     * socialVisitContainer and removes neighborTownTimerContainer.
     */
    public void onReturningHome() {
        namePlate.onReturningHome();
        Cell cell = getCell(socialVisitContainer);
        cell.setWidget(marketAndVHUDContainer);
        cell.padBottom(AssetConfig.scale(1));
        neighborTownTimerContainer.remove();
        silverButton.setVisible(true);
        namePlate.setTouchable(Touchable.enabled);
        silverButton.setTouchable(Touchable.enabled);
        goldButton.setVisible(true);
        goldButton.setTouchable(Touchable.enabled);
        cheerButton.setVisible(true);
        cheerButton.setTouchable(Touchable.enabled);
        axeButton.setVisible(true);
        axeButton.setTouchable(Touchable.enabled);
    }

    public static void disposeOnFinish() {
        remainingNeighborsToVisit = null;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Dispatches every HUD, column and pop-out menu click by WidgetId; ids without a case are
     * ignored.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case HUD_SWITCH_LOCATION_BUTTON:
                KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            case HUD_VERTICAL_TOGGLE_BUTTON:
                toggleVerticalHUD();
                break;

            case HUD_MARKET_BUTTON:
                // Inventory mode is stopped before the market popup opens so the two modes do not
                // overlap.
                KiwiGame.gameStage.stopInventoryMode();
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;

            case HUD_EDIT_BUTTON:
                KiwiGame.gameStage.startEditMode();
                break;

            case HUD_CHALLENGE_BUTTON:
                challengeHud.click((WidgetId)widgetId);
                break;
            case NEIGHBOR_VISIT:
                // A neighbor visit needs both the minimum XP level and a social profile stored
                // under the KIWI network; otherwise an info popup is shown.
                SocialUser kiwiUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));

                if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL
                        && kiwiUser != null) {
                    // Hides the menu with zero duration so it is out of the way before the random
                    // visit starts.
                    hideVerticalHUD(0);
                    RandomNeighbor.checkAndVisit();
                } else{
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.RAFFLE_TICKET_JAM, "Random Visit","Reach Level 6 and join the Garden City Community to visit other players arena"));
                }
                break;

            case HUD_NEIGHBOR_CHALLENGE_BUTTON:
                PopupGroup.getInstance().addPopUp(new TitlesPopup());
                break;

            case HUD_STORAGE_BUTTON:
                slideDown();
                KiwiGame.uiStage.initializeInventoryCombined(true);
                break;

            case HUD_SOCIAL_BUTTON:
                if (Config.SOCIAL_ENABLED) {
                    // social widget only for players above the minimum level in the default location
                    if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL
                            && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                        // An active quest that wants its description shown takes priority over
                        // opening the social widget.
                        Quest quest = PopupDescPopup.popupDescActiveQuestForSocialWidget();
                        if (quest == null) {
                            getSocialWidget().isFromActiveModHud = true;
                            PopupGroup.getInstance().addPopUp(getSocialWidget());
                            // Once the social quest with that id has been seen, the
                            // pointer-disabled preference is rewritten as a colon-joined lowercase
                            // id list, with four ids if the social button was already listed and
                            // two otherwise.
                            for (Quest q : Quest.activeQuests) {
                                if (q.id.equals("GUE_SOCIAL_GQ3") && q.isSeen()) {
                                    if (IUserPrefs.POINTER_DISABLED_ACTORS.getPrefsValue("", "").contains(Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name()))) {
                                        IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.SOCIAL_INVITES.name() + ":" + WidgetId.SOCIAL_LOGIN_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name()));
                                    } else {
                                        IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name()));
                                    }
                                    // Leaves only the quest loop; the break after the if-else then
                                    // ends the switch.
                                    break;
                                }
                            }
                        } else {
                            // add quest description popup of active quest
                            quest.checkAndShowPopupDesc();
                        }
                        break;
                    }
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                } else {
                    slideDown();
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }
                break;

            case HUD_SETTINGS_BUTTON:
                slideDown();
                PopUpCallOuts.showSettings();
                break;

            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                // The market popup is added before initResourceShop so the shop opens on the tab
                // for the clicked resource.
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                KiwiGame.uiStage.market.initResourceShop((WidgetId) widgetId);
                break;

            case HUD_RETURN_HOME_BUTTON:
                KiwiGame.deviceApp.returnHome();
                break;

            case HUD_NEIGHBOR_SOCIAL_BUTTON:
                slideDown();
                getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;

            case HUD_NEXT_NEIGHBOR_BUTTON:
                // Takes the head of remainingNeighborsToVisit, so that list must be set before
                // this button is shown; an empty list shows the all-visited popup instead.
                if(remainingNeighborsToVisit.size() > 0) {
                    neighborTownTimerContainer.remove();
                    KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
                }else {
                    PopupGroup.getInstance().addPopUp(new AllNeighborsVisitedPopUp());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Creates the social widget lazily and reuses it until resetSocialWidget clears it, after
     * which the next call builds a fresh one.
     */
    public SocialWidget getSocialWidget() {
        if (socialWidget == null) {
            socialWidget = new SocialWidget();
        }
        return  socialWidget;
    }

    public void resetSocialWidget() {
        socialWidget = null;
    }

    /**
     * Refreshes every counter from User, including the name plate's XP bar, level and XP text.
     */
    public void updateResources() {
        silverButton.setText("" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));
        goldButton.setText("" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));
        cheerButton.setText("" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));
        axeButton.setText("" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
        happinessLabel.setText(Integer.toString(User.getResourceCount(DbResource.Resource.HAPPINESS)));
        namePlate.updateHappinessImage();
        namePlate.updateXPProgressBar();
    }

    /**
     * Applies the same nine-plus cap as at build time; the badge label exists only when social is
     * enabled in the default location.
     */
    public void updateSocialHud() {
        String notificationText = User.socialNotificationCount > 9 ? "9+" : User.socialNotificationCount + "";
        if (socialNotifications != null) {
            socialNotifications.setText(notificationText);
        }
    }

    /**
     * Maps a HUD button to its resource, and returns null for any other id.
     */
    public static DbResource.Resource getResource(WidgetId button) {
        switch(button) {
            case SILVER_BUTTON:
                return DbResource.Resource.SILVER;
            case GOLD_BUTTON:
                return DbResource.Resource.GOLD;
            case CHEER_BUTTON:
                return DbResource.Resource.CHEER;
            case AXE_BUTTON:
                return DbResource.Resource.AXE;
            case XP_BUTTON:
                return DbResource.Resource.XP;
            case ENERGY_BUTTON:
                return DbResource.Resource.ENERGY;
            default:
                return null;
        }
    }

    public static WidgetId getResourceButton(DbResource.Resource resource) {
        // The resource is first mapped to its base resource for the current location, then to a
        // button; happiness shares the XP button, and unmapped resources give null.
        resource = Config.CURRENT_LOCATION.getBaseResource(resource);
        switch (resource) {
            case SILVER:
                return WidgetId.SILVER_BUTTON;
            case GOLD:
                return WidgetId.GOLD_BUTTON;
            case CHEER:
                return WidgetId.CHEER_BUTTON;
            case XP:
            case HAPPINESS:
               return WidgetId.XP_BUTTON;
            case ENERGY:
                return WidgetId.ENERGY_BUTTON;
            case AXE:
                return WidgetId.AXE_BUTTON;
            default:
                return null;
        }
    }


    /**
     * Indices follow the add order in initializeButtons, with the name plate at 0 standing for XP
     * and index 5 being the right-hand column; ids not listed give null.
     */
    public Cell getCellByWidgetId(WidgetId id){
        Cell cell = null;
        switch(id){
            case XP_BUTTON:
                cell =getCells().get(0);
                break;
            case SILVER_BUTTON:
                cell =getCells().get(1);
                break;
            case CHEER_BUTTON:
                cell =getCells().get(3);
                break;
            case GOLD_BUTTON:
                cell =getCells().get(2);
                break;
            case AXE_BUTTON:
                cell =getCells().get(4);
                break;
            case KEEP_PLAYING_BUTTON:
            case HUD_MARKET_BUTTON: // the market's column (collectable doobers fly to it)
                cell =getCells().get(5);
                break;
        }
        return cell;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Re-enables touch on every frame while visible and a guided task group exists without a
        // forced task.
        if(isVisible() && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
        	 setTouchable(Touchable.enabled);
        }

        // While the menu slides, each button is revealed once its absolute y passes the market
        // button height, or hidden once it drops below that height plus 40 scaled units, so
        // buttons never show over the column.
        if(VERTICAL_HUD_MOVING) {
            for (int i = 0; i < verticalHudCells.size(); i++) {
                TransformableButton tButton = (TransformableButton) verticalHudCells.get(i).getWidget();
                Button button = tButton.getButton();
                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING && button.getY() + extraMenuHUD.getY() > marketButton.getHeight()) {
                    button.setVisible(true);
                }
                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING && (button.getY() + extraMenuHUD.getY() < marketButton.getHeight() + AssetConfig.scale(40))) {
                        button.setVisible(false);
                }
            }
        }
    }


    /**
     * Ends the per-frame reveal in draw() and sets the whole menu's visibility from the last show
     * or hide request.
     */
    public void completed(Action action) {
        VERTICAL_HUD_MOVING = false;
        if (showExtraMenuHud) {
            extraMenuHUD.setVisible(true);
        } else {
            extraMenuHUD.setVisible(false);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);
        if(actor == this) {
            return null;
        }
        return actor;
    }

    /**
     * Name plate holding the rating badge, XP progress bar, level badge and XP text; in neighbor
     * mode it shows the neighbor's stats instead of the player's.
     */
    public class NamePlate extends VerticalContainer {

        public Container energyProgressBarContainer;
        public Label levelLabel;
        public Label playerRatingLabel;
        private ProgressBar progressBar;
        public boolean flagXpRemainingShown = false;

        public NamePlate() {
            super(UiAsset.HUD_NAME_PLATE, WidgetId.COMMON.setSuffix("namePlate"));
            addNamePlateAndStats();
            addListener(getListener());
            setTouchable(Touchable.enabled);
        }

        /**
         * Each click flips the XP text between total XP and XP still needed; on desktop builds it
         * also grants 10 XP.
         */
        @Override
        public void click(IWidgetId widgetId) {
            toggleXpRemainingForLevelUp();
            if(Gdx.app.getType()== Application.ApplicationType.Desktop) {
                User.updateResourceCount(DbResource.Resource.XP, 10);
            }
        }

        public Label getLevelLabel() {
            return levelLabel;
        }

        /**
         * Reads comma-separated neighbor data, with happiness at index 0 and XP at index 1 of
         * neighborStat and the level at index 1 of neighborLevel. For example "35,1200" shows
         * happiness 35 and XP 1200. Each string needs at least two fields.
         */
        public void updateNeighborXPHappiness() {
            if(progressBar != null) {
                String[] stats = User.userDataWrapper.neighborStat.split(",");
                String[] levels = User.userDataWrapper.neighborLevel.split(",");
                progressBar.updateProgress(Float.parseFloat(stats[1]));
                levelLabel.setText(""+levels[1]);
                setXPString(stats[1]);
                happinessLabel.setText(stats[0]);
            }
        }

        public void updateXPProgressBar() {
            if(progressBar != null) {
                progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
                levelLabel.setText(""+ User.getLevel(DbResource.Resource.XP));
                refreshXPString();
            }
        }

        /**
         * Flips the remaining-XP flag and redraws the XP text to match.
         */
        public void toggleXpRemainingForLevelUp() {
            if (flagXpRemainingShown) {
                flagXpRemainingShown= false;
            } else {
                flagXpRemainingShown = true;
            }
            refreshXPString();
        }

        /**
         * In remaining mode the text is next-level minimum minus current XP, floored at 0; for
         * example 500 - 620 gives "0 to go".
         */
        public void refreshXPString() {
            if (!flagXpRemainingShown) {
                setXPString(User.getResourceCount(DbResource.Resource.XP) +"");
            }else {
                int xpToGo = Math.max(User.nextLevelMap.get(DbResource.Resource.XP).minQuantity - User.getResourceCount(DbResource.Resource.XP),0);
                xpButton.setText(formatedInt(xpToGo) +" to go");
                flagXpRemainingShown = true;
            }
        }
        public void setXPString(String text) {
            xpButton.setText(text);
        }


        /**
         * Values from 1000 up become one-decimal thousands, so 1234 gives "1.2k" and 999 stays
         * "999".
         */
        public String formatedInt(int xpToGo){
            if(xpToGo>=1000)
                return String.format("%.1f",xpToGo/1000f)+"k";
            return xpToGo+"";
        }

        /**
         * Sets the bar's range from the current level's minimum to the next level's minimum. Any
         * exception, such as a missing level entry, is printed and the bar keeps its old range.
         */
        public void reInitializeXPProgressBar() {
            try {
                progressBar.initialize(User.currentLevelMap.get(DbResource.Resource.XP).minQuantity,
                        User.nextLevelMap.get(DbResource.Resource.XP).minQuantity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onVisitingNeighbor() {
            updateNeighborXPHappiness();
            // The neighbor's rating is shown only when a default neighbor id exists and is not the
            // visited neighbor's id; otherwise "0" is shown.
            if(User.getDefaultNeighborUserId() != null && User.getDefaultNeighborUserId() != KiwiGame.visitingNeighbor.userId) {
                playerRatingLabel.setText(User.userDataWrapper.neighborRating + "");
            }else {
                playerRatingLabel.setText("0");
            }
            // The energy bar is detached during the visit and re-attached by onReturningHome if it
            // exists.
            if(energyProgressBarContainer != null) {
                removeActor(energyProgressBarContainer);
            }
            initSellAssets();
        }

        /**
         * Replaces the shared sell-asset list with a new list copied from the user data array;
         * onReturningHome clears it and sets it to null.
         */
        public void initSellAssets() {
            SellAsset.sellAssets = new ArrayList<SellAsset>();
            for(SellAsset sellAsset : Arrays.asList(User.userDataWrapper.sellAssets)){
                SellAsset.sellAssets.add(sellAsset);
            }
        }

        public void updateHappinessImage() {
        }

        /**
         * Compares house count to the current maximum: with a maximum of 10, 12 houses give sad,
         * 10 give neutral and 8 give happy.
         */
        public TextureAsset getHappinessTextureAsset() {
            int maxHouseCount = User.getCurrentMaxHouseCount();
            if(User.houseCount > maxHouseCount) {
               return UiAsset.HUD_HAPPINESS_SAD.getAsset();
            }else if(User.houseCount == maxHouseCount) {
                return UiAsset.HUD_HAPPINESS_NEUTRAL.getAsset();
            } else {
                return UiAsset.HUD_HAPPINESS_HAPPY.getAsset();
            }
        }

        public void addEnergyProgressBar() {
            energyProgressBarContainer = new EnergyRegenerateProgressBarContainer();
            energyProgressBarContainer.setY(AssetConfig.scale(90));
            energyProgressBarContainer.setX(AssetConfig.scale(100));
            addActor(energyProgressBarContainer);
        }

        /**
         * Restores the player's own counters, XP range and rating, then re-attaches the energy bar
         * removed while visiting.
         */
        public void onReturningHome() {
            updateResources();
            reInitializeXPProgressBar();
            playerRatingLabel.setText(User.getUpdatedUserRating() + "");
            if(energyProgressBarContainer != null) {
                addActor(energyProgressBarContainer);
            }
            SellAsset.sellAssets.clear();
            SellAsset.sellAssets = null;
        }

        /**
         * Keeps the energy bar if any challenge quest has the show-energy property set to "1", or
         * any individual challenge quest that the user has not let expire has a task asking for
         * it. This method only removes the bar and never adds it.
         */
        public void checkAndRemoveEnergyBar() {
            boolean shouldShowEnergyBar = false;
            for (Quest quest : Quest.activeQuests) {
                if (quest.isChallengeQuest()) {
                    Challenge challenge = quest.getChallenge();
                    if (challenge != null) {
                        String showEnergyBar = Challenge.getProperty(challenge, Config.SHOW_ENERGY_BAR_ON_MAIN_HUD);
                        if (showEnergyBar != null && showEnergyBar.equals("1")) {
                            shouldShowEnergyBar = true;
                        }
                    }
                } else if (quest.isIndividualChallengeQuest()) {
                    for (QuestTask questTask : quest.getQuestTasks()) {
                        if (questTask.shouldShowEnergyOnHud() && !quest.isUserExpiredQuest()) {
                            shouldShowEnergyBar = true;
                        }
                    }
                }
            }

            if (!shouldShowEnergyBar) {
                removeEnergyProgressBar();
            }
        }

        public void removeEnergyProgressBar() {
            if(energyProgressBarContainer != null) {
                removeActor(energyProgressBarContainer);
            }
        }

        /**
         * Lays out the rating badge and progress bar as table cells, while the level badge and XP
         * label are placed at fixed offsets as free actors.
         */
        private void addNamePlateAndStats() {
            Container container;

                container = new Container(UiAsset.HUD_RATING_INFO);
                container.add(playerRatingLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE)));
                add(container);

            //Happiness
            skin.useOrigFont =true;
            happinessLabel = new Label("", skin.get(LabelStyleName.BOLD_12_WHITE.getName(),Label.LabelStyle.class));

            // The bar first tries a 0 to 100 range starting at 0; if that throws, it falls back to
            // 0 to 1000 starting at the current XP.
            try {
                progressBar = new ProgressBar(
                        UiAsset.PROGRESSBAR_HUD_BACKGROUND,
                        UiAsset.PROGRESSBAR_HUD_VALUE,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
                        0, 100, 0);
            } catch (Exception e) {
                progressBar = new ProgressBar(
                        UiAsset.PROGRESSBAR_HUD_BACKGROUND,
                        UiAsset.PROGRESSBAR_HUD_VALUE,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
                        0,
                        1000,
                        User.getResourceCount(DbResource.Resource.XP));
            }

            progressBar.addTopPad(AssetConfig.scale(3));

           add(progressBar).expand().left().bottom().padLeft(AssetConfig.scale(13)).padBottom(AssetConfig.scale(10));
            container = new Container(UiAsset.HUD_XPLEVEL_BG);
            skin.useOrigFont =true;
            Label.LabelStyle labelStyle = skin.get(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            container.add(levelLabel = new IntlLabel("" + User.getLevel(DbResource.Resource.XP), labelStyle)).padBottom(AssetConfig.scale(3)).center().expand();
            container.setX(AssetConfig.scale(8));
            container.setY(AssetConfig.scale(10));
            addActor(container);

            skin.useOrigFont =true;
            Label.LabelStyle xpStyle = skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class);

            // Named with the XP button id so it can be looked up by that name.
            xpButton = new IntlLabel("0", xpStyle);
            xpButton.setName(WidgetId.XP_BUTTON.getName());
            xpButton.setX(AssetConfig.scale(90));
            xpButton.setY(AssetConfig.scale(12));
            addActor(xpButton);
        }
    }

    public void onLevelUp() {}

    public void onLoginSuccess() {}

    private void handleDefaultNeighborView() {}
}
