package com.draviria.animaltown;

import java.util.List;

/**
 * An asset a neighbour offers for sale in their town, as the server sends it: the asset and how
 * many are left. sellAssets holds the offers of the town being visited.
 */
public class SellAsset {
	public static List<SellAsset> sellAssets;

	public String assetId;
	public int count;
}
