/*
 * Shows a popup that offers the player three paid bundles of extra punches for the punch minigame.
 * Each bundle is priced in the resource the model reports. The constructor calls two listener
 * callbacks and marks the popup active before it builds the layout. That layout asks the listener
 * to force-close the exit popup. The buttons come from plan indices 0, 1 and 2 of
 * model.getPunchPlans(), and click() maps their widget ids back to the same indices, so the two
 * places must stay in step. Both stash overloads clear the active flag again.
 */
package com.draviria.animaltown.feature.punch;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;

public class MorePunchPopUp extends GenericMiniGamePopup implements IClickListener {

    /**
     * Callbacks into the owner of this popup. Every one of them is called without a null check
     * somewhere in this class except forceCloseExitPopUp.
     */
    public interface MorePunchNotifier {
        void setMorePunchPopUpActive(boolean active);

        void onPunchPurchase();

        void forceCloseExitPopUp();

        void setMorePopupshowCount();

        void resetGameBoard();
    }

    /**
     * Receives every state change this popup reports. It is dereferenced in the constructor before
     * the layout is built, so it must be non-null.
     */
    MorePunchNotifier listener;
    /**
     * Supplies the resource type, the punch plans and the purchase check used by the buttons and
     * by click().
     */
    PunchModel        model;

