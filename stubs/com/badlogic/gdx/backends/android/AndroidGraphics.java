// Stand-in for libGDX 0.9.9's com.badlogic.gdx.backends.android.AndroidGraphics (the GL surface of
// the Android backend) on hosts with no GL device, such as Robolectric: the real class asks EGL for
// GLES 2.0 and starts a GLSurfaceView render thread. Here the view is a plain SurfaceView that never
// gets a GL context, so the ApplicationListener is installed but never created, rendered or
// disposed; there is no GL, and pause, resume and destroy have nothing to do.
package com.badlogic.gdx.backends.android;

import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;

public final class AndroidGraphics implements Graphics {
	final View view;
	final AndroidApplication app;
	private final AndroidApplicationConfiguration config;
	private boolean isContinuous = true;

	public AndroidGraphics (AndroidApplication application, AndroidApplicationConfiguration config, ResolutionStrategy resolutionStrategy) {
		this.app = application;
		this.config = config;
		view = new SurfaceView(application);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	private DisplayMetrics metrics () {
		return app.getResources().getDisplayMetrics();
	}

	void resume () {
	}

	void pause () {
	}

	void destroy () {
	}

	/** No GL context, so there are no managed GL resources to drop. */
	public void clearManagedCaches () {
	}

	public View getView () {
		return view;
	}

	public boolean isGL11Available () {
		return false;
	}

	public boolean isGL20Available () {
		return false;
	}

	public GLCommon getGLCommon () {
		return null;
	}

	public GL10 getGL10 () {
		return null;
	}

	public GL11 getGL11 () {
		return null;
	}

	public GL20 getGL20 () {
		return null;
	}

	public int getWidth () {
		return view.getWidth();
	}

	public int getHeight () {
		return view.getHeight();
	}

	public float getDeltaTime () {
		return 0;
	}

	public float getRawDeltaTime () {
		return 0;
	}

	public int getFramesPerSecond () {
		return 0;
	}

	public GraphicsType getType () {
		return GraphicsType.AndroidGL;
	}

	public float getPpiX () {
		return metrics().xdpi;
	}

	public float getPpiY () {
		return metrics().ydpi;
	}

	public float getPpcX () {
		return metrics().xdpi / 2.54f;
	}

	public float getPpcY () {
		return metrics().ydpi / 2.54f;
	}

	public float getDensity () {
		return metrics().density;
	}

	public boolean supportsDisplayModeChange () {
		return false;
	}

	public DisplayMode[] getDisplayModes () {
		return new DisplayMode[] {getDesktopDisplayMode()};
	}

	public DisplayMode getDesktopDisplayMode () {
		DisplayMetrics m = metrics();
		return new AndroidDisplayMode(m.widthPixels, m.heightPixels, 0, 0);
	}

	public boolean setDisplayMode (DisplayMode displayMode) {
		return false;
	}

	public boolean setDisplayMode (int width, int height, boolean fullscreen) {
		return false;
	}

	public void setTitle (String title) {
	}

	public void setVSync (boolean vsync) {
	}

	public BufferFormat getBufferFormat () {
		return new BufferFormat(config.r, config.g, config.b, config.a, config.depth, config.stencil, config.numSamples, false);
	}

	public boolean supportsExtension (String extension) {
		return false;
	}

	public void setContinuousRendering (boolean isContinuous) {
		this.isContinuous = isContinuous;
	}

	public boolean isContinuousRendering () {
		return isContinuous;
	}

	public void requestRendering () {
	}

	public boolean isFullscreen () {
		return true;
	}

	private static class AndroidDisplayMode extends DisplayMode {
		protected AndroidDisplayMode (int width, int height, int refreshRate, int bitsPerPixel) {
			super(width, height, refreshRate, bitsPerPixel);
		}
	}
}
