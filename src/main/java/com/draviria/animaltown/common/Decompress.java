package com.draviria.animaltown.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.draviria.animaltown.EventLogger;

/**
 * Extracts a zip file into a folder (location, ending with "/"), keeping the entries' paths.
 */
public class Decompress {
	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location.endsWith("/") ? location : location + "/";
	}

	/** Returns false when the zip could not be read completely. */
	public boolean unzip() {
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(new FileInputStream(zipFile));
			File root = new File(location).getCanonicalFile();
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.getPath().startsWith(root.getPath() + File.separator)) {
					// an entry may not leave the folder
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int read;
					while ((read = zip.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
				zip.closeEntry();
			}
			return true;
		} catch (IOException e) {
			EventLogger.DOWNLOADS.error("Unable to unzip " + zipFile, e);
			return false;
		} finally {
			close(zip);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}
}
