/*
 * Keeps a database-backed queue of files to fetch, one row per urlTail, through a class-wide
 * ORMLite DAO that initialize sets for the static methods. pushDownloadIntoDb inserts a row. When
 * the insert fails, it merges into the stored row instead, keeping the lower minLevel and copying
 * the stored id back to the caller's object. update(long) counts attempts on each row and deletes
 * the row once the count has passed MAX_DOWNLOAD_ATTEMPTS; removeDownloadFromDb drops a row by id.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload,Integer> {
	
	public final static int MAX_DOWNLOAD_ATTEMPTS=3;
	
	public static final String URL_TAIL_COLUMN = "urlTail";
	
	@DatabaseField(columnName="download_id", generatedId=true)
	public int id;
	
	@DatabaseField
	public String subFolderName;
	
	@DatabaseField
	public String finalFileName;
	
	/**
	 * Unique, so a second row with the same urlTail fails to insert, which sends
	 * pushDownloadIntoDb into its merge branch.
	 */
	@DatabaseField(uniqueIndex = true)
	public String urlTail;
	
	@DatabaseField
	public int downloadAttempts;
	
	@DatabaseField
	/** Timestamp of our last 'download attempt'
	 * */
	public long updateTime;
	
	@DatabaseField
	public int minLevel;
	
	public PendingDownload(){
		
	}

	public PendingDownload(String subFolderName, String finalFileName,
			String urlTail,int minLevel) {
		super();
		this.subFolderName = subFolderName;
		this.finalFileName = finalFileName;
		this.urlTail = urlTail;
		this.minLevel=minLevel;
	}
	
	/**
	 * Shared by every static method here and null until initialize runs.
	 */
	private static Dao<PendingDownload, Integer> downloadDao;

	public static void pushDownloadIntoDb(final PendingDownload pendingDownload){
		try {
			Log.d("PENDING_DOWNLOAD", "Creating pending download from "+pendingDownload.urlTail+" to "+pendingDownload.finalFileName);
			downloadDao.createIfNotExists(pendingDownload);
		} catch (SQLException e) {
			Log.d(Config.DOWNLOAD_TAG, "Insert Pending Download Failed : "+pendingDownload.urlTail);
			//means its previous entry is also available, so its min level may need updating
			try{
				// Example: the stored row has minLevel 5 and the new one has 2, so the stored row
				// is saved with 2; had the new one 8, the stored 5 would stay. Either way the
				// caller's object gets the stored id, so a later removeDownloadFromDb with that id
				// hits the stored row.
				PendingDownload oldPendingDownload=getEntry(pendingDownload.urlTail);
				//if this download has smaller min level to qualify, then update the old entry otherwise its okay, keep the already available higher level download
				if(oldPendingDownload!=null && oldPendingDownload.minLevel>pendingDownload.minLevel){ 
					Log.w(Config.DOWNLOAD_TAG, "Updating min level for "+pendingDownload.urlTail+" to "+pendingDownload.minLevel);
					oldPendingDownload.updateMinLevel(pendingDownload.minLevel);
				}
				if(oldPendingDownload!=null)
					pendingDownload.id=oldPendingDownload.id;
			}
			catch(Exception e1){
				e1.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the first row whose urlTail matches, or null when nothing matches or the query
	 * throws.
	 */
	public static PendingDownload getEntry(String urlTail){
		QueryBuilder<PendingDownload, Integer> queryBuilder = downloadDao.queryBuilder();
		Where<PendingDownload, Integer> where = queryBuilder.where();
		try {
			where.eq(URL_TAIL_COLUMN, urlTail);
			List<PendingDownload> downloads=queryBuilder.query();
			if(!downloads.isEmpty())
				return downloads.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public synchronized static void removeDownloadFromDb(final int downloadEntryId){
		Log.d(Config.DOWNLOAD_TAG, "Removing Pending Download Entry: "+downloadEntryId);
		try {
			downloadDao.deleteById(downloadEntryId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initialize(
			Dao<PendingDownload, Integer> downloadDao) {
		PendingDownload.downloadDao = downloadDao;
	}
	
	/**
	 * Stamps the time, then deletes or increments and saves. The check runs before the increment,
	 * so from 0 the first four calls raise the count to 4 and the fifth deletes the row.
	 */
	public void update(long currentTime){
		this.updateTime=currentTime;
		try{
			if(downloadAttempts>MAX_DOWNLOAD_ATTEMPTS)
				delete();
			else{
				downloadAttempts++;
				update();
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void updateMinLevel(int level){
		this.minLevel=level;
		try {
			update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PendingDownload other = (PendingDownload) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
}
