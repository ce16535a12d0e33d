/*
 * Builds a modal popup telling the player that assets are downloading. It layers a brown window
 * container, an animated loading-text sprite and a cart image, with an OK button at the bottom.
 * The constructor stores the source and puts it in the extra-params map before laying out. The
 * popup registers itself as its own click listener, so pressing OK stashes it.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.drawables.SpriteOffsetDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.HashMap;
import java.util.Map;

public class AssetsDownloadingPopup extends PopUp {
    
    String source;
    
    TextureAssetImage cartImage;
    TextureAssetImage loadingTextImage;
    SpriteAsset loadingText;
    
    /**
     * Holds a single entry keyed "sub_category" with the constructor's source, and getExtraParams
     * returns it unchanged.
     */
    Map<String, String> eventSourceMap = new HashMap<String, String>();
    
    public AssetsDownloadingPopup(String source){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ASSETS_DOWNLOADING_POPUP);
        this.source = source;
        eventSourceMap.put("sub_category", source);
        initializeLayout();
    }
    
    public void initializeLayout(){
        Container container = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
      
        // The loading-text sprite is loaded and marked as blocking before an image is built on it.
        loadingText= SpriteAsset.get("ui/common/asset_downloading_text.txt", null, 0, 0, 5, false, true);
        loadingText.load();
        loadingText.setAsBlockingAsset();
        
        loadingTextImage = new TextureAssetImage(loadingText);
        loadingTextImage.setX(AssetConfig.scale(145));
        loadingTextImage.setY(AssetConfig.scale(95));
        loadingTextImage.setScale(1.5f);
        loadingTextImage.setDrawable(new SpriteOffsetDrawable((SpriteAsset)loadingTextImage.getAsset()));
        
        cartImage = new TextureAssetImage(UiAsset.CART_IMAGE);
        cartImage.setX(AssetConfig.scale(75));
        cartImage.setY(AssetConfig.scale(125));
        
        container.setX(AssetConfig.scale(50));
        container.setY(AssetConfig.scale(90));
                
        // Actors draw in the order they are added, so the container goes first; added later, it
        // would cover the text and the cart.
        addActor(container);
        addActor(loadingTextImage);
        addActor(cartImage);
        row();
        
        // expandY().bottom() makes the new row take the remaining height and pins the button to
        // its bottom, 25 scaled units up.
        this.addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).expandY().bottom().padBottom(AssetConfig.scale(25));
      
        setListener(this);
    }
    
    @Override
    public Map<String, String> getExtraParams(boolean isOutside){
        // The same map is returned for both values of isOutside.
        return eventSourceMap;
            }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wId = (WidgetId) widgetId;
        switch(wId){
            case YES_BUTTON:
                this.stash(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    public String getSource(){
        return source;
    }

}
