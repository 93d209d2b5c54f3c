/*
 * Keeps the user's subscribed channels in column_subscribe_table and mirrors them in an in-memory
 * list held by a singleton. Reads load the list from the table when it is null or empty. Insert
 * and delete write to the table first and patch the list only when that write reports success.
 */
package com.pritazo.news.database;

import android.content.ContentValues;

import cn.melrario.moment.vo.UserChannelVo;

import com.pritazo.news.bean.NewsColumn;
import com.pritazo.news.dao.CommonDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumnSubscribeManager {
	private CommonDataDao mDao;
	private List<NewsColumn> mColumnList = null;
	
	private static ColumnSubscribeManager mInstance;
	
	private ColumnSubscribeManager(DatabaseHelper mDbHelper) {
		mDao = new CommonDataDao(mDbHelper);
	}
	
	public static ColumnSubscribeManager getInstance(DatabaseHelper mDbHelper) {
		if (mInstance == null) {
			mInstance = new ColumnSubscribeManager(mDbHelper);
		}
		return mInstance;
	}
	
	private List<NewsColumn> getSubscribeColumns() {
		// Each call replaces the cached list with a fresh copy of every table row. Description is
		// passed as "".
		mColumnList = new ArrayList<NewsColumn>();
		
		List<Map<String, String>> rawList = mDao.query("column_subscribe_table", null, null, null, null);
		if (rawList != null && !rawList.isEmpty()) {
			for (Map<String, String> row : rawList) {
				String id = row.get("id");
				String name = row.get("name");
				String logoUrl = row.get("logo_url");
				String  sum = row.get("sum");
				NewsColumn column = new NewsColumn(id, name, "", logoUrl, sum);
				mColumnList.add(column);
			}
		}
		
		return mColumnList;
	}
	
	public List<NewsColumn> getAllSubscribeColumns() {
		// With no subscriptions the list stays empty, so every call queries the table again.
		if (mColumnList == null || mColumnList.isEmpty()) {
			return getSubscribeColumns();
		} else {
			return mColumnList;
		}
	}
	
	public boolean isColumnSubscribed(String columnId) {
		boolean result = false;
		
		// After this reload mColumnList is non-null. columnId must not be null, because equals is
		// called on it.
		if (mColumnList == null || mColumnList.isEmpty()) {
			getSubscribeColumns();
		}
		
		for (NewsColumn column : mColumnList) {
			if(column.getId()==null){
				continue;
			}
			if (columnId.equals(column.getId())) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	public boolean deleteSubscribeColumns(String columnId) {
		String whereClause = "id =?";
		String whereArgs[] = { columnId };

		// The DAO's delete returns true even when no row matched, so the list pass below may
		// remove nothing.
		boolean result = mDao.delete("column_subscribe_table",
				whereClause, whereArgs);
		if (result) {
			if (mColumnList == null)
				return result;

			for (int i = 0; i < mColumnList.size(); i++) {
				NewsColumn column = mColumnList.get(i);
				if (columnId.equals(column.getId())) {
					// Decrementing i rechecks the same index after the shift, so adjacent entries
					// with the same id are all removed.
					mColumnList.remove(i--);
				}
			}
		}

		return result;
	}
	
	public boolean insertSubscribeColumns(UserChannelVo column) {
		
		// getChannelId must be non-null. Unlike entries loaded from the table, the cached entry
		// built below has no sum.
		String id = column.getChannelId().toString();
		String name = column.getChannelName();
		String imgURL=column.getChannelImg();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("logo_url", imgURL);
		values.put("name", name);

		boolean result = mDao.insert("column_subscribe_table", values);

		if (result) {
			if (mColumnList == null) {
				mColumnList = new ArrayList<NewsColumn>();
			}
			NewsColumn newsColumn = new NewsColumn();
			newsColumn.setId(id);
			newsColumn.setLogo(imgURL);
			newsColumn.setName(name);
			mColumnList.add(newsColumn);
		}

		return result;
	}

}
