/*
 * Tests the asset pipeline across its services. AndroidGame.downloadAssets or
 * UserDownloads.initPendingDownloads starts DownloadManager tasks. The fetch helper runs each task
 * against a local server and returns the storage intent it produces, which the test then runs on
 * ATStorageManager. The server answers "a tree" with 200 only for ui/tree.png and ui/rock.png and
 * 404 for anything else, which provides the failure case. The recording listener extends the
 * game's MissingAssetHandler and calls super, so reports are captured while the handler's own work
 * still runs.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.core.assets.AssetConfig;
import com.draviria.db.PendingDownload;
import com.draviria.services.DownloadManager;
import com.draviria.services.DownloadManager.DownloadStatus;
import com.draviria.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Asset download and storage: the game asks for an asset, DownloadManager fetches it from the asset
 * server and ATStorageManager puts it in the assets folder; a failed download is reported to the
 * game's listener and its partial file goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetDownloadTest {
	static {
		// Turns off libGDX native loading before any test in this class.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private HttpServer server;
	private ActivityController<AndroidGame> controller;
	/**
	 * Listener reports arrive from download and storage threads while the test thread polls, hence
	 * the copy-on-write list.
	 */
	private final List<String> reported = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/assets/", exchange -> {
			byte[] body = "a tree".getBytes(StandardCharsets.UTF_8);
			// Only these two file paths exist on the server; "bush.png" matches neither.
			boolean found = exchange.getRequestURI().getPath().matches("/assets/ui/(tree|rock)\\.png");
			// A length of -1 tells HttpServer that the 404 has no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found)
					out.write(body);
			}
		});
		server.start();
		// Puts back the download-queue statics that an earlier test's AndroidGame in the same
		// process may have left stopped or paused.
		AndroidTestHost.reset();
		AndroidTestHost.mountStorage();
		// The activity is only created, which is enough for downloadAssets and bootInitializeGame.
		controller = Robolectric.buildActivity(AndroidGame.class).create();
		// the asset server of this test
		ServerConfig.ASSET_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/assets/";
		// With no backup URL, this test's server is the only place assets are fetched from.
		ServerConfig.ASSET_BACKUP_SERVER_URL = null;
		// No wait between retries, so the failing download is reported quickly.
		Config.DOWNLOAD_RETRY_INTERVAL = 0;
		// the game's download listener, as the boot hands it on (FluidStage.initializeKiwiLibrary)
		Config.downloadListener = new MissingAssetHandler() {
			@Override
			public void onDownloadComplete(String filePath) {
				// The report is recorded before super runs, so it is kept even if the handler's
				// own work fails.
				reported.add("complete " + filePath);
				super.onDownloadComplete(filePath);
			}

			@Override
			public void onDownloadFailed(String filePath, DownloadStatus status) {
				reported.add("failed " + filePath + " " + status);
				super.onDownloadFailed(filePath, status);
			}
		};
	}

	@After
	public void tearDown() throws Exception {
		// Destroys the activity and stops the server that this test's setUp started.
		controller.destroy();
		server.stop(0);
	}

	@Test
	public void anAssetIsDownloadedAndStored() throws Exception {
		Intent storage = download(1, "tree.png", "ui/tree.png");
		assertEquals(ATStorageManager.class.getName(), storage.getComponent().getClassName());
		// COPY_OP is the storage operation a successful download hands on.
		assertEquals("COPY_OP", storage.getStringExtra("storageOperation"));
		// The service is built with the storage intent and started, which runs the storage step.
		Robolectric.buildService(ATStorageManager.class, storage).create().startCommand(0, 1);

		File stored = new File(AssetConfig.assetStorage.getAbsoluteAssetPath("ui/tree.png"));
		// Waits up to about 5 s for the listener's report.
		for (int i = 0; i < 100 && reported.isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("a tree", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
		// "uitree.png" is where folder and name would end up if they were joined without a
		// separator.
		assertFalse(new File(AssetConfig.assetStorage.getAbsoluteAssetPath("uitree.png")).exists());
		assertEquals(List.of("complete ui/tree.png"), reported);
	}

	@Test
	public void aFailedDownloadIsReported() throws Exception {
		Intent storage = download(2, "bush.png", "ui/bush.png");
		// The failure is already reported when fetch returns, before any storage service has run.
		assertEquals(List.of("failed ui/bush.png " + DownloadStatus.FILE_NOT_FOUND), reported);
		// A failed download still starts a storage task, marked FAILED_DOWNLOAD.
		assertEquals("FAILED_DOWNLOAD", storage.getStringExtra("storageOperation"));
	}

	@Test
	public void batchDownloadsAreStoredAndLeaveThePendingQueue() throws Exception {
		// the boot opens the databases; two files wait in pending_downloads
		assertTrue(controller.get().bootInitializeGame(false));
		// Each pending entry gives the folder, the file name and the relative path, plus a final
		// argument of 1.
		PendingDownload.pushDownloadIntoDb(new PendingDownload("ui", "tree.png", "ui/tree.png", 1));
		PendingDownload.pushDownloadIntoDb(new PendingDownload("ui", "rock.png", "ui/rock.png", 1));
		// Drains the services started so far, so the next read holds only those started by
		// initPendingDownloads.
		AndroidTestHost.startedServices();

		UserDownloads.initPendingDownloads(10);
		for (Intent task : AndroidTestHost.startedServices())
			Robolectric.buildService(ATStorageManager.class, fetch(task)).create().startCommand(0, 1);
		// Waits until both completions have been reported, or about 5 s.
		for (int i = 0; i < 100 && reported.size() < 2; i++)
			Thread.sleep(50);

		// Compared as a set, since the two downloads may finish in either order.
		assertEquals(Set.of("complete ui/tree.png", "complete ui/rock.png"), new HashSet<String>(reported));
		// Storing each file removes its row, so the pending table ends up empty.
		assertEquals(0, AssetHelper.getPendingDownloadDao().countOf());
	}

	/** The game asks for an asset; DownloadManager handles the DownloadTask it starts. */
	private Intent download(int id, String name, String path) throws Exception {
		// The game asks for the asset with the given id, folder "ui", name and relative path.
		controller.get().downloadAssets(id, "ui", name, path, 0, true);
		List<Intent> started = AndroidTestHost.startedServices();
		// The last service started is the download task that downloadAssets created.
		Intent task = started.get(started.size() - 1);
		// The download URL is the asset server URL followed by the relative path.
		assertEquals(ServerConfig.ASSET_SERVER_URL + path, task.getStringExtra("urlPath"));
		return fetch(task);
	}

	/** DownloadManager handles a DownloadTask; the storage task it starts is returned. */
	private Intent fetch(Intent task) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(DownloadManager.class.getName(), task.getComponent().getClassName());
		// Each task gets its own DownloadManager, which is destroyed once its storage intent has
		// appeared.
		DownloadManager downloads = Robolectric.buildService(DownloadManager.class).create().get();
		downloads.onStartCommand(task, 0, 1);
		Intent storage = null;
		// Polls up to 200 times, 50 ms apart, for the storage intent that DownloadManager starts.
		for (int i = 0; i < 200 && storage == null; i++) {
			storage = shadowOf(app).getNextStartedService();
			if (storage == null)
				Thread.sleep(50);
		}
		downloads.onDestroy();
		return storage;
	}
}
