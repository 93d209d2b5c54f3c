/*
 * Defines the SQLite schema of six local tables and hands out one shared open helper per process
 * through getInstance. The Android framework calls onCreate when it opens a database file that has
 * no stored version, and each create statement runs there. When the stored version is below
 * VERSION, the framework calls onUpgrade instead, which adds columns with ALTER TABLE according to
 * the old version. The create statements already contain every column the ALTER statements add, so
 * a fresh install never passes through onUpgrade.
 */
package com.pritazo.news.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库初始化数据
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "melrario_moment.db";
	/**
	 * Kept as the database file's user version; every onUpgrade branch matches only a newVersion
	 * of 5, so raising this number without new branches makes upgrades run no statement.
	 */
	public final static int VERSION = 5;

	/** 新闻频道表 */
	static final String CREATE_NEWS_CHANNEL_TABLE_SQL = "create table news_channel_table(_id integer primary key "
			+ "autoincrement,id integer,name text,display_order integer,areacode text,status integer,group_id integer,type integer,display_type integer DEFAULT(1),is_local integer DEFAULT(0),h5_link text);";

	/** 订阅栏目表 */
	static final String CREATE_COLUMN_SUBSCRIBE_TABLE_SQL = "create table column_subscribe_table(_id integer primary key "
			+ "autoincrement,id integer,name text,logo_url text,sum text);";

	/** 系统配置表 */
	static final String CREATE_SYSTEM_CONFIG_TABLE_SQL = "create table sys_config_table(_id integer primary key "
			+ "autoincrement,cfg_code text,cfg_value text,description text,flag integer);";

	/** 用户信息表 */
	static final String CREATE_USER_TABLE_SQL = "create table user_table(_id integer primary key "
			+ "autoincrement,user_id text,user_name text,nick_name text,real_name text,icon text,phone text,area_code text,guid text,unit_code text);";

	/** 语音缓存表 */
	static final String CREATE_VOICE_TABLE_SQL = "create table voice_table(_id integer primary key "
			+ "autoincrement,voice_id text,voice_title text,author text,pubdate text,area_city text,area_country text,voice_type text,creat_time text);";

	/** 新闻收藏表 */
	static final String CREATE_NEWS_COLLECT_TABLE_SQL = "create table news_collect_table(_id integer primary key "
			+ "autoincrement,content_id text,content_type integer,title text,title_img text,creat_time text);";

	/** 添加或修改字段 */
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL1 = "ALTER TABLE news_channel_table ADD COLUMN group_id integer  DEFAULT(1);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL2 = "ALTER TABLE news_channel_table ADD COLUMN type integer  DEFAULT(1);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL3 = "ALTER TABLE news_channel_table ADD COLUMN display_type integer  DEFAULT(1);";
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL4 = "ALTER TABLE news_channel_table ADD COLUMN is_local integer DEFAULT(0);";//是否是地方频道
	static final String ALTER_NEWS_CHANNEL_TABLE_SQL5 = "ALTER TABLE news_channel_table ADD COLUMN h5_link text;";
	static final String ALTER_USER_TABLE_SQL = "ALTER TABLE user_table ADD COLUMN unit_code text;";

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static DatabaseHelper mInstance = null;
	private final Context mContext;



	/**
	 * Once the instance exists, the Context passed on later calls is ignored and the first
	 * caller's Context stays in use.
	 */
	public static DatabaseHelper getInstance(Context ctx) {

		if (mInstance == null) {
			mInstance = new DatabaseHelper(ctx);
		}

		return mInstance;
	}

	private DatabaseHelper(Context context) {
		// A null cursor factory means queries use the default cursor, and the file is only opened
		// on the first getReadableDatabase or getWritableDatabase call.
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The order of these statements does not matter, since no table refers to another.
		db.execSQL(CREATE_NEWS_CHANNEL_TABLE_SQL);
		db.execSQL(CREATE_COLUMN_SUBSCRIBE_TABLE_SQL);
		db.execSQL(CREATE_SYSTEM_CONFIG_TABLE_SQL);
		db.execSQL(CREATE_USER_TABLE_SQL);
		db.execSQL(CREATE_VOICE_TABLE_SQL);
		db.execSQL(CREATE_NEWS_COLLECT_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each branch is chosen by the exact pair of versions; for example, a database at version
		// 2 gains display_type, is_local and h5_link in the channel table and unit_code in
		// user_table, while any pair that matches no branch runs nothing.
		if(1 == oldVersion && 5 == newVersion){
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL1);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL2);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL3);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
			db.execSQL(ALTER_USER_TABLE_SQL);
		}else if(2 == oldVersion && 5 == newVersion){
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL3);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
			db.execSQL(ALTER_USER_TABLE_SQL);
		}else if(3 == oldVersion && 5 == newVersion){
			// From version 3 only the channel table gains columns, and user_table is left as it
			// is.
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL3);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
		}else if(4 == oldVersion && 5 == newVersion){
			// From version 4 only is_local and h5_link are added.
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL4);
			db.execSQL(ALTER_NEWS_CHANNEL_TABLE_SQL5);
		}
	}
}
