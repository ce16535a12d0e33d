package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;

/**
 * A messaging app the game can share through: its name, title, Android package and button image.
 * DEFAULT stands for the device's default SMS app.
 */
public class Messenger {
	public static final String DEFAULT = "default";

	private final String name;
	private final String title;
	private final String packagePath;
	private final UiAsset uiAsset;

	public Messenger(String name, String title, String packagePath, UiAsset uiAsset) {
		this.name = name;
		this.title = title;
		this.packagePath = packagePath;
		this.uiAsset = uiAsset;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public UiAsset getUiAsset() {
		return uiAsset;
	}
}
