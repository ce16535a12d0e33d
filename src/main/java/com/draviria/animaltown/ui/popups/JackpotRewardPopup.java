/*
 * Shows and credits the player's jackpot winnings. check() registers a one-shot listener on the
 * user notifier and asks for rewards. When the reply carries a reward with a positive quantity and
 * no such popup is open yet, the listener schedules this popup. The popup shows the amount and the
 * translated name. Either of its two buttons credits the reward through User as a jackpot minigame
 * reward and clears it from the current JackpotInfo.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player won in the last jackpot draw. check() asks the server for the player's rewards;
 * a won reward is shown here and credited when claimed.
 */
public class JackpotRewardPopup extends PopUp implements IClickListener {

    /**
     * One listener object is shared by every check() call; it keeps no state of its own, and the
     * reply data arrives through info.
     */
    private static final JackpotNotifier.JackpotListener REWARD_LISTENER = new JackpotNotifier.JackpotListener() {
        @Override
        public void onJackpotUpdate(JackpotInfo info) {
            // Unregisters itself on the first update, so a check() handles only the next reply;
            // another fetch needs another check().
            JackpotUserNotifier.getInstance().removeListener(this);
            // A null reward or a quantity of zero or less means nothing was won; the findPopUp
            // test keeps a second reward popup from being queued while one is already present.
            if (info.getReward() != null && info.getRewardQuantity() > 0
                    && PopupGroup.getInstance().findPopUp(WidgetId.MG_JACKPOT_REWARD_POPUP) == null) {
                PopupGroup.getInstance().schedulePopup(new JackpotRewardPopup(info.getReward(), info.getRewardQuantity()));
            }
        }
    };

    private final String reward;
    private final int quantity;

    public JackpotRewardPopup(String reward, int quantity) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MG_JACKPOT_REWARD_POPUP);
        this.reward = reward;
        this.quantity = quantity;
        // The title row sits 62 scaled units below the popup's top edge and spans the popup's full
        // width.
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, (LabelStyleName) JackpotConfig.TITLE_LABEL_STYLE.getValue(), false);
        VerticalContainer box = new VerticalContainer((UiAsset) JackpotConfig.TICKETS_BG.getValue());
        // Centres the reward box horizontally within the popup.
        box.setX((getWidth() - box.getWidth()) / 2);
        box.setY(AssetConfig.scale(60));
        addActor(box);
        box.add(new TextureAssetImage((UiAsset) JackpotConfig.TICKET_BACKGROUND.getValue())).expand();
        // With a quantity of 3 this reads "+3 " followed by the translated reward name.
        Label text = new IntlLabel("+" + quantity + " " + IntlTranslation.getTranslation(getRewardName()),
                KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.REWARD_DESC.getValue()), false);
        text.setAlignment(Align.center, Align.center);
        box.add(text).padBottom(AssetConfig.scale(20));
        addTextButton(UiAsset.BUTTON_MID, WidgetId.JACKPOT_CLAIM, UiText.TAP_TO_COLLECT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(20));
        setListener(this);
    }

    /**
     * Falls back in order to a collectable's name, then the resource's name, then the raw reward
     * id, so an unknown id still shows some text.
     */
    private String getRewardName() {
        Collectable collectable = Collectable.findById(reward);
        if (collectable != null) {
            return collectable.name;
        }
        DbResource resource = DbResource.findById(reward);
        return resource != null ? resource.getResource().getName() : reward;
    }

    /**
     * Asks for the player's rewards of the last draw; a won reward opens this popup.
     */
    public static void check() {
        JackpotUserNotifier.getInstance().addListener(REWARD_LISTENER);
        JackpotUserNotifier.getInstance().fetchRewards();
    }

    /**
     * Credits the reward (a resource, or else a special item) as a jackpot minigame reward.
     */
    public void claim() {
        // Analytics fields passed along with the credit; session_id is the epoch time taken at
        // claim, as text.
        Map<String, String> gameInfo = new HashMap<String, String>();
        gameInfo.put("session_id", "" + Utility.getCurrentEpochTime());
        gameInfo.put("category", "minigame");
        gameInfo.put("minigame_id", "jackpot");
        gameInfo.put("activity_type", "collect");
        // Both lookups run, but a collectable wins when the id matches both; an id matching
        // neither credits nothing, yet the reward is still cleared below.
        Collectable collectable = Collectable.findById(reward);
        DbResource resource = DbResource.findById(reward);
        if (collectable != null) {
            User.addCollectableCountFromMinigame(collectable, quantity, null, gameInfo);
        } else if (resource != null) {
            // The same difference map goes to the minigame report and then to updateResourceCount,
            // so both see the one quantity.
            Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
            resourceDifferenceMap.put(resource.getResource(), quantity);
            User.addResourceCountFromMinigame(resourceDifferenceMap, gameInfo);
            User.updateResourceCount(resourceDifferenceMap);
        }
        // Runs on every claim path, including the one where nothing was credited.
        JackpotInfo.getCurrent().clearReward();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // Closing falls through to the claim case, so dismissing the popup still credits the
            // reward.
            case CLOSE_BUTTON:
            case JACKPOT_CLAIM:
                claim();
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
