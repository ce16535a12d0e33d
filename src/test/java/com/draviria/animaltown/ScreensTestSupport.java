package com.draviria.animaltown;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.ui.popups.PopupTestSupport;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.core.CoreTestGame;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Test host pieces for the screens' tests, next to the popups' PopupTestSupport: the game's server
 * calls are recorded instead of sent, and images can be built because their art is only queued in
 * an asset manager, never loaded (no GL).
 */
public final class ScreensTestSupport {

	private static final boolean DEBUG = AssetConfig.DEBUG;
	private static Files files;

	private ScreensTestSupport() {
	}

	/**
	 * Puts back what the popups' install() and these helpers replaced, for the test classes that
	 * run after in the same JVM.
	 */
	public static void uninstall() throws Exception {
		PopupTestSupport.uninstall();
		ServerApi.setSyncManager(null);
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		setUserId(null);
		AssetConfig.DEBUG = DEBUG;
		Field manager = TextureAsset.class.getDeclaredField("assetManager");
		manager.setAccessible(true);
		manager.set(null, null);
		GameAssetManager.assetResolver = null;
		AssetConfig.assetStorage = null;
		if (files != null) {
			Gdx.files = files;
			files = null;
		}
	}

	/** Every server call the game makes from now on is added to sent as its URL. */
	public static void recordServerCalls(final List<String> sent) {
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		ServerApi.setSyncManager((ServerSyncManager) Proxy.newProxyInstance(ServerSyncManager.class.getClassLoader(),
				new Class[] { ServerSyncManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("execute"))
						sent.add(((ServerTask) args[0]).serverRequest.url);
					return method.getReturnType() == int.class ? 0 : null;
				}));
	}

	/** The logged-in player's id, as login sets it; null logs out. */
	public static void setUserId(String id) throws Exception {
		Field userId = User.class.getDeclaredField("userId");
		userId.setAccessible(true);
		userId.set(null, id);
	}

	/**
	 * Images and the UiAsset constants can be built: files resolve under root, nothing is ever
	 * loaded, and asset calls off the render thread are allowed.
	 */
	public static void installAssets(File root, boolean uiAssets) throws Exception {
		AssetConfig.DEBUG = false;
		if (files == null)
			files = Gdx.files;
		CoreTestGame.installFiles(root);
		new File(root, "internal").mkdirs();
		new File(root, "internal/assetList").createNewFile();
		AssetConfig.assetStorage = new AssetStorage("pkg", root.getPath(), "dpi", false);
		BaseMissingAssetHandler missing = new BaseMissingAssetHandler() {
			@Override
			public void onMissingAsset(String filePath) {
			}
		};
		GameAssetManager.assetResolver = new GameAssetManager.GameFileHandleResolver(missing);
		Field manager = TextureAsset.class.getDeclaredField("assetManager");
		manager.setAccessible(true);
		manager.set(null, new GameAssetManager(missing));
		if (uiAssets) {
			UiAsset.initialize();
		}
	}
}
