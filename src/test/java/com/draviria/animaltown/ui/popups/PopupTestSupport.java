package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TownTapTest;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GameDBTransactionCallable;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.feature.GeneratorBoost.GeneratorBoostModel;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.GameBatchResponse;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.core.CoreTestGame;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.assets.BaseMissingAssetHandler;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreBaseDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.el.SharedConfig;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;
import com.sun.net.httpserver.HttpServer;

import gameserver.LocalGameServer;


import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Test host of the game's decision code: no GL, no natives. Player preferences and device
 * preferences live in maps, the device records the calls it gets, the game database is an
 * in-memory SQLite one, the HUD stage is allocated without its GL constructor, server calls can
 * be recorded instead of sent, and images can be built because their art is only queued in an
 * asset manager, never loaded.
 */
public final class PopupTestSupport {

	static {
		GdxNativesLoader.disableNativesLoading = true;
	}

	public static final Map<String, String> preferences = new HashMap<String, String>();
	public static final Map<String, String> devicePreferences = new HashMap<String, String>();
	/** "method(arg,arg)" for every device call that is not a preference read. */
	public static final List<String> deviceCalls = Collections.synchronizedList(new ArrayList<String>());
	/** What the game (IMainGame) answers, by method name; tests may add answers after install(). */
	public static final Map<String, Function<Object[], Object>> gameAnswers = new HashMap<String, Function<Object[], Object>>();
	public static String realEnv = "local";
	public static String appVersion = "1.0.0";
	private static HttpServer gameServer;
	private static String savedBaseUrl;

	private static JdbcConnectionSource gameDb;
	private static final boolean DEBUG = AssetConfig.DEBUG;
	private static Files files;

	private PopupTestSupport() {
	}

	public static void install() throws Exception {
		preferences.clear();
		devicePreferences.clear();
		deviceCalls.clear();
		realEnv = "local";
		final BaseUiAsset faded = new BaseUiAsset(TextureAsset.get("ui/bgFaded.png", false)) {
			@Override
			public CoreDrawable getDrawable() {
				return new CoreBaseDrawable();
			}
		};
		gameAnswers.clear();
		gameAnswers.put("getFadedBackgroundUiAsset", args -> faded);
		CoreTestGame.install(gameAnswers);
		Gdx.input = proxy(Input.class, (name, args) -> null);
		User.setUserPreferences(proxy(UserPreference.class, PopupTestSupport::preference));
		KiwiGame.deviceApp = proxy(IDeviceApplication.class, PopupTestSupport::device);
		KiwiGame.uiStage = allocate(FixedStage.class);
	}

	/** Puts back what install() and the helpers below replaced. */
	public static void uninstall() throws Exception {
		closeGameDb();
		KiwiGame.deviceApp = null;
		KiwiGame.uiStage = null;
		KiwiGame.gameStage = null;
		KiwiGame.intentSender = null;
		User.setUserPreferences(null);
		Gdx.input = null;
		ServerApi.setSyncManager(null);
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		setUserId(null);
		GeneratorBoostModel.userGeneratorBoostMap = null;
		GeneratorBoostModel.userBoostFeatureMetaDataMap = null;
		KiwiGame.isNeighborVillage = false;
		SharedConfig.soundManager = null;
		AssetConfig.DEBUG = DEBUG;
		setAssetManager(null);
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
		ServerApi.setSyncManager(proxy(ServerSyncManager.class, (name, args) -> {
			if (name.equals("execute"))
				sent.add(((ServerTask) args[0]).serverRequest.url);
			return null;
		}));
	}

	/**
	 * The game-server stand-in on a free port, keeping its players in folder, and the game pointed at it: each server
	 * call the game makes is sent at once, its URL added to sent when sent is given. Started again after
	 * stopGameServer, it reads the players it stored.
	 */
	public static void startGameServer(File folder, final List<String> sent) throws Exception {
		System.setProperty("gameserver.state", new File(folder, "players.json").getPath());
		System.setProperty("gameserver.port", "0");
		gameServer = LocalGameServer.start();
		savedBaseUrl = ServerConfig.SERVER_BASE_URL;
		ServerConfig.SERVER_BASE_URL = "http://127.0.0.1:" + gameServer.getAddress().getPort() + "/g18";
		ServerConfig.updateServerUrls();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		ServerSyncManager sync = proxy(ServerSyncManager.class, (name, args) -> {
			if (name.equals("execute")) {
				if (sent != null)
					sent.add(((ServerTask) args[0]).serverRequest.url);
				((ServerTask) args[0]).executeTask();
			}
			return null;
		});
		ServerApi.setSyncManager(sync);
		KiwiGame.serverSyncManager = sync;
	}

