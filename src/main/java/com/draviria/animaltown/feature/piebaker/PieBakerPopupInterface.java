package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * What the pie baker actor asks of the baking screen, whichever game type it shows.
 */
public abstract class PieBakerPopupInterface extends PopUp {
	public static String popupSource = "";

	public PieBakerPopupInterface(UiAsset background, WidgetId widgetId) {
		super(background, widgetId);
	}

	public abstract void restartCherryBoostTimer(long endTime);

	public abstract void restartEnergyBoostTimer(long endTime);

	public abstract void addTempBoost(PieBakerActor.TempBoostType type);
}
