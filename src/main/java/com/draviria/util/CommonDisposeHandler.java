/*
 * Clears static state in several classes by reflectively calling a static disposeOnFinish on each
 * listed class in array order, passing the finish flag only to versions that take a Boolean.
 */
package com.draviria.util;

import java.lang.reflect.Method;

import com.draviria.services.DownloadManager;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.facebook.FacebookLoginHandler;
import com.draviria.social.facebook.FacebookNetworkSocialHandler;
import com.draviria.social.facebook.FacebookPublishHandler;

public class CommonDisposeHandler {
	
	private static String DISPOSE_METHOD_NAME = "disposeOnFinish";
	
	private static Class[] classesToDisposeOnDestroy;
	static {
		// getDeclaredMethod ignores inherited methods, so each listed class must declare
		// disposeOnFinish itself; ExchangePriceFactory and GameActions match the no-argument form.
		classesToDisposeOnDestroy = new Class[] {SocialNeighbor.class, PendingSocialNeighbor.class, PendingSocialGift.class, FacebookNetworkSocialHandler.class, 
			     GameActions.class, DownloadManager.class, ExchangePriceFactory.class, FacebookPublishHandler.class, FacebookLoginHandler.class};
	}
	
	public static void disposeOnFinish(boolean finish) {
		disposeClasses(classesToDisposeOnDestroy, finish);
	}
	
	// Calls the static no-arg disposeOnFinish of each class, falling back to the Boolean variant
	private static void disposeClasses(Class[] cls, boolean finish) {
		for(Class cl : cls) {
			try {
				Method disposeMethod =  cl.getDeclaredMethod(DISPOSE_METHOD_NAME, null);
				// The null receiver suits only static methods; any failure is printed and the loop
				// goes on to the next class.
				disposeMethod.invoke(null, null);
			} catch(NoSuchMethodException e) {
				try {
					// Boolean.class matches a boxed Boolean parameter only, not a primitive
					// boolean.
					Method disposeMethod =  cl.getDeclaredMethod(DISPOSE_METHOD_NAME, new Class[] {Boolean.class});
					disposeMethod.invoke(null, finish);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
