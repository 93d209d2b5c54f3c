/*
 * Reads and writes configuration entries, turning row maps into SysConfig objects and back. One
 * instance is shared through getInstance, which keeps the helper from its first call.
 */
package com.pritazo.news.database;

import android.content.ContentValues;

import com.pritazo.news.bean.SysConfig;
import com.pritazo.news.dao.CommonDataDao;
import com.pritazo.news.database.table.SysConfigTable;

import java.util.List;
import java.util.Map;

public class SysConfigManager {
	private CommonDataDao mDao;

	private static SysConfigManager mInstance;

	private SysConfigManager(DatabaseHelper helper) {
		mDao = new CommonDataDao(helper);
	}

	public static SysConfigManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new SysConfigManager(helper);
		}
		return mInstance;
	}

	/** The newest row with this code, or null. */
	public SysConfig getConfigByCode(String code) {
		// Sorting by uid descending with a limit of "1" picks a single row when a code occurs more
		// than once.
		List<Map<String, String>> rows = mDao.query(SysConfigTable.TABLE_NAME, SysConfigTable.CFG_CODE + "=?",
				new String[] { code }, SysConfigTable.UID + " desc", "1");
		if (rows.isEmpty()) {
			return null;
		}
		Map<String, String> row = rows.get(0);
		SysConfig cfg = new SysConfig();
		cfg.setCfgCode(row.get(SysConfigTable.CFG_CODE));
		cfg.setCfgValue(row.get(SysConfigTable.CFG_VALUE));
		cfg.setFlag(row.get(SysConfigTable.FLAG));
		return cfg;
	}

	/** False when no row has the code. */
	public boolean updateSysConfig(SysConfig cfg) {
		// Rewrites every row that carries this code, not just the newest one.
		return mDao.update(SysConfigTable.TABLE_NAME, toValues(cfg), SysConfigTable.CFG_CODE + "=?",
				new String[] { cfg.getCfgCode() });
	}

	public boolean insertSysConfig(SysConfig cfg) {
		// Does not check whether the code already exists, so a second insert adds a duplicate, and
		// getConfigByCode then returns the later row.
		return mDao.insert(SysConfigTable.TABLE_NAME, toValues(cfg));
	}

	private ContentValues toValues(SysConfig cfg) {
		ContentValues values = new ContentValues();
		values.put(SysConfigTable.CFG_CODE, cfg.getCfgCode());
		values.put(SysConfigTable.CFG_VALUE, cfg.getCfgValue());
		values.put(SysConfigTable.FLAG, cfg.getFlag());
		return values;
	}
}
