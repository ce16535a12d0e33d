/*
 * Keeps at most capacity elements in first-in, first-out order on an ArrayBlockingQueue, evicting
 * the oldest one when a new element arrives on a full buffer.
 */
package com.draviria.util;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class CircularBuffer<T> {

	private ArrayBlockingQueue<T> blockingQueue;
	private int capacity;
	
	public CircularBuffer(int capacity) {
		blockingQueue = new ArrayBlockingQueue<T>(capacity);
		this.capacity = capacity;
	}
	
	public T add(T t) {
		T t_return = null;
		
		// Frees a slot so the put below finds room; the evicted oldest element is returned,
		// otherwise null.
		if ((blockingQueue.size() >= capacity)) {
			t_return = blockingQueue.remove();
		}
		try {
			blockingQueue.put(t);
		} catch (InterruptedException e) {
			throw new NullPointerException(e.getMessage() + " while putting element in the blocking queue");
		}
		
		return t_return;
	}
	
	public T remove() {
		if (blockingQueue.size() > 0) {
			return blockingQueue.remove();	
		} else {
			return null;
		}
	}
	
	public int size() {
		return blockingQueue.size();
	}
	
	public int capacity() {
		return capacity;
	}
	
	public List<T> toList() {
		return Arrays.asList((T[])blockingQueue.toArray());
	}
	
	public static void main(String args[]) {
		CircularBuffer<String> test = new CircularBuffer<String>(40);
		
		for (int i = 0 ; i < 25 ; i++) {
			test.add("Hello " + i + ", ");
		}
		
		System.out.println(test.toList().toString());
		
		// With capacity 40 these 25 adds evict Hello 0 to 9 of the first batch, so the list shows
		// 10 to 24 then 0 to 24.
		for (int i = 0 ; i < 25 ; i++) {
			test.add("Hello " + i + ", ");
		}
		
		System.out.println(test.toList().toString());
	}
}
