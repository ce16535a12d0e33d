/*
 * Saves and loads single objects with Java serialization through AssetConfig.assetStorage file
 * handles, using 8 KB buffered streams. A save is written to a "temp_" file first and is moved
 * over the real name only once writing succeeds. Failures while writing or reading are caught and
 * printed only in DEBUG mode, and are reported as false or null.
 */
package com.draviria.core.assets.utils;

import com.badlogic.gdx.files.FileHandle;
import com.draviria.core.assets.AssetConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializeDeserializeUtil {

	public static boolean serialize(String fileName, Object value) throws IOException {
		boolean success = true;
		OutputStream os = null;
		BufferedOutputStream bos = null;

		// Writing to a separate temp file means a failed write never truncates the existing file
		// under fileName.
		FileHandle file = AssetConfig.assetStorage.getFileHandle("temp_" + fileName);
		try {
			os = file.write(false);
			bos = new BufferedOutputStream(os, 8 * 1024); // 8KB buffer
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
		} catch (Exception e) {
			success = false;
			if(AssetConfig.DEBUG)
				e.printStackTrace();
		} finally {
			// Flushing sits in its own try so os is still closed if flush throws; an IOException
			// from flush or close escapes to the caller rather than becoming false.
			try {
				if(bos != null)
					bos.flush();
			} finally {
				if(os != null)
					os.close();
			}
		}

		// The move happens only after the streams are closed and writeObject did not throw.
		if(success)
			file.moveTo(AssetConfig.assetStorage.getFileHandle(fileName));

		return success;
	}

	public static Object deserialize(String fileName) throws IOException {
		Object obj = null;
		InputStream is = null;

		try {
			is = AssetConfig.assetStorage.getFileHandle(fileName).read();
			BufferedInputStream bis = new BufferedInputStream(is, 8 * 1024); // 8KB buffer
			ObjectInputStream ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		} catch (Exception e) {
			// Any exception while opening, reading or resolving the class gives null, so a caller
			// cannot tell a failure from a stored null.
			obj = null;
			if(AssetConfig.DEBUG)
				e.printStackTrace();
		} finally {
			if(is != null)
				is.close();
		}

		return obj;
	}
}
