/*
 * Grid fills the blocks map while the board is built, and click() finds the tapped fruit by its
 * widget id name in that map. A punch takes one punch from the model; with none left it opens
 * MorePunchPopUp, which reports back through the notifier methods below. Closing asks for
 * confirmation while punches remain.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.feature.grotto.Grid;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlDefault;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The fruit punch board: a grid of fruits, each hiding a reward. A tap on a fruit spends one
 * punch, breaks the fruit and credits the reward behind it. With no punch left the "keep going"
 * popup offers more.
 */
public class PunchPopup extends GenericMiniGamePopup implements MorePunchPopUp.MorePunchNotifier {

    PunchModel model;
    Container board;
    /**
     * The map is keyed by the name of each block's widget id, matching the id.name() lookup in
     * click().
     */
    Map<String, PunchBlock> blocks = new HashMap<String, PunchBlock>();
    Label punchesLabel;
    /**
     * While the keep-going popup is open, taps on fruits are ignored.
     */
    boolean morePunchPopUpActive = false;
    int morePopupShowCount = 0;

    public PunchPopup() {
        this("auto");
    }

    public PunchPopup(String source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_PUNCH_POPUP, PunchOutConfig.minigame_id, source);
        // The model is made before the layout because resetGameBoard reads the punch count from
        // it.
        model = new PunchModel();
        initializeLayout();
    }

    /**
     * Puts the HUD icon up and lists the game in the popup aggregator while punch_mini_game runs.
     */
    public static void checkandActivate() {
        KiwiGame.uiStage.initializeHudInUIThread(PunchGameHUDIcon.class);
        PopupAgg.addToPopupAgg(new PopupControlDefault<PunchPopup>(PunchPopup.class, PunchGameHUDIcon.class, UiAsset.PUNCH_HUD_ICON.getAsset()));
    }

    void initializeLayout() {
        initTitleAndCloseButton(UiText.PUNCH_OUT_TITLE.getText().toUpperCase(), (int) (getHeight() - AssetConfig.scale(65)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_BROWN, false);

        Label desc = new Label(UiText.PUNCH_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN));
        desc.setAlignment(Align.center);
        desc.setPosition(AssetConfig.scale(40), AssetConfig.scale(300));
        addActor(desc);

        Container display = new Container(UiAsset.PUNCH_DISPLAY);
        punchesLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
        display.add(punchesLabel);
        display.setPosition(AssetConfig.scale(90), AssetConfig.scale(180));
        addActor(display);

        board = new Container(UiAsset.PUNCH_CANVAS);
        board.setPosition(getWidth() - board.getWidth() - AssetConfig.scale(40), AssetConfig.scale(20));
        addActor(board);
        resetGameBoard();
    }

    void updatePunchCount() {
        punchesLabel.setText(UiText.PUNCH_TICKET_BUTTON_TEXT.getText().replace("#", "" + model.getCount()));
    }

    @Override
    public void resetGameBoard() {
        // Both the board and the map are cleared, so blocks from an earlier board cannot answer
        // clicks.
        board.clear();
        blocks.clear();
        Container grid = new Container();
        new Grid(PunchOutConfig.gridSize, grid).populateMainContainer(blocks);
        for (PunchBlock block : blocks.values()) {
            block.setTouchable(Touchable.enabled);
            block.setListener(this);
            block.addListener(block.getListener());
        }
        board.add(grid).expand();
        updatePunchCount();
    }

    void punch(PunchBlock block) {
        if (morePunchPopUpActive)
            return;
        // When use() fails, the fruit stays whole and tappable and only the keep-going popup
        // opens.
        if (!model.use()) {
            PopupGroup.getInstance().addPopUp(new MorePunchPopUp(model, this));
            return;
        }
        onGamePlayed();
        // The fruit is disabled so a broken fruit cannot take a second punch.
        block.setTouchable(Touchable.disabled);
        block.setBackroundAndIndex(Grid.getBrokenTile(block.getUiAssetIndex()), block.getUiAssetIndex());
        FeatureReward reward = model.drawReward();
        // drawReward may return null; the fruit still breaks, but no reward flies out.
        if (reward != null) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("category", "minigame");
            data.put("minigame_id", PunchOutConfig.minigame_id);
            data.put("minigame_source", mini_game_source);
            data.put("activity_type", "collect");
            block.initDoober(reward, data);
        }
        updatePunchCount();
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        if (id == WidgetId.CLOSE_BUTTON) {
            // Confirmation is asked only while punches remain; onExitConfirmation closes the board
            // on yes.
            if (model.getCount() > 0) {
                PopupGroup.getInstance().addPopUp(new PunchOutExitPopUp(this, UiText.PUNCH_OUT_CONFIRMATION_TEXT_2.getText()));
            } else {
                setEventPayloadOnClose("close");
                stash(true);
            }
            return;
        }
        // Ids that do not name a block go on to the parent popup.
        PunchBlock block = blocks.get(id.name());
        if (block != null) {
            punch(block);
            return;
        }
        super.click(widgetId);
    }

    public void onExitConfirmation(boolean exit) {
        if (exit) {
            stash(true);
        }
    }

    @Override
    public void setMorePunchPopUpActive(boolean active) {
        morePunchPopUpActive = active;
    }

    @Override
    public void onPunchPurchase() {
        updatePunchCount();
    }

    @Override
    public void forceCloseExitPopUp() {
        // When the keep-going flow asks for it, an open exit confirmation is closed.
        PopUp exitPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_PUNCH_OUT_EXIT_POPUP);
        if (exitPopUp != null)
            exitPopUp.stash();
    }

    @Override
    public void setMorePopupshowCount() {
        morePopupShowCount++;
    }

    @Override
    public Map<String, String> getExtraParams(boolean isClosing) {
        Map<String, String> params = new HashMap<String, String>();
        // This reports how many times the keep-going popup was shown, as counted by
        // setMorePopupshowCount.
        params.put("more_popup_count", "" + morePopupShowCount);
        return params;
    }
}
