/*
 * Checks how GameFileHandleResolver finds asset files, using a bundled asset list, a saved status
 * list and a storage folder, all under a temporary folder that Gdx.files maps onto. It also covers
 * the file statuses kept in the resolver's static map, the high- and low-resolution path rules in
 * AssetConfig, and the caching of TextureAsset and TiledAsset. setUp installs a quiet game whose
 * posted runnables start new threads. File checks therefore finish in the background, and the
 * tests wait on the missing queue or poll the status. A new resolver reloads the static status map
 * each time it is constructed, which several tests use to replay startup.
 */
package com.draviria.core.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.draviria.core.CoreTestGame;
import com.draviria.core.assets.GameAssetManager.FileStatus;
import com.draviria.core.assets.GameAssetManager.GameFileHandleResolver;
import com.draviria.services.DownloadManager.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameAssetManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A blocking queue because the missing-asset handler is called from the background check
	 * thread; tests poll it with a 10 second limit.
	 */
	private final BlockingQueue<String> missing = new LinkedBlockingQueue<String>();
	private GameFileHandleResolver resolver;
	private File storage;

	@Before
	public void setUp() throws Exception {
		// No answers are given, so every game method returns null, false or 0.
		CoreTestGame.install(Map.of());
		CoreTestGame.installFiles(folder.getRoot());
		// The bundled list holds four entries, one padded with spaces: the panel.png check depends
		// on it being read as ui/panel.cim. The r1 entries feed the high-resolution checks.
		internal("assetList").writeString("ui/button.png\n ui/panel.cim \nr1_highres/ui/icon.png\nr1/ui/plain.png\n", false);
		AssetConfig.assetStorage = new AssetStorage("pkg", folder.getRoot().getPath(), "dpi", false);
		// Files written below this folder count as stored assets.
		storage = new File(AssetConfig.assetStorage.getAssetsRootPath());
		BaseMissingAssetHandler handler = new BaseMissingAssetHandler() {
			@Override
			public void onMissingAsset(String filePath) {
				missing.add(filePath);
			}
		};
		resolver = new GameFileHandleResolver(handler);
		GameAssetManager.assetResolver = resolver;
		// TextureAsset gets a manager with the same handler, so TextureAsset.get lookups report
		// missing files into the same queue.
		TextureAsset.assetManager = new GameAssetManager(handler);
	}

	@After
	public void tearDown() {
		// The first test switches high resolution on, so it is switched back off here for the next
		// test.
		AssetConfig.isHighResolution = false;
		GameAssetManager.assetResolver = null;
	}

	/**
	 * Mirrors the internal mapping of CoreTestGame.installFiles, so expected paths match what the
	 * resolver hands out.
	 */
	private FileHandle internal(String path) {
		return new FileHandle(new File(new File(folder.getRoot(), "internal"), path));
	}

	@Test
	public void assetsResolveThroughTheListsAndMissingOnesGoToTheHandler() throws Exception {
		// Listed in the bundled asset list
		assertEquals(internal("ui/button.png").path(), resolver.resolve("ui/button.png").path());
		assertEquals(FileStatus.INTERNAL, GameFileHandleResolver.getFileStatus("ui/button.png"));
		// Only the .cim sibling is listed: the requested path is still the one handed out
		assertEquals(internal("ui/panel.png").path(), resolver.resolve("ui/panel.png").path());
		assertFalse(GameAssetManager.hasFailed("ui/panel.png"));

		// Neither bundled nor stored: the file system check reports it to the missing-asset handler
		assertNull(resolver.resolve("ui/gone.png", true));
		// The check runs on another thread and reports the path after resolve has returned null,
		// hence the timed poll.
		assertEquals("ui/gone.png", missing.poll(10, TimeUnit.SECONDS));
		assertTrue(GameAssetManager.hasFailed("ui/gone.png"));

		// A file in the storage folder is found by the check and resolved there afterwards
		new FileHandle(new File(storage, "ui/stored.png")).writeString("x", false);
		// A stored file is also null on first request; its status turns EXTERNAL only once the
		// background check has finished.
		assertNull(resolver.resolve("ui/stored.png", true));
		waitForStatus("ui/stored.png", FileStatus.EXTERNAL);
		assertEquals(new File(storage, "ui/stored.png").getPath(), resolver.resolve("ui/stored.png").path());

		// High resolution takes the _highres folder when the file is there or only on the CDN
		AssetConfig.isHighResolution = true;
		// icon.png is listed under r1_highres and gets the high-res name; plain.png is listed only
		// in low resolution and keeps its name as a low-res asset; remote.png is listed nowhere
		// and still gets the high-res name.
		assertEquals("r1_highres/ui/icon.png", TextureAsset.get("r1/ui/icon.png", false).getFileName());
		TextureAsset plain = TextureAsset.get("r1/ui/plain.png", false);
		assertEquals("r1/ui/plain.png", plain.getFileName());
		assertTrue(plain.isLowResAsset());
		assertEquals("r1_highres/ui/remote.png", TextureAsset.get("r1/ui/remote.png", false).getFileName());
		assertTrue(missing.isEmpty());
	}

	@Test
	public void highResPathRules() {
		assertEquals("r1_highres/ui/a.png", AssetConfig.getHighResFilePath("r1/ui/a.png"));
		assertEquals("r1/ui/a.png", AssetConfig.getLowResFilePath("r1_highres/ui/a.png"));
		assertEquals("ui/a.cim", GameAssetManager.getCimFilePath("ui/a.png"));
		assertEquals("ui/a.cim", GameAssetManager.getCimFilePath("ui/a.jpg"));
		// Only .png and .jpg map to a .cim sibling; an .atlas gives null.
		assertNull(GameAssetManager.getCimFilePath("ui/a.atlas"));
		// When the flag is off, the high-res path gets a "highres/" prefix instead of the
		// "_highres" suffix on its first folder; finally restores the default for other tests.
		AssetConfig.isHighResPathSuffixed = false;
		try {
			assertEquals("highres/r1/ui/a.png", AssetConfig.getHighResFilePath("r1/ui/a.png"));
			assertEquals("r1/ui/a.png", AssetConfig.getLowResFilePath("highres/r1/ui/a.png"));
		} finally {
			AssetConfig.isHighResPathSuffixed = true;
		}
	}

	@Test
	public void savedListAndDownloadResultsUpdateTheStatus() throws Exception {
		FileHandle saved = AssetConfig.assetStorage.getFileHandle(AssetStorage.INTERNAL_ASSETS_FOLDER + AssetConfig.externalAssetList);
		// Each saved line is "path,STATUS"; constructing a resolver reloads these statuses into
		// the static map.
		saved.writeString("ui/a.png,EXTERNAL\nui/b.png,NOT_ON_CDN\nui/c.png,DOWNLOADING\nui/button.png,INTERNAL\n", false);
		new GameFileHandleResolver(null);
		assertEquals(FileStatus.EXTERNAL, GameFileHandleResolver.getFileStatus("ui/a.png"));
		// Download states are not kept from one start to the next
		assertEquals(FileStatus.UNKNOWN, GameFileHandleResolver.getFileStatus("ui/b.png"));
		assertEquals(FileStatus.UNKNOWN, GameFileHandleResolver.getFileStatus("ui/c.png"));
		assertEquals(FileStatus.INTERNAL, GameFileHandleResolver.getFileStatus("ui/button.png"));

		// The resolver returns the handler given in setUp, whose download callbacks move a path to
		// NOT_ON_CDN with a failure and then to EXTERNAL, clearing it.
		BaseMissingAssetHandler handler = (BaseMissingAssetHandler) resolver.getMissingAssetHandler();
		handler.onDownloadFailed("ui/b.png", DownloadStatus.FILE_NOT_FOUND);
		assertEquals(FileStatus.NOT_ON_CDN, GameFileHandleResolver.getFileStatus("ui/b.png"));
		assertTrue(GameAssetManager.hasFailed("ui/b.png"));
		handler.onDownloadComplete("ui/b.png");
		assertEquals(FileStatus.EXTERNAL, GameFileHandleResolver.getFileStatus("ui/b.png"));
		assertFalse(GameAssetManager.hasFailed("ui/b.png"));

		// A damaged saved list is dropped whole
		saved.writeString("ui/a.png\n", false);
		new GameFileHandleResolver(null);
		// The entry is gone entirely, not UNKNOWN: a line without a status makes the whole saved
		// list be ignored.
		assertNull(GameFileHandleResolver.getFileStatus("ui/a.png"));
	}

	@Test
	public void assetsStoredOnInternalStorageAreFoundWithoutASavedList() {
		// Internal (non-external) storage: the start scans the absolute assets folder
		new FileHandle(new File(storage, "ui/kept.png")).writeString("x", false);
		new GameFileHandleResolver(null);
		assertEquals(FileStatus.EXTERNAL, GameFileHandleResolver.getFileStatus("ui/kept.png"));
	}

	@Test
	public void withoutAssetStorageTheBundledListIsStillRead() {
		// Storage not set up yet: only the bundled asset list is known
		AssetConfig.assetStorage = null;
		new GameFileHandleResolver(null);
		assertEquals(FileStatus.INTERNAL, GameFileHandleResolver.getFileStatus("ui/button.png"));
	}

	@Test
	public void packedImageWhoseAtlasIsNotLoadedCountsAsOpaque() {
		assertFalse(PackedAsset.get("ui", "button").isTransparent(1, 1, false));
	}

	@Test
	public void regionsWhoseNumbersJoinAlikeAreSeparateAssets() {
		// Origins 1,23 and 12,3 give the same digits when joined, so the cache must keep them as
		// different keys.
		TextureAsset region = TextureAsset.get("ui/button.png", 1, 23, 4, 5, false);
		assertSame(region, TextureAsset.get("ui/button.png", 1, 23, 4, 5, false));
		assertNotSame(region, TextureAsset.get("ui/button.png", 12, 3, 4, 5, false));
		TiledAsset tiles = TiledAsset.get("ui/button.png", 1, 1, 1, 23, 4, 5);
		assertSame(tiles, TiledAsset.get("ui/button.png", 1, 1, 1, 23, 4, 5));
		assertNotSame(tiles, TiledAsset.get("ui/button.png", 1, 1, 12, 3, 4, 5));
	}

	@Test
	public void resolvingANewPathWaitsForTheLockOnTheStatusMap() throws Exception {
		java.lang.reflect.Field field = GameFileHandleResolver.class.getDeclaredField("fileInfoMap");
		field.setAccessible(true);
		// The private static status map is read by reflection so the test can hold its lock.
		Map<?, ?> statusMap = (Map<?, ?>) field.get(null);
		Thread loader = new Thread(() -> resolver.resolve("ui/fresh.png", true));
		synchronized (statusMap) {
			loader.start();
			// Half a second is long enough for the loader to try writing the new path while the
			// lock is held.
			loader.join(500);
			// A locked reader (dump, status lookup) must not see the map change under it
			assertFalse(statusMap.containsKey("ui/fresh.png"));
		}
		// Once the lock is released the loader completes, records UNKNOWN and reports the path as
		// missing.
		loader.join(10000);
		assertEquals(FileStatus.UNKNOWN, GameFileHandleResolver.getFileStatus("ui/fresh.png"));
		assertEquals("ui/fresh.png", missing.poll(10, TimeUnit.SECONDS));
	}

	/**
	 * Polls every 20 ms for up to 10 seconds, then asserts, so a timeout fails showing the status
	 * actually reached.
	 */
	private static void waitForStatus(String path, FileStatus status) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (GameFileHandleResolver.getFileStatus(path) != status && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertEquals(status, GameFileHandleResolver.getFileStatus(path));
	}
}
