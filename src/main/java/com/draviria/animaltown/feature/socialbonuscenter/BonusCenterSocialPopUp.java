/*
 * Builds a full-screen popup that lists bonus-center quest tasks under two tabs, to-do and
 * rewards, and a separate help view, all drawn from a shared BonusCenterSocialModel. Every view
 * switch calls clear() and rebuilds the whole layout through initLayout or initHelpLayout, with
 * the instance field visibleTab deciding which tasks are listed and which tab button is
 * highlighted. The static methods check and checkandActivate prepare the model, place a cart actor
 * on the game map, set up the HUD icon and show, schedule or register the popup. A user preference
 * holds the server time of the last show request, and check uses it to space out automatic popups.
 * The static flag BonusCenterSocialModel.isForceActvated is set by check and cleared by
 * checkandActivate, and it hides the timer and the hurry text and narrows which to-do tasks
 * appear.
 */
package com.draviria.animaltown.feature.socialbonuscenter;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.bonuscenter.BonusCenterHudIcon;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.workers.CustomRunnable;

/**
 * Acts as the click listener for its own buttons, as the callback target for each
 * BonusCenterSocialTakUI row and as the timer listener for the countdown label.
 */
public class BonusCenterSocialPopUp extends PopUp implements IClickListener, BonusCenterSocialTakUI.IBonusCeter, TimerListener{
    /**
     * Tab button cells are replaced by every initOptionButtons call, so after a rebuild they refer
     * to the new widgets and not to the ones just cleared.
     */
    Cell<TransformableButton> todoButton = null;
    Cell<TransformableButton> doneButton = null;
    VerticalContainer items;
    Cell<Container> title = null;
    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;
    Container paneBg;
    private ScrollPane itemScrollPane;
    enum Tabs {
        TO_DO,
        DONE
    }
    IntlLabel hurryAndEarnText;
    /**
     * Survives clear() and the rebuilds in click, so returning from the help view restores the tab
     * that was open before.
     */
    private Tabs visibleTab = Tabs.TO_DO;
    /**
     * Preference key whose value is the server epoch time of the most recent show request, stored
     * as a decimal string.
     */
    static String BONUS_POPUP_PREFERENCE_KEY = "BONUS_POPUP_PREFERENCE_KEY";
    BonusCenterSocialModel model;
    public BonusCenterSocialPopUp(BonusCenterSocialModel model) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_BONUS_CENTER_OFFER_WALL_POPUP);
        this.model = model;
        // Quests must be refreshed before initLayout, because initializeItemsTable iterates
        // model.mBonusCenterQuests to create the rows.
        this.model.refreshBonusCenterQuests();
        initLayout();
    }

    /**
     * The order of steps matters: optionButtons must exist before initButtonAndScrollPane, which
     * attaches it to buttonAndScroll, and paneBg must exist before initializeContents adds the
     * scroll pane into it.
     */
    public void initLayout(){
        /*Title*/
        Cell<Container> title = initTitleAndCloseButton(UiText.BONUS_BOAT.getText().toUpperCase(), UiAsset.CLOSE_BUTTON, true);
        // Pads the first cell of the title row returned by initTitleAndCloseButton; for TTF
        // locales the top padding of -5 is replaced by 25 a few lines below.
        title.getWidget().getCells().get(0).padTop(AssetConfig.scale(-5f)).padLeft(AssetConfig.scale(150f));
        title.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            title.getWidget().getCells().get(0).padTop(AssetConfig.scale(25f));
        }
        /*Column with tab and help buttons*/
        initOptionButtons(false);

        /*Column with items*/
        initButtonAndScrollPane(false);
        initializeContents();

    }

    /**
     * Mirrors initLayout with the help title, hidden tabs and the help text instead of the task
     * list; visibleTab is not changed here.
     */
    public void initHelpLayout(){
        /*Title*/
        Cell<Container> title = initTitleAndCloseButton(UiText.BONUS_CENTER.getText().toUpperCase(), UiAsset.CLOSE_BUTTON, true);
        title.getWidget().getCells().get(0).padTop(AssetConfig.scale(-10f)).padLeft(AssetConfig.scale(50f));
        title.getWidget().getCells().get(1).padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));
        if(IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            title.getWidget().getCells().get(0).padTop(AssetConfig.scale(25f));
        }

        /*Column with Gus and back button*/
        initOptionButtons(true);

        /*Column with help text*/
        initButtonAndScrollPane(true);
        initializeHelpContents();

    }

    /**
     * The button for the tab being shown gets the H asset and stops taking touches, and the other
     * gets the D asset, so pressing the active tab again does nothing.
     */
    public void initOptionButtons(boolean help) {
        optionButtons = new VerticalContainer();
        optionButtons.setListener(this);
        optionButtons.addListener(optionButtons.getListener());
        if (visibleTab == Tabs.DONE) {
            todoButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D, WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
            doneButton =  optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.REWARD.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
            doneButton.getWidget().setTouchable(Touchable.disabled);
        }
        else if (visibleTab == Tabs.TO_DO){
            todoButton = optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_H, WidgetId.INVENTORY_STORAGE_BUTTON, UiText.TODO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
            doneButton =  optionButtons.addTextButton(UiAsset.BONUS_CENTER_BUTTON_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON, UiText.REWARD.getText().toUpperCase(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padLeft(AssetConfig.scale(20));
            todoButton.getWidget().setTouchable(Touchable.disabled);
        }

        /*Help view hides the tabs and shows Gus*/
        VerticalContainer filler = new VerticalContainer();
        // In help mode both tab buttons stay in the container but are hidden, and an image is
        // added at a fixed offset with touch disabled so it cannot block clicks.
        if(help)
        {
            filler.setVisible(false);
            todoButton.getWidget().setVisible(false);
            doneButton.getWidget().setVisible(false);
            TextureAssetImage gus = new TextureAssetImage(UiAsset.BONUS_CENTER_GUS);
            gus.setScale(0.7f);
            gus.setX(AssetConfig.scale(-160f));
            gus.setY(AssetConfig.scale(-190f));
            gus.setTouchable(Touchable.disabled);
            optionButtons.addActor(gus);
        }
        Container helpContainer = new Container();
        helpContainer.setListener(this);
        helpContainer.addListener(helpContainer.getListener());
        // Only in help mode is helpContainer added to optionButtons, holding the back button that
        // click maps to BONUS_CENTER_BACK.
        if(help)
        {
            helpContainer.addTextButton(UiAsset.BONUS_CENTER_BACK, WidgetId.BONUS_CENTER_BACK, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true)
                    .left()
                    .padLeft(AssetConfig.scale(10));
            helpContainer.setX(AssetConfig.scale(-45f));
            helpContainer.setY(AssetConfig.scale(120f));
            optionButtons.addActor(helpContainer);
        }
        else
        {
            helpContainer.addTextButton(UiAsset.BONUS_CENTER_HELP, WidgetId.BONUS_CENTER_HELP, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true)
                    .left()
                    .padLeft(AssetConfig.scale(10));
            helpContainer.setX(AssetConfig.scale(-45f));
            helpContainer.setY(AssetConfig.scale(-280f));
        }

        optionButtons.setListener(this);
        optionButtons.setX(AssetConfig.scale(90));
        optionButtons.setY(AssetConfig.scale(310));
    }

    /**
     * The countdown runs to the end time of the bonus_center_new feature and reports to this
     * popup; it is built but hidden when the feature was force-activated or the caller asks for
     * it.
     */
    public void addTimer(VerticalContainer actorContainer, boolean shouldSetInvisible) {
        Container timerContainer = new Container();
        timerContainer.add(new TextureAssetImage(UiAsset.BONUS_CENTER_TIMER)).padLeft(AssetConfig.scale(-10));
        TimerLabel timerLabel = new TimerLabel(SaleSystem.FeatureClass.bonus_center_new.getEndTime(), "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), this);
        timerLabel.setX(AssetConfig.scale(30));
        timerLabel.setY(AssetConfig.scale(15));
        timerContainer.addActor(timerLabel);
        actorContainer.add(timerContainer).padBottom(AssetConfig.scale(40));
        if(BonusCenterSocialModel.isForceActvated || shouldSetInvisible) {
            timerContainer.setVisible(false);
        }
    }
    /**
     * Sets up the inset background, a ribbon whose label reads the to-do, done or help title, and
     * the attachment of buttonAndScroll to the popup; the task list or help text goes into paneBg
     * afterwards.
     */
    public void initScrollPane(boolean help) {
        paneBg = new Container(InsetSize.BONUS_CENTER_INSET, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centers paneBg horizontally in the popup and then moves it right by a scaled 78.
        paneBg.setX(((getWidth() - paneBg.getWidth()) / 2) + AssetConfig.scale(78));
        paneBg.setY(AssetConfig.scale(33));
        paneBg.align(Align.top);
        Container usageContainer = new Container(UiAsset.BONUS_CENTER_RIBBON_BLUE);
        // The ribbon text depends on visibleTab; in help mode it is replaced by the help title in
        // a smaller 14-point style.
        String bonusCenterUsageText = visibleTab.equals(Tabs.TO_DO) ? UiText.TODO_LIST.getText() : UiText.DONE_LIST.getText();
        LabelStyleName labelStyleName = LabelStyleName.NORMAL_22_WHITE;
        if(help) {
            bonusCenterUsageText = UiText.BONUS_HELP_TITLE.getText();
            labelStyleName = LabelStyleName.NORMAL_14_WHITE;
        }
        usageContainer.addLabel(bonusCenterUsageText, KiwiGame.getSkin().getStyle(labelStyleName)).padTop(AssetConfig.scale(-23f));
        paneBg.add(usageContainer).padTop(AssetConfig.scale(10));
        paneBg.row();
        buttonAndScroll.addActor(paneBg);

        addInventoryScrollEdge();
        buttonAndScroll.addActor(optionButtons);
        // buttonAndScroll holds paneBg and optionButtons as free-positioned actors and is added to
        // the popup as one left-aligned cell.
        add(buttonAndScroll).left();
    }

    public void initButtonAndScrollPane(boolean help) {
        buttonAndScroll = new Container();
        // Width is copied from the popup, so getWidth() must already be valid when the constructor
        // calls this.
        buttonAndScroll.setWidth(getWidth());
        initScrollPane(help);
    }

    public void initializeContents() {
        items = new VerticalContainer();
        // The hurry-and-earn label exists only when not force-activated; otherwise
        // hurryAndEarnText keeps its old value, which is null if no earlier build created it, and
        // initializeQuestTasks skips the text change when it is null.
        if (!BonusCenterSocialModel.isForceActvated) {
            Container hurryAndEarnContainer = new Container();
            hurryAndEarnText = new IntlLabel(UiText.HURRY_AND_EARN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
            hurryAndEarnContainer.add(hurryAndEarnText);
            items.add(hurryAndEarnContainer);
        }
        initializeItemsTable(items);
        itemScrollPane = new ScrollPane(items);
        itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
        // Negative bottom padding pulls the scroll pane down inside paneBg; the cell is kept so
        // its preferred size can be set once the pane width is known.
        Cell c = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
        // Horizontal scrolling is off and vertical scrolling stays on, so long task lists scroll
        // up and down only.
        itemScrollPane.setScrollingDisabled(true, false);
        // The list view is 40 scaled units shorter than the shop scroll window; the help view
        // below uses 70.
        c.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(40));
        c.prefWidth((int) itemScrollPane.getWidth());
        items.align(Align.top);
    }

    public void initializeHelpContents() {
        items = new VerticalContainer();
        initializeHelpTable(items);
        itemScrollPane = new ScrollPane(items);
        itemScrollPane.setWidth(paneBg.getWidth() - AssetConfig.scale(10));
        Cell c = paneBg.add(itemScrollPane).bottom().left().padBottom(AssetConfig.scale(-95)).padLeft(AssetConfig.scale(4));
        itemScrollPane.setScrollingDisabled(true, false);
        c.prefHeight(InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(70));
        c.prefWidth((int) itemScrollPane.getWidth());
        items.align(Align.top);
    }

    /**
     * Adds four wrapping labels of help text, each at least 560 scaled units wide so wrapping has
     * a width to work with.
     */
    private void initializeHelpTable(VerticalContainer tableContainer) {
        VerticalContainer helpContainer = new VerticalContainer();

        Label title1 = new Label(UiText.BONUS_HELP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        title1.setWrap(true);
        title1.setAlignment(Align.center, Align.left);
        helpContainer.add(title1).minWidth(AssetConfig.scale(560f));

        Label title2 = new Label(UiText.BONUS_HELP_DESC_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        title2.setWrap(true);
        title2.setAlignment(Align.center, Align.left);
        helpContainer.add(title2).minWidth(AssetConfig.scale(560f));

        Label title3 = new Label(UiText.BONUS_HELP_DESC_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        title3.setWrap(true);
        title3.setAlignment(Align.center, Align.left);
        helpContainer.add(title3).minWidth(AssetConfig.scale(560f));

        Label title4 = new Label(UiText.BONUS_HELP_DESC_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        title4.setWrap(true);
        title4.setAlignment(Align.center, Align.left);
        helpContainer.add(title4).minWidth(AssetConfig.scale(560f));
        tableContainer.add(helpContainer);
    }

    /**
     * Rows are created per quest and per task in the order given by the model, filtered by the
     * current tab.
     */
    private void initializeItemsTable(VerticalContainer tableContainer) {
        for (Quest quest : model.mBonusCenterQuests) {
            initializeQuestTasks(tableContainer, quest,visibleTab);
        }
    }
    private void initializeQuestTasks(VerticalContainer tableContainer, Quest quest, Tabs tab) {
        // This counts the unclaimed, unexpired tasks seen on the TO_DO tab. The text changes when
        // a quest has none.
        int questsFoundActive = 0;
        for (QuestTask task : quest.getQuestTasks()) {
            if(tab.equals(Tabs.TO_DO)) {
                // Because the ternary binds loosest, a claimed task yields false and an unclaimed
                // one yields true && !expired, so the condition equals not claimed and not
                // expired.
                addBonusCenterTakUI(quest,task,model.isClaimed(task)?false:true && !model.isExpired(task), tableContainer,tab);
                if(!model.isClaimed(task) && !model.isExpired(task)) {
                    questsFoundActive ++;
                }
            }
            // The done tab lists tasks that are claimed and not expired; the counter is not raised
            // here, so it stays 0 on this tab.
            if(tab.equals(Tabs.DONE)) {
                addBonusCenterTakUI(quest,task, model.isClaimed(task) && !model.isExpired(task), tableContainer,tab);
            }

        }
        // The counter starts at 0 for each quest, so one quest with no open tasks switches the
        // text even if another quest still has some, and on the done tab the text switches
        // whenever the label exists.
        if(questsFoundActive == 0 && hurryAndEarnText != null) {
            hurryAndEarnText.setText(UiText.RETURN_FOR_REWARD.getText());
        }
    }

    public void addBonusCenterTakUI(Quest quest, QuestTask questTask, boolean condition,VerticalContainer tableContainer, Tabs tab){
        // When force-activated, the to-do tab shows only tasks the model marks as still to be
        // claimed.
        if(BonusCenterSocialModel.isForceActvated && !model.isToBeclaimed(questTask) && tab.equals(Tabs.TO_DO)) {
            return;
        }
        // A row needs a non-empty front description, a true condition and an unexpired task; tasks
        // that fail any test add nothing.
        if(questTask.frontDescription != null && !questTask.frontDescription.equals("") && condition && !model.isExpired(questTask)) {
            tableContainer.add(new BonusCenterSocialTakUI(this, questTask, model,tab)).padTop(AssetConfig.scale(5));
            refreshBunusCenterData(quest, questTask, tab);
        }
    }

    private void addInventoryScrollEdge() {
    }

    private void refreshBunusCenterData(Quest quest, QuestTask questTask, Tabs tab) {
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the texture assets this popup needs before it is shown.
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset() , UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset(), UiAsset.FLIP_BUTTON.getAsset());
    }


    @Override
    public void click(IWidgetId id) {
        // The id is cast to WidgetId, so every click source registered with this listener must use
        // WidgetId values.
        switch((WidgetId)id) {
            case CLOSE_BUTTON:
                this.stash(true);
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                // The guard repeats the disabled touch state of the active tab; clear() removes
                // all children so initLayout can rebuild them for the new tab.
                if (visibleTab != Tabs.DONE) {
                    clear();
                    visibleTab = Tabs.DONE;
                    initLayout();
                    // doneButton here is the cell created by the rebuild just done, so the style
                    // change and touch lock apply to the new button.
                    Button button = doneButton.getWidget().getButton();
                    button.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    button.setTouchable(Touchable.disabled);
                }
                break;
            case INVENTORY_STORAGE_BUTTON:
                if (visibleTab != Tabs.TO_DO) {
                    clear();
                    visibleTab = Tabs.TO_DO;
                    initLayout();
                    Button button = todoButton.getWidget().getButton();
                    button.getStyle().up = UiAsset.SHOP_TAB_RESOURES.getDrawable();
                    button.setTouchable(Touchable.disabled);
                }
                break;
            // visibleTab is kept, so BONUS_CENTER_BACK rebuilds the same tab that was open before
            // help.
            case BONUS_CENTER_HELP:
                clear();
                initHelpLayout();
                break;
            case BONUS_CENTER_BACK :
                clear();
                initLayout();
                break;
        }
    }

    @Override
    public void endTimer() {
    }

    @Override
    public void markAsTaskCompleted(QuestTask task) {
    }

    @Override
    public void notifyTimerUpdate() {
    }

    public void refreshInventoryView() {
    }

    @Override
    public void refresh() {
        // A refresh request closes the popup instead of rebuilding it.
        this.stash(true);
    }

    @Override
    public void rewardClaimed(boolean isSet, QuestTask task) {
        // Only a successful claim reaches the model, then the HUD icon count is refreshed if the
        // icon is currently on the UI stage.
        if(isSet) {
            model.onClaimReward(task);
            BonusCenterSocialHudIcon hudIcon = (BonusCenterSocialHudIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.BONUS_CENTER_HUD_ICON);
            if(hudIcon != null) {
                hudIcon.updateCount(model);
            }
        }
    }

    /**
     * The server time of the request is stored before any popup is built, so the throttle in check
     * counts from the request and not from when a scheduled popup appears.
     */
    public static void showBonusCenterPopup(String taskId, boolean showImmediate, BonusCenterSocialModel model) {
        long demandedShowtime = Utility.getCurrentEpochTimeOnServer();
        User.setPreference(BONUS_POPUP_PREFERENCE_KEY, Long.toString(demandedShowtime));
        if (showImmediate) {
            // Errors while building or adding the popup are printed and swallowed, so the caller
            // continues without a popup.
            try {
                BonusCenterSocialPopUp popUp = new BonusCenterSocialPopUp(model);
                PopupGroup.getInstance().addPopUp(popUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Deferred case: the popup is built only when PopupGroup calls showPopup, so the model
            // state read then is the state at display time.
            PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
                @Override
                public void showPopup() {
                    try {
                        BonusCenterSocialPopUp popUp = new BonusCenterSocialPopUp(model);
                        PopupGroup.getInstance().addPopUp(popUp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static boolean isForceActivated() {
        return BonusCenterSocialModel.isForceActvated;
    }

    /**
     * Runs only while the bonus_center_new feature is off; it then forces activation and continues
     * only when the model reports at least one reward to claim.
     */
    public static void check() {
        BonusCenterSocialModel model;
        if (SaleSystem.FeatureClass.bonus_center_new.isFeatureOn()) {
            return;
        }
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        model = BonusCenterSocialModel.getBonusCenterSocialModel();
        model.refreshBonusCenterQuests();
        model.isForceActvated= true;
        if(model.getClaimRewardCount() > 0 && !SaleSystem.FeatureClass.bonus_center_new.isFeatureOn())   {
            // Sets the feature end time to 3600 past the current epoch time, in the unit
            // getCurrentEpochTime returns, which the countdown label reads.
            SaleSystem.FeatureClass.bonus_center_new.setEndTime(Utility.getCurrentEpochTime() + 3600L);
            KiwiGame.uiStage.initializeHudInUIThread(BonusCenterSocialHudIcon.class, new Class[]{BonusCenterSocialModel.class, boolean.class}, new Object[]{model, true});
            // A missing preference defaults to "0", so the first check is not held back unless the
            // current time is below the timer value itself.
            long lastPopup = Long.parseLong(User.getPreference(BONUS_POPUP_PREFERENCE_KEY, "0"));
            // Throttle example: last popup at 1000 and saleProgressiveTimer 500 gives a return for
            // a current time of 1200 and continues at 1600.
            if (currentTime < lastPopup + GameParameter.saleProgressiveTimer) {
                return;
            }

            // The popup is scheduled only once the offer-wall assets are downloaded, and the
            // preference is stamped again with the time read at the top of check.
            if(BonusOfferWallAssetsDownloader.assetsDownloaded()) {
                BonusCenterSocialPopUp.showBonusCenterPopup("auto", false, model);
                User.setPreference(BONUS_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
            }
        }

    }

    /**
     * Loads the active quest list from the feature's extra info, refreshes quests, sets up the map
     * cart and HUD icon, clears force-activation and registers the popup with PopupAgg.
     */
    public static void checkandActivate() {
        Utility.getCurrentEpochTimeOnServer();
        String questId = SaleSystem.FeatureClass.bonus_center_new.getExtraInfo();
        BonusCenterSocialModel model = BonusCenterSocialModel.getBonusCenterSocialModel();
        model.setActiveQuestList(questId);
        model.refreshBonusCenterQuests();

        // The extra info is a comma-separated list of task ids; for example "a,b" becomes
        // ["a","b"] and is passed to forceClaimRewardForOldTasks.
        if(questId != null && !questId.isEmpty() ) {
            String[] taskIds = questId.split(",");
            model.forceClaimRewardForOldTasks(taskIds);
        }

        User.crossPromoTaskManager.populateCrossPromoQuestTasks();
        // The cart placement is handed to CustomRunnable rather than run directly here.
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                placeBonusOfferWallCart(-3, 6, AssetHelper.getAsset("sw_bonus_offer_wall"), model);
            }
        });

        // The HUD icon is created only when the parameter equals "true" ignoring case; an unset
        // parameter falls back to "FALSE", which skips it.
        if(GameParameter.GameParam.ENABLE_BONUS_OFFER_WALL_HUD.getValue("FALSE").equalsIgnoreCase("true"))
        {
            KiwiGame.uiStage.initializeHudInUIThread(BonusCenterSocialHudIcon.class, new Class[]{BonusCenterSocialModel.class, boolean.class}, new Object[]{model, false});
        }
        model.isForceActvated = false;
        // Without the downloaded assets nothing is registered with PopupAgg; when registered,
        // show() schedules a popup instead of displaying it at once.
        if(BonusOfferWallAssetsDownloader.assetsDownloaded()) {
            PopupControlImpl popupAggObj = new PopupControlImpl<BonusCenterSocialPopUp>(BonusCenterSocialPopUp.class,
                    BonusCenterHudIcon.class, UiAsset.BONUS_CENTER_HUD_ICON.getAsset()) {
                @Override

                public void show() {
                    BonusCenterSocialPopUp.showBonusCenterPopup("auto", false, model);
                }
            };
            PopupAgg.addToPopupAgg(popupAggObj);
        }
    }

    /**
     * Holds the most recently placed cart actor.
     */
    static BonusOfferWallActor bActor;
    /**
     * An existing cart found by its widget name on the game stage only has its state transitions
     * reset and gets no new model; otherwise a new cart is placed at the given tile only if the
     * asset id matches.
     */
    static void placeBonusOfferWallCart(int tX, int tY, Asset asset, BonusCenterSocialModel model) {
        BonusOfferWallActor actor = (BonusOfferWallActor)KiwiGame.gameStage.getRoot().findActor(WidgetId.BONUS_OFFER_WALL_CART.getName());
        if (actor != null) {
            actor.initializeStateTransitions();
        } else if (asset != null) {
            if(asset.id.equalsIgnoreCase("sw_bonus_offer_wall")) {
                bActor = asset.place(TileActor.getTileActorAt(tX, tY), BonusOfferWallActor.class);
                bActor.initializeStateTransitions();
                bActor.setModel(model);
            }
        }
    }
}
