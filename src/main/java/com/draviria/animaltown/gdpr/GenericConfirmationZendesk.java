/*
 * Shows the same full-screen confirmation popup as GenericConfirmationFull, but its vertical info
 * panel stacks three things: the description, a tappable link label and an optional extra note.
 * The constructor lays out the panel in init, stores the texts, callbacks and url, then builds the
 * bottom button row in addButtons. Taps on the buttons and on the link label all arrive in click.
 * Cancel and okay go to the parent popup and the optional GenericInfo. The link label opens the
 * stored url through the platform intent sender unless it equals GdprData.NA.
 */
package com.draviria.animaltown.gdpr;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericConfirmationZendesk extends PopUp implements IClickListener {
    protected Container infoWindow;
	Label promptLabel;
	boolean triggerBIEvent =  false;
	String okText = "Okay";
	String cancelText = "Cancel";
	IGenericConfirmationPopup parentPopup;
	GenericInfo genericInfo;
	/**
	 * Target of the link label; it is read only when the label is tapped, so it may be set after
	 * init.
	 */
	String url;
	
	public GenericConfirmationZendesk(IGenericConfirmationPopup popup, UiAsset uiAsset, String title, String desc,String btnText, String extraText, String url,String okButtonText, String cancelButtonText) {
		this(popup, title, desc,btnText,extraText,url,okButtonText, cancelButtonText, WidgetId.CONFIRMATION_POPUP, null);
		
	}
	
	
	/**
	 * Order matters: addButtons reads okText, cancelText and genericInfo, which are set just above
	 * it.
	 */
	public GenericConfirmationZendesk(IGenericConfirmationPopup popup, String title, String desc,String btnText, String extraText, String url,String okButtonText, String cancelButtonText, WidgetId id, GenericInfo genericInfo) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		
		init(popup,title,desc,btnText,extraText);
		this.okText = okButtonText;
		this.parentPopup = popup;
		this.cancelText = cancelButtonText;
		this.genericInfo = genericInfo;
		this.url = url;
		addButtons();        
	}
	
    public void init(IGenericConfirmationPopup parentPopup, String title, String desc, String bntText, String extraText) {
        initTitle(title, (int)AssetConfig.scale(400), (int)getWidth(), LabelStyleName.BOLD_36_CUSTOM_BROWN, false, false);
        
        // VerticalContainer places each later add below the previous one, giving description, link
        // and note in that order.
        infoWindow = new VerticalContainer(UiAsset.SHOP_SCROLL_WINDOW);
        infoWindow.setX((getWidth() -infoWindow.getWidth())/2);
        infoWindow.setY((getHeight() -infoWindow.getHeight())/2);
        addActor(infoWindow);
                
        IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE, false), true);
        descLabel.setAlignment(Align.bottom, Align.center);
        descLabel.setWrap(true);
        promptLabel = descLabel;
        infoWindow.add(descLabel).width(AssetConfig.scale(730)).padTop(AssetConfig.scale(-10));
        
        // clickable text that opens the url
        Container btnContainer = new Container(WidgetId.GO_BUTTON);
        // The brown style sets the link text apart from the white description and note.
        IntlLabel btnLabel = new IntlLabel(bntText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN, false), true);
        btnLabel.setAlignment(Align.bottom, Align.center);
        btnLabel.setWrap(true);
        btnContainer.add(btnLabel).width(AssetConfig.scale(730)).padTop(AssetConfig.scale(10));
        
        // Made touchable and given this popup as its listener, so a tap reports GO_BUTTON to
        // click.
        btnContainer.setTouchable(Touchable.enabled);
        btnContainer.setListener(this);
        btnContainer.addListener(btnContainer.getListener());
    	infoWindow.add(btnContainer);
    	
    	// A null extraText leaves the note out; an empty string still adds an empty label.
    	if(extraText != null){    		
            IntlLabel extraLabel = new IntlLabel(extraText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE, false), true);
            extraLabel.setAlignment(Align.bottom, Align.center);
            extraLabel.setWrap(true);
            infoWindow.add(extraLabel).width(AssetConfig.scale(730)).padTop(AssetConfig.scale(-10));
    	}
        
    }
    
    
    public void addButtons() {
    	Container container = new Container(WidgetId.OK_CANCEL_BUTTON);
    	
    	// As in GenericConfirmationFull, the pad of 230 on each side separates the OK and cancel
    	// buttons.
    	Cell<TransformableButton> okButton = container
    	.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.OKAY_BUTTON, okText, 
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true)
                .expand().bottom()
                .padBottom(AssetConfig.scale(22)).padRight(AssetConfig.scale(230));
    	okButton.getWidget().getButton()
                .getCells().get(0)
                .padBottom(AssetConfig.scale(0));
    	
    	Cell<TransformableButton> cancelButton = null;
    	
    	// A non-null GenericInfo gives the OK-only layout.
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
    	 
        // Routes button taps to click by widget id, alongside the link label's own listener.
        container.setListener(this);
        container.addListener(container.getListener());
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
    	// Cancel and okay behave as in GenericConfirmationFull, and neither branch stashes the
    	// popup itself.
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
    		
    	case GO_BUTTON:
    		// GdprData.NA marks that no link should open; url must be non-null here, because
    		// equals is called on it.
    		if(!url.equals(GdprData.NA)){
    			KiwiGame.intentSender.launchUri(url);
    		}
    		break; 	
    	}
    }
    
    
    @Override
    public void onBackSpacePressed () {
        // A return button is preferred over a close button when both are found.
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
