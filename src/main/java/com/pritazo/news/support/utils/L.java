/*
 * Sends messages to Android's log at info, debug or error level, each one-argument form delegating
 * to its tagged form.
 */
package com.pritazo.news.support.utils;

import android.util.Log;

/**
 * Log wrapper; the one-argument forms log under a common tag.
 */
public class L {
	private static final String TAG = "moment";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
