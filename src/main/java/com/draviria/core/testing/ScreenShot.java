/*
 * Saves the current frame as a PNG under the external "screen/" folder during automated tests. A
 * widget name is put in a static set so a second request for it is ignored while the first is
 * pending. On desktop the capture is handed to CustomRunnable. saveScreenShot reads the pixels on
 * the calling thread, which needs the GL context, then flips and writes the file on a new thread.
 * Reading the pixels removes the name from the set, so the widget can be captured again later.
 */
package com.draviria.core.testing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;

import java.util.HashSet;
import java.util.Set;

public class ScreenShot implements Runnable {

	public static String subFolder = "";
	
	/**
	 * Names of pending captures; entries are added on request and removed once the pixels are
	 * read.
	 */
	public static Set widgetsForScreenShot = new HashSet();
	
	public static void addToScreenShotWidgetList(final String widgetName) {
		if(!widgetsForScreenShot.contains(widgetName)) {
			widgetsForScreenShot.add(widgetName);
			if(Application.ApplicationType.Desktop.equals(Gdx.app.getType())) {
				takeScreenShot(widgetName);
			}
		}
	}
	
	/**
	 * Does nothing unless the main game reports an automated test run.
	 */
	public static void takeScreenShot(final String widgetName) {
		if (Utility.getMainGame().isAutomatedTestRunning()) {
			CustomRunnable.setRunnable(new Runnable() {
				@Override
				public void run() {
					ScreenShot.saveScreenShot(widgetName);
				}
			});
		}
	}
	
	public static void saveScreenShot(String widgetName) {
		final ScreenShot instance = new ScreenShot();
		instance.prepare(widgetName);
		Thread thread = new Thread(instance);
		thread.start();
	}
	
	@Override
	public void run() {
		saveScreenshot();
	}
	
	public void prepare(String widgetName) {
		getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), widgetName);
	}
	
	private Pixmap pixmap;
	private String fileName;
	/**
	 * The name joins subFolder, the widget name and the current millis, e.g.
	 * screen/run1/shop<millis>.png for subFolder "run1/". Row j takes source row height - j - 1,
	 * so with height 4 row 0 comes from row 3. Both pixmaps are disposed afterwards.
	 */
	public void saveScreenshot() {
		long saveTime = System.currentTimeMillis();
		FileHandle savedFile = Gdx.files.external("screen/" + subFolder + fileName + saveTime +".png");
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		Pixmap flippedPixmap = new Pixmap(width, height, pixmap.getFormat());
		// GL reads rows bottom-up, so flip vertically
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				flippedPixmap.drawPixel(i, j, pixmap.getPixel(i, height - j - 1));
			}
		}
		PixmapIO.writePNG(savedFile, flippedPixmap);
		flippedPixmap.dispose();
		pixmap.dispose();
	}
	
	public void getScreenshot(int x, int y, int w, int h, String widgetName) {
		// Alignment 1 keeps rows tightly packed, matching the RGBA8888 pixmap buffer.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixmap.getPixels());
		
		fileName = widgetName;
		widgetsForScreenShot.remove(widgetName);
	}

	/**
	 * Resets the shared state so the next run starts with no pending names and no subfolder.
	 */
	public static void disposeOnFinish() {
		widgetsForScreenShot.clear();
		subFolder = "";
	}

}
