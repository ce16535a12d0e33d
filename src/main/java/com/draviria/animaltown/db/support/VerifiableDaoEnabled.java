package com.draviria.animaltown.db.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.backend.Utility;

import java.security.NoSuchAlgorithmException;

/**
 * Base of the entities whose table has a hash_verifier column: the column holds the MD5 of
 * getMD5HashString(), written when the row is stored and checked when it is read.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {

	@DatabaseField(columnName = "hash_verifier")
	public String hashVerifier;

	public abstract String getMD5HashString();

	public static String md5(String input) {
		try {
			return Utility.getMD5(input);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public void createOrUpdateVerifier() {
		hashVerifier = md5(getMD5HashString());
	}

	@Override
	public boolean isVerified() {
		return hashVerifier != null && hashVerifier.equals(md5(getMD5HashString()));
	}
}
