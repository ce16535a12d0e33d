package com.draviria.animaltown.feature.piebaker;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;

/**
 * The pie baker side of an upgrade collectable (grade "pie"): the pies a second each unit adds
 * and what one unit costs.
 */
@DatabaseTable(tableName = "pie_baker_collectables")
public class PieBakerCollectable extends BaseDaoEnabled<PieBakerCollectable, String> {
	@DatabaseField(columnName = "collectable_id", id = true)
	public String id;

	@DatabaseField(columnName = "pie_per_second")
	public float piePerSecond;

	@DatabaseField(columnName = "cost_resource")
	public String costResource;

	@DatabaseField(columnName = "cost")
	public int cost;

	@DatabaseField(columnName = "version")
	public int version;

	public PieBakerCollectable() {
	}

	public Collectable getCollectable() {
		return Collectable.findById(id);
	}

	public DbResource.Resource getCostResource() {
		return DbResource.findByResourceId(costResource);
	}
}
