/*
 * Tests the voice manager on a fresh database. Inserting a voice of type "1" does not make it
 * collected, inserting the same id with type "2" does, and deleting it clears the collected state
 * again.
 */
package com.pritazo.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.Voice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {
	private VoiceManager manager;

	@Before
	public void setUp() throws Exception {
		DbTestSupport.reset();
		manager = VoiceManager.getInstance(AppContext.getInstance().getDatabaseHelper());
	}

	@Test
	public void collectThenUncollect() {
		assertTrue(manager.insertVoiceInfo(voice("v1", "1")));
		// After only the type "1" insert, isCollected still returns null for this id.
		assertNull(manager.isCollected("v1"));
		// Same id, now type "2"; after this, isCollected is expected to find it.
		assertTrue(manager.insertVoiceInfo(voice("v1", "2")));

		Voice collected = manager.isCollected("v1");
		assertEquals("title v1", collected.getVoiceTitle());
		assertEquals("city", collected.getAreaCity());
		// Deletes the very bean returned by isCollected, so the row found is the row removed.
		assertTrue(manager.deleteVoice(Collections.singletonList(collected)));
		assertNull(manager.isCollected("v1"));
	}

	private static Voice voice(String id, String type) {
		Voice voice = new Voice();
		voice.setVoiceId(id);
		voice.setVoiceTitle("title " + id);
		voice.setAreaCity("city");
		voice.setVoiceType(type);
		return voice;
	}
}
