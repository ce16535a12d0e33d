package com.draviria.core.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Pool;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileSystemCheck implements Runnable {

	/**
	 * One worker thread, so async checks run one at a time in submission order.
	 */
	private static ExecutorService fileExistservice  = Executors.newFixedThreadPool(1);
	private static FileCheckPool pool  = new FileCheckPool();
	private static HashSet<String> fileNameHashSet  = new HashSet<String>(10);
	private String path;
	private boolean notifyMissingAssetHandler = false;
	
	private static class FileCheckPool extends Pool<FileSystemCheck> {
		@Override
		protected FileSystemCheck newObject() {
			return new FileSystemCheck();
		}		
	}
	
	/** 
	 * Checks for the file in the File System and records it as external if found.
	 * @param path
	 * @param notifyMissing
	 * @return
	 */
	private boolean checkOnFileSystem(String path, boolean notifyMissing) {
		//Do a default File check
		FileHandle handle = AssetConfig.assetStorage.getFileHandle(path);
		if(handle == null || !handle.exists()) 
			handle = null;		
		IMissingAssetHandler missingAssetHandler = com.draviria.core.assets.TextureAsset.getAssetManager().getMissingAssetHandler();			
		String relativeAssetPath = AssetStorage.getRelativeAssetPath(path); 
		
		if (handle == null) {
			//Report the missing asset
			if(notifyMissing && notifyMissingAssetHandler && missingAssetHandler != null)
				missingAssetHandler.onMissingAsset(relativeAssetPath);
			return false;
		} else {
			GameAssetManager.GameFileHandleResolver.updateFileInfoMap(relativeAssetPath, GameAssetManager.FileStatus.EXTERNAL);
			return true;
		}		
	}
	
	@Override
	public void run() {
		
		String cimFilePath = GameAssetManager.getCimFilePath(path);
		
		// When CIM is enabled and a CIM path exists, that path is tried first without reporting;
		// only if it is absent is the plain path checked, and only that miss may be reported.
		if(   !(AssetConfig.isCIMEnabled && cimFilePath != null) //No Need to try the CIM path
			|| !checkOnFileSystem(cimFilePath, false) //checkOnCIM
			) {
			
			checkOnFileSystem(path, true);
		}
		
		// The pool is shared with check(), so it is guarded by the same lock
		synchronized (fileNameHashSet) {
			fileNameHashSet.remove(path);	
			pool.free(this);
		}
	}
	
	public void reset(String fileName, boolean notify) {
		this.path = fileName;
		this.notifyMissingAssetHandler = notify;
	}
	
	public static void check(String fileName, boolean notify, boolean async) {
		
		if (fileName == null || fileName.length() <= 0)
			return;
		
		// A name stays in the set from here until run() finishes, so repeated requests for a file
		// already pending are ignored.
		synchronized (fileNameHashSet) {
			if (fileNameHashSet.contains(fileName)) {
				return;
			}
			
			FileSystemCheck check = pool.obtain();
			if (check != null) {
				check.reset(fileName, notify);
				fileNameHashSet.add(fileName);
				if (async == true) {
					fileExistservice.submit(check);
				} else {
					// A synchronous check runs while holding the lock, so other callers of check()
					// wait until it completes.
					check.run();
				}
			}	
		}
	}
}
