/*
 * The logged-in user as UserManager stores it in user_table, with every field a string.
 * UserManager converts it to and from UserInfoVo, where the user id becomes an Integer and icon
 * becomes the avatar URL.
 */
package com.pritazo.news.bean;

public class User extends BaseModel {
	/**
	 * Must be empty or all digits when constructUserInfoVo parses it. It is also the key that
	 * updateUserInfo matches.
	 */
	private String userId;
	private String userName;
	private String nickName;
	private String realName;
	private String icon;
	private String phone;
	private String areaCode;
	private String guid;
	private String unitCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
}
