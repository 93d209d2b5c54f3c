/*
 * Names the news_collect_table table and its six columns as string constants.
 */
package com.pritazo.news.database.table;

public class NewsCollectTable {
	public static final String TABLE_NAME = "news_collect_table";
	public static final String UID = "_id";
	public static final String CONTENT_ID = "content_id";
	public static final String CONTENT_TYPE = "content_type";
	public static final String TITLE = "title";
	public static final String TITLE_IMG = "title_img";
	/**
	 * The column is spelled creat_time, so queries must use this value as it stands.
	 */
	public static final String CREAT_TIME = "creat_time";
}
