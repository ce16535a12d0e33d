/*
 * Loads textures for the asset manager in two phases: loadAsync reads the pixmap off the rendering
 * thread, preferring a cached CIM copy, converting the source image to CIM when enabled, and
 * computing transparency data for the file and any packs registered against it; loadSync then
 * builds or reloads the Texture. The phases pass the texture and texture data through instance
 * fields, so loadSync relies on loadAsync for the same file having run just before. CIM conversion
 * runs either inline or as a delayed pooled task on a two-thread executor that deletes the source
 * image afterwards.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransparencyTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter>{
	/**
	 * Set by loadAsync and consumed by the following loadSync.
	 */
	Texture texture;
	TextureData data;
	
	public TransparencyTextureLoader (FileHandleResolver resolver){
		super(resolver);
	}
	
	private void updateTransparencyData(String fileName, Pixmap pixmap) {
		// Only files registered in transparencyData get computed, and each entry only once.
		if(GameAssetManager.transparencyData.containsKey(fileName)) {
			TransparencyData tData = GameAssetManager.transparencyData.get(fileName);
			if(!tData.isPrepared()){
				tData.update(pixmap);
				EventLogger.ASSETS.debug("Cached Transparency Data for Asset : " + fileName);
			}
		}
	}
	
	/**
	 * 120000 ms, two minutes.
	 */
	private static long WAIT_TIME_BEFORE_FILE_DELETE = 120000L;

	private Pixmap readPixmap(FileHandle handle,boolean isCIM) {
		boolean handleExists = handle.exists();
		GdxRuntimeException ex;
		try{
			return isCIM ? PixmapIO.readCIM(handle) : new Pixmap(handle);
		}catch(GdxRuntimeException e){
			ex = e;
		}
		// Retries once only when device storage is reported available; otherwise the first failure
		// is rethrown directly.
		if(KiwiGame.deviceApp.isStorageAvailable()){
			try{
				return isCIM ? PixmapIO.readCIM(handle) : new Pixmap(handle);
			}catch(GdxRuntimeException ex2){
				// a file that stays unreadable for a while is deleted
				try {
					long lastModifiedTime = handle.lastModified();
					long timeElapsedSinceLastModified = 0;
					// An unknown modification time (0) leaves elapsed at 0, so the file is kept.
					if(lastModifiedTime > 0){
						timeElapsedSinceLastModified = System.currentTimeMillis() - lastModifiedTime;
					}
					// Deleted only if it existed before the first attempt and is older than
					// WAIT_TIME_BEFORE_FILE_DELETE.
					if(handleExists && timeElapsedSinceLastModified > WAIT_TIME_BEFORE_FILE_DELETE){
						handle.delete();
					}
				} catch (GdxRuntimeException ex3) {
					EventLogger.ASSETS.error("Unable to delete the file : " + handle.name(), ex3);
				}
			}
		}
		// Reached only when both attempts failed or no retry was made; the first exception is the
		// one reported.
		throw ex;
	}
	
	@Override
	public void loadAsync (AssetManager manager, String fileName, TextureLoader.TextureParameter parameter){
		if(parameter != null){
			// Routes load completion to the shared listener.
			parameter.loadedCallback = GameAssetManager.AssetLoadListener.getInstance();
		}
		Pixmap pixmap = null;
		Pixmap.Format format = null;
		boolean genMipMaps = false;
		texture = null;

		if (parameter != null) {
			format = parameter.format;
			genMipMaps = parameter.genMipMaps;
			texture = parameter.texture; // can be null
		}
		
		FileHandle handle = resolve(fileName);
		FileHandle dataHandle = handle;
		// A CIM copy registered for this file takes precedence over the source image.
		FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.cimFileHandleMap.get(fileName);
		if(cimFileHandle != null){
			EventLogger.ASSETS.debug("Reading from CIM file : " + cimFileHandle.path());
			try{
				pixmap = readPixmap(cimFileHandle, true);
				dataHandle = cimFileHandle;
			}catch(GdxRuntimeException ex){
				// Clearing the handle makes the next block fall back to the source image.
				cimFileHandle = null;
			}
		}
		if(cimFileHandle == null){
			if(Config.ENABLE_CIM ){
				try{
					if(Config.ENABLE_CIM_POOL){
						// Conversion happens later in the background; this load still reads the
						// source image now and keeps it as the data handle.
						CimWriter.writeCIM(handle);
						pixmap = readPixmap(handle,false);
					}else{
						cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
						EventLogger.ASSETS.debug("Reading from Image (non CIM) file : " + fileName);
						pixmap = readPixmap(handle,false);
						// Inline path: the CIM copy replaces the source, which is deleted from
						// asset storage, and becomes the data handle.
						PixmapIO.writeCIM(cimFileHandle, pixmap);
						dataHandle = cimFileHandle;
						Config.ASSET_STORAGE.getFileHandle(fileName).delete();
						EventLogger.ASSETS.debug("CIM file written succesfully : " + cimFileHandle.path());
					}
				}catch(GdxRuntimeException ex){
					// If the failure came after reading, the pixmap and source handle are kept; if
					// reading failed, pixmap stays null.
					EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, ex);
				}
			}else{
				pixmap = readPixmap(handle,false);
			}
		}
		data = new CustomFileTextureData(dataHandle, pixmap, format, genMipMaps);
		if (parameter != null) {
			parameter.textureData = data;
		}
		updateTransparencyData(fileName,pixmap);
		// Packs that reference this image share its pixels, so their transparency entries are
		// filled from the same pixmap.
		if (GameAssetManager.packedAssetMap.containsKey(fileName)) {
			for (String packFileName : GameAssetManager.packedAssetMap.get(fileName)) {
				updateTransparencyData(packFileName,pixmap);
			}
		}
	}
	
	private static class CimWriter implements Runnable{
		private static CimWriterPool pool = new CimWriterPool();
		/**
		 * Two worker threads perform all queued conversions.
		 */
		private static ExecutorService cimWriterservice = Executors.newFixedThreadPool(2);
		private FileHandle fileHandle;
		
		private static class CimWriterPool extends Pool<CimWriter>{
			@Override
			protected CimWriter newObject() {
				return new CimWriter();
			}
		}
		
		public static void writeCIM(FileHandle fileName){
			CimWriter writer;
			// obtain here and free in run happen on different threads, so both lock the pool.
			synchronized(pool){
				writer = pool.obtain();
			}
			// The handle must be set before submit so run sees it.
			writer.reset(fileName);
			cimWriterservice.submit(writer);
		}
		
		private CimWriter() {
			
		}
		
		public void reset(FileHandle handle){
			fileHandle = handle;
		}

		private final int THREAD_RUN_BASE_INTERVAL = 2000;
		private Random tempRandom = new Random();
		@Override
		public void run() {
			// random delay so that conversions are spread over time
			try{
				// Sleeps 2000 to 3999 ms: nextInt(2000) plus the 2000 base.
				Thread.sleep(tempRandom.nextInt(THREAD_RUN_BASE_INTERVAL) + THREAD_RUN_BASE_INTERVAL);
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
			String fileName = fileHandle.path();
			try{
				Pixmap pixmap = new Pixmap(fileHandle);
				FileHandle cimFileHandle;
				try{
					cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
					PixmapIO.writeCIM(cimFileHandle, pixmap);
				}finally{
					// Disposes the pixmap whether or not writing succeeded.
					pixmap.dispose();
				}
				// Skipped when writing fails, because the exception jumps to the catch, so the
				// source survives a failed conversion.
				Config.ASSET_STORAGE.getFileHandle(fileName).delete();
				EventLogger.ASSETS.debug("CIM file written succesfully : " + cimFileHandle.path());
			}catch(GdxRuntimeException ex){
				EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, ex);
			}
			synchronized(pool){
				// Returned to the pool on success and failure alike.
				pool.free(this);
			}
		}
	}
	
	@Override
	public Texture loadSync (AssetManager manager, String fileName, TextureLoader.TextureParameter parameter) {
		Texture texture = this.texture;
		TextureData data = this.data;
		
		if (texture != null) {
			// A texture supplied in the parameter is reloaded with the new data instead of
			// creating another.
			texture.load(data);
		} else {
			texture = new Texture(data);
		}

		if (parameter != null) {
			// Filtering and wrapping are applied only when a parameter is given; otherwise the
			// Texture keeps its defaults.
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, TextureLoader.TextureParameter parameter) {
		// No other assets need to be loaded first.
		return null;
	}
}
