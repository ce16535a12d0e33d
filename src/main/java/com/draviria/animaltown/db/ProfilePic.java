/*
 * Maps one row of the profile_pics table through ORMLite: a picture's id, its gender, its place in
 * display order and a version.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A picture a player can choose for the profile.
 */
@DatabaseTable(tableName = "profile_pics")
public class ProfilePic extends BaseDaoEnabled<ProfilePic, String> {

	@DatabaseField(columnName = "profile_pic_id", id = true)
	public String id;

	@DatabaseField
	public String gender;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField
	public int version;

	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads.
	 */
	public ProfilePic() {
	}
}
