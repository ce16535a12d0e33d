package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.List;

/**
 * One-time offer shown between a tap on a resource plan and the store: a deal plan backed by that
 * plan gives more of the resource for a little more money. Taking the deal buys the deal plan,
 * closing buys the plan first chosen. With no deal, or within the reset time of the last offer,
 * the chosen plan goes to the store at once.
 */
public class ResourceUpsellPopUp extends PopUp implements IClickListener {

    public static final String LAST_SHOWN_PREFERENCE_KEY = "resource_upsell_last_shown";

    private final Plan plan;
    private final Plan deal;
    private final String payload;

    public ResourceUpsellPopUp(Plan plan, Plan deal, DbResource.Resource resource, String payload) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RESOURCE_UPSELL_POPUP);
        this.plan = plan;
        this.deal = deal;
        this.payload = payload;
        initTitleAndCloseButton(UiText.RESOURCE_UPSELL_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_CUSTOM_BROWN, false);

        Container textBox = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        textBox.setX(AssetConfig.scale(197));
        textBox.setY(AssetConfig.scale(80));
        addActor(textBox);
        // A deal's own items come before those of the plan backing it, so this is the extra amount;
        // its cost field is likewise the extra price.
        int extra = deal.getResourceQuantity(resource);
        String text = UiText.RESOURCE_UPSELL_DEAL_TEXT.getText().replace("XX", extra + " " + Utility.toUpperCase(resource.getName()))
                .replace("$YY", deal.getFormattedOriginalCost());
        Label dealLabel = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC), false);
        dealLabel.setWrap(true);
        dealLabel.setAlignment(Align.center, Align.center);
        textBox.add(dealLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        TextureAssetImage announcer = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
        announcer.setScale(0.6f);
        announcer.setX(AssetConfig.scale(10));
        announcer.setY(AssetConfig.scale(20));
        addActor(announcer);

        addTextButton(UiAsset.BUTTON_LARGE, WidgetId.RESOURCE_UPSELL_SUBMIT_BUTTON, UiText.RESOURCE_UPSELL_SUBMIT_TEXT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.POPUPSELLBUTTON), true).expand().bottom().padBottom(AssetConfig.scale(22));
        setListener(this);
    }

    /**
     * Starts the purchase of plan for resource. The four payload fields (source, asset, quest,
     * activity) go with the store request and come back with its answer.
     */
    public static void check(Plan plan, DbResource.Resource resource, String source, String assetId, String questId, String activityId) {
        if (plan == null) {
            return;
        }
        String payload = nullToEmpty(source) + "," + nullToEmpty(assetId) + "," + nullToEmpty(questId) + "," + nullToEmpty(activityId);
        Plan deal = getUpsellDeal(plan);
        if (deal != null) {
            User.setPreference(LAST_SHOWN_PREFERENCE_KEY, Long.toString(Utility.getCurrentEpochTimeOnServer()));
            PopupGroup.getInstance().addPopUp(new ResourceUpsellPopUp(plan, deal, resource, payload));
        } else {
            requestPurchase(plan, payload);
        }
    }

    /**
     * The deal offered for plan, or null: the first plan backed by it, when the last offer is
     * older than the reset time and the offer probability (percent) allows it.
     */
    public static Plan getUpsellDeal(Plan plan) {
        List<Plan> deals = AssetHelper.getDealsForResourcePlan(plan);
        if (deals == null || deals.isEmpty()) {
            return null;
        }
        long lastShown = Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE_KEY, "0"));
        if (Utility.getCurrentEpochTimeOnServer() < lastShown + GameParameter.resourceUpsellResetTimer) {
            return null;
        }
        int probability = GameParameter.GameParam.RESOURCE_UPSELL_PROBABILITY.getIntValue(100);
        if (MathUtils.random(99) >= probability) {
            return null;
        }
        return deals.get(0);
    }

    static void requestPurchase(Plan plan, String payload) {
        if (KiwiGame.appBillingManager != null) {
            KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, payload);
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                requestPurchase(plan, payload);
                break;
            case RESOURCE_UPSELL_SUBMIT_BUTTON:
                stash(false);
                requestPurchase(deal, payload);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /** DisposeHandler calls it when the game ends; nothing static is kept. */
    public static void disposeOnFinish() {
    }
}
