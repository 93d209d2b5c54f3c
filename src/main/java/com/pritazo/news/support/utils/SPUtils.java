/*
 * Keeps app settings in the private "share_data" preferences file. put picks the typed setter from
 * the value's class and get picks the typed getter from the default's class, so a key should be
 * read with a default of the type it was written with.
 */
package com.pritazo.news.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one preferences file; a value is read back with the type of the default given.
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// Anything else, null included, is stored as its String.valueOf text, so null is saved
			// as "null".
			editor.putString(key, String.valueOf(object));
		}
		// apply updates the in-memory values at once and writes to disk in the background.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = prefs(context);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		}
		// Strings and a null default both fall through to getString.
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}
}
