// Stand-in for the game's server, which is not rebuilt here: the JDK's HTTP server on 127.0.0.1, at the
// port of the server_base_url in data/buildenv.properties. It creates users, keeps each user's data
// (resources, assets, quests, levels, helpers, values...) in a small JSON file, computes each answer from
// the request and that data, sends the game data of data/KiwiGame.mp3 newer than the client's market
// version, and serves the assets folder under /assets/ (for ServerConfig.ASSET_SERVER_URL).
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.MarketWrapper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.ui.common.UiText;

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
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

public class LocalGameServer {

	/** One player as the server keeps it; the nested rows use the field names of the client's classes. */
	static class Player {
		long id;
		String deviceId, email, privatekey, creationTime, country, kiwiId, name, location = "default";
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
		List<Integer> segmentActions = new ArrayList<Integer>(); // his segment's segmentation_actions ids (userSegmentAction): none for a new player
		Map<String, Long> dailyBonus = new LinkedHashMap<String, Long>();
		Map<String, String> utm = new LinkedHashMap<String, String>();
		int rating, jackpotTickets;
		boolean jackpotClaimed;
		Map<String, String> seasons = new LinkedHashMap<String, String>();
		Map<String, Long> levelTimes = new LinkedHashMap<String, Long>();
		Map<String, Object> gdpr;
		// social: AllNeighborsDetail rows (userId, status, isFromUserSide), PendingSocialGift rows, teams this
		// player made (TeamChallenge rows), UserTeamInvite rows sent to this player
		List<Map<String, Object>> neighbors = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
		Map<Long, Map<String, Object>> teams = new LinkedHashMap<Long, Map<String, Object>>();
		List<Map<String, Object>> teamInvites = new ArrayList<Map<String, Object>>();
		// UserChallenge rows by challenge id (challengeId, teamId, rank, status): made when he makes or joins a team
		Map<String, Map<String, Object>> challenges = new LinkedHashMap<String, Map<String, Object>>();
		// features: raffle id -> asset -> tickets; bingo tickets {b, r, u, n, nm} and rewarded "b:r"; krakens made
		Map<String, Map<String, Integer>> raffles = new LinkedHashMap<String, Map<String, Integer>>();
		List<Map<String, Object>> bingoTickets = new ArrayList<Map<String, Object>>();
		List<String> bingoRewarded = new ArrayList<String>();
		List<Map<String, Object>> krakens = new ArrayList<Map<String, Object>>();
		// trail sweeper maps started (map_id, status, progress, node_id); network profiles by network source; the properties
		// his teammates see; visits to his town not acknowledged
		Map<String, Map<String, String>> trailMaps = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, Object>> profiles = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, String> socialProperties = new LinkedHashMap<String, String>();
		List<Map<String, Object>> townVisits = new ArrayList<Map<String, Object>>();
		// Reward rows (itemId, quantity, transactionId, advertiser, updated: 1001/1002 to show, 1003 collected)
		List<Map<String, Object>> rewards = new ArrayList<Map<String, Object>>();
	}

	/** A placed asset, with UserAsset's field names; v is the location's asset version when it last changed. assetId is
	 *  sent only for an asset without a state id: UserAsset.getAsset takes a set assetId for the asset's last state. */
	static class Asset {
		long id, sst, ast, uist, v;
		int asId, ha, lvl = 1, uilvl, rc, mrc, cL, x, y;
		boolean isIn, fs;
		short sd;
		String assetId, ci;
	}

	/** The routes the client builds that this stand-in answers (a family, or one route); any other answers failed and changes nothing. */
	private static final String[] ROUTES = {"assets/", "animalhelpers/", "quests/", "questtasks/", "levels/", "collectables/", "minigamecollectables/",
			"dailybonuses/", "userpreferences/", "uservalues/", "featuresandsales/", "users/privateKey", "kiwicommunitykiwiusers/", "neighbors/", "social/",
			"teamchallenges/", "userratings/", "games/", "amazonpurchases/", "raffle/", "bingos/", "userKrakens/", "userKrakenFeeds/", "jackpot/", "feature/",
			"featuremetadata/", "generatorboosts/", "individualchallenge/", "bonuscenter/", "assetcounts/", "rateapp/", "resources/", "trailsweeper/",
			"mgslots/spin", "plans/", "playersegmentation/", "townvisits/", "admin/chunk_get", "challenges/update", "networkprofiles/", "gcm/", "jam/popup",
			"kiwirewards/give_incentive_to_source", "useradvertiserrewards/update", "usersocialproperties/update", "xapppromo/trigger_action",
			"assetproperties/update", "animalcitizens/unlocked"};

	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private static final long ID_MULTIPLIER = 1000000L;

	private final File assetsDir, stateFile, startingTown;
	private final String basePath, gameId;
	private final Set<String> resourceNames = new HashSet<String>();
	private Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	private final SecureRandom random = new SecureRandom();

