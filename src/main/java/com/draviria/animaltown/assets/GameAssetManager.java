/*
 * Loads, tracks and frees the game's textures and texture atlases on top of libGDX's AssetManager,
 * fetching missing files on demand. GameFileHandleResolver finds each file in external storage
 * first, then among the bundled files listed in "assetList", and otherwise queues a download on a
 * single background thread. TextureAsset wraps one image region and can fall back to a
 * normal-resolution twin while its high-resolution file is absent. Shared static maps record
 * failures, load times, access status and pack dependencies; the manager's callbacks fill them and
 * TextureAsset reads them. TextureAsset.initialize must run before any asset is used, because it
 * creates the manager and sets the static resolver.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.db.PendingDownload;
import com.draviria.services.CommonDownloadManager;
import com.draviria.services.IDownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameAssetManager extends AssetManager implements AssetErrorListener {

	/**
	 * Set by each GameAssetManager construction; TextureAsset.exists and TextureAsset.resolve go
	 * through it.
	 */
	public static GameResolutionFileResolver assetResolver;

	/**
	 * Shared download service, fetched once when this class is initialised.
	 */
	protected static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);

	/**
	 * A single worker thread, so queued downloads are handed to the downloader one at a time in
	 * the order they were requested.
	 */
	private static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();

	/**
	 * Files whose last load attempt failed; the error callback adds to it, and a successful load,
	 * a reload or a clear removes entries.
	 */
	protected static Set<String> failedAssets = new HashSet<String>();

	/**
	 * Per-file transparency data, keyed by asset path; an entry is created only for assets
	 * constructed with checkTransparent set.
	 */
	public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();

	/**
	 * Render time at which each file last finished loading; isLoaded compares it with
	 * lastResetTime to see whether the texture needs a reset.
	 */
	protected static Map<String, Long> assetLoadTimeMap = new HashMap<String, Long>();

	/**
	 * ACTIVE or INACTIVE per loaded file; concurrent because disposeUnusedTextures removes entries
	 * while iterating over its keys.
	 */
	protected static Map<String, AssetAccessStatus> assetAccessMap = new ConcurrentHashMap<String, AssetAccessStatus>();

	/**
	 * Maps a file to a set of file names; unload treats a set larger than one as a shared
	 * dependency, and error marks every name in the set as failed.
	 */
	public static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();
	
	/**
	 * Files each pack depends on; unload adjusts their reference counts before the pack is
	 * released.
	 */
	public static Map<String, Set<String>> packedAssetDependencyMap = new HashMap<String, Set<String>>();
	
	/**
	 * Task that queues a download on the background executor; fileName is the local target path
	 * and dnldUrl, when given, replaces it as the URL tail.
	 */
	private static class DownloadRequest implements Runnable {
		
		private String fileName;
		private String dnldUrl;
		
		public DownloadRequest(String fileName, String dnldUrl) {
			this.fileName = fileName;
			this.dnldUrl = dnldUrl;
		}
		
		/**
		 * Splits the target path into directory and name, e.g. "a/b/c.zip" gives "a/b" and
		 * "c.zip". Priority depends on whether a neighbour village is shown; the download is
		 * started first and then saved to the database.
		 */
		public void run() {
			File f = new File(fileName);
			String destDir = f.getParent();
			String finalFileName = f.getName();
			String subUrl = fileName;
			if(dnldUrl != null){
				subUrl = dnldUrl;
			}
			PendingDownload pd;
			if(KiwiGame.isNeighborVillage) {
				pd = new PendingDownload(destDir, finalFileName, subUrl, Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
			} else {
				pd = new PendingDownload(destDir, finalFileName, subUrl, Config.ON_DEMAND_DOWNLOADS_PRIORITY);
			}
			EventLogger.DOWNLOADS.debug("Immediate download request for " + pd.urlTail);
			KiwiGame.downloadGameAssets(pd.subFolderName, pd.finalFileName, pd.urlTail, 1, pd.id);
			PendingDownload.pushDownloadIntoDb(pd);
		}
	}

	/**
	 * Resolves asset names to file handles and, as the download listener, removes finished or
	 * failed names from the pending set.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver, IDownloadListener {

		/**
		 * Target names already queued for download; it stops the same file being requested twice
		 * until a completion, failure or load error removes it.
		 */
		public static Set<String> pendingDownloadCache = new HashSet<String>();
		
		/**
		 * Relative image path to its sibling ".cim" file, kept current by resolveExternal.
		 */
		public static Map<String, FileHandle> cimFileHandleMap = new HashMap<String, FileHandle>();

		/**
		 * Bundled file names read from "assetList"; values are always true, so a present key means
		 * the file ships with the game.
		 */
		private static Map<String, Boolean> fileExistMap = new HashMap<String, Boolean>();

		/**
		 * Download URLs registered per file name; downloadMissingFile uses them in place of the
		 * path.
		 */
		private static Map<String, String> fileNameUrlMap = new HashMap<String, String>();
		
		public GameFileHandleResolver() {
			 // The map is static, so the list is read only by the first resolver created while it
			 // is empty; each line is trimmed and stored as one name.
			 if(fileExistMap.isEmpty()) {
				 FileHandle handle = Gdx.files.internal("assetList");
		    	 for(String s : handle.readString().split("\n")) {
		    		 fileExistMap.put(s.trim(), true);
		    	 }
			 }
		}

		/**
		 * Null names or URLs are ignored, so a later call can't store a null URL.
		 */
		public static void updateFileNameUrlMap(String fileName, String dnldUrl){
			if(fileName == null || dnldUrl == null){
				return;
			}
			fileNameUrlMap.put(fileName, dnldUrl);
		}

		/**
		 * Builds the ".cim" path beside the image in asset storage, e.g. "img/tree.png" gives
		 * "img/tree.cim"; the file need not exist.
		 */
		public static FileHandle getCimFileHandle(String fileName) {
			FileHandle handle= Config.ASSET_STORAGE.getFileHandle(fileName);
			FileHandle imageDir = handle.parent();
			FileHandle cimFileHandle = imageDir.child(handle.nameWithoutExtension() + ".cim");
			return cimFileHandle;
		}

		/**
		 * The bundled list is consulted first; only names absent from it are checked in external
		 * storage, which also refreshes the ".cim" map.
		 */
		public static boolean exists(String fileName) {
			boolean retVal;
			if(fileExistMap.get(fileName) != null) {
				retVal = fileExistMap.get(fileName);
			} else {
				FileHandle extHandle = resolveExternal(fileName);
				retVal = extHandle != null;
			}
			return retVal;
		}

		/**
		 * Returns null when no storage is configured or nothing is found. For a png or jpeg image
		 * whose ".cim" sibling exists, the image handle is returned even if the image file itself
		 * is missing, and the sibling is recorded; otherwise any stale ".cim" entry is dropped.
		 */
		public static FileHandle resolveExternal(String fileName) {
			FileHandle fileHandle;
			String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
			if (Config.ASSET_STORAGE != null) {
				fileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);
				if (isImage(fileName)) {
					FileHandle cimFileHandle = getCimFileHandle(fileName);
					if (cimFileHandle.exists()) {
						cimFileHandleMap.put(relativeFileName, cimFileHandle);
						return fileHandle;
					} else {
						cimFileHandleMap.remove(relativeFileName);
					}
				}
				if (fileHandle.exists()) {
					return fileHandle;
				}
			}
			return null;
		}

		private static boolean isImage(String fileName) {
			return (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg"));
		}

		@Override
		public FileHandle resolve(String fileName) {
			FileHandle extHandle;
			String relativeFileName = AssetStorage.getRelativeAssetPath(fileName);
			extHandle = resolveExternal(fileName);
			if (extHandle == null) {
				FileHandle internalHandle = Gdx.files.internal(relativeFileName);
				if(fileExistMap.get(fileName) != null) {
					extHandle = internalHandle;
				} else {
					downloadMissingFile(relativeFileName);
					extHandle = null;
				}
			}
			return extHandle;
		}

		/**
		 * Queues a download unless one for the same name is pending. With no URL registered and no
		 * neighbour being visited, a name containing "_last" keeps only the text before it and
		 * gets ".zip", e.g. "img/house_last.png" becomes "img/house.zip".
		 */
		public static void downloadMissingFile(String fileName) {
			String dnldUrl = fileNameUrlMap.get(fileName);
			if(dnldUrl == null) {
				if(!KiwiGame.isVisitingNeighbor && fileName.contains("_last")){
					fileName = fileName.split("_last")[0].replace("_last", "");
					fileName = fileName + ".zip";
				}
				if(fileName.contains("anim_") && dnldUrl != null) {
					return;
				}
			}

			if(!pendingDownloadCache.contains(fileName)) {
				String targetFileName = fileName;
				// Market, last and inventory images are always fetched as their normal-resolution
				// file, whatever resolution asked for them.
				if(targetFileName.contains("_market.png") ||
						targetFileName.contains("_last.png") ||
						targetFileName.contains("_inventory.png")) {
					targetFileName = Config.changePathToNormalRes(targetFileName);
				}
				// A remaining "_last.png" suffix means the image comes inside a zip of the same
				// base name.
				if(targetFileName.contains("_last.png")) {
					targetFileName = targetFileName.replace("_last.png", ".zip");
				}
				threadexecutor.execute(new DownloadRequest(targetFileName, dnldUrl));
				// Marked pending right after queuing, so later resolve calls for the same target
				// don't queue it again.
				pendingDownloadCache.add(targetFileName);
			}
		}

		@Override
		public void onDownloadComplete(String fileName) {
			pendingDownloadCache.remove(fileName);
		}

		@Override
		public void onDownloadFailed(String fileName) {
			pendingDownloadCache.remove(fileName);
		}

		@Override
		public String getAssetsRootPath() {
			return Config.ASSET_STORAGE.assetsRootPath;
		}

		@Override
		public String getDownloadServerUrlPrefix() {
			return ServerConfig.ASSET_SERVER_URL;
		}
	}

	/**
	 * Resolution resolver that skips the base class's choice of resolution and sends every lookup
	 * through the game resolver.
	 */
	private static class GameResolutionFileResolver extends ResolutionFileResolver {

		private GameFileHandleResolver gameFileHandleResolver;

		/**
		 * The base resolver must be a GameFileHandleResolver; any other type makes the cast throw.
		 */
		public GameResolutionFileResolver(FileHandleResolver baseResolver, Resolution... descriptors) {
			super(baseResolver, descriptors);
			gameFileHandleResolver = (GameFileHandleResolver) baseResolver;
		}

		public boolean exists(String fileName) {
			return GameFileHandleResolver.exists(fileName);
		}

		@Override
		public FileHandle resolve(String fileName) {
			return gameFileHandleResolver.resolve(fileName);
		}

		/**
		 * The default suffix keeps the path; any other suffix becomes a folder beside the file,
		 * e.g. "ui/btn.png" with suffix "s" gives "ui/s/btn.png".
		 */
		@Override
		protected String resolve(FileHandle originalHandle, String suffix) {
			return (suffix.equals(Config.DEFAULT_RESOLUTION_SUFFIX)) ? originalHandle.path() : originalHandle.parent() + "/" + suffix + "/"
					+ originalHandle.name();
		}

		public GameFileHandleResolver getGameFileHandleResolver() {
			return gameFileHandleResolver;
		}

		public IDownloadListener getDownloadListener() {
			return gameFileHandleResolver;
		}
	}

	/**
	 * One image or sub-region of an image, with an optional normal-resolution twin used while the
	 * high-resolution file is missing or still loading.
	 */
	public static class TextureAsset {

		public static GameAssetManager assetManager;

		private TextureAsset lowResAsset;

		public int originX = 0;

		public int originY = 0;

		public int width = 0;

		public int height = 0;

		protected TextureRegion region;
		
		private CustomNinePatch patch;

		/**
		 * Called once on the first isLoaded call that finds the texture loaded, then cleared.
		 */
		protected ILoadListener loadListener = null;

		protected Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;

		protected Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;

		protected boolean isLoaded = false;

		/**
		 * Render time of the last reset; 0 forces a reset on the next successful load check.
		 */
		protected long lastResetTime = 0L;

		private int LOAD_ATTEMPT_TIME_INTERVAL = 2000;
		
		/**
		 * Last render time a high-resolution load was attempted, used to space retries while a
		 * twin is shown.
		 */
		private long highResLastLoadTime = KiwiGame.renderStartTimeInMillis;

		/**
		 * When set, setTextureRegions takes width from the texture and trims transparent rows from
		 * the top.
		 */
		public boolean autoCalculateDimensions = false;

		private int patchLeft, patchRight, patchTop, patchBottom;

		protected String fileName;
		
		private AssetType assetType;
		
		public TextureAsset() {
			//use this constructor only to enforce subclass creation.
		}
		
		/**
		 * For "packs_highres" files, the high-resolution asset counts as usable only if every
		 * atlas page also resolves. When it is not usable and a normal-resolution file exists, the
		 * twin is made with the runtime class's no-argument constructor; if that fails, the error
		 * is printed and no twin is made.
		 */
		protected TextureAsset(String fileName, boolean checkTransparent) {
			EventLogger.ASSETS.debug("New Texture Asset : " + fileName);
			this.fileName = fileName;
			this.assetType = AssetType.getTypeByName(fileName);
			if(checkTransparent && (transparencyData.containsKey(this.fileName) == false)) {
				transparencyData.put(this.fileName, new TransparencyData());
			}

			boolean dependenciesPresent = true;
			if(fileName.contains("packs_highres")){
				dependenciesPresent = checkDependenciesLoadedForPackFile(fileName);
			}
			if (isLowResRequired()) {
				if(GameFileHandleResolver.exists(fileName)==false || dependenciesPresent==false) {
					if(GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName))) {
						try {
							lowResAsset = this.getClass().getConstructor().newInstance();
							lowResAsset.fileName = Config.changePathToNormalRes(fileName); 
							lowResAsset.assetType= AssetType.getTypeByName(lowResAsset.fileName);
							if(checkTransparent && (transparencyData.containsKey(lowResAsset.fileName) == false)) {
								transparencyData.put(lowResAsset.fileName, new TransparencyData());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		public static boolean exists(String fileName) {
			// True if the file or its normal-resolution version is known.
			return (assetResolver.exists(fileName) || GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName)));
		}
		
		public static FileHandle resolve(String fileName) {
			FileHandle handle = assetResolver.resolve(fileName);
			return handle;
		}
		
		/**
		 * Parses the atlas and resolves each page texture; a missing page may queue its download
		 * as a side effect of resolve. Returns false for an unresolved atlas, any missing page or
		 * a parse error, which is logged.
		 */
		private static boolean checkDependenciesLoadedForPackFile(String fileName){
			boolean dependenciesLoaded = false;
			try {
				FileHandle atlasFile = resolve(fileName);
				if(atlasFile != null){
					FileHandle imgDir = atlasFile.parent();
					TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlasFile, imgDir, false);
					for(TextureAtlas.TextureAtlasData.Page page : data.getPages()){
						FileHandle handle = resolve(page.textureFile.path());
						if(handle == null){
							return dependenciesLoaded;
						}
					}
					return true;
				}
			} catch (Exception e) {
	    		KiwiGame.deviceApp.logHandledExceptions(new Exception("Error reading pack file: "+ fileName));  
			}
			return dependenciesLoaded;
		}
		
		/**
		 * Nine-patch insets for the twin are divided by the scale, e.g. with RES_SCALE 2 a left
		 * inset of 10 becomes 5.
		 */
		public TextureAsset(String fileName, int left, int right, int top, int bottom) {
			this(fileName, false);
			this.patchLeft = left;
			this.patchRight = right;
			this.patchTop = top;
			this.patchBottom = bottom;
			if (hasLowResAsset()) {
				lowResAsset.patchLeft = (int) (left / Config.RES_SCALE);
				lowResAsset.patchRight = (int) (right / Config.RES_SCALE);
				lowResAsset.patchTop = (int) (top / Config.RES_SCALE);
				lowResAsset.patchBottom = (int) (bottom / Config.RES_SCALE);
			}
		}

		/**
		 * Region geometry is stored in high-resolution pixels and scaled down for the twin, e.g.
		 * width 300 at RES_SCALE 2 gives 150.
		 */
		protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
			this(fileName, checkTransparent);
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
			if (hasLowResAsset()) {
				lowResAsset.originX = (int) (originX / Config.RES_SCALE);
				lowResAsset.originY = (int) (originY / Config.RES_SCALE);
				lowResAsset.width = (int) (width / Config.RES_SCALE);
				lowResAsset.height = (int) (height / Config.RES_SCALE);
			}
			if (Config.DEBUG) {
				System.out.println("filename :  " + fileName + "  " + this.width);
			}
		}

		/**
		 * Two assets are equal when they share a file name and the same region rectangle; filters,
		 * patch insets and twins are not compared.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean equal = false;
			if (obj != null && obj instanceof TextureAsset) {
				TextureAsset target = (TextureAsset) obj;
				if (target.fileName.equals(this.fileName) && target.originX == this.originX && target.originY == this.originY && target.width == this.width && target.height == this.height) {
					equal = true;
				}
			}
			return equal;
		}

		public void setRegion(int regionWidth, int regionHeight) {
			this.originX = this.originY = 0;
			this.width = regionWidth;
			this.height = regionHeight;
			// The twin receives the same sizes divided by the scale.
			this.region = null; // so that it will be recreated when required.
			if (this.lowResAsset != null)
				lowResAsset.setRegion((int) (regionWidth / Config.RES_SCALE), (int) (regionHeight / Config.RES_SCALE));
		}

		public void setAsBlockingAsset() {
			setAsBlockingAsset(AssetScopeManager.getAssetScope());
		}

		public void unsetBlockingAsset() {
			AssetScopeManager.unsetBlockingAsset(this);
			if (lowResAsset != null)
				AssetScopeManager.unsetBlockingAsset(lowResAsset);
		}

		/**
		 * While a twin is required, the twin is registered instead, so the blocking scope waits
		 * for the smaller file rather than the high-resolution one.
		 */
		public void setAsBlockingAsset(AssetScopeManager.AssetScope assetScope) {
			if (isLowResRequired() && lowResAsset != null) {
				AssetScopeManager.setAsBlockingAsset(lowResAsset, assetScope);
			} else {
				AssetScopeManager.setAsBlockingAsset(this, assetScope);
			}
		}

		public void setAsInDisposableAsset() {
			if (hasLowResAsset())
				AssetScopeManager.setAsInDisposableAsset(lowResAsset.fileName);
			AssetScopeManager.setAsInDisposableAsset(fileName);
		}

		public void removeFromInDisposableAsset() {
			if (hasLowResAsset())
				AssetScopeManager.unsetIndisposableAsset(lowResAsset.fileName);
			AssetScopeManager.unsetIndisposableAsset(fileName);
		}

		/**
		 * Two-pass eviction: each call demotes ACTIVE files to INACTIVE, and a file still INACTIVE
		 * on the next call is unloaded unless marked indisposable. Because isLoaded sets ACTIVE
		 * again, a texture survives as long as it is checked between two calls. Null statuses are
		 * dropped, and only files the manager no longer holds leave the map.
		 */
		public static void disposeUnusedTextures() {

			List<String> unloadedFiles = new ArrayList<String>();

			for (String fileName : assetAccessMap.keySet()) {
				if (assetAccessMap.get(fileName) == null) {
					assetAccessMap.remove(fileName);
					continue;
				}
				switch (assetAccessMap.get(fileName)) {
				case ACTIVE:
					assetAccessMap.put(fileName, AssetAccessStatus.INACTIVE);
					break;
				case INACTIVE:
					if (AssetScopeManager.indisposableAssetContain(fileName) == false) {
						unloadFile(fileName);
					}
					if (assetManager.isLoaded(fileName) == false) {
						unloadedFiles.add(fileName);
					}
					break;
				default:
				}
			}

			for (int k = 0; k < unloadedFiles.size(); k++) {
				assetAccessMap.remove(unloadedFiles.get(k));
			}
		}

		/**
		 * The loaded-texture count is decremented only when unload returns without an exception;
		 * failures are logged and leave the count unchanged.
		 */
		private static void unloadFile(String fileName) {
			try {
				EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + assetManager.getReferenceCount(fileName));
				assetManager.unload(fileName);
				AssetLoadListener.assetLoadedCount--;
				EventLogger.VIDEO_MEMORY.debug("Successfully UNLOADED : " + fileName + " Count is : " + AssetLoadListener.assetLoadedCount);
			} catch (GdxRuntimeException ex) {
				EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, ex);
			}
		}

		/**
		 * Also drops the access entry, so eviction no longer sees this file; a required twin is
		 * unloaded with it.
		 */
		public void unload() {
			unloadFile(fileName);
			assetAccessMap.remove(fileName);
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.unload();
			}
		}

		/**
		 * Calls isLoaded on each blocking asset to queue it and advance the manager one step;
		 * holding the map's lock keeps other threads from changing it during the pass.
		 */
		public static int initBlockingAssetsLoading() {
			Map<String, TextureAsset> blockingAssetsMap = AssetScopeManager.getBlockingAssetsList();
			synchronized (blockingAssetsMap) {
				Collection<TextureAsset> assetList = blockingAssetsMap.values();
				for (TextureAsset asset : assetList) {
					asset.isLoaded();
				}
			}
			return 100;
		}

		public static void initBlockingAssetsWhileVisiting() {
			// Registers the neighbour-town HUD images in the current scope before starting their
			// loads.
			UiAsset.NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_HUD_NEXT_TOWN_H.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON_H.getAsset().setAsBlockingAsset();
			UiAsset.MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
			UiAsset.MENU_SWITCH_LOCATION_H.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
			initBlockingAssetsLoading();
		}
		
		/**
		 * Ignored while a download of this file is pending. Otherwise the failure mark is cleared
		 * and the load is queued again. If the high-resolution file is still missing, a fresh twin
		 * is built with scaled geometry and reloaded as well.
		 */
		public void reload() {
			if(GameFileHandleResolver.pendingDownloadCache.contains(fileName) == false) {
				failedAssets.remove(this.fileName);
				this.add();
				//find low res asset again
				if(isLowResRequired()) {
					if(GameFileHandleResolver.exists(fileName)==false) {
						if(GameFileHandleResolver.exists(Config.changePathToNormalRes(fileName))) {
							try {
								lowResAsset = this.getClass().getConstructor().newInstance();
								lowResAsset.fileName = Config.changePathToNormalRes(fileName); 
								lowResAsset.assetType= AssetType.getTypeByName(lowResAsset.fileName);
								if(transparencyData.containsKey(lowResAsset.fileName) == false) {
									transparencyData.put(lowResAsset.fileName, new TransparencyData());
								}
								lowResAsset.originX = (int) (originX / Config.RES_SCALE);
								lowResAsset.originY = (int) (originY / Config.RES_SCALE);
								lowResAsset.width = (int) (width / Config.RES_SCALE);
								lowResAsset.height = (int) (height / Config.RES_SCALE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if(isLowResRequired() && lowResAsset != null) {
					lowResAsset.reload();
				}
			}
		}
		
		public String getPath() {
			return fileName;
		}

		/**
		 * Getting this Texture Ready to access from the Asset Manager The method is called with name add since other assets are added to AssetManager with name load. This method
		 * will cause the assets to be loaded in AssetManager
		 */	
		protected void add() {
			// Only queues the load; the texture arrives on a later update or finishLoading call,
			// which then runs the loaded callbacks.
			TextureLoader.TextureParameter tm = new TextureLoader.TextureParameter();
			tm.minFilter = minFilter;
			tm.magFilter = magFilter;
			tm.format = Config.DEFAULT_TEXTURE_FORMAT;
			assetManager.load(fileName, Texture.class, tm);
			EventLogger.ASSETS.debug("Added to Asset Manager : " + this);
		}

		/**
		 * A twin is used only in high-resolution mode and for high-resolution paths.
		 */
		protected boolean isLowResRequired() {
			return Config.HIGH_RESOLUTION && Config.isHighResPath(fileName);
		}

		/**
		 * get the texture for this Asset from {@link AssetManager}
		 */
		public Texture getTexture() {
			// When the main lookup gives null, the twin's texture is returned; otherwise any twin
			// is discarded because the main texture has taken its place.
			Texture texture = assetManager.get(fileName, Texture.class);
			if (texture == null && isLowResRequired() && lowResAsset != null) {
				texture = assetManager.get(lowResAsset.fileName, Texture.class);
			} else {
				if (lowResAsset != null) {
					unloadLowResAsset();
				}
			}
			return texture;
		}

		/**
		 * With a twin, the asset counts as failed only when both files have failed.
		 */
		public boolean hasFailed() {
			if (isLowResRequired() && lowResAsset != null) {
				return failedAssets.contains(this.fileName) && failedAssets.contains(lowResAsset.fileName);
			} else {
				return failedAssets.contains(this.fileName);
			}
		}

		/**
		 * Ensures that a texture is loaded properly in the texture manager.
		 */
		public void load() {
			// Blocking load: drains the queue first, and if the file is still missing, queues it
			// and drains again; reset runs only when the texture is loaded. The twin is then
			// loaded the same way.
			if (!isLoaded()) {
				assetManager.finishLoading();
				if (assetManager.isLoaded(fileName, getAssetType())) {
					reset();
				} else {
					add();
					assetManager.finishLoading();
					if (assetManager.isLoaded(fileName, getAssetType())) {
						reset();
					}
				}
			}
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.load();
			}
		}

		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
			// A null filter falls back to the configured default; the raw arguments are passed to
			// the twin, which applies the same fallback.
			this.minFilter = (minFilter == null) ? Config.DEFAULT_MIN_TEXTURE_FILTER : minFilter;
			this.magFilter = (magFilter == null) ? Config.DEFAULT_MAG_TEXTURE_FILTER : magFilter;
			if (this.lowResAsset != null) {
				this.lowResAsset.setFilters(minFilter, magFilter);
			}
		}

		@Override
		public String toString() {
			return fileName + " : " + super.toString();
		}

		/**
		 * Returns whether the underlying image has been loaded yet This will cause the underlying assets to be loaded in the AssetManager if they are not already being done.
		 */
		public boolean isLoaded() {
			// The twin is checked first, and the main texture is polled only once the twin is
			// loaded or when there is no twin.
			boolean lowResIsLoaded = true;
			if (hasLowResAsset()) {
				lowResIsLoaded = lowResAsset.isLoaded();
			}

			if (lowResIsLoaded) {

				//check whether the current asset is loaded
				isLoaded = isLoaded && assetManager.isLoaded(fileName);

				if (!isLoaded) {
					//while a low res asset is available, retry the high res asset only after a specified interval
					if (hasLowResAsset() && (KiwiGame.renderStartTimeInMillis - highResLastLoadTime < LOAD_ATTEMPT_TIME_INTERVAL)) {
						return lowResIsLoaded;
					}
					highResLastLoadTime = KiwiGame.renderStartTimeInMillis;
					if (Config.DEBUG) {
						Gdx.app.debug(getClass().getSimpleName(), "Checking if loaded in Asset Manager : " + this);
					}
					lastResetTime = 0L;
					// The first check registers the file and queues its load; later checks only
					// advance the manager.
					if (!assetAccessMap.containsKey(fileName)) {
						assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
						add();
					}
					try {
						// Advances the manager by one loading step; errors are logged so a bad
						// file doesn't break the frame.
						assetManager.update();
					} catch (GdxRuntimeException ex) {
						EventLogger.ASSETS.error("Unable to update asset manager", ex);
					}
					isLoaded = assetManager.isLoaded(fileName, getAssetType());
				}
				// Resets when no load time is recorded or the texture finished loading after the
				// last reset, e.g. loaded at 5000 with lastResetTime 0.
				if (isLoaded && (!assetLoadTimeMap.containsKey(fileName) || lastResetTime <= assetLoadTimeMap.get(fileName))) {
					reset();
				}
				if (assetAccessMap.containsKey(fileName)) {
					assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
				}
				if (isLoaded && loadListener != null) {
					loadListener.onLoad(this);
					loadListener = null;
				}
				// While the main texture is not ready, a loaded twin makes the asset count as
				// loaded.
				if (!isLoaded && hasLowResAsset()) {
					return lowResIsLoaded;
				}
			} else {
				// The twin is not ready yet, so neither is this asset.
				isLoaded = lowResIsLoaded;
			}
			if (isLoaded && (!assetLoadTimeMap.containsKey(fileName) || lastResetTime <= assetLoadTimeMap.get(fileName))) {
				reset();
			}
			// Every call marks the file as used, which keeps disposeUnusedTextures from evicting
			// it.
			assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
			return isLoaded;
		}

		/**
		 * Returns the flag cached by the last full check without polling the manager.
		 */
		public boolean isLoaded(boolean onlyCheck) {
			return isLoaded;
		}

		public void setLoadListener(ILoadListener loadListener) {
			this.loadListener = loadListener;
		}

		protected Class getAssetType() {
			return Texture.class;
		}

		/**
		 * reset the asset with the new texture for the asset's fileName. This will be done whenever a texture is loaded by the AssetManager.
		 */

		protected void reset() {
			EventLogger.ASSETS.debug("Resetting " + this.getClass().getSimpleName() + " : " + fileName);
			// Region geometry is rebuilt before the time stamp, so isLoaded sees this reset as
			// newer than the recorded load time.
			setTextureRegions();
			this.lastResetTime = KiwiGame.renderStartTimeInMillis;
			if (isLowResRequired() && lowResAsset != null) {
				lowResAsset.lastResetTime = KiwiGame.renderStartTimeInMillis;
			}
		}

		protected boolean hasTransparencyData() {
			return hasLowResAsset() ? lowResAsset.hasTransparencyData() : transparencyData.get(fileName) != null;
		}

		protected TextureAsset getLowResAsset() {
			return lowResAsset;
		}

		/**
		 * The main asset takes over the twin's blocking registration, so a scope waiting on the
		 * twin now waits on this asset.
		 */
		protected void unloadLowResAsset() {
			if (lowResAsset != null) {
				boolean isBlocking = AssetScopeManager.isBlocking(lowResAsset.getPath());
				lowResAsset.unload();
				lowResAsset.unsetBlockingAsset();
				lowResAsset = null;
				if (isBlocking) {
					setAsBlockingAsset();
				}
			}
		}

		/**
		 * Ensures that the texture region is set
		 */
		protected void setTextureRegions() {
			// Delegates to the twin while the main texture is missing; otherwise discards the twin
			// and points the region at the main texture.
			Texture texture = assetManager.get(fileName, Texture.class);
			if (texture == null && isLowResRequired() && lowResAsset != null) {
				lowResAsset.setTextureRegions();
			} else {
				if (lowResAsset != null) {
					unloadLowResAsset();
				}
				if (autoCalculateDimensions) {
					// Example: a 200-pixel-high texture with a top offset of 30 gives originY 30
					// and height 170.
					originX = originY = 0;
					width = texture.getWidth();
					originY = 0;
					if (transparencyData.containsKey(fileName))
						originY = getTopOffset();
					height = texture.getHeight() - originY;
				}
				if (region == null) {
					setTextureRegion(new TextureRegion(texture));
				} else {
					region.setTexture(texture);
				}
				// Missing dimensions are taken from the whole texture; otherwise the region is cut
				// to the stored rectangle.
				if (height <= 0 || width <= 0) {
					width = texture.getWidth();
					height = texture.getHeight();
				} else {
					region.setRegion(originX, originY, width, height);
				}
			}
		}

		/**
		 * Points an existing region at the current texture, for use after a reload replaces it.
		 */
		public void resetRegion() {
			if( region != null){
				region.setTexture(getTexture());
			}
		}

		public void resetPatch() {
			if(patch != null)
				patch.setNewRegion(region);
		}

		protected void setTextureRegion(TextureRegion region) {
			this.region = region;
			if (patch != null) {
				patch.setNewRegion(this.region);
			}
		}

		/**
		 * The twin is queried at scaled-down coordinates. Otherwise y is flipped within the region
		 * and shifted by the origin, e.g. height 100, origin (10, 20) and point (5, 30) give pixel
		 * (15, 90).
		 */
		public boolean isTransparent(int x, int y) {
			boolean transparent = false;
			if (hasLowResAsset()) {
				transparent = lowResAsset.isTransparent((int) (x / Config.RES_SCALE), (int) (y / Config.RES_SCALE));
			} else if (transparencyData.containsKey(fileName)) {
				y = height - y;
				int pointX = x + this.originX, pointY = this.originY + y;
				transparent = transparencyData.get(fileName).isTransparent(pointX, pointY);
			}
			return transparent;
		}

		/**
		 * The offset getters return the twin's value scaled up when a twin exists, the stored
		 * transparency bound otherwise, and 0 when there is no data.
		 */
		protected int getTopOffset() {
			if (lowResAsset != null) {
				return (int) (lowResAsset.getTopOffset() * Config.RES_SCALE);
			} else if (transparencyData.containsKey(fileName)) {
				return (int) transparencyData.get(fileName).topNonTransparentY;
			}
			return 0;
		}

		protected int getBottomOffset() {
			if (lowResAsset != null) {
				return (int) (lowResAsset.getBottomOffset() * Config.RES_SCALE);
			} else if (transparencyData.containsKey(fileName)) {
				return (int) transparencyData.get(fileName).bottomNonTransparentY;
			}
			return 0;
		}

		public int getRightOffset() {
			if (lowResAsset != null) {
				return (int) (lowResAsset.getRightOffset() * Config.RES_SCALE);
			} else if (transparencyData.containsKey(fileName)) {
				return (int) transparencyData.get(fileName).rightNonTransparentX;
			}
			return 0;
		}

		public int getLeftOffset() {
			if (lowResAsset != null) {
				return (int) (lowResAsset.getLeftOffset() * Config.RES_SCALE);
			} else if (transparencyData.containsKey(fileName)) {
				return (int) transparencyData.get(fileName).leftNonTransparentX;
			}
			return 0;
		}

		/**
		 * Widths of the visible area come from the offset getters, so they are 0 when no
		 * transparency data exists.
		 */
		public int getWidthWithoutTransparency() {
			return (getRightOffset() - getLeftOffset());
		}

		public int getHeightWithoutTransparency() {
			return (getBottomOffset() - getTopOffset());
		}

		/**
		 * A width stored at construction is returned at once; an unset width forces a blocking
		 * load first.
		 */
		public int getWidth() {
			if (this.width > 0)
				return this.width;
			if (!isLoaded()) {
				load();
			}
			if (lowResAsset != null) {
				return lowResAsset.width * (int) Config.RES_SCALE;
			}
			return this.width;
		}

		public int getHeight() {
			if (this.height > 0)
				return this.height;
			if (!isLoaded()) {
				load();
			}
			if (lowResAsset != null) {
				return lowResAsset.height * (int) Config.RES_SCALE;
			}
			return this.height;
		}

		public NinePatch getPatch() {
			// A left inset of 0 means no stored insets; the first patch built is cached and
			// returned on later calls whatever insets are asked for.
			if (patchLeft == 0) {
				if (patch == null)
					patch = new CustomNinePatch(getTextureRegion());
				return patch;
			} else {
				return getPatch(patchLeft, patchRight, patchTop, patchBottom);
			}
		}

		public NinePatch getPatch(int left, int right, int top, int bottom) {
			if (patch == null) {
				patch = new CustomNinePatch(getTextureRegion(), left, right, top, bottom);
			}
			return patch;
		}

		/**
		 * return the textureRegion for this asset
		 */
		public TextureRegion getTextureRegion() {
			// Before this asset's region exists, the twin is loaded in a blocking call and its
			// region is returned.
			if (region == null && isLowResRequired() && lowResAsset != null) {
				lowResAsset.load();
				return lowResAsset.getTextureRegion();
			} else {
				return region;
			}
		}


		/**
		 * If the manager fails to clear, each tracked file is unloaded one by one and clearing is
		 * tried again; the static tracking maps are emptied either way.
		 */
		public static void clear() {
			if (assetManager != null) {
				try {
					assetManager.clear();
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to clear Asset Manager, need to unload each asset", ex);
					for (String fileName : assetAccessMap.keySet()) {
						unloadFile(fileName);
					}
					try {
						assetManager.clear();
					} catch (GdxRuntimeException ex2) {
						EventLogger.ASSETS.error("Unable to clear Asset Manager second time", ex2);
					}
				}
			}

			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
		}

		/**
		 * Besides disposing the manager, all shared static state is reset, so a later initialize
		 * starts from empty maps and a zero count.
		 */
		public static void dispose() {
			if (assetManager != null) {
				try {
					assetManager.dispose();
				} catch (GdxRuntimeException ex) {
					EventLogger.ASSETS.error("Unable to dispose Asset Manager, need to unload each asset", ex);
					for (String fileName : assetAccessMap.keySet()) {
						unloadFile(fileName);
					}
					try {
						assetManager.dispose();
					} catch (GdxRuntimeException ex2) {
						EventLogger.ASSETS.error("Unable to clear Asset Manager second time", ex2);
					}
				}
			}
			assetManager = null;

			AssetScopeManager.getBlockingAssetsList().clear();
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
			packedAssetMap.clear();
			packedAssetDependencyMap.clear();
			GameFileHandleResolver.pendingDownloadCache.clear();
			GameFileHandleResolver.fileNameUrlMap.clear();
			AssetLoadListener.assetLoadedCount = 0;
		}

		/**
		 * Transparency data is kept per location; switching location drops all of it.
		 */
		public static void onLocationSwitch() {
			transparencyData.clear();
		}

		/**
		 * Removes prepared transparency data for files with no access entry; names are collected
		 * first so the plain HashMap isn't changed while it is iterated.
		 */
		public static void afterSecondRender() {
			List<String> transparencyDataToDelete = new ArrayList<String>();
			Iterator<String> iterator = transparencyData.keySet().iterator();
			while (iterator.hasNext()) {
				String fileName = iterator.next();
				if (assetAccessMap.containsKey(fileName)==false) {
					TransparencyData tData = transparencyData.get(fileName);
					if (tData.isPrepared()) {
						transparencyDataToDelete.add(fileName);
					}
				}
			}
			iterator = transparencyDataToDelete.iterator();
			while (iterator.hasNext()) {
				String fileName = iterator.next();
				transparencyData.remove(fileName);				
			}
			EventLogger.ASSETS.debug("Number of Assets with Transparency data : " + transparencyData.size());
		}

		/**
		 * Order matters: the old manager is disposed, the new one is made the texture manager and
		 * its own error listener, and only then are the static asset tables built on it.
		 */
		public static void initialize() {
			dispose();
			assetManager = new GameAssetManager();
			Texture.setAssetManager(assetManager);
			assetManager.setErrorListener(assetManager);
			UiAsset.bootInitialize();
			TiledAsset.initialize();
			Asset.initialize();
		}

		protected void setLowResAsset(TextureAsset lowResAsset) {
			this.lowResAsset = lowResAsset;
		}

		public boolean hasLowResAsset() {
			return lowResAsset != null;
		}

		public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			return new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
		}

		/**
		 * The given type replaces the one derived from the path, for both this asset and its twin.
		 */
		public static TextureAsset get(String imagePath, int originX, int originY, int width, int height, boolean checkTransparent, AssetType assetType) {
			TextureAsset tAsset = new TextureAsset(imagePath, originX, originY, width, height, checkTransparent);
			tAsset.assetType = assetType;
			if(tAsset.lowResAsset != null){
				tAsset.lowResAsset.assetType = assetType;
			}
			return tAsset;
		}
		

		/**
		 * When the path is missing, a high-resolution path with a normal-resolution version is
		 * still used, since the constructor attaches that version as the twin; otherwise the
		 * default image is used.
		 */
		public static TextureAsset get(String imagePath, String defaultImagePath, int originX, int originY, int width, int height, boolean checkTransparent) {
			TextureAsset asset = null;
			if (exists(imagePath) == false) {
				if (Config.HIGH_RESOLUTION && Config.isHighResPath(imagePath)) {
					String lowResPath = Config.changePathToNormalRes(imagePath);
					if (exists(lowResPath))
						return get(imagePath, originX, originY, width, height, checkTransparent);
				}
				asset = get(defaultImagePath, originX, originY, width, height, checkTransparent);
			} else {
				asset = get(imagePath, originX, originY, width, height, checkTransparent);
			}
			return asset;
		}

		public static TextureAsset get(String imagePath, boolean checkTransparent) {
			return new TextureAsset(imagePath, checkTransparent);
		}

		/**
		 * The URL is registered before construction because the constructor's existence checks may
		 * already trigger a download.
		 */
		public static TextureAsset get(String imagePath, boolean checkTransparent, String dnldUrl){
			if(imagePath != null && dnldUrl != null){
				GameFileHandleResolver.updateFileNameUrlMap(imagePath, dnldUrl);
			}
			return new TextureAsset(imagePath, checkTransparent);	
		}

		public static TextureAsset get(String imagePath, String defaultImagePath, boolean checkTransparent) {
			TextureAsset asset = null;
			if (exists(imagePath) == false) {
				if (Config.HIGH_RESOLUTION && Config.isHighResPath(imagePath)) {
					String normalResPath = Config.changePathToNormalRes(imagePath);
					if (exists(normalResPath))
						return get(imagePath, checkTransparent);
				}
				asset = get(defaultImagePath, checkTransparent);
			} else {
				asset = get(imagePath, checkTransparent);
			}
			return asset;
		}

		public static AssetManager getAssetManager() {
			return assetManager;
		}

		public boolean exists() {
			return exists(fileName);
		}
	}

	private static enum AssetAccessStatus {
		ACTIVE, INACTIVE
	}

	public GameAssetManager() {
		// Each construction replaces the static resolver, and both loaders are built with it.
		assetResolver = new GameResolutionFileResolver(new GameFileHandleResolver(), Config.SUPPORTED_RESOLUTIONS);
		setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
		setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver));
	}
	

	/**
	 * Shared loaded-callback that counts loads, clears failure marks and records load times for
	 * isLoaded's reset check.
	 */
	public static class AssetLoadListener implements AssetLoaderParameters.LoadedCallback {
		
		private static AssetLoadListener instance;

		/**
		 * Created lazily on first call, then reused.
		 */
		public static AssetLoadListener getInstance() {
			if(instance == null){
				instance = new AssetLoadListener();
			}
			return instance;
		}

		public static int assetLoadedCount = 0;

		@Override
		public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
			assetLoadedCount++;
			EventLogger.VIDEO_MEMORY.debug("Successfully LOADED in Asset Manager : " + fileName + " Count is : " + assetLoadedCount);
			failedAssets.remove(fileName);
			assetLoadTimeMap.put(fileName, KiwiGame.renderStartTimeInMillis);
		}
	}

	@Override
	public synchronized <T> String getAssetFileName(T asset) {
		String fileName = super.getAssetFileName(asset);
		if (fileName == null && asset instanceof Texture) {
			Texture t = (Texture) asset;
			if (t.getTextureData() instanceof FileTextureData) {
				FileTextureData fData = (FileTextureData) t.getTextureData();
				String textureFileName = AssetStorage.getRelativeAssetPath(fData.getFileHandle().path());
				@SuppressWarnings("static-access")
				boolean isPresentInFileExistsMap = (assetResolver.getGameFileHandleResolver()).fileExistMap.containsKey(textureFileName);
				if ((textureFileName.endsWith("cim")) && (!isPresentInFileExistsMap)) {
					fileName = textureFileName.substring(0, textureFileName.length() - "cim".length()) + "png";
				}
			}
		}
		return fileName;
	}

	@Override
	public synchronized int getReferenceCount(String fileName) {
		int referenceCount = 0;
		try {
			referenceCount = super.getReferenceCount(fileName);
		} catch (GdxRuntimeException ex) {
			EventLogger.ASSETS.error("Unable to get reference count", ex);
		}
		return referenceCount;
	}

	@Override
	public synchronized void setReferenceCount(String fileName, int refCount) {
		try{
			super.setReferenceCount(fileName, refCount);
		} catch (GdxRuntimeException ex) {
			EventLogger.ASSETS.error("Unable to set reference count", ex);
		}
	}

	/*
	 * Function assists the packedAsset which is mainly used to pack a group together.
	 * */
	@Override
	public synchronized void unload(String fileName) {
		// Shared pack dependencies are raised above the pack's count, e.g. pack count 1 and
		// dependency count 0 gives 2, so the base class's release of dependencies leaves them
		// loaded; unshared ones are raised only to the pack's count.
		int refCount = getReferenceCount(fileName);
		Set<String> deps = getDependencies(fileName);
		if(deps != null) {
			for(String depFileName : deps) {
				boolean multipleDeps ;
				if (packedAssetMap.containsKey(depFileName)){
					multipleDeps = (packedAssetMap.get(depFileName).size()>1);
				}else{
					multipleDeps = false ;	
				}
				if(multipleDeps) {
					EventLogger.ASSETS.debug("Asset has multiple deps, cannot unload the deps : " + depFileName);
				}
				int depRefCount = getReferenceCount(depFileName);
				if(depRefCount < refCount)
					setReferenceCount(depFileName, multipleDeps?refCount+1:refCount);
			}

		}
		try {
			super.unload(fileName);
		} catch (GdxRuntimeException ex) {
			EventLogger.ASSETS.error("Unable to unload the file", ex);
		}
	}
	
	private Set<String> getDependencies(String fileName) {
		return packedAssetDependencyMap.containsKey(fileName) ? packedAssetDependencyMap.get(fileName) : null;
	}
		
	@Override
	public void error(String fileName, Class type, Throwable throwable) {
		EventLogger.ASSETS.error("Unable to load asset " + fileName + " of type " + type, throwable);
		failedAssets.add(fileName);
		assetAccessMap.remove(fileName); 
		if( packedAssetMap.containsKey(fileName)){
			failedAssets.addAll(packedAssetMap.get(fileName));
		}
		GameFileHandleResolver.pendingDownloadCache.remove(fileName);
	}

	@Override
	public synchronized <T> T get(String fileName, Class<T> type) {
		T value = null;
		if (type == Texture.class) {
			String assetPath = AssetStorage.getRelativeAssetPath(fileName).replaceAll("\\\\", "/");
			value = super.get(assetPath, type);
		} else {
			value = super.get(fileName, type);
		}
		return value;
	}

	public IDownloadListener getDownloadListener() {
		return assetResolver.getDownloadListener();
	}
}
