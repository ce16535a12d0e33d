/*
 * Shows the discount that the balloon wheel gave. The constructor stores the result, then builds a
 * panel with a subtitle, a description, a countdown to expiryTime and a thanks button. The
 * description is a bundle's discounted cost when isBundle is true, otherwise a percentage on one
 * resource. The popup closes itself when the timer ends. Thanks closes it and hands over to
 * SaleBalloonController.openShopOrBundlePopup, tagged with the source "congrats_popup".
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

/**
 * Tells the player which discount the balloon wheel gave (a bonus percentage on one resource, or a
 * bundle) and how long it lasts. "Thanks!" opens the shop or the bundle so the discount can be
 * used.
 */
public class SaleBalloonCongratsPopup extends PopUp implements TimerListener {
    /**
     * Chooses the description: plan is used only when true, and resource and discountPercentage
     * only when false.
     */
    boolean isBundle;
    DbResource.Resource resource;
    int discountPercentage;
    Plan plan;
    long expiryTime;

    public SaleBalloonCongratsPopup(boolean isBundle, DbResource.Resource resource, int discountPercentage, Plan plan, long expiryTime) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SALE_BALLOON_CONGRATS_POPUP);
        this.isBundle = isBundle;
        this.resource = resource;
        this.discountPercentage = discountPercentage;
        this.plan = plan;
        this.expiryTime = expiryTime;
        // Must come after the fields are set, because getDescription reads them.
        initializeContent();
    }

    String getDescription() {
        if (isBundle) {
            // "$#" becomes the plan's formatted discounted cost, or nothing when plan is null.
            return UiText.SALE_BALLOON_CONGRATS_POPUP_DESCRIPTION_BUNDLE.getText().replace("$#", plan != null ? plan.getFormattedDiscountCost() : "");
        }
        // "#" becomes the percentage and "@" the resource name; with 20, the "#" reads "20", and a
        // null resource leaves "@" empty.
        return UiText.SALE_BALLOON_CONGRATS_POPUP_DESCRIPTION_RESOURCE.getText().replace("#", "" + discountPercentage)
                .replace("@", resource != null ? resource.getName() : "");
    }

    void initializeContent() {
        initTitleAndCloseButton(UiText.SALE_BALLOON_CONGRATS_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(),
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, new boolean[]{false});

        // The panel is 80 scaled units narrower than the popup and placed 40 from the left,
        // leaving 40 on each side, and it is 170 tall.
        VerticalContainer window = new VerticalContainer(new InsetSize((int) (getWidth() - AssetConfig.scale(80)), (int) AssetConfig.scale(170)), UiAsset.SHOP_SCROLL_WINDOW);
        window.setPosition(AssetConfig.scale(40), AssetConfig.scale(80));
        addActor(window);

        Label subtitle = new Label(UiText.SALE_BALLOON_CONGRATS_POPUP_SUBTITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        window.add(subtitle).padTop(AssetConfig.scale(10));
        window.row();
        Label description = new Label(getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        description.setAlignment(Align.center);
        window.add(description).padTop(AssetConfig.scale(10));
        window.row();
        // The popup is passed as the timer's listener, so endTimer runs when expiryTime is
        // reached.
        TimerLabel timer = new TimerLabel(expiryTime, "", false, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), this);
        window.add(timer).padTop(AssetConfig.scale(5));

        Container buttons = new Container();
        buttons.setListener(this);
        buttons.addTextButton(UiAsset.BUTTON_MID, WidgetId.SALE_BALLOON_CONGRANTS_THANKS_BUTTON, UiText.SALE_BALLOON_CONGRATS_POPUP_BUTTON_TEXT.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true);
        add(buttons).expand().bottom().padBottom(AssetConfig.scale(20));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SALE_BALLOON_CONGRANTS_THANKS_BUTTON:
                // The payload is set before stash, so the close event carries "thanks".
                setEventPayloadOnClose("thanks");
                stash(true);
                // The HUD icon calls the same method with "hud" as its source.
                SaleBalloonController.openShopOrBundlePopup("congrats_popup");
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void endTimer() {
        // Closes the popup once the discount has expired.
        stash(true);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
