/*
 * Deletes collected news rows, matched by content id, through a DAO held by one shared instance.
 */
package com.pritazo.news.database;

import com.pritazo.news.bean.NewsCollect;
import com.pritazo.news.dao.CommonDataDao;
import com.pritazo.news.database.table.NewsCollectTable;

import java.util.List;

public class NewsCollectManager {
	private CommonDataDao mDao;

	private static NewsCollectManager mInstance;

	private NewsCollectManager(DatabaseHelper helper) {
		mDao = new CommonDataDao(helper);
	}

	public static NewsCollectManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new NewsCollectManager(helper);
		}
		return mInstance;
	}

	public boolean deleteNewsCollect(List<NewsCollect> list) {
		boolean result = true;
		for (NewsCollect collect : list) {
			// Every item is tried even after a failure. The result is false if any delete returned
			// false, and true for an empty list.
			result &= mDao.delete(NewsCollectTable.TABLE_NAME, NewsCollectTable.CONTENT_ID + "=?",
					new String[] { collect.getContentId() });
		}
		return result;
	}
}
