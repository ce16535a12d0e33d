/*
 * Posts toast messages to an Android Handler from plain Object arguments, casting them to Handler
 * and Context.
 */
package com.draviria.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastMessage {

	private Runnable r = null;

	protected void displayMessage(final Object contextObject,
			final Object handlerObject, final String message, final int duration) {
		if (contextObject == null || handlerObject == null) {
			return;
		}
		// Only the two Toast duration constants are accepted; null arguments or any other value
		// drop the message silently.
		if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
			return;
		}

		final Handler handler = (Handler) handlerObject;
		final Context context = (Context) contextObject;

		r = new Runnable() {

			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		};

		// r keeps only the latest runnable, so clearToastMessages can cancel that one pending post
		// and no earlier ones.
		handler.post(r);
	}

	protected void displayMessage(final Object contextObject,
			final Object handlerObject, final String message) {
		displayMessage(contextObject, handlerObject, message,
				Toast.LENGTH_LONG);
	}

	protected void clearToastMessages(final Object handlerObject) {
		if (handlerObject == null) {
			return;
		}
		final Handler handler = (Handler) handlerObject;
		handler.removeCallbacks(r);
	}
}
