/*
 * Keeps the channel table in step with the server and reads channels back as NewsChannel objects.
 * initChannelInfoByGroupV3 replaces all rows inside one transaction and fills each row from a
 * ChannelInfoVo through insert. The update methods rewrite rows matched by channel id. Every read
 * goes through query, which sorts by the order column and gives empty columns default values. One
 * instance is shared through getInstance.
 */
package com.pritazo.news.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.common.Constant;
import com.pritazo.news.dao.NewsChannelDao;
import com.pritazo.news.database.table.NewsChannelTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * news_channel_table holds one row per channel with its local status (Constant.NEWS_CHANNEL_STATUS_*).
 */
public class NewsChannelManager {
	private DatabaseHelper mHelper;
	private NewsChannelDao mDao;

	private static NewsChannelManager mInstance;

	private NewsChannelManager(DatabaseHelper helper) {
		mHelper = helper;
		mDao = new NewsChannelDao(helper);
	}

	/**
	 * Not synchronized. The helper passed on the first call is kept, and helpers passed later are
	 * ignored.
	 */
	public static NewsChannelManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new NewsChannelManager(helper);
		}
		return mInstance;
	}

	public List<NewsChannel> getChannelList(String status) {
		return query(NewsChannelTable.STATUS + "=?", new String[] { status });
	}

	/** Local (area) channels of every status. */
	public List<NewsChannel> getAreaChannelList() {
		// Matches the text "1" in the is-local column, whatever the status.
		return query(NewsChannelTable.IS_LOCAL + "=?", new String[] { "1" });
	}

	/** Unselected channels of a group, without those in selectChannelList. */
	public List<NewsChannel> getOptionalChannelByGroup(String groupId, List<NewsChannel> selectChannelList) {
		List<NewsChannel> list = query(NewsChannelTable.GROUP_ID + "=? and " + NewsChannelTable.STATUS + "=?",
				new String[] { groupId, Constant.NEWS_CHANNEL_STATUS_UNSELECTED });
		// Walks backwards, so removing index i never shifts an index still to be visited. Ids
		// [5,7,9] with 7 selected: i=2 keeps 9, i=1 removes 7, i=0 keeps 5, which gives [5,9].
		for (int i = list.size() - 1; i >= 0; i--) {
			for (NewsChannel selected : selectChannelList) {
				if (selected.getId() == list.get(i).getId()) {
					list.remove(i);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Replaces the table with the server's lists: selected, optional and deleted channels are
	 * stored with the local statuses "1", "0" and "2".
	 */
	public void initChannelInfoByGroupV3(List<ChannelInfoVo> selectedList, List<ChannelInfoVo> optionalList,
			List<ChannelInfoVo> deletedList) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// If any step throws before setTransactionSuccessful, endTransaction rolls the transaction
		// back instead of committing the delete and the partial inserts. A null list is skipped by
		// insert.
		db.beginTransaction();
		try {
			mDao.delete(NewsChannelTable.TABLE_NAME, null, null);
			insert(selectedList, Constant.NEWS_CHANNEL_STATUS_SELECTED);
			insert(optionalList, Constant.NEWS_CHANNEL_STATUS_UNSELECTED);
			insert(deletedList, Constant.NEWS_CHANNEL_STATUS_INVALID);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes name, area code and status of each channel. */
	public boolean updateChannelInfo(List<NewsChannel> channelList) {
		boolean result = true;
		for (NewsChannel channel : channelList) {
			ContentValues values = new ContentValues();
			values.put(NewsChannelTable.NAME, channel.getName());
			values.put(NewsChannelTable.AREACODE, channel.getAreaCode());
			values.put(NewsChannelTable.STATUS, channel.getmStatus());
			// Keeps updating the remaining channels after a failure. The result is false if any
			// update returned false, and true for an empty list.
			result &= update(channel, values);
		}
		return result;
	}

	/** Writes the given status and each channel's order. */
	public boolean updateChannelInfoV2(List<NewsChannel> channelList, Integer status) {
		boolean result = true;
		for (NewsChannel channel : channelList) {
			ContentValues values = new ContentValues();
			// Every channel gets the same status, but each keeps its own order.
			values.put(NewsChannelTable.STATUS, status);
			values.put(NewsChannelTable.ORDER, channel.getOrder());
			result &= update(channel, values);
		}
		return result;
	}

	private boolean update(NewsChannel channel, ContentValues values) {
		// The id is matched as its decimal string.
		return mDao.update(values, NewsChannelTable.ID + "=?", new String[] { String.valueOf(channel.getId()) });
	}

	private void insert(List<ChannelInfoVo> list, String status) {
		if (list == null) {
			return;
		}
		for (ChannelInfoVo vo : list) {
			ContentValues values = new ContentValues();
			values.put(NewsChannelTable.ID, vo.getChannelId());
			values.put(NewsChannelTable.NAME, vo.getChannelName());
			values.put(NewsChannelTable.ORDER, vo.getPriority());
			values.put(NewsChannelTable.AREACODE, vo.getAreaCode());
			values.put(NewsChannelTable.STATUS, status);
			values.put(NewsChannelTable.GROUP_ID, vo.getGroupId());
			values.put(NewsChannelTable.TYPE, vo.getChannelType());
			// Integer.valueOf throws NumberFormatException on non-numeric text. A null display
			// type leaves that column unset.
			if (vo.getDisplayType() != null) {
				values.put(NewsChannelTable.DISPLAY_TYPE, Integer.valueOf(vo.getDisplayType()));
			}
			if (vo.getIsLocal() != null) {
				values.put(NewsChannelTable.IS_LOCAL, vo.getIsLocal());
			}
			values.put(NewsChannelTable.H5_LINK, vo.getH5Link());
			mDao.insert(NewsChannelTable.TABLE_NAME, values);
		}
	}

	private List<NewsChannel> query(String where, String[] args) {
		List<NewsChannel> list = new ArrayList<NewsChannel>();
		for (Map<String, String> row : mDao.query(where, args, NewsChannelTable.ORDER, null)) {
			// Missing or empty id, order and status become 0. The first argument is always "-1".
			NewsChannel channel = new NewsChannel("-1", toInt(row.get(NewsChannelTable.ID), 0),
					row.get(NewsChannelTable.NAME), toInt(row.get(NewsChannelTable.ORDER), 0),
					toInt(row.get(NewsChannelTable.STATUS), 0), row.get(NewsChannelTable.AREACODE));
			// Defaults for empty columns: group -1, type 1, display type 1, not local 0.
			channel.setGroupId(toInt(row.get(NewsChannelTable.GROUP_ID), -1));
			channel.setType(toInt(row.get(NewsChannelTable.TYPE), 1));
			channel.setDisplayType(toInt(row.get(NewsChannelTable.DISPLAY_TYPE), 1));
			channel.setIsLocal(toInt(row.get(NewsChannelTable.IS_LOCAL), 0));
			channel.setH5Link(row.get(NewsChannelTable.H5_LINK));
			list.add(channel);
		}
		return list;
	}

	private static int toInt(String value, int defaultValue) {
		// Null or empty gives the default; any other non-numeric text throws
		// NumberFormatException.
		return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
	}
}
