/*
 * Lets the player pay a resource to finish an actor's running activity or UI upgrade at once. The
 * constructor first picks a locale-specific title offset. It then computes the spend resource and
 * price from the actor's asset and elapsed time, and builds one of two layouts. A trade actor past
 * its asset's first state gets a ship-at-sea view with only a finish button; every other actor
 * gets activity name, asset image, timer, abandon and finish buttons. updateTimerValue is fed the
 * remaining time from outside, and closes the popup (and, for trade actors, the trading popup)
 * once that time drops below 1500. click handles close and abandon. It also handles paying: it
 * checks the balance, sends SPEED_UP to the server, deducts locally, notifies quests and completes
 * the actor's transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TradeActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlObjGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Map;

public class SpeedUpPopup extends PopUp implements IClickListener {

    /**
     * CHEER is only the starting value; populateBackedResource replaces it with the asset
     * category's speed-up resource before any button is built.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.CHEER;
    /**
     * Stays null until a layout method creates it. updateTimerValue writes to it without a null
     * check, so the constructor must finish first.
     */
    private IntlLabel timerLabel = null;
    /**
     * Computed once in populateBackedResource. The price shown on the button and the price charged
     * in click are the value at the moment the popup opened.
     */
    private int speedCost;
    /**
     * True only when the trade layout was built. It makes both a finish and a timer expiry also
     * close the trading popup with a "trade_complete" payload.
     */
    private boolean isTradeActor;

    public PlaceableActor placeableParent;

    public SpeedUpPopup(final PlaceableActor actor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
        this.placeableParent = actor;
        GameStack titleContainer;
        // Japanese uses a 72-unit title offset and true as the last argument. Every other locale
        // uses 57 and false.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            titleContainer = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(72)), (int) (getWidth()), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
        } else {
            titleContainer = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(57)), (int) (getWidth()), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, false);

        }
        // Only valid after initTitleAndCloseButton, which adds the close button cell that getCell
        // looks up here.
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
        // Must run before either layout, because both layouts read speedupResource and speedCost
        // to choose the finish button's icon and label.
        populateBackedResource(titleContainer);
        // Non-trade actors always get the general layout. Trade actors get it only while their
        // state equals the asset's first state; any later state switches to the ship-at-sea
        // layout.
        if (placeableParent instanceof TradeActor == false || placeableParent.userAsset.getState().equals(AssetHelper.getFirstState(placeableParent.userAsset.getAsset()))) {
            initializeLayout();
        }else {
            isTradeActor = true;
            initializeLayoutTradeActor();
        }
        // The popup acts as its own click listener, and the same listener is attached to the popup
        // actor so that widget clicks reach click().
        setListener(this);
        this.addListener(getListener());
    }

    private void initializeLayoutTradeActor() {
        // updateTimerValue writes to timerLabel in this layout too, so it is created here even
        // though this layout has no timer row.
        timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false));


        Container shipAtSeaContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        IntlLabel label = new IntlLabel(UiText.SHIP_AT_SEA.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), true);
        label.setWrap(true);
        label.setAlignment(Align.center);
        shipAtSeaContainer.add(label).padLeft(AssetConfig.scale(140)).width(AssetConfig.scale(250));

        add(shipAtSeaContainer);
        // The citizen's market picture is placed by absolute coordinates over the window instead
        // of through a table cell.
        Image image = new TextureAssetImage(((TradeActor) placeableParent).getCitizen().getMarketTextureAsset());
        image.setX(AssetConfig.scale(57));
        image.setY(AssetConfig.scale(122));
        addActor(image);

        Container finishButtonContainer = new Container();

        finishButtonContainer.setListener(this);
        // The button icon is looked up by name from the resource. For example, a resource whose
        // absolute name is cheer resolves to CHEER_BUTTON.
        UiAsset buttonAsset = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
        Label.LabelStyle mainLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);
        TextButton.TextButtonStyle subButtonstyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);
        CompositeButton compositeButton = new CompositeButton(UiAsset.BUTTON_LARGE, mainLabelStyle, buttonAsset, subButtonstyle, WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON, speedCost + "", UiText.SPEEDUP_POPUP_BUTTON2.getText(), this);
        finishButtonContainer.add(new TransformableContainer(compositeButton));

        compositeButton.getMainLabelCell().padRight(AssetConfig.scale(17)).padTop(AssetConfig.scale(4));
        // Reaches the first cell inside the sub button's own table to centre and nudge its
        // content.
        compositeButton.getSubButtonCell().getWidget().getCells().get(0).center().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(2));
        compositeButton.getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(AssetConfig.scale(11));
        add(finishButtonContainer).bottom().expand().padBottom(AssetConfig.scale(15));
    }

    private void populateBackedResource(GameStack titleConatiner) {
        long elapsedTime = placeableParent.getElapsedTime();
        speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
        // While a UI upgrade is running, the upgrade's elapsed value divided by 1000 is used
        // instead of the actor's elapsed time. For example, 90000 becomes 90, and that number goes
        // to getSpeedCost.
        long systemTime = placeableParent.isUpgradingUi() ? placeableParent.getUiUpgradedElapsedTime() / 1000 : elapsedTime;
        speedCost = placeableParent.userAsset.getSpeedCost(systemTime);
        if (speedupResource.equals(DbResource.Resource.GOLD)) {
            // The title is found by the POPUP_TITLE name and cast to Label. It is relabelled only
            // when gold is the spend resource.
            Label popupTitle = (Label) titleConatiner.findActor(POPUP_TITLE);
            popupTitle.setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
        }
    }

    private void initializeLayout() {

        Container mainContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        add(mainContainer);

        Image bearCubImage = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + "bearcub.png", false));
        Container labelContainer = new VerticalContainer();

        Label label;
        String actname = "", title;
        Activity activity = placeableParent.userAsset.getState().getActivity();
        // With an activity, the title is the translated activity description and translated asset
        // name on two lines. A UI upgrade uses the UIUPGRADE activity description and the raw
        // asset name. Otherwise the title is empty.
        if (activity != null) {
            actname = IntlTranslation.getTranslation(activity.description);
            title = actname + "\n" + IntlTranslation.getTranslation(placeableParent.userAsset.getAsset().name);
        } else if (placeableParent.isUpgradingUi()) {
            actname = AssetHelper.getActivity(Activity.UIUPGRADE).description;
            title = actname + "\n" + placeableParent.userAsset.getAsset().name;
        } else {
            title = "";
        }
        // Bound helpers always show the fixed untangling text; every other asset shows the title
        // built above.
        if (placeableParent.userAsset.getAsset().isBoundHelper()) {
            label = new IntlLabel(UiText.UNTANGLING_HELPER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
        } else if (Utility.toLowerCase(placeableParent.userAsset.getAsset().id).contains(Config.FIRST_BORDER_NAME)) {
            label = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
        } else {
            label = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true);
        }
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);

        // The large negative top pad lifts the label above where the vertical container would put
        // it.
        labelContainer.add(label).expand().padTop(AssetConfig.scale(-170));
        //scale and place the bear cub image
        bearCubImage.setScaleX(0.53f);
        bearCubImage.setScaleY(0.53f);
        bearCubImage.setX(AssetConfig.scale(10));
        bearCubImage.setY(AssetConfig.scale(-24));
        mainContainer.addActor(bearCubImage);

        TextureAssetImage image;
        image = new MarketTextureAssetImage(placeableParent.userAsset.getAsset().getMarketTextureAsset());
        // Border assets replace the market image created above. They show their last state's tiled
        // texture at the actor's UI level, drawn with the default market asset as the second
        // argument.
        if (placeableParent.userAsset.getAsset().isBorder()) {
            TextureAsset borderImage = placeableParent.userAsset.getAsset().getLastState().getTiledAsset(1, true, placeableParent.userAsset.getUiLevel());

            image = new TextureAssetImage(borderImage, Asset.getDefaultMarketAsset(), true);
            image.setX(AssetConfig.scale(-125));
            image.setY(AssetConfig.scale(-60));

        } else {
            image.setX(AssetConfig.scale(-80));
            image.setY(AssetConfig.scale(-85));
            // The scale factor is 150 scaled units divided by the configured market image size,
            // also scaled. This shrinks or enlarges the market image to about 150 units.
            image.setScaleY(AssetConfig.scale(150) / AssetConfig.scale(Config.MARKET_ITEM_IMAGE_WIDTH));
            image.setScaleX(AssetConfig.scale(150) / AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT));
        }

        labelContainer.addActor(image);

        Container timerContainer = new Container(AssetConfig.scale(100), AssetConfig.scale(32));
        TextureAssetImage timerImage = new TextureAssetImage(UiAsset.SPEEDUP_POPUP_TIMER_ICON);
        timerContainer.add(timerImage).left().minWidth(AssetConfig.scale(50));
        setRequiredAsset(timerImage.getAsset());
        // This layout builds the timer label inline so that updateTimerValue can write the
        // remaining time into it.
        timerContainer.add(timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, false), false)).right();
        timerContainer.setY(AssetConfig.scale(5));
        timerContainer.setX(AssetConfig.scale(270));
        mainContainer.addActor(timerContainer);
        // The 210-unit left pad keeps the label and image to the right of the bear cub drawn at
        // the window's left edge.
        mainContainer.add(labelContainer).pad(AssetConfig.scale(5)).padLeft(AssetConfig.scale(210)).padBottom(AssetConfig.scale(10));

        // add the button container
        Container bottomContainer = new Container();
        bottomContainer.setListener(this);

        Cell cell;
        cell = bottomContainer.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_D, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().left().padRight(AssetConfig.scale(20));
        ((TransformableButton) cell.getWidget()).getButton().getCells().get(0).padBottom(AssetConfig.scale(10));
        // The abandon button is shown only when the actor is not upgrading its UI, the current
        // activity is not auto, and the next activity is not an upgrade. While the guided-task
        // group has a forced task it stays visible but ignores touches; in all other cases it is
        // hidden.
        if (!placeableParent.isUpgradingUi() && !placeableParent.isCurrentActivityAuto() && !placeableParent.userAsset.getNextActivity().isUpgrade()) {
            if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
                ((TransformableButton) cell.getWidget()).setTouchable(Touchable.disabled);
            }
        } else {
            ((TransformableButton) cell.getWidget()).setVisible(false);
        }

        UiAsset buttonAsset = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
        Label.LabelStyle mainLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);

        TextButton.TextButtonStyle subButtonstyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);
        // Unlike the trade layout, this call passes an extra false as the last argument.
        CompositeButton compositeButton = new CompositeButton(UiAsset.BUTTON_LARGE, mainLabelStyle, buttonAsset, subButtonstyle, WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, WidgetId.SUB_BUTTON, speedCost + "", UiText.SPEEDUP_POPUP_BUTTON2.getText(), this, false);
        cell = bottomContainer.add(new TransformableContainer(compositeButton)).expand().right();

        // The composite button is wrapped in a TransformableContainer, so its inner container is
        // fetched to reach its cells.
        Container transformed = ((TransformableContainer) cell.getWidget()).getContainer();
        transformed.getCell(WidgetId.SUB_BUTTON).center().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2));
        ((TextButton) transformed.getCell(WidgetId.SUB_BUTTON).getWidget()).getLabelCell().padLeft(AssetConfig.scale(15));
        transformed.getCell(WidgetId.SPEED_POPUP_FINISH_LABEL).padRight(AssetConfig.scale(11)).padTop(AssetConfig.scale(5));

        add(bottomContainer).bottom().expand().padBottom(AssetConfig.scale(18));
    }

    /**
     * Receives remaining time from outside and writes the formatted text to timerLabel.
     */
    public void updateTimerValue(long timeRemaining) {
        timerLabel.setText(Utility.getTimeTextFromDuration(timeRemaining));
        // The isVisible check limits the automatic close to a popup that is currently shown.
        if (timeRemaining < 1500 && isVisible()) {
            stash(false);
            if(isTradeActor) {
                PopUp tradingPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
                if (tradingPopup != null) {
                    tradingPopup.setEventPayloadOnClose("trade_complete");
                    tradingPopup.stash(true);
                }
            }
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(), UiAsset.CHEER_BUTTON.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widget = (WidgetId) widgetId;
        switch (widget) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SPEED_POPUP_ABANDON_TASK_BUTTON:
                // AbandonTaskPopup is built reflectively, with PlaceableActor.class as the
                // constructor parameter type and this popup's actor as the argument.
                Object args[] = {placeableParent};
                PopUp abandonTaskPopup = (PopUp) IntlObjGenerator.getInstance().generateIntlPopupObj(AbandonTaskPopup.class, args, PlaceableActor.class);
                PopupGroup.getInstance().addPopUp(abandonTaskPopup);
                // This popup is stashed after the abandon popup is added, leaving the abandon
                // popup in view.
                stash(false);
                break;
            case SPEED_POPUP_FINISH_BUTTON:
            // The finish button and its sub button fall through to the same purchase path.
            case SUB_BUTTON:
                // With too little of the resource (for example 5 cheer against a cost of 8), a jam
                // popup is shown and the method returns. This popup stays open and nothing is
                // charged.
                if (User.getResourceCount(speedupResource) < speedCost) {
                    Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost, JamPopup.JamPopupSource.SPEED_UP, "", placeableParent.userAsset.getAssetStateActivityName());
                    return;
                }
                // The deduction is recorded as a negative difference; a cost of 8 is stored as -8
                // for the spend resource.
                Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
                resourceDiffMap.put(speedupResource, -speedCost);
                SoundList.EventSoundList.BUTTON_USE_CHEER.play();
                // The same difference map goes to the server action first and is then applied to
                // the local counts, so both sides deduct the same amount.
                ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent, resourceDiffMap, true);
                User.updateResourceCount(resourceDiffMap);
                // A UI upgrade reports the UIUPGRADE activity to quests and finishes the upgrade.
                // Otherwise the next activity is reported and the state transition is completed.
                if (placeableParent.isUpgradingUi()) {
                    QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), AssetHelper.getActivity(Activity.UIUPGRADE));
                    placeableParent.onUiUpgradeComplete();
                } else {
                    QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());
                    placeableParent.completeStateTransition();
                }
                stash(false);
                // Trade actors also close the trading popup with a "trade_complete" payload, the
                // same as when the timer runs out in updateTimerValue.
                if(isTradeActor) {
                    PopUp tradingPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
                    if (tradingPopup != null) {
                        tradingPopup.setEventPayloadOnClose("trade_complete");
                        tradingPopup.stash(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
