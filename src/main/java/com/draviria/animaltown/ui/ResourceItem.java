/*
 * Builds a shop-style tile that shows "You have won" above a vertical list of resource icons. Each
 * icon carries its quantity as a label. Only resources present in the given map are shown, in a
 * fixed order, and the bottom padding shrinks as more icons are listed.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Map;

public class ResourceItem extends VerticalContainer{


    public ResourceItem(Map<Resource,Integer> resourcemap) {
        super(UiAsset.SHOP_ITEM_TILE);
        initializeLayout(resourcemap);
    }
    
    private void initializeLayout(Map<Resource, Integer> resourcemap) {
    		// Sets the display order; map keys outside these five are ignored.
    		Resource[] resources = {Resource.ENERGY,Resource.AXE,Resource.GOLD,Resource.SILVER,Resource.CHEER};
    		
            VerticalContainer resourceContainer = new VerticalContainer();
            int y =0;
            for (Resource resource : resources) {
            	Integer qty = resourcemap.get(resource);
            	// Only a missing entry is skipped; a quantity of 0 is still shown.
            	if(qty==null)
            		continue;
             	// Counts the icons actually shown, for the bottom padding below.
             	y++; 
                Cell<TransformableButton> btnCell = resourceContainer.addButton(
                		                DbResource.getImage3(resource),WidgetId.SHOP_BUY_BUTTON).padTop(AssetConfig.scale(0));
                
                Container newLabelContainer = new Container();
    			// The quantity label is added as a child of the icon button, at (85, 20) scaled,
    			// so it moves with the icon and sits over it.
    			newLabelContainer.setX(AssetConfig.scale(85));
    			newLabelContainer.setY(AssetConfig.scale(20));
    			newLabelContainer.addLabel(qty+"",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
    			btnCell.getWidget().getButton().addActor(newLabelContainer);
            }
            IntlLabel youHaveWon = new IntlLabel("",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
            youHaveWon.setText("You have won", true, false);
            add(youHaveWon).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));
  	        // The bottom padding is 110 - 20 * y: one resource gives 90, three give 50 and all
  	        // five give 10.
  	        add(resourceContainer).center().padBottom(AssetConfig.scale(110-y*20));
    }
    
}
