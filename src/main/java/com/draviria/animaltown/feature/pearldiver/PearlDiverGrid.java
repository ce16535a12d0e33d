/*
 * Board background for the game popup, drawn from a 405 by 425 region of the gameboard image and
 * aligned to the top. It keeps a reference to the popup, and its initializeLayout adds no
 * children.
 */
package com.draviria.animaltown.feature.pearldiver;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

public class PearlDiverGrid extends Container {
     
	 private static String path_gridBG = PearlDiverConfig.assetSubfolder + "gameboard/gameboard.png";
	
	 PearlDiverGamePopup parentWidget;
	 
	 int size;
	
	public PearlDiverGrid(PearlDiverGamePopup widget) {
		super(new BaseUiAsset(path_gridBG, 0, 0, 405, 425, false) ,WidgetId.PEARL_DIVER_CELL);
		parentWidget = widget;
		align(Align.top);
		initializeLayout();
	}

	private void initializeLayout(){
		
	}
}
