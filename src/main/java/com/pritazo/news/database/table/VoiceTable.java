/*
 * Names the voice_table table and its nine columns as string constants; the table's meaning is
 * given in the class comment below.
 */
package com.pritazo.news.database.table;

/**
 * 声鉴历史记录表
 * 
 */
public class VoiceTable {
    public static final String TABLE_NAME = "voice_table";

    public static final String UID = "_id";
    public static final String VOICE_ID = "voice_id";
    public static final String PUBDATE = "pubdate";
    public static final String AUTHOR = "author";
    public static final String VOICE_TITLE = "voice_title";
    public static final String AREA_COUNTRY = "area_country"; //全国级别数据，可以为null
    public static final String AREA_CITY = "area_city"; //数据所属城市，可以为null
    /**
     * Spelled creat_time, matching the same column name in NewsCollectTable.
     */
    public static final String CREAT_TIME = "creat_time";
    
    public static final String VOICE_TYPE = "voice_type";
}
