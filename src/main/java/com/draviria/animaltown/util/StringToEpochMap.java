package com.draviria.animaltown.util;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Epoch seconds of an object's date fields, read by field name. The fields hold server date
 * strings ("yyyy-MM-dd HH:mm:ss", or Date.toGMTString() once the game has moved them) or epoch
 * seconds. The fields are read on each lookup, since the database fills them after construction;
 * a missing or unreadable date gives 0.
 */
public class StringToEpochMap {

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "d MMM yyyy HH:mm:ss 'GMT'" };

	private final Object owner;
	private final Map<String, Field> fields = new HashMap<String, Field>();
	private final Map<String, String> parsedStrings = new HashMap<String, String>();
	private final Map<String, Long> epochs = new HashMap<String, Long>();

	public StringToEpochMap(Object owner, String... fieldNames) {
		this.owner = owner;
		for (String fieldName : fieldNames) {
			Field field = findField(owner.getClass(), fieldName);
			if (field != null) {
				field.setAccessible(true);
				fields.put(fieldName, field);
			}
		}
	}

	public long getValue(String fieldName) {
		Field field = fields.get(fieldName);
		if (field == null) {
			return 0;
		}
		String value;
		try {
			Object fieldValue = field.get(owner);
			value = fieldValue == null ? null : fieldValue.toString().trim();
		} catch (IllegalAccessException e) {
			return 0;
		}
		if (value == null || value.length() == 0) {
			return 0;
		}
		if (value.equals(parsedStrings.get(fieldName))) {
			return epochs.get(fieldName);
		}
		long epoch = toEpoch(value);
		parsedStrings.put(fieldName, value);
		epochs.put(fieldName, epoch);
		return epoch;
	}

	public static long toEpoch(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			// a date string
		}
		for (String format : DATE_FORMATS) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				return dateFormat.parse(value).getTime() / 1000L;
			} catch (ParseException e) {
				// next format
			}
		}
		return 0;
	}

	private static Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
