package com.draviria.animaltown.feature.GeneratorBoost;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * The boost a generator asset offers: the feature meta data row of type generator_boost whose
 * sub type is the asset id, valued "resource:cost:durationSeconds:multiplier". An asset without
 * such a row offers none.
 */
public class BoostProperty {
	public DbResource.Resource costResource;
	public int costAmount;
	public int duration;
	public float multiplier;
	boolean available = false;

	public static BoostProperty getBoostProperty(String assetId) {
		BoostProperty property = new BoostProperty();
		List<FeatureMetaData> rows = AssetHelper.getFeatureMetaData(GeneratorBoostModel.feature_type, 1);
		if (rows == null)
			return property;
		for (FeatureMetaData row : rows) {
			if (!assetId.equals(row.featureSubType) || row.value == null)
				continue;
			String[] parts = row.value.split(":");
			if (parts.length < 4)
				continue;
			property.costResource = DbResource.findByResourceId(parts[0].trim());
			property.costAmount = Integer.parseInt(parts[1].trim());
			property.duration = Integer.parseInt(parts[2].trim());
			property.multiplier = Float.parseFloat(parts[3].trim());
			property.available = property.costResource != null;
		}
		return property;
	}

	public boolean isAvailable() {
		return available;
	}
}
