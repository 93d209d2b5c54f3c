package com.pritazo.news.database;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests but gives each test a new database directory:
 * drop the singletons that still hold the earlier test's database.
 */
public class DbTestSupport {
	public static void reset() throws Exception {
		for (Class<?> type : new Class<?>[] { DatabaseHelper.class, UserManager.class, SysConfigManager.class,
				NewsChannelManager.class, NewsCollectManager.class, VoiceManager.class, ColumnSubscribeManager.class }) {
			Field field = type.getDeclaredField("mInstance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
