/*
 * Caches strings as UTF-8 files in a "SimpleCache" folder under the app's cache directory. get
 * hands out one instance per folder path, and that instance's synchronized put and getAsString
 * write and read one file per key.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A string cache kept in files under the app's cache folder, one file per key (the raw server
 * answers of "contacts" and "organizes").
 */
public class SimpleCache {

	/**
	 * One instance per folder path, so every caller of the same app shares one instance and its
	 * lock.
	 */
	private static final Map<String, SimpleCache> CACHES = new HashMap<String, SimpleCache>();

	private final File dir;

	private SimpleCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized SimpleCache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "SimpleCache");
		SimpleCache cache = CACHES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new SimpleCache(dir);
			CACHES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public synchronized void put(String key, String value) {
		// The file name is the decimal form of key.hashCode().
		File file = new File(dir, String.valueOf(key.hashCode()));
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write removes the file, so a later read returns null rather than part of
			// the value.
			file.delete();
		}
	}

	/** The value stored under key, or null if there is none. */
	public synchronized String getAsString(String key) {
		File file = new File(dir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length, and the loop repeats because a single
				// read may return fewer bytes.
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				// Only the n bytes actually read are decoded, which matters if the file ended
				// early.
				return new String(data, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
