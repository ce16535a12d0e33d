package com.draviria.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Skips a field that hides a field of the same name in a superclass, so Gson sees each name once
 * (the superclass's field is the one read and written).
 */
public class SuperclassExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		for (Class<?> c = field.getDeclaringClass().getSuperclass(); c != null; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(field.getName());
				return true;
			} catch (NoSuchFieldException e) {
				// not declared on this level
			}
		}
		return false;
	}
}
