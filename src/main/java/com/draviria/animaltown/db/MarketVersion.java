/*
 * Reads and writes the market data version of a game database as a single row keyed by
 * Config.VERSION_STRING. The no-argument methods act on GAME_DB. The others take a database type
 * and reach its dao through GenericDbHelper.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;

import java.sql.SQLException;

/**
 * The version (an epoch time) of the market data stored in a game database, one row keyed by the
 * build's version string.
 */
@DatabaseTable(tableName = "market_versions")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, String> {

	@DatabaseField(columnName = "market_version_id", id = true)
	public String id;

	@DatabaseField
	public long version;

	public MarketVersion() {
	}

	public MarketVersion(String id, long version) {
		this.id = id;
		this.version = version;
	}

	public static long getMarketVersion() {
		return getMarketVersion(DbType.GAME_DB);
	}

	/**
	 * 0 when the database holds no market version yet.
	 */
	public static long getMarketVersion(DbType dbType) {
		// A missing dao reads as version 0 instead of failing.
		if (GenericDbHelper.getDao(dbType, MarketVersion.class) == null) {
			return 0;
		}
		// Only the row of this build's VERSION_STRING is read, so a version stored under another
		// version string reads as 0.
		MarketVersion marketVersion = GenericDbHelper.getInstance(dbType, MarketVersion.class, Config.VERSION_STRING);
		return marketVersion == null ? 0 : marketVersion.version;
	}

	public static void updateMarketVersion(long version) {
		updateMarketVersion(DbType.GAME_DB, version);
	}

	public static void updateMarketVersion(DbType dbType, long version) {
		Dao<MarketVersion, String> dao = GenericDbHelper.getDao(dbType, MarketVersion.class);
		try {
			// createOrUpdate inserts the row the first time and overwrites its version afterwards,
			// keeping one row per version string.
			dao.createOrUpdate(new MarketVersion(Config.VERSION_STRING, version));
		} catch (SQLException e) {
			// The checked SQLException is wrapped, so callers need no throws clause and a failed
			// write surfaces as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