	/** Stops the stand-in and points the game back at the server it had. */
	public static void stopGameServer() {
		gameServer.stop(0);
		ServerConfig.SERVER_BASE_URL = savedBaseUrl;
		ServerConfig.updateServerUrls();
		System.clearProperty("gameserver.state");
		System.clearProperty("gameserver.port");
	}

	/** Keeps the answer the server gave a request. */
	public static class Recorder implements GameServerNotifier {
		public GameResponse<?> response;

		@Override
		public void onGameServerResponse(GameResponse response) {
			this.response = response;
		}

		@Override
		public void onGameServerRequestFailure() {
		}

		@Override
		public String updateUserAssetIdInUrl(String url) {
			return url;
		}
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
		setAssetManager(new GameAssetManager(missing));
		if (uiAssets) {
			UiAsset.initialize();
		}
	}

	private static void setAssetManager(GameAssetManager manager) throws Exception {
		Field field = TextureAsset.class.getDeclaredField("assetManager");
		field.setAccessible(true);
		field.set(null, manager);
	}

	/** A fresh game database with every game table, rows to be added by the test. */
	public static JdbcConnectionSource openGameDb() throws Exception {
		closeGameDb();
		BaseDaoImpl.clearAllInternalObjectCaches();
		gameDb = new JdbcConnectionSource("jdbc:sqlite::memory:");
		GameParameter.dbSecurityEnabled = false;
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, gameDb);
		GenericDbHelper.createSchema(DbType.GAME_DB, gameDb);
		return gameDb;
	}

	/** A copy of the game database the game ships (data/KiwiGame.mp3), for the jobs its rows switch on. */
	public static JdbcConnectionSource openBundledGameDb() throws Exception {
		closeGameDb();
		BaseDaoImpl.clearAllInternalObjectCaches();
		File copy = File.createTempFile("KiwiGame", ".mp3");
		copy.deleteOnExit();
		java.nio.file.Files.copy(new File("src/main/assets/data/KiwiGame.mp3").toPath(), copy.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		gameDb = new JdbcConnectionSource("jdbc:sqlite:" + copy.getPath());
		GameParameter.dbSecurityEnabled = false;
		GenericDbHelper.setConnectionSource(DbType.GAME_DB, gameDb);
		return gameDb;
	}

	/**
	 * Writes market rows into the game database the way a diff from the server is written, e.g.
	 * {"resources":[{"id":"gold","name":"Gold"}],"plans":[...]} with foreign rows as {"id":...}.
	 */
	public static void loadMarket(String market) throws Exception {
		String body = "{\"gameResponses\":[{\"failed\":false,\"itemId\":\"1\",\"jsonObject\":" + market + "}]}";
		GameBatchResponse<UserDataWrapper> response = JsonWrapper.getInstance().fromJson(body,
				new TypeToken<GameBatchResponse<UserDataWrapper>>() {}.getType());
		TransactionManager.callInTransaction(gameDb, new GameDBTransactionCallable(response.gameResponses[0].jsonObject));
		GenericDbHelper.clearDaoObjectCache();
	}

	/** install, then a fresh game database holding the given market rows (see loadMarket). */
	public static void installMarket(String market) throws Exception {
		install();
		openGameDb();
		loadMarket(market);
	}

	/**
	 * install, player 42 logged in whose server calls are recorded in sent, a fresh game database,
	 * and a home town with no generator boosts; the market rows are the test's to load.
	 */
	public static void installTown(List<String> sent) throws Exception {
		install();
		preferences.put("kiwi_user_id_007", "42");
		setUserId("42");
		recordServerCalls(sent);
		ServerConfig.UPDATE_ASSET_URL = "http://127.0.0.1/update?";
		ServerConfig.UPDATE_ASSET_ACTIVITY_URL = "http://127.0.0.1/activity?";
		openGameDb();
		GeneratorBoostModel.userGeneratorBoostMap = new HashMap<>();
		KiwiGame.gameStage = allocate(FluidStage.class);
	}

	/** A HUD with a doober group, for rewards that pop out as doobers, and silent sounds. */
	public static void installDooberHud() throws Exception {
		TownTapTest.HudStage hud = allocate(TownTapTest.HudStage.class);
		set(hud, "dooberGroup", hud.new FixedStageGroup());
		KiwiGame.uiStage = hud;
		SharedConfig.soundManager = allocate(TownTapTest.Sounds.class);
	}

	/**
	 * install with the skin and a guided-task group on the HUD, player 42 at level 1 with no
	 * resources, the market rows in a fresh game database, and a shop.
	 */
	public static void installPlayer(String market) throws Exception {
		install();
		setUserId("42");
		installSkin();
		set(KiwiGame.uiStage, "guidedTaskGroup", allocate(GuidedTaskGroup.class));
		openGameDb();
		loadMarket(market);
		for (Resource resource : Resource.values()) {
			User.initializeResource(resource, 0);
		}
		User.setLevel(Resource.HAPPINESS, 1);
		User.setLevel(Resource.XP, 1);
		KiwiGame.uiStage.market = allocate(Shop.class);
	}

	public static void closeGameDb() throws Exception {
		if (gameDb != null) {
			// The DAOs' object cache is shared by class and id: emptied while the DAOs are reachable.
			GenericDbHelper.clearDaoObjectCache();
			GenericDbHelper.setConnectionSource(DbType.GAME_DB, null);
			gameDb.close();
			gameDb = null;
		}
	}

	/** A HUD stage that records the HUD icons the game asks for, by class name. */
	public static class RecordingHud extends FixedStage {
		public static final List<String> huds = new ArrayList<String>();

		RecordingHud() {
			super(0, 0, false, null); // never run: allocated without a constructor
		}

		@Override
		public void initializeHudInUIThread(Class c, Object... params) {
			huds.add(c.getSimpleName());
		}
	}

	/** Popups keep KiwiGame's skin; an allocated one spares loading the skin file. */
	public static void installSkin() throws Exception {
		Field skin = KiwiGame.class.getDeclaredField("skin");
		skin.setAccessible(true);
		skin.set(null, allocate(CustomSkin.class));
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

	/** An instance built without its constructor: the popups' constructors need GL. */
	@SuppressWarnings("unchecked")
	public static <T> T allocate(Class<T> type) throws Exception {
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	/** An actor of the given type, allocated, on its base tile at (isoX, isoY) as the placed user asset's actor. */
	public static <T extends PlaceableActor> T placedActor(Class<T> type, long userAssetId, Asset asset, AssetState state, int isoX, int isoY) throws Exception {
		UserAsset userAsset = allocate(UserAsset.class);
		userAsset.id = userAssetId;
		set(userAsset, "asset", asset);
		set(userAsset, "state", state);
		TileActor tile = allocate(TileActor.class);
		tile.isoX = (short) isoX;
		tile.isoY = (short) isoY;
		T actor = allocate(type);
		set(actor, "userAsset", userAsset);
		set(actor, "basePrimaryTile", tile);
		userAsset.associatedActor = actor;
		return actor;
	}

	/** placedActor of the market's asset in the given state, at level 1. */
	public static <T extends PlaceableActor> T placedActor(Class<T> type, long userAssetId, String assetId, int stateId, int isoX, int isoY) throws Exception {
		T actor = placedActor(type, userAssetId, AssetHelper.getAsset(assetId), AssetHelper.getAssetState(stateId), isoX, isoY);
		set(actor.userAsset, "lvl", 1);
		return actor;
	}

	/** The actor in a parent group, with drawables to change when its state changes. */
	public static <T extends PlaceableActor> T drawn(T actor) throws Exception {
		set(actor, "parent", new Group());
		set(actor, "assetDrawables", new HashMap<Object, Object>());
		return actor;
	}

	public static void set(Object target, String fieldName, Object value) throws Exception {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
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
			return value != null ? value : defaultValue(method.getReturnType());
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
			return preferences.containsKey(args[0]) ? Boolean.valueOf(preferences.get(args[0]))
					: (args.length > 1 ? args[1] : Boolean.FALSE);
		case "remove":
			preferences.remove(args[0]);
			return null;
		case "getAppVersion":
			return appVersion;
		default:
			return null;
		}
	}

	private static Object device(String name, Object[] args) {
		switch (name) {
		case "getRealEnv":
			return realEnv;
		case "getAppVersionName":
			return appVersion;
		case "getGameMode":
			return Config.GameMode.ANDROID;
		case "getPreferences":
			return devicePreferences.containsKey(args[0]) ? devicePreferences.get(args[0]) : (args.length > 1 ? args[1] : null);
		case "setPreferences":
			devicePreferences.put((String) args[0], (String) args[1]);
			return null;
		default:
			StringBuilder call = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				call.append(i > 0 ? "," : "").append(args[i]);
			}
			deviceCalls.add(call.append(')').toString());
			return null;
		}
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
