/*
 * Shows a full-screen popup with a title row, a close button, a centred inset panel holding a text
 * label, and an OK button. The constructor builds the layout once through initializeLayout, which
 * subclasses may override. click dismisses the popup with stash(true) for both the close button
 * and the OK button, and ignores any other widget id.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class TextPopup extends PopUp {

    public static String GENERIC_POPUP_TEXT_ID = "generic_popup_text";
    protected Container infoWindow;
    public int quantity;
    public DbResource.Resource resource;
    
    public TextPopup(String title, String text) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TEXT_POPUP);
        // An overriding initializeLayout runs from here, before a subclass's own field
        // initialisers.
        initializeLayout(title, text);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    protected void initializeLayout(String title, String text) {
        // A scaled 400-unit buffer passed to the title row together with the popup's current
        // width.
        int buffer = (int) AssetConfig.scale(400);
        
        // Title and close button
        initTitleAndCloseButton(title, buffer, (int)getWidth(), UiAsset.CLOSE_BUTTON, 
                LabelStyleName.BOLD_32_CUSTOM_BROWN, false, new boolean[]{false});
        
        //information area
        infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW,
                UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the panel; for example, a 1000-wide popup and a 600-wide panel give x = (1000 -
        // 600) / 2 = 200.
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);
        IntlLabel assetText = new IntlLabel(text, KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_24_WHITE, false), true);
        assetText.setAlignment(Align.bottom, Align.center);
        infoWindow.add(assetText).padBottom(AssetConfig.scale(50));
        
        // The OK button reuses the BUY_NOW widget id, which is why click treats BUY_NOW as plain
        // dismissal.
        TransformableButton assetBuyNowButton = (TransformableButton) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, UiText.OK.getText(), 
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expandY().padBottom(AssetConfig.scale(17)).getWidget();
        // Adds a scaled 5-unit bottom pad to the first cell inside the button.
        assetBuyNowButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            
            case BUY_NOW:
                stash(true);
                break;
            
            // Any other widget id leaves the popup open.
            default:
                break;
        }
    }
}
