/*
 * Runs DownloadManager and CommonDownloadManager against a local HttpServer that serves any
 * requested file under /assets/. A test IDownloadListener is placed in Config and records
 * completions, failures and unzipped paths into lists. DownloadManager fetches into a temp folder,
 * then starts a storage intent naming GameStorageManager, and the tests hand those intents to that
 * service themselves so files move into the assets folder. Covered cases are the priority order of
 * a paused queue, a new service after an EXIT task, two simultaneous downloads through one
 * manager, and a zip whose entry tries to leave the asset folder.
 */
package com.draviria.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draviria.services.DownloadManager.DownloadStatus;
import com.draviria.services.DownloadTask.DownloadTaskType;
import com.draviria.util.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * TemporaryFolder gives each test a new empty directory, which serves as the assets root and
	 * holds the temp and asset folders.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Request names in the order the server received them. The lists are copy-on-write because
	 * server and download threads add to them while the test thread reads.
	 */
	private final List<String> fetched = new CopyOnWriteArrayList<String>();
	private final List<String> completed = new CopyOnWriteArrayList<String>();
	private final List<String> unzipped = new CopyOnWriteArrayList<String>();
	/**
	 * Response bodies by file name; a name that is missing here is answered with "content of
	 * <name>".
	 */
	private final java.util.Map<String, byte[]> served = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	/**
	 * Records the ids passed to removePendingDownloadEntry instead of running the parent method,
	 * so a test can check which downloads were cleared and in what order.
	 */
	public static class GameStorageManager extends StorageManager {
		/**
		 * This list is static because the service instance is created by the framework from the
		 * intent's class; setUp clears it before every test.
		 */
		static final List<Integer> removedEntries = new ArrayList<Integer>();

		@Override
		protected void removePendingDownloadEntry(int id) {
			removedEntries.add(id);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back when base is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/assets/", exchange -> {
			// The file name is the path after "/assets/", e.g. "/assets/c.png" gives "c.png".
			String name = exchange.getRequestURI().getPath().substring("/assets/".length());
			fetched.add(name);
			byte[] body = served.containsKey(name) ? served.get(name) : ("content of " + name).getBytes(StandardCharsets.UTF_8);
			// The content length is sent before the body, and closing the stream ends the
			// exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// A cached thread pool lets concurrent requests, like those of the two-download test, be
		// served in parallel instead of one after another on the dispatcher thread.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/assets/";

		GameStorageManager.removedEntries.clear();
		final String root = folder.getRoot().getPath() + "/";
		// A zero retry interval means a retried download does not wait between attempts.
		Config.DOWNLOAD_RETRY_INTERVAL = 0;
		Config.downloadListener = new IDownloadListener() {
			@Override
			public String getAssetsRootPath() {
				return root;
			}

			@Override
			public void onDownloadComplete(String fileName) {
				completed.add(fileName);
			}

			@Override
			public void onDownloadFailed(String fileName, DownloadStatus status) {
				completed.add("failed " + fileName);
			}

			@Override
			public void onUnzip(String filePath) {
				unzipped.add(filePath);
			}
		};
	}

	@After
	public void tearDown() {
		server.stop(0);
		// downloadListener is static, so clearing it keeps a listener tied to this test's lists
		// from reaching later tests.
		Config.downloadListener = null;
	}

	@Test
	public void queuedDownloadsAreFetchedByPriorityAndStoredInTheAssetsFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager service = Robolectric.buildService(DownloadManager.class).create().get();
		String tempFolder = folder.newFolder("tmp").getPath() + "/";
		String assetFolder = folder.getRoot().getPath() + "/ui/";

		// held until all five are queued
		service.onStartCommand(new DownloadTask(app, DownloadTaskType.PAUSE), 0, 1);
		// Priorities are 0 for a and b, 50 for c, and 100 for d and e, so each tie-break rule is
		// exercised.
		String[] names = { "a.png", "b.png", "c.png", "d.png", "e.png" };
		int[] priorities = { 0, 0, 50, 100, 100 };
		for (int i = 0; i < names.length; i++) {
			// Task ids 1 to 5 follow the name order and start ids 2 to 6 follow the PAUSE's 1.
			// Each task gives the URL, temp path, asset folder, file name, folder, relative path
			// "ui/<name>", priority and the storage service class.
			service.onStartCommand(new DownloadTask(app, i + 1, base + names[i], tempFolder + names[i], assetFolder,
					names[i], "ui", "ui/" + names[i], priorities[i], GameStorageManager.class,
					DownloadTaskType.DOWNLOAD_REQUEST, false), 0, i + 2);
		}
		// RESUME releases the held queue, so the fetch order comes from priority, not from
		// arrival.
		service.onStartCommand(new DownloadTask(app, DownloadTaskType.RESUME), 0, 7);

		List<Intent> storageTasks = new ArrayList<Intent>();
		// Polls up to 200 times with 50 ms sleeps (about 10 s) until one storage intent has come
		// back for each of the five files.
		for (int i = 0; i < 200 && storageTasks.size() < names.length; i++) {
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				Thread.sleep(50);
			} else {
				storageTasks.add(next);
			}
		}
		// highest priority first; among equals, 100 is newest first and 0 oldest first
		assertArrayEquals(new String[] { "e.png", "d.png", "c.png", "a.png", "b.png" }, fetched.toArray());
		assertEquals(names.length, storageTasks.size());

		// Each intent is handed to onHandleIntent in arrival order, which runs the storage work on
		// the test thread.
		GameStorageManager storage = Robolectric.buildService(GameStorageManager.class).create().get();
		for (Intent task : storageTasks) {
			assertEquals(GameStorageManager.class.getName(), task.getComponent().getClassName());
			storage.onHandleIntent(task);
		}
		// Completions come back as the relative "ui/<name>" paths, in the same order as the
		// fetches.
		assertEquals(List.of("ui/e.png", "ui/d.png", "ui/c.png", "ui/a.png", "ui/b.png"), completed);
		// Ids 5, 4, 3, 1 and 2 are those of e, d, c, a and b, so every stored download's entry is
		// removed once, in fetch order.
		assertEquals(List.of(5, 4, 3, 1, 2), GameStorageManager.removedEntries);
		for (String name : names) {
			// Each file is in the asset folder with the server's body, and its temp copy no longer
			// exists.
			assertEquals("content of " + name, new String(Files.readAllBytes(new File(assetFolder, name).toPath()),
					StandardCharsets.UTF_8));
			assertFalse(new File(tempFolder, name).exists());
		}
		service.onDestroy();
	}

	/**
	 * The first service receives EXIT and is destroyed; the second, created afterwards, must still
	 * fetch its download, so whatever EXIT leaves behind must not block a new service.
	 */
	@Test
	public void aServiceStartedAgainAfterAnExitRunsItsDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager exited = Robolectric.buildService(DownloadManager.class).create().get();
		exited.onStartCommand(new DownloadTask(app, DownloadTaskType.EXIT), 0, 1);
		exited.onDestroy();

		DownloadManager service = Robolectric.buildService(DownloadManager.class).create().get();
		String tempFolder = folder.newFolder("tmp").getPath() + "/";
		service.onStartCommand(new DownloadTask(app, 1, base + "a.png", tempFolder + "a.png", folder.getRoot().getPath() + "/ui/",
				"a.png", "ui", "ui/a.png", 0, GameStorageManager.class, DownloadTaskType.DOWNLOAD_REQUEST, false), 0, 1);
		// Waits up to about 5 s for the server to see the request.
		for (int i = 0; i < 100 && fetched.isEmpty(); i++)
			Thread.sleep(50);
		assertEquals(List.of("a.png"), fetched);
		service.onDestroy();
	}

	@Test
	public void twoDownloadsAtOnceEachSaveTheirOwnBytes() throws Exception {
		// 1 << 23 is 8,388,608 bytes per file, each filled with a single different byte, so any
		// mixing of the two streams shows up in the comparison.
		byte[] a = new byte[1 << 23], b = new byte[1 << 23];
		java.util.Arrays.fill(a, (byte) 'a');
		java.util.Arrays.fill(b, (byte) 'b');
		served.put("a.bin", a);
		served.put("b.bin", b);
		String tmp = folder.newFolder("tmp").getPath() + "/", assets = folder.getRoot().getPath() + "/ui/";
		// the desktop start downloads each asset on a thread of its own
		CommonDownloadManager manager = CommonDownloadManager.getDownloadManager(true);
		// One download runs on a second thread and the other on the test thread, both through the
		// same manager instance.
		Thread other = new Thread(() -> manager.downloadAndUnzip(1, base + "b.bin", tmp + "b.bin", assets, "b.bin", false, false));
		other.start();
		manager.downloadAndUnzip(2, base + "a.bin", tmp + "a.bin", assets, "a.bin", false, false);
		// join makes sure b has finished before either file is read.
		other.join();
		// Here the bytes are checked at the temp paths, where downloadAndUnzip was asked to save
		// them.
		assertArrayEquals(a, Files.readAllBytes(new File(tmp, "a.bin").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(tmp, "b.bin").toPath()));
	}

	@Test
	public void aDownloadedZipIsUnpackedIntoTheAssetsFolderWithoutEntriesThatLeaveIt() throws Exception {
		// The zip is built in memory with one ordinary entry and one "../" entry, which would
		// resolve to the temporary root above the ui folder.
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
			out.putNextEntry(new java.util.zip.ZipEntry("icons/x.png"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new java.util.zip.ZipEntry("../outside.txt"));
			out.write("no".getBytes(StandardCharsets.UTF_8));
		}
		served.put("pack.zip", zip.toByteArray());
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager service = Robolectric.buildService(DownloadManager.class).create().get();
		String tempFolder = folder.newFolder("tmp").getPath() + "/";
		File assetFolder = folder.newFolder("ui");

		// Task 9 downloads the zip through DownloadManager; the storage intent it starts is what
		// unpacks it.
		service.onStartCommand(new DownloadTask(app, 9, base + "pack.zip", tempFolder + "pack.zip",
				assetFolder.getPath() + "/", "pack.zip", "ui", "ui/pack.zip", 0, GameStorageManager.class,
				DownloadTaskType.DOWNLOAD_REQUEST, false), 0, 1);
		Intent unzipTask = null;
		for (int i = 0; i < 200 && unzipTask == null; i++) {
			unzipTask = shadowOf(app).getNextStartedService();
			// Sleeps only while nothing has been started yet.
			Thread.sleep(unzipTask == null ? 50 : 0);
		}
		Robolectric.buildService(GameStorageManager.class).create().get().onHandleIntent(unzipTask);

		assertEquals("x", new String(Files.readAllBytes(new File(assetFolder, "icons/x.png").toPath()), StandardCharsets.UTF_8));
		// outside.txt would appear in the temporary root if "../" were followed out of ui/.
		assertFalse(new File(folder.getRoot(), "outside.txt").exists());
		// onUnzip is reported exactly once, with the canonical path of the one entry that was
		// extracted.
		assertEquals(List.of(new File(assetFolder, "icons/x.png").getCanonicalPath()), unzipped);
		assertEquals(List.of("ui/pack.zip"), completed);
		// The downloaded zip is removed from the temp folder after unpacking.
		assertFalse(new File(tempFolder, "pack.zip").exists());
		service.onDestroy();
	}
}
