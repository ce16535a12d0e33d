package com.draviria.animaltown.db.support;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameBatchResponse;
import com.draviria.core.CoreTestGame;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreBaseDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Host for the game-data jobs in tests: the desktop mode (every table in one in-memory SQLite game
 * database), a device and player preferences that answer from maps, the HUD stage allocated
 * without its GL constructor, and no server calls.
 */
public final class GameDataTestSupport {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	public static final Map<String, String> preferences = new HashMap<String, String>();
	/** Names of the device calls the game made that ask for something to be done. */
	public static final List<String> deviceCalls = new ArrayList<String>();
	private static JdbcConnectionSource gameDb;

	private GameDataTestSupport() {
	}

	public static void install() throws Exception {
		preferences.clear();
		deviceCalls.clear();
		// a logged-in player
		preferences.put("kiwi_user_id_007", "42");
		// the popup group draws a faded background: one with no texture
		final BaseUiAsset faded = new BaseUiAsset(TextureAsset.get("ui/bgFaded.png", false)) {
			@Override
			public CoreDrawable getDrawable() {
				return new CoreBaseDrawable();
			}
		};
		Map<String, Function<Object[], Object>> game = new HashMap<String, Function<Object[], Object>>();
		game.put("getFadedBackgroundUiAsset", args -> faded);
		CoreTestGame.install(game);
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		User.setUserPreferences(proxy(UserPreference.class, GameDataTestSupport::preference));
		KiwiGame.deviceApp = proxy(IDeviceApplication.class, (name, args) -> {
			switch (name) {
			case "getGameMode": return Config.GameMode.DESKTOP;
			case "getAppStoreName": return "google";
			default:
				deviceCalls.add(name);
				return null;
			}
		});
		KiwiGame.uiStage = allocate(FixedStage.class);
		set(KiwiGame.uiStage, "guidedTaskGroup", allocate(GuidedTaskGroup.class));
		// popups the code opens only keep the skin; none is drawn
		Field skin = KiwiGame.class.getDeclaredField("skin");
		skin.setAccessible(true);
		skin.set(null, allocate(CustomSkin.class));
	}

	public static JdbcConnectionSource openGameDb() throws Exception {
		gameDb = new JdbcConnectionSource("jdbc:sqlite::memory:");
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, gameDb);
		GenericDbHelper.createSchema(DbType.GAME_DB, gameDb);
		return gameDb;
	}

	public static void closeGameDb() throws Exception {
		// the DAOs' object cache is shared by class and id across databases
		GenericDbHelper.clearDaoObjectCache();
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, null);
		gameDb.close();
	}

	/**
	 * A diff response's market part, e.g. {"version":1,"levels":[...]}, parsed as the server's answer
	 * is and written the way DatabaseLoader writes it.
	 */
	public static UserDataWrapper parse(String diff) {
		String body = "{\"gameResponses\":[{\"failed\":false,\"itemId\":\"1\",\"jsonObject\":" + diff + "}]}";
		GameBatchResponse<UserDataWrapper> response = JsonWrapper.getInstance().fromJson(body,
				new TypeToken<GameBatchResponse<UserDataWrapper>>() {}.getType());
		return response.gameResponses[0].jsonObject;
	}

	public static void load(String diff) throws Exception {
		TransactionManager.callInTransaction(gameDb, new GameDBTransactionCallable(parse(diff)));
		GenericDbHelper.clearDaoObjectCache();
	}

	/** Runs the game code on a thread named as the render thread, the one it runs on in the game. */
	public static void onRenderThread(Runnable runnable) throws Exception {
		final Throwable[] failure = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				runnable.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		}, "LWJGL test render thread");
		thread.start();
		thread.join();
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
	}

	/** An instance built without running its constructor. */
	@SuppressWarnings("unchecked")
	public static <T> T allocate(Class<T> type) throws Exception {
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	public static void set(Object target, String fieldName, Object value) throws Exception {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		throw new NoSuchFieldException(fieldName);
	}

	private interface Answer {
		Object answer(String name, Object[] args);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, args) -> {
			Object value = answer.answer(method.getName(), args == null ? new Object[0] : args);
			if (value != null) return value;
			Class<?> r = method.getReturnType();
			if (r == boolean.class) return false;
			if (r == int.class) return 0;
			if (r == long.class) return 0L;
			if (r == float.class) return 0f;
			if (r == double.class) return 0d;
			return null;
		});
	}

	private static Object preference(String name, Object[] args) {
		switch (name) {
		case "put":
			preferences.put((String) args[0], String.valueOf(args[1]));
			return null;
		case "getString":
			return preferences.containsKey(args[0]) ? preferences.get(args[0]) : (args.length > 1 ? args[1] : null);
		case "getBoolean":
			return preferences.containsKey(args[0]) ? Boolean.valueOf(preferences.get(args[0])) : (args.length > 1 ? args[1] : Boolean.FALSE);
		case "getAppVersion":
			return "1.0.0";
		default:
			return null;
		}
	}
}
