// Stand-in for the game's server, which is not rebuilt here: the JDK's HTTP server on 127.0.0.1, at the
// port of the server_base_url in data/buildenv.properties. It creates users, keeps each user's data
// (resources, assets, quests, levels, helpers, values...) in a small JSON file, computes each answer from
// the request and that data, sends the game data of data/KiwiGame.mp3 newer than the client's market
// version, and serves the assets folder under /assets/ (for ServerConfig.ASSET_SERVER_URL).
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.MarketWrapper;
import com.draviria.animaltown.db.UserDataWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class LocalGameServer {

	/** One player as the server keeps it; the nested rows use the field names of the client's classes. */
	static class Player {
		long id;
		String deviceId, email, privatekey, creationTime, country, kiwiId, name, location = "home";
		int happinessLevel = 1, xpLevel = 1;
		Map<String, Integer> resources = new LinkedHashMap<String, Integer>();
		Map<String, Integer> collectables = new LinkedHashMap<String, Integer>();
		Map<String, Map<Long, Asset>> assets = new LinkedHashMap<String, Map<Long, Asset>>();
		Map<String, Long> assetVersions = new LinkedHashMap<String, Long>();
		Map<String, List<Map<String, Integer>>> expansions = new LinkedHashMap<String, List<Map<String, Integer>>>();
		Map<String, Map<String, Object>> quests = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Integer> questTasks = new LinkedHashMap<String, Integer>();
		Map<Long, Map<String, Object>> helpers = new LinkedHashMap<Long, Map<String, Object>>();
		Map<String, String> prefs = new LinkedHashMap<String, String>();
		Map<String, String> values = new LinkedHashMap<String, String>();
		Map<String, String> featureMetaData = new LinkedHashMap<String, String>();
		Map<String, Long> featuresAndSales = new LinkedHashMap<String, Long>();
		Map<String, Long> dailyBonus = new LinkedHashMap<String, Long>();
		Map<String, String> utm = new LinkedHashMap<String, String>();
	}

	/** A placed asset, with UserAsset's field names; v is the location's asset version when it last changed. */
	static class Asset {
		long id, sst, ast, uist, v;
		int asId, ha, lvl = 1, uilvl, rc, mrc, cL, x, y;
		boolean isIn, fs;
		short sd;
		String assetId, ci;
	}

	private static final Gson GSON = new GsonBuilder().create();
	private static final long ID_MULTIPLIER = 1000000L;

	private final File assetsDir, stateFile;
	private final String basePath;
	private final Set<String> resourceNames = new HashSet<String>();
	private Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	private final SecureRandom random = new SecureRandom();

	LocalGameServer(File assetsDir, File stateFile, String basePath) throws IOException {
		this.assetsDir = assetsDir;
		this.stateFile = stateFile;
		this.basePath = basePath;
		// The names the client gives resource counts in its URLs: the lower-case Resource constants.
		for (Field f : DbResource.Resource.class.getFields()) {
			if (f.isEnumConstant()) resourceNames.add(f.getName().toLowerCase());
		}
		if (stateFile.exists()) {
			try (Reader in = Files.newBufferedReader(stateFile.toPath(), StandardCharsets.UTF_8)) {
				Map<Long, Player> saved = GSON.fromJson(in, new TypeToken<LinkedHashMap<Long, Player>>() {}.getType());
				if (saved != null) players = saved;
			}
		}
	}

	/** Reads data/buildenv.properties from the class path, else from the assets folder. */
	static Properties buildEnv(File assetsDir) throws IOException {
		Properties p = new Properties();
		InputStream in = LocalGameServer.class.getClassLoader().getResourceAsStream("data/buildenv.properties");
		if (in == null) in = new FileInputStream(new File(assetsDir, "data/buildenv.properties"));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/** The game-server URL the client uses, as BuildEnvHelper.getServerBaseUrl reads it. */
	static String serverBaseUrl(Properties env) {
		String key = env.getProperty("build.appstore") + "." + env.getProperty("build.env") + ".server_base_url";
		return env.getProperty(key, env.getProperty("server_base_url"));
	}

	/** Starts the server at the host and port of data/buildenv.properties; tests and starts call this. */
	public static HttpServer start() throws IOException {
		File assets = new File(System.getProperty("gameserver.assets", "src/main/assets"));
		URI base = URI.create(serverBaseUrl(buildEnv(assets)));
		File state = new File(System.getProperty("gameserver.state", "target/gameserver/players.json"));
		final LocalGameServer server = new LocalGameServer(assets, state, base.getPath());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		http.createContext("/", exchange -> {
			try {
				server.serve(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		http.start();
		System.out.println("Game server stand-in listening on " + base);
		return http;
	}

	public static void main(String[] args) throws IOException {
		start();
	}

	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/assets/")) {
			File file = new File(assetsDir, path.substring("/assets/".length()));
			boolean inside = file.getCanonicalPath().startsWith(assetsDir.getCanonicalPath() + File.separator);
			if (inside && file.isFile()) send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			else send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String route = route(path);
		Map<String, String> query = params(exchange.getRequestURI().getRawQuery(), true);
		byte[] body = exchange.getRequestBody().readAllBytes();
		Object answer;
		synchronized (this) {
			if (route.equals("batch/process")) {
				answer = batch(params(new String(body, StandardCharsets.UTF_8), true), query);
			} else if (route.equals("users/new") || route.equals("users/newSecured")) {
				answer = newUser(query);
			} else {
				answer = handle(route, query, null);
			}
			save();
		}
		if (answer == null) send(exchange, 403, "text/plain", "verifier mismatch".getBytes(StandardCharsets.UTF_8));
		else send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/** The path after the base path, without leading slashes: "/g18/assets/add" and "/g18rateapp/x" give "assets/add" and "rateapp/x". */
	private String route(String path) {
		if (path.startsWith(basePath)) path = path.substring(basePath.length());
		return path.replaceFirst("^/+", "").replaceFirst("/+$", "");
	}

	/** Query or form pairs; the first value of a key wins. The client glues locale_code to the next key ("locale_code=en_USuser_id=5"). */
	static Map<String, String> params(String query, boolean decode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) return map;
		query = query.replaceFirst("(locale_code=[a-z]{2,3}(?:_[A-Z]{2})?)(?=[a-z])", "$1&");
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			String key = pair.substring(0, i), value = pair.substring(i + 1);
			if (decode) {
				try {
					key = URLDecoder.decode(key, "UTF-8");
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException | IOException e) {
					// left as sent
				}
			}
			if (!map.containsKey(key)) map.put(key, value);
		}
		return map;
	}

	// ---- batch and verifier (BatchServerTask.getBatchUrlData) ----

	private Map<String, Object> batch(Map<String, String> form, Map<String, String> query) {
		int count = intOf(form.get("num_requests"), 0);
		List<String> urls = new ArrayList<String>();
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < count; i++) {
			String url = form.get("u_" + i);
			urls.add(url);
			joined.append("##").append(url);
		}
		String batchUser = form.containsKey("user_id") ? form.get("user_id") : query.get("uid");
		// A neighbour's diff is sent under the neighbour's id; the key is the one of the player asking (friend_id).
		String keyOwner = batchUser;
		if (joined.indexOf("batch_diff_neighbor") >= 0 && !urls.isEmpty()) keyOwner = params(query(urls.get(0)), false).get("friend_id");
		Player owner = player(keyOwner);
		String key = "";
		if ("true".equals(form.get("security_v2")) && owner != null) key = owner.creationTime;
		else if ("true".equals(form.get("security_v3")) && owner != null) key = owner.privatekey;
		if (!md5(joined + key).equals(form.get("verifier"))) return null;

		List<Map<String, Object>> responses = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			String url = urls.get(i);
			if (url == null || !md5(url).equals(form.get("verifier_request_url_u_" + i))) {
				responses.add(failed());
				continue;
			}
			responses.add(handle(route(pathOf(url)), params(query(url), false), batchUser));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("gameResponses", responses);
		return answer;
	}

	private static String query(String url) {
		int i = url.indexOf('?');
		return i < 0 ? "" : url.substring(i + 1);
	}

	/** The path of an inner URL, which the client builds unencoded (so not always a valid URI). */
	private static String pathOf(String url) {
		int start = url.indexOf('/', url.indexOf("://") + 3), end = url.indexOf('?');
		return start < 0 ? "" : url.substring(start, end < start ? url.length() : end);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- users ----

	/** GET /users/new: the player of a known device again, or a new one starting with level 1's rewards. */
	private Map<String, Object> newUser(Map<String, String> q) {
		String deviceId = q.get("device_id");
		Player p = null;
		for (Player known : players.values()) {
			if (deviceId != null && !deviceId.equals("null") && deviceId.equals(known.deviceId)) p = known;
		}
		boolean firstTime = p == null;
		if (p == null) {
			p = new Player();
			p.id = 1;
			for (Long id : players.keySet()) p.id = Math.max(p.id, id + 1);
			p.deviceId = deviceId;
			p.email = q.get("email");
			p.privatekey = new BigInteger(64, random).toString(16);
			p.creationTime = String.valueOf(now());
			p.country = q.get("country");
			for (String k : new String[] {"utm_source", "utm_campaign", "utm_medium", "utm_content"}) p.utm.put(k, q.get(k));
			for (String r : resourceNames) p.resources.put(r, 0);
			addLevelOneRewards(p);
			players.put(p.id, p);
		}
		List<Map<String, String>> parameters = new ArrayList<Map<String, String>>();
		parameters.add(pair("creation_time", p.creationTime));
		parameters.add(pair("payer_flag", "0"));
		parameters.add(pair("privatekey", p.privatekey));
		parameters.add(pair("country", p.country));
		parameters.add(pair("is_first_time", firstTime ? "1" : "0"));
		for (Map.Entry<String, String> e : p.utm.entrySet()) parameters.add(pair(e.getKey(), e.getValue()));
		List<Map<String, String>> userPrefs = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> e : p.prefs.entrySet()) userPrefs.add(pair(e.getKey(), e.getValue()));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("itemId", String.valueOf(p.id));
		answer.put("parameters", parameters);
		answer.put("userPrefs", userPrefs);
		return answer;
	}

	/** A new player holds the rewards of the level-1 rows (levels and level_rewards of the game database). */
	private void addLevelOneRewards(Player p) {
		File db = new File(assetsDir, "data/KiwiGame.mp3");
		if (!db.exists()) return;
		String sql = "SELECT r.resource_id, r.quantity FROM level_rewards r JOIN levels l ON r.level_id = l.level_id WHERE l.level = ?";
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
				java.sql.PreparedStatement s = c.prepareStatement(sql)) {
			s.setInt(1, 1);
			ResultSet rs = s.executeQuery();
			while (rs.next()) add(p.resources, rs.getString(1).toLowerCase(), rs.getInt(2));
		} catch (SQLException e) {
			System.err.println("Game server stand-in: no level-1 rewards read: " + e.getMessage());
		}
	}

	private Player player(String id) {
		try {
			return id == null ? null : players.get(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---- one request: the answer and what it changes ----

	Map<String, Object> handle(String route, Map<String, String> q, String batchUser) {
		Player p = player(q.containsKey("user_id") ? q.get("user_id") : batchUser != null ? batchUser : q.get("uid"));
		if (route.equals("clientevents") || route.startsWith("clientevents/") || route.startsWith("logger/")) return ok();
		if (p == null) return failed();
		if (route.startsWith("diff/")) return diff(route, q, p);
		Map<String, Object> answer = ok();
		if (q.containsKey("level_xp")) p.xpLevel = intOf(q.get("level_xp"), p.xpLevel);
		if (!route.equals("assets/add") && !route.equals("assets/add_happiness")) {
			// resource counts in action URLs are changes (ServerApi.resourceString); set_resources sends totals
			for (String r : resourceNames) {
				if (!q.containsKey(r)) continue;
				if (route.equals("resources/set_resources")) p.resources.put(r, intOf(q.get(r), 0));
				else add(p.resources, r, intOf(q.get(r), 0));
			}
		}
		for (int i = 0; q.containsKey("collectable_id_" + i); i++) {
			p.collectables.put(q.get("collectable_id_" + i), intOf(q.get("collectable_quantity_" + i), 0));
		}
		if (q.containsKey("feature_type") && q.containsKey("feature_sub_type")) {
			String key = q.get("feature_type") + "|" + q.get("feature_sub_type");
			if (route.contains("remove_")) p.featureMetaData.remove(key);
			else p.featureMetaData.put(key, q.get("value"));
		}
		if (route.startsWith("assets/")) assetAction(route.substring(7), q, p);
		else if (route.startsWith("animalhelpers/")) helperAction(route.substring(14), q, p);
		else if (route.startsWith("quests/") || route.startsWith("questtasks/")) questAction(route, q, p);
		else if (route.equals("levels/update_level_string")) {
			int level = intOf(q.get("new_level"), 1);
			if ("xp".equalsIgnoreCase(q.get("level_type"))) p.xpLevel = level;
			else p.happinessLevel = level;
		} else if (route.equals("collectables/update") || route.startsWith("minigamecollectables/")) {
			p.collectables.put(q.get("collectable_id"), intOf(q.get("count"), 0));
		} else if (route.equals("dailybonuses/update")) {
			p.dailyBonus.put("lastAppPlayedTime", longOf(q.get("last_app_played_time")));
			p.dailyBonus.put("lastBonusShowedTime", longOf(q.get("last_bonus_showed_time")));
			p.dailyBonus.put("miniGameOdds", longOf(q.get("mini_game_odds")));
		} else if (route.equals("userpreferences/addPreference")) {
			p.prefs.put(q.get("key"), q.get("val"));
		} else if (route.equals("userpreferences/delete")) {
			p.prefs.remove(q.get("key"));
		} else if (route.equals("uservalues/addValue")) {
			p.values.put(q.get("name"), q.get("val"));
		} else if (route.equals("uservalues/delete")) {
			p.values.remove(q.get("name"));
		} else if (route.equals("featuresandsales/feature_set_time")) {
			p.featuresAndSales.put(q.get("features_id"), now() * 1000 + longOf(q.get("start_time_delta")));
		} else if (route.equals("featuresandsales/feature_end_time")) {
			p.featuresAndSales.remove(q.get("features_id"));
		} else if (route.equals("users/privateKey")) {
			answer.put("itemId", p.privatekey);
		} else if (route.startsWith("kiwicommunitykiwiusers/") || route.startsWith("neighbors/search_neighbor")) {
			return kiwiAction(route, q, p, answer);
		}
		return answer;
	}

	private void assetAction(String action, Map<String, String> q, Player p) {
		String location = q.containsKey("location") ? q.get("location") : p.location;
		Map<Long, Asset> assets = assetsOf(p, location);
		long version = p.assetVersions.containsKey(location) ? p.assetVersions.get(location) : 0;
		List<Asset> changed = new ArrayList<Asset>();
		if (action.equals("bulk_drag") || action.equals("bulk_flip")) {
			String list = q.get(action.equals("bulk_drag") ? "user_asset_x_y" : "user_asset_flip_status");
			for (String item : list == null ? new String[0] : list.split(":")) {
				String[] f = item.split("_");
				Asset a = assets.get(longOf(f[0]));
				if (a == null) continue;
				if (f.length == 3) {
					a.x = intOf(f[1], a.x);
					a.y = intOf(f[2], a.y);
				} else if (f.length == 2) {
					a.fs = f[1].equals("1");
				}
				changed.add(a);
			}
		} else if (action.equals("expansion")) {
			for (String id : split(q.get("deleted"))) changed.add(softDelete(assets.get(longOf(id))));
			for (String item : split(q.get("added"))) {
				String[] f = item.split("_"); // assetId_stateId_x_y_userAssetId; the asset id may hold '_'
				int n = f.length;
				if (n < 5) continue;
				Asset a = new Asset();
				a.id = longOf(f[n - 1]);
				a.y = intOf(f[n - 2], 0);
				a.x = intOf(f[n - 3], 0);
				a.asId = intOf(f[n - 4], 0);
				a.assetId = String.join("_", java.util.Arrays.copyOf(f, n - 4));
				a.sst = now();
				assets.put(a.id, a);
				changed.add(a);
			}
		} else if (action.equals("user_expansion") || action.equals("reset_user_expansion")) {
			List<Map<String, Integer>> tiles = p.expansions.get(location);
			if (tiles == null || action.equals("reset_user_expansion")) p.expansions.put(location, tiles = new ArrayList<Map<String, Integer>>());
			for (String xy : split(q.get("deleted"))) tiles.remove(tile(xy));
			for (String xy : split(q.get("added"))) tiles.add(tile(xy));
		} else if (q.containsKey("user_asset_id")) {
			long id = longOf(q.get("user_asset_id"));
			Asset a = assets.get(id);
			boolean placing = action.equals("add") || action.equals("purchase") || action.equals("inventory");
			if (a == null && placing) {
				a = new Asset();
				a.id = id;
				a.sst = now();
				assets.put(id, a);
			}
			if (a == null) return;
			if (placing) a.sd = 0;
			if (q.containsKey("asset_id")) a.assetId = q.get("asset_id");
			if (q.containsKey("asset_state_id")) a.asId = intOf(q.get("asset_state_id"), a.asId);
			if (q.containsKey("xpos")) a.x = intOf(q.get("xpos"), a.x);
			if (q.containsKey("ypos")) a.y = intOf(q.get("ypos"), a.y);
			if (q.containsKey("level")) a.lvl = intOf(q.get("level"), a.lvl);
			if (q.containsKey("inventory_flag")) a.isIn = q.get("inventory_flag").equals("1");
			if (q.containsKey("max_regenerate_count")) a.mrc = intOf(q.get("max_regenerate_count"), a.mrc);
			if (q.containsKey("happiness")) a.ha = intOf(q.get("happiness"), a.ha);
			if (q.containsKey("flip_status")) a.fs = q.get("flip_status").equals("1");
			if (q.containsKey("isFlipped")) a.fs = q.get("isFlipped").equals("1");
			if (q.containsKey("uilvl")) a.uilvl = intOf(q.get("uilvl"), a.uilvl);
			if (q.containsKey("uist")) a.uist = longOf(q.get("uist"));
			if (q.containsKey("contract_id")) a.cL = intOf(q.get("contract_id"), a.cL);
			if (q.containsKey("craftitem")) a.ci = q.get("craftitem");
			if (action.equals("update")) a.sst = now();
			if (action.equals("update_activity")) a.ast = now();
			if (action.equals("cancel_activity")) a.ast = 0;
			if (action.equals("sell") || action.equals("delete") || action.equals("debris_clear")) softDelete(a);
			changed.add(a);
		}
		for (Asset a : changed) {
			if (a != null) a.v = version + 1;
		}
		if (!changed.isEmpty()) p.assetVersions.put(location, version + 1);
	}

	private Map<Long, Asset> assetsOf(Player p, String location) {
		Map<Long, Asset> assets = p.assets.get(location);
		if (assets == null) p.assets.put(location, assets = new LinkedHashMap<Long, Asset>());
		return assets;
	}

	private static Asset softDelete(Asset a) {
		if (a != null) a.sd = 1;
		return a;
	}

	private static Map<String, Integer> tile(String xy) {
		String[] f = xy.split("_");
		Map<String, Integer> tile = new LinkedHashMap<String, Integer>();
		tile.put("x", intOf(f[0], 0));
		tile.put("y", intOf(f.length > 1 ? f[1] : "0", 0));
		return tile;
	}

	private void helperAction(String action, Map<String, String> q, Player p) {
		long id = longOf(q.get("user_animal_helper_id"));
		Map<String, Object> h = p.helpers.get(id);
		if (h == null && (action.equals("purchase") || action.equals("add"))) {
			h = new LinkedHashMap<String, Object>();
			h.put("id", id);
			h.put("activeOutfitId", 1);
			h.put("purchasedOutfits", "1");
			h.put("userAssetId", -1L);
			p.helpers.put(id, h);
		}
		if (h == null) return;
		if (q.containsKey("helper_name")) h.put("helperId", q.get("helper_name"));
		if (q.containsKey("xpos")) h.put("xpos", intOf(q.get("xpos"), 0));
		if (q.containsKey("ypos")) h.put("ypos", intOf(q.get("ypos"), 0));
		if (q.containsKey("user_asset_id")) h.put("userAssetId", longOf(q.get("user_asset_id")));
		if (q.containsKey("outfit_id")) {
			h.put("activeOutfitId", intOf(q.get("outfit_id"), 1));
			if (action.equals("purchase_and_update_outfit")) h.put("purchasedOutfits", h.get("purchasedOutfits") + "," + q.get("outfit_id"));
		}
	}

	private void questAction(String route, Map<String, String> q, Player p) {
		if (route.equals("questtasks/progress")) {
			p.questTasks.put(q.get("quest_task_id"), intOf(q.get("current_count"), 0));
		} else if (route.equals("quests/progress_complete")) {
			// quests=id;status;dependsOnCompleted;[taskIds]:id;status;...
			for (String item : split(q.get("quests"))) {
				String[] f = item.split(";");
				if (f.length >= 2) quest(p, f[0]).put("questStatus", f[1]);
				if (f.length >= 3) quest(p, f[0]).put("dependsonCompletedCount", intOf(f[2], 0));
			}
		} else if (q.containsKey("quest_id") && route.startsWith("quests/")) {
			Map<String, Object> quest = quest(p, q.get("quest_id"));
			if (route.equals("quests/skip")) quest.put("questStatus", "completed");
			else if (q.containsKey("state")) quest.put("questStatus", q.get("state"));
			if (q.containsKey("substatus")) quest.put("substatus", q.get("substatus"));
			if (q.containsKey("depends_on_completed")) quest.put("dependsonCompletedCount", intOf(q.get("depends_on_completed"), 0));
			if (q.containsKey("expiry_time")) quest.put("actualExpiryTime", longOf(q.get("expiry_time")));
			if (q.containsKey("last_time")) quest.put("lastTime", longOf(q.get("last_time")));
		}
	}

	private static Map<String, Object> quest(Player p, String id) {
		Map<String, Object> quest = p.quests.get(id);
		if (quest == null) {
			quest = new LinkedHashMap<String, Object>();
			quest.put("questId", id);
			p.quests.put(id, quest);
		}
		return quest;
	}

	/** Kiwi ids: register one (refused when another player has it), tell the player's own, find a player by id or e-mail. */
	private Map<String, Object> kiwiAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		if (route.equals("kiwicommunitykiwiusers/new")) {
			Player holder = byKiwiId(q.get("name"));
			if (holder != null && holder != p) return failed();
			p.kiwiId = q.get("name");
			p.name = q.containsKey("alias") && !"Default".equals(q.get("alias")) ? q.get("alias") : p.kiwiId;
		} else if (route.equals("kiwicommunitykiwiusers/validate")) {
			if (byKiwiId(q.get("kiwi_id")) != null) return failed();
		} else if (route.equals("kiwicommunitykiwiusers/check_for_existing_kiwi_user")) {
			if (p.kiwiId != null) answer.put("parameters", parameters("kiwi_id", p.kiwiId, "name", p.name));
		} else if (route.equals("neighbors/search_neighbor")) {
			Player found = byKiwiId(q.get("kiwi_id"));
			for (Player other : players.values()) {
				if (found == null && other.kiwiId != null && q.get("email") != null && q.get("email").equalsIgnoreCase(other.email)) found = other;
			}
			if (found != null) answer.put("parameters", parameters("user_id", String.valueOf(found.id), "kiwi_id", found.kiwiId, "name", found.name));
		}
		return answer;
	}

	private Player byKiwiId(String kiwiId) {
		for (Player other : players.values()) {
			if (kiwiId != null && kiwiId.length() > 0 && kiwiId.equalsIgnoreCase(other.kiwiId)) return other;
		}
		return null;
	}

	// ---- the diff: the player's data and the game data newer than the client's ----

	private Map<String, Object> diff(String route, Map<String, String> q, Player p) {
		Map<String, Object> answer = ok();
		if (route.equals("diff/diff_ack") || route.equals("diff/resources") || route.equals("diff/rewards")) {
			return answer; // no rewards from outside sources wait for anyone here
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("version", market(longOf(q.get("version")), data));
		if (!route.equals("diff/diff_staticdata")) {
			if (!route.equals("diff/batch_diff_neighbor") && q.containsKey("location")) p.location = q.get("location");
			userData(p, longOf(q.get("uasset_version")), route.equals("diff/batch_diff_neighbor"), data);
		}
		answer.put("itemId", String.valueOf(p.id));
		answer.put("jsonObject", data);
		return answer;
	}

	private void userData(Player p, long clientAssetVersion, boolean neighbor, Map<String, Object> data) {
		long version = p.assetVersions.containsKey(p.location) ? p.assetVersions.get(p.location) : 0;
		// a client that holds a version this server never gave drops its cached assets (-404) and takes them all
		boolean unknown = clientAssetVersion > version;
		boolean whole = unknown || neighbor;
		List<Asset> assets = new ArrayList<Asset>();
		long live = 0, maxId = p.id * ID_MULTIPLIER;
		for (Asset a : assetsOf(p, p.location).values()) {
			if (a.sd == 0) live++;
			if (whole ? a.sd == 0 : a.v > clientAssetVersion) assets.add(a);
		}
		for (Map<Long, Asset> location : p.assets.values()) {
			for (Long id : location.keySet()) maxId = Math.max(maxId, id);
		}
		for (Long id : p.helpers.keySet()) maxId = Math.max(maxId, id);
		data.put("userAssets", assets);
		data.put("userAssetVersion", unknown ? -404 : version);
		data.put("userAssetVersionCS", live);
		data.put("maxUserAssetIdOnServer", maxId);
		List<Object> resources = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : p.resources.entrySet()) resources.add(row("id", e.getKey(), "quantity", e.getValue()));
		data.put("userResources", resources);
		List<Object> collectables = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : p.collectables.entrySet()) collectables.add(row("collectableId", e.getKey(), "count", e.getValue()));
		data.put("userCollectables", collectables);
		data.put("userLevels", p.happinessLevel + "," + p.xpLevel);
		data.put("userQuests", new ArrayList<Object>(p.quests.values()));
		List<Object> tasks = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : p.questTasks.entrySet()) tasks.add(row("questTaskId", e.getKey(), "currentCount", e.getValue()));
		data.put("userQuestTasks", tasks);
		data.put("userAnimalHelpers", new ArrayList<Object>(p.helpers.values()));
		List<Map<String, Integer>> expansions = p.expansions.get(p.location);
		data.put("userExpansions", expansions == null ? new ArrayList<Object>() : expansions);
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, String> e : p.values.entrySet()) values.add(row("name", e.getKey(), "val", e.getValue()));
		data.put("userValues", values);
		List<Object> metaData = new ArrayList<Object>();
		for (Map.Entry<String, String> e : p.featureMetaData.entrySet()) {
			String[] key = e.getKey().split("\\|", 2);
			metaData.add(row("featureType", key[0], "featureSubType", key[1], "value", e.getValue()));
		}
		data.put("userFeatureMetaDatas", metaData);
		List<Object> sales = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : p.featuresAndSales.entrySet()) sales.add(row("featuresAndSaleId", intOf(e.getKey(), 0), "startTime", e.getValue()));
		data.put("userFeaturesAndSales", sales);
		data.put("userDailyBonus", p.dailyBonus);
		List<Object> profiles = new ArrayList<Object>();
		if (p.kiwiId != null) profiles.add(row("userId", p.id, "networkSource", "kiwi", "networkUserId", p.kiwiId, "networkUserName", p.name));
		data.put("userSocialProfiles", profiles);
		data.put("userDetail", row("utmSource", p.utm.get("utm_source"), "utmCampaign", p.utm.get("utm_campaign"),
				"utmMedium", p.utm.get("utm_medium"), "utmContent", p.utm.get("utm_content"), "country", p.country));
		data.put("userCreationtime", p.creationTime);
		data.put("payerFlag", "0");
		data.put("userShard", "1");
		data.put("userSocialShard", "1");
		data.put("serverEpochTimeAtSessionStart", now());
		// every other list the client reads is there, empty
		for (Field f : UserDataWrapper.class.getDeclaredFields()) {
			if (f.getType().isArray() && !Modifier.isStatic(f.getModifiers()) && !data.containsKey(f.getName())) data.put(f.getName(), new ArrayList<Object>());
		}
	}

	/**
	 * The rows of each MarketWrapper table whose version is above the client's, read from data/KiwiGame.mp3
	 * under the entity classes' column names and sent under their field names. Returns the market version.
	 */
	private long market(long clientVersion, Map<String, Object> data) {
		File db = new File(assetsDir, "data/KiwiGame.mp3");
		if (!db.exists()) return clientVersion;
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath()); Statement s = c.createStatement()) {
			long version = 0;
			try (ResultSet rs = s.executeQuery("SELECT MAX(version) FROM market_versions")) {
				if (rs.next()) version = rs.getLong(1);
			}
			if (version <= clientVersion) return version;
			for (Field table : MarketWrapper.class.getDeclaredFields()) {
				Class<?> type = table.getType().getComponentType();
				DatabaseTable name = type == null ? null : type.getAnnotation(DatabaseTable.class);
				if (name == null || Modifier.isStatic(table.getModifiers())) continue;
				List<Object> rows = new ArrayList<Object>();
				try (ResultSet rs = s.executeQuery("SELECT * FROM " + name.tableName())) {
					Set<String> columns = new HashSet<String>();
					ResultSetMetaData meta = rs.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++) columns.add(meta.getColumnName(i).toLowerCase());
					while (rs.next()) {
						if (!columns.contains("version") || rs.getLong("version") > clientVersion) rows.add(entity(type, rs, columns));
					}
				} catch (SQLException e) {
					continue; // a table this database does not have
				}
				if (!rows.isEmpty()) data.put(table.getName(), rows);
			}
			return version;
		} catch (SQLException e) {
			System.err.println("Game server stand-in: game database not read: " + e.getMessage());
			return clientVersion;
		}
	}

	private static Map<String, Object> entity(Class<?> type, ResultSet rs, Set<String> columns) throws SQLException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				DatabaseField d = f.getAnnotation(DatabaseField.class);
				if (d == null) continue;
				String column = d.columnName().length() > 0 ? d.columnName() : d.foreign() ? f.getName() + "_id" : f.getName();
				if (!columns.contains(column.toLowerCase())) continue;
				Object value = rs.getObject(column);
				if (value == null) continue;
				if (d.foreign()) value = row(idField(f.getType()), value);
				else if (f.getType() == boolean.class || f.getType() == Boolean.class) value = !value.toString().matches("0|false|");
				row.put(f.getName(), value);
			}
		}
		return row;
	}

	private static String idField(Class<?> type) {
		for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				DatabaseField d = f.getAnnotation(DatabaseField.class);
				if (d != null && (d.id() || d.generatedId())) return f.getName();
			}
		}
		return "id";
	}

	// ---- small helpers ----

	private void save() throws IOException {
		File dir = stateFile.getAbsoluteFile().getParentFile();
		if (dir != null) dir.mkdirs();
		try (Writer out = Files.newBufferedWriter(stateFile.toPath(), StandardCharsets.UTF_8)) {
			GSON.toJson(players, out);
		}
	}

	private static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("failed", false);
		return answer;
	}

	private static Map<String, Object> failed() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("failed", true);
		return answer;
	}

	private static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return row;
	}

	private static Map<String, String> pair(String key, String value) {
		Map<String, String> pair = new LinkedHashMap<String, String>();
		pair.put("key", key);
		pair.put("value", value);
		return pair;
	}

	private static List<Map<String, String>> parameters(String... keysAndValues) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) list.add(pair(keysAndValues[i], keysAndValues[i + 1]));
		return list;
	}

	private static String[] split(String list) {
		return list == null || list.isEmpty() ? new String[0] : list.split(":");
	}

	private static void add(Map<String, Integer> counts, String key, int change) {
		counts.put(key, (counts.containsKey(key) ? counts.get(key) : 0) + change);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	private static int intOf(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static long longOf(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
