/*
 * Serves area lookups from a bundled SQLite file. The constructor copies a raw resource into the
 * cache directory, opens that copy, and then every lookup runs through queryAreaInfo against
 * area_info_table. A lazily created singleton holds the open database and three caches: the level
 * "2" list and two maps of child-area lists keyed by parent area code. Cached lists are filled on
 * first request and never refreshed, so rows added later through insertAreaInfo do not show up in
 * a list that is already cached.
 */
package com.pritazo.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pritazo.activity.R;
import com.pritazo.news.bean.AreaInfo;
import com.pritazo.news.support.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaInfoManager {
	private static final String TAG = "AreaInfoManager";
	
	private static String DATABASE_DIR = "moment";
	private static String DATABASE_FILENAME = "area_info.db";
	
	private SQLiteDatabase mDB;
	private String mDatabasePath;
	
	private List<AreaInfo> mCityList = new ArrayList<AreaInfo>();
	private Map<String, List<AreaInfo>> mCountyMap = new HashMap<String, List<AreaInfo>>();
	private Map<String, List<AreaInfo>> mVoiceCountyMap = new HashMap<String, List<AreaInfo>>();
	
	private static AreaInfoManager mInstance;
	
	private AreaInfoManager(Context context) {
		// The copy runs on every construction and overwrites the file, discarding rows inserted
		// through an earlier instance. Because of the singleton this happens once per process.
		mDatabasePath = context.getCacheDir().getAbsolutePath() + File.separator + DATABASE_DIR + File.separator + DATABASE_FILENAME;
		copyDatabase(context, mDatabasePath);
		// If opening fails, mDB stays null, and every lookup then gets null from queryAreaInfo.
		if (mDB == null){
			mDB = getReadableDatabase(mDatabasePath);
		}
	}
	
	/**
	 * Only the context from the first call is used. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static AreaInfoManager getInstance(Context context) {
		if (mInstance == null){
			mInstance = new AreaInfoManager(context);
		}
		return mInstance;
	}
	
	/**
	 * Level "2" is used when isCity is true and "3" otherwise. The name must match exactly, and
	 * the first row by display_order wins. A null name is searched as the text "null", because ""
	 * + null yields that string.
	 */
	public AreaInfo getAreaByName(String name, boolean isCity) {
		String level = "2";
		if (!isCity){
			level = "3";
		}
		
		List<AreaInfo> areaList = queryAreaInfo(null, "level = ? and area =?", new String[]{level, "" + name}, null, null, "display_order asc");
		return ((areaList != null && !areaList.isEmpty()) ? areaList.get(0) : null);
	}
	
	/**
	 * Returns "" both when no row has this code and when the database is not open.
	 */
	public String getNameByCode(String areaCode) {
		String retName = "";
		List<AreaInfo> areaList = queryAreaInfo(null, "area_code = ?", new String[] { areaCode }, null, null, null);
		if (areaList != null && !areaList.isEmpty()) {
			retName = areaList.get(0).getArea();
		}
		return retName;
	}
	
	public List<AreaInfo> getCity() {
		// An empty result is not cached, so with no level "2" rows every call queries again. If
		// queryAreaInfo returns null, mCityList becomes null and null is returned.
		if (mCityList == null || mCityList.isEmpty()) {
			initCity();
		}
		return mCityList;
	}
	
	private void initCity() {
		mCityList = queryAreaInfo(null, "level = ?", new String[]{"2"}, null, null, "display_order asc");
	}
	
	public List<AreaInfo> getCounty(String areaCode) {
		// An empty list is cached and reused. A null result from an unopened database is stored as
		// null and queried again on the next call.
		List<AreaInfo> countyList = mCountyMap.get(areaCode);
		if (countyList == null) {
			countyList = initCounty(areaCode);
			mCountyMap.put(areaCode, countyList);
		}
		return countyList;
	}
	
	public List<AreaInfo> getVoiceCounty(String areaCode) {
		List<AreaInfo> countyList = mVoiceCountyMap.get(areaCode);
		if (countyList == null) {
			countyList = initVoiceCounty(areaCode);
			mVoiceCountyMap.put(areaCode, countyList);
		}
		return countyList;
	}
	
	private List<AreaInfo> initCounty(String areaCode) {
		// The extra function_code = "1" filter is the only difference from initVoiceCounty, which
		// returns every child of the parent code.
		List<AreaInfo> areaList = queryAreaInfo(null, "parent_area_code = ? and function_code =?", new String[] { "" +areaCode,"1" }, null, null, "display_order asc");
		return areaList;
	}
	
	private List<AreaInfo> initVoiceCounty(String areaCode) {
		List<AreaInfo> areaList = queryAreaInfo(null, "parent_area_code = ? ", new String[] { "" +areaCode }, null, null, "display_order asc");
		return areaList;
	}
	
	public boolean insertAreaInfo(ContentValues values){
		boolean result;
		try {
			// The -1 that insert returns on failure is ignored, so this reports true unless insert
			// actually throws.
			mDB.insert("area_info_table", null, values);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}
	
	private List<AreaInfo> queryAreaInfo(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		List<AreaInfo> areaList = null;
		// Callers receive null here, not an empty list, and getCity, getCounty and the other
		// lookups pass that null on.
		if (mDB == null) {
			L.e(TAG, "queryAreaInfo, area info database havn't opened yet!");
			return null;
		}
		
		Cursor cursor = mDB.query("area_info_table", columns, selection, selectionArgs, groupBy, having, orderBy);
		areaList = new ArrayList<AreaInfo>();
		
		int cols = cursor.getColumnCount();
		
		while (cursor.moveToNext()) {
			AreaInfo area = new AreaInfo();
			
			for (int i = 0; i < cols; i++) { // 列循环
				String cols_name = cursor.getColumnName(i);
				// Only the seven listed column names are mapped onto AreaInfo. Other columns are
				// read but dropped, and NULL becomes "".
				String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
				if (cols_values == null) {
					cols_values = "";
				}
				
				if ("area_code".equals(cols_name)) {
					area.setAreaCode(cols_values);
				} else if ("area".equals(cols_name)) {
					area.setArea(cols_values);
				} else if ("level".equals(cols_name)) {
					area.setLevel(cols_values);
				} else if ("parent_area".equals(cols_name)) {
					area.setParentArea(cols_values);
				} else if ("parent_area_code".equals(cols_name)) {
					area.setParentAreaCode(cols_values);
				} else if ("weather_code".equals(cols_name)) {
					area.setWeatherCode(cols_values);
				}else if("function_code".equals(cols_name)){
					area.setFunctionCode(cols_values);
				}
			}
			
			areaList.add(area);
		}
		cursor.close();
		return areaList;
	}
	
	private void copyDatabase(Context context, String dataBasePath) {

		try {
			// The stream is copied in 8192-byte chunks until read returns -1. Any exception is
			// only printed, and the later open then works on whatever file is at the path.
			InputStream is = context.getResources().openRawResource(R.raw.areainfodb); // 欲导入的数据库
			File dir = new File(context.getCacheDir().getAbsolutePath() + File.separator + DATABASE_DIR);
			// mkdir creates only the last directory. This relies on the cache directory already
			// existing.
			if (!dir.exists()){
				dir.mkdir();
			}
			
			FileOutputStream fos = new FileOutputStream(dataBasePath);

			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean existsDb(String dataBasePath) {
		SQLiteDatabase sqldb = null;
		boolean result = false;
		try {
			// openOrCreateDatabase creates the file when it is missing, so this returns true
			// whenever the open succeeds, even for a fresh empty file.
			sqldb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
			
			if (sqldb != null) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private SQLiteDatabase getReadableDatabase(String dataBasePath) {
		SQLiteDatabase sqldb = null;
		try {
			// Despite the method name, this opens the file read-write. It returns null if opening
			// throws.
			sqldb = SQLiteDatabase.openOrCreateDatabase(dataBasePath, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sqldb;
	}
}
