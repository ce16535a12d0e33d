/*
 * Base control that takes name, description and end time from the feature sale active for its
 * popup class, and keeps last-shown time in user preferences under the popup class's simple name.
 * Subclasses supply show.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.TextureAsset;

public abstract class PopupControlImpl<T>  extends PopupControl {
	
	protected Class<T> classz;
	TextureAsset icon;
	protected Class<?> hud;
	public PopupControlImpl(Class<T> r, Class<?> hud, TextureAsset icon) {
		// The sale is looked up once, at construction. getName, getDescription and endTime read
		// this snapshot rather than looking it up again.
		this.sale = FeaturesAndSale.getActiveFeaturesAndSale(SaleSystem.FeatureClass.getFCByPC(r).name());
		this.classz = r;
		this.hud = hud;
		this.icon = icon;
	}
	
	@Override
	public Class<?> getPopupClass() {
		return classz;
	}
	
	@Override
	public Class<?> getHudClass() {
		return hud;
	}
	
	FeaturesAndSale sale;
	

	@Override
	public String getName() {
		return sale.name;
	}

	@Override
	public String getDescription() {
		return sale.desc;
	}

	@Override
	public TextureAsset getIcon() {
		if(icon != null) return icon;
		return UiAsset.SALE_TREASURE_CHEST.getAsset();
	}



	@Override
	public long endTime() {
		// A special "endTime" of 0 means none is set, so the sale's actual end time is used
		// instead.
		long special = sale.getSpecialTime("endTime");
		return special ==  0 ? sale.actualEndTime.longValue() : special;
	}



	@Override
	public long lastShown() {
		// Stored as a string, and a missing key reads as 0, so a never-shown control passes the
		// interval check in addToPopupAgg. Popup classes sharing a simple name share one entry.
		return Long.parseLong(User.getUserPreferences().getString(classz.getSimpleName(), "0"));
	}



	@Override
	public void setLastShown(long val) {
		User.getUserPreferences().put(classz.getSimpleName(),val+"");
	}



	@Override
	public long deltaDuration() {
		// Every control built on this class uses the same game-wide interval.
		return GameParameter.popupAggFrequency;
	}
	
	
}
