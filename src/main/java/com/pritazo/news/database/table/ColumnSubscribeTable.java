/*
 * Names the column_subscribe_table table and its six columns as string constants.
 */
package com.pritazo.news.database.table;

public class ColumnSubscribeTable {
	public static final String TABLE_NAME = "column_subscribe_table";

	/**
	 * UID (_id) and ID (id) are two separate columns.
	 */
	public static final String UID = "_id";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String LOGO = "logo_url";
	public static final String SUM = "sum";
	public static final String DESCRIPTION = "description";
}
