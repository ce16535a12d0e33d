package com.draviria.core.particles;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.LinkedList;

/**
 * Bounded cache. The front of the queue is the most recent put. get does not reorder entries, so
 * eviction follows put order, not read order.
 */
public class LRUCache<Key, Value> {

	private ObjectMap<Key, Value>	cacheMap;
	private int						maxSize;
	private LinkedList<Key>			cacheQueue;
	private static final int DEFAULT_SIZE = 10;
	
	public LRUCache(){
		this(DEFAULT_SIZE);
	}
	
	public LRUCache(int maxSize) {
		if (maxSize <= 0) throw new IllegalArgumentException("pool size should be greater than 0");
		
		cacheMap = new ObjectMap<Key, Value>(maxSize);
		this.maxSize = maxSize;
		cacheQueue = new LinkedList<Key>();
	}

	/**
	 * add abject to cache
	 * 
	 * @param key
	 *            hash key of object
	 * @param value
	 *            data object
	 */
	public void put(Key key, Value value) {
		if (key == null) throw new IllegalArgumentException("pool key can not be null");
		// remove key in queue with existing key
		if(cacheMap.containsKey(key)){
			// A put for an existing key moves it to the front instead of listing it twice.
			cacheQueue.remove(key);
		}
		
		Key lastKey = null;
		// Evicts from the tail until there is room. With maxSize 10 and 10 entries, the 11th
		// distinct put drops the oldest.
		while (cacheQueue.size() >= maxSize && (lastKey = cacheQueue.pollLast()) != null) {
			cacheMap.remove(lastKey);
		}
		cacheQueue.add(0, key);
		cacheMap.put(key, value);
	}

	/**
	 * return data object from cache, null will be return if there is not object
	 * in cache
	 * 
	 * @param key
	 *            hash key of object
	 * @return data object
	 */
	public Value get(Key key) {
		return cacheMap.get(key);
	}
	
	public boolean containsKey(Key key) {
		return cacheMap.containsKey(key);
	}
	
	public ObjectMap.Values<Value> values(){
		return cacheMap.values();
	}

	public void clear() {
		cacheMap.clear();
		cacheQueue.clear();
	}
}
