package com.draviria.animaltown.visit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.draviria.animaltown.data.UserValue;

/**
 * Messages for the player, kept as user values named "msg_<kind>_<id>", gathered one entry per
 * kind so that the player sees "3 gifts" rather than three lines.
 */
public class AggMsg {
	public static final String MESSAGE_PREFIX = "msg_";

	public final String kind;
	public final List<UserValue> messages = new ArrayList<UserValue>();

	public AggMsg(String kind) {
		this.kind = kind;
	}

	public static List<AggMsg> getMsgs(List<UserValue> messageValues) {
		Map<String, AggMsg> byKind = new LinkedHashMap<String, AggMsg>();
		for (UserValue value : messageValues) {
			String kind = getKind(value.getName());
			AggMsg msg = byKind.get(kind);
			if (msg == null) {
				msg = new AggMsg(kind);
				byKind.put(kind, msg);
			}
			msg.messages.add(value);
		}
		return new ArrayList<AggMsg>(byKind.values());
	}

	private static String getKind(String name) {
		String rest = name.startsWith(MESSAGE_PREFIX) ? name.substring(MESSAGE_PREFIX.length()) : name;
		int end = rest.indexOf('_');
		return end < 0 ? rest : rest.substring(0, end);
	}
}
