/*
 * Stand-in for the ACache file cache (org.afinal.simplecache), written from its callers in this
 * app: get(Context), put(key, String or JSONArray, seconds), getAsString, getAsJSONArray.
 */
package org.afinal.simplecache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps each value in its own file under getCacheDir()/ACache. The first line of a file holds the
 * expiry time in milliseconds; the value follows. An absent or expired key reads as null.
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/**
	 * A new object on every call with no size or count limit, unlike ACache, which keeps one
	 * instance per directory.
	 */
	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/** Stores the value for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write((deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		String text;
		try (FileInputStream in = new FileInputStream(f)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
		int nl = text.indexOf('\n');
		if (nl < 0 || System.currentTimeMillis() > Long.parseLong(text.substring(0, nl))) {
			f.delete();
			return null;
		}
		return text.substring(nl + 1);
	}

	public JSONArray getAsJSONArray(String key) {
		String text = getAsString(key);
		try {
			return text == null ? null : new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}
}
