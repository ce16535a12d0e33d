package com.draviria.intl;

import java.lang.reflect.Constructor;

/**
 * Creates popups through reflection, taking the locale's own version of a class
 * (e.g. AbandonTaskPopup_ja) when one exists.
 */
public class IntlObjGenerator {

	private static IntlObjGenerator instance;

	public static IntlObjGenerator getInstance() {
		if (instance == null) {
			instance = new IntlObjGenerator();
		}
		return instance;
	}

	public Object generateIntlPopupObj(Class<?> popupClass, Object[] args, Class<?>... parameterTypes) {
		Class<?> intlClass = popupClass;
		try {
			intlClass = Class.forName(popupClass.getName() + "_" + IntlUtils.LOCALE);
		} catch (ClassNotFoundException e) {
			// no locale version: the class itself
		}
		try {
			Constructor<?> constructor = intlClass.getConstructor(parameterTypes);
			return constructor.newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException("Could not create " + intlClass.getName(), e);
		}
	}
}
