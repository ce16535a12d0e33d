package com.draviria.animaltown.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;

/**
 * Helpers of the game: time on the device and on the server, strings, timers and database file
 * copies. Epoch times are in seconds unless the name says millis.
 */
public class Utility {

	public static final String PROFANITY_PASS = "pass";
	private static final int FIXED_STRING_LENGTH = 12;
	private static final String SD_CARD_DB_FOLDER = "databases";

	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000L;
	}

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * The server's clock: its time at session start plus the device's elapsed time since then, so
	 * that changing the device clock changes nothing. Before the server time is known, the device
	 * clock is used.
	 */
	public static long getCurrentEpochTimeMillisOnServer() {
		long sessionStart = User.getSessionStartEpochTimeOnServer();
		if (ServerConfig.UPDATE_MARKET && sessionStart > 0 && KiwiGame.deviceApp != null) {
			long elapsed = KiwiGame.deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart();
			return sessionStart * 1000L + elapsed;
		}
		return getCurrentEpochTimeMillis();
	}

	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTimeMillisOnServer() / 1000L;
	}

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String text) {
		return text == null ? null : text.toUpperCase(Locale.ENGLISH);
	}

	/** Fresh parameter map for a server call. */
	public static Map<String, String> getExtraParamMap() {
		return new HashMap<String, String>();
	}

	/** Pads or cuts the text to one column width, for plain-text tables. */
	public static String getFixedString(String text) {
		StringBuilder builder = new StringBuilder(text == null ? "" : text);
		if (builder.length() > FIXED_STRING_LENGTH) {
			builder.setLength(FIXED_STRING_LENGTH);
		}
		while (builder.length() < FIXED_STRING_LENGTH) {
			builder.append(' ');
		}
		return builder.toString();
	}

	/** "hh:mm:ss", or "mm:ss" under an hour, for a count-down in seconds. */
	public static String getTimer(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
	}

	/** Shows a duration in milliseconds with its two largest units, e.g. "1h 30m" or "45s". */
	public static String getTimeTextFromDuration(long durationMillis) {
		long seconds = Math.max(0, durationMillis / 1000L);
		long days = seconds / 86400;
		long hours = (seconds % 86400) / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (days > 0) {
			return days + "d " + hours + "h";
		}
		if (hours > 0) {
			return hours + "h " + minutes + "m";
		}
		if (minutes > 0) {
			return minutes + "m " + secs + "s";
		}
		return secs + "s";
	}

	/** Writes a count-down in seconds into its hour, minute and second labels. */
	public static void updateTimer(long seconds, Label hourLabel, Label minLabel, Label secLabel) {
		if (seconds < 0) {
			seconds = 0;
		}
		hourLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds / 3600));
		minLabel.setText(String.format(Locale.ENGLISH, "%02d", (seconds % 3600) / 60));
		secLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds % 60));
	}

	/**
	 * Returns "pass" when no word of the text is in the map of profane words, else the first
	 * profane word found.
	 */
	public static String isTextProfane(String text, Map<String, String> profaneWords) {
		if (text == null || profaneWords == null || profaneWords.isEmpty()) {
			return PROFANITY_PASS;
		}
		String lowerText = toLowerCase(text);
		if (profaneWords.containsKey(lowerText.trim())) {
			return lowerText.trim();
		}
		for (String word : lowerText.split("[^\\p{L}\\p{N}]+")) {
			if (word.length() > 0 && profaneWords.containsKey(word)) {
				return word;
			}
		}
		return PROFANITY_PASS;
	}

	/** Reads "key:value|key:value" (Config.C_SEPERATOR inside Config.P_SEPERATOR) into a map. */
	public static Map<String, String> decodeString(String encoded) {
		Map<String, String> map = new HashMap<String, String>();
		if (encoded == null || encoded.trim().length() == 0) {
			return map;
		}
		for (String entry : encoded.split(Config.P_DELIMITER)) {
			int index = entry.indexOf(Config.C_SEPERATOR);
			if (index > 0) {
				map.put(entry.substring(0, index).trim(), entry.substring(index + Config.C_SEPERATOR.length()).trim());
			}
		}
		return map;
	}

	/** Sets a query parameter of the url, adding it when it is missing. */
	public static String modifyUrlParam(String url, String key, String value) {
		if (url == null) {
			return null;
		}
		int queryStart = url.indexOf('?');
		if (queryStart < 0) {
			return url + "?" + key + "=" + value;
		}
		String base = url.substring(0, queryStart);
		String[] params = url.substring(queryStart + 1).split("&");
		StringBuilder builder = new StringBuilder(base).append('?');
		boolean found = false;
		for (String param : params) {
			if (param.length() == 0) {
				continue;
			}
			if (builder.charAt(builder.length() - 1) != '?') {
				builder.append('&');
			}
			if (param.equals(key) || param.startsWith(key + "=")) {
				builder.append(key).append('=').append(value);
				found = true;
			} else {
				builder.append(param);
			}
		}
		if (!found) {
			if (builder.charAt(builder.length() - 1) != '?') {
				builder.append('&');
			}
			builder.append(key).append('=').append(value);
		}
		return builder.toString();
	}

	public static boolean copyDataBaseAbsoluteToAbsolute(String sourcePath, String destinationPath) {
		File source = new File(sourcePath);
		if (!source.exists()) {
			EventLogger.DATABASE.info("No database to copy at " + sourcePath);
			return false;
		}
		File destination = new File(destinationPath);
		if (destination.getParentFile() != null) {
			destination.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			EventLogger.DATABASE.error("Database copy from " + sourcePath + " to " + destinationPath + " failed", e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean copyGameDBToSDCard() {
		return copyToSDCard(KiwiGame.deviceApp.getGameDatabasePath());
	}

	public static boolean copyUserTablesDBToSDCard() {
		return copyToSDCard(KiwiGame.deviceApp.getUserDatabasePath());
	}

	/** Copies the game database, and the user tables too when asked, to the external storage. */
	public static boolean copyDataBaseDBToSDCard(boolean withUserTables) {
		boolean copied = copyGameDBToSDCard();
		if (withUserTables) {
			copied = copyUserTablesDBToSDCard() && copied;
		}
		return copied;
	}

	private static boolean copyToSDCard(String databasePath) {
		if (databasePath == null || AssetConfig.assetStorage == null) {
			return false;
		}
		String name = new File(databasePath).getName();
		File destination = AssetConfig.assetStorage.getFileHandle(SD_CARD_DB_FOLDER + "/" + name).file();
		return copyDataBaseAbsoluteToAbsolute(databasePath, destination.getAbsolutePath());
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do with the stream
			}
		}
	}

	/** A text with placeholders, each replaced in turn by the next argument. */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "#";

		private final String message;
		private final Object[] args;

		public PlaceholderMessage(String message, Object... args) {
			this.message = message;
			this.args = args;
		}

		@Override
		public String toString() {
			if (message == null) {
				return "";
			}
			StringBuilder builder = new StringBuilder();
			int from = 0;
			int argIndex = 0;
			int index;
			while (args != null && argIndex < args.length && (index = message.indexOf(PLACEHOLDER_TEXT, from)) >= 0) {
				builder.append(message, from, index).append(String.valueOf(args[argIndex++]));
				from = index + PLACEHOLDER_TEXT.length();
			}
			builder.append(message.substring(from));
			return builder.toString();
		}
	}

	public static class ActorUtils {
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			return actor.localToStageCoordinates(new Vector2(x, y));
		}

		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			return stage.stageToScreenCoordinates(new Vector2(x, y));
		}
	}
}
