/*
 * One entry the aggregator can show: the popup and HUD classes it is matched by, tile text and
 * icon, an end time for the tile countdown, a persisted last-shown time with its repeat interval,
 * and how to open it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.core.assets.TextureAsset;

public abstract class PopupControl {	
	public abstract Class<?> getPopupClass();
	public abstract String getName();
	public abstract String getDescription();
	public abstract Class<?> getHudClass();
	public abstract TextureAsset getIcon();
	public abstract long endTime();
	public abstract long lastShown();
	public abstract void setLastShown(long val);
	public abstract long deltaDuration();
	public abstract void show();

	
}
