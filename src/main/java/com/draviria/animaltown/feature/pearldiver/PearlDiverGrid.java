package com.draviria.animaltown.feature.pearldiver;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;

public class PearlDiverGrid extends Container {
     
	 private static String path_gridBG = PearlDiverConfig.assetSubfolder + "gameboard/gameboard.png";
	
	 PearlDiverGamePopup parentWidget;
	 
	 int size;
	
	public PearlDiverGrid(PearlDiverGamePopup widget) {
		// The board background is a 405x425 region of the image.
		super(new BaseUiAsset(path_gridBG, 0, 0, 405, 425, false) ,WidgetId.PEARL_DIVER_CELL);
		parentWidget = widget;
		// In libGDX, align 2 is top.
		align(2);
		initializeLayout();
	}

	/**
	 * Left empty: this grid adds no cells of its own.
	 */
	private void initializeLayout(){
		
	}
}
