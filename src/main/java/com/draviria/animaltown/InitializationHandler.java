package com.draviria.animaltown;

import java.lang.reflect.Method;

import com.draviria.animaltown.db.GameParameter;

/**
 * Each listed class must declare its own static no-argument initializeOnCreate, because
 * getDeclaredMethod skips inherited methods.
 */
public class InitializationHandler {

	private static Class[] classesToInitializeOnCreate = {GameParameter.class};
	/**
	 * Empty, so initializeOnFirstCreate calls nothing.
	 */
	private static Class[] classesToInitializeOnFirstCreate = {};
	private static String INITIALIZE_METHOD_NAME = "initializeOnCreate";
	
	/**
	 * Calls the static initializeOnCreate method of every class registered for creation.
	 */
	public static void initializeOnCreate(){

		initializeClasses(classesToInitializeOnCreate);		
	}

	/**
	 * Calls the static initializeOnCreate method of every class registered for first creation.
	 */
	public static void initializeOnFirstCreate(){

		initializeClasses(classesToInitializeOnFirstCreate);		
	}

	private static void initializeClasses(Class[] classesToBeInitialized){
		for(Class clazz : classesToBeInitialized){
			try {
				EventLogger.GAME_END.info("Initializing Class : " + clazz);
				Method method = clazz.getDeclaredMethod(INITIALIZE_METHOD_NAME, null);
				method.invoke(null, null);
			} catch (Exception e) {
				// A failing class is logged and skipped, so the remaining classes still run.
				EventLogger.GAME_END.error("Unable to Initialize class : " + clazz, e);
			}
		}
	}
}
