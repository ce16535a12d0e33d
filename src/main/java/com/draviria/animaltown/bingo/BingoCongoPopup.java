/*
 * Shows the winners of one bingo round and pays out the current user's share when the popup is
 * closed. The constructor builds the frame and title, then initialize lists every winner for the
 * round's event and position as a row. For rows belonging to the current user, initialize also
 * adds the amount into resourcesDiff. Closing calls reward, which reports each of the user's wins
 * to User.addResourceCountFromMinigame with tracking parameters, applies the resourcesDiff totals,
 * and marks the round rewarded before the lobby restarts.
 */
package com.draviria.animaltown.bingo;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BingoCongoPopup extends PopUp {
    protected Container windowBg;
    /**
     * Per-resource totals of the current user's winnings, filled by initialize and applied in
     * reward. Field initialization runs before the constructor body, so the map already exists
     * when initialize runs.
     */
    Map<Resource, Integer> resourcesDiff = User.getNewResourceDifferenceMap();
    BingoRound round;

    public BingoCongoPopup(BingoRound b) {
        super(WidgetId.BINGO_CONGO_POPUP);
        setBackground(UiAsset.MAIN_POPUP_BG);
        addWindowBackGround();
        round =b;
        // Empty title text; the visible heading is the Congratulations label that initialize adds.
        Cell<Container> titleCell = initTitleAndCloseButton("",
                skin.getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN.getName(), Label.LabelStyle.class),
                UiAsset.CLOSE_BUTTON, true);
        setListener(this);
        titleCell.padTop(AssetConfig.scale(12));
        initialize();
    }

    @SuppressWarnings("WeakerAccess")
    public void reward() {
        // Winners are read again rather than reused from initialize, and each of the current
        // user's entries gets its own single-resource map.
        List<BingoWinner> list = BingoWinner.getWinners(round.bingo.id, round.nth);
        for(BingoWinner w : list) {
            Map<Resource, Integer>  k = User.getNewResourceDifferenceMap();
            if (w.getUserId() == Integer.parseInt(User.getUserId())) {
                k.put(w.getResource(), w.getAmount());
                Map<String,String> paramMap = new HashMap<String, String>();
                paramMap.put("minigame_id", "bingo");
                paramMap.put("category", "minigame");
                paramMap.put("mode", "free");
                paramMap.put("minigame_source",  w.bingoType.name());
                paramMap.put("activity_type","collect");

                // The event id and the one-based round number, nth + 1, go with the tracking
                // parameters. Example: nth 0 is sent as 1.
                paramMap.put("item_type_6", "" + round.bingo.id);
                paramMap.put("item_type_7", "" + (round.nth + 1));
                User.addResourceCountFromMinigame(k, paramMap);
            }
        }
        // Applies the totals gathered in initialize, after which the round records that its reward
        // was handed out.
        User.updateResourceCount(resourcesDiff);
        round.registerReward();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only the close button acts: it pays out, stashes the popup and reopens the lobby for the
        // same event, in that order; any other id is ignored.
        switch((WidgetId)widgetId) {
            case CLOSE_BUTTON:
                reward();
                stash(true);
                BingoLobbyPopup.restart(round.bingo);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Picks one of eight backgrounds from three tests: first_call versus any other BingoType,
     * current user versus others, and SILVER versus any other resource. Example: another player's
     * SILVER win of a type other than first_call gets BINGO_CONG_WIN_TAB_OTHERS.
     */
    public UiAsset getBGAsset(BingoWinner winner) {
        if (winner.bingoType == BingoType.first_call) {
            if (winner.isCurrentUser()) {
                if (winner.getResource().equals(Resource.SILVER)) {
                    return UiAsset.BINGO_CONG_TAB_BINGO_USER;
                }
                return UiAsset.CONG_TAB_BINGO_USER;
            } else {
                if (winner.getResource().equals(Resource.SILVER)) {
                    return UiAsset.BINGO_CONG_TAB_BINGO_OTHERS;
                }
                return UiAsset.CONG_TAB_BINGO_OTHERS;
            }
        } else {
            if (winner.isCurrentUser()) {
                if (winner.getResource().equals(Resource.SILVER)) {
                    return UiAsset.BINGO_CONG_WIN_TAB_USER;
                }
                return UiAsset.CONG_WIN_TAB_USER;
            } else {
                if (winner.getResource().equals(Resource.SILVER)) {
                    return UiAsset.BINGO_CONG_WIN_TAB_OTHERS;
                }
                return UiAsset.CONG_WIN_TAB_OTHERS;
            }
        }
    }

    protected void addWindowBackGround() {
        windowBg = new Container(UiAsset.CONG_BG);
        // Centers the background horizontally. Example: a popup 800 wide and a background 600 wide
        // give x = 100.
        float x = (this.getWidth() - windowBg.getWidth()) / 2 + AssetConfig.scale(0);
        windowBg.setX(x);
        windowBg.setY(AssetConfig.scale(Config.SETTINGS_WINDOW_BG_Y));
        this.addActor(windowBg);
    }

    private void initialize() {
        final Container container = new Container();
        final ScrollPane scrollPane = new ScrollPane(container);

        List<BingoWinner> list = BingoWinner.getWinners(round.bingo.id, round.nth);
        for(BingoWinner w : list) {
            // Only the current user's rows add to resourcesDiff, and amounts for the same resource
            // are summed. Example: two SILVER wins of 50 and 30 store 80.
            if (w.getUserId() == Integer.parseInt(User.getUserId())) {
                int v = w.getAmount();
                Integer k = resourcesDiff.get(w.getResource());
                if (k != null ) {
                    v = v + k;
                }
                resourcesDiff.put(w.getResource(), v);
            }
            Container row = new Container(getBGAsset(w));
            // The amount column sits at x 580, or 595 for SILVER. Rows with a type label move it
            // to 570 or 590 and move the name from 302 to 300; all values are scaled.
            float displaychips = AssetConfig.scale(580);
            if (w.getResource().equals(Resource.SILVER)) {
                displaychips = AssetConfig.scale(595);
            }
            float namePos = AssetConfig.scale(302);
            // Rows whose type is not first_call show the BingoType text near the left edge of the
            // row.
            if (w.bingoType != BingoType.first_call) {
                Container typeLabel = new Container();
                LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
                typeLabel.addLabel(w.bingoType.getText(), style);
                typeLabel.setX(AssetConfig.scale(45));
                typeLabel.setY(AssetConfig.scale(20));
                row.addActor(typeLabel);
                displaychips = AssetConfig.scale(570);
                if (w.getResource().equals(Resource.SILVER)) {
                    displaychips = AssetConfig.scale(590);
                }
                namePos = AssetConfig.scale(300);
            }

            Container nameLabel = new Container();
            LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
            nameLabel.addLabel(w.getName(), style);
            nameLabel.setX(namePos);
            nameLabel.setY(AssetConfig.scale(20));
            row.addActor(nameLabel);

            Container chipsLabel = new Container();
            style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
            chipsLabel.addLabel("+" + w.getAmount(), style);
            chipsLabel.setX(displaychips);
            chipsLabel.setY(AssetConfig.scale(20));
            row.addActor(chipsLabel);

            container.add(row).padBottom(AssetConfig.scale(3));
            container.row();
        }

        // The scroll pane is raised by 30 scaled units and given a preferred height of 320; rows
        // beyond that height scroll inside the pane.
        Cell<ScrollPane> scrollPaneCell = add(scrollPane).top().padTop(AssetConfig.scale(-30)).expand().padLeft(AssetConfig.scale(12));
        scrollPaneCell.prefHeight(AssetConfig.scale(320));
        container.align(Align.top).padBottom(AssetConfig.scale(0));
        // Title banner with the fixed heading, placed at absolute scaled coordinates on the popup
        // instead of in the table layout.
        Container win = new Container(UiAsset.CONG_TITLE);
        LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE);
        win.addLabel("Congratulations!", style);
        win.setX(AssetConfig.scale(200));
        win.setY(AssetConfig.scale(405));
        this.addActor(win);
    }
}
