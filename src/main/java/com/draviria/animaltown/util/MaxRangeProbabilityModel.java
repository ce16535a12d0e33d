package com.draviria.animaltown.util;

import java.util.Random;

/**
 * Decides when an event that must happen once in a while happens: never before min steps, surely
 * by max steps, and in between with a chance that grows with each step.
 */
public class MaxRangeProbabilityModel {

	private static final Random random = new Random();

	private final int min;
	private final int max;
	private int count = 0;

	public MaxRangeProbabilityModel(int min, int max) {
		this.min = min;
		this.max = Math.max(min, max);
	}

	public void increment() {
		count++;
	}

	public void reset() {
		count = 0;
	}

	public boolean canExecute() {
		if (count < min) {
			return false;
		}
		if (count >= max) {
			return true;
		}
		// step min has a chance of 1 / (max - min + 1), step max - 1 of (max - min) / (max - min + 1)
		return random.nextInt(max - min + 1) < count - min + 1;
	}
}
