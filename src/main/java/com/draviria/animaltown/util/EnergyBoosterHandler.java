/*
 * Combines energy boosts from the registered booster classes by calling a named static,
 * no-argument method on each through reflection. Generation-rate multipliers are multiplied
 * together and max-energy increments are summed; a class whose call fails is logged and left out.
 */
package com.draviria.animaltown.util;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.feature.pearldiver.PearlDiverUserData;

import java.lang.reflect.Method;

public class EnergyBoosterHandler {
	/**
	 * Each class listed here must declare both static methods itself, since getDeclaredMethod does
	 * not find inherited ones.
	 */
	private static Class[] energyBoostClasses = {
		PearlDiverUserData.class
	};
	
	
	private static String GEN_RATE_MULTIPLIER_METHOD_NAME = "getEnergyGenRateMultiplier";
	private static String MAX_ENERGY_INCREMENT_METHOD_NAME = "getMaxEnergyIncrement";

	
	public static float getEnergyGenRateMultiplier() {
		float energyGenRateMultiplier = 1.0f;
		
		for (Class boosterClass : energyBoostClasses) {
			try {
				Method staticMethod = boosterClass.getDeclaredMethod(GEN_RATE_MULTIPLIER_METHOD_NAME);
				Float multiplier = (Float) staticMethod.invoke(null);
				// Non-positive values are skipped; multipliers 1.5 and 2.0 give 3.0, and with no
				// usable boost the result stays 1.0.
				if (multiplier > 0) {
					energyGenRateMultiplier *= multiplier;
				}
			}
			catch(Exception e) {
				EventLogger.ENERGY_BOOSTER.error("Unabel to call func: " + GEN_RATE_MULTIPLIER_METHOD_NAME + " for class" + boosterClass.getName(), e);
			}
		}
		
		return energyGenRateMultiplier;
		
	}
	
	public static int getMaxEnergyIncrement() {
		int maxEnergyIncrement = 0;
		
		for (Class boosterClass : energyBoostClasses) {
			try {
				Method staticMethod = boosterClass.getDeclaredMethod(MAX_ENERGY_INCREMENT_METHOD_NAME);
				Integer increment = (Integer) staticMethod.invoke(null);
				if (increment > 0) {
					maxEnergyIncrement += increment.intValue();
				}
			}
			catch(Exception e) {
				EventLogger.ENERGY_BOOSTER.error("Unabel to call func: " + MAX_ENERGY_INCREMENT_METHOD_NAME + " for class" + boosterClass.getName(), e);
			}
		}
		
		return maxEnergyIncrement;
		
	}
}
