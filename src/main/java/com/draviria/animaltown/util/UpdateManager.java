/*
 * Decides at startup whether the running app version needs a forced or an optional update, shows
 * the matching popup and sets KiwiGame.gState. Listed mandatory versions are checked first, then
 * the forced minimum, then the optional minimum. Version strings are compared numerically, segment
 * by segment.
 */
package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GameUpdateForcedPopup;
import com.draviria.animaltown.ui.popups.GameUpdateOptionalPopup;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateManager {
	
	private static UpdateManager updateManager;
	
	public static UpdateManager getInstance() {
		if(updateManager == null) {
			updateManager = new UpdateManager();
		}
		
		return updateManager;
	}
	
	
	
	/**
	 * Returns true when appVersion is at least requiredVersion; for "1.10.0" against "1.9.5", 10 >
	 * 9 gives true. Only the shared leading segments are compared, so "1.2" against "1.2.1" counts
	 * as equal, and a segment that is not a number makes Integer.parseInt throw.
	 */
	public boolean isUpdateNotRequired(String appVersion, String requiredVersion) {
		String[] appVersionArray = appVersion.split("\\.");
		String[] minVersionArray =  requiredVersion.split("\\.");
		
		for (int i = 0; i < appVersionArray.length && i < minVersionArray.length; i++) {
			if(Integer.parseInt(appVersionArray[i]) < Integer.parseInt(minVersionArray[i])) {
				return false;
			} else if(Integer.parseInt(appVersionArray[i]) > Integer.parseInt(minVersionArray[i])) {
				return true;
			}
		}
		
		//case when both the versions are equal
		return true;
	}
	
	public boolean isMandatoryUpdateRequiredForCurrentVersion(String appVersion, List<String> mandatoryForceUpdateVersionList) {
		for(String version : mandatoryForceUpdateVersionList) 
			if(version.trim().equalsIgnoreCase(appVersion))
				return true;
		
		return false;
	}
	
	public void checkAndShowUpdatePopUp() {
		GameParameter forceUpdateParameter = null;
		GameParameter optionalUpdateParameter = null;
		// The keys carry the build type as a prefix, so each store build can have its own minimum
		// versions.
		String gamePrefix = Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()) + "_";
		String gameParamForceUpdateKey = gamePrefix + "game_update_force_min_version";
		String gameParamOptionalUpdateKey = gamePrefix + "game_update_optional_min_version";
		List<String> mandatoryForceUpdateVersionList = new ArrayList<String>();
		try {			
			forceUpdateParameter = AssetHelper.getGameParameter(gameParamForceUpdateKey);
			optionalUpdateParameter = AssetHelper.getGameParameter(gameParamOptionalUpdateKey);
			// The comma-separated value, read with "0.0.0" as its default, is split into the list
			// of versions that must update.
			mandatoryForceUpdateVersionList.addAll(Arrays.asList(GameParameter.GameParam.MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS.getValue(Utility.toLowerCase(Config.APPSTORE_BUILDTYPE.name()), "0.0.0").split(",")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(forceUpdateParameter == null) {
			// Falls back to the keys without a prefix when the prefixed force parameter is
			// missing, or when the lookup above threw before it was set.
			forceUpdateParameter = AssetHelper.getGameParameter("game_update_force_min_version");
			optionalUpdateParameter = AssetHelper.getGameParameter("game_update_optional_min_version");
		}
		
		String versionName = KiwiGame.deviceApp.getAppVersionName();
		Gdx.app.debug(getClass().getName(), "version of the app is : "+versionName);
		try {
			if(UpdateManager.getInstance().isMandatoryUpdateRequiredForCurrentVersion(versionName, mandatoryForceUpdateVersionList)) {
				// mandatory update
				if(PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null)
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			}
			else if(!UpdateManager.getInstance().isUpdateNotRequired(versionName, forceUpdateParameter.value)) {
				// forced update
				if(PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED) == null)
					PopupGroup.getInstance().addPopUp(new GameUpdateForcedPopup());
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			} else if(!UpdateManager.getInstance().isUpdateNotRequired(versionName, optionalUpdateParameter.value)) {
				// optional update
				if(PopupGroup.getInstance().findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) == null)
					PopupGroup.getInstance().addPopUp(new GameUpdateOptionalPopup());
				KiwiGame.gState = KiwiGame.GState.UPDATE_AVAILABLE;
			}
			else {
				// No update 
				KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}
