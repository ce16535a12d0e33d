/*
 * Continue prompt for the dungeon board after a trap. The constructor reads the price from the
 * popup definition before building the layout, since the button label shows it. Paying sends a
 * resource exchange to the server, lowers the local count, logs the choice with the board row and
 * hands control back to the board through onContinue; quitting logs the choice and closes both
 * this prompt and the board.
 */
package com.draviria.animaltown.dungeon;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown after a trap. The player pays to keep exploring the same board, or gives up and the
 * board closes. Texts and price come from the CONTINUE_POPUP definition, whose announcerImage
 * holds "resource:quantity" like the board's own explore price.
 */
public class ContinueOnTrapPopup extends PopUp {
    /**
     * Board that opened this prompt; told to continue on payment, or closed on quit.
     */
    DungeonPopup parent;
    /**
     * Board row logged with the player's choice.
     */
    int row;
    DbResource.Resource resource;
    int quantity;

    public ContinueOnTrapPopup(DungeonPopup parent, int row) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONTINUE_POPUP);
        this.parent = parent;
        this.row = row;
        PopupDefinition popDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.CONTINUE_POPUP.name());
        // For "coins:20", cost[0] is the resource id and cost[1] parses to 20; text without a
        // colon throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException.
        String[] cost = popDef.announcerImage.split(":");
        resource = DbResource.findByResourceId(cost[0]);
        quantity = Integer.parseInt(cost[1]);
        initLayout(popDef);
    }

    void initLayout(PopupDefinition popDef) {
        initTitleAndCloseButton(popDef.title, (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false);
        Label description = new Label(popDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_CUSTOM_BROWN));
        description.setWrap(true);
        description.setAlignment(Align.center);
        add(description).width(getWidth() - AssetConfig.scale(80)).expand();
        row();
        Container buttons = new Container();
        buttons.setListener(this);
        buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, quantity + " " + resource.getName(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
        add(buttons).expand().bottom().padBottom(AssetConfig.scale(22));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case OKAY_BUTTON:
                // When JamPopup.show returns true the prompt stays open and nothing is charged,
                // sent or logged.
                if (JamPopup.show(null, resource, quantity, JamPopup.JamPopupSource.DUNGEON, "", "", false)) {
                    return;
                }
                Map<DbResource.Resource, Integer> rscDiffMap = User.getNewResourceDifferenceMap();
                // The diff holds the cost as a negative change, for example -20 for a price of 20.
                rscDiffMap.put(resource, -quantity);
                Map<String, String> map = new HashMap<String, String>();
                map.put("category", "minigame");
                map.put("minigame_id", "dungeon");
                map.put("minigame_source", "continue");
                map.put("activity_type", "invest");
                ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, rscDiffMap, "invest", map, true);
                // The local count drops by the same amount after the request is sent.
                User.updateResourceCount(resource, -quantity);
                User.logGenericEvent("dungeon_continue", "yes", null, null, null, null, row, null);
                setEventPayloadOnClose("continue");
                stash(true);
                // The board learns the resource and quantity paid only after this prompt is
                // stashed.
                parent.onContinue(resource, quantity);
                break;
            case CLOSE_BUTTON:
                User.logGenericEvent("dungeon_continue", "no", null, null, null, null, row, null);
                setEventPayloadOnClose("quit");
                stash(true);
                // Quitting closes the board as well as this prompt.
                parent.stash(true);
                break;
            default:
                // Any other id goes to the base popup's handling.
                super.click(widgetId);
                break;
        }
    }

    /**
     * Needs no textures of its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
