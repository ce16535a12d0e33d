/*
 * Wraps Gson so every parse shares one GsonBuilder that has SuperclassExclusionStrategy added for
 * both reading and writing. Callers reach it through a shared instance that is created on first
 * use, or through a new instance. Each parse builds a fresh Gson from that builder. The Reader
 * overload turns stream failures that Gson wraps in JsonSyntaxException back into the underlying
 * IOException.
 */
package com.draviria.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class JsonWrapper {
	private GsonBuilder gsonBuilder = null;

	private static JsonWrapper parser;

	public JsonWrapper() {
		gsonBuilder = new GsonBuilder();
		gsonBuilder
				.addDeserializationExclusionStrategy(new SuperclassExclusionStrategy());
		gsonBuilder
				.addSerializationExclusionStrategy(new SuperclassExclusionStrategy());
	}

	/**
	 * Creates the shared instance on the first call and returns that same one on later calls.
	 */
	public static JsonWrapper getInstance() {
		if (parser == null) {
			parser = new JsonWrapper();
		}
		return parser;
	}

	private Gson get() {
		return gsonBuilder.create();
	}

	public <T> T fromJson(String json, java.lang.Class<T> classOfT) {
		return get().fromJson(json, classOfT);
	}

	public <T> T fromJson(Reader json, Type typeOfT) throws IOException {
		T returnVal = null;
		try {
			returnVal = get().fromJson(json, typeOfT);
		} catch (JsonSyntaxException e) {

			// Gson reports a failing reader as a JsonSyntaxException whose cause is the
			// IOException. Rethrowing that cause lets callers handle timeouts and other network
			// errors through the declared IOException. Real syntax errors are rethrown unchanged.
			Throwable cause = e.getCause();
			if (cause != null && cause instanceof IOException) {
				if (cause instanceof SocketTimeoutException) {
					throw (SocketTimeoutException) cause;
				} else {
					if (cause instanceof UnknownHostException) {
						throw (UnknownHostException) cause;
					} else if (cause instanceof SocketException) {
						throw (SocketException) cause;
					} else if (cause instanceof IOException) {
						throw (IOException) cause;
					} else {
						throw e;
					}
				}
			} else {
				throw e;
			}
		}
		return returnVal;

	}

	public <T> T fromJson(String json, Type typeOfT) {
		return get().fromJson(json, typeOfT);
	}
}
