/*
 * Tests the channel manager against a fresh database for each test. setUp clears the cached
 * singletons, gets the manager on the app's database helper and seeds three server lists. Each
 * test then reads back selected and optional channels, saves an edit, or checks that a failing DAO
 * query leaves no transaction open.
 */
package com.pritazo.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.dao.NewsChannelDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsChannelManagerTest {
	private NewsChannelManager manager;

	@Before
	public void setUp() throws Exception {
		// The reset must run before getInstance. Otherwise the cached manager would still point at
		// the previous test's database.
		DbTestSupport.reset();
		manager = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper());
		// Each channel is (id, group, priority). The tests expect the first list to become the "1"
		// channel list, the second the optional channels of groups 1 and 2, and the third the "2"
		// channel list.
		manager.initChannelInfoByGroupV3(Arrays.asList(channel(10, 1, 2), channel(11, 1, 1)),
				Arrays.asList(channel(12, 1, 3), channel(20, 2, 1)), Arrays.asList(channel(13, 1, 4)));
	}

	@Test
	public void serverListsAreStoredWithLocalStatus() {
		List<NewsChannel> selected = manager.getChannelList("1");
		// Expected order is 11 then 10, following the seeded priorities 1 and 2 rather than the
		// order the list was given in.
		assertEquals(Arrays.asList(11, 10), ids(selected));
		assertEquals(Arrays.asList(12), ids(manager.getOptionalChannelByGroup("1", selected)));
		assertEquals(Arrays.asList(20), ids(manager.getOptionalChannelByGroup("2", selected)));
		assertEquals(Arrays.asList(13), ids(manager.getChannelList("2")));
	}

	@Test
	public void savedEditMovesChannelToOptional() {
		// Saves only the first selected channel, 11, with 0. The test expects 10 to stay selected
		// and 11 to join the optional channels ahead of 12.
		manager.updateChannelInfoV2(manager.getChannelList("1").subList(0, 1), 0);
		assertEquals(Arrays.asList(10), ids(manager.getChannelList("1")));
		assertEquals(Arrays.asList(11, 12), ids(manager.getOptionalChannelByGroup("1", manager.getChannelList("1"))));
	}

	@Test
	public void failedQueryEndsItsTransaction() {
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
		// The column does not exist, so the query is expected to return an empty list rather than
		// throw.
		assertTrue(new NewsChannelDao(helper).query("no_such_column=?", new String[] { "1" }, null, null).isEmpty());
		// The failed query must not leave its transaction open on the shared writable database.
		assertFalse(helper.getWritableDatabase().inTransaction());
	}

	private static ChannelInfoVo channel(int id, int groupId, int priority) {
		ChannelInfoVo vo = new ChannelInfoVo();
		vo.setChannelId(id);
		vo.setChannelName("c" + id);
		vo.setGroupId(groupId);
		vo.setPriority(priority);
		return vo;
	}

	private static List<Integer> ids(List<NewsChannel> channels) {
		List<Integer> ids = new ArrayList<Integer>();
		for (NewsChannel channel : channels) {
			ids.add(channel.getId());
		}
		return ids;
	}
}
