package com.draviria.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.Utility;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Function;

/**
 * Test host for the engine layer: the game it asks (IMainGame), a quiet Gdx.app that runs each
 * posted runnable on a render thread of its own, and Gdx.files on a folder. No GL and no natives.
 */
public class CoreTestGame {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	/**
	 * Installs a game that answers the named methods with the given functions of their arguments,
	 * and every other method with null, false or 0.
	 */
	public static IMainGame install(Map<String, Function<Object[], Object>> answers) {
		IMainGame game = (IMainGame) Proxy.newProxyInstance(IMainGame.class.getClassLoader(), new Class[] { IMainGame.class },
				(proxy, method, args) -> {
					Function<Object[], Object> answer = answers.get(method.getName());
					if (answer != null) return answer.apply(args);
					return defaultValue(method.getReturnType());
				});
		Utility.setMainGame(game, RelativePosition.BOTTOM);
		installApp();
		return game;
	}

	public static void installApp() {
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] { Application.class },
				(proxy, method, args) -> {
					if (method.getName().equals("postRunnable")) new Thread((Runnable) args[0], "LWJGL test render thread").start();
					if (method.getName().equals("getType")) return Application.ApplicationType.Desktop;
					return defaultValue(method.getReturnType());
				});
	}

	/**
	 * Internal and local files are read from root/internal, external ones from root/external,
	 * absolute ones as given.
	 */
	public static void installFiles(final File root) {
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[] { Files.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("absolute")) return new FileHandle(new File((String) args[0]));
					if (name.equals("external")) return new FileHandle(new File(new File(root, "external"), (String) args[0]));
					if (name.equals("internal") || name.equals("local") || name.equals("classpath"))
						return new FileHandle(new File(new File(root, "internal"), (String) args[0]));
					return defaultValue(method.getReturnType());
				});
	}

	/**
	 * A fluid stage holding only the given tile group. libGDX's Stage cannot be constructed
	 * without GL, so the stage is allocated without running its constructor.
	 */
	public static CoreFluidStage stageWith(TileGroup tileGroup) throws Exception {
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		CoreFluidStage stage = (CoreFluidStage) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, CoreFluidStage.class);
		stage.baseTileGroup = tileGroup;
		return stage;
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		if (type == double.class) return 0d;
		return null;
	}
}