    /**
     * The listener calls come before initializeLayout(), so the owner already sees the popup as
     * active while the buttons are being built.
     */
    public MorePunchPopUp(PunchModel model, MorePunchNotifier listener) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MORE_PUNCH_POPUP, PunchOutConfig.punch_out_more, PunchOutConfig.punch_popup);
        this.listener = listener;
        listener.setMorePopupshowCount();
        listener.setMorePunchPopUpActive(true);
        this.model = model;
        initializeLayout();
    }

    public void initializeLayout() {
        // Upper-cases both title strings and places the title scale(45) below the popup's top
        // edge.
        initTitleDescAndCloseButton(UiText.KEEP_PUNCHING.getText().toUpperCase(), UiText.KEEP_PUNCHING_SUB_TITLE.getText().toUpperCase(), LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, LabelStyleName.NORMAL_14_CUSTOM_BROWN, (int) (getHeight() - AssetConfig.scale(45)),
                (int) AssetConfig.scale(-10), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, false);
        // Brown panel placed by absolute scaled coordinates rather than through the popup's table
        // layout.
        Container punchContent = new Container(new InsetSize((int) AssetConfig.scale(300), (int) AssetConfig.scale(235)), UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        punchContent.setX(AssetConfig.scale(194));
        punchContent.setY(AssetConfig.scale(41));
        addActor(punchContent);
        // Announcer art is shrunk to 70% and given a negative y, so it hangs below the popup's
        // bottom edge.
        Image worker = new TextureAssetImage(UiAsset.PUNCH_MORE_ANNOUNCER);
        worker.setScale(0.7f,0.7f);
        worker.setX(AssetConfig.scale(28));
        worker.setY(AssetConfig.scale(-70));
        addActor(worker);
        // Column that receives the three buy buttons. It is added to the popup's table, expanded
        // and pushed to the right.
        VerticalContainer buyPunchOuts = new VerticalContainer();
        addPurchaseTicketsWindow(model, buyPunchOuts);
        add(buyPunchOuts).expand().right().padRight(AssetConfig.scale(55)).padBottom(AssetConfig.scale(25));
        // Force-closes the exit popup once this layout exists.
        if (listener != null) {
            listener.forceCloseExitPopUp();
        }

    }

	/**
	 * Builds three identical buy buttons from plans 0, 1 and 2. Each plan must have at least one
	 * plan item, and the list must hold at least three plans, or List.get throws
	 * IndexOutOfBoundsException.
	 */
	public void addPurchaseTicketsWindow(PunchModel model, VerticalContainer punchContent) {
        UiAsset uiAsset = UiAsset.BUY_BUTTON_TEXTURE_ASSET;
        // Sets autoCalculateDimensions on the asset returned by the enum constant, before the
        // buttons that use it are created.
        uiAsset.getAsset().autoCalculateDimensions = true;
        // Defaults to AXE. Only GOLD, SILVER and AXE are mapped, so any other model resource falls
        // back to the AXE buy button.
        DbResource.Resource res = DbResource.Resource.AXE;
        switch (model.getResource()) {
            case GOLD:
                res = DbResource.Resource.GOLD;
                break;
            case SILVER:
                res = DbResource.Resource.SILVER;
                break;
            case AXE:
                res = DbResource.Resource.AXE;
                break;
        }
        // The quantity of the plan's first item replaces "#" in the button text. For example, a
        // quantity of 5 puts "5" wherever "#" appears.
        int punchOuts = model.getPunchPlans().get(0).getPlanItems().get(0).getQuantity();
        int scalePad = (int) AssetConfig.scale(0);

        Label.LabelStyle textButtonStyle = skin.getStyle(LabelStyleName.BOLD_20_CUSTOM_BROWN.getName(), Label.LabelStyle.class);

        TextButton.TextButtonStyle subTextStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL);
        // The sub-button art is looked up by name: the resource's absolute name, upper-cased, plus
        // "_BUY_BUTTON". The button shows the plan's cost as text, and PURCHASE_PUNCH_TICKET3 is
        // the id that click() switches on.
        CompositeButton oneTextButton = new CompositeButton(null, uiAsset, textButtonStyle, UiAsset.getAssetByName(Utility.toUpperCase(res.getAbsoluteName()) + "_BUY_BUTTON"), subTextStyle, WidgetId.PURCHASE_PUNCH_TICKET3,
                WidgetId.LABEL_NAME, WidgetId.PURCHASE_PUNCH_TICKET3, "" + model.getPunchPlans().get(0).getCost(), UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + punchOuts), this, false);
        // Punch icon drawn over the button at a fixed scaled offset, at 80% size.
        Image img = new TextureAssetImage(UiAsset.PUNCH_ICON);
        img.setScale(0.8f);
        img.setX(AssetConfig.scale(130));
        img.setY(AssetConfig.scale(23));
        oneTextButton.addActor(img);
        // Wrapped in a TransformableContainer before it goes into the column. The padding tweaks
        // below act on the button's own cells after it is added.
        punchContent.add(new TransformableContainer(oneTextButton)).pad(scalePad);
        oneTextButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        oneTextButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        // Adjusts the first cell inside the sub-button widget.
        oneTextButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));

        // Same build as above for plan 1, reported as PURCHASE_PUNCH_TICKET4.
        int punchOuts1 = model.getPunchPlans().get(1).getPlanItems().get(0).getQuantity();
        CompositeButton oneTextButton1 = new CompositeButton(null, uiAsset, textButtonStyle, UiAsset.getAssetByName(Utility.toUpperCase(res.getAbsoluteName()) + "_BUY_BUTTON"), subTextStyle, WidgetId.PURCHASE_PUNCH_TICKET4,
                WidgetId.LABEL_NAME, WidgetId.PURCHASE_PUNCH_TICKET4, "" + model.getPunchPlans().get(1).getCost(), UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + punchOuts1), this, false);
        Image img1 = new TextureAssetImage(UiAsset.PUNCH_ICON);
        img1.setScale(0.8f);
        img1.setX(AssetConfig.scale(130));
        img1.setY(AssetConfig.scale(23));
        oneTextButton1.addActor(img1);
        punchContent.add(new TransformableContainer(oneTextButton1)).pad(scalePad);
        oneTextButton1.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        oneTextButton1.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        oneTextButton1.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));


        // Same build for plan 2, reported as PURCHASE_PUNCH_TICKET5.
        int punchOuts2 = model.getPunchPlans().get(2).getPlanItems().get(0).getQuantity();
        CompositeButton oneTextButton2 = new CompositeButton(null, uiAsset, textButtonStyle, UiAsset.getAssetByName(Utility.toUpperCase(res.getAbsoluteName()) + "_BUY_BUTTON"), subTextStyle, WidgetId.PURCHASE_PUNCH_TICKET5,
                WidgetId.LABEL_NAME, WidgetId.PURCHASE_PUNCH_TICKET5, "" + model.getPunchPlans().get(2).getCost(), UiText.PUNCH_EXTRA_TICKET_BUTTON_TEXT.getText().replace("#", "" + punchOuts2), this, false);
        Image img2 = new TextureAssetImage(UiAsset.PUNCH_ICON);
        img2.setScale(0.8f);
        img2.setX(AssetConfig.scale(130));
        img2.setY(AssetConfig.scale(23));
        oneTextButton2.addActor(img2);
        punchContent.add(new TransformableContainer(oneTextButton2)).pad(scalePad);
        oneTextButton2.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(50)).padRight(AssetConfig.scale(20));
        oneTextButton2.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        oneTextButton2.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));
    }

    @Override
    public void click(IWidgetId widget) {
        // Assumes every id reaching this listener is a WidgetId. Ids not handled below leave close
        // false, so nothing happens.
        WidgetId widgetId = (WidgetId) widget;
        boolean close = false;
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing without buying resets the game board first.
                listener.resetGameBoard();
                close = true;
                break;
            case PURCHASE_PUNCH_TICKET3:
                // The popup closes only when checkAndPurchasePunch returns true. onPunchPurchase
                // is called whether or not the purchase succeeded.
                close = model.checkAndPurchasePunch(model.getPunchPlans().get(0));
                listener.onPunchPurchase();
                break;
            case PURCHASE_PUNCH_TICKET4:
                close = model.checkAndPurchasePunch(model.getPunchPlans().get(1));
                listener.onPunchPurchase();
                break;
            case PURCHASE_PUNCH_TICKET5:
                close = model.checkAndPurchasePunch(model.getPunchPlans().get(2));
                listener.onPunchPurchase();
                break;
        }

        if (close) {
            // This goes through the overridden stash(boolean), which also clears the active flag.
            stash(true);
        }
    }

    /**
     * Both close paths clear the active flag after the superclass has stashed the popup.
     */
    @Override
    public void stash() {
        super.stash();
        listener.setMorePunchPopUpActive(false);
    }

    @Override
    public void stash(boolean playCloseAnimation) {
        super.stash(playCloseAnimation);
        listener.setMorePunchPopUpActive(false);
    }

    /**
     * Asks for no textures beyond those of the superclass.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
