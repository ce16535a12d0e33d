package com.draviria.animaltown.location;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.draviria.animaltown.EventLogger;

/**
 * Draws the background of a static location: the scene's Tiled map (scenes/<name>/<name>.tmx),
 * which the game stage draws under its actors.
 */
public class CacheManager {

	private TiledMap map;
	private OrthogonalTiledMapRenderer renderer;
	private String loadedFile;

	/** Loads the scene's map, unless it is the one already shown. */
	public void reloadBgCache(String cacheFile, boolean lowMemoryDevice) {
		if (cacheFile == null || cacheFile.equals(loadedFile)) {
			return;
		}
		clear();
		try {
			map = new TmxMapLoader(new SceneFileResolver()).load(cacheFile);
			renderer = new OrthogonalTiledMapRenderer(map);
			loadedFile = cacheFile;
		} catch (Exception e) {
			EventLogger.KIWI_GAME.error("Unable to load static scene " + cacheFile, e);
			clear();
		}
	}

	public void onUpdateCamera(Camera camera) {
		if (renderer != null && camera instanceof OrthographicCamera) {
			renderer.setView((OrthographicCamera) camera);
		}
	}

	public void preRender(OrthographicCamera camera) {
		onUpdateCamera(camera);
	}

	public void render(OrthographicCamera camera) {
		if (renderer != null) {
			renderer.render();
		}
	}

	/** The scene has no layer drawn above the actors. */
	public void postRender(OrthographicCamera camera) {
	}

	/** The next static location loads its own scene. */
	public void onSwitchLocation() {
		clear();
	}

	public void clear() {
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		if (map != null) {
			map.dispose();
			map = null;
		}
		loadedFile = null;
	}

	public void dispose() {
		clear();
	}

	/** Scenes are downloaded to the asset storage; bundled ones come from the assets. */
	private static class SceneFileResolver implements FileHandleResolver {
		@Override
		public FileHandle resolve(String fileName) {
			FileHandle handle = Gdx.files.absolute(fileName);
			if (handle.exists()) {
				return handle;
			}
			handle = Gdx.files.external(fileName);
			return handle.exists() ? handle : Gdx.files.internal(fileName);
		}
	}
}
