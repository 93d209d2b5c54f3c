/*
 * Names the user_table table and its ten columns as string constants, with no logic of its own.
 */
package com.pritazo.news.database.table;

public class UserTable {
    public static final String TABLE_NAME = "user_table";

    /**
     * UID (_id), USER_ID and GUID are three separate columns.
     */
    public static final String UID = "_id";
    public static final String USER_ID = "user_id";
    /**
     * USER_NAME, REAL_NAME and NICK_NAME are likewise distinct columns.
     */
    public static final String USER_NAME = "user_name";
    public static final String REAL_NAME = "real_name";
    public static final String AREA_CODE = "area_code"; //行政确定码
    public static final String NICK_NAME = "nick_name";
    public static final String ICON = "icon";
    public static final String PHONE = "phone";
    public static final String UNIT_CODE = "unit_code"; //一体化组织确定码
    public static final String GUID = "guid";
}
