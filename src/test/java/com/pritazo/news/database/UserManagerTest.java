/*
 * Tests the user manager on a fresh database. A server user record is stored, read back as a User
 * with its fields mapped, edited and saved, then converted back to a server record. A query on a
 * missing table must return empty and leave no transaction open.
 */
package com.pritazo.news.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.User;
import com.pritazo.news.dao.CommonDataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
	private UserManager manager;

	@Before
	public void setUp() throws Exception {
		DbTestSupport.reset();
		manager = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper());
	}

	@Test
	public void loginStoresUser() {
		// An empty database has no user, so isRegister is false and getUserInfo returns null.
		assertFalse(manager.isRegister());
		assertNull(manager.getUserInfo());
		UserInfoVo vo = new UserInfoVo();
		vo.setUserId(42);
		vo.setNickName("nick");
		vo.setAvatarUrl("http://host/a.png");
		vo.setAreaCode("1018001");
		vo.setGuid("guid-1");
		manager.insertUserInfo(vo);

		assertTrue(manager.isRegister());
		User user = manager.getUserInfo();
		// The integer id 42 comes back as the string "42", and the avatar URL comes back as the
		// icon.
		assertEquals("42", user.getUserId());
		assertEquals("nick", user.getNickName());
		assertEquals("http://host/a.png", user.getIcon());
		assertEquals("1018001", user.getAreaCode());
		assertEquals("guid-1", user.getGuid());
	}

	@Test
	public void editedUserIsStoredAndConverted() {
		UserInfoVo vo = new UserInfoVo();
		vo.setUserId(7);
		manager.insertUserInfo(vo);
		User user = manager.getUserInfo();
		user.setIcon("http://host/b.png");
		user.setPhone("13800000000");
		// Fields edited on the User bean are written back; update reports true when the stored row
		// exists.
		assertTrue(manager.updateUserInfo(user));

		// Converting back maps the stored "7" to Integer 7, icon to avatar URL, and keeps the
		// phone.
		UserInfoVo stored = manager.getUserInfoVO();
		assertEquals(Integer.valueOf(7), stored.getUserId());
		assertEquals("http://host/b.png", stored.getAvatarUrl());
		assertEquals("13800000000", stored.getPhone());
	}

	@Test
	public void failedQueryEndsItsTransaction() {
		DatabaseHelper helper = AppContext.getInstance().getDatabaseHelper();
		// The table does not exist, so the query is expected to yield an empty list rather than
		// throw.
		assertTrue(new CommonDataDao(helper).query("no_such_table", null, null, null, null).isEmpty());
		assertFalse(helper.getWritableDatabase().inTransaction());
	}
}
