package com.draviria.core.assets.skeleton;

import java.util.HashMap;

/**
 * Map from keys to float values, with a default for keys not in the map.
 */
public class ObjectFloatMap<K> {

	private final HashMap<K, Float> map;

	public ObjectFloatMap(int initialCapacity) {
		map = new HashMap<K, Float>(initialCapacity);
	}

	public void put(K key, float value) {
		map.put(key, value);
	}

	public float get(K key, float defaultValue) {
		Float value = map.get(key);
		return value == null ? defaultValue : value;
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public int size() {
		return map.size();
	}
}
