package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.db.PendingDownload;

import java.util.HashMap;
import java.util.Map;

/**
 * A file that changed with a market version: once a player moves past that version it is queued
 * as a pending download.
 */
@DatabaseTable(tableName = "downloads")
public class Download extends BaseDaoEnabled<Download, Integer> {

	@DatabaseField(columnName = "download_id", id = true)
	public int id;

	/**
	 * The market version the file changed in.
	 */
	@DatabaseField(index = true)
	public long version;

	@DatabaseField(columnName = "sub_folder_name")
	public String subFolderName;

	@DatabaseField(columnName = "final_file_name")
	public String finalFileName;

	@DatabaseField(columnName = "url_tail")
	public String urlTail;

	@DatabaseField(columnName = "min_level")
	public int minLevel;

	private static Map<DbType, Dao<Download, Integer>> daoMap = new HashMap<DbType, Dao<Download, Integer>>();

	public Download() {
	}

	public static void initialize(Dao<Download, Integer> dao, DbType dbType) {
		daoMap.put(dbType, dao);
	}

	public PendingDownload toPendingDownload() {
		return new PendingDownload(subFolderName, finalFileName, urlTail, minLevel);
	}
}
