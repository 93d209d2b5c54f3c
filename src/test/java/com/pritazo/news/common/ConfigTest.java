/*
 * Checks that Config stores settings and reads them back: a second user area code replaces the
 * first, a voice area update replaces the inserted one, and a null area logo reads back as an
 * empty string.
 */
package com.pritazo.news.common;

import static org.junit.Assert.assertEquals;

import com.pritazo.news.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	private Config config;

	@Before
	public void setUp() throws Exception {
		TestBackend.setUp();
		config = Config.getInstance();
	}

	@Test
	public void settingsAreStoredAndReadBack() {
		config.updateUserAreaCode("1018001");
		config.updateUserAreaCode("1018002");
		assertEquals("1018002", config.getUserAreaCode());

		config.insertVoiceAreaCode("1018001001");
		config.updateVoiceAreaCode("1018003001");
		assertEquals("1018003001", config.getVoiceAreaCode());

		config.updateAreaLogo(null);
		assertEquals("", config.getAreaLogo());
		config.updateAreaLogo("img/logo.png");
		assertEquals("img/logo.png", config.getAreaLogo());
	}
}
