package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

/**
 * How much of one resource the player holds, as the server sends it.
 */
public class UserResource {
	/**
	 * The resource id.
	 */
	public String id;
	public int quantity;

	public DbResource.Resource getResource() {
		return DbResource.findByResourceId(id);
	}
}
