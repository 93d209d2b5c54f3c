/*
 * Stores the logged-in user in user_table and converts it between the row, the User bean and
 * UserInfoVo. getUserInfo reads the newest row, and getUserInfoVO and isRegister build on it.
 * insertUserInfo writes a row from a UserInfoVo, and updateUserInfo rewrites the row that matches
 * a user id. One instance is shared through getInstance, which keeps the helper from its first
 * call.
 */
package com.pritazo.news.database;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.news.bean.User;
import com.pritazo.news.dao.CommonDataDao;
import com.pritazo.news.database.table.UserTable;

import java.util.List;
import java.util.Map;

/**
 * user_table holds the logged-in user: one row, written at login.
 */
public class UserManager {
	private CommonDataDao mDao;

	private static UserManager mInstance;

	private UserManager(DatabaseHelper helper) {
		mDao = new CommonDataDao(helper);
	}

	public static UserManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new UserManager(helper);
		}
		return mInstance;
	}

	/** The stored user, or null before login. */
	public User getUserInfo() {
		// Null selection and arguments take every row. Sorting by uid descending with a limit of
		// "1" returns the newest row if more than one was inserted.
		List<Map<String, String>> rows = mDao.query(UserTable.TABLE_NAME, null, null, UserTable.UID + " desc", "1");
		if (rows.isEmpty()) {
			return null;
		}
		Map<String, String> row = rows.get(0);
		User user = new User();
		user.setUserId(row.get(UserTable.USER_ID));
		user.setUserName(row.get(UserTable.USER_NAME));
		user.setNickName(row.get(UserTable.NICK_NAME));
		user.setRealName(row.get(UserTable.REAL_NAME));
		user.setIcon(row.get(UserTable.ICON));
		user.setPhone(row.get(UserTable.PHONE));
		user.setAreaCode(row.get(UserTable.AREA_CODE));
		user.setGuid(row.get(UserTable.GUID));
		user.setUnitCode(row.get(UserTable.UNIT_CODE));
		return user;
	}

	public UserInfoVo getUserInfoVO() {
		User user = getUserInfo();
		return user == null ? null : constructUserInfoVo(user);
	}

	/**
	 * True as soon as any row exists, whatever its contents.
	 */
	public boolean isRegister() {
		return getUserInfo() != null;
	}

	public boolean insertUserInfo(UserInfoVo userInfo) {
		ContentValues values = new ContentValues();
		// The Integer id is stored as its decimal string, so 42 becomes "42"; a null id stays
		// null.
		values.put(UserTable.USER_ID, userInfo.getUserId() == null ? null : userInfo.getUserId().toString());
		values.put(UserTable.USER_NAME, userInfo.getUserName());
		values.put(UserTable.NICK_NAME, userInfo.getNickName());
		values.put(UserTable.REAL_NAME, userInfo.getRealName());
		values.put(UserTable.ICON, userInfo.getAvatarUrl());
		values.put(UserTable.PHONE, userInfo.getPhone());
		values.put(UserTable.AREA_CODE, userInfo.getAreaCode());
		values.put(UserTable.GUID, userInfo.getGuid());
		values.put(UserTable.UNIT_CODE, userInfo.getUnitCode());
		return mDao.insert(UserTable.TABLE_NAME, values);
	}

	public boolean updateUserInfo(User user) {
		ContentValues values = new ContentValues();
		values.put(UserTable.USER_NAME, user.getUserName());
		values.put(UserTable.NICK_NAME, user.getNickName());
		values.put(UserTable.REAL_NAME, user.getRealName());
		values.put(UserTable.ICON, user.getIcon());
		values.put(UserTable.PHONE, user.getPhone());
		values.put(UserTable.AREA_CODE, user.getAreaCode());
		values.put(UserTable.GUID, user.getGuid());
		values.put(UserTable.UNIT_CODE, user.getUnitCode());
		// The user id is only used to match the row and is never rewritten.
		return mDao.update(UserTable.TABLE_NAME, values, UserTable.USER_ID + "=?", new String[] { user.getUserId() });
	}

	public UserInfoVo constructUserInfoVo(User user) {
		UserInfoVo userInfo = new UserInfoVo();
		// A null or empty id gives null. Otherwise Integer.valueOf parses it, so "42" becomes 42,
		// and text that is not digits throws NumberFormatException.
		userInfo.setUserId(TextUtils.isEmpty(user.getUserId()) ? null : Integer.valueOf(user.getUserId()));
		userInfo.setUserName(user.getUserName());
		userInfo.setNickName(user.getNickName());
		userInfo.setRealName(user.getRealName());
		userInfo.setAvatarUrl(user.getIcon());
		userInfo.setPhone(user.getPhone());
		userInfo.setAreaCode(user.getAreaCode());
		userInfo.setGuid(user.getGuid());
		userInfo.setUnitCode(user.getUnitCode());
		return userInfo;
	}
}
