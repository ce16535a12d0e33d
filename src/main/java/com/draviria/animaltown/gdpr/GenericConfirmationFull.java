/*
 * Builds a full-screen yes/no popup with a title, a centred panel holding a wrapped description,
 * and a button row at the bottom. The constructor lays out the title and panel in init, stores the
 * button texts and callbacks, and only then calls addButtons, which reads them. Button taps come
 * back to click. Cancel goes to the parent popup, and okay goes to the parent popup and then to
 * the optional GenericInfo. A non-null GenericInfo also leaves the cancel button out.
 */
package com.draviria.animaltown.gdpr;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericConfirmationFull extends PopUp implements IClickListener {
    protected Container infoWindow;
	Label promptLabel;
	/**
	 * When true, click sets a close payload of close_yes or close_no on the popup; it starts
	 * false.
	 */
	boolean triggerBIEvent =  false;
	String okText = "Okay";
	String cancelText = "Cancel";
	IGenericConfirmationPopup parentPopup;
	/**
	 * Non-null means an OK-only popup: addButtons omits the cancel button, and click calls its
	 * onConfirm after the parent's.
	 */
	GenericInfo genericInfo;
	
	public GenericConfirmationFull(IGenericConfirmationPopup popup, UiAsset uiAsset, String title, String desc, String okButtonText, String cancelButtonText) {
		this(popup, title, desc, okButtonText, cancelButtonText, WidgetId.CONFIRMATION_POPUP, null);
	}
	
	/**
	 * Fields must be set before addButtons, because it reads okText, cancelText and genericInfo;
	 * init uses only its arguments, so it can run first.
	 */
	public GenericConfirmationFull(IGenericConfirmationPopup popup, String title, String desc,String okButtonText, String cancelButtonText, WidgetId id, GenericInfo genericInfo) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		init(popup,title,desc);
		this.okText = okButtonText;
		this.parentPopup = popup;
		this.cancelText = cancelButtonText;
		this.genericInfo = genericInfo;
		addButtons();
	}
	
    public void init(IGenericConfirmationPopup popup, String title, String desc) {
        // Uses getWidth, so it depends on the popup's size at construction time.
        initTitle(title, (int)AssetConfig.scale(400), (int)getWidth(), LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);
        
        infoWindow = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        // Centres the panel: for a popup 1000 wide and a panel 800 wide, x = (1000 - 800) / 2 =
        // 100; y is worked out the same way from the heights.
        infoWindow.setX((getWidth() -infoWindow.getWidth())/2);
        infoWindow.setY((getHeight() -infoWindow.getHeight())/2);
        addActor(infoWindow);
        
        IntlLabel label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE, false), true);
        promptLabel = label;
        label.setAlignment(Align.bottom, Align.center);
        label.setWrap(true);
        // The fixed scaled width of 730 gives the wrapped text a line length, and the negative top
        // pad pulls it up inside the panel.
        infoWindow.add(label).width(AssetConfig.scale(730)).padTop(AssetConfig.scale(-10));
    }
    
    public void addButtons() {
    	Container container = new Container(WidgetId.OK_CANCEL_BUTTON);
    	
    	// The right pad of 230 keeps the OK button clear of the cancel button's slot, which has a
    	// matching left pad of 230.
    	Cell<TransformableButton> okButton = container
    	.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.OKAY_BUTTON, okText, 
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true)
                .expand().bottom()
                .padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230));
    	// Zeroes the bottom pad of the first cell inside the button.
    	okButton.getWidget().getButton()
                .getCells().get(0)
                .padBottom(AssetConfig.scale(0));
    	
    	Cell<TransformableButton> cancelButton = null;
    	
    	// Only the two-button form, with no GenericInfo, gets a cancel button.
    	if(genericInfo == null)
    	{
    		cancelButton = container
        	.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.CANCEL_BUTTON, cancelText, 
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand()
                    .bottom()
                    .padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(230));
        	cancelButton.getWidget().getButton()
                    .getCells().get(0)
                    .padBottom(AssetConfig.scale(0));
    	} // without a cancel button the OK button is placed at 520 instead of 400
        
    	 float buttonContainerX = AssetConfig.scale(400);
    	 if(cancelButton != null)
    		 buttonContainerX = AssetConfig.scale(400);
    	 else
    		 buttonContainerX = AssetConfig.scale(520);
    	
        // Registers this popup as the click target and attaches that listener to the row, so taps
        // on its buttons reach click with their widget id.
        container.setListener(this);
        container.addListener(container.getListener());
        // Lays the row out before it is positioned and added to the popup.
        container.layout();
        container.setX(buttonContainerX);
        container.setY(AssetConfig.scale(0));
        addActor(container);
    }
    
    public void updateDescriptionStyle(Label.LabelStyle style) {
        promptLabel.setStyle(style);
    }
    
    
    @Override
    public void click(IWidgetId widgetId) {
    	// Ids other than cancel and okay pass through with no action. Neither branch stashes the
    	// popup; closing is left to the callbacks, as PrivacySettings.onCancel does.
    	switch ((WidgetId)widgetId) {
    	case CANCEL_BUTTON:
    		if(parentPopup != null)
    			parentPopup.onCancel();
    		if(triggerBIEvent) {
    			this.setEventPayloadOnClose("close_no");
    		}
    		break;    
    	case OKAY_BUTTON:
    		if(parentPopup != null)
    			parentPopup.onConfirm();
    		if(genericInfo != null)
    		{
    			genericInfo.onConfirm();
    		}
    		if(triggerBIEvent) {
    			this.setEventPayloadOnClose("close_yes");
    		}
    		break;   
    	}
    }
    
    
    @Override
    public void onBackSpacePressed () {
        // A return button is preferred over a close button when the popup holds both.
        Actor closeButton = KiwiGame.uiStage.getWidget(this,WidgetId.CLOSE_BUTTON);
        Actor returnButton = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);
        if(returnButton != null){
            click(WidgetId.RETURN_BUTTON);
        }else if(closeButton != null){
            click(WidgetId.CLOSE_BUTTON);
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
