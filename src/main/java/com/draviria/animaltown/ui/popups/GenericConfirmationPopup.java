/*
 * Shows a yes/no confirmation with an icon, a title and a wrapped description, and reports the
 * answer to an IGenericConfirmationPopup owner. Each constructor runs init to build the title,
 * text panel and icon, then addButtons to place OK and Cancel in one container that routes clicks
 * back to click. The button labels default to Okay and Cancel and can be replaced through the
 * six-argument constructor. When triggerBIEvent is set, closing records close_yes or close_no as
 * the close payload and stashes with events on.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericConfirmationPopup extends PopUp implements IClickListener {

    /**
     * Receives onConfirm or onCancel before this popup is stashed.
     */
    IGenericConfirmationPopup parentPopup;

    Label             promptLabel;

    /**
     * Decides both whether a close payload is set and which flag is passed to stash.
     */
    boolean triggerBIEvent = false;

    String okText = "Okay";
    
    String cancelText = "Cancel";
    
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset iconAsset, String title, String description) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        init(parentPopup, iconAsset, title, description);
        addButtons();
    }

    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset iconAsset, String title, String description,String okText, String cancelText) {
    	super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        init(parentPopup, iconAsset, title, description);
        // The labels are stored after init but before addButtons, which reads them; with the steps
        // in the other order the buttons would show the defaults.
        this.okText = okText;
        this.cancelText = cancelText;
        addButtons();
    }
    
    public void init(IGenericConfirmationPopup parentPopup, UiAsset iconAsset, String title, String description){
    	this.parentPopup = parentPopup;
        
        initTitle(title, (int) (getHeight() - AssetConfig.scale(62)), (int) getWidth(), LabelStyleName.BOLD_32_CUSTOM_BROWN, false);

        Container popupBackground = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        popupBackground.setX(AssetConfig.scale(197));
        popupBackground.setY(AssetConfig.scale(80));
        addActor(popupBackground);
        promptLabel = new IntlLabel(description, KiwiGame.getSkin().getStyle(
                LabelStyleName.EVERYONE_BUSY_POPUP_DESC),true);
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // A fixed 250 scaled width with wrapping on breaks long descriptions into several lines
        // inside the small window.
        popupBackground.add(promptLabel).expand().right().padRight(AssetConfig.scale(30)).width(AssetConfig.scale(250));

        Image rescuePuppy = new TextureAssetImage(iconAsset);
        // The icon is scaled by 1.2 and placed at a negative x offset, partly left of the popup's
        // origin.
        rescuePuppy.setScale(1.2f, 1.2f);
        rescuePuppy.setX(AssetConfig.scale(-40));
        rescuePuppy.setY(AssetConfig.scale(80));
        addActor(rescuePuppy);    

    }
    
    public void addButtons(){
    	Container okCancelContainer = new Container(WidgetId.OK_CANCEL_BUTTON);
    	
        // Both buttons share one container; OK gets 230 scaled pixels of right padding and Cancel
        // 230 of left padding, which pushes them apart on either side.
        TransformableButton okButton = (TransformableButton) okCancelContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, okText,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230)).getWidget();
        okButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(0));
        
        TransformableButton cancelButton = (TransformableButton) okCancelContainer.addTextButton(UiAsset.BUTTON_MID,
        		WidgetId.CANCEL_BUTTON, cancelText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true)
        		.expand().bottom().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230)).getWidget();
        cancelButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(0));
        // The container forwards clicks on both buttons to this popup's click.
        okCancelContainer.setListener(this);
        okCancelContainer.addListener(okCancelContainer.getListener());
        okCancelContainer.setX(AssetConfig.scale(270));
        okCancelContainer.setY(AssetConfig.scale(0));
        addActor(okCancelContainer);
    }
    
    /**
     * Chains to the four-argument constructor, so the flag is set after the buttons exist; that
     * order works because the flag is read only when a button is clicked.
     */
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset iconAsset, String title,
            String description, boolean triggerBIEvent) {
        this(parentPopup, iconAsset, title, description);
        this.triggerBIEvent = triggerBIEvent;
    }

    /**
     * Lets a caller restyle the description after construction; init has already created
     * promptLabel by then.
     */
    public void updateDescriptionStyle(Label.LabelStyle style) {
        promptLabel.setStyle(style);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
        case OKAY_BUTTON:
            // The owner's callback runs before the payload is set and the popup is stashed.
            parentPopup.onConfirm();
            if (triggerBIEvent) {
                setEventPayloadOnClose("close_yes");
            }
            // Example: with triggerBIEvent true, OK sets close_yes and calls stash(true); with it
            // false, no payload is set and stash(false) is called.
            stash(triggerBIEvent);
            break;
        case CANCEL_BUTTON:
            parentPopup.onCancel();
            if (triggerBIEvent) {
                setEventPayloadOnClose("close_no");
            }
            stash(triggerBIEvent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
