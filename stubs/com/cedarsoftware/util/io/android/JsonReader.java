// Stand-in for the Android port of json-io's JsonReader: hands on to
// com.cedarsoftware.util.io.JsonReader of json-io 2.5.1, which builds the object named by the
// "@type" key.
package com.cedarsoftware.util.io.android;

import java.io.IOException;

public final class JsonReader {

	private JsonReader() {
	}

	/**
	 * With debug on, the JSON is printed before it is read.
	 */
	public static Object toJava(String json, boolean debug) throws IOException {
		if (debug) {
			System.out.println("JsonReader.toJava: " + json);
		}
		return com.cedarsoftware.util.io.JsonReader.jsonToJava(json);
	}
}
