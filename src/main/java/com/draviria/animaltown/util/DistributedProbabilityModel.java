package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws an index with the given probabilities. With normalize the values are weights, scaled to
 * sum to 1, so a draw always gives an index. Otherwise they are taken as they are: whatever they
 * leave below 1 is the chance of drawing nothing (-1).
 */
public class DistributedProbabilityModel {

	private static final Random random = new Random();

	private final List<Float> probabilityDist = new ArrayList<Float>();

	public DistributedProbabilityModel(List<Float> probabilities, boolean normalize) {
		float sum = 0;
		for (Float probability : probabilities) {
			sum += probability == null ? 0 : Math.max(0, probability);
		}
		for (Float probability : probabilities) {
			float value = probability == null ? 0 : Math.max(0, probability);
			probabilityDist.add(normalize && sum > 0 ? value / sum : value);
		}
	}

	public List<Float> getProbabilityDist() {
		return probabilityDist;
	}

	public int getNextIndex() {
		return getIndex(random.nextFloat());
	}

	/** The index that a draw of roll (0 <= roll < 1) falls on. */
	int getIndex(float roll) {
		float cumulative = 0;
		for (int i = 0; i < probabilityDist.size(); i++) {
			cumulative += probabilityDist.get(i);
			if (roll < cumulative) {
				return i;
			}
		}
		return -1;
	}
}
