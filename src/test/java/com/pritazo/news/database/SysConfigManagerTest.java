/*
 * Tests the system-config manager on a fresh database. An update fails while no row has the code,
 * insert then update changes the stored value, and after repeated inserts of one code the newest
 * value is read.
 */
package com.pritazo.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.SysConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysConfigManagerTest {
	private SysConfigManager manager;

	@Before
	public void setUp() throws Exception {
		DbTestSupport.reset();
		manager = SysConfigManager.getInstance(AppContext.getInstance().getDatabaseHelper());
	}

	@Test
	public void updateFailsWithoutRowThenInsertIsRead() {
		assertNull(manager.getConfigByCode("area_code"));
		// No row has this code yet, so the update is expected to report false instead of creating
		// one.
		assertFalse(manager.updateSysConfig(config("area_code", "1018")));
		assertTrue(manager.insertSysConfig(config("area_code", "1018")));
		assertTrue(manager.updateSysConfig(config("area_code", "1019")));
		assertEquals("1019", manager.getConfigByCode("area_code").getCfgValue());
	}

	@Test
	public void repeatedInsertsReadNewest() {
		manager.insertSysConfig(config("voice_code", "1018"));
		manager.insertSysConfig(config("voice_code", "1020"));
		// Two inserts of the same code; the read is expected to return the later value, 1020.
		assertEquals("1020", manager.getConfigByCode("voice_code").getCfgValue());
	}

	/**
	 * Builds a config row with flag "1" for the given code and value.
	 */
	private static SysConfig config(String code, String value) {
		SysConfig cfg = new SysConfig();
		cfg.setCfgCode(code);
		cfg.setCfgValue(value);
		cfg.setFlag("1");
		return cfg;
	}
}
