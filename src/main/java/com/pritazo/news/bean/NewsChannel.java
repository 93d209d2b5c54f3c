/*
 * Holds one news channel a user has subscribed to. The constructor fills the user, channel ID,
 * name, order, status and area code. Group ID, type, display type, local flag and H5 link keep
 * their field defaults until their setters run.
 */
package com.pritazo.news.bean;

public class NewsChannel extends BaseModel {

	// 用户频道的名字
	private String mName;
	
	// 用户ID
	private String uId;

	// 新闻频道ID
	private int mId;

	// 用户订阅该频道的顺序
	private int mOrder;

	// 频道状态
	private int mStatus;

	// 新闻频道所属地区码
	private String mAreaCode;
	
	// 上一级频道的ID（即mId）
	private int mGroupId = -1;
	
	/**
	 * 频道的类型：1：普通频道类型，2：本地频道类型；3：H5频道类型；4：定制页频道类型；
	 */
	private int mType = 1;
	
	/**
	 * 频道的显示类型，取值见Constant.ChannelDisplayType
	 */
	private int mDisplayType = 1;
	
	/**
	 * Defaults to 0 and changes only through setIsLocal; it is separate from mType, where 2 marks
	 * the local channel type.
	 */
	private int mIsLocal = 0;
	
	/**
	 * 频道的地址（只有频道为H5频道类型时才有用）
	 */
	private String mH5Link;

	/**
	 * Leaves mGroupId at -1, mType at 1 (Constant.CHANNEL_TYPE_ORDINARY), mDisplayType at 1
	 * (ChannelDisplayType.CHANNEL_DISPLAY_TYPE1) and mIsLocal at 0; every argument is stored as
	 * given, without checks.
	 */
	public NewsChannel(String uid, int id, String name, int order, int status, String areaCode) {
		this.mName = name;
		this.uId = uid;
		this.mId = id;
		this.mOrder = order;
		this.mStatus = status;
		this.mAreaCode = areaCode;

	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getOrder() {
		return mOrder;
	}

	public void setOrder(int order) {
		this.mOrder = order;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getAreaCode() {
		return mAreaCode;
	}

	public void setAreaCode(String mAreaCode) {
		this.mAreaCode = mAreaCode;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getType() {
		return mType;
	}

	public int getDisplayType() {
		return mDisplayType;
	}
	
	public void setDisplayType(int displayType) {
		mDisplayType = displayType;
	}

	public void setIsLocal(int isLocal) {
		mIsLocal = isLocal;
	}

	public int getIsLocal() {
		return mIsLocal;
	}

	public String getH5Link() {
		return mH5Link;
	}

	public void setH5Link(String h5Link) {
		mH5Link = h5Link;
	}

}
