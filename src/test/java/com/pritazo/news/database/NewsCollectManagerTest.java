/*
 * Checks that deleting a collected item removes only the rows with its content id. Two rows are
 * inserted through SQLite directly, one is deleted through the manager, and the remaining rows are
 * counted.
 */
package com.pritazo.news.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsCollect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewsCollectManagerTest {

	@Test
	public void deleteRemovesOnlyThatContent() throws Exception {
		// Clears singletons first so the manager opens this test's database and not the previous
		// one.
		DbTestSupport.reset();
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Raw inserts keep the manager's own insert out of the test, so only its delete path is
		// exercised.
		for (String id : new String[] { "5", "6" }) {
			ContentValues values = new ContentValues();
			values.put("content_id", id);
			db.insert("news_collect_table", null, values);
		}
		NewsCollect collect = new NewsCollect();
		collect.setContentId("5");
		NewsCollectManager.getInstance(helper).deleteNewsCollect(Collections.singletonList(collect));
		assertEquals("6", DatabaseUtils.stringForQuery(db, "select content_id from news_collect_table", null));
		// Exactly one row is left, and the assertion above shows it is the one with content id
		// "6".
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "news_collect_table"));
	}
}