	LocalGameServer(File assetsDir, File stateFile, String basePath, String gameId) throws IOException {
		this.assetsDir = assetsDir;
		this.stateFile = stateFile;
		this.basePath = basePath;
		this.gameId = gameId;
		this.startingTown = new File(System.getProperty("gameserver.town", "stubs/gameserver/starting-town.txt"));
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

	/** Starts the server at the port of data/buildenv.properties (or -Dgameserver.port) on 127.0.0.1; tests and starts call this. */
	public static HttpServer start() throws IOException {
		File assets = new File(System.getProperty("gameserver.assets", "src/main/assets"));
		Properties env = buildEnv(assets);
		URI base = URI.create(serverBaseUrl(env));
		File state = new File(System.getProperty("gameserver.state", "target/gameserver/players.json"));
		final LocalGameServer server = new LocalGameServer(assets, state, base.getPath(), env.getProperty(env.getProperty("build.appstore") + ".game_id"));
		int port = Integer.getInteger("gameserver.port", base.getPort()); // 0: any free port (tests)
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
		System.out.println("Game server stand-in listening on 127.0.0.1:" + http.getAddress().getPort() + base.getPath());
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

	/** Query or form pairs; the first value of a key wins. */
	static Map<String, String> params(String query, boolean decode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) return map;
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

	private Map<String, Object> batch(Map<String, String> form, Map<String, String> query) throws IOException {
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
			// a share link (SharePopup: utm_source user_share, utm_content the sharer, utm_campaign the resource) gives the
			// new player and the sharer each the cheapest bundle of the resource, the one the share tile pictures
			Player sharer = "user_share".equals(p.utm.get("utm_source")) ? player(p.utm.get("utm_content")) : null;
			String resource = p.utm.get("utm_campaign");
			if (sharer != null && sharer != p && resourceNames.contains(resource)) {
				int quantity = cheapestBundle(resource);
				p.rewards.add(row("itemId", resource, "quantity", quantity, "transactionId", "share_" + p.id, "advertiser", String.valueOf(sharer.id), "updated", 1001));
				sharer.rewards.add(row("itemId", resource, "quantity", quantity, "transactionId", "share_" + p.id, "advertiser", String.valueOf(p.id), "updated", 1002));
			}
		}
		List<Map<String, String>> parameters = new ArrayList<Map<String, String>>();
		parameters.add(pair("creation_time", p.creationTime));
		parameters.add(pair("payer_flag", "0"));
		parameters.add(pair("privatekey", p.privatekey));
		parameters.add(pair("country", p.country));
		parameters.add(pair("is_first_time", firstTime ? "1" : "0"));
		for (Map.Entry<String, String> e : p.utm.entrySet()) parameters.add(pair(e.getKey(), e.getValue()));
		parameters.removeIf(pair -> pair.get("value") == null);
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

	/** The default neighbour every client adds (game param default_neighbor_userid), held as a player from the first call for her. */
	private Player defaultNeighbor(String id) {
		if (!isDefaultNeighbor(id)) return null;
		Player p = new Player();
		p.id = longOf(id);
		p.name = UiText.DEFAULT_USER_NAME.getText(""); // the name the client gives her
		players.put(p.id, p);
		return p;
	}

	private boolean isDefaultNeighbor(String id) {
		return id != null && id.equals(gameParams("default_neighbor_userid").get("default_neighbor_userid"));
	}

	/** The quantity of the cheapest plan named exclusive_<resource> (ShopPlanItem's share tile shows it). */
	private int cheapestBundle(String resource) {
		String sql = "SELECT i.quantity FROM plans p JOIN plan_items i ON i.plan_id = p.plan_id WHERE p.name = ? ORDER BY p.cost LIMIT 1";
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(assetsDir, "data/KiwiGame.mp3").getPath());
				java.sql.PreparedStatement s = c.prepareStatement(sql)) {
			s.setString(1, "exclusive_" + resource);
			ResultSet rs = s.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			System.err.println("Game server stand-in: no bundle of " + resource + " read: " + e.getMessage());
			return 0;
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

	Map<String, Object> handle(String route, Map<String, String> q, String batchUser) throws IOException {
		Player p = player(q.containsKey("user_id") ? q.get("user_id") : batchUser != null ? batchUser : q.get("uid"));
		if (route.equals("clientevents") || route.startsWith("clientevents/") || route.startsWith("logger/")) return ok();
		if (p == null) p = defaultNeighbor(q.get("user_id"));
		if (p == null) return failed();
		if (route.startsWith("diff/")) return diff(route, q, p);
		if (route.equals("admin/chunk_get")) return diff("diff/diff_staticdata", q, p); // the game data, in one chunk
		if (!known(route)) return failed();
		Map<String, Object> answer = ok();
		if (q.containsKey("level_xp")) p.xpLevel = intOf(q.get("level_xp"), p.xpLevel);
		if (!route.equals("assets/add") && !route.equals("assets/add_happiness") && !route.startsWith("plans/")) {
			// resource counts in action URLs are changes (ServerApi.resourceString); set_resources sends totals; a purchase is never credited
			for (String r : resourceNames) {
				if (!q.containsKey(r)) continue;
				if (route.equals("resources/set_resources")) p.resources.put(r, intOf(q.get(r), 0));
				else add(p.resources, r, intOf(q.get(r), 0));
			}
		}
		for (int i = 0; q.containsKey("collectable_id_" + i); i++) {
			p.collectables.put(q.get("collectable_id_" + i), intOf(q.get("collectable_quantity_" + i), 0));
		}
		// a generator boost's calls name its feature type in the route only
		if (route.startsWith("generatorboosts/")) q.put("feature_type", "generator_boost");
		// the bonus centers name the sub type bonus_center_sub_type, and feature_sub_id when they remove it
		String subType = q.containsKey("feature_sub_type") ? q.get("feature_sub_type") : q.containsKey("bonus_center_sub_type") ? q.get("bonus_center_sub_type") : q.get("feature_sub_id");
		if (q.containsKey("feature_type") && subType != null) {
			String key = q.get("feature_type") + "|" + subType;
			// a boost given while visiting is for the visited player's asset, so it is his
			Player owner = route.startsWith("generatorboosts/") && "1".equals(q.get("is_nbr_village")) && player(q.get("visiting_nbr_user_id")) != null
					? player(q.get("visiting_nbr_user_id")) : p;
			if (route.contains("remove_")) owner.featureMetaData.remove(key);
			else owner.featureMetaData.put(key, q.get("value"));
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
			p.featuresAndSales.put(q.get("features_id"), now() + longOf(q.get("start_time_delta"))); // the client sends seconds
		} else if (route.equals("featuresandsales/feature_end_time")) {
			p.featuresAndSales.remove(q.get("features_id"));
		} else if (route.equals("users/privateKey")) {
			answer.put("itemId", p.privatekey);
		} else if (route.startsWith("kiwicommunitykiwiusers/") || route.startsWith("neighbors/search_neighbor")) {
			return kiwiAction(route, q, p, answer);
		} else if (route.startsWith("neighbors/") || route.startsWith("social/")) {
			socialAction(route, q, p);
		} else if (route.startsWith("teamchallenges/")) {
			teamAction(route, q, p, answer);
		} else if (route.startsWith("networkprofiles/") || route.startsWith("townvisits/") || route.equals("usersocialproperties/update")) {
			profileAction(route, q, p, answer);
		} else if (route.startsWith("trailsweeper/")) {
			trailAction(route, q, p, answer);
		} else if (route.startsWith("generatorboosts/")) {
			// a boost (also a neighbour's help): its feature meta data is kept above
		} else {
			featureAction(route, q, p, answer);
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
				if (a.asId == 0) a.assetId = String.join("_", java.util.Arrays.copyOf(f, n - 4));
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
			for (Map<String, String> v : items(q, "user_asset_id")) {
				Asset a = assets.get(longOf(v.get("user_asset_id")));
				boolean placing = action.equals("add") || action.equals("purchase") || action.equals("inventory") || action.equals("purchase_bogo");
				if (a == null && placing) {
					a = new Asset();
					a.id = longOf(v.get("user_asset_id"));
					a.sst = now();
					assets.put(a.id, a);
				}
				if (a == null) continue;
				if (placing) a.sd = 0;
				if (v.containsKey("asset_state_id")) a.asId = intOf(v.get("asset_state_id"), a.asId);
				if (v.containsKey("asset_id")) a.assetId = a.asId == 0 ? v.get("asset_id") : null;
				if (v.containsKey("xpos")) a.x = intOf(v.get("xpos"), a.x);
				if (v.containsKey("ypos")) a.y = intOf(v.get("ypos"), a.y);
				if (v.containsKey("level")) a.lvl = intOf(v.get("level"), a.lvl);
				if (v.containsKey("inventory_flag")) a.isIn = v.get("inventory_flag").equals("1");
				if (v.containsKey("max_regenerate_count")) a.mrc = intOf(v.get("max_regenerate_count"), a.mrc);
				if (v.containsKey("happiness")) a.ha = intOf(v.get("happiness"), a.ha);
				if (v.containsKey("flip_status")) a.fs = v.get("flip_status").equals("1");
				if (v.containsKey("isFlipped")) a.fs = v.get("isFlipped").equals("1");
				if (v.containsKey("uilvl")) a.uilvl = intOf(v.get("uilvl"), a.uilvl);
				if (v.containsKey("uist")) a.uist = longOf(v.get("uist"));
				if (v.containsKey("contract_id")) a.cL = intOf(v.get("contract_id"), a.cL);
				if (v.containsKey("craftitem")) a.ci = v.get("craftitem");
				if (action.equals("update")) a.sst = now();
				if (action.equals("update_activity")) a.ast = now();
				if (action.equals("cancel_activity")) a.ast = 0;
				if (action.equals("sell") || action.equals("delete") || action.equals("debris_clear")) softDelete(a);
				changed.add(a);
			}
		}
		for (Asset a : changed) {
			if (a != null) a.v = version + 1;
		}
		if (!changed.isEmpty()) p.assetVersions.put(location, version + 1);
	}

	/** One item's parameters, or each item's when the id parameter is a comma list (the BOGO purchases send lists). */
	private static List<Map<String, String>> items(Map<String, String> q, String idKey) {
		String[] ids = q.get(idKey).split(",");
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < ids.length; i++) {
			Map<String, String> item = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : q.entrySet()) {
				String[] values = e.getValue().split(",", -1);
				item.put(e.getKey(), values.length == ids.length ? values[i] : e.getValue());
			}
			items.add(item);
		}
		return items;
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

	private void helperAction(String action, Map<String, String> all, Player p) {
		if (!all.containsKey("user_animal_helper_id")) return;
		for (Map<String, String> q : items(all, "user_animal_helper_id")) helper(action, q, p);
	}

	private void helper(String action, Map<String, String> q, Player p) {
		long id = longOf(q.get("user_animal_helper_id"));
		Map<String, Object> h = p.helpers.get(id);
		if (h == null && (action.equals("purchase") || action.equals("add") || action.equals("purchase_bogo"))) {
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

	/** Kiwi ids: register one (refused when another player has it), tell the player's own, find a player by id or e-mail, recommend the others. */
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
		} else if (route.equals("kiwicommunitykiwiusers/recommendfriends")) {
			List<Object> friends = new ArrayList<Object>();
			for (Player other : players.values()) {
				if (other != p && other.kiwiId != null && neighbor(p, other.id) == null) {
					friends.add(row("networkUserId", other.kiwiId, "networkUserName", name(other), "userId", other.id));
				}
			}
			answer.put("itemId", GSON.toJson(friends));
		} else if (route.equals("neighbors/search_neighbor")) {
			Player found = byKiwiId(q.get("kiwi_id"));
			for (Player other : players.values()) {
				if (found == null && other.kiwiId != null && q.get("email") != null && q.get("email").equalsIgnoreCase(other.email)) found = other;
			}
			if (found != null && found != p) answer.put("parameters", parameters("user_id", String.valueOf(found.id), "kiwi_id", found.kiwiId, "name", found.name));
		}
		return answer;
	}

	/** Neighbour requests (invite, answer, remove) kept on both players, and gifts sent to neighbours. */
	private void socialAction(String route, Map<String, String> q, Player p) {
		if (route.equals("neighbors/invite_requests") || route.equals("neighbors/invite_default")) {
			List<String> targets = new ArrayList<String>(java.util.Arrays.asList(q.getOrDefault("to_network_user_ids", "").split(",")));
			targets.addAll(java.util.Arrays.asList(q.getOrDefault("friend_ids", "").split(",")));
			for (String target : targets) {
				Player other = byKiwiId(target) != null ? byKiwiId(target) : player(target);
				if (other == null || other == p || neighbor(p, other.id) != null) continue;
				p.neighbors.add(row("userId", other.id, "status", 0, "isFromUserSide", 1));
				other.neighbors.add(row("userId", p.id, "status", 0, "isFromUserSide", 0));
			}
		} else if (route.equals("neighbors/invite_response")) {
			Player other = player(q.get("to_user_ids"));
			if (other == null) return;
			if ("1".equals(q.get("request_response"))) {
				if (neighbor(p, other.id) != null) neighbor(p, other.id).put("status", 1);
				if (neighbor(other, p.id) != null) neighbor(other, p.id).put("status", 1);
			} else {
				p.neighbors.remove(neighbor(p, other.id));
				other.neighbors.remove(neighbor(other, p.id));
			}
		} else if (route.equals("neighbors/remove_neighbor")) {
			for (String item : split(q.get("neighbors"))) {
				Player other = player(item.split(",")[0]);
				if (other == null) continue;
				p.neighbors.remove(neighbor(p, other.id));
				other.neighbors.remove(neighbor(other, p.id));
			}
		} else if (route.equals("social/gift_neighbors")) {
			for (String id : q.getOrDefault("to_users", "").split(",")) {
				Player other = player(id);
				if (other == null) other = defaultNeighbor(id);
				// the default neighbour is one on the game's side only
				if (other == null || neighbor(p, other.id) == null && !isDefaultNeighbor(id)) continue;
				other.gifts.add(row("socialGiftReqId", newId(), "fromUserId", p.id, "name", q.get("name"), "type", q.get("type"),
						"quantity", intOf(q.get("quantity"), 1), "expiryDate", q.get("expiry_time")));
			}
		} else if (route.equals("social/accept_gift") || route.equals("social/accept_gifts")) {
			for (String id : q.getOrDefault("user_social_gift_id", "").split(",")) {
				p.gifts.removeIf(gift -> String.valueOf(gift.get("socialGiftReqId")).replaceFirst("\\.0$", "").equals(id));
			}
		}
	}

	private static Map<String, Object> neighbor(Player p, long userId) {
		for (Map<String, Object> n : p.neighbors) {
			if (((Number) n.get("userId")).longValue() == userId) return n;
		}
		return null;
	}

	/** Teams of a challenge: made, joined at random, invited to, locked and scored; the team diffs send them. */
	private void teamAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		Map<String, Object> team = team(longOf(q.get("team_id")));
		if (route.equals("teamchallenges/create_team") || (route.equals("teamchallenges/random_team_join") && team == null)) {
			Map<String, Object> open = null;
			for (Player other : players.values()) {
				for (Map<String, Object> t : other.teams.values()) {
					boolean free = members(t).size() < intOf(String.valueOf(t.get("requiredCount")).replaceFirst("\\.0$", ""), 0);
					if (route.endsWith("random_team_join") && free && member(t, p.id) == null && String.valueOf(t.get("challengeId")).equals(q.get("challenge_id"))
							&& "0".equals(String.valueOf(t.get("lockedFlag")).replaceFirst("\\.0$", ""))) open = t;
				}
			}
			if (open != null) {
				members(open).add(member(p, 0));
				joined(p, open);
				return;
			}
			long teamId = 1; // a new team's id is above every team's, as a new user's is
			for (Player other : players.values()) for (Long id : other.teams.keySet()) teamId = Math.max(teamId, id + 1);
			team = row("teamId", teamId, "challengeId", q.get("challenge_id"), "status", q.getOrDefault("status", "initialized"),
					"rank", 0, "lockedFlag", intOf(q.get("lock_flag"), 0), "requiredCount", intOf(q.get("required_count"), 0), "teamMembers", new ArrayList<Object>());
			p.teams.put(teamId, team);
			scores(team, q.containsKey("member_scores") ? q.get("member_scores") : p.id + ":0");
			answer.put("itemId", String.valueOf(teamId));
		} else if (route.equals("teamchallenges/invite")) {
			Player to = player(q.get("to_user_id"));
			if (to != null) to.teamInvites.add(row("id", newId(), "fromUserId", p.id, "toUserId", to.id, "teamId", longOf(q.get("team_id")),
					"challengeId", q.get("challenge_id"), "status", "pending"));
		} else if (route.equals("teamchallenges/accept_invite") || route.equals("teamchallenges/reject_invite")) {
			for (Map<String, Object> invite : p.teamInvites) {
				if (!String.valueOf(invite.get("id")).replaceFirst("\\.0$", "").equals(q.get("team_invite_id"))) continue;
				invite.put("status", route.endsWith("accept_invite") ? "accepted" : "rejected");
				Map<String, Object> invited = team(((Number) invite.get("teamId")).longValue());
				if (route.endsWith("accept_invite") && invited != null && member(invited, p.id) == null) {
					members(invited).add(member(p, 0));
					joined(p, invited);
				}
			}
		} else if (team != null) {
			if (q.containsKey("team_scores")) scores(team, q.get("team_scores"));
			if (q.containsKey("lock_flag")) team.put("lockedFlag", intOf(q.get("lock_flag"), 0));
			if (q.containsKey("status")) team.put("status", q.get("status"));
			if (q.containsKey("rank")) team.put("rank", intOf(q.get("rank"), 0));
			if (route.equals("teamchallenges/progress")) {
				if (member(team, p.id) != null) member(team, p.id).put("score", longOf(q.get("current_count")));
				// a team whose score reaches its challenge task's target (required_count) has completed the challenge
				if ("initialized".equals(team.get("status")) && total(team) >= longOf(q.get("required_count"))) team.put("status", "completed");
			}
		}
		if (route.equals("teamchallenges/diff") || route.equals("teamchallenges/team_invite_diff")) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("teamChallenges", teamsOf(p, q.get("challenge_id")));
			data.put("userTeamInvites", p.teamInvites);
			answer.put("jsonObject", data);
		}
	}

	private Map<String, Object> team(long teamId) {
		for (Player other : players.values()) {
			if (other.teams.containsKey(teamId)) return other.teams.get(teamId);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> members(Map<String, Object> team) {
		return (List<Map<String, Object>>) team.get("teamMembers");
	}

	private static Map<String, Object> member(Map<String, Object> team, long userId) {
		for (Map<String, Object> m : members(team)) {
			if (((Number) m.get("userId")).longValue() == userId) return m;
		}
		return null;
	}

	private static Map<String, Object> member(Player p, long score) {
		return row("userId", p.id, "networkSource", "kiwi", "networkUserId", p.kiwiId, "networkUserName", p.name, "score", score);
	}

	/** "userId:score,..." sets each member's score, adding members the team does not have yet. */
	private void scores(Map<String, Object> team, String list) {
		for (String item : list.split(",")) {
			String[] f = item.split(":");
			Player member = player(f[0]);
			if (member == null) continue;
			if (member(team, member.id) == null) {
				members(team).add(member(member, 0));
				joined(member, team);
			}
			member(team, member.id).put("score", f.length > 1 ? longOf(f[1]) : 0);
		}
	}

	/** The player's UserChallenge row of the team's challenge now names this team. */
	private static void joined(Player p, Map<String, Object> team) {
		String challengeId = String.valueOf(team.get("challengeId"));
		Map<String, Object> record = p.challenges.get(challengeId);
		if (record == null) p.challenges.put(challengeId, record = row("challengeId", challengeId, "rank", 0, "status", "initialized"));
		record.put("teamId", team.get("teamId"));
	}

	private List<Object> teamsOf(Player p, String challengeId) {
		List<Object> teams = new ArrayList<Object>();
		for (Player other : players.values()) {
			for (Map<String, Object> t : other.teams.values()) {
				boolean challenge = challengeId == null || challengeId.isEmpty() || challengeId.equals(t.get("challengeId"));
				if (challenge && member(t, p.id) != null) {
					t.put("rank", rank(t));
					for (Map<String, Object> m : members(t)) { // each member under the name he has now (he may have taken one after he joined)
						Player member = players.get(((Number) m.get("userId")).longValue());
						if (member != null && member.name != null) m.put("networkUserName", member.name);
					}
					teams.add(t);
				}
			}
		}
		return teams;
	}

	/** A team that scored ranks after the teams of its challenge with more points (1 is first); one without points has no rank (0). */
	private int rank(Map<String, Object> team) {
		long points = total(team);
		if (points == 0) return 0;
		int rank = 1;
		for (Player other : players.values()) {
			for (Map<String, Object> t : other.teams.values()) if (Objects.equals(t.get("challengeId"), team.get("challengeId")) && total(t) > points) rank++;
		}
		return rank;
	}

	private static long total(Map<String, Object> team) {
		long total = 0;
		for (Map<String, Object> m : members(team)) total += ((Number) m.get("score")).longValue();
		return total;
	}

	/**
	 * Ratings and the leaderboard, seasons, sales' level times, GDPR requests, purchases and Amazon receipts, segments, challenges,
	 * raffles, bingo, krakens and the jackpot.
	 */
	private void featureAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		if (route.equals("userratings/update_rating")) {
			p.rating = intOf(q.get("new_rating"), p.rating);
		} else if (route.equals("userratings/get_around_me")) {
			answer.put("jsonObject", row("aroundMe", aroundMe(p, intOf(q.get("last_position"), 0), intOf(q.get("before"), 0), intOf(q.get("after"), 0))));
		} else if (route.equals("useradvertiserrewards/update")) {
			for (Map<String, Object> reward : p.rewards) {
				if (reward.get("transactionId").equals(q.get("transaction_id"))) reward.put("updated", intOf(q.get("updated"), 0));
			}
		} else if (route.equals("challenges/update")) {
			Map<String, Object> record = p.challenges.get(q.get("challenge_id"));
			if (record == null) return;
			if (team(longOf(q.get("team_id"))) != null) record.put("teamId", longOf(q.get("team_id")));
			if (q.containsKey("status")) record.put("status", q.get("status"));
		} else if (route.equals("userratings/update_status")) {
			p.seasons.put(q.get("season"), q.get("status"));
		} else if (route.equals("featuresandsales/set_level_timestamp")) {
			p.levelTimes.put(q.get("level_xp"), longOf(q.get("level_reached_time")));
		} else if (route.equals("featuresandsales/get_level_timestamp")) {
			if (p.levelTimes.containsKey(q.get("level"))) answer.put("parameters", parameters("level_reached_time", String.valueOf(p.levelTimes.get(q.get("level")))));
		} else if (route.equals("games/delete") || route.equals("games/cancel_delete")) {
			if (p.gdpr == null || route.endsWith("games/delete")) p.gdpr = row("id", String.valueOf(newId()), "url", "NA", "cancel", 0, "requestTime", now());
			if (route.endsWith("cancel_delete")) p.gdpr.put("cancel", 1);
			answer.put("itemId", GSON.toJson(p.gdpr));
		} else if (route.startsWith("amazonpurchases/")) {
			// no store is reached from here, so no receipt is ever verified (billing answers unpaid)
			Map<String, Object> receipt = row("verified", "0", "fullfilled", "0");
			for (String key : new String[] {"receipt_id", "amazon_user_id", "marketplace", "status", "sku", "request_id"}) {
				if (q.containsKey(key)) receipt.put(key, q.get(key));
			}
			answer.put("itemId", GSON.toJson(receipt));
		} else if (route.equals("plans/purchase")) {
			answer.put("itemId", q.get("order_id")); // the order is taken note of; nothing is credited
		} else if (route.equals("plans/verify_purchase")) {
			answer.put("parameters", parameters("status", "unverified")); // no store verifies a purchase here, so no reward
		} else if (route.equals("playersegmentation/get_updated_player_segmentation_data")) {
			// the segment actions stored for the player; the features and sales the player started are his
			answer.put("jsonObject", row("userSegmentAction", p.segmentActions, "userFeaturesAndSales", featuresAndSales(p)));
		} else if (route.startsWith("raffle/")) {
			raffleAction(route, q, p, answer);
		} else if (route.startsWith("bingos/")) {
			bingoAction(route, q, p, answer);
		} else if (route.startsWith("userKrakens/") || route.startsWith("userKrakenFeeds/")) {
			krakenAction(route, q, p, answer);
		} else if (route.startsWith("jackpot/") || route.equals("feature/jackpot_resource_update")) {
			jackpotAction(route, q, p, answer);
		}
	}

	/** The leaderboard (UserDataWrapper.aroundMe): all players by rating, from before places above the rank at (else the player's) to after below it. */
	private List<Object> aroundMe(Player p, int at, int before, int after) {
		List<Player> ranked = ranked();
		List<Object> rows = new ArrayList<Object>();
		int me = at > 0 ? at - 1 : ranked.indexOf(p);
		for (int i = Math.max(0, me - before); i < Math.min(ranked.size(), me + after + 1); i++) {
			Player other = ranked.get(i);
			rows.add(row("userId", other.id, "networkUserName", other.name != null ? other.name : String.valueOf(other.id), "rank", i + 1, "rating", other.rating));
		}
		return rows;
	}

	/** Every player by rating, the highest first (the leaderboard's order). */
	private List<Player> ranked() {
		List<Player> ranked = new ArrayList<Player>(players.values());
		ranked.sort((a, b) -> a.rating != b.rating ? b.rating - a.rating : Long.compare(a.id, b.id));
		return ranked;
	}

	private static List<Object> featuresAndSales(Player p) {
		List<Object> sales = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : p.featuresAndSales.entrySet()) sales.add(row("featuresAndSaleId", intOf(e.getKey(), 0), "startTime", e.getValue()));
		return sales;
	}

	/** Network profiles signed up (with the neighbour invites waiting for the player), visits to a neighbour's town, and the properties teammates see. */
	private void profileAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		if (route.startsWith("networkprofiles/register_user")) {
			p.profiles.put(q.get("network_source"), row("userId", p.id, "networkSource", q.get("network_source"), "networkUserId", q.get("network_user_id"),
					"networkUserName", q.get("network_user_name"), "picture", q.get("profile_pic_id")));
			if (!route.endsWith("check_invites")) return;
			List<Object> invites = new ArrayList<Object>();
			for (Map<String, Object> n : p.neighbors) {
				Player from = player(String.valueOf(((Number) n.get("userId")).longValue()));
				if (from != null && ((Number) n.get("status")).intValue() == 0 && ((Number) n.get("isFromUserSide")).intValue() == 0) {
					invites.add(row("userId", from.id, "gameId", gameId, "networkSource", "kiwi", "networkUserId", from.kiwiId, "networkUserName", from.name, "status", 0, "isFromUserSide", 0));
				}
			}
			answer.put("jsonObject", row("userAllNeighborDetails", invites));
		} else if (route.equals("townvisits/visit_town")) {
			Player visited = player(q.get("friend_id")); // the visited town's player, as actions made there name him
			if (visited == null || visited == p) answer.put("failed", true);
			else visited.townVisits.add(row("userId", p.id, "networkUserName", p.name, "visitTime", now()));
		} else if (route.equals("townvisits/acknowledge_visit")) {
			p.townVisits.clear();
		} else if (route.equals("usersocialproperties/update")) {
			p.socialProperties.putAll(q);
			for (String common : new String[] {"user_id", "url_timestamp", "level_xp", "hd_flag", "payer_flag"}) p.socialProperties.remove(common);
			for (Player other : players.values()) {
				for (Map<String, Object> t : other.teams.values()) if (member(t, p.id) != null) member(t, p.id).put("socialProperties", p.socialProperties);
			}
		}
	}

	/** The trail sweeper maps the player started, as his reports left them (status, progress, node cleared last); a reset map is dropped. */
	private void trailAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		String mapId = q.get("map_id");
		if (route.equals("trailsweeper/update_user_map_table") || route.equals("trailsweeper/store_node_progress")) {
			Map<String, String> map = p.trailMaps.get(mapId);
			if (map == null) p.trailMaps.put(mapId, map = new LinkedHashMap<String, String>());
			map.put("map_id", mapId);
			for (String key : new String[] {"status", "progress", "node_id"}) if (q.containsKey(key)) map.put(key, q.get(key));
		} else if (route.equals("trailsweeper/reset_map")) {
			p.trailMaps.remove(mapId);
		} else if (route.equals("trailsweeper/get_map_data")) {
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, String> e : p.trailMaps.getOrDefault(mapId, new LinkedHashMap<String, String>()).entrySet()) data.add(pair(e.getKey(), e.getValue()));
			answer.put("parameters", data);
		} else if (route.equals("trailsweeper/get_map_list")) {
			answer.put("jsonObject", row("maps", new ArrayList<Object>(p.trailMaps.values())));
		}
	}

	/** A raffle draws one ticket among all players' tickets for its assets; the player wins that asset if the ticket is his. */
	private void raffleAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		// a won asset, no entry: the assets/add sent just before it (AssetState.addToInventory) puts it in the inventory
		if (route.equals("raffle/add_asset_to_inventory")) return;
		String raffleId = q.get("raffle_id");
		Map<String, Integer> mine = p.raffles.get(raffleId);
		if (mine == null) p.raffles.put(raffleId, mine = new LinkedHashMap<String, Integer>());
		if (route.equals("raffle/remove_raffle_data")) {
			p.raffles.remove(raffleId);
		} else if (q.containsKey("tickets")) {
			mine.put(q.get("asset_id"), intOf(q.get("tickets"), 0));
		} else if ("1".equals(q.get("result"))) {
			int total = 0;
			for (Player other : players.values()) {
				for (int n : other.raffles.getOrDefault(raffleId, new LinkedHashMap<String, Integer>()).values()) total += n;
			}
			String won = "";
			int ticket = total > 0 ? random.nextInt(total) : -1;
			for (Player other : players.values()) {
				for (Map.Entry<String, Integer> e : other.raffles.getOrDefault(raffleId, new LinkedHashMap<String, Integer>()).entrySet()) {
					if (ticket >= 0 && ticket < e.getValue() && other == p) won = e.getKey();
					ticket -= e.getValue();
				}
			}
			answer.put("parameters", parameters("won_asset", won));
		}
	}

	/**
	 * Bingo tickets as bought ("[[25 numbers],...]", four a purchase); the winners of a round are, for each BingoType,
	 * the tickets that complete its cells first in the round's draw (bingos.nums), at that draw position.
	 */
	private void bingoAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		if (route.equals("bingos/save_user_ticket")) {
			int[][] tickets = GSON.fromJson(q.get("nums"), int[][].class);
			for (int i = 0; tickets != null && i < tickets.length; i++) {
				StringBuilder n = new StringBuilder();
				for (int number : tickets[i]) n.append(n.length() > 0 ? "," : "").append(number);
				p.bingoTickets.add(row("b", intOf(q.get("bingo_id"), 0), "r", intOf(q.get("round_id"), 0), "u", longOf(q.get("user_ticket_id")) + i,
						"n", n.toString(), "nm", q.get("name")));
			}
		} else if (route.equals("bingos/mark_rewarded")) {
			p.bingoRewarded.add(q.get("bingo") + ":" + q.get("round"));
		} else if (route.equals("bingos/winners")) {
			String winners = GSON.toJson(bingoWinners(intOf(q.get("bingo"), 0), intOf(q.get("round"), 0)));
			answer.put("itemId", "'bingoWinners':" + winners.replace('"', '\''));
		}
	}

	private List<Object> bingoWinners(int bingo, int round) {
		List<Object> winners = new ArrayList<Object>();
		int[] draw = null;
		File db = new File(assetsDir, "data/KiwiGame.mp3");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
				java.sql.PreparedStatement s = c.prepareStatement("SELECT nums FROM bingos WHERE bingo_id = ?")) {
			s.setInt(1, bingo);
			ResultSet rs = s.executeQuery();
			int[][] rounds = rs.next() ? GSON.fromJson(rs.getString(1), int[][].class) : null;
			if (rounds != null && round < rounds.length) draw = rounds[round];
		} catch (SQLException | RuntimeException e) {
			System.err.println("Game server stand-in: no draw for bingo " + bingo + ": " + e.getMessage());
		}
		if (draw == null) return winners;
		// BingoType: first_call every cell, fast_five any five, corners 0 4 20 24, row_k the cells 5(k-1)..5k-1
		String[] types = {"first_call", "fast_five", "corners", "row_1", "row_2", "row_3", "row_4", "row_5"};
		for (String type : types) {
			int best = Integer.MAX_VALUE;
			List<Object[]> found = new ArrayList<Object[]>();
			for (Player other : players.values()) {
				for (Map<String, Object> t : other.bingoTickets) {
					if (((Number) t.get("b")).intValue() != bingo || ((Number) t.get("r")).intValue() != round) continue;
					int at = bingoCompletion(type, t.get("n").toString().split(","), draw);
					if (at < 0 || at > best) continue;
					if (at < best) found.clear();
					best = at;
					found.add(new Object[] {other, t});
				}
			}
			for (Object[] f : found) {
				Player other = (Player) f[0];
				Map<?, ?> t = (Map<?, ?>) f[1];
				winners.add(row("b", bingo, "r", round, "p", best, "u", ((Number) t.get("u")).longValue(), "t", type,
						"rd", other.bingoRewarded.contains(bingo + ":" + round) ? 1 : 0, "nm", t.get("nm")));
			}
		}
		return winners;
	}

	/** The draw position at which the ticket's cells of this type are all drawn (fast_five: five of them), or -1. */
	private static int bingoCompletion(String type, String[] cells, int[] draw) {
		int needed = 0, marked = 0;
		Set<Integer> open = new HashSet<Integer>();
		for (int i = 0; i < cells.length; i++) {
			boolean valid = type.equals("first_call") || type.equals("fast_five") || (type.equals("corners") ? i == 0 || i == 4 || i == 20 || i == 24
					: i / 5 == type.charAt(type.length() - 1) - '1');
			if (!valid) continue;
			needed++;
			int number = intOf(cells[i], 0);
			if (number == 0) marked++; // the free cell
			else open.add(number);
		}
		if (type.equals("fast_five")) needed = 5;
		for (int i = 0; i < draw.length; i++) {
			if (open.remove(draw[i])) marked++;
			if (marked >= needed) return i;
		}
		return -1;
	}

	/** Krakens a player made: the challenge's other players see each while it is active, at most max_people_seeing of them. */
	@SuppressWarnings("unchecked")
	private void krakenAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		long id = longOf(q.get("user_kraken_id"));
		Map<String, Object> kraken = null;
		for (Player other : players.values()) {
			for (Map<String, Object> k : other.krakens) {
				if (((Number) k.get("user_kraken_id")).longValue() == id) kraken = k;
			}
		}
		if (route.equals("userKrakens/createKraken")) {
			p.krakens.add(row("user_kraken_id", id, "kraken_id", q.get("kraken_id"), "challenge_id", q.get("challenge_id"), "user_id", String.valueOf(p.id),
					"user_name", q.get("user_name"), "end_time", longOf(q.get("end_time")), "feed", 0, "status", q.getOrDefault("kraken_status", "active"),
					"max_people_seeing", intOf(q.get("max_people_seeing"), 0), "seen_by", new ArrayList<Object>()));
		} else if (route.equals("userKrakenFeeds/feedKraken") && kraken != null) {
			kraken.put("feed", ((Number) kraken.get("feed")).intValue() + intOf(q.get("feed"), 0));
		} else if (route.equals("userKrakens/updateStatus") && kraken != null) {
			kraken.put("status", q.get("status"));
		} else if (route.equals("userKrakenFeeds/expireKraken") && kraken != null) {
			kraken.put("status", "expired");
		} else if (route.equals("userKrakens/getQualifiedKrakens")) {
			List<Object> shown = new ArrayList<Object>();
			for (Player other : players.values()) {
				for (Map<String, Object> k : other.krakens) {
					List<Object> seen = (List<Object>) k.get("seen_by");
					boolean active = "active".equals(k.get("status")) && ((Number) k.get("end_time")).longValue() > now();
					boolean room = other == p || seen.contains(String.valueOf(p.id)) || seen.size() < ((Number) k.get("max_people_seeing")).intValue();
					if (!active || !room || !String.valueOf(k.get("challenge_id")).equals(q.get("challenge_id"))) continue;
					if (other != p && !seen.contains(String.valueOf(p.id))) seen.add(String.valueOf(p.id));
					shown.add(k);
				}
			}
			answer.put("itemId", GSON.toJson(row("krakens", shown)));
		}
	}

	/**
	 * The jackpot of the game_params rows (jackpot_id, jackpot_initial_reward "resource:amount", jackpot_expiry_time,
	 * jackpot_user_contribution): a ticket is each jackpot invest, the pot grows by the contribution a ticket, and after
	 * the expiry one ticket drawn with the jackpot id as seed wins the pot.
	 */
	private void jackpotAction(String route, Map<String, String> q, Player p, Map<String, Object> answer) {
		if (route.equals("feature/jackpot_resource_update")) {
			if ("invest".equals(q.get("activity_type"))) p.jackpotTickets++;
			if ("collect".equals(q.get("activity_type"))) p.jackpotClaimed = true;
			return;
		}
		Map<String, String> params = gameParams("jackpot_id", "jackpot_initial_reward", "jackpot_expiry_time", "jackpot_user_contribution");
		String[] initial = params.getOrDefault("jackpot_initial_reward", "gold:0").split(":");
		int sold = 0;
		for (Player other : players.values()) sold += other.jackpotTickets;
		long pot = longOf(initial.length > 1 ? initial[1] : "0") + (long) sold * intOf(params.get("jackpot_user_contribution"), 0);
		long end = longOf(params.get("jackpot_expiry_time"));
		List<String> result = new ArrayList<String>(java.util.Arrays.asList("jackpot_amount", String.valueOf(pot), "jackpot_resource", initial[0],
				"tickets_sold", String.valueOf(sold), "user_tickets", String.valueOf(p.jackpotTickets), "end_time", String.valueOf(end)));
		if (route.equals("jackpot/calculate_rewards") && sold > 0 && now() > end && !p.jackpotClaimed) {
			int ticket = new java.util.Random(longOf(params.get("jackpot_id"))).nextInt(sold);
			for (Player other : players.values()) {
				if (ticket >= 0 && ticket < other.jackpotTickets && other == p) result.addAll(java.util.Arrays.asList("reward", initial[0], "reward_quantity", String.valueOf(pot)));
				ticket -= other.jackpotTickets;
			}
		}
		answer.put("parameters", parameters(result.toArray(new String[0])));
	}

	private Map<String, String> gameParams(String... ids) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(assetsDir, "data/KiwiGame.mp3").getPath());
				java.sql.PreparedStatement s = c.prepareStatement("SELECT value FROM game_params WHERE game_param_id = ?")) {
			for (String id : ids) {
				s.setString(1, id);
				ResultSet rs = s.executeQuery();
				if (rs.next()) values.put(id, rs.getString(1));
			}
		} catch (SQLException e) {
			System.err.println("Game server stand-in: game_params not read: " + e.getMessage());
		}
		return values;
	}

	private static boolean known(String route) {
		for (String r : ROUTES) {
			if (route.startsWith(r)) return true;
		}
		return false;
	}

	/** A new id for gifts, invites and requests: above every one handed out. */
	private int newId() {
		int max = 0;
		for (Player other : players.values()) {
			for (Map<String, Object> gift : other.gifts) max = Math.max(max, ((Number) gift.get("socialGiftReqId")).intValue());
			for (Map<String, Object> invite : other.teamInvites) max = Math.max(max, ((Number) invite.get("id")).intValue());
			if (other.gdpr != null) max = Math.max(max, intOf(String.valueOf(other.gdpr.get("id")), 0));
		}
		return max + 1;
	}

	/** The name a player is shown under: the one he gave, else his Kiwi id, else (as on the leaderboard) his id. */
	private static String name(Player p) {
		return p.name != null ? p.name : p.kiwiId != null ? p.kiwiId : String.valueOf(p.id);
	}

	private Player byKiwiId(String kiwiId) {
		for (Player other : players.values()) {
			if (kiwiId != null && kiwiId.length() > 0 && kiwiId.equalsIgnoreCase(other.kiwiId)) return other;
		}
		return null;
	}

	// ---- the diff: the player's data and the game data newer than the client's ----

	private Map<String, Object> diff(String route, Map<String, String> q, Player p) throws IOException {
		Map<String, Object> answer = ok();
		if (route.equals("diff/diff_ack") || route.equals("diff/resources") || route.equals("diff/rewards")) {
			return answer; // no rewards from outside sources wait for anyone here
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		boolean neighbor = route.equals("diff/batch_diff_neighbor"); // the town of user_id, visited by friend_id
		data.put("version", neighbor ? 0 : market(longOf(q.get("version")), data));
		if (!route.equals("diff/diff_staticdata")) {
			if (!neighbor && q.containsKey("location")) p.location = q.get("location");
			if (!p.assetVersions.containsKey(p.location)) placeStartingTown(p); // a visited player who never played has his starting town too
			userData(p, longOf(q.get("uasset_version")), neighbor, data);
		}
		answer.put("itemId", String.valueOf(p.id));
		answer.put("jsonObject", data);
		return answer;
	}

	/** The highest id of the player's assets, in every location, and helpers (his first id less one when he has none). */
	private static long maxId(Player p) {
		long maxId = p.id * ID_MULTIPLIER;
		for (Map<Long, Asset> location : p.assets.values()) {
			for (Long id : location.keySet()) maxId = Math.max(maxId, id);
		}
		for (Long id : p.helpers.keySet()) maxId = Math.max(maxId, id);
		return maxId;
	}

	/** A player who never had a town gets the starting town (starting-town.txt) in the location he loads first; another
	 *  location, when he first loads it, gets starting-town-<location>.txt beside it. */
	private void placeStartingTown(Player p) throws IOException {
		boolean first = p.assetVersions.isEmpty();
		File town = first ? startingTown : new File(startingTown.getParentFile(), "starting-town-" + p.location + ".txt");
		if (!town.exists()) return;
		Map<Long, Asset> assets = assetsOf(p, p.location);
		long maxId = maxId(p); // ids stay unique over all locations
		for (String line : Files.readAllLines(town.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (line.startsWith("#") || f.length < 4) continue;
			if (f[0].equals("helper")) { // helper <helper_id> x y: a helper of the new player
				Map<String, Object> h = new LinkedHashMap<String, Object>();
				long id = ++maxId;
				h.put("id", id);
				h.put("helperId", f[1]);
				h.put("xpos", intOf(f[2], 0));
				h.put("ypos", intOf(f[3], 0));
				h.put("activeOutfitId", 1);
				h.put("purchasedOutfits", "1");
				h.put("userAssetId", -1L);
				p.helpers.put(id, h);
				continue;
			}
			Asset a = new Asset();
			a.id = ++maxId;
			a.asId = intOf(f[1], 0);
			if (a.asId == 0) a.assetId = f[0];
			a.x = intOf(f[2], 0);
			a.y = intOf(f[3], 0);
			a.sst = now();
			a.v = 1;
			assets.put(a.id, a);
		}
		p.assetVersions.put(p.location, 1L);
		if (!first) return;
		// the first quests (a quest_dependencies row without dependson_quest_id) start activated
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(assetsDir, "data/KiwiGame.mp3").getPath());
				Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT quest_id FROM quest_dependencies WHERE dependson_quest_id IS NULL");
			while (rs.next()) quest(p, rs.getString(1)).put("questStatus", "activated");
		} catch (SQLException e) {
			System.err.println("Game server stand-in: no first quests read: " + e.getMessage());
		}
	}

	private void userData(Player p, long clientAssetVersion, boolean neighbor, Map<String, Object> data) {
		long version = p.assetVersions.containsKey(p.location) ? p.assetVersions.get(p.location) : 0;
		// a client that holds a version this server never gave drops its cached assets (-404) and takes them all
		boolean unknown = clientAssetVersion > version;
		boolean whole = unknown || neighbor;
		List<Asset> assets = new ArrayList<Asset>();
		long live = 0;
		for (Asset a : assetsOf(p, p.location).values()) {
			if (a.sd == 0) live++;
			if (whole ? a.sd == 0 : a.v > clientAssetVersion) assets.add(a);
		}
		data.put("userAssets", assets);
		data.put("userAssetVersion", unknown ? -404 : version);
		data.put("userAssetVersionCS", live);
		data.put("maxUserAssetIdOnServer", maxId(p));
		List<Object> resources = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : p.resources.entrySet()) resources.add(row("id", e.getKey(), "quantity", e.getValue()));
		data.put("userResources", resources);
		List<Object> collectables = new ArrayList<Object>();
		for (Map.Entry<String, Integer> e : p.collectables.entrySet()) collectables.add(row("collectableId", e.getKey(), "count", e.getValue()));
		data.put("userCollectables", collectables);
		data.put("userLevels", p.happinessLevel + "," + p.xpLevel);
		if (neighbor) { // the visited player's name plate: "happiness,xp" and their levels
			data.put("neighborStat", (p.resources.containsKey("happiness") ? p.resources.get("happiness") : 0) + "," + (p.resources.containsKey("xp") ? p.resources.get("xp") : 0));
			data.put("neighborLevel", p.happinessLevel + "," + p.xpLevel);
			data.put("neighborRating", p.rating);
		}
		List<Object> quests = new ArrayList<Object>(); // a completed quest stays on the server only (the client refuses it)
		for (Map<String, Object> quest : p.quests.values()) if (!"completed".equals(quest.get("questStatus"))) quests.add(quest);
		data.put("userQuests", quests);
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
		data.put("userFeaturesAndSales", featuresAndSales(p));
		data.put("userSegmentAction", p.segmentActions);
		data.put("userDailyBonus", p.dailyBonus);
		List<Object> profiles = new ArrayList<Object>();
		if (p.kiwiId != null) profiles.add(row("userId", p.id, "networkSource", "kiwi", "networkUserId", p.kiwiId, "networkUserName", p.name));
		profiles.addAll(p.profiles.values());
		data.put("userSocialProfiles", profiles);
		data.put("userRating", p.rating);
		data.put("aroundMe", aroundMe(p, 0, 5, 5)); // the leaderboard: five above the player and five below
		List<Object> seasons = new ArrayList<Object>();
		int place = ranked().indexOf(p) + 1; // his place by rating
		for (Map.Entry<String, String> e : p.seasons.entrySet()) seasons.add(row("seasonId", e.getKey(), "status", e.getValue(), "rank", place));
		data.put("userSeasons", seasons);
		List<Object> neighbors = new ArrayList<Object>();
		for (Map<String, Object> n : p.neighbors) {
			Player other = player(String.valueOf(((Number) n.get("userId")).longValue()));
			if (other != null) neighbors.add(row("userId", other.id, "gameId", gameId, "networkSource", "kiwi", "networkUserId", other.kiwiId,
					"networkUserName", name(other), "userRating", other.rating, "status", n.get("status"), "isFromUserSide", n.get("isFromUserSide")));
		}
		data.put("userAllNeighborDetails", neighbors);
		// towns to visit at random (ActiveModeHud's visit button, RandomNeighbor): the other players who have a town, "id:name"
		List<String> randomUsers = new ArrayList<String>();
		for (Player other : players.values()) if (other != p) randomUsers.add(other.id + ":" + name(other));
		data.put("randomUsers", randomUsers);
		data.put("pendingSocialGifts", p.gifts);
		data.put("teamChallenges", teamsOf(p, null));
		data.put("userTeamInvites", p.teamInvites);
		data.put("pendingAcknowledgedTownVisits", p.townVisits);
		for (Map<String, Object> record : p.challenges.values()) { // the rank of his team as it stands
			Map<String, Object> team = team(((Number) record.get("teamId")).longValue());
			if (team != null) record.put("rank", rank(team));
		}
		data.put("userChallenges", new ArrayList<Object>(p.challenges.values()));
		data.put("rewards", p.rewards);
		data.put("userBingoTickets", p.bingoTickets);
		List<Object> bingoWinners = new ArrayList<Object>();
		Set<String> rounds = new HashSet<String>();
		for (Map<String, Object> t : p.bingoTickets) {
			int b = ((Number) t.get("b")).intValue(), r = ((Number) t.get("r")).intValue();
			if (rounds.add(b + ":" + r)) bingoWinners.addAll(bingoWinners(b, r));
		}
		data.put("bingoWinners", bingoWinners);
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
