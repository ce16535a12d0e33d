package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

/**
 * Follows the link of a server-defined popup's button: the device opens it (a web page, or the
 * store for a market: link).
 */
public class GotoManager {

	private static GotoManager instance;

	public static GotoManager getInstance() {
		if (instance == null)
			instance = new GotoManager();
		return instance;
	}

	public void open(String url) {
		if (url == null || url.trim().length() == 0)
			return;
		Log.d("GotoManager", "Opening " + url);
		if (Gdx.net != null)
			Gdx.net.openURI(url.trim());
	}
}
