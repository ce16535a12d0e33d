package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The range of grottos (ids startGrottoid to endGrottoid) a challenge is played in.
 */
@DatabaseTable(tableName = "challenge_grottos")
public class ChallengeGrotto extends BaseDaoEnabled<ChallengeGrotto, String> {

	@DatabaseField(columnName = "challenge_grottoid", id = true)
	public String challengeGrottoid;

	@DatabaseField(columnName = "start_grottoid")
	public int startGrottoid;

	@DatabaseField(columnName = "end_grottoid")
	public int endGrottoid;

	@DatabaseField
	public int version;

	public ChallengeGrotto() {
	}
}
