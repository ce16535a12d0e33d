package com.draviria.animaltown.gms;

import com.draviria.core.ui.basic.IWidgetId;

/**
 * The device's Google Play Games services as the game uses them: sign-in from the settings,
 * achievements, and the UI's reaction to a sign-out.
 */
public interface IGoogleServiceListener {

	/**
	 * GOOGLE_SIGN_IN, GOOGLE_SIGN_OUT or GOOGLE_ACHIEVEMENTS was tapped.
	 */
	public void onClick(IWidgetId widgetId);

	public boolean isSignedIn();

	/**
	 * Reports progress to a service: target a Config.GoogleServiceTarget, subTarget a
	 * Config.GoogleServiceAction.
	 */
	public void notify(Object target, Object subTarget, String id, int progress);

	/**
	 * The player signed out: the UI drops what needs the sign-in.
	 */
	public void signOut();
}
