/*
 * Builds launcher install and uninstall broadcasts that share one name and launch intent, both
 * filled by fill, so a removal matches the shortcut that was added.
 */
package com.pritazo.news.support.utils;

import android.content.Context;
import android.content.Intent;

import com.pritazo.activity.R;

/**
 * Home-screen shortcut to the launcher screen, asked of the launcher by broadcast. The
 * "moment_shortcut" setting records that it was added, so it is added once.
 */
public class ShortcutUtils {
	private static final String KEY = "moment_shortcut";

	public static void addShortcut(Context context, Class<?> launcher) {
		// The cast needs the stored value to be a Boolean; before the first add the default false
		// is returned.
		if ((Boolean) SPUtils.get(context, KEY, false)) {
			return;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		fill(context, shortcut, launcher);
		// Asks the launcher not to add a second shortcut with the same name and intent.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		context.sendBroadcast(shortcut);
		// The flag is set once the broadcast is sent, whether or not the launcher accepted it.
		SPUtils.put(context, KEY, true);
	}

	public static void removeShortcut(Context context, Class<?> launcher) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		fill(context, shortcut, launcher);
		context.sendBroadcast(shortcut);
	}

	private static void fill(Context context, Intent shortcut, Class<?> launcher) {
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
	}
}
