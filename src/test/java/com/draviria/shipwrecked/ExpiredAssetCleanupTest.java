/*
 * Loads a market of three houses, hut and tent expired and villa not, creates empty files for
 * their art, then calls AndroidGame.cleanup with "hut," as the placed assets and runs the
 * CleanerService task it starts. Only tent's files must be gone afterwards: its last image and its
 * anim text file. The hut stays because it is placed, and the villa stays because it has not
 * expired.
 */
package com.draviria.shipwrecked;

import static org.junit.Assert.*;

import android.content.Intent;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.animaltown.downloads.CleanerService;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.core.assets.AssetConfig;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Expired-asset cleanup: CleanerService deletes the files of expired assets, except those of the
 * assets still placed in the town.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredAssetCleanupTest {
	static {
		// Turns off libGDX native loading before any test in this class.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private ActivityController<AndroidGame> controller;

	@Before
	public void setUp() throws Exception {
		// Mounts external storage, where the asset files are created.
		AndroidTestHost.mountStorage();
		PopupTestSupport.openGameDb();
		// The expired field is 1 for hut and tent and 0 for villa.
		PopupTestSupport.loadMarket("{\"assetCategories\":[{\"id\":\"houses\",\"name\":\"Houses\"}],\"assets\":["
				+ "{\"id\":\"hut\",\"name\":\"Hut\",\"assetCategory\":{\"id\":\"houses\"},\"expired\":1},"
				+ "{\"id\":\"tent\",\"name\":\"Tent\",\"assetCategory\":{\"id\":\"houses\"},\"expired\":1},"
				+ "{\"id\":\"villa\",\"name\":\"Villa\",\"assetCategory\":{\"id\":\"houses\"},\"expired\":0}]}");
		// The activity is only created; cleanup is called on it directly.
		controller = Robolectric.buildActivity(AndroidGame.class).create();
	}

	@Test
	public void theFilesOfExpiredAssetsThatAreNotPlacedGo() throws Exception {
		// Tent's files carry the id both as a prefix, tent_last.png, and inside a name,
		// anim_tent.txt, so both name forms are checked.
		File tentArt = asset("houses/tent_last.png");
		File tentAnimation = asset("houses/anim_tent.txt");
		File hutArt = asset("houses/hut_last.png");
		File villaArt = asset("houses/villa_last.png");

		// the hut is still placed in the town
		controller.get().cleanup("hut,");
		// The cleanup task is the last service that was started.
		List<Intent> started = AndroidTestHost.startedServices();
		Intent cleanup = started.get(started.size() - 1);
		assertEquals(CleanerService.class.getName(), cleanup.getComponent().getClassName());
		Robolectric.buildService(CleanerService.class, cleanup).create().startCommand(0, 1);
		// Waits up to about 5 s for the animation file to go.
		for (int i = 0; i < 100 && tentAnimation.exists(); i++)
			Thread.sleep(50);

		assertFalse(tentArt.exists());
		assertFalse(tentAnimation.exists());
		assertTrue(hutArt.exists());
		assertTrue(villaArt.exists());
	}

	/**
	 * Creates an empty file at the absolute path of an asset, along with its parent folders.
	 */
	private static File asset(String path) throws Exception {
		File file = new File(AssetConfig.assetStorage.getAbsoluteAssetPath(path));
		file.getParentFile().mkdirs();
		// createNewFile returns false if the file already exists, so a file left by another test
		// fails here.
		assertTrue(file.createNewFile());
		return file;
	}
}
